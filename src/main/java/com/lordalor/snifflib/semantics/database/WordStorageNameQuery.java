package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageQuery;

import java.util.Vector;

/** A class to query a set of storage objects on certain attributes they may possess.
*/
public interface WordStorageNameQuery extends RepositoryStorageQuery{
	
	/**
	 * Filters narrow the current result. Callers reset it with initialQuery between lookups, as
	 * FillerText does.
	 */
	public void subsetByPartOfSpeech(String POS);

	public void subsetByName(String name);
	public void subsetByExactName(String exactName);
	
	/**
	 * With replacement, a name may be drawn more than once. Without replacement, all drawn names
	 * come from different positions.
	 */
	public String sampleWithReplacement();
	public Vector sampleWithReplacement(int N);
	
	public String sampleWithoutReplacement();
	public Vector sampleWithoutReplacement(int N);

}
