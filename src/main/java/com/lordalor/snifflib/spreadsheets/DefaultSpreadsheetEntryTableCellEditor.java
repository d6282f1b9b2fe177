package com.lordalor.snifflib.spreadsheets;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * The text field in which a cell is edited: it shows the cell's formula, or else its value, and
 * Enter ends the edit. Editing starts from the keyboard; mouse clicks are left to the table. A
 * key typed on a cell starts it afresh (the typing replaces the cell), while an edit opened
 * otherwise (Alt+A, F2, a second click) starts from the cell's text. A mouse press on a table
 * does not end the edit of a formula, so that the table can insert the reference of the cell
 * pressed (or the range dragged) into it. The
 * ChangeEvents it sends have the editor itself as their source, and the row and column of the
 * cell stay readable until the listeners have run.
 */
public class DefaultSpreadsheetEntryTableCellEditor extends JTextField implements TableCellEditor{

	private EventListenerList editorListeners=new EventListenerList();
	/**
	 * This is -1 until the first edit; afterwards it keeps the last edited cell, even after the
	 * edit ends.
	 */
	private int rowOfEntry=-1;
	private int colOfEntry=-1;
	private boolean editing;
	private boolean typed;

	public DefaultSpreadsheetEntryTableCellEditor(){
		super();
		addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					stopCellEditing();
				}
			}
		);
	}

	public int getRowOfEntry(){
		return rowOfEntry;
	}

	public int getColOfEntry(){
		return colOfEntry;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
		rowOfEntry=row;
		colOfEntry=column;
		// Stop and cancel do nothing unless this is set.
		editing=true;
		String text="";
		// An edit started by a key starts empty; the typed key then enters the field.
		if(typed){
			typed=false;
		}else if(value instanceof DefaultSpreadsheetEntry){
			DefaultSpreadsheetEntry ent=(DefaultSpreadsheetEntry)value;
			if(ent.getFunction()!=null){
				text=ent.getFunction().getStringRepresentation();
			}else if(ent.getValue()!=null){
				text=ent.getValue().toString();
			}
		}else if(value!=null){
			text=value.toString();
		}
		setText(text);
		return this;
	}

	public Object getCellEditorValue(){
		// The raw text is returned; turning it into a value or a formula is up to the listener.
		return getText();
	}

	public boolean isCellEditable(EventObject ev){
		// This records how the edit starts, for the next getTableCellEditorComponent. Mouse events
		// never start an edit.
		typed=(ev instanceof KeyEvent);
		return !(ev instanceof MouseEvent);
	}

	public boolean shouldSelectCell(EventObject ev){
		return true;
	}

	/** Ends an edit in progress (telling the listeners); without one it does nothing. */
	public boolean stopCellEditing(){
		AWTEvent ev=EventQueue.getCurrentEvent();
		// While a formula is being edited, a mouse press on a table refuses the stop. The edit
		// stays open so the table can insert the pressed reference. Leading spaces before "="
		// count.
		if(editing && getText().trim().startsWith("=") && (ev!=null) && (ev.getID()==MouseEvent.MOUSE_PRESSED) && (ev.getSource() instanceof JTable)){
			return false;
		}
		if(editing){
			fire(true);
		}
		return true;
	}

	public void cancelCellEditing(){
		if(editing){
			fire(false);
		}
	}

	private void fire(boolean stopped){
		ChangeEvent ev=new ChangeEvent(this);
		Object[] ls=editorListeners.getListenerList();
		// EventListenerList stores (class, listener) pairs, so ls[j+1] is the listener. The walk
		// goes from the end, so the last added listener is told first.
		for(int j=ls.length-2;j>=0;j-=2){
			if(stopped){
				((CellEditorListener)ls[j+1]).editingStopped(ev);
			}else{
				((CellEditorListener)ls[j+1]).editingCanceled(ev);
			}
		}
		// The flag is cleared only after all listeners have run; a later stop or cancel then does
		// nothing.
		editing=false;
	}

	public void addCellEditorListener(CellEditorListener l){
		editorListeners.add(CellEditorListener.class,l);
	}

	public void removeCellEditorListener(CellEditorListener l){
		editorListeners.remove(CellEditorListener.class,l);
	}
}
