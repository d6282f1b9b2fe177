/*
 * Runs the function-library jobs through the real windows in a temporary home. setUp writes an XML
 * function repository and a preferences file whose domain name is com.example, and tearDown
 * disposes every open window and restores user.home. find searches components depth-first; upload,
 * table, names and menu build on it to press the upload button, read the browser's list and choose
 * from its right-click menu. The first test uploads a new function and calls it from a sheet. The
 * second copies a built-in, edits and uploads it, reopens it with Edit, and calls it.
 */
package com.lordalor.snifflib.spreadsheets.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetEntry;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetModel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.ReservedFunction;
import com.lordalor.snifflib.spreadsheets.ReservedFunctionLibrary;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The function library jobs as the windows run them, in an XML repository of a temporary home whose
 * preferred domain is com.example: a function written in the editor and uploaded, then listed by
 * the browser and called from a sheet; a built-in copied from the browser's menu, edited and
 * uploaded, then opened again with Edit. Needs a display.
 */
public class ReservedFunctionJobsTest{

	/**
	 * The real user.home, restored in tearDown.
	 */
	private String home;
	/**
	 * Set by each test; menu reads from it.
	 */
	private ReservedFunctionBrowserFrame browser;

	@Before
	public void setUp() throws Exception{
		home=System.getProperty("user.home");
		File dir=Files.createTempDirectory("sl_functions").toFile();
		System.setProperty("user.home",dir.getPath());
		// A single "default" repository that keeps functions as XML under the temporary home.
		Files.writeString(new File(dir,".myreservedfunctionrepos").toPath(),"[default]\ndatabase="+new File(dir,"fns")
			+"\nprotocol=com.lordalor.snifflib.spreadsheets.database.ReservedFunctionXMLConnection\n");
		// The domain name com.example is the prefix given to copied functions, as in
		// "com.example.sum(Copy)".
		Files.writeString(new File(dir,".myreservedfunctionprefs").toPath(),"[default]\ndomainname=com.example\n");
	}

	@After
	public void tearDown(){
		// Editors opened from the menu stay open, so all windows are disposed; otherwise a later
		// editor() call could find a frame left over from an earlier test.
		for(Window w : Window.getWindows()){
			w.dispose();
		}
		System.setProperty("user.home",home);
	}

