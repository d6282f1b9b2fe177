package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;
import com.lordalor.snifflib.spreadsheets.database.MyrtlePrefs;
import com.lordalor.snifflib.spreadsheets.database.SpreadsheetPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.Reader;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/** A DefaultSpreadsheetTable is a modification of the JTable.
*
* 
*/
public class DefaultSpreadsheetTable extends SpreadsheetTable
implements MyrtleTableAPI{

	/**
	 * Time in milliseconds at which activeRow/activeCol became the active cell, or -1 when no cell
	 * is active; mouseReleased compares a second click on the same cell against the
	 * "activecelltime" preference to decide whether to start editing.
	 */
	private long activeStartTime = -1L;
	/**
	 * Set when a timed second click opens the editor. The next press while editing is ignored once
	 * if it comes within "activecelltime" ms of this, so the click that opened the editor is not
	 * also taken as a range grab; the field then goes back to -1, and with -1 the elapsed time is
	 * huge so no later press is ignored.
	 */
	private long embargoStartTime = -1L;
	/**
	 * Gates the undo events recorded by pasteMatrixValuesAt and pasteMatrixAt only;
	 * cutSelectedToClipboard and fillRange record their undo events whatever this holds.
	 */
	private boolean allow_undo=true;

	/**
	 * Width in pixels given to each column present at construction; columns added later by a
	 * resize do not get this width.
	 */
	private int preferredColumnWidth;
	/**
	 * Row and column of the cell chosen by the last single-cell click release, or -1 for none.
	 * editingStopped also sets them to the cell just below the one edited, so a quick click there
	 * starts editing it.
	 */
	private int activeRow=-1;
	private int activeCol=-1;

        /**
         * Name of the preference set passed to every preference lookup; changing it affects colors
         * and fonts only once applyPreferences runs, except the cell foreground, which
         * prepareRenderer reads on every render.
         */
        private String currentPrefs="default";

	/**
	 * One renderer and one editor serve every cell, as getCellRenderer and getCellEditor show. The
	 * editor is also cast to JTextField and to Component throughout, so whatever class is put here
	 * must be both.
	 */
	private TableCellRenderer myRenderer;
	private TableCellEditor myEditor;
	/**
	 * Right-click menu built in the constructor; SpreadsheetMouseAdapter shows it at the press
	 * point.
	 */
	private JPopupMenu copyPopupMenu;
	/**The clipboard*/
	private SharedSpreadsheetClipboard clipboard;
	/**List of RangeGrabListener objects that are listening to this table*/
	private Vector rangeGrabListeners;
	/**Saved copy start row/col and stop row/col*/
	private int storedCopyStartRow, storedCopyStartCol;
	/**
	 * Corners of the range at the moment of the last copy or cut, stored before the range fields
	 * are ordered, so the drag direction survives. pasteMatrixAt subtracts them from the paste
	 * position to get the row and column shift applied to formula references.
	 */
	private int storedCopyStopRow, storedCopyStopCol;

	/**
	 * Set by a header press while a cell is being edited, together with the editor text and the
	 * edited cell below, so that the header release can reopen the same cell and put the
	 * unfinished text back.
	 */
	private boolean resetEdit;
	private String saveEdit;
	private int saveEditRow;
	private int saveEditColumn;

	/**
	 * Row whose cell values serve as column labels, or -1 to use the header names; RowLabelColumn
	 * does the same for row labels, with -1 meaning 1-based row numbers.
	 */
	private int ColumnLabelRow;
	private int RowLabelColumn;
	/**For finding the range grabbed*/
	private int rangeStartRow, rangeStopRow, rangeStartCol, rangeStopCol;
	/**
	 * Offset and length of the range text last spliced into the editor. The next grab removes
	 * those characters before inserting its own, so dragging replaces the reference instead of
	 * appending copies; a typed key sets the length back to 0 so typed text is never removed.
	 */
	private int rangeCaretPosition, rangeLength;
	/**
	 * Counts presses on cells while editing; a press when not editing resets it to 0.
	 */
	private int rangePressCount;
	/**
	 * True from the first drag event until the following release, which then publishes the final
	 * range and copies it to the system selection instead of running the click-timing logic.
	 */
	private boolean rangeDragged;
	private DefaultSpreadsheetPanel parentPanel;
	/**
	 * The header's own motion listeners, detached in the constructor. They are only fed
	 * right-button drags, so column resizing needs the right button while a left drag selects
	 * whole columns.
	 */
	private MouseMotionListener[] mmls;
	/**
	 * True between a header press and its release; mouseExited keeps the drag cursor while it is
	 * set, and mouseDragged only extends the column selection while it is set.
	 */
	private boolean isColumnDragged;
	private JTableHeader tableHeader;
	/**
	 * Sheet name used to tag undo events and shown in the resize dialog's window title.
	 */
	private String title;


	/**Maintain a history of recently edited cells*/
	private LinkedList cellEditHistory;


	/**Whether alternate rows are drawn in the alternate row color*/
	private boolean alternatingRowColors;

	/**The alternate row color*/
	private Color altRowColor;
	/**
	 * Background for unselected rows that do not get altRowColor; filled from preferences in
	 * applyPreferences and used by prepareRenderer.
	 */
	private Color mainRowColor;

	/**
	 * One dialog per table, built in the constructor and reused by every resizeTable call.
	 */
	private ResizeDialog resizeDialog;

	/**Create default table.
	@param com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel parpan Reference to containing panel.
	@param String nam The table name/label.
	*/
	public DefaultSpreadsheetTable(DefaultSpreadsheetPanel parpan, String nam){
		super();
		// Columns stay in model order because the range code uses view column indexes directly as
		// model indexes, and header drags are taken over for column selection.
		getTableHeader().setReorderingAllowed(false);
		this.title=nam;
		// The title is assigned first because the dialog's constructor reads getTitle() for its
		// window title; it is read only once, so later setTitle calls do not change the dialog.
		this.resizeDialog = new ResizeDialog();
		this.resizeDialog.addCancelListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					resizeDialog.setVisible(false);
				}	
			}
		);

		this.resizeDialog.addOkListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					resizeDialog.setVisible(false);
					// The spinners hold the wanted total row and column counts; resizeTable has
					// already set their minimums to the extent of the non-empty cells.
					int max_row = resizeDialog.getRowValue();
					int max_col = resizeDialog.getColumnValue();


					// Same steps as resizeTableToSize: build an empty matrix of the new size, copy
					// the block both sizes share from the top-left, swap it in as the backing
					// matrix, then add or remove columns in the column model to match. Example:
					// 100x26 to 50x30 copies rows 0-49 and columns 0-25, then adds columns 26-29.
					DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();
					int cur_row = mod.getRowCount();
					int cur_col = mod.getColumnCount();

					SpreadsheetEntryMatrix data = new SpreadsheetEntryMatrix(DefaultSpreadsheetTable.this, parentPanel, new int[]{max_row, max_col});
					
					Subscript[] subs = Subscript.spanningSet(new int[]{cur_row, cur_col});

					if(cur_row < max_row){
						subs[0].setStop(cur_row-1);
					}else{
						subs[0].setStop(max_row-1);
					}
					if(cur_col < max_col){
						subs[1].setStop(cur_col-1);
					}else{
						subs[1].setStop(max_col-1);
					}

					// The model is held quiet while its data is swapped, and the caller's earlier
					// quiet setting is put back at the very end.
					boolean preq = mod.isQuiet();
					mod.setQuiet(true);
					SpreadsheetEntryMatrix clip = mod.getSubMatrix(subs);
					Subscript[] subs2 = Subscript.spanningSet(data.Size);
					subs2[0].setStop(subs[0].getStop());
					subs2[1].setStop(subs[1].getStop());
					data.setSubMatrix(clip, subs2);
					mod.setBackingMatrix(data);

					DefaultTableColumnModel cmod = (DefaultTableColumnModel)getColumnModel();
					// Columns are removed from the highest index down so each getColumn(k) still
					// names an existing column; when max_col is not below the current count this
					// loop does nothing.
					for(int k=getColumnCount()-1; k>=max_col; k-- ){
						cmod.removeColumn(cmod.getColumn(k));
					}
					// Each new column is tied to model index k and headed with the name
					// integerToColname gives for k, so view and model indexes stay equal.
					for(int k=getColumnCount(); k<max_col; k ++){
						TableColumn tc = new TableColumn(k);
						tc.setHeaderValue(DefaultSpreadsheetModel.integerToColname(k));
						cmod.addColumn(tc);
					}

					mod.fireTableDataChanged();
					revalidate();
					mod.setQuiet(preq);

				}	
			}
		);
		
		// With -1 in both, getLabelForColumn uses header names and getLabelForRow uses 1-based row
		// numbers.
		ColumnLabelRow = -1;
		RowLabelColumn = -1;

		this.preferredColumnWidth = 125;

		this.alternatingRowColors = false;

		// History of edited cell names such as "B7", oldest first, without duplicates or "A1", cut
		// to 10 entries in editingStopped and offered by goToEntry.
		this.cellEditHistory = new LinkedList();

		this.parentPanel = parpan;		
		// The model needs this table and the panel, so it is created only after parentPanel is
		// set; everything below that reads getModel() relies on it.
		DefaultSpreadsheetModel mod = new DefaultSpreadsheetModel(this, this.parentPanel);
		this.setModel(mod);
		this.isColumnDragged = false;

		this.addKeyListener(
			new KeyAdapter(){
				public void keyPressed(KeyEvent evt){
				}
			}
		);
			
			
			
		// Header mouse handling: a press selects the whole column under the pointer, a left drag
		// extends that selection over the columns passed, and a right drag is forwarded to the
		// header's original motion listeners so it resizes columns. Cursors show which mode is
		// active.
		MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseEntered(MouseEvent me) {
				Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
				tableHeader.setCursor(handCursor);
			}
	
		public void mouseExited(MouseEvent me) {
				if(!isColumnDragged){
					Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
					tableHeader.setCursor(normalCursor);
					setCursor(normalCursor);
				}
	
			}


		public void mouseClicked(MouseEvent e){
		}
	
		// For a right drag each saved header listener is given the event after the cursor is set;
		// the west cursor is shown while the header reports a column being resized.
		public void mouseDragged(MouseEvent e){
			if(SwingUtilities.isRightMouseButton(e)){
				for(int j=0; j< mmls.length; j++){
					if(tableHeader.getResizingColumn() != null){
						Cursor normalCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
						tableHeader.setCursor(normalCursor);
						setCursor(normalCursor);
					}else{
						Cursor normalCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
						tableHeader.setCursor(normalCursor);
						setCursor(normalCursor);
					}
					mmls[j].mouseDragged(e);
				}
			}else{
				Cursor normalCursor = new Cursor(Cursor.HAND_CURSOR);
				tableHeader.setCursor(normalCursor);
				setCursor(normalCursor);
				// columnAtPoint gives -1 outside any column, which is skipped so the selection is
				// never extended to an invalid index.
				if(isColumnDragged){
					int dcol = tableHeader.columnAtPoint(e.getPoint());	
					if(dcol != -1){
						addSheetColumnSelection(tableHeader.columnAtPoint(e.getPoint()));
					}
				}
			}

		}

	
		// Pressing the header ends a running edit, so the editor text and cell are saved here for
		// mouseReleased to restore.
		public void mousePressed(MouseEvent e) {
			if(isEditing()){
				resetEdit = true;
				saveEdit = ((JTextField)myEditor).getText();
				saveEditRow = getSelectedRow();
				saveEditColumn = getSelectedColumn();
			}
			if(SwingUtilities.isRightMouseButton(e)){
				if(tableHeader.getResizingColumn() != null){
					Cursor normalCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
					tableHeader.setCursor(normalCursor);
				}else{
					Cursor normalCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
					tableHeader.setCursor(normalCursor);
				}
			}else{
				Cursor normalCursor = new Cursor(Cursor.HAND_CURSOR);
				tableHeader.setCursor(normalCursor);
			}
			// Every header press starts a new column selection; startSheetColumnSelection ignores
			// a negative column, as returned when the press lands past the last column.
			isColumnDragged = true;
			startSheetColumnSelection(tableHeader.columnAtPoint(e.getPoint()));
		}
	
		public void mouseReleased(MouseEvent e){
			// Restore order matters: the saved cell is reselected, editing restarts on it, and
			// only then the saved text is put back, so it replaces whatever the editor shows once
			// editing starts.
			if(resetEdit){
				setColumnSelectionInterval(saveEditColumn, saveEditColumn);
				setRowSelectionInterval(saveEditRow, saveEditRow);
				editEntry();
				((JTextField)myEditor).setText(saveEdit);
				resetEdit = false;
			}
			Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			setCursor(normalCursor);
			normalCursor = new Cursor(Cursor.HAND_CURSOR);
			tableHeader.setCursor(normalCursor);
			isColumnDragged = false;
		}
		};

		this.tableHeader = this.getTableHeader();
		// The header's default motion listeners are detached so a left drag no longer resizes
		// columns; they are kept in mmls and replayed only for right drags.
		this.mmls = tableHeader.getMouseMotionListeners();
		for(int k=0; k<this.mmls.length; k++){
			tableHeader.removeMouseMotionListener(this.mmls[k]);
		}
		tableHeader.addMouseListener(mouseListener);
		tableHeader.addMouseMotionListener(mouseListener);

		this.tableHeader.getParent();

		this.rangeGrabListeners = new Vector();
		this.rangeCaretPosition = 0;
		this.rangeLength = 0;

		JMenuItem menuItem=null;

		this.copyPopupMenu = new JPopupMenu();
		rangeDragged = false;


		//--------------------------------------------------
		this.getInputMap().setParent(parentPanel.getInputMap());
		// The panel's actions are looked up after the table's own, and the table UI's standard
		// actions (Enter, arrows, Escape) after the panel's.
		parentPanel.getActionMap().setParent(this.getActionMap().getParent());
		// Order matters: the panel map takes the table's UI map as its parent before the table's
		// parent is replaced, since after this line getParent() returns the panel map and the UI
		// map would no longer be reachable.
		this.getActionMap().setParent(parentPanel.getActionMap());
		// Escape cancels through the editor, so its edit ends; the UI's action only removes it.
		this.getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				myEditor.cancelCellEditing();
			}
		});

		// Each shortcut below is registered twice: the key stroke maps to a name in the input map
		// and the name maps to an action in the action map. Keys not bound here fall through to
		// the panel's maps through the parent chain.
		KeyStroke kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK);
		String actionKey = "Goto Entry";
		this.getInputMap().put(kstroke, actionKey);
		AbstractAction Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				goToEntry();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK);
		actionKey = "Edit Entry";
		this.getInputMap().put(kstroke, actionKey);
		 Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				editEntry();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
		actionKey = "Copy";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				copySelectedToClipboard();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
		actionKey = "Cut";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				cutSelectedToClipboard();
			}
		};
		this.getActionMap().put(actionKey, Action);

		// Both the Delete key and Ctrl+D run cutSelectedToClipboard, so they also fill the
		// internal and system clipboards and record an undo event; the popup menu's Delete item
		// runs deleteSelected instead.
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		actionKey = "CutDelete";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				cutSelectedToClipboard();
			}
		};
		this.getActionMap().put(actionKey, Action);

		// Ctrl+V goes through pasteClipboard, which pastes at the top-left corner of the current
		// range whichever way it was dragged.
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
		actionKey = "Paste";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				pasteClipboard();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK);
		actionKey = "Paste Transpose";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				pasteClipboardTranspose();
			}
		};
		this.getActionMap().put(actionKey, Action);


		// The directional pastes use rangeStartRow and rangeStartCol as they stand, which is the
		// cell where the press landed rather than the top-left corner.
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
		actionKey = "Paste Down";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				pasteClipboardDownAt(rangeStartRow, rangeStartCol);
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
		actionKey = "Paste Left";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				pasteClipboardLeft();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
		actionKey = "Paste Right";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				pasteClipboardRight();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
		actionKey = "Paste Up";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				pasteClipboardUp();
			}
		};
		this.getActionMap().put(actionKey, Action);


		// Undo and redo are kept by the parent panel; this table only adds events to it and
		// forwards these calls.
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK);
		actionKey = "Undo";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				undo();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
		actionKey = "Redo";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				redo();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK);
		actionKey = "Shift Down";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				shiftSelectedDown();
			}
		};
		this.getActionMap().put(actionKey, Action);

		// Shift commands cut the selection and paste it one cell over; see shiftSelectedLeft for
		// the steps.
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_9, ActionEvent.CTRL_MASK);
		actionKey = "Shift Left";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				shiftSelectedLeft();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_0, ActionEvent.CTRL_MASK);
		actionKey = "Shift Right";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				shiftSelectedRight();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK);
		actionKey = "Shift Up";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				shiftSelectedUp();
			}
		};
		this.getActionMap().put(actionKey, Action);

		
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK);
		actionKey = "Select All";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				selectAll();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK);
		actionKey = "Delete";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				cutSelectedToClipboard();
			}
		};
		this.getActionMap().put(actionKey, Action);


		// Ctrl plus an arrow stamps whole copies of the range toward that edge; see the
		// replicateSelection methods.
		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, ActionEvent.CTRL_MASK);
		actionKey = "Replicate Down";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				replicateSelectionDown();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, ActionEvent.CTRL_MASK);
		actionKey = "Replicate Up";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				replicateSelectionUp();
			}
		};
		this.getActionMap().put(actionKey, Action);

		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK);
		actionKey = "Replicate Left";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				replicateSelectionLeft();
			}
		};
		this.getActionMap().put(actionKey, Action);


		kstroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK);
		actionKey = "Replicate Right";
		this.getInputMap().put(kstroke, actionKey);
		Action = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				replicateSelectionRight();
			}
		};
		this.getActionMap().put(actionKey, Action);

		//------------------------------------------------
		menuItem = new JMenuItem("Bookmark            Ctrl+R");
		// Menu texts carry their shortcut after padding spaces; the monospaced font set on the
		// items near the end of the constructor lines those shortcuts up in a column.
		menuItem.setToolTipText("<html>Store the selected cell range as a named reference.<br>Use a hashtag reference to the bookmark in formulas<br> and procedures.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.addSelectionBookmark();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();

		menuItem = new JMenuItem("Fill                Ctrl+F");
		menuItem.setToolTipText("<html>Fill range with values equally spaced between<br>specified starting and stopping points.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.fillSelection();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);



		menuItem = new JMenuItem("Sort Range          ");
		menuItem.setToolTipText("<html>Sort rows or columns of range.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.sortRange();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		// The set operations are grouped under one submenu; each item only calls the matching
		// method on the parent panel.
		JMenu submenu = new JMenu("Set Operation");

		menuItem = new JMenuItem("Intersection...");
		menuItem.setToolTipText("<html>Gathers only the common elements of Set A and Set B.<br>Values not exactly equal are considered distinct.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.intersect();
				}
			}
		);
		submenu.add(menuItem);


		menuItem = new JMenuItem("Union...");
		menuItem.setToolTipText("<html>Gathers the unique elements of Set A and Set B.<br>Values not exactly equal are considered distinct.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.union();
				}
			}
		);
		submenu.add(menuItem);

		menuItem = new JMenuItem("Set Difference...");
		menuItem.setToolTipText("<html>Gathers the elements of Set A not contained within Set B.<br>Values must be exactly equal to be excluded.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.setdiff();
				}
			}
		);
		submenu.add(menuItem);

		menuItem = new JMenuItem("Mask...");
		menuItem.setToolTipText("<html>Gathers the elements of Set A where Set B is 1 (true).<br>Number of rows and columns in each set must match.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.setMask();
				}
			}
		);
		submenu.add(menuItem);


		menuItem = new JMenuItem("Mask Rows...");
		menuItem.setToolTipText("<html>Gathers the rows of Set A where Set B is 1 (true).<br>Set B must have exactly 1 columm.<br>Number of rows in each set must match.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.setMaskRows();
				}
			}
		);
		submenu.add(menuItem);

		menuItem = new JMenuItem("Mask Columns...");
		menuItem.setToolTipText("<html>Gathers the columns of Set A where Set B is 1 (true).<br>Set B must have exactly 1 row.<br>Number of columns in each set must match.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					parentPanel.setMaskColumns();
				}
			}
		);
		submenu.add(menuItem);





		this.copyPopupMenu.add(submenu);
		//-----------------------

		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Redo                Shift+Ctrl+Z");
		menuItem.setToolTipText("<html>Redo last change to project.<br>Not all changes can be undone/redone.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					redo();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Undo                Ctrl+Z");
		menuItem.setToolTipText("<html>Undo last change to project.<br>Not all changes can be undone/redone.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					undo();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();
		// Shrinks or grows the table to just cover the non-empty cells without asking; the next
		// item asks for the size through the dialog.
		menuItem = new JMenuItem("Resize Table To Contents");
		menuItem.setToolTipText("Set size based on maximum non-empty row and column.");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					resizeTableToContents();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Resize Table...");
		menuItem.setToolTipText("Explicitly specify the number of rows and columns.");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					resizeTable();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);



		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Goto Entry...       Alt+Q");
		menuItem.setToolTipText("Center the view on the specified cell or range.");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					goToEntry();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Edit Entry...       Alt+A");
		menuItem.setToolTipText("Enter edit mode on the specified cell.");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					editEntry();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Cut                 Ctrl+X");
		menuItem.setToolTipText("<html>Copy and remove the selected range.<br>On some systems, this will additionally copy the<br>range to the system's shared clipboard.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					cutSelectedToClipboard();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Copy                Ctrl+C");
		menuItem.setToolTipText("<html>Copy the selected range.<br>On some systems, this will additionally copy the<br>range to the system's shared clipboard.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					copySelectedToClipboard();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);


		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Shift Left          Ctrl+9");
		menuItem.setToolTipText("<html>Cut and paste selected range one column to the left.<br>On some systems, this will additionally copy the<br>range to the system's shared clipboard.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					shiftSelectedLeft();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Shift Right         Ctrl+0");
		menuItem.setToolTipText("<html>Cut and paste selected range one column to the right.<br>On some systems, this will additionally copy the<br>range to the system's shared clipboard.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					shiftSelectedRight();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		
		menuItem = new JMenuItem("Shift Up            Ctrl+I");
		menuItem.setToolTipText("<html>Cut and paste selected range one row above.<br>On some systems, this will additionally copy the<br>range to the system's shared clipboard.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					shiftSelectedUp();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);


		menuItem = new JMenuItem("Shift Down          Ctrl+K");
		menuItem.setToolTipText("<html>Cut and paste selected range one row below.<br>On some systems, this will additionally copy the<br>range to the system's shared clipboard.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					shiftSelectedDown();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Paste               Ctrl+V");
		menuItem.setToolTipText("<html>Paste clipboard here.<br>On some systems, this can paste the system's shared<br>clipboard (e.g. middle mouse paste).</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					// The menu Paste uses the raw range start, while Ctrl+V uses the top-left
					// corner; for a range dragged upward or leftward the two paste at different
					// cells.
					pasteClipboardAt(rangeStartRow, rangeStartCol);
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Paste Transpose     Alt+Ctrl+V");
		menuItem.setToolTipText("<html>Paste traspose (rows/columns exchanged) here.<br>On some systems, this can paste the system's shared<br>clipboard (e.g. middle mouse paste).</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					pasteClipboardTranspose();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Select All          Ctrl+A");
		menuItem.setToolTipText("<html>Selects all entries of the table.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					selectAll();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();
		menuItem = new JMenuItem("Delete              Ctrl+D");
		menuItem.setToolTipText("<html>Deletes the selected entries.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					deleteSelected();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		this.copyPopupMenu.addSeparator();

		menuItem = new JMenuItem("Replicate Down      Ctrl+Down");
		menuItem.setToolTipText("<html>Replicates the selected entries down.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					replicateSelectionDown();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Replicate Up        Ctrl+Up");
		menuItem.setToolTipText("<html>Replicates the selected entries up.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					replicateSelectionUp();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Replicate Left      Ctrl+Left");
		menuItem.setToolTipText("<html>Replicates the selected entries left.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					replicateSelectionLeft();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);

		menuItem = new JMenuItem("Replicate Right     Ctrl+Right");
		menuItem.setToolTipText("<html>Replicates the selected entries right.</html>");
		menuItem.addActionListener(
			new ActionListener( ){
				public void actionPerformed(ActionEvent ev){
					replicateSelectionRight();
				}
			}
		);
		this.copyPopupMenu.add(menuItem);


		// Cell selection lets rectangular blocks be chosen, which the range fields and
		// getSelectedEntries work with.
		this.setCellSelectionEnabled(true);
		this.setPreferredScrollableViewportSize(new Dimension(5000, 3000));
		// With auto-resize off, columns keep their set widths and the table scrolls sideways
		// instead of squeezing them.
		this.setAutoResizeMode(AUTO_RESIZE_OFF);
		//----------------------------------
		myRenderer = new DefaultSpreadsheetEntryTableCellRenderer();
		myEditor = new DefaultSpreadsheetEntryTableCellEditor();

		// These fonts are only defaults; applyPreferences at the end of the constructor replaces
		// both with the preference fonts.
		Font defaultRenderFont = new Font(Font.DIALOG, Font.PLAIN, 10);
		Font defaultEditFont = new Font(Font.DIALOG_INPUT, Font.PLAIN, 12);
		((DefaultSpreadsheetEntryTableCellRenderer)myRenderer).setFont(defaultRenderFont);
		((DefaultSpreadsheetEntryTableCellEditor)myEditor).setFont(defaultEditFont);

		this.setRowHeight(25);

		((Component)myEditor).addKeyListener(
			new KeyListener(){
				public void keyPressed(KeyEvent ev){}
				public void keyReleased(KeyEvent ev){}
				// A typed key zeroes rangeLength, so the next range grab inserts at the caret
				// instead of deleting the characters just typed.
				public void keyTyped(KeyEvent ev){
					rangeLength=0;
				}
			}
		);

		myEditor.addCellEditorListener(
			new CellEditorListener(){
				public void editingCanceled(ChangeEvent e){}

				// After a committed edit the selection moves one row down and that cell becomes
				// the active cell with a fresh start time, so clicking it again quickly starts its
				// edit. The edited cell's name is added to the history. Example: finishing an edit
				// in B3 (row 2, column 1) selects B4 and records "B3".
				public void editingStopped(ChangeEvent e){
					DefaultSpreadsheetEntryTableCellEditor src = (DefaultSpreadsheetEntryTableCellEditor)e.getSource();
					int row = src.getRowOfEntry();
					int col = src.getColOfEntry();

					// On the last row, or when the editor reports row -1, the selection is not
					// moved.
					if((row != -1) & (row < getRowCount()-1)){
						setRowSelectionInterval(row+1,row+1);
						setColumnSelectionInterval(col,col);
						activeRow = row+1;
						activeCol = col;
						activeStartTime = System.currentTimeMillis();
					}
					String colName1 = getModel().getColumnName(col);
					String newCell = colName1+(row+1);
					// "A1" is left out because goToEntry always offers it, and a name already
					// present is not added again, so it keeps its first position.
					if(!(cellEditHistory.contains(newCell)) & !(newCell.equals("A1"))){
						cellEditHistory.add(newCell);
					}
					// LinkedList.remove() takes the head, so the oldest names go first until 10
					// remain.
					while(cellEditHistory.size() > 10){
						cellEditHistory.remove();
					}

				}
			}
		);

		// One adapter object receives both press/release and drag events, since it keeps the range
		// state they share.
		SpreadsheetMouseAdapter mlit = new SpreadsheetMouseAdapter();
		addMouseMotionListener(mlit);
		addMouseListener(mlit);				


		URL url = null;
		ImageIcon icon = null;
		Component itm = null;
		Font menuFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		// Every item and separator of the popup gets the monospaced font; the submenu's own items
		// are not reached by this loop.
		for(int j=0; j<this.copyPopupMenu.getComponentCount(); j++){
			itm = this.copyPopupMenu.getComponent(j);
			if(itm != null){
				itm.setFont(menuFont);
			}
		}

		// Only the columns present now get the preferred width.
		for(int i=0; i<this.getColumnCount(); i++){
			this.getColumnModel().getColumn(i).setPreferredWidth(this.preferredColumnWidth);
		}

		this.setShowGrid(true);

		// The selection color is set from the "default" set here and set again by applyPreferences
		// from currentPrefs, which is also "default" at this point.
		MyrtlePrefs prefs = getPreferences();
		Color color = prefs.getSelectionBackgroundColor("default");
		this.setSelectionBackground(color);
		this.setGridColor(this.getSelectionBackground().darker());
		applyPreferences(prefs);

	}

	/**Apply preferences that are stored in the store @link prefs.
	*@param prefs The prefs store
	*/
	public void applyPreferences(SpreadsheetPreferences prefs){

		// The grid color is always derived from the selection background, one step darker, so it
		// follows the preference. The table background takes the edit-cell color, while rendered
		// cells get mainRowColor or altRowColor in prepareRenderer.
		Color color = prefs.getSelectionBackgroundColor(currentPrefs);
		this.setSelectionBackground(color);
		this.setGridColor(this.getSelectionBackground().darker());

		color = prefs.getDefaultAlternateRowColor(currentPrefs);
		setAlternateRowColor(color);

		color = prefs.getDefaultCellBackgroundColor(currentPrefs);
		this.mainRowColor = color;

		color = prefs.getDefaultEditCellBackgroundColor(currentPrefs);
		this.setBackground(color);

		color = prefs.getDefaultCellForegroundColor(currentPrefs);
		this.setForeground(color);

		// Fonts are set through casts to the concrete renderer and editor classes, so myRenderer
		// and myEditor must stay those types.
		Font fnt=prefs.getDefaultCellFont(currentPrefs);
		((DefaultSpreadsheetEntryTableCellRenderer)myRenderer).setFont(fnt);
		fnt=prefs.getDefaultEditCellFont(currentPrefs);
		((DefaultSpreadsheetEntryTableCellEditor)myEditor).setFont(fnt);
	}


	/**Specify the current set of preferences to be used.*/
	public void setCurrentPreferenceSet(String set){
		// Only stores the name; call applyPreferences afterwards for colors and fonts to follow
		// it.
		this.currentPrefs=set;
	}

	/**Get the current set of preferences that is being used.*/
	public String getCurrentPreferenceSet(){
		return this.currentPrefs;
	}

	/**Resize the table to the specified dimensions.
	@param int max_row Total number of rows table is set to.
	@param int max_col Total number of columns table is set to.
	*/
	public void resizeTableToSize(int max_row, int max_col){
		//Resize the table.
		DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();
		// Worked example: a 20x10 table resized to 5x12 copies rows 0-4 and columns 0-9 into the
		// new matrix, drops rows 5-19 and adds columns 10 and 11. Data outside the new size is
		// discarded and no undo event is recorded.
		int cur_row = mod.getRowCount();
		int cur_col = mod.getColumnCount();

		SpreadsheetEntryMatrix data = new SpreadsheetEntryMatrix(this, this.parentPanel, new int[]{max_row, max_col});
		
		Subscript[] subs = Subscript.spanningSet(new int[]{cur_row, cur_col});

		// Each stop index is the smaller of the old and new size minus 1, so the copied block fits
		// inside both matrices.
		if(cur_row < max_row){
			subs[0].setStop(cur_row-1);
		}else{
			subs[0].setStop(max_row-1);
		}
		if(cur_col < max_col){
			subs[1].setStop(cur_col-1);
		}else{
			subs[1].setStop(max_col-1);
		}

		boolean preq = mod.isQuiet();
		mod.setQuiet(true);
		SpreadsheetEntryMatrix clip = mod.getSubMatrix(subs);
		// The destination subscripts span the new matrix but are cut to the same stops, so the
		// copied block lands at the top-left corner.
		Subscript[] subs2 = Subscript.spanningSet(data.Size);
		subs2[0].setStop(subs[0].getStop());
		subs2[1].setStop(subs[1].getStop());
		data.setSubMatrix(clip, subs2);
		mod.setBackingMatrix(data);

		// The column model is kept apart from the data, so it is brought to max_col columns here;
		// the loops act only on the difference.
		DefaultTableColumnModel cmod = (DefaultTableColumnModel)getColumnModel();
		for(int k=getColumnCount()-1; k>=max_col; k-- ){
			cmod.removeColumn(cmod.getColumn(k));
		}
		for(int k=getColumnCount(); k<max_col; k ++){
			TableColumn tc = new TableColumn(k);
			tc.setHeaderValue(DefaultSpreadsheetModel.integerToColname(k));
			cmod.addColumn(tc);
		}

		// The change is fired and the layout revalidated before the quiet setting is restored.
		mod.fireTableDataChanged();
		revalidate();
		mod.setQuiet(preq);




	}

	public DefaultSpreadsheetPanel getParentPanel(){
		return this.parentPanel;
	}

	/**
	 * Preference lookups go to the parent panel on every call, so changes made there show up on
	 * the next lookup.
	 */
	public String getPreferenceValue(String name){
		return parentPanel.getPreferenceValue(name);
	}

	public MyrtlePrefs getPreferences(){
		return parentPanel.getPreferences();
	}

	/**
	 * A cell counts as used when it has a function or a value whose text is not blank after
	 * trimming; the largest used row and column indexes, plus one, become the new size. Example:
	 * if the last used cell is D7 (row 6, column 3) the table becomes 7 rows by 4 columns. An
	 * all-empty table becomes 1 by 1. Every cell must hold a DefaultSpreadsheetEntry for the cast.
	 */
	public void resizeTableToContents(){
		DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();

		int max_row = 0;
		int max_col = 0;
		for(int col=0; col<mod.getColumnCount(); col++){
			for(int row=0; row<mod.getRowCount(); row++){
				DefaultSpreadsheetEntry that = (DefaultSpreadsheetEntry)mod.getValueAt(row,col);
				SpreadsheetFunction func = that.getFunction();
				String val = null;
				Object v = that.getValue();
				if(v != null){
					val = v.toString();
				}
				if(val != null){
					val = val.trim();
				}else{
					val = "";
				}
				boolean tst = (func == null) & val.isEmpty();
				if(!tst){
					if(max_row < row){
						max_row = row;	
					}
					if(max_col < col){
						max_col = col;
					}
				}


			}
		}

		resizeTableToSize(max_row+1, max_col+1);
	}	

	/**
	 * Scans for used cells the same way as resizeTableToContents, but only to set the dialog's
	 * lower limits, so the user cannot choose a size that cuts off data; the resize itself runs in
	 * the dialog's ok listener set up in the constructor.
	 */
	public void resizeTable(){
		DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();

		int max_row = 0;
		int max_col = 0;
		for(int col=0; col<mod.getColumnCount(); col++){
			for(int row=0; row<mod.getRowCount(); row++){
				DefaultSpreadsheetEntry that = (DefaultSpreadsheetEntry)mod.getValueAt(row,col);
				SpreadsheetFunction func = that.getFunction();
				String val = null;
				Object v = that.getValue();
				if(v != null){
					val = v.toString();
				}
				if(val != null){
					val = val.trim();
				}else{
					val = "";
				}
				boolean tst = (func == null) & val.isEmpty();
				if(!tst){
					if(max_row < row){
						max_row = row;	
					}
					if(max_col < col){
						max_col = col;
					}
				}


			}
		}

		//bring up dialog to get desired resize value.
		this.resizeDialog.setMinRow(max_row+1);
		this.resizeDialog.setMinColumn(max_col+1);

		// The current size is set after the minimums because setMinRow and setMinColumn also
		// overwrite the spinner value with the minimum.
		resizeDialog.setRowValue(getRowCount());
		resizeDialog.setColumnValue(getColumnCount());
		resizeDialog.setVisible(true);


	}	

	/**
	 * Shows a modal information message centred on the parent panel.
	 */
	public void showMessageDialog(String message){
		JOptionPane.showMessageDialog(parentPanel,message
							);
	}


	/**Fill a range with values that are equally spaced between the specified start and stop value.
	 * The range obtains precise desired values independent of the sequence length. That is, we guarantee
	 * that the fill starts with @link startvalue and it stops with @link stopvalue.
	@param String range The range in the format sheetname!colrow:colrow
	@param String startValue The starting value.
	@param String stopValue The stopping value
	*/
	public void fillRange(String range, String startValue, String stopValue){

		// The cells to fill are read as a matrix first; start and stop are each evaluated in a
		// scratch entry, with text starting "=" going through a function. Their values give getN
		// evenly spaced numbers written into the matrix, which is then written back into the sheet
		// block with an undo event. Example: A1:A5 from 0 to 1 gives 0.0, 0.25, 0.5, 0.75, 1.0.
		SpreadsheetEntryMatrix mat = getSpreadsheetEntryMatrixForRange(range);
                // A single cell has no interval to fill, so the user is told and nothing changes.
                if(mat.getN() < 2){
			showMessageDialog("Multiple entries required for a fill.");
			return;
                }

		DefaultSpreadsheetEntry ent1 = new DefaultSpreadsheetEntry(this, this.parentPanel);
		DefaultSpreadsheetEntry ent2 = new DefaultSpreadsheetEntry(this, this.parentPanel);

		String newval=null;
		// A null start leaves the scratch entry with an empty value; text starting with "=" reuses
		// or creates the entry's function, and anything else becomes a plain value with any
		// function removed.
		if(startValue==null){
			newval="";
			ent1.setValue(newval);
		}else{
			newval=startValue.trim();
			if(newval.startsWith("=")){
				SpreadsheetFunction func = ent1.getFunction();
				if(func == null){
					func = new DefaultSpreadsheetFunction(ent1);
					ent1.setFunction(func);
				}
				func.setStringRepresentation(newval);
			}else{
				ent1.setValue(newval);
				ent1.setFunction(null);	
			}
		}
		
		SpreadsheetEntryEvent evt = new SpreadsheetEntryEvent(ent1,0);
		ent1.actionPerformed(evt);

		if(stopValue==null){
			newval="";
			ent2.setValue(newval);
		}else{
			newval=stopValue.trim();
			if(newval.startsWith("=")){
				SpreadsheetFunction func = ent2.getFunction();
				if(func == null){
					func = new DefaultSpreadsheetFunction(ent2);
					ent2.setFunction(func);
				}
				func.setStringRepresentation(newval);
			}else{
				ent2.setValue(newval);
				ent2.setFunction(null);	
			}
		}
		
		evt = new SpreadsheetEntryEvent(ent2,0);
		ent2.actionPerformed(evt);

		// Each value is wrapped in brackets and parsed as a one-element DblMatrix so span can work
		// on it.
		DblMatrix start = new DblMatrix("["+ent1.getValue()+"]");
		DblMatrix stop = new DblMatrix("["+ent2.getValue()+"]");
		DblMatrix fill = DblMatrix.span(start, stop, mat.getN());

		DefaultSpreadsheetEntry entr;
		for(int j=0; j<mat.getN(); j++){
			entr = (DefaultSpreadsheetEntry)mat.getEntryAt(j);
			entr.setFunction(null);
			entr.setValue(fill.getDoubleAt(j).toString());
		}

		// The sheet prefix is parsed again to find the table to write to; goToSheet also brings
		// that sheet into view.
		int shtend = range.indexOf("!");
		String rng = range;
		DefaultSpreadsheetTable tab=null;
		if(shtend!=-1){
			String sheetstr = rng.substring(0,shtend);
			this.parentPanel.goToSheet(sheetstr);
			tab = (DefaultSpreadsheetTable)this.parentPanel.getSheet(sheetstr);
			rng = rng.substring(shtend+1);
		}else{
			tab = this;
		}
		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)tab.getModel();

		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int rngstart = rng.indexOf(":");
		String rangeStart;
		String rangeStop;
		if(rngstart != -1){
			rangeStart = rng.substring(0,rngstart);
			rangeStop = rng.substring(rngstart+1);
		}else{
			rangeStart = range;
			rangeStop = rangeStart;
		}

		// parseRowCol's row and column are treated as 1-based: each is reduced by 1 before use.
		// Start and stop are ordered, so "B5:A1" writes the same block as "A1:B5".
		int[] startIdx = DefaultSpreadsheetModel.parseRowCol(rangeStart);
		int[] stopIdx = DefaultSpreadsheetModel.parseRowCol(rangeStop);
		int rs=-1, cs=-1, re=-1, ce=-1;
		if(stopIdx[0] < startIdx[0]){
			rs = stopIdx[0];
			re = startIdx[0];
		}else{
			rs = startIdx[0];
			re = stopIdx[0];
		}
		if(stopIdx[1] < startIdx[1]){
			cs = stopIdx[1];
			ce = startIdx[1];
		}else{
			cs = startIdx[1];
			ce = stopIdx[1];
		}
		subs[0].setStart(rs-1);
		subs[0].setStop(re-1);
		subs[1].setStart(cs-1);
		subs[1].setStop(ce-1);

		// The old content is read before the write so the undo event can restore it; the event
		// stores the top-left position and both blocks.
		SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);
                model.setSubMatrix(mat,subs);

                SpreadsheetTableMatrixUndoEvent undoevt = new
                SpreadsheetTableMatrixUndoEvent(
                        0,
                        tab.getTitle(),
                        rs-1,
                        cs-1,
                        splice,
                        mat
                );

		this.parentPanel.addNewUndoEvent(undoevt);


		TableModelEvent evtx = new TableModelEvent(model, rs-1, re-1, cs-1, ce-1);
		model.fireTableDataChanged();

	}


	/**The dialog to get resize information from user.
	*
	*
	*/
	public class ResizeDialog extends JFrame{
		private JButton okButton;
		private JButton cancelButton;

		/**
		 * Listeners are called in the order added, each with the button's own event; the table
		 * adds one of each in its constructor, the cancel one only hiding the frame.
		 */
		private Vector okListeners;
		private Vector cancelListeners;

		private JSpinner columnSpinner;
		private JSpinner rowSpinner;
	
		/**Create the resize dialog.
		*/
		public ResizeDialog(){
			// The title is read from the enclosing table once, so the table must have its title
			// before this runs.
			super("Resize '" +DefaultSpreadsheetTable.this.getTitle()+ "'");
			this.okListeners = new Vector();
			this.cancelListeners = new Vector();

			okButton = new JButton("Ok");
			okButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ev){
						for(int j=0; j<okListeners.size(); j++){
							ActionListener l = (ActionListener)okListeners.get(j);
							l.actionPerformed(ev);
						}
					}
				}	
			);

			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ev){
						for(int j=0; j<cancelListeners.size(); j++){
							ActionListener l = (ActionListener)cancelListeners.get(j);
							l.actionPerformed(ev);
						}
					}
				}	
			);

			Box ctrlBox;
			
			// A SpringLayout pins the labels and spinners into two rows; that panel is centred
			// between glue in a box, with the buttons in a second box below.
			getContentPane().setLayout(new GridLayout(1,1));
			SpringLayout layout = new SpringLayout();
			JPanel dpane= new JPanel(layout);
			dpane.setPreferredSize(new Dimension(250,150));

			JLabel rowlab = new JLabel("   Rows:");
			JLabel columnlab = new JLabel("Columns:");
			rowlab.setPreferredSize(new Dimension(100,30));
			columnlab.setPreferredSize(new Dimension(100,30));

			columnSpinner = new JSpinner();
			rowSpinner = new JSpinner();

			columnSpinner.setPreferredSize(new Dimension(100,30));
			columnSpinner.setMinimumSize(new Dimension(100,30));
			columnSpinner.setMaximumSize(new Dimension(100,30));
			columnSpinner.setToolTipText("Specify number of rows in table.");

			rowSpinner.setPreferredSize(new Dimension(100,30));
			rowSpinner.setMinimumSize(new Dimension(100,30));
			rowSpinner.setMaximumSize(new Dimension(100,30));
			rowSpinner.setToolTipText("Specify number of columns in table.");

			dpane.add(rowlab);
			dpane.add(rowSpinner);
			dpane.add(columnlab);
			dpane.add(columnSpinner);


		layout.putConstraint(
			SpringLayout.WEST, rowlab,
			5,
			SpringLayout.WEST, dpane
		);
		layout.putConstraint(
			SpringLayout.NORTH, rowlab,
			5,
			SpringLayout.NORTH, dpane
		);
		layout.putConstraint(
			SpringLayout.WEST, rowSpinner,
			5,
			SpringLayout.EAST, rowlab
		);
		layout.putConstraint(
			SpringLayout.NORTH, rowSpinner,
			0,
			SpringLayout.NORTH, rowlab
		);
		layout.putConstraint(
			SpringLayout.SOUTH, rowSpinner,
			0,
			SpringLayout.SOUTH, rowlab
		);

		// The second row's label and spinner are aligned with the first row's through these
		// aliases, which name the pairs being chained.
		Component ABOVELAB = rowlab;
		Component NEXTLAB = columnlab;
		Component NEXTFORM = columnSpinner;
		Component ABOVEFORM = rowSpinner;
		layout.putConstraint(
			SpringLayout.WEST, NEXTLAB,
			0,
			SpringLayout.WEST, ABOVELAB
		);
		layout.putConstraint(
			SpringLayout.EAST, NEXTLAB,
			0,
			SpringLayout.EAST, ABOVELAB
		);
		layout.putConstraint(
			SpringLayout.WEST, NEXTFORM,
			0,
			SpringLayout.WEST, ABOVEFORM
		);
		layout.putConstraint(
			SpringLayout.EAST, NEXTFORM,
			0,
			SpringLayout.EAST, ABOVEFORM
		);

		layout.putConstraint(
			SpringLayout.NORTH, NEXTLAB,
			5,
			SpringLayout.SOUTH, ABOVELAB
		);
		layout.putConstraint(
			SpringLayout.NORTH, NEXTFORM,
			0,
			SpringLayout.NORTH, NEXTLAB
		);
		layout.putConstraint(
			SpringLayout.SOUTH, NEXTFORM,
			0,
			SpringLayout.SOUTH, NEXTLAB
		);


			Box vbox = Box.createVerticalBox();
			ctrlBox = Box.createHorizontalBox();
			ctrlBox.add(Box.createHorizontalGlue());
			ctrlBox.add(okButton);
			ctrlBox.add(cancelButton);
			ctrlBox.add(Box.createHorizontalGlue());


			Box dbox = Box.createHorizontalBox();
			dbox.add(Box.createHorizontalGlue());
			dbox.add(dpane);
			dbox.add(Box.createHorizontalGlue());
			vbox.add(dbox);
			vbox.add(ctrlBox);

			add(vbox);

			setSize(new Dimension(250,150));

			setResizable(false);
	
			// The window icon is loaded from a resource path relative to this class's package.
			URL url = getClass().getResource("images/myrtle_logo.png");
			ImageIcon icon = new ImageIcon(url);
			Image im = icon.getImage();
			setIconImage(im);

		}

		/**
		 * A JSpinner made with no arguments uses a SpinnerNumberModel holding Integer values,
		 * which these casts rely on.
		 */
		public int getRowValue(){
			SpinnerNumberModel mod = (SpinnerNumberModel)rowSpinner.getModel();
			return ((Integer)mod.getValue()).intValue();
		}

		public int getColumnValue(){
			SpinnerNumberModel mod = (SpinnerNumberModel)columnSpinner.getModel();
			return ((Integer)mod.getValue()).intValue();
		}


		public void setRowValue(int mr){
			SpinnerNumberModel mod = (SpinnerNumberModel)rowSpinner.getModel();
			mod.setValue(new Integer(mr));
		}

		public void setColumnValue(int mr){
			SpinnerNumberModel mod = (SpinnerNumberModel)columnSpinner.getModel();
			mod.setValue(new Integer(mr));
		}

		/**
		 * The minimum is clamped to at least 1 and also becomes the value, so callers set the
		 * wanted value afterwards, as resizeTable does.
		 */
		public void setMinRow(int mr){
			SpinnerNumberModel mod = (SpinnerNumberModel)rowSpinner.getModel();
			if(mr < 1){
				mr = 1;
			}
			mod.setMinimum(new Integer(mr));
			mod.setValue(new Integer(mr));
			revalidate();
		}

		public void setMinColumn(int mc){
			SpinnerNumberModel mod = (SpinnerNumberModel)columnSpinner.getModel();
			if(mc < 1){
				mc = 1;
			}
			mod.setMinimum(new Integer(mc));
			mod.setValue(new Integer(mc));
			revalidate();
		}


		/**Add an action listener that is fired on an ok event.
		@param ActionListener l The listener
		*/
		public void addOkListener(ActionListener l){
			this.okListeners.add(l);
		}

		/**Remove an action listener that is fired on an ok event.
		@param ActionListener l The listener
		*/
		public void removeOkListener(ActionListener l){
			this.okListeners.remove(l);
		}

		/**Add an action listener that is fired on a cancel event.
		@param ActionListener l The listener
		*/
		public void addCancelListener(ActionListener l){
			this.cancelListeners.add(l);
		}

		/**Remove an action listener that is fired on a cancel event.
		@param ActionListener l The listener
		*/
		public void removeCancelListener(ActionListener l){
			this.cancelListeners.remove(l);
		}



	}

