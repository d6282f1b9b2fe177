/*
 * Shows a Swing window with a two-column table of modules, name and short name, plus read-only
 * detail fields for the selected row. The table is changed only by events from the ModuleList: an
 * added event appends a row and a removed event deletes the row whose first column matches.
 * Selecting a row copies that module's details from the listing into the fields. Ok and Cancel
 * forward their events to caller listeners, and Update runs the listing's update and then selects
 * the first row.
 */
package com.lordalor.snifflib.extensions;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ModuleBrowser extends JFrame{
	private JTable moduletable;
	private DefaultTableModel tableModel;
	private LinkedHashMap modules;
	private URLClassLoader classloader;
	private JTextArea description;
	private JTextField authortext, versiontext,copyrighttext, lastmodifiedtext;
	private ModuleList listing; //Keeps the module listing and reports added and removed modules to the table.
	/**
	 * Caller listeners for the two buttons; each click calls them in the order added, passing the
	 * button's own event.
	 */
	private Vector okListeners,cancelListeners;
	private JButton okButton,cancelButton,updateButton,selectButton;

	private String modulePath;

	public ModuleBrowser(){
		super("--Browse Modules--");
		setSize(550,350);
		setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));

		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		// The handler reads okListeners only on a click, after the constructor has assigned it
		// further down; the cancel handler works the same way.
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent ev){
				for(int i=0;i<okListeners.size();i++){
					((ActionListener)okListeners.get(i)).actionPerformed(ev);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent ev){
				for(int i=0;i<cancelListeners.size();i++){
					((ActionListener)cancelListeners.get(i)).actionPerformed(ev);
				}
			}
		});

		updateButton = new JButton("Update");
		updateButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent ev){
				update();
			}
		});
		updateButton.setToolTipText("Scans .jar files in the modules directory for loadable module classes.");

		okListeners = new Vector();
		cancelListeners = new Vector();

		// The listener below uses tableModel and moduletable, which are assigned later in the
		// constructor, so it relies on no event arriving before they exist.
		listing = new ModuleList();
		listing.addModuleListListener(new ModuleListListener(){
			public void actionPerformed(ModuleListEvent ev){
				int type = ev.getAction();
				String modname = ev.getModuleName();
				switch(type){
					case ModuleListEvent.MODULE_ADDED:
					{
						String shortname = listing.getShortName(modname);
						Object[] rowdata = new Object[2];
						rowdata[0] = modname;
						rowdata[1] = shortname;
						// k is the row count before the add and so the index the new row takes:
						// with 3 rows the row lands at index 3 and fireTableRowsInserted(3,3)
						// reports it. More rows than listing names, such as 4 against 3, means the
						// two are out of step, so the names are printed and the add stops.
						int k = tableModel.getRowCount();
						if(k> listing.getModuleNames().size()){
							Vector names = listing.getModuleNames();
							for(int j=0;j<names.size();j++){
								System.out.println("Name=" + names.get(j));
							}
							throw new RuntimeException("Table and module listing size mismatch."+ k + "->" + listing.getModuleNames().size());
						}
						tableModel.addRow(rowdata);
						tableModel.fireTableRowsInserted(k,k);
						repaint();
						break;
					}
					case ModuleListEvent.MODULE_REMOVED:
					{
						// Finds the row by the name in column 0, the first match winning; a name
						// with no row throws rather than leaving the table unchanged.
						int rowtoremove = -1;
						for(int k=0;k<tableModel.getRowCount();k++){
							if(((String)tableModel.getValueAt(k,0)).equals(modname)){
								rowtoremove = k;
								break;
							}
						}
						if(rowtoremove<0){
							throw new RuntimeException("Unable to remove module " + modname + " from table.");
						}
						// The table was built on tableModel, so rows are removed from the same
						// model they were added to.
						DefaultTableModel tabmod = (DefaultTableModel)moduletable.getModel();
						System.out.println("Removing rows I think!!!:" + rowtoremove + ":" + tabmod.getRowCount());
						tabmod.removeRow(rowtoremove);
						tabmod.fireTableRowsDeleted(rowtoremove,rowtoremove);
						tabmod.fireTableDataChanged();
						moduletable.repaint();
						break;
					}
					default:
						throw new RuntimeException("Unexpected module list event type.");
				}
			}
		});

		String[] hdr = {"Module","Action"};
		tableModel = new DefaultTableModel(hdr,0);
		moduletable = new JTable(tableModel);



		moduletable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		ListSelectionModel lsm = moduletable.getSelectionModel();
		lsm.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedRow gives -1 when nothing is selected, for instance after the
				// selected row is removed; the detail fields then keep their last text.
				int selectedRow = moduletable.getSelectedRow();
				if (selectedRow >= 0){
					String modname = (String)moduletable.getValueAt(selectedRow,0);
					description.setText(listing.getDescription(modname));
					authortext.setText(listing.getAuthor(modname));
					versiontext.setText(listing.getVersion(modname));
					copyrighttext.setText(listing.getCopyRight(modname));
					lastmodifiedtext.setText(listing.getLastModified(modname));
					repaint();
				}
			}
		});

		JScrollPane mainjsp = new JScrollPane(moduletable);
		description  = new JTextArea();
		description.setEditable(false);
		JScrollPane textjsp = new JScrollPane(description);
		textjsp.setPreferredSize(new Dimension(100,200));
		authortext = new JTextField("");
		authortext.setEditable(false);
		versiontext = new JTextField("");
		versiontext.setEditable(false);
		copyrighttext = new JTextField("");
		copyrighttext.setEditable(false);
		lastmodifiedtext = new JTextField("");
		lastmodifiedtext.setEditable(false);

		JLabel modulesLabel = new JLabel("Modules:");
		add( modulesLabel );
		add( mainjsp );

		Box descBox = Box.createVerticalBox();
		{
			JLabel descLabel = new JLabel("Description:");				
			descBox.add( descLabel );
			descBox.add( textjsp );
		}
		JPanel modulePanel = new JPanel(new GridLayout(2,4));

		JLabel authorLabel = new JLabel("Author:");
		JLabel versionLabel = new JLabel("Version:");
		JLabel copyrightLabel = new JLabel("Copy Right:");
		JLabel lastmodifiedLabel = new JLabel("Last Modified:");
		modulePanel.add(authorLabel);

		JScrollPane jspn = new JScrollPane(authortext);
		jspn.setPreferredSize(new Dimension(100,75));
		modulePanel.add(jspn);
		modulePanel.add(versionLabel);
		jspn = new JScrollPane(versiontext);
		jspn.setPreferredSize(new Dimension(100,75));
		modulePanel.add(jspn);
		modulePanel.add(copyrightLabel);
		jspn = new JScrollPane(copyrighttext);
		jspn.setPreferredSize(new Dimension(100,75));
		modulePanel.add(jspn);
		modulePanel.add(lastmodifiedLabel);
		jspn = new JScrollPane(lastmodifiedtext);
		jspn.setPreferredSize(new Dimension(100,75));
		modulePanel.add(jspn);


		Box cntrlBox = Box.createHorizontalBox();
		{
			cntrlBox.add(updateButton);
			cntrlBox.add(Box.createHorizontalGlue());
			cntrlBox.add(okButton);
			cntrlBox.add(Box.createHorizontalGlue());
			cntrlBox.add(cancelButton);
		}

		add( descBox );
		add(modulePanel);
		add(cntrlBox);
	}

	/**
	 * The listing owns the module classes and path; the table changes only through the listener
	 * registered in the constructor.
	 */
	public void addModuleClass(Class x){
		listing.addModuleClass(x);
	}
	public void removeModuleClass(Class x){
		listing.removeModuleClass(x);
	}
	public void setModulePath(String path){
		listing.setModulePath(path);
	}
	public String getModulePath(){
		return listing.getModulePath();
	}
	
	/**
	 * Reads the name in column 0 of the selected row and asks the listing for its class; a row
	 * must be selected, since with none getSelectedRow returns -1 and getValueAt throws.
	 */
	public Class getSelectedModule(){
		int row = moduletable.getSelectedRow();
		String modulename = (String)tableModel.getValueAt(row,0);
		return listing.getModule(modulename);		
	} 
	public void addOkListener(ActionListener l){
		okListeners.add(l);
	}
	public void addCancelListener(ActionListener l){
		cancelListeners.add(l);
	}
	/**
	 * Vector.remove drops the first equal entry, so a listener added twice needs two removals.
	 */
	public void removeOkListener(ActionListener l){
		okListeners.remove(l);
	}
	public void removeCancelListener(ActionListener l){
		cancelListeners.remove(l);
	}

	/**
	 * Rows change only through listing events; after listing.update() returns, row 0, if any, is
	 * selected, which, when it changes the selection, fills the detail fields through the
	 * selection listener.
	 */
	public void update(){
		System.out.println("Updating from ModuleBrowser...");
		listing.update();
		if(moduletable.getRowCount()>0) moduletable.setRowSelectionInterval(0,0);
		System.out.println("Finished updating from ModuleBrowser...");
	}
}