	/** The first component of that class below c (popup menus included) passing the test, else null. */
	private static Component find(Container c, Class cls, java.util.function.Predicate test){
		// Each child is checked against the class and the test before its own children are
		// searched, so a matching container wins over matches inside it.
		for(Component k : c.getComponents()){
			if(cls.isInstance(k) && test.test(k)){
				return k;
			}
			if(k instanceof Container){
				Component out=find((Container)k,cls,test);
				if(out!=null){
					return out;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the upload button by its tooltip text and clicks it.
	 */
	private static void upload(Container editor){
		((AbstractButton)find(editor,AbstractButton.class,b -> "Upload/Save job to repository.".equals(((AbstractButton)b).getToolTipText()))).doClick();
	}

	/**
	 * The first JTable below c; the browser's list is taken to be that one.
	 */
	private static JTable table(Container c){
		return (JTable)find(c,JTable.class,t -> true);
	}

	/** The browser's names (column 0) in table order. */
	private static String names(JTable t){
		// Joins the names with spaces; trim removes the trailing space.
		String out="";
		for(int r=0;r<t.getRowCount();r++){
			out+=t.getValueAt(r,0)+" ";
		}
		return out.trim();
	}

	/** Selects the row of name, right-clicks it and chooses item from the menu. */
	private void menu(String name, String item){
		JTable t=table(browser.getContentPane());
		int row=0;
		// Walks the rows until column 0 equals the name.
		while(!name.equals(t.getValueAt(row,0))){
			row++;
		}
		// The row is selected first, then a right-button press with the popup flag set is sent at
		// a point just inside the cell. The popup menu opens in the browser's layered pane, which
		// is where the item is searched for next.
		t.setRowSelectionInterval(row,row);
		Rectangle cell=t.getCellRect(row,0,false);
		t.dispatchEvent(new MouseEvent(t,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON3_DOWN_MASK,cell.x+2,cell.y+2,1,true,MouseEvent.BUTTON3));
		((AbstractButton)find(browser.getLayeredPane(),AbstractButton.class,b -> item.equals(((AbstractButton)b).getText()))).doClick();
	}

	/**
	 * Returns the first visible ReservedFunctionFrame, which is how the editor opened by Copy or
	 * Edit is found.
	 */
	private static ReservedFunctionFrame editor(){
		for(Window w : Window.getWindows()){
			if((w instanceof ReservedFunctionFrame) && w.isVisible()){
				return (ReservedFunctionFrame)w;
			}
		}
		return null;
	}

	/**
	 * The entry holds the computed value, not the formula text.
	 */
	private static Object value(DefaultSpreadsheetModel m, int r, int c){
		return ((DefaultSpreadsheetEntry)m.getValueAt(r,c)).getValue();
	}

	@Test
	public void writtenFunctionIsListedUnderItsCategoryAndWorksInASheet(){
		ReservedFunctionFrame editor=new ReservedFunctionFrame();
		editor.setNickname("com.example.twice");
		editor.setCategory("Statistics");
		// Returns twice its first argument.
		editor.setGroovyText("ReturnObject = Args[0]*2");
		upload(editor);

		// The browser is built after the upload, so its library already holds the new function.
		browser=new ReservedFunctionBrowserFrame(new ReservedFunctionLibrary());
		((JComboBox)find(browser.getContentPane(),JComboBox.class,c -> true)).setSelectedItem("Statistics");
		// The Statistics category lists the new function next to random.
		assertEquals("twice random",names(table(browser.getContentPane())));

		DefaultSpreadsheetPanel book=new DefaultSpreadsheetPanel();
		DefaultSpreadsheetModel m=(DefaultSpreadsheetModel)book.getSheet("Sheet1").getModel();
		m.setValueAt("21",0,0);
		// B1 calls the uploaded function on A1: 21 × 2 = 42.
		m.setValueAt("=com.example.twice(A1)",0,1);
		assertEquals(42.0,value(m,0,1));
		// Changing A1 to 5 recomputes B1 to 10, so the cell depends on A1.
		m.setValueAt("5",0,0);
		assertEquals(10.0,value(m,0,1));
	}

	@Test
	public void copiedBuiltInIsEditedUploadedAndEditedAgain(){
		browser=new ReservedFunctionBrowserFrame(new ReservedFunctionLibrary());
		// JPopupMenu.show needs its invoker on screen, so the browser must be visible before menu
		// right-clicks it.
		browser.setVisible(true);
		// Copying sum opens an editor whose nickname is the domain, the name and "(Copy)".
		menu("sum","Copy");
		ReservedFunctionFrame editor=editor();
		assertEquals("com.example.sum(Copy)",editor.getNickname());
		// The copy keeps sum's maximum argument count of -1.
		assertEquals(-1,editor.getMaxArgCount());
		editor.setNickname("com.example.total");
		editor.setShortDescription("Sum, copied");
		upload(editor);
		// Hidden so that editor() finds the one Edit opens, not this one.
		editor.setVisible(false);

		// After the upload, total appears in the list ahead of random, sum and times.
		assertEquals("total random sum times",names(table(browser.getContentPane())));
		menu("total","Edit");
		editor=editor();
		assertEquals("com.example.total",editor.getNickname());
		assertEquals("Sum, copied",editor.getShortDescription());
		// The copied script calls the built-in sum through ParentPanel.evalFunction and passes its
		// own arguments on.
		assertTrue(editor.getGroovyText().contains("ParentPanel.evalFunction(\"sum\",Args,ParentPanel,ParentTable)"));

		DefaultSpreadsheetPanel book=new DefaultSpreadsheetPanel();
		// A fresh library reads the stored description back.
		ReservedFunction total=(ReservedFunction)new ReservedFunctionLibrary().get("com.example.total");
		assertEquals("Sum, copied",total.getDescription());
		DefaultSpreadsheetModel m=(DefaultSpreadsheetModel)book.getSheet("Sheet1").getModel();
		m.setValueAt("3",0,0);
		m.setValueAt("4",1,0);
		// The range A1:A2 and the constant both reach sum: 3 + 4 + 10 = 17.
		m.setValueAt("=com.example.total(A1:A2,10)",0,1);
		assertEquals(17.0,value(m,0,1));
	}
}
