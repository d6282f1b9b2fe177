/*
 * Contract shared by the XML, SQL and PostgreSQL canonical set storages: indexed get, set and
 * remove, appending, bulk insertion from a starting index, inclusive range reads, clearing, and
 * queue-style poll and offer.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

public interface CanonicalSetStorage extends RepositoryStorage{
	public void addElementToSet(int j, RepositoryElement elem);
	public RepositoryElement getElement(int j);
	public RepositoryElement removeElement(int k);
	public int sizeOfSet();
	public RepositoryElement setElement(int k, RepositoryElement elem);
	public boolean addElementToSet(RepositoryElement elem);
	public void addElementsToSet(int first, Vector elems);
	public void clearSet();
	public RepositoryElement poll();
	public void offer(RepositoryElement elem);
	public Vector getElementsFromSet(int i, int j);
}
