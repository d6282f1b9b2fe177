package com.lordalor.snifflib.reposconfig.database;

import java.util.Vector;

/**
 * Housekeeping of a repository: deleting disabled items.
 */
public interface RepositoryMaintenance {

	/** Deletes those of the named items that are disabled; returns how many were deleted. */
	public int cleanDisabledStorage();

	/** The nicknames cleanDisabledStorage() considers. */
	public void setDisabledStorageToClean(Vector names);
}
