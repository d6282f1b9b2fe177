/*
 * A Comparable that also exposes the FlatFileStorage it belongs to.
 */
package com.lordalor.snifflib.flatfiletools.database;

public interface FlatFileSortUnit extends Comparable{

	public FlatFileStorage getStorage();
	
}
