/*
 * Undo record for adding, removing or re-describing a sheet tab, keeping the tab index, title and
 * description. SpreadsheetUndoRedoManager acts only on SHEET_ADDED and SHEET_REMOVED and uses only
 * the index and the title.
 */
package com.lordalor.snifflib.spreadsheets;

public class SpreadsheetTabbedSheetUndoEvent implements SpreadsheetUndoEvent{

	private int tabindex;
	private String sheetdescription;
	private int event_type;
	public static final int SHEET_ADDED=0;
	public static final int SHEET_REMOVED=1;
	public static final int SHEET_DESCRIPTION_MODIFIED=2;
	private String title;

	public SpreadsheetTabbedSheetUndoEvent(int type, int tidx,String titl,String desc){
		event_type=type;
		tabindex=tidx;
		sheetdescription=desc;
		title=titl;
	}

	public String getSheetTitle(){
		return title;
	}

	public int getEventType(){
		return event_type;
	}
	public String getDescription(){
		return sheetdescription;
	}
	public int getIndex(){
		return tabindex;
	}
}
