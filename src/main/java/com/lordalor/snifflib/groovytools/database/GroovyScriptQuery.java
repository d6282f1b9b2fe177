package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageQuery;

/**
 * A name query over the Groovy scripts of one repository, which may also be narrowed by the
 * scripts' category and short description.
 */
public interface GroovyScriptQuery extends RepositoryStorageNameQuery, RepositoryStorageQuery {

	/**
	 * Keeps only the scripts whose category matches the pattern.
	 */
	public void subsetByCategory(String pattern);

	/**
	 * Keeps only the scripts whose short description matches the pattern.
	 */
	public void subsetByShortDescription(String pattern);
}
