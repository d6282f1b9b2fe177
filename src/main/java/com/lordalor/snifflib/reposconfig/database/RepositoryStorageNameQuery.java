package com.lordalor.snifflib.reposconfig.database;

import com.lordalor.snifflib.reposconfig.graphical.NameQueryTree;

/**
 * A search over the items of one repository. initialQuery starts it; each subsetBy call narrows
 * the result. Patterns are regular expressions found anywhere in the value, ignoring case; null
 * or blank patterns leave the result as it is.
 */
public interface RepositoryStorageNameQuery {

	/** All items whose nickname matches and whose enabled flag is the one given. */
	public void initialQuery(String nickname, boolean enabled);

	public void subsetByCreatedBy(String pattern);

	public void subsetByCreatedOn(String pattern);

	public void subsetByComment(String pattern);

	/** Adds one node per result (nickname, repository, creation date) to the tree. */
	public void insertNameQueryNodes(String repos, NameQueryTree tree);
}
