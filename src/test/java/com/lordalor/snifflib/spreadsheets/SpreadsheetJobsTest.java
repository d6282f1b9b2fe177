/*
 * Drives a spreadsheet panel the way its window does: mouse events dispatched to the table, cell
 * editors, the table's action map, undo and redo, copy and paste, sorting, bookmarks, and saving
 * to XML and reading it back. Every test starts with Sheet1 holding 1 to 4 in A1:A4 and
 * =sum(A1:A4) in B1, entered through the model's setValueAt. Cells are read through
 * DefaultSpreadsheetEntry, whose value is the computed result and whose function, when there is
 * one, gives the formula text. user.home points at a temporary directory while each test runs.
 */
package com.lordalor.snifflib.spreadsheets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.lordalor.snifflib.spreadsheets.database.MyrtleDOM;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The spreadsheet jobs through the panel, its tables and their models, as the window runs them:
 * A1:A4 holds 1..4 and B1 =sum(A1:A4), entered as the cell editor enters them. Needs a display.
 */
public class SpreadsheetJobsTest{

	private String home;
	private DefaultSpreadsheetPanel panel;
	private DefaultSpreadsheetTable sheet;
	private DefaultSpreadsheetModel model;

	@Before
	public void setUp() throws Exception{
		home=System.getProperty("user.home");
		// Redirected before the panel is built, so anything the panel writes under the home goes
		// to the temporary directory.
		System.setProperty("user.home",Files.createTempDirectory("sl_spreadsheet").toString());
		panel=new DefaultSpreadsheetPanel();
		sheet=panel.getSheet("Sheet1");
		model=(DefaultSpreadsheetModel)sheet.getModel();
		// Row and column are zero-based, so (0,0) is A1 and (3,0) is A4. Plain numbers are stored
		// as the typed strings, as the "1" read back in the undo test shows.
		for(int r=0;r<4;r++){
			model.setValueAt(""+(r+1),r,0);
		}
		// Column 1 is B, so this is B1, and it evaluates to 1+2+3+4 = 10.0.
		model.setValueAt("=sum(A1:A4)",0,1);
	}

	@After
	public void tearDown(){
		System.setProperty("user.home",home);
	}

	private Object value(DefaultSpreadsheetModel m, int r, int c){
		return ((DefaultSpreadsheetEntry)m.getValueAt(r,c)).getValue();
	}

	private String formula(DefaultSpreadsheetModel m, int r, int c){
		SpreadsheetFunction f=((DefaultSpreadsheetEntry)m.getValueAt(r,c)).getFunction();
		// Returns null for a cell with no formula, such as a plain number.
		return (f==null) ? null : f.getStringRepresentation();
	}

	/** A left click on a cell, as the table's mouse handlers receive it. */
	private void click(DefaultSpreadsheetTable t, int r, int c){
		// The centre of the cell rectangle, measured without intercell spacing, falls inside the
		// cell, so the table resolves the event to (r, c).
		Rectangle rect=t.getCellRect(r,c,false);
		int x=(int)rect.getCenterX(), y=(int)rect.getCenterY();
		// The press carries the button-down mask and the release carries none, as a real click
		// does.
		t.dispatchEvent(new MouseEvent(t,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON1_DOWN_MASK,x,y,1,false,MouseEvent.BUTTON1));
		t.dispatchEvent(new MouseEvent(t,MouseEvent.MOUSE_RELEASED,0,0,x,y,1,false,MouseEvent.BUTTON1));
	}

	/** A left-button drag from one cell to another, as the table's mouse handlers receive it. */
	private void drag(DefaultSpreadsheetTable t, int r1, int c1, int r2, int c2){
		Rectangle a=t.getCellRect(r1,c1,false), b=t.getCellRect(r2,c2,false);
		int x1=(int)a.getCenterX(), y1=(int)a.getCenterY(), x2=(int)b.getCenterX(), y2=(int)b.getCenterY();
		// Press at the start cell, drag and release at the end cell. The end may lie above or left
		// of the start, which several tests rely on.
		t.dispatchEvent(new MouseEvent(t,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON1_DOWN_MASK,x1,y1,1,false,MouseEvent.BUTTON1));
		t.dispatchEvent(new MouseEvent(t,MouseEvent.MOUSE_DRAGGED,0,InputEvent.BUTTON1_DOWN_MASK,x2,y2,1,false,MouseEvent.BUTTON1));
		t.dispatchEvent(new MouseEvent(t,MouseEvent.MOUSE_RELEASED,0,0,x2,y2,1,false,MouseEvent.BUTTON1));
	}

