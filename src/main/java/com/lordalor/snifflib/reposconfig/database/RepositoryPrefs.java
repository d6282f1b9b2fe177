package com.lordalor.snifflib.reposconfig.database;

/**
 * The preferences of a repository tool; the same role as ReposPrefs, under the name the
 * getPreferencesClass() users cast to.
 */
public class RepositoryPrefs extends ReposPrefs {

	public RepositoryPrefs(){
		super();
	}
}
