/*
 * Undo record for a block edit, keeping the sheet title, the row and column at which the undo
 * manager pastes, and the matrices from before and after the edit. Undo pastes the previous matrix
 * at that position, and redo pastes the current one.
 */
package com.lordalor.snifflib.spreadsheets;

public class SpreadsheetTableMatrixUndoEvent implements SpreadsheetUndoEvent{

	private String sheetTitle;
	private int event_type;
	public static final int ENTRIES_MODIFIED=0;

	private int table_row;
	private int table_col;
	private SpreadsheetEntryMatrix prevMatrix;
	private SpreadsheetEntryMatrix currMatrix;

	public SpreadsheetTableMatrixUndoEvent(int type,String tabtitl, int row,int col,SpreadsheetEntryMatrix pre,SpreadsheetEntryMatrix cur){
		event_type=type;
		sheetTitle=tabtitl;
		table_row=row;
		table_col=col;
		prevMatrix=pre;
		currMatrix=cur;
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

	public SpreadsheetEntryMatrix getPreviousMatrix(){
		return prevMatrix;
	}

	public SpreadsheetEntryMatrix getCurrentMatrix(){
		return currMatrix;
	}
}
