package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * A word repository kept as a folder of XML files, one Word file (WordXML) per word. The folder
 * gets a copy of the words' view, the stylesheet their files name, when it lacks one.
 */
public class WordStorageXMLConnection extends RepositoryXMLConnection implements WordStorageConnectivity{

	public WordStorageXMLConnection(ReposConfig config, String repos){
		super(config, repos);
		// The stylesheet path a WordDOM names is taken relative to the repository folder, so the
		// copy lands where the word files' reference points.
		String ref = new WordDOM().getStylesheetRef();
		File xsl = new File(getDatabase(), ref);
		if(!xsl.exists()){
			// The path may include folders of its own, so they are made before the copy.
			xsl.getParentFile().mkdirs();
			// A missing resource gives a null stream, which Files.copy rejects, and the catch
			// reports it as this RuntimeException.
			try(InputStream in = WordDOM.class.getResourceAsStream(ref)){
				Files.copy(in, xsl.toPath());
			}catch(Exception err){
				throw new RuntimeException("Unable to copy "+ref+" into "+getDatabase()+".", err);
			}
		}
	}

	protected Class getClassForLocalName(String name){
		Class out = null;
		// Only the element name "Word" maps to a class; any other name gives null.
		if(name.equals("Word")){
			out = WordXML.class;
		}
		return out;
	}

	/** WordStorage, its supertypes and its implementations (a word editor) resolve to WordXML. */
	public Class resolveStorageFor(Class iface){
		// Either direction matches: WordStorage itself, an interface it extends, or a class
		// implementing it, such as the editor frame.
		if(iface.isAssignableFrom(WordStorage.class) || WordStorage.class.isAssignableFrom(iface)){
			return WordXML.class;
		}
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new WordStorageNameXMLQuery(this);
	}
}
