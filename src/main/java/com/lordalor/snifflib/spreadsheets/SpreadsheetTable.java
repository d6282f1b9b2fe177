/*
 * Abstract JTable base for sheets; the model passed in must also implement TableModel, because the
 * constructor casts it.
 */
package com.lordalor.snifflib.spreadsheets;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class SpreadsheetTable extends JTable{
	
	public SpreadsheetTable(SpreadsheetModel mod){
		super((TableModel)mod);
	}

	public SpreadsheetTable(){
		super();
	}

	public abstract Vector getSelectedEntries();
	
}
