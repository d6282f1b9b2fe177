/*
 * Holds one SpreadsheetEntryMatrix as a shared clipboard; the matrix starts null, so the row and
 * column counts need setClipboard to be called first.
 */
package com.lordalor.snifflib.spreadsheets;

public class SharedSpreadsheetClipboard{

	private SpreadsheetEntryMatrix matrix;

	public SharedSpreadsheetClipboard(){
	}

	public int getRowCount(){
		return matrix.Size[0];
	}
	public int getColumnCount(){
		return matrix.Size[1];
	}

	public SpreadsheetEntryMatrix getClipboard(){
		return matrix;
	}

	public void setClipboard(SpreadsheetEntryMatrix newstuff){
		matrix=newstuff;
	}

}
