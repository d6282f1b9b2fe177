/*
 * Empty type for the records that the undo/redo manager stores and dispatches.
 */
package com.lordalor.snifflib.spreadsheets;

public interface SpreadsheetUndoEvent{

}
