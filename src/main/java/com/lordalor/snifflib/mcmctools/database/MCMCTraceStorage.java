package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

/**
 * The trace of an MCMC run: an ordered list of RepositoryElements, each naming a stored
 * parameter set of the chain. It is used as a queue like a canonical set: offer appends at the
 * end and poll takes the element at index 0.
 */
public interface MCMCTraceStorage extends RepositoryStorage{
	public void addElementToTrace(RepositoryElement elem);
	/**
	 * In MCMCTraceDOM an index outside the trace gives null from getElement, removeElement and
	 * poll.
	 */
	public RepositoryElement getElement(int j);
	public RepositoryElement removeElement(int k);
	public int sizeOfTrace();
	public void clearTrace();
	public RepositoryElement poll();
	public void offer(RepositoryElement elem);
}
