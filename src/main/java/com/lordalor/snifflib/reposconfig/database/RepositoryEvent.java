package com.lordalor.snifflib.reposconfig.database;

import java.util.EventObject;

/**
 * Tells RepositoryListeners that the repository or the item of an editor changed.
 */
public class RepositoryEvent extends EventObject {

	/**
	 * source is the changed editor or repository; EventObject rejects a null source.
	 */
	public RepositoryEvent(Object source){
		super(source);
	}
}