	@Test
	public void sumShowsTotalAndFollowsItsInputs(){
		assertEquals(10.0,value(model,0,1));
		// The renderer shows the Double 10.0 as "10".
		assertEquals("10",((JLabel)sheet.prepareRenderer(sheet.getCellRenderer(0,1),0,1)).getText());
		model.setValueAt("7",0,0);
		// After A1 becomes 7 the sum is recomputed as 7+2+3+4 = 16.
		assertEquals(16.0,value(model,0,1));
	}

	@Test
	public void typingReplacesACellAndEditingShowsItsFormula(){
		// Editing started by a key press opens an empty editor, so typing replaces the cell.
		// Editing started without an event opens the formula text.
		sheet.editCellAt(0,1,new KeyEvent(sheet,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_7,'7'));
		assertEquals("",((JTextField)sheet.getEditorComponent()).getText());
		sheet.getCellEditor().cancelCellEditing();
		sheet.editCellAt(0,1);
		assertEquals("=sum(A1:A4)",((JTextField)sheet.getEditorComponent()).getText());
	}

	@Test
	public void escapeCancelsTheEdit(){
		sheet.changeSelection(1,0,false,false);
		sheet.editCellAt(1,0);
		sheet.getActionMap().get("cancel").actionPerformed(new ActionEvent(sheet,ActionEvent.ACTION_PERFORMED,"cancel"));
		sheet.getCellEditor(1,0).stopCellEditing();
		// After cancel and a further stop of the editor, the selection is still on row 1.
		assertEquals(1,sheet.getSelectedRow());
	}

	@Test
	public void undoAndRedoAnEdit(){
		model.setValueAt("7",0,0);
		panel.undo();
		assertEquals("1",value(model,0,0));
		// Undo also restores the dependent sum: back to 10.0, then 16.0 again after redo.
		assertEquals(10.0,value(model,0,1));
		panel.redo();
		assertEquals("7",value(model,0,0));
		assertEquals(16.0,value(model,0,1));
	}

	@Test
	public void copiedFormulaShiftsItsReferences(){
		click(sheet,0,1);
		assertTrue(sheet.copySelectedToClipboard());
		click(sheet,1,1);
		sheet.pasteClipboard();
		// Pasting one row down shifts A1:A4 to A2:A5, which sums 2+3+4 plus an empty A5, giving 9.
		assertEquals("=sum(A2:A5)",formula(model,1,1));
		assertEquals(9.0,value(model,1,1));
	}

	/** Sorted from another sheet's table: the range's own sheet is read and written. */
	@Test
	public void sortRangeOfItsSheet(){
		DefaultSpreadsheetTable other=panel.addSheet("Sheet2");
		SortingCriterion crit=new SortingCriterion();
		crit.setGenericHeader("A");
		crit.setAscending(Boolean.FALSE);
		Vector criteria=new Vector();
		criteria.add(crit);
		// The range names Sheet1 although the call is made on Sheet2's table. A descending sort on
		// column A turns 1..4 into 4..1, Sheet2's column A stays "", and B1 still sums to 10.
		other.sortRows("Sheet1!A1:A4",criteria,false);
		for(int r=0;r<4;r++){
			assertEquals(""+(4-r),value(model,r,0));
			assertEquals("",value((DefaultSpreadsheetModel)other.getModel(),r,0));
		}
		assertEquals(10.0,value(model,0,1));
	}

	/** Undo of a sort puts back only the sorted block, at its own corner. */
	@Test
	public void undoOfSortRestoresTheSortedBlock(){
		SortingCriterion crit=new SortingCriterion();
		crit.setGenericHeader("A");
		crit.setAscending(Boolean.FALSE);
		Vector criteria=new Vector();
		criteria.add(crit);
		// Only rows 2 to 4 are sorted, descending, so A2 becomes "4". Undo must restore 1..4
		// without changing the 100-row model size.
		sheet.sortRows("Sheet1!A2:A4",criteria,false);
		assertEquals("4",value(model,1,0));
		panel.undo();
		for(int r=0;r<4;r++){
			assertEquals(""+(r+1),value(model,r,0));
		}
		assertEquals(100,model.getRowCount());
	}

