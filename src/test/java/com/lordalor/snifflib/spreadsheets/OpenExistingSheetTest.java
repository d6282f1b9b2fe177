/*
 * Round-trip test for spreadsheet persistence. setUp builds a MyrtleDOM with project metadata, one
 * sheet of 4 rows by 2 columns, two bookmarks and eight cell values, then writes it to an XML file
 * in the working directory. testOpenExisting reads that file into a fresh MyrtleDOM and asserts
 * that each value came back unchanged. tearDown removes the file after each test.
 */
package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.spreadsheets.database.MyrtleDOM;

import java.io.File;
import java.util.LinkedHashMap;

import junit.framework.TestCase;

public class OpenExistingSheetTest extends TestCase{


	/**
	 * JUnit 3 style constructor that names the test method to run.
	 */
	public OpenExistingSheetTest(String test){
		super(test);
	}
	
	public OpenExistingSheetTest(){
	}

	public void setUp(){
		MyrtleDOM testSheetDOM=new MyrtleDOM();
		testSheetDOM.setComment("A project for testing purposes.");
		testSheetDOM.setCreatedBy("Man Behind Curtain");
		testSheetDOM.setCreatedOn("2013/12/01");
		testSheetDOM.setNickname("com.lordalor.testsheet");

		// The description, sizes, bookmarks and cells below all refer to the sheet by this label.
		testSheetDOM.addSheet("Sheet1");
		testSheetDOM.setSheetDescription("Sheet1", "First sheet added");
		testSheetDOM.setColumnCountForSheet("Sheet1",2);
		testSheetDOM.setRowCountForSheet("Sheet1",4);

		testSheetDOM.addBookmarkFolder("General");
		// Bookmark locations use sheet!start:end text; each one covers the four cells of a single
		// column, A for the first and B for the second.
		testSheetDOM.addBookmark("General", "MyHeights","Sheet1!A1:A4");
		testSheetDOM.addBookmark("General", "MyWeights","Sheet1!B1:B4");

		// Column 0 holds 1 to 4 and column 1 holds 5 to 8, with the first index running over the
		// four rows.
		testSheetDOM.setEntryValueAt("Sheet1",0,0,"1");
		testSheetDOM.setEntryValueAt("Sheet1",1,0,"2");
		testSheetDOM.setEntryValueAt("Sheet1",2,0,"3");
		testSheetDOM.setEntryValueAt("Sheet1",3,0,"4");

		testSheetDOM.setEntryValueAt("Sheet1",0,1,"5");
		testSheetDOM.setEntryValueAt("Sheet1",1,1,"6");
		testSheetDOM.setEntryValueAt("Sheet1",2,1,"7");
		testSheetDOM.setEntryValueAt("Sheet1",3,1,"8");

		File fid=new File("MyrtleTestSheet.xml");
		// A createNewFile failure is rethrown unchecked, since this setUp declares no checked
		// exceptions.
		try{
			fid.createNewFile();
		}
		catch(Exception err){
			throw new RuntimeException("Unable to store spreadsheet to XML.",err);
		}
		// The file is also marked for deletion when the JVM exits, in addition to the delete in
		// tearDown.
		fid.deleteOnExit();

		testSheetDOM.writeXML(fid);
	}

	public void tearDown(){
		File fid=new File("MyrtleTestSheet.xml");
		if( fid.exists() ){fid.delete();}
	}

	public void testOpenExisting(){
		MyrtleDOM testSheetDOM=new MyrtleDOM();
		File fid=new File("MyrtleTestSheet.xml");
		testSheetDOM.readXML(fid);
		testSheetDOM.show();	
		assertTrue(testSheetDOM.getComment().equals("A project for testing purposes."));
		assertTrue(testSheetDOM.getCreatedBy().equals("Man Behind Curtain"));
		assertTrue(testSheetDOM.getCreatedOn().equals("2013/12/01"));

		// Exactly one sheet is expected, so label index 0 must be the sheet added in setUp.
		assertTrue(testSheetDOM.getSheetCount() == 1);
		String sheetlabel=testSheetDOM.getSheetLabel(0);
		assertTrue(sheetlabel.equals("Sheet1"));

		LinkedHashMap bookmarks=testSheetDOM.getAllBookmarks();
		assertTrue(bookmarks.containsKey("General"));
		BookmarkFolder bmks=(BookmarkFolder)bookmarks.get("General");
		assertTrue(bmks.getMarkCount() == 2);
		// Each mark must carry one of the two names written in setUp; any other name fails the
		// test with a RuntimeException.
		for(int j=0;j < bmks.getMarkCount();j++){
			BookmarkEntry mark=bmks.getMark(j);
			String bm=mark.getBookmarkName();
			if(bm.equals("MyHeights") ){
				assertTrue(mark.getBookmarkLocation().equals("Sheet1!A1:A4"));
			}
			else if( bm.equals("MyWeights") ){
				assertTrue(mark.getBookmarkLocation().equals("Sheet1!B1:B4"));
			}
			else{
				throw new RuntimeException("Bookmarks corrupted.");
			}
		}

		assertTrue(testSheetDOM.getRowCountForSheet("Sheet1")==4);
		assertTrue(testSheetDOM.getColumnCountForSheet("Sheet1")==2);

		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",0,0).equals("1"));
		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",1,0).equals("2"));
		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",2,0).equals("3"));
		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",3,0).equals("4"));

		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",0,1).equals("5"));
		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",1,1).equals("6"));
		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",2,1).equals("7"));
		assertTrue(testSheetDOM.getEntryValueAt("Sheet1",3,1).equals("8"));
	}

}
