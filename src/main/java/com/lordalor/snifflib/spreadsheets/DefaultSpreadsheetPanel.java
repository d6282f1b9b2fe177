package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.datatypes.Subscript;
import com.lordalor.snifflib.spreadsheets.database.MyrtlePrefs;
import com.lordalor.snifflib.spreadsheets.database.MyrtleStorage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A workbook: its sheets (DefaultSpreadsheetTable) as tabs, one clipboard shared by them, the undo
 * and redo history, the bookmarks (named ranges, kept in folders) and the reserved functions the
 * formulas call. The bar above the tabs shows the range last grabbed with the mouse and lists the
 * bookmarks: choosing one inserts #name into the cell being edited, or else selects its range.
 * Ctrl+R bookmarks the selection and Ctrl+F fills it.
 */
public class DefaultSpreadsheetPanel extends JPanel implements SpreadsheetPanel{

	private JTabbedPane tabs;
	private SharedSpreadsheetClipboard clipboard;
	private SpreadsheetUndoRedoManager undoManager;
	private LinkedHashMap bookmarks;
	private ReservedFunctionLibrary library;
	private MyrtlePrefs prefs;
	private int sheetCounter;
	private JLabel rangeLabel;
	private JComboBox bookmarkBox;
	/**
	 * Set while the panel itself fills or clears the combo box. A JComboBox fires an action event
	 * when an item is added to an empty list or the list is cleared, and that must not use a
	 * bookmark.
	 */
	private boolean listingBookmarks;

