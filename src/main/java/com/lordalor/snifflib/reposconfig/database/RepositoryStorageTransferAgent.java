package com.lordalor.snifflib.reposconfig.database;

import java.lang.reflect.Constructor;

/**
 * Copies one item into its target, whatever the two backends: from the argument of each call into
 * the target given to the constructor. This class copies the header (comment, creator, creation
 * date, enabled; the target keeps its nickname); subclasses call super.transferStorageCommands
 * first and then copy the fields of their item type.
 */
public class RepositoryStorageTransferAgent {

	protected RepositoryStorage target;

	public RepositoryStorageTransferAgent(RepositoryStorage target){
		this.target = target;
	}

	/** The target's before/after transfer hooks run around transferStorageCommands. */
	public void transferStorage(RepositoryStorage that){
		// There is no finally, so an exception from transferStorageCommands skips
		// afterTransferStorage.
		target.beforeTransferStorage();
		transferStorageCommands(that);
		target.afterTransferStorage();
	}

	/** The target's before/after copy hooks run around copyStorageCommands. */
	public void copyStorage(RepositoryStorage that){
		target.beforeCopyStorage();
		copyStorageCommands(that);
		target.afterCopyStorage();
	}

	public void transferStorageCommands(RepositoryStorage that){
		target.setComment(that.getComment());
		target.setCreatedBy(that.getCreatedBy());
		target.setCreatedOn(that.getCreatedOn());
		target.setEnabled(that.getEnabled());
	}

	/** Copies what transferStorageCommands copies, including what subclasses add there. */
	public void copyStorageCommands(RepositoryStorage that){
		// A subclass override of transferStorageCommands is reached through this call as well, so
		// copying includes its fields.
		transferStorageCommands(that);
	}

	/** Builds the agent class a storage names, with the storage as its target. */
	static RepositoryStorageTransferAgent forStorage(RepositoryStorage storage){
		Class agentClass = storage.getStorageTransferAgentClass();
		try{
			// The agent class needs a public constructor declared with exactly RepositoryStorage.
			// Any reflection failure, including one thrown inside that constructor, becomes a
			// RuntimeException.
			Constructor cnstr = agentClass.getConstructor(new Class[]{RepositoryStorage.class});
			return (RepositoryStorageTransferAgent) cnstr.newInstance(new Object[]{storage});
		}catch(Exception err){
			throw new RuntimeException("Unable to instantiate transfer agent " + agentClass + ".", err);
		}
	}
}
