/*
 * Keeps a linear undo/redo history of sheet-level and table edits for one DefaultSpreadsheetPanel.
 * Each edit is recorded through addNewEvent onto the undo stack. Undo pops the newest record,
 * moves it to the redo stack and applies its inverse through the panel or the sheet. Redo moves
 * the record back and applies it again. Records are told apart first by class and then by their
 * type code.
 */
package com.lordalor.snifflib.spreadsheets;

import java.util.ArrayDeque;

import javax.swing.JOptionPane;

public class SpreadsheetUndoRedoManager{
	

	/**
	 * Both deques are used as stacks: push and pop work at the head, so the most recent record
	 * always comes out first.
	 */
	private ArrayDeque undoStack=new ArrayDeque();
	private ArrayDeque redoStack=new ArrayDeque();
	/**
	 * Panel that owns the sheets; replayed changes go through it, and tab changes use its
	 * no-side-effects methods.
	 */
	private DefaultSpreadsheetPanel parentPanel;

	public SpreadsheetUndoRedoManager(DefaultSpreadsheetPanel par){
		parentPanel=par;
	}

	public void undo(){
		if( undoStack.size() >0 ){
			// The record moves to the redo stack before it is applied, so a record whose class or
			// type code matches no branch below still changes stacks but changes nothing in the
			// sheets.
			SpreadsheetUndoEvent ev=(SpreadsheetUndoEvent)undoStack.pop();
			redoStack.push(ev);

			if( ev instanceof SpreadsheetTabbedSheetUndoEvent){
				SpreadsheetTabbedSheetUndoEvent evt=(SpreadsheetTabbedSheetUndoEvent)ev;
				int type=evt.getEventType();
				// Example: undoing a SHEET_ADDED record with index 2 deletes tab 2, and redo later
				// re-adds a tab at index 2 with the saved title.
				if(type == SpreadsheetTabbedSheetUndoEvent.SHEET_ADDED ){
					int tab=evt.getIndex();
					parentPanel.deleteSheetNoSideEffects(tab);
				}
				if(type == SpreadsheetTabbedSheetUndoEvent.SHEET_REMOVED ){
					int tab=evt.getIndex();
					String title=evt.getSheetTitle();
					parentPanel.addSheetNoSideEffects(tab,title);
				}
			}

			else if( ev instanceof SpreadsheetTableDataUndoEvent ){
				SpreadsheetTableDataUndoEvent evt=(SpreadsheetTableDataUndoEvent)ev;
				int type=evt.getEventType();
				if(type == SpreadsheetTableDataUndoEvent.ENTRY_MODIFIED ){
					int r=evt.getRow();
					int c=evt.getColumn();
					String pval=evt.getPreviousEntryValue();
					String pfun=evt.getPreviousEntryFunction();

					String shtTitle=evt.getSheetTitle();

					// Undo restores the previous function and value strings; redo applies the
					// current ones in the same way.
					parentPanel.setEntryFunctionAt(shtTitle,r,c,pfun);

					parentPanel.setEntryValueAt(shtTitle,r,c,pval);

					// The sheet is looked up by title, so the record must carry the title the
					// sheet has when undo runs.
					DefaultSpreadsheetTable tab=(DefaultSpreadsheetTable)parentPanel.getSheet(shtTitle);

					((DefaultSpreadsheetModel) tab.getModel()).fireTableDataChanged();
					tab.revalidate();
				}
			}

			else if( ev instanceof SpreadsheetTableMatrixUndoEvent ){
				SpreadsheetTableMatrixUndoEvent evt=(SpreadsheetTableMatrixUndoEvent)ev;
				int type=evt.getEventType();
				if(type == SpreadsheetTableMatrixUndoEvent.ENTRIES_MODIFIED ){
					int r=evt.getRow();
					int c=evt.getColumn();
					String shtTitle=evt.getSheetTitle();

					SpreadsheetEntryMatrix pval=evt.getPreviousMatrix();
					DefaultSpreadsheetTable tab=(DefaultSpreadsheetTable)parentPanel.getSheet(shtTitle);

					// Paste without recording the restore as a new undoable event.
					tab.setAllowUndo(false);
					tab.pasteMatrixAt(pval,r,c,true);
					tab.setAllowUndo(true);
				}
			}


		}
		else{
			// With an empty undo stack, a modal error dialog with no parent window is shown and
			// nothing else changes.
			JOptionPane.showMessageDialog(null,"Nothing left to undo.","Unable to Undo",JOptionPane.ERROR_MESSAGE);	
		}
	}

