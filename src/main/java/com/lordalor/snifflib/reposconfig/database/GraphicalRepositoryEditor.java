package com.lordalor.snifflib.reposconfig.database;

/**
 * A window or panel that edits one repository item and tells its listeners when its repository
 * changes.
 */
public interface GraphicalRepositoryEditor {

	public void setEditable(boolean editable);

	/**
	 * The repository this editor works on.
	 */
	public String getRepository();

	public void setRepository(String repos);

	/**
	 * Tells every listener added with addRepositoryListener of ev.
	 */
	public void fireRepositoryChanged(RepositoryEvent ev);

	public void addRepositoryListener(RepositoryListener listen);

	public void removeRepositoryListener(RepositoryListener listen);
}
