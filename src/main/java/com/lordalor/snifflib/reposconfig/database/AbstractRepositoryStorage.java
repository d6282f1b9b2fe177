package com.lordalor.snifflib.reposconfig.database;

/**
 * Base of the storage classes (XML file, SQL rows, and the in-memory RepositoryStorageDOM) of the
 * item named nickname, which the subclasses keep in their backend. The constructor builds
 * transferAgent from getStorageTransferAgentClass(), with this storage as its target, before the
 * subclass constructor runs; the transfer and copy calls go to it.
 */
public abstract class AbstractRepositoryStorage implements RepositoryStorage {

	protected RepositoryStorageTransferAgent transferAgent;

	/**
	 * nickname is not kept here; subclasses store it through setNickname.
	 */
	public AbstractRepositoryStorage(String nickname){
		// Runs before the subclass constructor body, so at this point the subclass's own fields
		// are still unset.
		transferAgent = RepositoryStorageTransferAgent.forStorage(this);
	}

	public void transferStorage(RepositoryStorage that){
		transferAgent.transferStorage(that);
	}

	public void copyStorage(RepositoryStorage that){
		transferAgent.copyStorage(that);
	}

	public void transferStorageCommands(RepositoryStorage that){
		transferAgent.transferStorageCommands(that);
	}

	public void copyStorageCommands(RepositoryStorage that){
		transferAgent.copyStorageCommands(that);
	}

	/**
	 * The before and after hooks do nothing by default. Subclasses override them to act around a
	 * transfer or copy.
	 */
	public void beforeTransferStorage(){
	}

	public void afterTransferStorage(){
	}

	public void beforeCopyStorage(){
	}

	public void afterCopyStorage(){
	}

	/**
	 * Override to give a subclass its own transfer agent class.
	 */
	public Class getStorageTransferAgentClass(){
		return RepositoryStorageTransferAgent.class;
	}

	public abstract Class getDOMStorageClass();

	public abstract Class getDefaultGraphicalEditorClass();

	public abstract void setNickname(String nickname);

	public abstract String getNickname();

	public abstract void setEnabled(String enabled);

	public abstract String getEnabled();

	public abstract void setComment(String comment);

	public abstract String getComment();

	public abstract void setCreatedBy(String createdBy);

	public abstract String getCreatedBy();

	public abstract void setCreatedOn(String createdOn);

	public abstract String getCreatedOn();
}