	/** The string style compares text; new units still sort numbers as numbers. */
	@Test
	public void stringSortStyleComparesText(){
		ValueSortUnit ten=new ValueSortUnit("10",0), nine=new ValueSortUnit("9",1);
		// By default "10" and "9" compare as numbers, 10 > 9. As strings "10" sorts before "9".
		assertTrue(ten.compareTo(nine) > 0);
		ten.setSortStyle(ValueSortUnit.SORT_AS_STRING);
		assertTrue(ten.compareTo(nine) < 0);
	}

	/** Replicate Right leaves the range where it was, so Paste lands at the selection. */
	@Test
	public void replicateRightKeepsTheRange(){
		click(sheet,0,0);
		sheet.replicateSelectionRight();
		// From A1 the value is copied out to column 25, Z, while the selection stays at its corner
		// (0,0).
		assertEquals("1",value(model,0,25));
		assertArrayEquals(new int[]{0,0},sheet.getSelectionLocation());
	}

	/** Replicate Left leaves the range where it was. */
	@Test
	public void replicateLeftKeepsTheRange(){
		model.setValueAt("x",0,2);
		click(sheet,0,2);
		sheet.replicateSelectionLeft();
		assertEquals("x",value(model,0,0));
		assertArrayEquals(new int[]{0,2},sheet.getSelectionLocation());
	}

	/** Delete clears a range dragged upward. */
	@Test
	public void deleteClearsARangeDraggedUpward(){
		// Dragging from A4 up to A1 still covers the four cells, so all four are cleared to "".
		drag(sheet,3,0,0,0);
		sheet.deleteSelected();
		for(int r=0;r<4;r++){
			assertEquals("",value(model,r,0));
		}
	}

	/** Replicate Right of a range dragged leftward copies it and returns. */
	@Test(timeout=10000)
	public void replicateRightOfARangeDraggedLeftward(){
		// Dragging from B1 left to A1 selects A1:B1 ("1", "x"). Replicating right puts those two
		// values in C1 and D1. The timeout fails the test if the call does not return.
		model.setValueAt("x",0,1);
		drag(sheet,0,1,0,0);
		sheet.replicateSelectionRight();
		assertEquals("1",value(model,0,2));
		assertEquals("x",value(model,0,3));
	}

	/** A range dragged upward reaches the system selection. */
	@Test
	public void rangeDraggedUpwardReachesTheSelection() throws Exception{
		Clipboard sel=Toolkit.getDefaultToolkit().getSystemSelection();
		// Skips the test on platforms that have no system selection.
		assumeTrue(sel != null);
		drag(sheet,3,0,0,0);
		// Each row of the dragged range becomes one line, ending in a newline.
		assertEquals("1\n2\n3\n4\n",sel.getData(DataFlavor.stringFlavor));
	}

	@Test
	public void bookmarkedRangeInFormula(){
		sheet.changeSelection(0,0,false,false);
		// The second call extends the selection from A1 to A4.
		sheet.changeSelection(3,0,false,true);
		assertEquals("Sheet1!A1:A4",panel.getSelectionRange());
		panel.addBookmark("General","Heights",panel.getSelectionRange());
		// times doubles 1..4 to 2, 4, 6, 8, which sum to 20. With A4 set to 5 the sum is 2+4+6+10
		// = 22.
		model.setValueAt("=sum(times(#Heights,2))",0,2);
		assertEquals(20.0,value(model,0,2));
		model.setValueAt("5",3,0);
		assertEquals(22.0,value(model,0,2));
	}

