/*
 * Empty interface that declares no methods, so any class can implement it.
 */
package com.lordalor.snifflib.spreadsheets;

public interface SpreadsheetPanel{

}
