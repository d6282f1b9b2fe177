/*
 * Contract for a cell entry that yields a value, copies state from another entry, keeps its input
 * entries as a matrix and manages its listeners. It is itself an entry listener, so entries can
 * observe one another.
 */
package com.lordalor.snifflib.spreadsheets;

public interface  SpreadsheetEntry extends SpreadsheetEntryListener{
	
	public Object getValue();
	public void transferFrom(SpreadsheetEntry e);
	public void resetEntry();
	public boolean isQuiet();
	public void setQuiet(boolean quiet);
	public SpreadsheetEntryMatrix getInputEntries();
	/** Set the input entries. */
	public void setInputEntries(SpreadsheetEntryMatrix matrix);
	public void addEntryListener(SpreadsheetEntryListener l);
	public void removeEntryListener(SpreadsheetEntryListener l);

}
