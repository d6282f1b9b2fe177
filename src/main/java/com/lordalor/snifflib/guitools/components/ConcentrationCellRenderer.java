/*
 * Draws a concentration table cell with one reused panel: a ConcentrationTextField value has its
 * molar value and units copied in, and the panel takes the cell's size.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
*Cell renderer for concentration
**/

public class ConcentrationCellRenderer extends ConcentrationTextField implements TableCellRenderer{

	public ConcentrationCellRenderer(){
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){

		// Any other value keeps the text and units of the cell drawn before it. setMolar must come
		// before setUnits, because setUnits converts the stored molar value into the value's
		// units.
		if (value instanceof ConcentrationTextField){
			this.setMolar(((ConcentrationTextField) value).getMolar());
			this.setUnits(((ConcentrationTextField) value).getUnits());
		}
		
		Rectangle r = table.getCellRect(row,column,true);
		this.setPreferredSize(new Dimension(r.width,r.height));
		this.setMaximumSize(new Dimension(r.width, r.height));
		
		return this;
	}
}
