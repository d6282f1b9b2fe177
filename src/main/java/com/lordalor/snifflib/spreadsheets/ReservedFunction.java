package com.lordalor.snifflib.spreadsheets;

/** A comparable function that is specifically designed for
		reserved functions of the spreadsheet.
*/

public interface ReservedFunction extends Comparable{

	/** what category does this function belong to? */
	public String getCategory();
	/** Minimum acceptable number of arguments. */
	public int getMinArgCount();
	/** Maximum acceptable number of arguments. */
	public int getMaxArgCount();
	/** The number of arguments in the current entry. */
	public int getArgCount();
	/** Set the number of arguments for this spreadsheet function. */
	public void setArgCount(int val);
	/** What is the name of this function? */
	public String getName();
	/** What are the requirements for this function? */
	public String getDescription();
	/** What comments (html body) do we have on this function? */
	public String getComment();
	/** Evaluate this function given arguments contained in args. */
	public Object evaluate(Object[] args,DefaultSpreadsheetPanel sheetpanel,DefaultSpreadsheetTable sheet);
	/** How do we display this function? */
	public String toString();
	/** How are the functions compared? */
	public int compareTo(Object f);

}
