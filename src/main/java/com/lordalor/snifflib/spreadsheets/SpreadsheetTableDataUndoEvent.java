/*
 * Undo record for one cell edit: the sheet title, the row and column, and the value and function
 * strings before and after the edit. The undo manager restores the previous pair on undo and the
 * current pair on redo.
 */
package com.lordalor.snifflib.spreadsheets;

public class SpreadsheetTableDataUndoEvent implements SpreadsheetUndoEvent{

	private String sheetTitle;
	private int event_type;
	public static final int ENTRY_MODIFIED=0;

	private int table_row;
	private int table_col;
	private String entryValue;
	private String entryFunction;
	private String prevEntryValue;
	private String prevEntryFunction;

	/**
	 * Arguments come as previous value and previous function, then new value and new function;
	 * swapping the pairs would make undo apply the edited state.
	 */
	public SpreadsheetTableDataUndoEvent(int type,String tabtitl, int row,int col,String pval,String pfun,String val,String fun){
		event_type=type;
		sheetTitle=tabtitl;
		table_row=row;
		table_col=col;
		entryValue=val;
		entryFunction=fun;
		prevEntryFunction=pfun;
		prevEntryValue=pval;
	}

	public String getSheetTitle(){
		return sheetTitle;
	}

	public int getEventType(){
		return event_type;
	}

	public int getRow(){
		return table_row;
	}
	public int getColumn(){
		return table_col;
	}

	public String getPreviousEntryValue(){
		return prevEntryValue;
	}

	public String getPreviousEntryFunction(){
		return prevEntryFunction;
	}

	public String getCurrentEntryValue(){
		return entryValue;
	}

	public String getCurrentEntryFunction(){
		return entryFunction;
	}
}
