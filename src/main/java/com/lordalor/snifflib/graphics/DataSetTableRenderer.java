package com.lordalor.snifflib.graphics;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the Double cells of a DataSet table right-aligned and at full precision; an empty cell
 * (null) shows blank.
 */
public class DataSetTableRenderer extends DefaultTableCellRenderer{

	public DataSetTableRenderer(){
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Null shows an empty cell; other values use their own toString, with no number formatting.
	 */
	protected void setValue(Object value){
		setText(value==null ? "" : value.toString());
	}
}