	@Test
	public void savedWorkbookOpensAgain() throws Exception{
		panel.addBookmark("General","Heights","Sheet1!A1:A4");
		model.setValueAt("=sum(#Heights)",0,2);
		panel.addSheet("Sheet2");
		MyrtleDOM dom=new MyrtleDOM();
		panel.writeTo(dom);
		File f=File.createTempFile("sl_spreadsheet",".xml");
		// The file is removed when the JVM exits.
		f.deleteOnExit();
		dom.writeXML(f);

		MyrtleDOM back=new MyrtleDOM();
		back.readXML(f);
		DefaultSpreadsheetPanel opened=new DefaultSpreadsheetPanel();
		opened.readFrom(back);
		assertEquals(2,opened.getSheetCount());
		assertEquals("Sheet1!A1:A4",opened.rangeOf("Heights"));
		DefaultSpreadsheetModel m=(DefaultSpreadsheetModel)opened.getSheet("Sheet1").getModel();
		assertEquals(100,m.getRowCount());
		assertEquals("=sum(A1:A4)",formula(m,0,1));
		assertEquals(10.0,value(m,0,2));
		// With A1 = 11, both B1 and C1 (through the bookmark) become 11+2+3+4 = 20, so formulas
		// and bookmarks are live after reading.
		m.setValueAt("11",0,0);
		assertEquals(20.0,value(m,0,1));
		assertEquals(20.0,value(m,0,2));
		// Two sheets were read back, so the next default title is Sheet3.
		assertEquals("Sheet3",opened.nextSheetTitle());
	}

	/** Unknown functions, wrong argument counts and unreadable references give NaN; a cycle ends. */
	@Test
	public void badFormulasGiveNaNAndCyclesEnd(){
		// In order: an unknown function, a wrong argument count, an unclosed parenthesis, an
		// unknown sheet and an unknown bookmark. Each must leave the string "NaN" in D1.
		String[] bad={"=nosuch(A1)","=random(1)","=sum(A1:A4","=sum(Nowhere!A1)","=sum(#none)"};
		for(int j=0;j<bad.length;j++){
			model.setValueAt(bad[j],0,3);
			assertEquals(bad[j],"NaN",value(model,0,3));
		}
		// A1 now depends on B1, which sums A1:A4, forming a cycle. The check is only that
		// evaluation returns and B1 still holds a Double.
		model.setValueAt("=sum(B1)",0,0);
		assertTrue(value(model,0,1) instanceof Double);
	}

	@Test
	public void shiftMovesRelativeReferencesOnly(){
		DefaultSpreadsheetFunction f=new DefaultSpreadsheetFunction(null);
		// Shifted by 2 rows and 1 column: $A1 keeps column A and moves to row 3, B$2 keeps row 2
		// and moves to column C, and Sheet2!C3 becomes D5. The bookmark #AB1 and the quoted "D4"
		// are left as they are.
		assertEquals("=sum($A3:C$2,Sheet2!D5,#AB1,\"D4\")",f.parseAndShiftIt("=sum($A1:B$2,Sheet2!C3,#AB1,\"D4\")",2,1));
		// B2 shifted by -5 in both directions stops at A1. getStringRepresentation then returns
		// this last shifted text.
		assertEquals("=sum(A1)",f.parseAndShiftIt("=sum(B2)",-5,-5));
		assertEquals("=sum(A1)",f.getStringRepresentation());
	}

	@Test
	public void columnNamesAndCellNames(){
		assertEquals("Z",DefaultSpreadsheetModel.integerToColname(25));
		assertEquals("AA",model.getColumnName(26));
		// integerToColname counts from 0 (25 is Z and 702 = 26 + 676 is AAA), while
		// colnameToInteger gives AA as 27.
		assertEquals("AAA",DefaultSpreadsheetModel.integerToColname(702));
		assertEquals(27,DefaultSpreadsheetModel.colnameToInteger("AA"));
		assertArrayEquals(new int[]{5,2},DefaultSpreadsheetModel.parseRowCol("B5"));
		// parseRowCol returns {row, column}, one-based, so B5 gives {5, 2}. Text that is not
		// column letters followed by a row number gives {-1, -1}.
		assertArrayEquals(new int[]{-1,-1},DefaultSpreadsheetModel.parseRowCol("5B"));
	}

	@Test
	public void resizeDialogNamesItsSheet(){
		boolean found=false;
		// getFrames also lists frames that are not visible, so a resize dialog built along with
		// the panel is found.
		Frame[] frames=Frame.getFrames();
		for(int j=0;j<frames.length;j++){
			found|=frames[j].getTitle().equals("Resize 'Sheet1'");
		}
		assertTrue(found);
	}
}
