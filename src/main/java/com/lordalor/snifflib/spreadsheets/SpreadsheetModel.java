/*
 * Empty interface; SpreadsheetTable casts any instance it receives to TableModel.
 */
package com.lordalor.snifflib.spreadsheets;

public interface SpreadsheetModel{

}
