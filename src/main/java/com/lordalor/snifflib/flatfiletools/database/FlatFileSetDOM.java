/*
 * Keeps a flat file set as an XML document whose root holds a SortProtocol text element and a
 * FlatFiles element with one FlatFile child per file, each carrying a FlatFileNickname attribute.
 * Every list operation first finds the single FlatFiles element, then works on its FlatFile
 * descendants in document order, so an index is a position in that order. New entries are deep
 * copies of the lone FlatFile prototype in templateDOM, with only the nickname attribute changed.
 * The sort protocol is held as plain text and not checked here.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FlatFileSetDOM extends RepositoryStorageDOM implements FlatFileSetStorage
{
	/**
	 * Holds the last FlatFiles element that getSupportRoot found; each call looks it up again
	 * rather than reusing this value.
	 */
	private Element supportRoot;

	public FlatFileSetDOM(){
		// clearFlatFiles throws unless storageRoot already has exactly one FlatFiles element, so
		// it can only run after super() has built the storage.
		super();
		//Start out with an empty set of flat files.
		clearFlatFiles();
	}

	@Override
	public Class getDefaultGraphicalEditorClass(){
		return FlatFileSetFrame.class;
	}

	@Override
	public Class getStorageTransferAgentClass(){
		return FlatFileSetTransferAgent.class;
	}

	/**
	 * Fails when there is no FlatFiles element or more than one, so every method that goes through
	 * here shares that precondition.
	 */
	private Element getSupportRoot(){
		NodeList ff=storageRoot.getElementsByTagName("FlatFiles");
		Element Result=null;
		if (ff.getLength() != 1){
			throw(new RuntimeException("The root FlatFiles support Element could not be found."));	
		}
		Result=(Element)ff.item(0);
		supportRoot=Result;
		return supportRoot;
	}

	// Builds the SortProtocol element and the FlatFiles element with one template FlatFile.
	@Override
	protected void specifyStorage(Document doc, Element ro){
		Element el;
		el=doc.createElement("SortProtocol");
		el.appendChild(doc.createTextNode(" "));
		ro.appendChild(el);

		// The FlatFile child is the prototype that both addFlatFile methods clone, and they throw
		// unless templateDOM has exactly one FlatFile.
		Element sr=doc.createElement("FlatFiles");
		el=doc.createElement("FlatFile");
		Attr flatfileName=doc.createAttribute("FlatFileNickname");
		flatfileName.setValue("UntitledAlso");
		el.setAttributeNode(flatfileName);
		sr.appendChild(el);
		ro.appendChild(sr);
	}

	@Override
	public String getRootElementName(){
		return "FlatFileSet";
	}

	public String getSortProtocol(){
		return getTextNodeByElementName("SortProtocol");
	}

	public void setSortProtocol(String proto){
		setTextNodeByElementName("SortProtocol",proto);
	}

	public Vector getFlatFileNames(){
		NodeList exps=getSupportRoot().getElementsByTagName("FlatFile");
		Vector Experiments=new Vector();

		// With no FlatFile elements the empty Vector is returned; otherwise names come back in
		// document order, the same order that indexOfFlatFile counts.
		if (exps.getLength() != 0){
			Experiments=new Vector();
			for (int i=0;i<exps.getLength();i++){
				Element ExperimentName=(Element)exps.item(i);
				Experiments.add(ExperimentName.getAttribute("FlatFileNickname"));
			}

		}
		return Experiments;
	}

	public void clearFlatFiles(){
		Element rootSupport=getSupportRoot();
		Element exp=null;
		// Removes children from the end until none remain, so no position shifts during the loop.
		while (rootSupport.hasChildNodes()){
			exp=(Element)rootSupport.getLastChild();
			rootSupport.removeChild(exp);
		}
	}

	public boolean containsFlatFile(String nickname) {
		boolean out=false;
		int loc=indexOfFlatFile(nickname);
		if (loc>=0){
			out=true;
		}
		return out;
	}

	public int fileSetSize(){
		Element rootSupport=getSupportRoot();
		NodeList ff = rootSupport.getElementsByTagName("FlatFile");
		return ff.getLength();
	}

	public boolean containsAllFlatFiles(Collection nicknames) {
		boolean out=false;
		// This is true only when the sizes match and each item is found. An empty collection
		// against an empty set returns true.
		if(nicknames.size()==fileSetSize()){
			Iterator nniter=nicknames.iterator();
			while(nniter.hasNext()){
				Object nn=nniter.next();
				if (nn instanceof String){
					boolean t=containsFlatFile((String)nn);
					if (t==false){
						return out;
					}
				}else if (nn instanceof FlatFileDOM){
					String n=((FlatFileDOM)nn).getNickname();
					boolean t=containsFlatFile(n);
					if (t==false){
						return out;
					}	
				}else{
					throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
				}
			}
			out=true;
		} else {
			return out;
		}
		return out;
	}

	public void removeFlatFile(String nickname){
		// An unknown nickname gives -1, and NodeList.item(-1) returns null, so removeFlatFile(int)
		// removes nothing and raises no error.
		int index=indexOfFlatFile(nickname);
		removeFlatFile(index);
	}

	public void removeAllFlatFiles(Collection s){
		Iterator nniter=s.iterator();
		while(nniter.hasNext()){
			Object nn=nniter.next();
			if (nn instanceof String){
				removeFlatFile((String)nn);
			}else if (nn instanceof FlatFileDOM){
				String n=((FlatFileDOM)nn).getNickname();
				removeFlatFile(n);
			}else{
				throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
			}
		}
	}


	/**
	 * The nickname must not be null, because equals is called on it. On duplicate names the first
	 * match wins.
	 */
	public int indexOfFlatFile(String nickname){
		Element rootSupport=getSupportRoot();
		NodeList ff = rootSupport.getElementsByTagName("FlatFile");
		Element Result=null;
		int out = -1;
		for (int i = 0; i < ff.getLength(); i++){
			Element FlatFile = (Element)ff.item(i);
			String FlatFileName = FlatFile.getAttribute("FlatFileNickname");
			if (nickname.equals(FlatFileName)){
				out = i;
				break;
			}	
		}
		return out;
	}

	private Element getFlatFile(int k){
		Element rootSupport=getSupportRoot();
		NodeList ff=rootSupport.getElementsByTagName("FlatFile");
		Element Result=null;
		Result=(Element)ff.item(k);
		return Result;
	}

	public void addFlatFile(int index, FlatFileDOM dom){
		addFlatFile(index, dom.getNickname());
	}

	public void addFlatFile(FlatFileDOM dom){
		addFlatFile(dom.getNickname());
	}

	public void addFlatFile(String storagenickname){
		// Always appends at the end. Use the indexed overload to insert before an existing entry.
		NodeList exps=templateDOM.getElementsByTagName("FlatFile");
		if ( exps.getLength() != 1){
			throw( new RuntimeException("Template has been corrupted. Wrong number of support elements.") );
		}
		Element exp=(Element)exps.item(0).cloneNode(true);
		exp.setAttribute("FlatFileNickname",storagenickname);
		Element rootSupport=getSupportRoot();
		rootSupport.appendChild(exp);
	}

	public void addFlatFile(int k, String storagenickname){
		NodeList dummyexps=templateDOM.getElementsByTagName("FlatFile");
		if ( dummyexps.getLength() != 1){
			throw( new RuntimeException("Template has been corrupted. Wrong number of support elements.") );
		}
		Element newexp=(Element)dummyexps.item(0).cloneNode(true);
		newexp.setAttribute("FlatFileNickname",storagenickname);
		Element rootSupport=getSupportRoot();
		NodeList exps=rootSupport.getElementsByTagName("FlatFile");
		//Can only insert before an existing FlatFile element.
		try{
			// The index must name an existing FlatFile. With two files, k=2 throws, and that error
			// comes back wrapped as a failed insert, so appending has to use addFlatFile(String).
			if (k<exps.getLength()){
				Element insrtpt=(Element)exps.item(k);
				rootSupport.insertBefore(newexp, insrtpt);
			}else{
				throw(new RuntimeException("Trying to insert Node at " + k + " which is beyond current size of "+exps.getLength()+"."));	
			}	
		}catch (Exception err){
			throw(new RuntimeException("Problem inserting FlatFile node.",err));	
		}

	}

	/**
	 * Each item is inserted at the same index, so the items end up reversed. Inserting [x,y] at 0
	 * into [a] gives x,a and then y,x,a.
	 */
	public void addAllFlatFiles(int index, Collection s){
		Iterator iter=s.iterator();
		while (iter.hasNext()){
			Object nn=iter.next();
			if (nn instanceof String){
				addFlatFile(index, (String)nn);
			}else if (nn instanceof FlatFileDOM){
				addFlatFile(index, (FlatFileDOM)nn);
			}else{
				throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
			}
		}
	}

	public void addAllFlatFiles(Collection s){
		Iterator iter=s.iterator();
		while (iter.hasNext()){
			Object nn=iter.next();
			if (nn instanceof String){
				addFlatFile((String)nn);
			}else if (nn instanceof FlatFileDOM){
				addFlatFile((FlatFileDOM)nn);
			}else{
				throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
			}
		}
	}

	public void removeFlatFile(int k){
		Element exp=getFlatFile(k);
		// An index out of range makes getFlatFile return null, and the call then does nothing.
		if (exp!=null){
			Element rootSupport=getSupportRoot();
			rootSupport.removeChild(exp);
		}
	}

}
