package com.lordalor.snifflib.spreadsheets;

/**
 * A named cell range of a workbook, such as MyHeights at Sheet1!A1:A4; formulas refer to it as
 * #MyHeights.
 */
public class BookmarkEntry{

	private String name;
	private String location;

	/**
	 * Neither value is checked; null is stored as is.
	 */
	public BookmarkEntry(String name,String location){
		this.name=name;
		this.location=location;
	}

	public String getBookmarkName(){
		return name;
	}

	public String getBookmarkLocation(){
		return location;
	}

	public String toString(){
		// For example MyHeights (Sheet1!A1:A4).
		return name+" ("+location+")";
	}
}
