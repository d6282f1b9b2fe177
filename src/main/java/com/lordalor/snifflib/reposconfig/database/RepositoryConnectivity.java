package com.lordalor.snifflib.reposconfig.database;

/**
 * An open repository: one set of a ReposConfig reached through its "protocol" class, which has a
 * (ReposConfig, String repository) constructor.
 */
public interface RepositoryConnectivity {

	public boolean storageExists(String storagename);

	/** The stored item, or null when there is none by that name. */
	public RepositoryStorage getStorage(String storagename);

	/** Creates the item with the storage class resolved for the interface iface. */
	public boolean createStorage(Class iface, String storagename);

	/** The storage class of this backend implementing iface. */
	public Class resolveStorageFor(Class iface);

	/** The storage class of a stored item, or null when the backend cannot tell. */
	public Class determineClassOf(String storagename);

	public RepositoryStorageNameQuery getStorageNameQuery();

	public Class getFindNameDialogForClass(Class storageclass);

	/**
	 * The name of the config set this connection serves.
	 */
	public String getRepository();

	public void close();

	/**
	 * The maintenance object of this backend, such as a custodian that cleans disabled items.
	 */
	public RepositoryMaintenance getManager();
}