//-----------------------------------------------------------
//	Public methods.
//-----------------------------------------------------------

	/**Shift current selection on spreadsheet to left.
	*/
	public void shiftSelectedLeft(){
		// Cuts the selection, which clears it, records an undo event and loads the clipboard, then
		// pastes the clipboard one column left with formula references shifted. The new block
		// becomes the selection and range, and listeners get its name. Example: B2:C3 moves to
		// A2:B3; at column 0 the block is pasted back in place. Nothing happens when nothing is
		// selected, since the cut then returns false.
		int sr = this.getSelectedRow();
		int sc = this.getSelectedColumn();

		// getSelectedRow and getSelectedColumn give the lowest selected indexes, so the block's
		// top-left corner is the anchor for the move.
		if(this.cutSelectedToClipboard()){
			int nrows = clipboard.getRowCount();
			int ncols = clipboard.getColumnCount();
			sc--;
			if(sc<0){
				sc=0;
			}
			this.pasteClipboardAt(sr,sc);
			this.setRowSelectionInterval(sr, sr+nrows-1);
			this.setColumnSelectionInterval(sc, sc+ncols-1);
			rangeStartRow = sr;
			rangeStopRow  = sr+nrows-1;
			rangeStartCol = sc;
			rangeStopCol  = sc+ncols-1;
			String colName1 = getModel().getColumnName(rangeStartCol);
			String colName2 = getModel().getColumnName(rangeStopCol);
			String sht = parentPanel.getCurrentSheetTitle();
			String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
			fireRangeGrabUpdated(range);
		}
	}

	/**Shift current selection on spreadsheet to right.
	*/
	public void shiftSelectedRight(){
		// The new start is clamped so the block stays within the columns. Example: with 10 columns
		// and a block 3 wide at column 6 the block moves to 7-9; at column 7 it is clamped back to
		// 7 and stays put.
		int sr = this.getSelectedRow();
		int sc = this.getSelectedColumn();
		if(this.cutSelectedToClipboard()){
			int nrows = clipboard.getRowCount();
			int ncols = clipboard.getColumnCount();
			sc++;
			if(sc+ncols >= this.getColumnCount()){
				sc=this.getColumnCount()-ncols;
			}
			this.pasteClipboardAt(sr,sc);
			this.setRowSelectionInterval(sr, sr+nrows-1);
			this.setColumnSelectionInterval(sc, sc+ncols-1);
			rangeStartRow = sr;
			rangeStopRow  = sr+nrows-1;
			rangeStartCol = sc;
			rangeStopCol  = sc+ncols-1;
			String colName1 = getModel().getColumnName(rangeStartCol);
			String colName2 = getModel().getColumnName(rangeStopCol);
			String sht = parentPanel.getCurrentSheetTitle();
			String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
			fireRangeGrabUpdated(range);
		}
	}


	/**
	 * Turns undo recording on or off for the two matrix paste methods only; see allow_undo.
	 */
	public void setAllowUndo(boolean x){
		this.allow_undo=x;
	}


	/**Shift current selection on spreadsheet up.
	*/
	public void shiftSelectedUp(){
		// Same steps as shiftSelectedLeft, one row up; at row 0 the block is pasted back where it
		// was.
		int sr = this.getSelectedRow();
		int sc = this.getSelectedColumn();

		if(this.cutSelectedToClipboard()){
			int nrows = clipboard.getRowCount();
			int ncols = clipboard.getColumnCount();
			sr--;
			if(sr<0){
				sr=0;
			}
			this.pasteClipboardAt(sr,sc);
			this.setRowSelectionInterval(sr, sr+nrows-1);
			this.setColumnSelectionInterval(sc, sc+ncols-1);
			rangeStartRow = sr;
			rangeStopRow  = sr+nrows-1;
			rangeStartCol = sc;
			rangeStopCol  = sc+ncols-1;
			String colName1 = getModel().getColumnName(rangeStartCol);
			String colName2 = getModel().getColumnName(rangeStopCol);
			String sht = parentPanel.getCurrentSheetTitle();
			String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
			fireRangeGrabUpdated(range);
		}
	}

	/**Shift current selection on spreadsheet down.
	*/
	public void shiftSelectedDown(){
		// Clamped like shiftSelectedRight: a block 2 rows high in a 10-row table moves from row 7
		// to rows 8-9, and from row 8 it stays.
		int sr = getSelectedRow();
		int sc = getSelectedColumn();
		if(cutSelectedToClipboard()){
			int nrows = clipboard.getRowCount();
			int ncols = clipboard.getColumnCount();
			sr++;
			if(sr+nrows >= this.getRowCount()){
				sr=this.getRowCount()-nrows;
			}
			this.pasteClipboardAt(sr,sc);
			this.setRowSelectionInterval(sr, sr+nrows-1);
			this.setColumnSelectionInterval(sc, sc+ncols-1);

			rangeStartRow = sr;
			rangeStopRow  = sr+nrows-1;
			rangeStartCol = sc;
			rangeStopCol  = sc+ncols-1;
			String colName1 = getModel().getColumnName(rangeStartCol);
			String colName2 = getModel().getColumnName(rangeStopCol);
			String sht = parentPanel.getCurrentSheetTitle();
			String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
			fireRangeGrabUpdated(range);
		}
	}

	public Color getAlternateRowColor(){
		return this.altRowColor;
	}

	public void setAlternateRowColor(Color s){
		this.altRowColor = s;
	}

	/**
	 * Only stores the flag; prepareRenderer reads it on each render.
	 */
	public void setAlternatingRowColors(boolean x){
		this.alternatingRowColors=x;
	}
	public boolean isAlternatingRowColors(){
		return this.alternatingRowColors;
	}

	/**
	 * Starts editing the lowest selected cell and gives the editor keyboard focus; with no
	 * selection nothing happens.
	 */
	public void editEntry(){
		int r = getSelectedRow();
		int c = getSelectedColumn();
		if((r != -1) & (c != -1)){
			editCellAt(r,c);
			((JTextField)myEditor).requestFocusInWindow();
		}
		
	}

	/**
	 * The foreground is looked up from the current preference set on every render. The background
	 * is replaced unless the renderer gave the selection color, so selected cells keep it; with
	 * alternating colors on, rows 0, 2, 4 (displayed as 1, 3, 5) get altRowColor and the rest
	 * mainRowColor.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int col){
		Component comp = super.prepareRenderer(renderer, row, col);
		MyrtlePrefs prefs = getPreferences();
		Color color = prefs.getDefaultCellForegroundColor(this.currentPrefs);

		setOpaque(true);
		comp.setForeground(color);


		if (!comp.getBackground().equals(getSelectionBackground())){
			if(((row % 2)==0)&&(alternatingRowColors)){
				comp.setBackground(altRowColor);
			}else{
				comp.setBackground(mainRowColor);
			}
        	}
		
	
	return comp;
	}

	/**
	 * The combo list is filled backwards: the newest history names come first, then "A1", then the
	 * selected cell last. Example: history [B2, C5] and selected D4 give [C5, B2, A1, D4]. The
	 * selected cell is preselected; choosing it again or nothing leaves the view unchanged, and
	 * any other chosen or typed name goes to goToEntry(String).
	 */
	public void goToEntry(){

		int row = getSelectedRow();
		int col = getSelectedColumn();
		String defaultCell=null;

		String[] cells=null;

		if((row != -1) & (col != -1)){
			String colName1 = getModel().getColumnName(col);
			defaultCell = colName1+(row+1);
			// Two extra slots hold the selected cell and "A1"; without a selection only "A1" is
			// added.
			cells = new String[cellEditHistory.size()+2];

		}else{
			cells = new String[cellEditHistory.size()+1];
		}




		int k=0;
		Iterator iter = this.cellEditHistory.iterator();
		k=cells.length-1;
		if(defaultCell != null){
			cells[k]=defaultCell;
			k--;
		}
		cells[k]="A1";
		k--;
		while(iter.hasNext()){
			cells[k]=(String)iter.next();
			k--;
		}

		JComboBox list = new JComboBox(cells);
		list.setEditable(true);
		list.setSelectedItem(defaultCell);
		
		// A message dialog is used only as a modal host for the combo; its item is read after the
		// dialog closes, however it was closed.
		JOptionPane.showMessageDialog(null, list, "Goto entry...", JOptionPane.QUESTION_MESSAGE);
		String cell = (String)list.getSelectedItem();
		if(cell == null || cell.equals(defaultCell)){
			return;
		}

		goToEntry(cell);
	}

	/**
	 * Accepts a cell or range with an optional sheet prefix, such as "Data!C7:D9"; only the start
	 * cell is used. A prefix switches the panel to that sheet. A cell parseRowCol cannot read (it
	 * gives -1) changes nothing; otherwise the cell is scrolled near the viewport's centre and
	 * made the only selected cell.
	 */
	public void goToEntry(String inrng){
		if(inrng == null){
			return;
		}
		String rng = inrng.trim();
		if(rng.length()==0){
			return;
		}
		//Parse out sheet part, if present.
		int shtend = rng.indexOf("!");		
		DefaultSpreadsheetTable tab = this;
		if(shtend!=-1){
			String sheetstr = rng.substring(0,shtend);
			this.parentPanel.goToSheet(sheetstr);
			tab = (DefaultSpreadsheetTable)this.parentPanel.getSheet(sheetstr);
			rng = rng.substring(shtend+1);
		}

		int rngstart = rng.indexOf(":");
		if(rngstart != -1){
			rng = rng.substring(0,rngstart);
		}

		if(rng != null){
			int[] startIdx = DefaultSpreadsheetModel.parseRowCol(rng);
			if((startIdx[0] != -1) & (startIdx[1] != -1)){
				// The table's parent is cast to JViewport, so this works only while the table sits
				// directly in a scroll pane's viewport.
				JViewport viewport = (JViewport)tab.getParent();
				Rectangle rect = tab.getCellRect(startIdx[0]-1, startIdx[1]-1,true);
				Rectangle r2 = viewport.getVisibleRect();
				// Scrolling a viewport-sized rectangle moved up and left by half the viewport
				// brings the cell near the centre. Example: a cell at x=1000 in a 400-wide view
				// gives a rectangle starting at x=800.
				tab.scrollRectToVisible( new Rectangle( (int)(rect.x-r2.getWidth()/2), (int)(rect.y-r2.getHeight()/2), (int)r2.getWidth(), (int)r2.getHeight()));				

				tab.setRowSelectionInterval(startIdx[0]-1,startIdx[0]-1);		
				tab.setColumnSelectionInterval(startIdx[1]-1,startIdx[1]-1);		

			}
		}

	}


	/**
	 * Resets every cell in the range fields, looping from the smaller to the larger index in
	 * both directions, so a range dragged either way is cleared. No undo event is recorded.
	 */
	public void deleteSelected(){
		Vector entries = this.getSelectedEntries();

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);
		subs[0].setStart(rangeStartRow);
		subs[0].setStop(rangeStopRow);
		subs[1].setStart(rangeStartCol);
		subs[1].setStop(rangeStopCol);

		SpreadsheetEntry ent;
		for(int r=Math.min(rangeStartRow,rangeStopRow); r<=Math.max(rangeStartRow,rangeStopRow); r++){
			for(int c=Math.min(rangeStartCol,rangeStopCol); c<=Math.max(rangeStartCol,rangeStopCol); c++){
				// Each entry is reset in place; the model's entry objects are kept rather than
				// replaced.
				ent = (SpreadsheetEntry)model.getValueAt(r,c);
				ent.resetEntry();
			}
		}
            
		TableModelEvent evtx = new TableModelEvent(model, rangeStartRow, rangeStopRow, rangeStartCol, rangeStopCol);
		model.fireTableDataChanged();
	}

	public void pasteClipboardRight(){
		pasteClipboardRightAt(rangeStartRow, rangeStartCol);
	}

	/**Paste clipboard at specified location,
	displacing existing data to the right if necessary.
	@param int startrow
	@param int startcol
	*/
	public void pasteClipboardRightAt(int startrow, int startcol){
		// A start of -1 means no cell and a clipboard without content means nothing to paste; both
		// return without change.
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		SpreadsheetEntryMatrix pastesrc = clipboard.getClipboard();
		if(pastesrc == null){
			return;
		}

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int lastrow=0;

		// Unless the paste starts in the last column, the part of the paste rows from startcol to
		// the right edge is read, its leftmost columns kept and written back moved right by the
		// paste width, so the rightmost columns fall off. Example: 10 columns and a paste 2 wide
		// at column 3: columns 3-7 move to 5-9, old 8-9 are lost, and the paste fills 3-4. The
		// table does not grow and no undo is recorded.
		if(startcol < model.getColumnCount()-1){
			lastrow = startrow+pastesrc.Size[0]-1;

			//Move rows over to the right.
			subs[0].setStart(startrow);
			subs[0].setStop(lastrow);
			// Only the start is set; the stop keeps the spanning set's last column, so the chunk
			// reaches the right edge.
			subs[1].setStart(startcol);

			//Get out right chunk.
			SpreadsheetEntryMatrix moveover = model.getSubMatrix(subs);

			Subscript[] subsubs = Subscript.spanningSet(moveover.Size);

			//Get matrix as large as is left over.
			subsubs[1].setStop(moveover.Size[1]-pastesrc.Size[1]-1);
			SpreadsheetEntryMatrix moveoverclip = moveover.getSubMatrix(subsubs);

			//Move over to the right.
			subs[1].setStart(startcol+pastesrc.Size[1]);
			model.setSubMatrix(moveoverclip, subs);

		}

		//Now fill with pastesrc.
		lastrow = startrow+pastesrc.Size[0]-1;
		int lastcol = startcol+pastesrc.Size[1]-1;
		subs[0].setStart(startrow);
		subs[0].setStop(lastrow);
		subs[1].setStart(startcol);
		subs[1].setStop(lastcol);

	
		model.setSubMatrix(pastesrc, subs);

		TableModelEvent evtx = new TableModelEvent(model, startrow, lastrow, startcol, lastcol);
		model.fireTableDataChanged();
	}

	public void pasteClipboardLeft(){
		pasteClipboardLeftAt(rangeStartRow, rangeStartCol);
	}

	/**Paste clipboard at specified location,
	displacing existing data to the left if necessary.
	@param int startrow
	@param int startcol
	*/
	public void pasteClipboardLeftAt(int startrow, int startcol){
		// Unlike the right paste, this paste lands left of startcol, ending at column startcol-1,
		// and columns 0 to startcol-1 of the paste rows are pushed left by the paste width, losing
		// the leftmost. Example: startcol 5, paste 2 wide: old columns 2-4 move to 0-2 and the
		// paste fills 3-4. At column 0 nothing happens, since all the work sits inside the
		// startcol > 0 test.
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		SpreadsheetEntryMatrix pastesrc = clipboard.getClipboard();
		if(pastesrc == null){
			return;
		}

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int lastrow=0;

		//If there is slack, then push data back to fill.
		if(startcol > 0){
			lastrow = startrow+pastesrc.Size[0]-1;

			//Move rows over to the left.
			subs[0].setStart(startrow);
			subs[0].setStop(lastrow);
			// The start stays 0 from the spanning set, so the chunk runs from the left edge to
			// startcol-1.
			subs[1].setStop(startcol-1);

			//Get out left chunk.
			SpreadsheetEntryMatrix moveover = model.getSubMatrix(subs);

			Subscript[] subsubs = Subscript.spanningSet(moveover.Size);
			
			// Existing data is moved only when the paste is narrower than the chunk left of
			// startcol; otherwise the paste covers all of it.
			if(!(pastesrc.Size[1] > moveover.Size[1]-1)){
				subsubs[1].setStart(pastesrc.Size[1]);
				SpreadsheetEntryMatrix moveoverclip = moveover.getSubMatrix(subsubs);
	
				//Move over to the left.
				subs[1].setStop(moveoverclip.Size[1]-1);
				model.setSubMatrix(moveoverclip, subs);
			}

			//Now fill with pastesrc.
			lastrow = startrow+pastesrc.Size[0]-1;
			int lastcol = startcol-1;
			subs[0].setStart(startrow);
			subs[0].setStop(lastrow);

			// A paste wider than the space is trimmed from its left so its rightmost columns fill
			// 0 to startcol-1. Example: startcol 2 and a paste 3 wide put paste columns 1-2 at
			// table columns 0-1.
			if(startcol-pastesrc.Size[1] < 0){
				subsubs = Subscript.spanningSet(pastesrc.Size);
				subsubs[1].setStart(pastesrc.Size[1]-startcol);
				pastesrc = pastesrc.getSubMatrix(subsubs);
				subs[1].setStart(0);
			}else{
				subs[1].setStart(startcol-pastesrc.Size[1]);
			}
			subs[1].setStop(startcol-1);


	
			model.setSubMatrix(pastesrc, subs);
	
			TableModelEvent evtx = new TableModelEvent(model, startrow, lastrow, startcol, lastcol);
			model.fireTableDataChanged();
		}
	}

	public void pasteClipboardDown(){
		pasteClipboardDownAt(rangeStartRow, rangeStartCol);
	}

	/**Paste clipboard at specified location,
	displacing existing data downward if necessary.
	*/
	public void pasteClipboardDownAt(int startrow, int startcol){
		// Row counterpart of pasteClipboardRightAt: unless the paste starts on the last row, the
		// cells from startrow down in the paste columns move down by the paste height, the bottom
		// rows fall off, and the paste fills from startrow. Example: 10 rows and a paste 3 high at
		// row 4: rows 4-6 move to 7-9, old 7-9 are lost.
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		SpreadsheetEntryMatrix pastesrc = clipboard.getClipboard();
		if(pastesrc == null){
			return;
		}

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int lastcol=0;

		//If there is slack, then push data down to fill.
		if(startrow < model.getRowCount()-1){
			lastcol = startcol+pastesrc.Size[1]-1;

			//Move rows down.
			subs[1].setStart(startcol);
			subs[1].setStop(lastcol);
			subs[0].setStart(startrow);

			//Get out lower chunk.
			SpreadsheetEntryMatrix moveover = model.getSubMatrix(subs);

			Subscript[] subsubs = Subscript.spanningSet(moveover.Size);

			//Get matrix as large as is left over.
			subsubs[0].setStop(moveover.Size[0]-pastesrc.Size[0]-1);
			SpreadsheetEntryMatrix moveoverclip = moveover.getSubMatrix(subsubs);

			//Move down.
			subs[0].setStart(startrow+pastesrc.Size[0]);
			model.setSubMatrix(moveoverclip, subs);

		}

		int lastrow = startrow+pastesrc.Size[0]-1;
		lastcol = startcol+pastesrc.Size[1]-1;
		subs[0].setStart(startrow);
		subs[0].setStop(lastrow);
		subs[1].setStart(startcol);
		subs[1].setStop(lastcol);

		model.setSubMatrix(pastesrc, subs);

		TableModelEvent evtx = new TableModelEvent(model, startrow, lastrow, startcol, lastcol);
		model.fireTableDataChanged();
	}

	public void pasteClipboardUp(){
		pasteClipboardUpAt(rangeStartRow, rangeStartCol);
	}

	public void undo(){
		this.parentPanel.undo();
	}
	public void redo(){
		this.parentPanel.redo();
	}


	/**Paste clipboard above the specified location,
	displacing existing data upward if necessary.
	*/
	public void pasteClipboardUpAt(int startrow, int startcol){
		// Row counterpart of pasteClipboardLeftAt: the paste lands in the rows above startrow,
		// ending at startrow-1, the rows above are pushed up with the topmost lost, and nothing
		// happens at row 0. A paste taller than the space keeps its bottom rows. Example: startrow
		// 4, paste 2 high: old rows 2-3 move to 0-1 and the paste fills 2-3.
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		SpreadsheetEntryMatrix pastesrc = clipboard.getClipboard();
		if(pastesrc == null){
			return;
		}

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int lastcol=0;

		//If there is slack, then push data up.
		if(startrow > 0){
			lastcol = startcol+pastesrc.Size[1]-1;

			//Move rows up.
			subs[1].setStart(startcol);
			subs[1].setStop(lastcol);
			subs[0].setStop(startrow-1);

			//Get out upper chunk.
			SpreadsheetEntryMatrix moveover = model.getSubMatrix(subs);

			Subscript[] subsubs = Subscript.spanningSet(moveover.Size);
			
			if(!(pastesrc.Size[0] > moveover.Size[0]-1)){
				subsubs[0].setStart(pastesrc.Size[0]);
				SpreadsheetEntryMatrix moveoverclip = moveover.getSubMatrix(subsubs);
	
				//Move up.
				subs[0].setStop(moveoverclip.Size[0]-1);
				model.setSubMatrix(moveoverclip, subs);
			}

			//Now fill with pastesrc.
			lastcol = startcol+pastesrc.Size[1]-1;
			int lastrow = startrow-1;
			subs[1].setStart(startcol);
			subs[1].setStop(lastcol);

			if(startrow-pastesrc.Size[0] < 0){
				subsubs = Subscript.spanningSet(pastesrc.Size);
				subsubs[0].setStart(pastesrc.Size[0]-startrow);
				pastesrc = pastesrc.getSubMatrix(subsubs);
				subs[0].setStart(0);
			}else{
				subs[0].setStart(startrow-pastesrc.Size[0]);
			}
			subs[0].setStop(startrow-1);


	
			model.setSubMatrix(pastesrc, subs);
	
			TableModelEvent evtx = new TableModelEvent(model, startrow, lastrow, startcol, lastcol);
			model.fireTableDataChanged();
		}
	}

	/**
	 * Stamps whole copies of the range side by side to the right until the next copy would cross
	 * the right edge; partial copies are not written. Example: 10 columns and range 0-2 give
	 * copies at 3-5 and 6-8, leaving column 9 untouched. The range may be dragged either way;
	 * the range fields are left as they are and no undo event is recorded.
	 */
	public void replicateSelectionRight(){
		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		if(rangeStartRow==-1){
			return;
		}
		if(rangeStopRow==-1){
			return;
		}
		if(rangeStartCol==-1){
			return;
		}
		if(rangeStopCol==-1){
			return;
		}

		subs[0].setStart(Math.min(rangeStartRow,rangeStopRow));
		subs[0].setStop(Math.max(rangeStartRow,rangeStopRow));
		subs[1].setStart(Math.min(rangeStartCol,rangeStopCol));
		subs[1].setStop(Math.max(rangeStartCol,rangeStopCol));

		// The stamp is read once before any write, so every copy repeats the original block.
		SpreadsheetEntryMatrix stamp = model.getSubMatrix(subs);

		//Stamp copies until the table edge is reached.
		int startcol = Math.min(rangeStartCol,rangeStopCol), lastcol = Math.max(rangeStartCol,rangeStopCol), nextcol;
		while(true){
			// A local start column advances here, so the range fields still mark the selection
			// after return.
			startcol = startcol + stamp.Size[1];
			nextcol = lastcol+stamp.Size[1];
			lastcol = nextcol;
			// The edge test uses the copy's last column, so a copy that would only partly fit is
			// never written.
			if(lastcol >= srcSize[1]){
				break;
			}
			subs[1].setStart(startcol);
			subs[1].setStop(lastcol);
			model.setSubMatrix(stamp, subs);
		}

		model.fireTableDataChanged();
	}

	/**
	 * Stamps copies to the left until a copy would start before column 0. Example: range 7-9 gives
	 * copies at 4-6 and 1-3, leaving column 0 untouched. The loop moves a local start column.
	 */
	public void replicateSelectionLeft(){
		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		if(rangeStartRow==-1){
			return;
		}
		if(rangeStopRow==-1){
			return;
		}
		if(rangeStartCol==-1){
			return;
		}
		if(rangeStopCol==-1){
			return;
		}

		subs[0].setStart(Math.min(rangeStartRow,rangeStopRow));
		subs[0].setStop(Math.max(rangeStartRow,rangeStopRow));
		subs[1].setStart(Math.min(rangeStartCol,rangeStopCol));
		subs[1].setStop(Math.max(rangeStartCol,rangeStopCol));

		SpreadsheetEntryMatrix stamp = model.getSubMatrix(subs);

		//Stamp copies until the table edge is reached.
		int startcol = Math.min(rangeStartCol,rangeStopCol), lastcol = Math.max(rangeStartCol,rangeStopCol), nextcol;
		while(true){
			startcol = startcol - stamp.Size[1];
			nextcol = lastcol-stamp.Size[1];
			lastcol = nextcol;
			// Following the example above, after the copy at 1-3 the next start is -2, which ends
			// the loop.
			if(startcol < 0){
				break;
			}
			subs[1].setStart(startcol);
			subs[1].setStop(lastcol);
			model.setSubMatrix(stamp, subs);
		}

		model.fireTableDataChanged();
	}


	/**
	 * Stamps copies upward until a copy would start above row 0. The loop moves a local start row.
	 */
	public void replicateSelectionUp(){
		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		if(rangeStartRow==-1){
			return;
		}
		if(rangeStopRow==-1){
			return;
		}
		if(rangeStartCol==-1){
			return;
		}
		if(rangeStopCol==-1){
			return;
		}

		subs[0].setStart(Math.min(rangeStartRow,rangeStopRow));
		subs[0].setStop(Math.max(rangeStartRow,rangeStopRow));
		subs[1].setStart(Math.min(rangeStartCol,rangeStopCol));
		subs[1].setStop(Math.max(rangeStartCol,rangeStopCol));

		SpreadsheetEntryMatrix stamp = model.getSubMatrix(subs);

		//Stamp copies until the table edge is reached.
		int startrow = Math.min(rangeStartRow,rangeStopRow), lastrow = Math.max(rangeStartRow,rangeStopRow), nextrow;
		while(true){
			// Example: rows 6-8 give copies at 3-5 and 0-2; the next start, -3, ends the loop.
			startrow = startrow - stamp.Size[0];
			nextrow = lastrow-stamp.Size[0];
			lastrow = nextrow;
			if(startrow < 0){
				break;
			}
			subs[0].setStart(startrow);
			subs[0].setStop(lastrow);
			model.setSubMatrix(stamp, subs);
		}

		model.fireTableDataChanged();
	}

	/**
	 * Stamps copies downward until a copy would pass the last row. The loop moves a local start row.
	 */
	public void replicateSelectionDown(){
		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		if(rangeStartRow==-1){
			return;
		}
		if(rangeStopRow==-1){
			return;
		}
		if(rangeStartCol==-1){
			return;
		}
		if(rangeStopCol==-1){
			return;
		}

		subs[0].setStart(Math.min(rangeStartRow,rangeStopRow));
		subs[0].setStop(Math.max(rangeStartRow,rangeStopRow));
		subs[1].setStart(Math.min(rangeStartCol,rangeStopCol));
		subs[1].setStop(Math.max(rangeStartCol,rangeStopCol));

		SpreadsheetEntryMatrix stamp = model.getSubMatrix(subs);

		//Stamp copies until the table edge is reached.
		int startrow = Math.min(rangeStartRow,rangeStopRow), lastrow = Math.max(rangeStartRow,rangeStopRow), nextrow;
		while(true){
			// Example: rows 0-1 in a 7-row table give copies at 2-3 and 4-5; the next copy, 6-7,
			// would pass the last row, so row 6 stays as it was.
			startrow = startrow + stamp.Size[0];
			nextrow = lastrow+stamp.Size[0];
			lastrow = nextrow;
			if(lastrow >= srcSize[0]){
				break;
			}
			subs[0].setStart(startrow);
			subs[0].setStop(lastrow);
			model.setSubMatrix(stamp, subs);
		}

		model.fireTableDataChanged();
	}

	/**
	 * Returns the range start as stored: the pressed cell while a range is being dragged, or the
	 * top-left corner once a copy or cut has ordered the fields.
	 */
	public int[] getSelectionLocation(){
		int[] out = new int[]{rangeStartRow, rangeStartCol};
		return out;
	}



	public void pasteClipboardTranspose(){
		pasteClipboardTransposeAt(rangeStartRow, rangeStartCol);
	}

	/**Paste a transpose of the clipboard as if it had been typed in starting at the specified location.*/
	public void pasteClipboardTransposeAt(int startrow, int startcol){
		SpreadsheetEntryMatrix pastesrc = clipboard.getClipboard();
		if(pastesrc == null){
			return;
		}

		pastesrc = pastesrc.transpose();
		this.pasteMatrixValuesAt(pastesrc,startrow,startcol);
	}


	/**Paste clipboard as if it had been typed in, starting at the location where the selection was initiated.*/
	public void pasteClipboard(){
		// The smaller row and the smaller column of the range are picked separately, so a range
		// dragged from C5 up to A2 pastes at A2.
		int a = rangeStartRow;
		int b = rangeStartCol;
		if(rangeStartRow > rangeStopRow){
			a = rangeStopRow;
		}
		if(rangeStartCol > rangeStopCol){
			b = rangeStopCol;
		}
		pasteClipboardAt(a, b);
		
	}

	/**Paste the values of a matrix at a starting point, replacing the entries as if they had been typed.
	Functions are not copied.
	*/
	public void pasteMatrixValuesAt(SpreadsheetEntryMatrix pastesrc, int startrow, int startcol){
		// Values only: a fresh matrix of the same size receives each source value and no function.
		// If the block runs past the table it is grown to fit, never shrunk. Example: a 10x5 table
		// and a 3x3 block at row 8, column 3 grow it to 11x6. With undo allowed the old block is
		// saved first, then the block is written and the model fires.
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		if(pastesrc == null){
			return;
		}

		int nr = pastesrc.Size[0]; 
		int nc = pastesrc.Size[1]; 
		


		//-----------------------
		SpreadsheetEntryMatrix fill = new SpreadsheetEntryMatrix(this, this.parentPanel, new int[]{nr,nc});
		int k;
		DefaultSpreadsheetEntry destent=null;
		k=0;
		// The two loops only count k over all nr*nc entries; the same linear index is used on both
		// equal-size matrices, so the layout is kept whatever order getEntryAt uses.
		for(int c=0; c<nc; c++){
			for(int r=0; r<nr; r++){	
				DefaultSpreadsheetEntry srcent = (DefaultSpreadsheetEntry)pastesrc.getEntryAt(k);
				destent = (DefaultSpreadsheetEntry)fill.getEntryAt(k);
				destent.setValue(srcent.getValue());
				k++;
			}
		}
		pastesrc = fill;
		//-----------------------

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int lastrow = startrow+pastesrc.Size[0]-1;
		int lastcol = startcol+pastesrc.Size[1]-1;
		// Each new size is the larger of the old size and the block's end plus one, so a block
		// running past only one edge grows only that side.
		if((lastrow >= srcSize[0]) | (lastcol >= srcSize[1])){
			int newrows = lastrow+1; 
			int newcols = lastcol+1; 
			if(newrows < srcSize[0]){
				newrows=srcSize[0];
			}
			if(newcols < srcSize[1]){
				newcols=srcSize[1];
			}
			this.resizeTableToSize(newrows, newcols);
			// resizeTableToSize installs a new backing matrix, so the size and subscripts are read
			// again afterwards.
			model = (DefaultSpreadsheetModel)getModel();
			srcSize[0] = model.getRowCount();
			srcSize[1] = model.getColumnCount();
			subs = Subscript.spanningSet(srcSize);
		}

		subs[0].setStart(startrow);
		subs[0].setStop(lastrow);
		subs[1].setStart(startcol);
		subs[1].setStop(lastcol);

		if(allow_undo){
			// The snapshot covers exactly the destination block, taken before setSubMatrix
			// writes the paste.
			SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);

			SpreadsheetTableMatrixUndoEvent undoevt = new
			SpreadsheetTableMatrixUndoEvent(
				0,
				getTitle(),
				startrow,
				startcol,
				splice,
				pastesrc
			);
			parentPanel.addNewUndoEvent(undoevt);
		}

		model.setSubMatrix(pastesrc, subs);


		TableModelEvent evtx = new TableModelEvent(model, startrow, lastrow, startcol, lastcol);
		model.fireTableDataChanged();
	}

	public void pasteMatrixAt(SpreadsheetEntryMatrix pastesrc, int startrow, int startcol){
		pasteMatrixAt(pastesrc,startrow,startcol,false);
	}

	/**Paste a clipboard to a value of a starting point, adjusting reference locations in the formulas based on the
	specified location.
	@param pastesrc The SpreadsheetEntryMatrix to be pasted.
	@param startrow int The starting row of the replication.	
	@param startcol int The starting column of the replication.	
	@param noshift boolean True to prevent relative shift of function reference locations.	
	*/
	public void pasteMatrixAt(SpreadsheetEntryMatrix pastesrc, int startrow, int startcol, boolean noshift){
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		if(pastesrc == null){
			return;
		}

		// A single source cell is spread over the whole current range, whose size comes from the
		// range fields rather than from startrow/startcol, so the start should be a corner of that
		// range. Each copy of a formula is shifted by the base shift plus its own offset in the
		// range. Example: a cell copied from A1 and pasted at C3 (row 2, column 2) over C3:C5
		// gives the three copies shifts (2,2), (3,2) and (4,2).
		if( (pastesrc.Size[0]==1) & (pastesrc.Size[1]==1) ){
			//Replicate this value as a fill.
			int nr = Math.abs(rangeStopRow - rangeStartRow)+1;
			int nc = Math.abs(rangeStopCol - rangeStartCol)+1;
			SpreadsheetEntryMatrix fill = new SpreadsheetEntryMatrix(this, this.parentPanel, new int[]{nr,nc});
			int k;
			DefaultSpreadsheetEntry destent=null;
			DefaultSpreadsheetFunction destfun=null;
			k=0;
			DefaultSpreadsheetEntry srcent = (DefaultSpreadsheetEntry)pastesrc.getEntryAt(0);
			DefaultSpreadsheetFunction fun = (DefaultSpreadsheetFunction)srcent.getFunction();
			String fstring=null;
			if(fun != null){
				fstring = fun.getStringRepresentation();
			}
			int rowshift=0, colshift=0;
			// noshift keeps formula references as written; otherwise the shift is the distance
			// from the stored copy origin.
			if(!noshift){
				rowshift = startrow - this.storedCopyStartRow;
				colshift = startcol - this.storedCopyStartCol;
			}
			for(int c=0; c<nc; c++){
				for(int r=0; r<nr; r++){	
					destent = (DefaultSpreadsheetEntry)fill.getEntryAt(k);
					if(fun != null){
						destfun = new DefaultSpreadsheetFunction(destent);
						String nfstring = new String(fstring);
						destfun.setStringRepresentation(nfstring);
						destent.setFunction(destfun);
						destfun.parseAndShiftIt(nfstring, rowshift+r, colshift+c);
					}
					// The last value is copied along with the formula text.
					destent.setValue(srcent.getValue());
					k++;
				}
			}
			pastesrc = fill;
		}else{
			int nr = pastesrc.Size[0]; 
			int nc = pastesrc.Size[1]; 
			

			//-----------------------
			SpreadsheetEntryMatrix fill = new SpreadsheetEntryMatrix(this, this.parentPanel, new int[]{nr,nc});
			int k;
			DefaultSpreadsheetEntry destent=null;
			DefaultSpreadsheetFunction destfun=null;
			k=0;
			int rowshift=0, colshift=0;
			// For a block the shift is the same for every cell: destination start minus copy
			// origin. When the copy was dragged upward or leftward, the stored stop corner is that
			// side's origin. Example: a copy dragged from row 4 up to row 1 and pasted at row 6
			// gives a row shift of 5.
			if(!noshift){
				rowshift = startrow - this.storedCopyStartRow;
				colshift = startcol - this.storedCopyStartCol;
				if(this.storedCopyStartRow > this.storedCopyStopRow){
					rowshift = startrow - this.storedCopyStopRow;
				}
				if(this.storedCopyStartCol > this.storedCopyStopCol){
					colshift = startcol - this.storedCopyStopCol;
				}
			}
			for(int c=0; c<nc; c++){
				for(int r=0; r<nr; r++){	
					DefaultSpreadsheetEntry srcent = (DefaultSpreadsheetEntry)pastesrc.getEntryAt(k);
					DefaultSpreadsheetFunction fun = (DefaultSpreadsheetFunction)srcent.getFunction();
					String fstring=null;
					if(fun != null){
						fstring = fun.getStringRepresentation();
					}
					destent = (DefaultSpreadsheetEntry)fill.getEntryAt(k);
					if(fun != null){
						destfun = new DefaultSpreadsheetFunction(destent);
						String nfstring = new String(fstring);
						destfun.setStringRepresentation(nfstring);
						destent.setFunction(destfun);
						destfun.parseAndShiftIt(nfstring, rowshift, colshift);
					}
					Object v = srcent.getValue();
					destent.setValue(v);
					k++;
				}
			}
			pastesrc = fill;
		}

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		int lastrow = startrow+pastesrc.Size[0]-1;
		int lastcol = startcol+pastesrc.Size[1]-1;
		// Growth follows the same rule as in pasteMatrixValuesAt.
		if((lastrow >= srcSize[0]) | (lastcol >= srcSize[1])){
			int newrows = lastrow+1; 
			int newcols = lastcol+1; 
			if(newrows < srcSize[0]){
				newrows=srcSize[0];
			}
			if(newcols < srcSize[1]){
				newcols=srcSize[1];
			}
			this.resizeTableToSize(newrows, newcols);
			model = (DefaultSpreadsheetModel)getModel();
			srcSize[0] = model.getRowCount();
			srcSize[1] = model.getColumnCount();
			subs = Subscript.spanningSet(srcSize);
		}

	
		subs[0].setStart(startrow);
		subs[0].setStop(lastrow);
		subs[1].setStart(startcol);
		subs[1].setStop(lastcol);

		if(allow_undo){
			// Taken before setSubMatrix, so the undo event holds the cells as they were before
			// this paste.
			SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);

			SpreadsheetTableMatrixUndoEvent undoevt = new
			SpreadsheetTableMatrixUndoEvent(
				0,
				getTitle(),
				startrow,
				startcol,
				splice,
				pastesrc
			);
			parentPanel.addNewUndoEvent(undoevt);
		}

		model.setSubMatrix(pastesrc, subs);


		TableModelEvent evtx = new TableModelEvent(model, startrow, lastrow, startcol, lastcol);
		model.fireTableDataChanged();
	}

	/**Paste a clipboard to a value of a starting point, adjusting reference locations in the formulas based on the
	specified location.
	*/
	public void pasteClipboardAt(int startrow, int startcol){
		// A clipboard holding no content gives null, which pasteMatrixAt ignores.
		if((startrow==-1) | (startcol==-1)){
			return;
		}
		SpreadsheetEntryMatrix pastesrc = clipboard.getClipboard();
		this.pasteMatrixAt(pastesrc, startrow, startcol);
	}

	/**
	 * Copies the whole sheet. The stored copy corners are zeroed, so a later paste shifts formula
	 * references by exactly the paste position. The text form goes to the system selection where
	 * the platform has one (getSystemSelection gives null elsewhere) and to the system clipboard.
	 */
	public void copyAllToClipboard(){
		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		this.storedCopyStartRow = 0;
		this.storedCopyStartCol = 0;
		this.storedCopyStopRow  = 0;
		this.storedCopyStopCol  = 0;
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);

		SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);
		this.clipboard.setClipboard(splice);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard sysclipboard = toolkit.getSystemSelection();
		StringSelection strSel =  new StringSelection(splice.toString());
		if(sysclipboard != null){
			sysclipboard.setContents(strSel, null);
		}
		sysclipboard = toolkit.getSystemClipboard();
		if(sysclipboard != null){
			sysclipboard.setContents(strSel, null);
		}

	}

	/**Cut a range of cells to the internal clipboard, clearing the cells, and set the system's
	* clipboard to this range as well. Set the system's shared clipboard
	* to be the string representation of the range.
	*/
	public boolean cutSelectedToClipboard(){
		boolean out=false;
		Vector entries = this.getSelectedEntries();
		// The stored corners are taken before the range fields are ordered below, so pasteMatrixAt
		// can still tell the drag direction; they are updated even when nothing is selected.
		this.storedCopyStartRow = this.rangeStartRow;
		this.storedCopyStartCol = this.rangeStartCol;
		this.storedCopyStopRow  = this.rangeStopRow;
		this.storedCopyStopCol  = this.rangeStopCol;

		// Only the selection's emptiness is tested; the block itself comes from the range fields,
		// which are ordered in place here, leaving start no greater than stop for later callers
		// such as the shift methods and getSelectionLocation.
		if(entries.size() > 0){
			DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
			int[] srcSize = new int[2];
			srcSize[0] = model.getRowCount();
			srcSize[1] = model.getColumnCount();
			Subscript[] subs = Subscript.spanningSet(srcSize);

			if(this.rangeStartRow > this.rangeStopRow){
				int swap = this.rangeStopRow;
				this.rangeStopRow = this.rangeStartRow;
				this.rangeStartRow = swap;
			}
			if(this.rangeStartCol > this.rangeStopCol){
				int swap = this.rangeStopCol;
				this.rangeStopCol = this.rangeStartCol;
				this.rangeStartCol = swap;
			}


			subs[0].setStart(rangeStartRow);
			subs[0].setStop(rangeStopRow);
			subs[1].setStart(rangeStartCol);
			subs[1].setStop(rangeStopCol);

			boolean preq = model.isQuiet();
			model.setQuiet(true);
			SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);
			this.clipboard.setClipboard(splice);

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard sysclipboard = toolkit.getSystemSelection();
			StringSelection strSel =  new StringSelection(splice.toString());
			if(sysclipboard != null){
				sysclipboard.setContents(strSel, null);
			}
			
			sysclipboard = toolkit.getSystemClipboard();
			if(sysclipboard != null){
				sysclipboard.setContents(strSel, null);
			}

			// The cut block is overwritten with a new empty matrix of the same size; the undo
			// event keeps the old block and this empty one.
			SpreadsheetEntryMatrix fillEmpty = new SpreadsheetEntryMatrix(this, this.parentPanel, splice.Size);

			model.setSubMatrix(fillEmpty, subs);

			SpreadsheetTableMatrixUndoEvent undoevt = new
			SpreadsheetTableMatrixUndoEvent(
				0,
				getTitle(),
				rangeStartRow,
				rangeStartCol,
				splice,
				fillEmpty
			);
			parentPanel.addNewUndoEvent(undoevt);


			model.setQuiet(preq);
			model.fireTableDataChanged();
			out = true;
		}
		// Returns true only when there was a selection, which the shift methods use to decide
		// whether to paste.
		return out;
	}

	/**
	 * Turns each double into its decimal string in a new entry matrix of the same size, then
	 * pastes it with pasteMatrixAt, so the table grows to fit and undo follows allow_undo. A null
	 * or empty matrix changes nothing.
	 */
	public void pasteDblMatrixAt(DblMatrix X, int startrow, int startcol){
		if(X == null){
			return;
		}
		if(X.getN() == 0){
			return;
		}
		SpreadsheetEntryMatrix mat = new SpreadsheetEntryMatrix(X.Size);
		DefaultSpreadsheetEntry entry;
		for(int j=0; j<mat.getN(); j++){
			entry = (DefaultSpreadsheetEntry)mat.getEntryAt(j);
			entry.setValue(X.getDoubleAt(j).toString());
		}
		pasteMatrixAt(mat,startrow,startcol);
	}

	/**
	 * Sorts the rows of a range such as "Data!B2:D10" by one or more columns and writes the result
	 * back by value, dropping formulas. A range without ":" or within one row is left alone. With
	 * hasHeader the first row is taken out before sorting. The result is pasted at the range's
	 * start through pasteMatrixValuesAt, which records undo when allowed.
	 */
	public void sortRows(String rng, Vector criteria, boolean hasHeader){
		int shtend = rng.indexOf("!");		
		DefaultSpreadsheetTable tab = this;
		String rangeStart=null;
		String rangeStop=null;

		if(shtend!=-1){
			String sheetstr = rng.substring(0,shtend);
			this.parentPanel.goToSheet(sheetstr);
			tab = (DefaultSpreadsheetTable)this.parentPanel.getSheet(sheetstr);
			rng = rng.substring(shtend+1);
		}

		int[] startIdx=null, stopIdx=null;
	

		int rngstart = rng.indexOf(":");
		if(rngstart != -1){
			rangeStart = rng.substring(0,rngstart);
			rangeStop  = rng.substring(rngstart+1);
		}else{
			return;
		}

		startIdx = DefaultSpreadsheetModel.parseRowCol(rangeStart);
		stopIdx = DefaultSpreadsheetModel.parseRowCol(rangeStop);

		//Check ranges of row.
		if(startIdx[0]==stopIdx[0]){
			//No need to sort.
			return;
		}

		//Adjust rows if there are row headers, and hasHeader==true.	
		if(hasHeader){
			String colName1 = getModel().getColumnName(startIdx[1]-1);
			String colName2 = getModel().getColumnName(stopIdx[1]-1);
			// The range text is rebuilt one row lower and without the sheet prefix, since it is
			// then read from tab directly.
			startIdx[0] = startIdx[0]+1;
			rng = ""+colName1+startIdx[0] +":"+colName2+stopIdx[0];
		}

		SpreadsheetEntryMatrix smat = tab.getSpreadsheetEntryMatrixForRange(rng);

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();

		SortingCriterion crit;
		// Collections.sort is stable and each criterion re-sorts the previous result, so the last
		// criterion is the main key and earlier ones order its ties; a descending pass reads the
		// list backwards, which also reverses the order of equal keys.
		for(int k=0; k<criteria.size(); k++){
			crit = (SortingCriterion)criteria.get(k);
			String colhdr = crit.getGenericHeader();
			// The header is turned into a column number and made relative to the range's first
			// column, so a header naming the first column gives 0.
			int sortbycol = DefaultSpreadsheetModel.colnameToInteger(colhdr);
			//Position of the sort column within smat.
			int smatcol = sortbycol-1 - (startIdx[1]-1);

			Vector units = new Vector();
			ValueSortUnit nu;
			int km;
			DefaultSpreadsheetEntry ent;
			for(int r=0; r<smat.Size[0]; r++){
				km = smat.subIntoIndex(new int[]{r,smatcol});
				ent = (DefaultSpreadsheetEntry)smat.getEntryAt(km);
				// Each unit pairs a row's sort value with its row in the block, so the sorted
				// order tells which old row goes where.
				nu = new ValueSortUnit(ent.getValue(), r);
				units.add(nu);
			}

			boolean ascending = crit.getAscending();
			Collections.sort(units);
			SpreadsheetEntryMatrix sortedsmat = new SpreadsheetEntryMatrix(smat.Size);
			ValueSortUnit su=null;
			for(int r=0; r<units.size(); r++){
				if(ascending){
					su = (ValueSortUnit)units.get(r);
				}else{
					su = (ValueSortUnit)units.get(units.size()-r-1);
				}
				int oldrow = su.getIndex();
				for(int c=0; c<smat.Size[1]; c++){
					km = sortedsmat.subIntoIndex(new int[]{r,c});
					DefaultSpreadsheetEntry nent = (DefaultSpreadsheetEntry)sortedsmat.getEntryAt(km);
					int kkm = smat.subIntoIndex(new int[]{oldrow,c});
					DefaultSpreadsheetEntry oldent = (DefaultSpreadsheetEntry)smat.getEntryAt(kkm);
					// Only values are carried into the sorted matrix; formulas are not.
					nent.setValue(oldent.getValue());
				}
			}
			smat = sortedsmat;
		}


		tab.pasteMatrixValuesAt(smat, startIdx[0]-1, startIdx[1]-1);
	}

	/**
	 * Column counterpart of sortRows: each criterion names a row by number, parsed with
	 * Integer.parseInt so text that is not a number throws NumberFormatException, and the cells of
	 * that row order the columns. The result is written back by value. A range without ":" or
	 * within one column is left alone.
	 */
	public void sortColumns(String rng, Vector criteria, boolean hasHeader){

		int shtend = rng.indexOf("!");		
		DefaultSpreadsheetTable tab = this;
		String rangeStart=null;
		String rangeStop=null;

		if(shtend!=-1){
			String sheetstr = rng.substring(0,shtend);
			this.parentPanel.goToSheet(sheetstr);
			tab = (DefaultSpreadsheetTable)this.parentPanel.getSheet(sheetstr);
			rng = rng.substring(shtend+1);
		}

		int[] startIdx=null, stopIdx=null;
	

		int rngstart = rng.indexOf(":");
		if(rngstart != -1){
			rangeStart = rng.substring(0,rngstart);
			rangeStop  = rng.substring(rngstart+1);
		}else{
			return;
		}

		startIdx = DefaultSpreadsheetModel.parseRowCol(rangeStart);
		stopIdx = DefaultSpreadsheetModel.parseRowCol(rangeStop);

		//Check ranges of columns.
		if(startIdx[1]==stopIdx[1]){
			//No need to sort.
			return;
		}

		//Adjust columns if there are column headers, and hasHeader==true.	
		if(hasHeader){
			String colName1 = getModel().getColumnName(startIdx[1]);
			String colName2 = getModel().getColumnName(stopIdx[1]-1);
			startIdx[1] = startIdx[1]+1;
			rng = ""+colName1+startIdx[0] +":"+colName2+stopIdx[0];
		}

		SpreadsheetEntryMatrix smat = tab.getSpreadsheetEntryMatrixForRange(rng);

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();

		SortingCriterion crit;
		for(int k=0; k<criteria.size(); k++){
			crit = (SortingCriterion)criteria.get(k);
			int sortbyrow = Integer.parseInt(crit.getGenericHeader());
			//Position of the sort row within smat.
			int smatrow = sortbyrow-1 - (startIdx[0]-1);

			Vector units = new Vector();
			ValueSortUnit nu;
			int km;
			DefaultSpreadsheetEntry ent;
			for(int c=0; c<smat.Size[1]; c++){
				km = smat.subIntoIndex(new int[]{smatrow,c});
				ent = (DefaultSpreadsheetEntry)smat.getEntryAt(km);
				nu = new ValueSortUnit(ent.getValue(), c);
				units.add(nu);
			}

			boolean ascending = crit.getAscending();
			Collections.sort(units);
			SpreadsheetEntryMatrix sortedsmat = new SpreadsheetEntryMatrix(smat.Size);
			ValueSortUnit su=null;
			for(int c=0; c<units.size(); c++){
				su = (ValueSortUnit)units.get(c);
				if(ascending){
					su = (ValueSortUnit)units.get(c);
				}else{
					su = (ValueSortUnit)units.get(units.size()-c-1);
				}
				int oldcol = su.getIndex();
				for(int r=0; r<smat.Size[0]; r++){
					km = sortedsmat.subIntoIndex(new int[]{r,c});
					DefaultSpreadsheetEntry nent = (DefaultSpreadsheetEntry)sortedsmat.getEntryAt(km);
					int kkm = smat.subIntoIndex(new int[]{r,oldcol});
					DefaultSpreadsheetEntry oldent = (DefaultSpreadsheetEntry)smat.getEntryAt(kkm);
					nent.setValue(oldent.getValue());
				}
			}
			smat = sortedsmat;
		}


		tab.pasteMatrixValuesAt(smat, startIdx[0]-1, startIdx[1]-1);


	}


	/**Retrieve the SpreadsheetEntryMatrix for the range associated with the bookmark given by the argument.
	 */
	public SpreadsheetEntryMatrix getSpreadsheetEntryMatrixForMark(String mark){
		// The panel turns the bookmark name into range text, which is then read like any range; a
		// null range gives null.
		String range = this.parentPanel.rangeOf(mark);
		return getSpreadsheetEntryMatrixForRange(range);
	}

	/**Retrieve the SpreadsheetEntryMatrix for the range given by the argument.
	Return null if not found.
	@param String range The range in the format sheetname!colrow:colrow
	*/
	public SpreadsheetEntryMatrix getSpreadsheetEntryMatrixForRange(String range){
		// A sheet prefix also switches the panel to that sheet. A single cell such as "C4" gives a
		// 1x1 matrix. Corners are ordered and made 0-based, so "Data!C5:A2" reads rows 1-4 and
		// columns 0-2 of Data. The model is held quiet while the block is read.
		DefaultSpreadsheetModel model=null;
		Subscript[] subs=null;
		if(range==null){
			return null;
		}
		String rng = range.trim();
		if(rng.length()==0){
			return null;
		}
		//Parse out sheet part, if present.
		int shtend = rng.indexOf("!");		
		DefaultSpreadsheetTable tab = this;
		if(shtend!=-1){
			String sheetstr = rng.substring(0,shtend);
			this.parentPanel.goToSheet(sheetstr);
			tab = (DefaultSpreadsheetTable)this.parentPanel.getSheet(sheetstr);
			rng = rng.substring(shtend+1);
		}
		model = (DefaultSpreadsheetModel)tab.getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		subs = Subscript.spanningSet(srcSize);

		int rngstart = rng.indexOf(":");
		String rangeStart;
		String rangeStop;
		if(rngstart != -1){
			rangeStart = rng.substring(0,rngstart);
			rangeStop = rng.substring(rngstart+1);
		}else{
			rangeStart = rng;
			rangeStop = rangeStart;
		}

		int[] startIdx = DefaultSpreadsheetModel.parseRowCol(rangeStart);
		int[] stopIdx = DefaultSpreadsheetModel.parseRowCol(rangeStop);
		int rs=-1, cs=-1, re=-1, ce=-1;
		if(stopIdx[0] < startIdx[0]){
			rs = stopIdx[0];
			re = startIdx[0];
		}else{
			rs = startIdx[0];
			re = stopIdx[0];
		}
		if(stopIdx[1] < startIdx[1]){
			cs = stopIdx[1];
			ce = startIdx[1];
		}else{
			cs = startIdx[1];
			ce = stopIdx[1];
		}

		subs[0].setStart(rs-1);
		subs[0].setStop(re-1);
		subs[1].setStart(cs-1);
		subs[1].setStop(ce-1);

		boolean preq = model.isQuiet();
		model.setQuiet(true);
		SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);
		model.setQuiet(preq);
		return splice;
	}


	/**Copy the current selection into the system's selection. No values are perturbed.*/
	public void copySelectedToSelection(){
		// Only the system selection is set; the internal clipboard and stored corners are left
		// alone. The range fields are left as they stand and read in either drag direction.
		Vector entries = this.getSelectedEntries();

		DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
		int[] srcSize = new int[2];
		srcSize[0] = model.getRowCount();
		srcSize[1] = model.getColumnCount();
		Subscript[] subs = Subscript.spanningSet(srcSize);
		subs[0].setStart(Math.min(rangeStartRow,rangeStopRow));
		subs[0].setStop(Math.max(rangeStartRow,rangeStopRow));
		subs[1].setStart(Math.min(rangeStartCol,rangeStopCol));
		subs[1].setStop(Math.max(rangeStartCol,rangeStopCol));

		boolean preq = model.isQuiet();
		model.setQuiet(true);
		SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard sysclipboard = toolkit.getSystemSelection();
		if(sysclipboard != null){
			StringSelection strSel =  new StringSelection(splice.toString());
			sysclipboard.setContents(strSel, null);
		}
		model.setQuiet(preq);
        }

	/**Copy a range of cells to the internal clipboard and set the system's
	* clipboard to this range as well. Set the system's shared clipboard
	* to be the string representation of the range.
	*/
	public boolean copySelectedToClipboard(){
		// Unlike the cut, the stored corners change only when something is selected. The range
		// fields are ordered in place and the block goes to the internal clipboard and, as text,
		// to the system selection and clipboard; the cells are not touched and no undo event is
		// recorded. Returns false when nothing is selected.
		boolean out=false;
		Vector entries = this.getSelectedEntries();

		if(entries.size() > 0){
			this.storedCopyStartRow = this.rangeStartRow;
			this.storedCopyStartCol = this.rangeStartCol;
			this.storedCopyStopRow  = this.rangeStopRow;
			this.storedCopyStopCol  = this.rangeStopCol;

			DefaultSpreadsheetModel model = (DefaultSpreadsheetModel)getModel();
			int[] srcSize = new int[2];
			srcSize[0] = model.getRowCount();
			srcSize[1] = model.getColumnCount();
			Subscript[] subs = Subscript.spanningSet(srcSize);


			if(this.rangeStartRow > this.rangeStopRow){
				int swap = this.rangeStopRow;
				this.rangeStopRow = this.rangeStartRow;
				this.rangeStartRow = swap;
			}
			if(this.rangeStartCol > this.rangeStopCol){
				int swap = this.rangeStopCol;
				this.rangeStopCol = this.rangeStartCol;
				this.rangeStartCol = swap;
			}

			subs[0].setStart(rangeStartRow);
			subs[0].setStop(rangeStopRow);
			subs[1].setStart(rangeStartCol);
			subs[1].setStop(rangeStopCol);

			boolean preq = model.isQuiet();
			model.setQuiet(true);
			SpreadsheetEntryMatrix splice = model.getSubMatrix(subs);
			this.clipboard.setClipboard(splice);

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard sysclipboard = toolkit.getSystemSelection();
			StringSelection strSel =  new StringSelection(splice.toString());
			if(sysclipboard != null){
				sysclipboard.setContents(strSel, null);
			}
			sysclipboard = toolkit.getSystemClipboard();
			if(sysclipboard != null){
				sysclipboard.setContents(strSel, null);
			}
			model.setQuiet(preq);
			out = true;

		}

		return out;
	}

	/**Select all of the cells in the table.
	*/
	public void selectAll(){
		// Sets the range to the whole table and publishes it; the text names the first and last
		// columns and rows 1 to the row count.
		this.rangeStartCol=0;
		this.rangeStopCol=this.getColumnCount()-1;
		this.rangeStartRow=0;
		this.rangeStopRow=this.getRowCount()-1;
		setColumnSelectionInterval(rangeStartCol,rangeStopCol);
		setRowSelectionInterval(rangeStartRow,rangeStopRow);
		String colName1 = getModel().getColumnName(rangeStartCol);
		String colName2 = getModel().getColumnName(rangeStopCol);
		String sht = parentPanel.getCurrentSheetTitle();
		String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
		fireRangeGrabUpdated(range);
	}

	/*Start and add a sheet row selection. This really selects the
	row and all columns*/
	public void startSheetRowSelection(int row){
		// Selects every column of one row and makes it the range anchor; addSheetRowSelection
		// keeps that anchor row and moves only the stop row.
		this.rangeStartCol=0;
		this.rangeStopCol=this.getColumnCount()-1;
		this.rangeStartRow=row;
		this.rangeStopRow=row;
		setColumnSelectionInterval(rangeStartCol,rangeStopCol);
		setRowSelectionInterval(rangeStartRow,rangeStopRow);
		String colName1 = getModel().getColumnName(rangeStartCol);
		String colName2 = getModel().getColumnName(rangeStopCol);
		String sht = parentPanel.getCurrentSheetTitle();
		String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
		fireRangeGrabUpdated(range);
	}
	/*Start and add a sheet row selection. This really selects the
	row and all columns*/
	public void addSheetRowSelection(int row){
		this.rangeStartCol=0;
		this.rangeStopCol=this.getColumnCount()-1;
		// The start row stays as the last startSheetRowSelection set it, so repeated calls extend
		// from the same row; extending upward makes the text name the later row first.
		this.rangeStopRow=row;
		setColumnSelectionInterval(rangeStartCol,rangeStopCol);
		setRowSelectionInterval(rangeStartRow,rangeStopRow);
		String colName1 = getModel().getColumnName(rangeStartCol);
		String colName2 = getModel().getColumnName(rangeStopCol);
		String sht = parentPanel.getCurrentSheetTitle();
		String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
		fireRangeGrabUpdated(range);
	}

	public void startSheetColumnSelection(int col){
		// Negative columns, which columnAtPoint gives outside the header's columns, are ignored.
		if(col > this.getColumnCount()){
			return;
		}
		if(col < 0){
			return;
		}
		this.rangeStartCol=col;
		this.rangeStopCol=col;
		this.rangeStartRow=0;
		this.rangeStopRow=this.getRowCount()-1;
		setColumnSelectionInterval(rangeStartCol,rangeStopCol);
		setRowSelectionInterval(rangeStartRow,rangeStopRow);
		String colName1 = getModel().getColumnName(rangeStartCol);
		String colName2 = getModel().getColumnName(rangeStopCol);
		String sht = parentPanel.getCurrentSheetTitle();
		String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
		fireRangeGrabUpdated(range);
	}

	/*Extend the current sheet column selection to the given column.*/
	public void addSheetColumnSelection(int col){
		// The start column stays where the header press set it; dragging left gives a stop column
		// below it, which setColumnSelectionInterval accepts in either order, while the range text
		// names the pressed column first.
		this.rangeStopCol=col;
		this.rangeStartRow=0;
		this.rangeStopRow=this.getRowCount()-1;
		setColumnSelectionInterval(rangeStartCol,rangeStopCol);
		setRowSelectionInterval(rangeStartRow,rangeStopRow);
		String colName1 = getModel().getColumnName(rangeStartCol);
		String colName2 = getModel().getColumnName(rangeStopCol);
		String sht = parentPanel.getCurrentSheetTitle();
		String range = sht+"!"+colName1+(rangeStartRow+1)+":"+colName2+(rangeStopRow+1);
		fireRangeGrabUpdated(range);
	}



	/**
	 * Listeners are called synchronously in the order added, each with the same event whose source
	 * is this table.
	 */
	public void fireRangeGrabUpdated(String range){
		RangeGrabEvent ev = new RangeGrabEvent(this, range, 0);
		RangeGrabListener l;
		for(int j=0; j<rangeGrabListeners.size(); j++){
			l = (RangeGrabListener)rangeGrabListeners.get(j);
			l.rangeGrabAction(ev);
		}
	}

	/**Add a range grab listener to this spreadsheet. The range grab listener will be notified
	when a range is selected through the user's mouse.
	*@param RangeGrabListener l The range grab listener to add
	*/
	public void addRangeGrabListener(RangeGrabListener l){
		this.rangeGrabListeners.add(l);
	}	

	/**Remove a range grab listener from this spreadsheet.
	*@param RangeGrabListener l The range grab listener to remove
	*/
	public void removeRangeGrabListener(RangeGrabListener l){
		this.rangeGrabListeners.remove(l);
	}	


	/**
	 * Lets another component's range grab be typed into this table's running edit. The previous
	 * insertion is taken to end at the caret, so it is removed before the new text goes in.
	 * Example: "=sum(" with the caret at 5 gets "S!A1:A3" (length 7); if the caret then sits at
	 * 12, the next grab removes characters 5-11 and inserts its own text there. Does nothing when
	 * not editing.
	 */
	public void externalRangeGrabUpdate(String range){
		if(this.isEditing()){
			Document doc = ((JTextField)myEditor).getDocument();
			try{
				this.rangeCaretPosition = ((JTextField)myEditor).getCaretPosition() - rangeLength;
				if(rangeLength > 0){
					doc.remove(this.rangeCaretPosition, rangeLength);
				}
				doc.insertString(this.rangeCaretPosition,range,null);
				rangeLength=range.length();
				((JTextField)myEditor).requestFocusInWindow();            
			}catch(Exception err){
				throw new RuntimeException("Unable to set range.", err);
			}
				
		}
	}

	/**
	 * Same splice for a bookmark name, except that when the computed start is 0 or less the old
	 * text is kept and the name is inserted at the caret.
	 */
	public void externalRangeBookmarkUpdate(String bookmarkname){
		if(this.isEditing()){
			Document doc = ((JTextField)myEditor).getDocument();
			try{
				this.rangeCaretPosition = ((JTextField)myEditor).getCaretPosition() - rangeLength;
				if(rangeCaretPosition > 0){
					if(rangeLength > 0){
						doc.remove(this.rangeCaretPosition, rangeLength);
					}
				}else{
						rangeCaretPosition = ((JTextField)myEditor).getCaretPosition();
				}
				doc.insertString(this.rangeCaretPosition,bookmarkname,null);
				rangeLength=bookmarkname.length();
				((JTextField)myEditor).requestFocusInWindow();            
			}catch(Exception err){
				throw new RuntimeException("Unable to set bookmark.", err);
			}
				
		}
	}


        /**Return the title of the table*/
	public String getTitle(){
		return this.title;
	}

	/**Set the title of the table.
	*@param String t The title 
	*/
	public void setTitle(String t){
		this.title = t;
	}

	/**Insert the specified text at the caret of the current editing cell.
	*/
	public void appendTextToEdit(String text){
		// Inserts at the caret without touching rangeLength, so a later range grab still replaces
		// only its own earlier insertion. It uses the editor's document whether or not an edit is
		// under way.
		Document doc = ((JTextField)myEditor).getDocument();
		this.rangeCaretPosition = ((JTextField)myEditor).getCaretPosition();
		try{
			doc.insertString(this.rangeCaretPosition,text,null);
		}catch(Exception err){
			throw new RuntimeException("Unable to insert text.", err);
		}
	}

	/**
	 * Cell mouse handling shared by press, drag and release: a press sets both range corners to
	 * one cell, drags move the stop corner and publish the growing range, and the release either
	 * finishes a drag or runs the click timing that opens the editor.
	 */
	protected class SpreadsheetMouseAdapter extends MouseAdapter{
		/**
		 * Three press modes: the right button or the platform popup trigger clears the active cell
		 * and opens the popup menu; the middle button pastes text from the system selection at the
		 * clicked cell; any other press starts a range at the clicked cell or, while editing,
		 * inserts its name into the formula.
		 */
		public void mousePressed(MouseEvent e){
			int rsr, rsc;
			if(e.isPopupTrigger() | SwingUtilities.isRightMouseButton(e)){
				activeRow = -1;
				activeCol = -1;
				activeStartTime = -1;
				copyPopupMenu.show(e.getComponent(),e.getX(), e.getY());
			}else if(SwingUtilities.isMiddleMouseButton(e)){
				activeRow = -1;
				activeCol = -1;
				activeStartTime = -1;
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Clipboard sysclipboard = toolkit.getSystemSelection();
				if(sysclipboard == null){
					return;
				}

				// The selection may hold nothing, in which case the paste is skipped.
				Transferable splice = sysclipboard.getContents(null);		
				if(splice == null){
					return;
				}

				// A reader is requested for the string flavor first and for the older plain-text
				// flavor if that fails; if both fail the press ends with an exception.
				Reader trdr = null;
				try{
					DataFlavor flav = DataFlavor.stringFlavor;
					trdr = (Reader)flav.getReaderForText(splice);
				}catch(Exception err){
					System.out.println(err.getMessage());
				try{
					DataFlavor flav = DataFlavor.plainTextFlavor;
					trdr = (Reader)flav.getReaderForText(splice);
				}catch(Exception err2){
					throw new RuntimeException("Unable to access clipboard.", err2);
				}

				}				
			
				try{
				BufferedReader rdr = new BufferedReader(trdr);
				try{
					Point pt = e.getPoint();
					int rowstart = rowAtPoint(pt);
					int colstart = columnAtPoint(pt);	
					// A click outside the cells pastes nothing.
					if((rowstart == -1) | (colstart == -1)){
						return;
					}

					int row = rowstart;
					DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();
					int curRowCount = mod.getRowCount();
					int curColCount = mod.getColumnCount();
					String newLine;
					boolean firstread=true;
					// Each line is trimmed and split on tabs, or on commas when it has no tab; the
					// table grows to fit and each part is stored trimmed with setValue, with no
					// undo event. Example: "1\t2\t3" clicked at row 4, column 2 fills columns 2-4
					// of row 4, and the next line goes to row 5.
					while((newLine = rdr.readLine()) != null){
						newLine = newLine.trim();
						//Check for function entry.
						if(firstread && newLine.startsWith("=")){
							rdr.mark(500);
							if(rdr.readLine()==null){
								DefaultSpreadsheetEntry entry = (DefaultSpreadsheetEntry)mod.getValueAt(row, colstart);
								SpreadsheetFunction func = entry.getFunction();
								if(func == null){
									func = new DefaultSpreadsheetFunction(entry);
								}
								Object val;
								try{
									func.setStringRepresentation(newLine);
									entry.setFunction(func);
									val = func.evaluate();
									if(val != null){
										entry.setValue(val);
									}
								}catch(Exception err){
									JOptionPane.showMessageDialog(parentPanel,
									"Attempt to paste an invalid function formula.",
									"Invalid Formula!",
									JOptionPane.ERROR_MESSAGE
									);
									entry.setValue(new Double(Double.NaN).toString());
								}
								break;
							}
							rdr.reset();
						}
						System.out.println(newLine);
						String[] parts = newLine.split("\t");
						if(parts.length == 1){
							parts = newLine.split(",");			
						}
						// Growth goes through resizeTableToSize, which keeps existing data, and
						// curColCount and curRowCount track the new size. Example: 26 columns and
						// a 4-part line at column 24 grow the table to 28 columns.
						if(curColCount < colstart+parts.length){
							curColCount = colstart+parts.length;
							resizeTableToSize(curRowCount, curColCount);
						}
						if(row+1 > curRowCount){
							curRowCount = row+1;
							resizeTableToSize(curRowCount, curColCount);
						}
						for(int col=0; col<parts.length; col++){
							DefaultSpreadsheetEntry entry = (DefaultSpreadsheetEntry)mod.getValueAt(row, colstart+col);
							entry.setValue(parts[col].trim());

						}
						row++;
						firstread=false;
					}
					rdr.close();
					revalidate();
					parentPanel.repaint();


				}catch(Exception err){
					// The reader is closed on every path, and any failure is rethrown wrapped in a
					// RuntimeException.
					try{
						rdr.close();
					}catch(Exception err2){}
					throw new RuntimeException("Problem transfering selection/clipboard.", err);
				}finally{
					try{
						rdr.close();
					}catch(Exception err){}
				}
				}catch(Exception err){
					throw new RuntimeException("Problem transfering selection/clipboard.", err);
				}


			}else{
				Point pt = e.getPoint();
				rsr = rowAtPoint(pt);	
				rsc = columnAtPoint(pt);	
				// A press outside the cells does nothing.
				if((rsr == -1) | (rsc == -1)){
					return;
				}
	
				int selectedrow = getSelectedRow();		
				int selectedcol = getSelectedColumn();		
				// Pressing the cell being edited is left to the editor, so clicking inside its
				// text moves the caret instead of grabbing a range.
				if(isEditing()){
					if((selectedrow == rsr) & (selectedcol == rsc)){
						return;
					}
				}
	
				// The range collapses to the pressed cell; a drag then moves only the stop corner.
				rangeStartRow = rsr;		
				rangeStopRow = rsr;		
				rangeStartCol = rsc;		
				rangeStopCol = rsc;		

				// The caret is recorded before any insertion so the reference goes where the user
				// was typing.
				rangeCaretPosition = ((JTextField)myEditor).getCaretPosition();
				

				String colName1 = getModel().getColumnName(rangeStartCol);
				String range = parentPanel.getCurrentSheetTitle()+"!"+colName1+(rangeStartRow+1);

				long embargoTime;
				// While editing, a press within "activecelltime" ms of the click that opened the
				// editor is ignored once; the preference must parse as a long.
				if(isEditing()){
					embargoTime = System.currentTimeMillis()-embargoStartTime;	
					MyrtlePrefs prefs = getPreferences();
					long toltime = Long.parseLong(prefs.getConfigValue("activecelltime"));
					if(embargoTime < toltime){
						embargoStartTime = -1;
						return;
					}
					rangePressCount++;
					// A single click inserts the cell's name at the caret. rangeLength is zeroed
					// first, so each click adds a new reference instead of replacing the last one,
					// while a following drag replaces what this click inserted. Example: "=sum("
					// plus a click on C2 gives "=sum(Sheet1!C2".
					if((rangePressCount > 0) & (e.getClickCount()==1)){
						rangeLength=0;
						Document doc = ((JTextField)myEditor).getDocument();
						try{
							if(rangeLength > 0){
								doc.remove(rangeCaretPosition, rangeLength);
							}

							doc.insertString(rangeCaretPosition,range,null);
							rangeLength=range.length();
						}catch(Exception err){
							throw new RuntimeException("Unable to set range.", err);
						}
						fireRangeGrabUpdated(range);
					}
				}else{
					// Outside editing the shared editor's text is cleared and stopCellEditing
					// called, then listeners get the single cell's name.
					rangeLength=0;
					rangePressCount=0;
					((JTextField)myEditor).setText("");
					myEditor.stopCellEditing();
					fireRangeGrabUpdated(range);
				}


			}
		}

		/**
		 * Moves only the stop corner; the range text uses ordered copies so it always reads
		 * top-left to bottom-right, while the fields keep the drag direction. While editing, the
		 * previously inserted reference is replaced by the new text, so dragging from C2 to C4
		 * turns "=sum(Sheet1!C2" into "=sum(Sheet1!C2:C4". The view scrolls to keep the stop cell
		 * visible.
		 */
		public void mouseDragged(MouseEvent e){
			int rsr,rsc;
			Point pt = e.getPoint();
			rsr = rowAtPoint(pt);	
			rsc = columnAtPoint(pt);	
			// Dragging outside the cells keeps the last range.
			if((rsc == -1) | (rsr == -1)){
				return;
			}

			rangeStopRow = rsr;		
			rangeStopCol = rsc;		

			int stoprow = rangeStopRow;
			int startrow = rangeStartRow;
			int stopcol = rangeStopCol;
			int startcol = rangeStartCol;

			if(rangeStopRow < rangeStartRow){
				int t;
				t=stoprow;	
				stoprow = startrow;	
				startrow = t;	
			}
			if(rangeStopCol < rangeStartCol){
				int t;
				t=stopcol;	
				stopcol = startcol;	
				startcol = t;	
			}


			String colName1 = getModel().getColumnName(startcol);
			String colName2 = getModel().getColumnName(stopcol);
			String range = parentPanel.getCurrentSheetTitle()+"!"+colName1+(startrow+1)+":"+colName2+(stoprow+1);
				


			rangeDragged = true;

			if(isEditing()){
				Document doc = ((JTextField)myEditor).getDocument();
				try{
					if(rangeLength > 0){
						doc.remove(rangeCaretPosition, rangeLength);
					}

					doc.insertString(rangeCaretPosition,range,null);
					rangeLength=range.length();
				}catch(Exception err){
					throw new RuntimeException("Unable to set range.", err);
				}
			}else{
				((JTextField)myEditor).setText("");
			}
			fireRangeGrabUpdated(range);
			setColumnSelectionInterval(rangeStartCol, rangeStopCol);
			setRowSelectionInterval(rangeStartRow,rangeStopRow);

			DefaultSpreadsheetTable.this.scrollRectToVisible(DefaultSpreadsheetTable.this.getCellRect(DefaultSpreadsheetTable.this.rangeStopRow, DefaultSpreadsheetTable.this.rangeStopCol, true));
		}

		public void mouseMoved(MouseEvent e){
		}

		public void mouseEntered(MouseEvent e){
		}

		public void mouseExited(MouseEvent e){
		}

		/**
		 * A drag release clears the active cell, publishes the final range and copies it to the
		 * system selection. A release on one cell runs the click timing: the first release makes
		 * the cell active, a second on the same cell within "activecelltime" ms starts editing and
		 * sets the embargo, and a slower second release only clears the active cell. Example with
		 * 500: clicks on B2 at 0 and 300 ms edit it; at 0 and 800 ms they do not.
		 */
		public void mouseReleased(MouseEvent e){
			if(e.isPopupTrigger() | SwingUtilities.isRightMouseButton(e)){
				return;
			}
			if(rangeDragged){
				activeRow = -1;
				activeCol = -1;
				activeStartTime = -1;
				int stoprow = rangeStopRow;
				int startrow = rangeStartRow;
				int stopcol = rangeStopCol;
				int startcol = rangeStartCol;

				if(rangeStopRow < rangeStartRow){
					int t;
					t=stoprow;	
					stoprow = startrow;	
					startrow = t;	
				}
				if(rangeStopCol < rangeStartCol){
					int t;
					t=stopcol;	
					stopcol = startcol;	
					startcol = t;	
				}
				String colName1 = getModel().getColumnName(startcol);
				String colName2 = getModel().getColumnName(stopcol);
				String sht = parentPanel.getCurrentSheetTitle();
				String range = sht+"!"+colName1+(startrow+1)+":"+colName2+(stoprow+1);
				fireRangeGrabUpdated(range);
				rangeDragged = false;
				copySelectedToSelection();
			}else{
				int[] srs = getSelectedRows();
				int[] scs = getSelectedColumns();
				if((srs.length == 1) & (scs.length == 1)){
					if((activeRow == -1) | (activeCol == -1)){
						activeRow = srs[0];
						activeCol = scs[0];
						activeStartTime = System.currentTimeMillis();
					}else if((activeRow == srs[0]) & (activeCol == scs[0])){
						activeRow = -1;
						activeCol = -1;
						long activeTime = System.currentTimeMillis()-activeStartTime;
						activeStartTime = -1;
						MyrtlePrefs prefs = getPreferences();
						long toltime = Long.parseLong(prefs.getConfigValue("activecelltime"));
						if(activeTime < toltime){
							embargoStartTime = System.currentTimeMillis();
							editEntry();
						}
					}else{
						activeRow = srs[0];
						activeCol = scs[0];
						activeStartTime = System.currentTimeMillis();
					}
				}else{
					// A selection of more than one cell clears the active cell, so the next single
					// click starts the timing afresh.
					activeRow = -1;
					activeCol = -1;
					activeStartTime = -1;
				}
			}
		}
	}


	/**Retrieve the clipboard into which the user can copy portions of the table.
	@return SharedSpreadsheetClipboard The clipboard*/
	public SharedSpreadsheetClipboard getClipboardBuffer(){
		// The buffer is stored as given, so tables handed the same object read and write one
		// clipboard.
		return this.clipboard;
	}

	/**Specify the clipboard buffer into which the user can copy portions of the table.
	@param SharedSpreadsheetClipboard buff The clipboard*/
	public void setClipboardBuffer(SharedSpreadsheetClipboard buff){
		this.clipboard = buff;
	}

	/**
	 * Every cell accepts editing.
	 */
	public boolean isCellEditable(int row, int column){
		return true;
	}


	/**
	 * The same renderer and editor objects are returned for every cell, whatever the row and
	 * column.
	 */
	public TableCellRenderer getCellRenderer(int row, int col){
		return this.myRenderer;
	}

	public TableCellEditor getCellEditor(int row, int col){
		return this.myEditor;
	}


	/**
	 * With ColumnLabelRow -1 the column's header text is used; otherwise the text of that row's
	 * cell in this column.
	 */
	public String getLabelForColumn(int col){
		String out = null;
		if(ColumnLabelRow==-1){
			out = getColumnModel().getColumn(col).getHeaderValue().toString();
		}else{
			DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();
			DefaultSpreadsheetEntry entry = (DefaultSpreadsheetEntry)mod.getValueAt(ColumnLabelRow, col);
			Object val = entry.getValue();
			out = val.toString();
		}
		return out;
	}


	/**
	 * Row numbers are 1-based unless a label column is set, in which case the text of the cell's
	 * value in that column is used.
	 */
	public String getLabelForRow(int row){
		String out=null;
		if(RowLabelColumn==-1){
			out=""+(row+1);
		}else{
			DefaultSpreadsheetModel mod = (DefaultSpreadsheetModel)getModel();
			DefaultSpreadsheetEntry entry = (DefaultSpreadsheetEntry)mod.getValueAt(row, RowLabelColumn);
			Object val = entry.getValue();
			out=val.toString();
		}
		return out;
	}


	/**
	 * Sets the row whose values name the columns in getLabelForColumn; -1 goes back to header
	 * names.
	 */
	public void labelColumnsByRow(int k){
		this.ColumnLabelRow=k;
	}

	/**
	 * Scans the bounding box from the lowest selected row and column up to the highest selected
	 * indexes and keeps only the cells the table reports as selected, in row-major order. An empty
	 * vector means no selection, which the copy and cut methods test.
	 */
	public Vector getSelectedEntries(){
		Vector out=new Vector();
		int rowStart = getSelectedRow();
		int rowEnd = getSelectionModel().getMaxSelectionIndex();
		int colStart = getSelectedColumn();
		int colEnd = getColumnModel().getSelectionModel().getMaxSelectionIndex();

		if((rowStart == -1) | (rowEnd == -1) | (colStart == -1) | (colEnd == -1)){
			return out;
		}

		for (int i = rowStart; i <= rowEnd; i++) {
			for (int j = colStart; j <= colEnd; j++) {
				if( isCellSelected(i,j)){
					out.add((SpreadsheetEntry)getValueAt(i,j));
				}
			}
		}
		return out;
	}

}
