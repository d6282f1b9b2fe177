package com.lordalor.snifflib.reposconfig.database;

import java.util.EventListener;

/**
 * Follows the repository of a GraphicalRepositoryEditor.
 */
public interface RepositoryListener extends EventListener {

	/**
	 * Called after the editor's repository or item has changed.
	 */
	public void repositoryChanged(RepositoryEvent ev);

	public void setRepository(String repos);
}
