package com.lordalor.snifflib.spreadsheets;

import java.util.Vector;

/**
 * A labelled folder of bookmarks, kept in the order they were added.
 */
public class BookmarkFolder{

	private String label;
	private Vector marks;

	public BookmarkFolder(String label){
		this.label=label;
		this.marks=new Vector();
	}

	public String getLabel(){
		return label;
	}

	public void addMarkToFolder(BookmarkEntry mark){
		// Duplicates are kept, and each counts in getMarkCount.
		marks.add(mark);
	}

	public int getMarkCount(){
		return marks.size();
	}

	public BookmarkEntry getMark(int j){
		// j must be in 0..getMarkCount()-1, or Vector throws ArrayIndexOutOfBoundsException.
		return (BookmarkEntry)marks.get(j);
	}
}
