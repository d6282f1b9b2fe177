package com.lordalor.snifflib.reposconfig.database;

import java.io.File;

/**
 * An item of an XML repository: the RepositoryStorageDOM of class getDOMStorageClass(), read
 * from the item's file when it exists and else made new (named after the item) and written.
 * Every setter changes the DOM and then writes the whole file, as the subclasses' setters do
 * with writeXML(getXMLFilename()).
 */
public class RepositoryStorageXML extends AbstractRepositoryStorage {

	private String filename;
	private RepositoryStorageDOM dom;

	public RepositoryStorageXML(RepositoryConnectivity conn, String nickname){
		super(nickname);
		// conn must be a RepositoryXMLConnection; any other connection throws ClassCastException
		// here.
		filename = ((RepositoryXMLConnection) conn).getXMLFilename(nickname);
		try{
			// Runs inside this constructor, so a subclass override of getDOMStorageClass runs
			// before the subclass's own fields are set. The DOM class needs a public no-argument
			// constructor.
			dom = (RepositoryStorageDOM) getDOMStorageClass().newInstance();
		}catch(Exception err){
			throw new RuntimeException("Unable to instantiate " + getDOMStorageClass() + ".", err);
		}
		File f = new File(filename);
		if(f.isFile()){
			dom.readXML(f);
		}else{
			dom.setNickname(nickname);
			writeXML(filename);
		}
	}

	public RepositoryStorageDOM getDOM(){
		return dom;
	}

	public String getXMLFilename(){
		return filename;
	}

	public void writeXML(String f){
		dom.writeXML(new File(f));
	}

	public Class getDOMStorageClass(){
		return RepositoryStorageDOM.class;
	}

	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	public void setNickname(String nickname){
		// Only the DOM nickname changes; the file name stays the one built from the constructor's
		// nickname.
		dom.setNickname(nickname);
		writeXML(filename);
	}

	public String getNickname(){
		return dom.getNickname();
	}

	public void setEnabled(String enabled){
		dom.setEnabled(enabled);
		writeXML(filename);
	}

	public String getEnabled(){
		return dom.getEnabled();
	}

	public void setComment(String comment){
		dom.setComment(comment);
		writeXML(filename);
	}

	public String getComment(){
		return dom.getComment();
	}

	public void setCreatedBy(String createdBy){
		dom.setCreatedBy(createdBy);
		writeXML(filename);
	}

	public String getCreatedBy(){
		return dom.getCreatedBy();
	}

	public void setCreatedOn(String createdOn){
		dom.setCreatedOn(createdOn);
		writeXML(filename);
	}

	public String getCreatedOn(){
		return dom.getCreatedOn();
	}
}
