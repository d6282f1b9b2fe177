package com.lordalor.snifflib.reposconfig.database;

/**
 * A search whose results are read as names.
 */
public interface RepositoryStorageQuery {

	/** Starts the search with every enabled item. */
	public void initialQuery();

	/** The nicknames of the current result. */
	public String[] getNames();
}