	public void redo(){
		if( redoStack.size() >0 ){
			// Mirror of undo: the record goes back onto the undo stack, so it can be undone again
			// later.
			SpreadsheetUndoEvent ev=(SpreadsheetUndoEvent)redoStack.pop();
			undoStack.push(ev);

			if( ev instanceof SpreadsheetTabbedSheetUndoEvent ){
				SpreadsheetTabbedSheetUndoEvent evt=(SpreadsheetTabbedSheetUndoEvent)ev;
				int type=evt.getEventType();
				if(type == SpreadsheetTabbedSheetUndoEvent.SHEET_ADDED ){
					int tab=evt.getIndex();
					String title=evt.getSheetTitle();
					parentPanel.addSheetNoSideEffects(tab,title);
				}
				if(type == SpreadsheetTabbedSheetUndoEvent.SHEET_REMOVED ){
					int tab=evt.getIndex();
					parentPanel.deleteSheetNoSideEffects(tab);
				}
			}
			else if( ev instanceof SpreadsheetTableDataUndoEvent ){
				SpreadsheetTableDataUndoEvent evt=(SpreadsheetTableDataUndoEvent)ev;
				int type=evt.getEventType();
				if(type == SpreadsheetTableDataUndoEvent.ENTRY_MODIFIED ){
					int r=evt.getRow();
					int c=evt.getColumn();
					String pval=evt.getCurrentEntryValue();
					String pfun=evt.getCurrentEntryFunction();

					String shtTitle=evt.getSheetTitle();

					parentPanel.setEntryFunctionAt(shtTitle,r,c,pfun);
					parentPanel.setEntryValueAt(shtTitle,r,c,pval);

					DefaultSpreadsheetTable tab=(DefaultSpreadsheetTable)parentPanel.getSheet(shtTitle);
					((DefaultSpreadsheetModel) tab.getModel()).fireTableDataChanged();
					tab.revalidate();
				}
			}
			else if( ev instanceof SpreadsheetTableMatrixUndoEvent ){
				SpreadsheetTableMatrixUndoEvent evt=(SpreadsheetTableMatrixUndoEvent)ev;
				int type=evt.getEventType();
				if(type == SpreadsheetTableMatrixUndoEvent.ENTRIES_MODIFIED ){
					int r=evt.getRow();
					int c=evt.getColumn();
					String shtTitle=evt.getSheetTitle();

					// Redo pastes the after-edit matrix at the same row and column where undo
					// pasted the before-edit matrix.
					SpreadsheetEntryMatrix pval=evt.getCurrentMatrix();
					DefaultSpreadsheetEntry ent=(DefaultSpreadsheetEntry)pval.getEntryAt(0);


					DefaultSpreadsheetTable tab=(DefaultSpreadsheetTable)parentPanel.getSheet(shtTitle);

					// Paste without recording the reapply as a new undoable event.
					tab.setAllowUndo(false);
					tab.pasteMatrixAt(pval,r,c,true);
					tab.setAllowUndo(true);
				}
			}





		}
		else{
			JOptionPane.showMessageDialog(null,"Nothing left to redo.","Unable to Redo",JOptionPane.ERROR_MESSAGE);	
		}
	}

	/**
	 * Recording a new edit clears the redo stack, because those records belong to a history that
	 * the new edit replaces; for example, after two undos and a fresh edit, neither undone edit
	 * can be redone.
	 */
	public void addNewEvent(SpreadsheetUndoEvent evt){
		redoStack.clear();
		undoStack.push(evt);
	}

}
