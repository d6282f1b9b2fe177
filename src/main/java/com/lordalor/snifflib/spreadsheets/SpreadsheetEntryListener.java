package com.lordalor.snifflib.spreadsheets;

import java.util.EventListener;

/**
 * Implemented by objects notified after an entry is modified.
 */
public interface  SpreadsheetEntryListener extends EventListener{
	
	/** Perform some action after the entry is modified. */
	public void actionPerformed(SpreadsheetEntryEvent e);

}