	/** A workbook with one empty sheet, Sheet1. */
	public DefaultSpreadsheetPanel(){
		super(new BorderLayout());
		prefs=new MyrtlePrefs();
		prefs.initialize();
		library=new ReservedFunctionLibrary();
		clipboard=new SharedSpreadsheetClipboard();
		undoManager=new SpreadsheetUndoRedoManager(this);
		bookmarks=new LinkedHashMap();
		tabs=new JTabbedPane();
		rangeLabel=new JLabel(" ");
		bookmarkBox=new JComboBox();
		// Caps the width so the horizontal Box does not stretch the combo box over the bar.
		bookmarkBox.setMaximumSize(new Dimension(300,bookmarkBox.getPreferredSize().height));
		bookmarkBox.setToolTipText("Bookmarks: inserts #name into the cell being edited, or else selects the range.");
		bookmarkBox.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					if(!listingBookmarks){
						useBookmark((BookmarkEntry)bookmarkBox.getSelectedItem());
					}
				}
			}
		);
		Box bar=Box.createHorizontalBox();
		bar.add(new JLabel(" Range: "));
		bar.add(rangeLabel);
		bar.add(Box.createHorizontalGlue());
		bar.add(new JLabel("Bookmarks: "));
		bar.add(bookmarkBox);
		add(bar,BorderLayout.NORTH);
		add(tabs,BorderLayout.CENTER);

		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_R,ActionEvent.CTRL_MASK),"Bookmark");
		getActionMap().put("Bookmark",new AbstractAction(){
			public void actionPerformed(ActionEvent ev){
				addSelectionBookmark();
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F,ActionEvent.CTRL_MASK),"Fill");
		getActionMap().put("Fill",new AbstractAction(){
			public void actionPerformed(ActionEvent ev){
				fillSelection();
			}
		});
		// The first sheet is not recorded for undo, so a new workbook starts with an empty
		// history.
		addSheetNoSideEffects(0,nextSheetTitle());
	}

	public MyrtlePrefs getPreferences(){
		return prefs;
	}

	public String getPreferenceValue(String name){
		return prefs.getConfigValue(name);
	}

	/** Calls the reserved function name (exactly as written, else in lower case) with args. */
	public Object evalFunction(String name, Object[] args, DefaultSpreadsheetPanel sheetpanel, DefaultSpreadsheetTable sheet){
		// The exact name wins, so a stored "Sum" comes before the built-in "sum"; "SUM" falls back
		// to "sum".
		ReservedFunction f=(ReservedFunction)library.get(name);
		if(f==null){
			f=(ReservedFunction)library.get(name.toLowerCase());
		}
		if(f==null){
			throw new RuntimeException("Unknown function "+name+".");
		}
		// A negative maximum allows any number of arguments: sum takes 1 or more, and random takes
		// exactly 0.
		if((args.length<f.getMinArgCount()) || ((f.getMaxArgCount()>=0) && (args.length>f.getMaxArgCount()))){
			throw new RuntimeException("Wrong number of arguments for "+name+".");
		}
		// The library holds one object per name, so the count is set again before each call.
		f.setArgCount(args.length);
		return f.evaluate(args,sheetpanel,sheet);
	}

	//------------------------------------------------------------ sheets

	/** A title Sheet1, Sheet2, ... not in use yet. */
	public String nextSheetTitle(){
		String out;
		do{
			// The counter only grows, and titles already in use are skipped: with Sheet2 open and
			// the counter at 1, this gives Sheet3.
			sheetCounter++;
			out="Sheet"+sheetCounter;
		}while(getSheet(out)!=null);
		return out;
	}

	/** Adds a new empty sheet as the last tab; undo removes it again. */
	public DefaultSpreadsheetTable addSheet(String title){
		// The index is taken before the insert; it is both the new tab's place and what undo
		// removes.
		int idx=tabs.getTabCount();
		DefaultSpreadsheetTable out=addSheetNoSideEffects(idx,title);
		addNewUndoEvent(new SpreadsheetTabbedSheetUndoEvent(SpreadsheetTabbedSheetUndoEvent.SHEET_ADDED,idx,title,""));
		tabs.setSelectedIndex(idx);
		return out;
	}

	/** Removes the sheet of tab idx; undo brings back an empty sheet of that title. */
	public void removeSheet(int idx){
		// The title is read before the tab goes. Only the title and index are recorded, not the
		// cells.
		String title=tabs.getTitleAt(idx);
		deleteSheetNoSideEffects(idx);
		addNewUndoEvent(new SpreadsheetTabbedSheetUndoEvent(SpreadsheetTabbedSheetUndoEvent.SHEET_REMOVED,idx,title,""));
	}

	/** Adds an empty sheet at tab tabIdx without recording it for undo. */
	public DefaultSpreadsheetTable addSheetNoSideEffects(int tabIdx, String title){
		DefaultSpreadsheetTable table=new DefaultSpreadsheetTable(this,title);
		// Every sheet gets the same clipboard, so a copy on one sheet can be pasted on another.
		table.setClipboardBuffer(clipboard);
		table.addRangeGrabListener(
			new RangeGrabListener(){
				public void rangeGrabAction(RangeGrabEvent ev){
					rangeGrabbed((DefaultSpreadsheetTable)ev.getSource(),ev.getRangeGrab());
				}
			}
		);
		JScrollPane sp=new JScrollPane(table);
		sp.setRowHeaderView(rowHeader(table));
		tabs.insertTab(title,null,sp,null,tabIdx);
		return table;
	}

	public void deleteSheetNoSideEffects(int tabIdx){
		tabs.remove(tabIdx);
	}

	public int getSheetCount(){
		return tabs.getTabCount();
	}

	public DefaultSpreadsheetTable getSheetAt(int tabIdx){
		// Relies on each tab being a JScrollPane whose view is the table, as addSheetNoSideEffects
		// builds it.
		return (DefaultSpreadsheetTable)((JScrollPane)tabs.getComponentAt(tabIdx)).getViewport().getView();
	}

	/** The sheet of that title, or null. */
	public DefaultSpreadsheetTable getSheet(String title){
		int idx=tabs.indexOfTab(title);
		return (idx==-1) ? null : getSheetAt(idx);
	}

	public String getCurrentSheetTitle(){
		int idx=tabs.getSelectedIndex();
		return (idx==-1) ? null : tabs.getTitleAt(idx);
	}

	public int getCurrentSheetIndex(){
		return tabs.getSelectedIndex();
	}

	public DefaultSpreadsheetTable getCurrentSheet(){
		int idx=tabs.getSelectedIndex();
		return (idx==-1) ? null : getSheetAt(idx);
	}

	public void goToSheet(String title){
		int idx=tabs.indexOfTab(title);
		if(idx!=-1){
			tabs.setSelectedIndex(idx);
		}
	}

	/** The row numbers beside a sheet. */
	private JList rowHeader(final DefaultSpreadsheetTable table){
		class RowNumbers extends AbstractListModel implements TableModelListener{
			public int getSize(){
				return table.getRowCount();
			}
			public Object getElementAt(int k){
				return table.getLabelForRow(k);
			}
			public void tableChanged(TableModelEvent ev){
				// The whole list is marked changed, with an open upper bound, so a change in row
				// count shows too.
				fireContentsChanged(this,0,Integer.MAX_VALUE);
			}
		}
		RowNumbers rows=new RowNumbers();
		table.getModel().addTableModelListener(rows);
		JList out=new JList(rows);
		// The row height is read once, when the header is built; it keeps the numbers level with
		// the rows.
		out.setFixedCellHeight(table.getRowHeight());
		out.setFixedCellWidth(50);
		out.setFocusable(false);
		out.setBackground(table.getTableHeader().getBackground());
		DefaultListCellRenderer r=new DefaultListCellRenderer();
		r.setHorizontalAlignment(SwingConstants.CENTER);
		out.setCellRenderer(r);
		return out;
	}

	/** Shows a grabbed range, and hands it to a sheet of another tab that is being edited. */
	private void rangeGrabbed(DefaultSpreadsheetTable src, String range){
		rangeLabel.setText(range);
		for(int k=0;k<getSheetCount();k++){
			DefaultSpreadsheetTable t=getSheetAt(k);
			// The sheet that made the grab is left out. Only sheets being edited take the range,
			// so a formula can refer to cells of another sheet.
			if((t!=src) && t.isEditing()){
				t.externalRangeGrabUpdate(range);
			}
		}
	}

	//------------------------------------------------------------ workbooks

	/**
	 * Replaces the workbook by the sheets, cells and bookmarks of st; the undo history starts
	 * afresh and the formulas are evaluated again once every sheet and bookmark is there.
	 */
	public void readFrom(MyrtleStorage st){
		// Removing tabs directly records nothing for undo.
		while(getSheetCount()>0){
			deleteSheetNoSideEffects(0);
		}
		removeAllBookmarks();
		// A fresh manager keeps undo from reaching into the workbook that was replaced.
		undoManager=new SpreadsheetUndoRedoManager(this);
		int n=st.getSheetCount();
		for(int j=0;j<n;j++){
			String title=st.getSheetLabel(j);
			addSheetNoSideEffects(j,title).resizeTableToSize(st.getRowCountForSheet(title),st.getColumnCountForSheet(title));
		}
		// Bookmarks are added before any cell is filled, so formulas naming #bookmarks or other
		// sheets find them when setSubMatrix evaluates them.
		Iterator iter=st.getAllBookmarks().values().iterator();
		while(iter.hasNext()){
			BookmarkFolder f=(BookmarkFolder)iter.next();
			for(int k=0;k<f.getMarkCount();k++){
				addBookmark(f.getLabel(),f.getMark(k).getBookmarkName(),f.getMark(k).getBookmarkLocation());
			}
		}
		for(int j=0;j<n;j++){
			String title=st.getSheetLabel(j);
			Vector ents=st.getAllEntries(title);
			SpreadsheetEntryMatrix m=new SpreadsheetEntryMatrix(new int[]{st.getRowCountForSheet(title),st.getColumnCountForSheet(title)});
			// Stored entries beyond the sheet's size are dropped, and missing ones leave the new
			// cells as they are.
			for(int k=0;(k<ents.size()) && (k<m.getN());k++){
				m.setEntryAt(k,(SpreadsheetEntry)ents.get(k));
			}
			((DefaultSpreadsheetModel)getSheetAt(j).getModel()).setSubMatrix(m,Subscript.spanningSet(m.Size));
		}
		// With no stored sheets the counter starts over, so the one new sheet is Sheet1.
		sheetCounter=(n==0) ? 0 : st.getPersistentSheetCounter();
		if(n==0){
			addSheetNoSideEffects(0,nextSheetTitle());
		}
		// At least one sheet exists here, so index 0 is valid.
		tabs.setSelectedIndex(0);
	}

	/** Writes the sheets (sizes, values and formulas) and the bookmarks of the workbook into st. */
	public void writeTo(MyrtleStorage st){
		// The storage is emptied first, so sheets and bookmarks deleted from the workbook do not
		// remain in it.
		st.removeAllSheets();
		st.removeAllBookmarks();
		for(int j=0;j<getSheetCount();j++){
			String title=tabs.getTitleAt(j);
			DefaultSpreadsheetModel mod=(DefaultSpreadsheetModel)getSheetAt(j).getModel();
			st.addSheet(title);
			st.setRowCountForSheet(title,mod.getRowCount());
			st.setColumnCountForSheet(title,mod.getColumnCount());
			for(int c=0;c<mod.getColumnCount();c++){
				for(int r=0;r<mod.getRowCount();r++){
					DefaultSpreadsheetEntry ent=(DefaultSpreadsheetEntry)mod.getValueAt(r,c);
					// A missing value or formula is written as "", which setEntryFunctionAt reads
					// back as no formula.
					st.setEntryValueAt(title,r,c,(ent.getValue()==null) ? "" : ent.getValue().toString());
					st.setEntryFunctionAt(title,r,c,(ent.getFunction()==null) ? "" : ent.getFunction().getStringRepresentation());
				}
			}
		}
		Iterator iter=bookmarks.values().iterator();
		while(iter.hasNext()){
			BookmarkFolder f=(BookmarkFolder)iter.next();
			st.addBookmarkFolder(f.getLabel());
			for(int k=0;k<f.getMarkCount();k++){
				st.addBookmark(f.getLabel(),f.getMark(k).getBookmarkName(),f.getMark(k).getBookmarkLocation());
			}
		}
		// Saving the counter lets titles made after a reload continue past the earlier ones.
		st.setPersistentSheetCounter(sheetCounter);
	}

	//------------------------------------------------------------ undo

	public void addNewUndoEvent(SpreadsheetUndoEvent ev){
		undoManager.addNewEvent(ev);
	}

	public void undo(){
		undoManager.undo();
	}

	public void redo(){
		undoManager.redo();
	}

	/** Sets the formula of a cell (null or empty for none) and evaluates it. */
	public void setEntryFunctionAt(String sheet, int r, int c, String fun){
		DefaultSpreadsheetEntry ent=(DefaultSpreadsheetEntry)getSheet(sheet).getModel().getValueAt(r,c);
		// Neither setter records an undo event. A blank formula only removes the formula and
		// leaves the value.
		if((fun==null) || (fun.trim().length()==0)){
			ent.setFunction(null);
		}else{
			DefaultSpreadsheetFunction f=new DefaultSpreadsheetFunction(ent);
			f.setStringRepresentation(fun);
			ent.setFunction(f);
			ent.actionPerformed(new SpreadsheetEntryEvent(ent,SpreadsheetEntryEvent.ENTRY_CHANGED));
		}
	}

	public void setEntryValueAt(String sheet, int r, int c, String val){
		((DefaultSpreadsheetEntry)getSheet(sheet).getModel().getValueAt(r,c)).setValue((val==null) ? "" : val);
	}

	//------------------------------------------------------------ bookmarks

	/** Adds a bookmark to the folder of that label, making the folder when it is new. */
	public void addBookmark(String folder, String name, String location){
		// Names are not checked for duplicates; rangeOf returns the first match in folder order.
		BookmarkFolder f=(BookmarkFolder)bookmarks.get(folder);
		if(f==null){
			f=new BookmarkFolder(folder);
			bookmarks.put(folder,f);
		}
		BookmarkEntry mark=new BookmarkEntry(name,location);
		f.addMarkToFolder(mark);
		listingBookmarks=true;
		bookmarkBox.addItem(mark);
		listingBookmarks=false;
	}

	/** Folder label to BookmarkFolder, in the order the folders were made. */
	public LinkedHashMap getAllBookmarks(){
		return bookmarks;
	}

	public void removeAllBookmarks(){
		bookmarks.clear();
		listingBookmarks=true;
		bookmarkBox.removeAllItems();
		listingBookmarks=false;
	}

	/** The location (Sheet!A1:B4) of the bookmark of that name, or null. */
	public String rangeOf(String bookmark){
		Iterator iter=bookmarks.values().iterator();
		while(iter.hasNext()){
			BookmarkFolder f=(BookmarkFolder)iter.next();
			for(int j=0;j<f.getMarkCount();j++){
				if(f.getMark(j).getBookmarkName().equals(bookmark)){
					return f.getMark(j).getBookmarkLocation();
				}
			}
		}
		return null;
	}

	private void useBookmark(BookmarkEntry mark){
		DefaultSpreadsheetTable t=getCurrentSheet();
		// Mark is null when the combo box has been emptied.
		if((mark==null) || (t==null)){
			return;
		}
		// While a cell is being edited, the bookmark goes into its text as a reference instead of
		// moving the selection.
		if(t.isEditing()){
			t.externalRangeBookmarkUpdate("#"+mark.getBookmarkName());
		}else{
			t.goToEntry(mark.getBookmarkLocation());
		}
	}

	/** The selected block of the current sheet as Sheet!A1:B4, or null when nothing is selected. */
	public String getSelectionRange(){
		DefaultSpreadsheetTable t=getCurrentSheet();
		if((t==null) || (t.getSelectedRow()==-1) || (t.getSelectedColumn()==-1)){
			return null;
		}
		// getSelectedRow and getSelectedColumn give the first selected index and these give the
		// last, so rows 0..3 and columns 0..1 read "Sheet1!A1:B4". Scattered selections become
		// their bounding block.
		int r1=t.getSelectionModel().getMaxSelectionIndex();
		int c1=t.getColumnModel().getSelectionModel().getMaxSelectionIndex();
		return t.getTitle()+"!"+DefaultSpreadsheetModel.integerToColname(t.getSelectedColumn())+(t.getSelectedRow()+1)
			+":"+DefaultSpreadsheetModel.integerToColname(c1)+(r1+1);
	}

	/** Asks for a name and bookmarks the selection under it in the folder General. */
	public void addSelectionBookmark(){
		String range=getSelectionRange();
		if(range==null){
			JOptionPane.showMessageDialog(this,"Select a range to bookmark first.");
			return;
		}
		String name=JOptionPane.showInputDialog(this,"Name of the bookmark for "+range+":");
		// A cancelled dialog (null) or a blank name adds nothing.
		if((name!=null) && (name.trim().length()>0)){
			addBookmark("General",name.trim(),range);
		}
	}

	//------------------------------------------------------------ menu actions

	/** Asks for a start and a stop value and fills the selection evenly between them. */
	public void fillSelection(){
		String range=getSelectionRange();
		if(range==null){
			return;
		}
		JTextField start=new JTextField("0");
		JTextField stop=new JTextField("1");
		JPanel p=new JPanel(new GridLayout(2,2));
		p.add(new JLabel("Start value:"));
		p.add(start);
		p.add(new JLabel("Stop value:"));
		p.add(stop);
		if(JOptionPane.showConfirmDialog(this,p,"Fill "+range,JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION){
			getCurrentSheet().fillRange(range,start.getText(),stop.getText());
		}
	}

	/**
	 * Asks how to sort the selection: its rows by the values of a column (a letter) or its
	 * columns by the values of a row (a number), ascending or not, with or without a header.
	 */
	public void sortRange(){
		String range=getSelectionRange();
		if(range==null){
			return;
		}
		DefaultSpreadsheetTable t=getCurrentSheet();
		JRadioButton byRows=new JRadioButton("Sort rows by column",true);
		JRadioButton byColumns=new JRadioButton("Sort columns by row");
		javax.swing.ButtonGroup g=new javax.swing.ButtonGroup();
		g.add(byRows);
		g.add(byColumns);
		// The key starts as the letter of the first selected column.
		JTextField key=new JTextField(DefaultSpreadsheetModel.integerToColname(t.getSelectedColumn()));
		JCheckBox ascending=new JCheckBox("Ascending",true);
		JCheckBox header=new JCheckBox("First row (column) is a header");
		JPanel p=new JPanel(new GridLayout(5,1));
		p.add(byRows);
		p.add(byColumns);
		p.add(key);
		p.add(ascending);
		p.add(header);
		if(JOptionPane.showConfirmDialog(this,p,"Sort "+range,JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION){
			return;
		}
		SortingCriterion crit=new SortingCriterion();
		crit.setGenericHeader(key.getText().trim());
		crit.setAscending(Boolean.valueOf(ascending.isSelected()));
		crit.setIgnoreCase(Boolean.FALSE);
		Vector criteria=new Vector();
		criteria.add(crit);
		if(byRows.isSelected()){
			t.sortRows(range,criteria,header.isSelected());
		}else{
			t.sortColumns(range,criteria,header.isSelected());
		}
	}

	public void intersect(){
		setOperation("Intersection",0);
	}

	public void union(){
		setOperation("Union",1);
	}

	public void setdiff(){
		setOperation("Set Difference",2);
	}

	public void setMask(){
		setOperation("Mask",3);
	}

	public void setMaskRows(){
		setOperation("Mask Rows",4);
	}

	public void setMaskColumns(){
		setOperation("Mask Columns",5);
	}

	/**
	 * Asks for Set A, Set B (ranges or #bookmarks) and an output cell and writes the result there
	 * as values: the distinct non-empty values of A also in B (0), of A or B (1), of A not in B
	 * (2) as a column; the elements (3), rows (4) or columns (5) of A where B is 1.
	 */
	private void setOperation(String title, int kind){
		DefaultSpreadsheetTable t=getCurrentSheet();
		String sel=getSelectionRange();
		JTextField a=new JTextField((sel==null) ? "" : sel);
		JTextField b=new JTextField();
		JTextField out=new JTextField();
		JPanel p=new JPanel(new GridLayout(3,2));
		p.add(new JLabel("Set A (range or #bookmark):"));
		p.add(a);
		p.add(new JLabel("Set B (range or #bookmark):"));
		p.add(b);
		p.add(new JLabel("Output cell:"));
		p.add(out);
		if(JOptionPane.showConfirmDialog(this,p,title,JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION){
			return;
		}
		SpreadsheetEntryMatrix A=matrixOf(t,a.getText());
		SpreadsheetEntryMatrix B=matrixOf(t,b.getText());
		// A "Sheet!" prefix is dropped, and the result always goes to the current sheet. Without
		// '!', indexOf gives -1 and the whole text is read.
		int[] at=DefaultSpreadsheetModel.parseRowCol(out.getText().substring(out.getText().indexOf('!')+1));
		// matrixOf gives null for text that names no range or bookmark.
		if((A==null) || (B==null) || (at[0]==-1) || (at[1]==-1)){
			JOptionPane.showMessageDialog(this,"Give two ranges and an output cell.",title,JOptionPane.ERROR_MESSAGE);
			return;
		}
		SpreadsheetEntryMatrix res=null;
		if(kind<3){
			Vector va=distinctValues(A), vb=distinctValues(B), vals=new Vector();
			for(int k=0;k<va.size();k++){
				// Kind 0 keeps values of A found in B, kind 2 those not found, and kind 1 keeps
				// all of A; then kind 1 appends B's values not seen yet.
				if((kind==1) || ((kind==0)==vb.contains(va.get(k)))){
					vals.add(va.get(k));
				}
			}
			for(int k=0;(kind==1) && (k<vb.size());k++){
				if(!vals.contains(vb.get(k))){
					vals.add(vb.get(k));
				}
			}
			res=column(vals);
		}else if((kind==3) && (A.Size[0]==B.Size[0]) && (A.Size[1]==B.Size[1])){
			Vector vals=new Vector();
			for(int k=0;k<A.getN();k++){
				if(isOne(B.getEntryAt(k))){
					vals.add(A.getEntryAt(k).getValue());
				}
			}
			res=column(vals);
		}else if(((kind==4) && (B.Size[1]==1) && (A.Size[0]==B.Size[0])) || ((kind==5) && (B.Size[0]==1) && (A.Size[1]==B.Size[1]))){
			int d=(kind==4) ? 0 : 1;
			Vector keep=new Vector();
			for(int k=0;k<B.getN();k++){
				if(isOne(B.getEntryAt(k))){
					keep.add(Integer.valueOf(k));
				}
			}
			// For A 4x3 and a row mask of 1,0,1,0, the result is 2x3 and holds rows 0 and 2.
			int[] size=new int[]{A.Size[0],A.Size[1]};
			size[d]=keep.size();
			res=new SpreadsheetEntryMatrix(size);
			for(int j=0;j<keep.size();j++){
				for(int i=0;i<A.Size[1-d];i++){
					int[] from=new int[2], to=new int[2];
					from[d]=((Integer)keep.get(j)).intValue();
					to[d]=j;
					from[1-d]=i;
					to[1-d]=i;
					((DefaultSpreadsheetEntry)res.getEntryAt(res.subIntoIndex(to))).setValue(A.getEntryAt(A.subIntoIndex(from)).getValue());
				}
			}
		}else{
			JOptionPane.showMessageDialog(this,"The sizes of Set A and Set B do not fit "+title+".",title,JOptionPane.ERROR_MESSAGE);
			return;
		}
		// res is set on every branch that reaches here.
		if(res.getN()==0){
			JOptionPane.showMessageDialog(this,"The result is empty.",title,JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// at is 1-based and the paste wants 0-based indices.
		t.pasteMatrixValuesAt(res,at[0]-1,at[1]-1);
	}

	private static SpreadsheetEntryMatrix matrixOf(DefaultSpreadsheetTable t, String text){
		String s=text.trim();
		return s.startsWith("#") ? t.getSpreadsheetEntryMatrixForMark(s.substring(1)) : t.getSpreadsheetEntryMatrixForRange(s);
	}

	private static Vector distinctValues(SpreadsheetEntryMatrix m){
		Vector out=new Vector();
		for(int k=0;k<m.getN();k++){
			Object v=m.getEntryAt(k).getValue();
			// Values are compared as text, so "1" and "1.0" count as two values; empty cells are
			// skipped.
			String s=(v==null) ? "" : v.toString();
			if((s.length()>0) && !out.contains(s)){
				out.add(s);
			}
		}
		return out;
	}

	private static boolean isOne(SpreadsheetEntry e){
		// Only exactly 1.0 selects; any other number, or NaN, leaves the cell out.
		return DefaultSpreadsheetFunction.toDouble(e.getValue())==1.0;
	}

	private static SpreadsheetEntryMatrix column(Vector vals){
		SpreadsheetEntryMatrix out=new SpreadsheetEntryMatrix(new int[]{vals.size(),1});
		for(int k=0;k<vals.size();k++){
			((DefaultSpreadsheetEntry)out.getEntryAt(k)).setValue(vals.get(k));
		}
		return out;
	}
}
