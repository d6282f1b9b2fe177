package com.lordalor.snifflib.graphics;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A one-column table of row numbers (1, 2, ...) to sit as the row header beside another table.
 * It shares that table's selection model and row height and follows its row count, so selecting
 * a number selects the row and the other way round.
 */
public class LineNumberTable extends JTable{

	private JTable mainTable;

	public LineNumberTable(JTable table){
		super();
		mainTable = table;
		final AbstractTableModel numbers = new AbstractTableModel(){
			public int getRowCount(){
				// Reads the main table's count on every call, so the numbers track rows added or
				// removed.
				return mainTable.getRowCount();
			}
			public int getColumnCount(){
				return 1;
			}
			public String getColumnName(int c){
				return "";
			}
			public Object getValueAt(int r, int c){
				return Integer.valueOf(r+1);
			}
		};
		setModel(numbers);
		mainTable.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e){
				// Any change to the main model refreshes the numbers, since the row count may have
				// changed.
				numbers.fireTableDataChanged();
			}
		});
		// The shared selection model ties selection both ways.
		setSelectionModel(mainTable.getSelectionModel());
		// The row height is copied once, not followed later.
		setRowHeight(mainTable.getRowHeight());
		// Not focusable, so the keyboard stays with the main table.
		setFocusable(false);
		getColumnModel().getColumn(0).setPreferredWidth(50);
		setPreferredScrollableViewportSize(new Dimension(50, mainTable.getPreferredScrollableViewportSize().height));
	}

	public boolean isCellEditable(int r, int c){
		return false;
	}
}
