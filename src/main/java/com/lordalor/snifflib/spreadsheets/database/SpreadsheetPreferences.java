package com.lordalor.snifflib.spreadsheets.database;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours and fonts of a spreadsheet table, looked up by the name of a preference set such
 * as "default".
 */
public interface SpreadsheetPreferences{

	/**
	 * Each getter takes the name of a preference set, e.g. "default"; the seven getters share that
	 * key.
	 */
	public Color getSelectionBackgroundColor(String set);
	public Color getDefaultAlternateRowColor(String set);
	public Color getDefaultCellBackgroundColor(String set);
	public Color getDefaultEditCellBackgroundColor(String set);
	public Color getDefaultCellForegroundColor(String set);
	public Font getDefaultCellFont(String set);
	public Font getDefaultEditCellFont(String set);
}
