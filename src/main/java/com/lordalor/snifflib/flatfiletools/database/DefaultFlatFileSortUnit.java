package com.lordalor.snifflib.flatfiletools.database;

/**
 * The default sort protocol of a FlatFileSet: files in the order of their file names (files of one
 * series named by date or number stack in that order); files of the same name keep their order.
 */
public class DefaultFlatFileSortUnit implements FlatFileSortUnit {

	private FlatFileStorage storage;

	public DefaultFlatFileSortUnit(FlatFileStorage storage){
		this.storage = storage;
	}

	public FlatFileStorage getStorage(){
		return storage;
	}

	public int compareTo(Object o){
		String a = storage.getFilename();
		String b = ((FlatFileSortUnit) o).getStorage().getFilename();
		// A null file name compares as empty, so it sorts first. The order is by character, so
		// "10" sorts before "9".
		return (a == null ? "" : a).compareTo(b == null ? "" : b);
	}
}
