/*
 * A Swing window for browsing a ReservedFunctionLibrary. It lists the library's functions in a
 * table filtered by category and search text, and shows the selected function's details as HTML in
 * a pane below. A right-click menu opens a ReservedFunctionFrame editor to edit, create or copy
 * functions. updateSearch rebuilds the table rows from the library whenever the search field
 * fires, the category changes or the editor reports an upload. The Select and Cancel buttons only
 * forward their events to registered listeners, which can then read getSelectedFunction.
 */
package com.lordalor.snifflib.spreadsheets.workbench;

import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.spreadsheets.ReservedFunction;
import com.lordalor.snifflib.spreadsheets.ReservedFunctionLibrary;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionConfig;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionConnectivity;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionDOM;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionPrefs;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionStorage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ReservedFunctionBrowserFrame extends JFrame{

    /**
     * One editor instance is reused by every menu action; each action loads new content into it
     * with transferStorage before showing it.
     */
    private ReservedFunctionFrame functionEditor;
    private JPanel mainPane;
    private JButton cancelButton;
    private JButton selectButton;
    private JButton newButton;
    private JButton copyButton;
    private JButton editButton;
    /**
     * Listeners registered through addSelectListener and addCancelListener, called in registration
     * order when the matching button is pressed.
     */
    private Vector selectListeners;
    private Vector cancelListeners;
    /**
     * The library the table is built from; the editor's upload listener refreshes it, so later
     * searches see stored changes.
     */
    private ReservedFunctionLibrary funs;
    private JTextField searchText;
    private BasicCommentTextPane commentBox;
    private JPopupMenu actionMenu;
    private JTable funTable;
    private JComboBox categoryPopup;
    /**
     * The category filter applied by updateSearch; "All" (compared ignoring case) disables
     * filtering.
     */
    private String selectedCategory;

    /**
     * Config must be initialized before the connection handler is built from it; Prefs supplies
     * domainname, createdby and createdon for new and copied functions.
     */
    private ReservedFunctionConfig Config;
    private ReservedFunctionPrefs Prefs;
    private RepositoryConnectionHandler connectionHandler;

	public ReservedFunctionBrowserFrame(ReservedFunctionLibrary allfuns){
	    super("Your Function Library");
            Config=new ReservedFunctionConfig();
            Config.initialize();
            Prefs=new ReservedFunctionPrefs();
            Prefs.initialize();
            connectionHandler=new RepositoryConnectionHandler(Config);
	    setSize(600,600);
	    selectedCategory="All";
	    funs=allfuns;
	    functionEditor=new ReservedFunctionFrame();
	    // After the editor uploads, the library is reloaded and the category list and table are
	    // rebuilt so the new or changed function appears.
	    functionEditor.addUploadListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			funs.refresh();
			updateCategories();
			updateSearch();
		    }
		}
	    );

	    selectListeners=new Vector();
	    cancelListeners=new Vector();
	    cancelButton=new JButton("Cancel");
	    selectButton=new JButton("Select");

	    newButton=new JButton("New");
	    copyButton=new JButton("Copy");
	    editButton=new JButton("Edit");

	    searchText=new JTextField();
	    // The field starts empty, so this fills it with the grey "Search library" placeholder.
	    resetSearchText();
	    searchText.addFocusListener(
		new FocusAdapter(){
		    // Removes the placeholder when the field gains focus; text the user typed is left
		    // untouched.
		    public void focusGained(FocusEvent ev){
			if(searchText.getText().equals("Search library")){
			    searchText.setText("");
			    searchText.setForeground(Color.black);
			}
		    }
		}
	    );

	    searchText.setToolTipText("Search for topic area or keywords.");
	    searchText.setPreferredSize(new Dimension(150,30));
	    searchText.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			updateSearch();
		    }
		}
	    );
	    cancelButton.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			ActionListener l;
			// Each listener is notified, and the placeholder is restored after each call if the
			// field is blank; with no listeners registered nothing happens.
			for(int k=0;k<cancelListeners.size();k++){
			    l=(ActionListener)cancelListeners.get(k);
			    l.actionPerformed(ev);
			    resetSearchText();
			}
		    }	
		}
	    );

	    selectButton.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			ActionListener l;
			for(int k=0;k<selectListeners.size();k++){
			    l=(ActionListener)selectListeners.get(k);
			    l.actionPerformed(ev);
			    resetSearchText();
			}
		    }
		}
	    );

	    mainPane=new JPanel(new BorderLayout());
	    JToolBar rbar=new JToolBar();

	    mainPane.add(rbar,BorderLayout.PAGE_START);
	    String[] cats={"All","Misc.","Mathematics","Statistics"};

	    // These fixed entries are replaced at once by updateCategories with the categories
	    // actually present in the library.
	    categoryPopup=new JComboBox(cats);
            updateCategories();
	    categoryPopup.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			String newcat=(String)categoryPopup.getSelectedItem();
			// The null check keeps the previous category while the model has no selection, as can
			// happen while updateCategories clears and refills it.
			if(newcat!=null){
			    selectedCategory=(String)categoryPopup.getSelectedItem();
			}
			// Cleared because the previously selected function may not survive the new filter.
			commentBox.setText("");
			updateSearch();
		    }
		}
	    );

	    actionMenu=new JPopupMenu();
	    JMenuItem menuitem=new JMenuItem("Edit");
	    menuitem.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			ReservedFunction fun;
			int row=funTable.getSelectedRow();
			// Without a selected row the menu action does nothing.
			if(row==-1){return;}
			fun=((ReservedFunctionTableModel)funTable.
				getModel()).getItem(row);

			ReservedFunctionConnectivity Connection=(ReservedFunctionConnectivity)(connectionHandler.getConnection("default"));
			String nn=fun.getName();
			// A function with no stored entry under its full name in the "default" repository
			// connection is treated as built-in and refused for editing.
			if(!Connection.storageExists(nn)){
			    JOptionPane.showMessageDialog(ReservedFunctionBrowserFrame.this,"The function '"+nn+"' is built-in. It may be copied but not edited.");
			}
			else{
			    ReservedFunctionStorage stor=(ReservedFunctionStorage)Connection.getStorage(nn);
			    functionEditor.transferStorage(stor);
			    functionEditor.setVisible(true);
			}
		    }
		}
	    );
	    actionMenu.add(menuitem);

	    menuitem=new JMenuItem("New");
	    menuitem.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			// New functions start from a template script that echoes their first argument; the
			// nickname is the preferred domain plus ".Untitled", e.g. domain "lab" gives
			// "lab.Untitled".
			ReservedFunctionDOM dom=new ReservedFunctionDOM();
			String defaultScript="\n\n//Note to developers:\n";
			defaultScript+="//The variable Args is an Object[] containing each of your function's inputs\n";
			defaultScript+="//and you should set a variable ReturnObject equal to to the "+
				       "single output of your function.\n";
			defaultScript+="\n\n//Example: A basic \"echo\" function for testing purposes.";
			defaultScript+="\n\nReturnObject=Args[0].toString();\n\n";
			dom.setGroovyText(defaultScript);
	    		String val=Prefs.getConfigValue("domainname");
			dom.setNickname(val+".Untitled");
			val=Prefs.getConfigValue("createdby");
			dom.setCreatedBy(val);
			val=Prefs.getConfigValue("createdon");
			dom.setCreatedOn(val);
			functionEditor.transferStorage(dom);
			functionEditor.setVisible(true);
		    }
		}
	    );
	    actionMenu.add(menuitem);

	    menuitem=new JMenuItem("Copy");
	    menuitem.addActionListener(
		new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			ReservedFunction fun;
			int row=funTable.getSelectedRow();
			if(row==-1){return;}
			fun=((ReservedFunctionTableModel)funTable.
				getModel()).getItem(row);

			ReservedFunctionConnectivity Connection=(ReservedFunctionConnectivity)(connectionHandler.getConnection("default"));
			String nn=fun.getName();
			// A built-in function has no script to copy, so the copy gets a script that delegates
			// to the built-in through ParentPanel.evalFunction, along with its argument limits and
			// description.
			if(!Connection.storageExists(nn)){
			    ReservedFunctionDOM dom=new ReservedFunctionDOM();
			    String defaultScript="\n\n//Note to developers:\n";
			    defaultScript+="//ParentPanel -- the calling spreadsheet panel.\n";
			    defaultScript+="//ParentTable -- the calling spreadsheet table.\n";
			    defaultScript+="//       Args -- an Object[] containing each of your function's inputs\n";
			    defaultScript+="//You should set ReturnObject equal to to the "+
				       		"single output of your function.\n\n";
			    defaultScript+="//This \"copy\" delegates to the built-in function \""+nn+"\".\n";
			    defaultScript+="\n\nReturnObject=ParentPanel.evalFunction(\""+nn+"\",Args,"+
								"ParentPanel,ParentTable);\n\n";
			    dom.setGroovyText(defaultScript);
			    dom.setMaxArgCount(fun.getMaxArgCount());
			    dom.setMinArgCount(fun.getMinArgCount());
			    dom.setShortDescription(fun.getDescription());
	    		    String domain=Prefs.getConfigValue("domainname");
			    // For domain "lab" and built-in "sum" the nickname becomes "lab.sum(Copy)".
			    dom.setNickname(domain+"."+nn+"(Copy)");
			    String val=Prefs.getConfigValue("createdby");
			    dom.setCreatedBy(val);
			    val=Prefs.getConfigValue("createdon");
			    dom.setCreatedOn(val);
			    functionEditor.transferStorage(dom);
			    functionEditor.setVisible(true);
			}
			else{
			    ReservedFunctionStorage stor=(ReservedFunctionStorage)Connection.getStorage(nn);
			    functionEditor.transferStorage(stor);
			    // A stored function's name already carries its domain, so only "(Copy)" is
			    // appended.
			    functionEditor.setNickname(nn+"(Copy)");
			    functionEditor.setVisible(true);
			}
		    }
		}
	    );
	    actionMenu.add(menuitem);


	    rbar.add(categoryPopup);
	    rbar.add(searchText);
	    rbar.add(Box.createHorizontalGlue());
	    rbar.add(cancelButton);
	    rbar.add(selectButton);
	    rbar.add(Box.createHorizontalGlue());


	    rbar.add(Box.createHorizontalGlue());
	    // Collects every library entry and sorts them by ReservedFunction's natural ordering to
	    // form the initial rows.
	    Vector items=new Vector();
	    Set keys=funs.keySet();
	    Iterator iter=keys.iterator();
	    while(iter.hasNext()){
	        ReservedFunction f=(ReservedFunction)funs.get((String)iter.next());
		items.add(f);
	    }
	    Collections.sort(items);
	    funTable=new JTable(new ReservedFunctionTableModel(items));
	    // Registered for JLabel because getColumnClass reports that class for column 3, the vendor
	    // column.
	    funTable.setDefaultRenderer(JLabel.class,new VendorTableCellRenderer());

	    TableColumn column=null;
	    // The vendor column is held at 75 pixels; the category and description columns get only
	    // preferred widths and can still resize.
	    column=funTable.getColumnModel().getColumn(3);
	    column.setHeaderValue("Vendor");
	    column.setPreferredWidth(75);
	    column.setWidth(75);
	    column.setMinWidth(75);
	    column.setMaxWidth(75);

	    column=funTable.getColumnModel().getColumn(2);
	    column.setHeaderValue("Category");
	    column.setPreferredWidth(125);
	    column.setWidth(125);
	    funTable.getColumnModel().getColumn(0).setHeaderValue("Function");
	    funTable.getColumnModel().getColumn(1).setHeaderValue("Description");
	    column=funTable.getColumnModel().getColumn(1);
	    column.setPreferredWidth(250);
	    column.setWidth(250);


		funTable.addMouseListener(new MouseAdapter(){
		    @Override
		    public void mousePressed(MouseEvent evt){
			// Either the platform popup trigger or a right button press opens the action menu at
			// the cursor.
			if(evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt)){
				actionMenu.show(funTable,evt.getX(),evt.getY());
			}
		    }
		});

	    funTable.setShowGrid(false);
	    ListSelectionModel selectModel=funTable.getSelectionModel();

	    selectModel.addListSelectionListener(
		new ListSelectionListener(){
		    // Builds one HTML document from the selected function. Any outer html tags are
		    // stripped from the description and examples so they can be embedded, e.g. "<html>Adds
		    // values</html>" becomes "Adds values".
		    public void valueChanged(ListSelectionEvent ev){
		        String desc,longStrBuild;
		        int selectedRow=funTable.getSelectedRow();
		        if(selectedRow!=-1){
			    ReservedFunction fn=((ReservedFunctionTableModel)funTable.getModel()).getItem(selectedRow);
			    desc=fn.getDescription();
			    if(desc!=null){
				desc=desc.trim();
			    }
			    else{desc="";}
			    if(desc.endsWith("</html>")){
					desc=desc.substring(0,desc.length()-7);
			    }
			    if(desc.startsWith("<html>")){
					desc=desc.substring(6);
			    }
			    longStrBuild="<html>";

			    longStrBuild+="<p align=\"right\"><font color=\"#CCCCCC\">"+fn.getName()+"</font></p>";
			    longStrBuild+="<br>";

			    longStrBuild+="<br>"+desc;

			    longStrBuild+="<br>";

			    String argc="None";
			    int mn=fn.getMinArgCount();
			    // A negative argument limit is shown as "None"; e.g. min -1 with max 2 shows "Min
			    // Args: None" and "Max Args: 2".
			    if(mn>=0){
				argc=""+mn;
			    }
			    longStrBuild+="<br><strong>Min Args:</strong> "+argc;
			    argc="None";
			    int mx=fn.getMaxArgCount();
			    if(mx>=0){
				argc=""+mx;
			    }
			    longStrBuild+="<br><strong>Max Args:</strong> "+argc;
			    longStrBuild+="<br>";

			    longStrBuild+="<br><strong>Category:</strong> "+fn.getCategory();
			    longStrBuild+="<br>";
			    String exmples=fn.getComment();


			    // The examples section, taken from the function's comment, is added only when that
			    // comment is not null.
			    if(exmples!=null){

				if(exmples.startsWith("<html>")){
				    exmples=exmples.substring(6);
				}
				if(exmples.endsWith("</html>")){
				    exmples=exmples.substring(0,exmples.length()-7);
				}
			        longStrBuild+="<br><hr><br><strong>Examples:</strong>";
				longStrBuild+="<br><br>"+exmples;
			    }
			    longStrBuild+="<br>";
			    longStrBuild+="<br clear=\"all\"/>";
			    if(!longStrBuild.endsWith("</html>")){
				longStrBuild=longStrBuild+"</html>";
			    }
			    commentBox.setText(longStrBuild);
			    // Moves the caret to the start so the pane scrolls back to the top for each new
			    // selection.
			    commentBox.setCaretPosition(0);
		        }
		    }
		}     
	    );

	    // Created after the listeners above that use it; those listeners only reach it once events
	    // fire.
	    commentBox=new BasicCommentTextPane();
	    commentBox.setToolTipText("<html>Hint: Use array operations to simplify intermediate<br>calculations (e.g. =sum(times(#Weights,#Values))).</html>");
	    Font font=new Font("Monospaced",Font.PLAIN,12);
	    commentBox.setFont(font);
	    commentBox.setEditable(false);
	    JScrollPane catJSP=new JScrollPane(funTable);
	    JScrollPane descrJSP=new JScrollPane(commentBox);
	
	    // The table sits above the details pane, with the divider starting 200 pixels down.
	    JSplitPane fsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,catJSP,descrJSP);
	    fsplitPane.setOneTouchExpandable(true);
	    fsplitPane.setDividerLocation(200);
	    mainPane.add(fsplitPane);

	    add(mainPane);

	    // The image is looked up relative to this class's package on the classpath.
	    URL url=getClass().getResource("images/myrtle_logo.png");
	    ImageIcon icon=new ImageIcon(url);
	    Image im= icon.getImage();
	    setIconImage(im);

	}
	/**
	 * The placeholder is restored on every show or hide if the field is blank.
	 */
	public void setVisible(boolean visible){
	    resetSearchText();
	    super.setVisible(visible);
	}
	/**
	 * Only blank text is replaced; typed queries and the placeholder itself are left as they are.
	 */
	private void resetSearchText(){
	    String t=searchText.getText();
	    if ((t !=null)&&(t.trim().length()==0)){
		searchText.setEnabled(false);
		searchText.setText("Search library");
		searchText.setForeground(Color.lightGray);
		searchText.setEnabled(true);
	    }
	}
        /**
         * Rebuilds the category list: "All" first, then each distinct category in the library,
         * sorted. "All" is removed from the set so it is not listed twice, and the HashSet
         * collapses duplicates.
         */
        private void updateCategories(){
            Set keys=funs.keySet();
            Iterator iter=keys.iterator();
            DefaultComboBoxModel mod=(DefaultComboBoxModel)categoryPopup.getModel();
            mod.removeAllElements();
            mod.addElement("All");
            HashSet cats=new HashSet();
            while(iter.hasNext()){
                String nam=(String)iter.next();
                ReservedFunction nxt=(ReservedFunction)funs.get(nam);
                cats.add(nxt.getCategory());
            }
            cats.remove("All");
            iter=cats.iterator();
            Vector sortedcats=new Vector();
            while(iter.hasNext()){
                sortedcats.add(iter.next());
            }
            Collections.sort(sortedcats);
            for(int j=0;j<sortedcats.size();j++){
                mod.addElement((String)sortedcats.get(j));
            }
        }
        /**
         * Refilters the table from the whole library. A placeholder still in the field is cleared
         * and searched as an empty query. A function matches when the query is empty, when its
         * name and the query contain one another, or when its description and the query contain
         * one another. Matching is case-sensitive, and the category filter then applies.
         */
        private void updateSearch(){
	    ReservedFunction f;
	    String desc;
	    if(searchText.getText().equals("Search library")){
		searchText.setText("");
		searchText.setForeground(Color.black);
	    }
	    ReservedFunctionTableModel mod = (ReservedFunctionTableModel)funTable.getModel();
	    mod.getRowCount();
	    // removeRow fires no table events; the single fireTableDataChanged at the end notifies the
	    // table once.
	    while(mod.getRowCount()>0){
		mod.removeRow(0);
	    }
	    Set keys=funs.keySet();
	    
	    Iterator iter=keys.iterator();
	    
	    String query=searchText.getText();

	    if(query==null){
		query="";
	    }
	    query=query.trim();
	    
	    while(iter.hasNext()){
		
		String nam=(String)iter.next();
		//Quick acceptance for very common cases
		if(query.isEmpty()){

            f=(ReservedFunction)funs.get(nam);
            if(selectedCategory.equalsIgnoreCase("all")){
                mod.insertRow(0,(ReservedFunction)funs.get(nam));
            }
            else{
                if(f.getCategory().equalsIgnoreCase(selectedCategory)){
                    mod.insertRow(0,(ReservedFunction)funs.get(nam));
                }
            }
        }
        else if(nam.contains(query) || query.contains(nam)){
            f=(ReservedFunction)funs.get(nam);
            if(selectedCategory.equalsIgnoreCase("all")){
                mod.insertRow(0,(ReservedFunction)funs.get(nam));
            }
            else{
                if(f.getCategory().equalsIgnoreCase(selectedCategory)){
                    mod.insertRow(0,(ReservedFunction)funs.get(nam));
                }
            }
        }
        else{
            f=(ReservedFunction)funs.get(nam);
            desc=f.getDescription();
            if(desc!=null && (desc.contains(query) || query.contains(desc))){
                if(selectedCategory.equalsIgnoreCase("all")){
                    mod.insertRow(0,(ReservedFunction)f);
                }
                else{
                    if(f.getCategory().equalsIgnoreCase(selectedCategory)){
                        mod.insertRow(0,f);
                    }
                }
            }
        }
	}

        // Rows are inserted at index 0, so sorting restores a stable alphabetical order whatever
        // order the library's keys come in.
        mod.sort();
        mod.fireTableDataChanged();
        funTable.revalidate();
        repaint();
    }
    /**
     * Returns null when no row is selected; the row index goes straight into the model's current
     * filtered list because no row sorter is installed.
     */
    public ReservedFunction getSelectedFunction(){
        ReservedFunction out=null;
        int selectedRow=funTable.getSelectedRow();
        if(selectedRow!=-1){
            out=((ReservedFunctionTableModel)funTable.getModel()).getItem(selectedRow);
        }
        return out;
    }
    public void addCancelListener(ActionListener l){
	cancelListeners.add(l);
    }
    public void addSelectListener(ActionListener l){
	selectListeners.add(l);
    }



    /**
     * Copies the text and icon from the JLabel that the model returns for the vendor cell and
     * stripes unselected rows, even rows white and odd rows in the table background.
     */
    private class VendorTableCellRenderer extends JLabel implements TableCellRenderer {
    
	
        //This method is called each time a cell in a column
        //using this renderer needs to be rendered.
        public Component getTableCellRendererComponent(
						JTable table, Object value,
						boolean isSelected, boolean hasFocus,
						int row, int col) {

	    setText(((JLabel)value).getText());
	    setIcon(((JLabel)value).getIcon());

	    // Without opaque a JLabel paints no background, so the selection and stripe colours would
	    // not show.
	    setOpaque(true); //MUST do this for background to show up.

	    if (isSelected) {
	        setBackground(table.getSelectionBackground());
	        setForeground(table.getSelectionForeground());
	    } else{
		if( row % 2 == 0){
			setBackground(Color.white);                
			setForeground(table.getForeground());
		}
		else{
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
	    }
	    return this;
        }
    }


    /** Serves the reserved functions of the library as rows
     *  (name, description, category, vendor icon) to a JTable.
     */
    public class ReservedFunctionTableModel extends AbstractTableModel{


	/**
	 * The caller's Vector itself, not a copy; removeRow, insertRow and sort change it in place.
	 */
	private Vector items;
	private IconServer iconServer;
        private ReservedFunctionPrefs Prefs;
	
	/**
	 * Reads its own Prefs to find the icon map file under the "default" entry, which the
	 * IconServer uses to look up domain icons.
	 */
	public ReservedFunctionTableModel(Vector itemList){
	    items=itemList;

            Prefs=new ReservedFunctionPrefs();
            Prefs.initialize();

	    iconServer=new IconServer();
	    iconServer.setConfigFile(Prefs.getConfigValue("default","iconmapfile"));

	}
	public Class getColumnClass(int columnIndex){
	    /** The vendor column holds a JLabel with the domain icon */
	    Class out=String.class;

	    if(columnIndex==3){
		out=JLabel.class;
	    }
	    return out;
	}
	/**
	 * Sorts by ReservedFunction's natural ordering and fires no event; callers must notify the
	 * table.
	 */
	public void sort(){
	    Collections.sort(items);
	
	}
	/**
	 * Like insertRow, this changes the list without firing events, so callers such as updateSearch
	 * fire fireTableDataChanged afterwards.
	 */
	public void removeRow(int index){
	    items.remove(index);
	}
	public void insertRow(int index, ReservedFunction fun){
	    items.insertElementAt(fun,index);
	}

	/**
	 * Swaps in a different list without notifying the table.
	 */
	public void setView(Vector newItems){
	    items=newItems;
	}
	public int getColumnCount(){
	    return 4;
	}
	public int getRowCount(){
	    return items.size();
	}
	public ReservedFunction getItem(int idx){
	    return (ReservedFunction)items.get(idx);
	}

	/**
	 * Column 0 shows the name after its last dot, e.g. "stats.mean" gives "mean"; a name with no
	 * dot, or whose only dot is its first character, is shown whole. Any other column outside 0 to
	 * 3 throws.
	 */
	public Object getValueAt(int row, int col){
	    Object out=null;
	    ReservedFunction sum = (ReservedFunction)items.get(row);
	    if(col==3){
		out=getVendorImage(sum.getName());

	    }
	    else if(col==0){
		String name=sum.getName();
		int split=name.lastIndexOf('.');
		if(split > 0 ){
		    try{
			name=name.substring(split+1,name.length());
		    }
		    catch(Exception err){
			throw new RuntimeException("Problem rendering node.",err);
		    }
		}
		out=name;
	    }
	    else if(col==1){
		out=sum.getDescription();
	    }
	    else if(col==2){
		out=sum.getCategory();
	    }
	    else{
		throw new RuntimeException("Wrong column requested.");
	    }
	    return out;
	}
	
	/**
	 * The domain is the part of the name before its last dot, e.g. "org.lab.mean" gives "org.lab".
	 * Null, blank or dot-less names yield a new label with no icon, as does a domain with no icon.
	 */
	protected JLabel getVendorImage(String nn){
		JLabel out=new JLabel();
		if(nn != null){
			String domainname=nn.trim();
			if(domainname.length()>0){
				int split=domainname.lastIndexOf('.');
				if(split>0){
					try{
						domainname=domainname.substring(0,split);
						ImageIcon icon=iconServer.getIconForDomain(domainname);
				
						if(icon != null){
							out.setIcon(icon);
						}
					}
					catch(Exception err){
						throw new RuntimeException("Problem rendering domain image.",err);
					}
				}
			}
		}
		return out;
	}
	
    }



/**
 * A read-only HTML pane that opens activated hyperlinks in the system browser when the desktop
 * supports browsing. Links are otherwise ignored, and a failure to browse is rethrown as a
 * RuntimeException.
 */
public class BasicCommentTextPane extends JTextPane {

    
    public BasicCommentTextPane()
    {       this.setEditable(false);
            this.setContentType("text/html");

        this.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
		    if(Desktop.isDesktopSupported()) {
		        try{
		            Desktop desktop = Desktop.getDesktop();
		            if(desktop.isSupported(Desktop.Action.BROWSE)){
			        desktop.browse(e.getURL().toURI());
			    }
			} catch(Exception err){
			    throw new RuntimeException("Unable to browse to URL "+e.getURL(),err);
			}
		    }
                }
            }
        });

    }
} 

}
