package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Collection;
import java.util.Vector;

/**
 * Declares what both the SQL and XML flat file set storages offer: a sort protocol string and an
 * ordered list of member flat files named by nickname, which callers can read, insert at a
 * position or append to, search, clear and remove from.
 */
public interface FlatFileSetStorage extends RepositoryStorage{

	public void setSortProtocol(String proto);

	public String getSortProtocol();

	public Vector getFlatFileNames();

	public void addFlatFile(int index, String name);

	public void addFlatFile(String name);

	public void addAllFlatFiles(int index, Collection s);

	public void addAllFlatFiles(Collection s);

	public void clearFlatFiles();

	public boolean containsFlatFile(String nickname);

	public boolean containsAllFlatFiles(Collection nicknames);

	public void removeFlatFile(int index);

	public void removeFlatFile(String nickname);

	public void removeAllFlatFiles(Collection nicknames);

	public int indexOfFlatFile(String nickname);

	public int fileSetSize();
}
