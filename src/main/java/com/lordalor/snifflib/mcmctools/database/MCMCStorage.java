package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

/**
 * A stored MCMC, the parent of a group of runs: the nicknames of its runs.
 */
public interface MCMCStorage extends RepositoryStorage{
	/**
	 * For MCMCDOM, the nicknames come in document order, and a new MCMC gives an empty Vector.
	 */
	public Vector getMCMCRunNames();
}
