package com.lordalor.snifflib.reposconfig.database;

/**
 * One stored item of a repository, whatever the backend. Every item has a header: nickname,
 * comment, creator, creation date (yyyy-MM-dd) and an enabled flag read as "1" or "0".
 * transferStorage(that) and copyStorage(that) fill this item from that one (the header except
 * the nickname, then the fields of the item type) through the transfer agent, between the
 * matching before/after hooks.
 */
public interface RepositoryStorage {

	public void transferStorage(RepositoryStorage that);

	public void copyStorage(RepositoryStorage that);

	public void transferStorageCommands(RepositoryStorage that);

	public void copyStorageCommands(RepositoryStorage that);

	public void beforeTransferStorage();

	public void afterTransferStorage();

	public void beforeCopyStorage();

	public void afterCopyStorage();

	/** The in-memory (RepositoryStorageDOM) class of this item type. */
	public Class getDOMStorageClass();

	/** The RepositoryStorageTransferAgent subclass with a (RepositoryStorage target) constructor. */
	public Class getStorageTransferAgentClass();

	/** The window that edits this item type, or null. */
	public Class getDefaultGraphicalEditorClass();

	/**
	 * Backends may ignore this; RepositoryStorageSQL keeps the stored nickname unchanged.
	 */
	public void setNickname(String nickname);

	public String getNickname();

	/** "true" or "1" enable; anything else disables. */
	public void setEnabled(String enabled);

	/**
	 * RepositoryStorageDOM returns the attribute as stored, so an item read from a file may hold
	 * other values.
	 */
	public String getEnabled();

	public void setComment(String comment);

	public String getComment();

	public void setCreatedBy(String createdBy);

	public String getCreatedBy();

	public void setCreatedOn(String createdOn);

	/**
	 * RepositoryStorageSQL answers "0000-00-00" when no date is stored.
	 */
	public String getCreatedOn();
}
