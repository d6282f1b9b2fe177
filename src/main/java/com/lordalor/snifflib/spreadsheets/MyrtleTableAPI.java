package com.lordalor.snifflib.spreadsheets;

/**
 * Marks the tables of the Myrtle spreadsheet (DefaultSpreadsheetTable) for the code that works on
 * them.
 */
public interface MyrtleTableAPI{

}
