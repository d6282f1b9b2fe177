package com.lordalor.snifflib.reposconfig.database;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * A repository kept as a folder of XML files, one per item: the set's "database" setting names
 * the folder (made when missing) and an item's file is its nickname plus ".xml". The root element
 * of a file tells its item type; subclasses map it to their storage class in
 * getClassForLocalName and map storage interfaces to it in resolveStorageFor.
 */
public class RepositoryXMLConnection implements RepositoryConnectivity {

	protected ReposConfig Config;
	private String repository;
	private String database;

	public RepositoryXMLConnection(ReposConfig config, String repos){
		Config = config;
		repository = repos;
		// The "database" value is used as a folder path. mkdirs also makes its parents, and its
		// result is ignored, so a folder that can not be made is not reported here.
		database = config.getConfigValue(repos, "database");
		new File(database).mkdirs();
	}

	/** The storage class for a root element name; this class knows none and gives null. */
	protected Class getClassForLocalName(String name){
		return null;
	}

	public String getRepository(){
		return repository;
	}

	/** The folder of the item files. */
	public String getDatabase(){
		return database;
	}

	/** The file of the item named nickname. */
	public String getXMLFilename(String nickname){
		// For example, database "repo" and nickname "cat" give "repo/cat.xml" where the separator
		// is "/".
		return database + File.separator + nickname + ".xml";
	}

	public boolean storageExists(String storagename){
		return new File(getXMLFilename(storagename)).isFile();
	}

	/** The class getClassForLocalName gives for the item's root element, null when it is absent. */
	public Class determineClassOf(String storagename){
		if(!storageExists(storagename)){
			return null;
		}
		File f = new File(getXMLFilename(storagename));
		// Parses the whole file just to read the root element name.
		return getClassForLocalName(RepositoryStorageDOM.parse(f).getDocumentElement().getTagName());
	}

	/**
	 * Opens a stored item with the class determineClassOf finds, or else the one resolved for
	 * RepositoryStorage; null when there is no such item.
	 */
	public RepositoryStorage getStorage(String storagename){
		if(!storageExists(storagename)){
			return null;
		}
		Class cls = determineClassOf(storagename);
		if(cls == null){
			// A root element no subclass maps falls back to the generic storage class, so the item
			// still opens.
			cls = resolveStorageFor(RepositoryStorage.class);
		}
		return construct(cls, storagename);
	}

	public boolean createStorage(Class iface, String storagename){
		// The storage constructor reads an existing file rather than making a new one. True is
		// returned whether the item was new or already there.
		construct(resolveStorageFor(iface), storagename);
		return true;
	}

	/** Builds a storage through its (RepositoryConnectivity, String) constructor. */
	private RepositoryStorage construct(Class cls, String storagename){
		try{
			// Storage classes need a public constructor declared with exactly
			// (RepositoryConnectivity, String).
			Constructor cnstr = cls.getConstructor(new Class[]{RepositoryConnectivity.class, String.class});
			return (RepositoryStorage) cnstr.newInstance(new Object[]{this, storagename});
		}catch(Exception err){
			throw new RuntimeException("Unable to construct " + cls + " for " + storagename + ".", err);
		}
	}

	/** Every interface maps to the plain XML storage class. */
	public Class resolveStorageFor(Class iface){
		return RepositoryStorageXML.class;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new RepositoryStorageXMLNameQuery(this);
	}

	public Class getFindNameDialogForClass(Class storageclass){
		return null;
	}

	/** Files need no closing. */
	public void close(){
	}

	public RepositoryMaintenance getManager(){
		return new RepositoryCustodian(this);
	}
}
