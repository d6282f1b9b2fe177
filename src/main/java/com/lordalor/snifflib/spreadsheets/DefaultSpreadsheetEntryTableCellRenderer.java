package com.lordalor.snifflib.spreadsheets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell as the text of its entry's value (a formula shows its result); a whole number
 * computed by a formula is shown without decimals.
 */
public class DefaultSpreadsheetEntryTableCellRenderer extends DefaultTableCellRenderer{

	public DefaultSpreadsheetEntryTableCellRenderer(){
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		Object shown=value;
		if(value instanceof SpreadsheetEntry){
			// A value that is not an entry is shown as it is.
			shown=((SpreadsheetEntry)value).getValue();
		}
		// A whole Double below 1e15 in magnitude is shown as a long: 3.0 becomes "3", while 2.5
		// stays "2.5". NaN fails the rint comparison and infinity fails the bound, so both keep
		// their Double text.
		if((shown instanceof Double) && (((Double)shown).doubleValue()==Math.rint(((Double)shown).doubleValue())) && (Math.abs(((Double)shown).doubleValue())<1e15)){
			shown=Long.toString(((Double)shown).longValue());
		}
		return super.getTableCellRendererComponent(table,shown,isSelected,hasFocus,row,column);
	}
}
