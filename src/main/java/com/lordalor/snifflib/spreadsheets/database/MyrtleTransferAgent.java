/*
 * The base class copies the header first. Each part of the target is then cleared and rebuilt from
 * the source in a fixed order: sheets and their cells, the sheet counter, bookmarks, scripts and
 * registered links. Every write goes through the target's own MyrtleStorage methods.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.spreadsheets.BookmarkFolder;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetEntry;
import com.lordalor.snifflib.spreadsheets.RegisteredLink;

import java.util.Iterator;
import java.util.Vector;

/**
 * Copies a whole workbook (sheets with their cells, bookmarks, scripts and links) from one
 * MyrtleStorage into its target, after the header; it also holds the Myrtle preferences.
 */
public class MyrtleTransferAgent extends RepositoryStorageTransferAgent{

	private MyrtlePrefs prefs;

	public MyrtleTransferAgent(RepositoryStorage storage){
		super(storage);
		prefs=new MyrtlePrefs();
		prefs.initialize();
	}

	public MyrtlePrefs getPrefs(){
		return prefs;
	}

	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		MyrtleStorage from=(MyrtleStorage)that;
		MyrtleStorage to=(MyrtleStorage)target;
		// Clearing first means sheets that exist only in the target do not survive the transfer.
		to.removeAllSheets();
		for(int j=0;j<from.getSheetCount();j++){
			String label=from.getSheetLabel(j);
			// The row count is kept because it is needed below to turn a linear entry index into a
			// row and a column.
			int rows=from.getRowCountForSheet(label);
			to.addSheet(label);
			to.setSheetDescription(label,from.getSheetDescription(label));
			to.setRowCountForSheet(label,rows);
			to.setColumnCountForSheet(label,from.getColumnCountForSheet(label));
			Vector ents=from.getAllEntries(label);
			for(int k=0;k<ents.size();k++){
				DefaultSpreadsheetEntry e=(DefaultSpreadsheetEntry)ents.get(k);
				// Entries arrive in column-major order, so index k is row k%rows and column
				// k/rows. For example, with rows=3, k=7 gives row 1, column 2. A null value or
				// function is stored as an empty string.
				to.setEntryValueAt(label,k%rows,k/rows,(e.getValue()==null) ? "" : e.getValue().toString());
				to.setEntryFunctionAt(label,k%rows,k/rows,(e.getFunction()==null) ? "" : e.getFunction().getStringRepresentation());
			}
		}
		to.setPersistentSheetCounter(from.getPersistentSheetCounter());
		// Bookmarks are cleared and then re-added folder by folder, in the order the source's
		// LinkedHashMap returns them.
		to.removeAllBookmarks();
		Iterator iter=from.getAllBookmarks().values().iterator();
		while(iter.hasNext()){
			BookmarkFolder f=(BookmarkFolder)iter.next();
			to.addBookmarkFolder(f.getLabel());
			for(int k=0;k<f.getMarkCount();k++){
				to.addBookmark(f.getLabel(),f.getMark(k).getBookmarkName(),f.getMark(k).getBookmarkLocation());
			}
		}
		to.removeAllScripts();
		for(int j=0;j<from.getScriptCount();j++){
			// Each script is added at position j and then labelled, so positions in the target
			// match the source.
			to.addScriptAt(j);
			to.setScriptLabel(j,from.getScriptLabel(j));
			to.setScriptContents(j,from.getScriptContents(j));
		}
		to.removeAllRegisteredLinks();
		Vector links=from.getAllRegisteredLinks();
		for(int j=0;j<links.size();j++){
			RegisteredLink l=(RegisteredLink)links.get(j);
			to.addRegisteredLink(l.getLinkLabel(),l.getLinkURL());
		}
	}
}
