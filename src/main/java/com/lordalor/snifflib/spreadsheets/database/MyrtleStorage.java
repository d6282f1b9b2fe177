package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A stored workbook of the Myrtle spreadsheet: its sheets (label, description, size and the
 * values and formulas of the cells, addressed by 0-based row and column), scripts, bookmark
 * folders and registered links.
 */
public interface MyrtleStorage extends RepositoryStorage{

	/**
	 * The transfer copies this after all sheets are added, so the source value is the one kept.
	 */
	public void setPersistentSheetCounter(int shts);
	public int getPersistentSheetCounter();
	public int getSheetCount();
	/**
	 * Setters and getters address a sheet by label; only getSheetLabel takes an index, 0 to
	 * getSheetCount()-1.
	 */
	public void addSheet(String shtlabel);
	public String getSheetLabel(int sht);
	public void removeSheet(String shtlabel);
	public void setSheetDescription(String shtlabel, String desc);
	public String getSheetDescription(String shtlabel);
	/**
	 * The function is stored by its string representation and the value as text. The transfer
	 * writes "" for either when absent.
	 */
	public void setEntryFunctionAt(String shtlabel, int row, int col, String strrep);
	public void setEntryValueAt(String shtlabel, int row, int col, String strval);
	public String getEntryFunctionAt(String shtlabel, int row, int col);
	public String getEntryValueAt(String shtlabel, int row, int col);
	/**
	 * The row count turns positions from getAllEntries into cells: k is row k%rows, column k/rows.
	 */
	public void setRowCountForSheet(String sht, int rows);
	public void setColumnCountForSheet(String sht, int cols);
	public int getRowCountForSheet(String sht);
	public int getColumnCountForSheet(String sht);
	/** The cells of a sheet as DefaultSpreadsheetEntry objects, in stored (column-major) order. */
	public Vector getAllEntries(String shtlabel);
	public void removeAllSheets();

	public void addBookmarkFolder(String foldername);
	/**
	 * The transfer adds each folder with addBookmarkFolder before its bookmarks.
	 */
	public void addBookmark(String foldername, String name, String location);
	/** Folder label to BookmarkFolder. */
	public LinkedHashMap getAllBookmarks();
	public void removeAllBookmarks();

	public int getScriptCount();
	/**
	 * Scripts are addressed by position. The transfer adds at a position and then sets label and
	 * contents there.
	 */
	public void addScriptAt(int element);
	public void removeScriptAt(int pos);
	public void setScriptContents(int pos, String s);
	public String getScriptContents(int pos);
	public void setScriptLabel(int pos, String lab);
	public String getScriptLabel(int pos);
	public void removeAllScripts();

	/** RegisteredLink objects. */
	public Vector getAllRegisteredLinks();
	public void addRegisteredLink(String linklabel, String linkURL);
	public void removeAllRegisteredLinks();
}
