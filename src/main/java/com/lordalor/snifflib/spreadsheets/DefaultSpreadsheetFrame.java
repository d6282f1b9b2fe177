/*
 * Hosts a spreadsheet panel and keeps one MyrtleDOM workbook in step with it. Opening a file or
 * taking over a repository item loads a fresh DOM into the panel with readFrom. Saving ends any
 * cell edit and writes the panel back with writeTo, then goes to exactly one destination, the file
 * or the source item. New, Open, Save As and transferStorage each reset those two fields, so at
 * most one of them is ever set.
 */
package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.spreadsheets.database.MyrtleDOM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The Myrtle spreadsheet window: a DefaultSpreadsheetPanel with menus to make, open and save
 * workbooks (XML files written by MyrtleDOM), to add and remove sheets and to reach the panel's
 * actions. A workbook handed over from a repository (transferStorage) is saved back into it.
 */
public class DefaultSpreadsheetFrame extends JFrame{

	private DefaultSpreadsheetPanel panel;
	private MyrtleDOM workbook;
	/**
	 * The file that Save writes to, or null.
	 */
	private File file;
	/**
	 * The repository item that Save writes back into, or null; it is never set together with file.
	 */
	private RepositoryStorage source;

	public DefaultSpreadsheetFrame(){
		super("Myrtle");
		panel=new DefaultSpreadsheetPanel();
		workbook=new MyrtleDOM();
		add(panel);
		JMenuBar bar=new JMenuBar();
		JMenu menu=new JMenu("File");
		item(menu,"New",KeyEvent.VK_N,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				newWorkbook();
			}
		});
		item(menu,"Open...",KeyEvent.VK_O,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				JFileChooser fc=chooser();
				if(fc.showOpenDialog(DefaultSpreadsheetFrame.this)==JFileChooser.APPROVE_OPTION){
					open(fc.getSelectedFile());
				}
			}
		});
		item(menu,"Save",KeyEvent.VK_S,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				save();
			}
		});
		item(menu,"Save As...",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				saveAs();
			}
		});
		item(menu,"Close",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				dispose();
			}
		});
		bar.add(menu);
		menu=new JMenu("Edit");
		// These items have no accelerator; the shortcut appears only in the label text.
		item(menu,"Undo          Ctrl+Z",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				panel.undo();
			}
		});
		item(menu,"Redo          Shift+Ctrl+Z",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				panel.redo();
			}
		});
		item(menu,"Bookmark Selection...",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				panel.addSelectionBookmark();
			}
		});
		item(menu,"Fill Selection...",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				panel.fillSelection();
			}
		});
		item(menu,"Sort Selection...",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				panel.sortRange();
			}
		});
		bar.add(menu);
		menu=new JMenu("Sheet");
		item(menu,"Add Sheet",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				panel.addSheet(panel.nextSheetTitle());
			}
		});
		item(menu,"Remove Sheet",-1,new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Keeps at least one sheet: with a single sheet, Remove Sheet does nothing.
				if(panel.getSheetCount()>1){
					panel.removeSheet(panel.getCurrentSheetIndex());
				}
			}
		});
		bar.add(menu);
		setJMenuBar(bar);
		// The icon is looked up relative to this class's package.
		URL url=getClass().getResource("images/myrtle_logo.png");
		setIconImage(new ImageIcon(url).getImage());
		setSize(1000,700);
	}

	private static void item(JMenu menu, String label, int key, ActionListener l){
		JMenuItem it=new JMenuItem(label);
		// A key of -1 means no shortcut; any other key is bound with Ctrl.
		if(key!=-1){
			it.setAccelerator(KeyStroke.getKeyStroke(key,ActionEvent.CTRL_MASK));
		}
		it.addActionListener(l);
		menu.add(it);
	}

	private static JFileChooser chooser(){
		JFileChooser fc=new JFileChooser();
		fc.setFileFilter(new FileNameExtensionFilter("Myrtle workbooks (*.xml)","xml"));
		return fc;
	}

	/**
	 * Ends a cell edit in progress so that text still being typed reaches the panel before writeTo
	 * reads it.
	 */
	private void stopEditing(){
		DefaultSpreadsheetTable t=panel.getCurrentSheet();
		if((t!=null) && t.isEditing()){
			t.getCellEditor().stopCellEditing();
		}
	}

	private void showTitle(){
		// Shows the file name, or the workbook's nickname when it has no file.
		setTitle("Myrtle - "+((file!=null) ? file.getName() : workbook.getNickname()));
	}

	/** An empty workbook of one sheet. */
	public void newWorkbook(){
		workbook=new MyrtleDOM();
		// Even a fresh DOM has its bookmarks removed, so a new workbook always starts without any.
		workbook.removeAllBookmarks();
		file=null;
		source=null;
		panel.readFrom(workbook);
		showTitle();
	}

	/** Reads the workbook of an XML file into the window. */
	public void open(File f){
		MyrtleDOM dom=new MyrtleDOM();
		// The file is read into a new DOM before any field changes, so if reading fails the window
		// keeps its previous workbook.
		dom.readXML(f);
		panel.readFrom(dom);
		workbook=dom;
		file=f;
		source=null;
		showTitle();
	}

	/** Writes the workbook to its file (asking for one if it has none) or back to its repository. */
	public void save(){
		// With no destination, Save As is run instead; it sets file before calling save again, so
		// this branch is not reached twice.
		if((file==null) && (source==null)){
			saveAs();
			return;
		}
		stopEditing();
		panel.writeTo(workbook);
		if(file!=null){
			workbook.writeXML(file);
		}else{
			// Copies the whole workbook DOM into the repository item it came from.
			source.transferStorage(workbook);
		}
	}

	public void saveAs(){
		JFileChooser fc=chooser();
		if(fc.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
			file=fc.getSelectedFile();
			// Adds .xml only when the name has no dot: budget becomes budget.xml, while budget.v2
			// is kept as typed.
			if(!file.getName().contains(".")){
				file=new File(file.getPath()+".xml");
			}
			// Clearing source means a workbook taken from a repository and saved to a file no
			// longer writes back to the repository.
			source=null;
			save();
			showTitle();
		}
	}

	/** Shows a stored workbook (any MyrtleStorage); Save writes the changes back into it. */
	public void transferStorage(RepositoryStorage st){
		MyrtleDOM dom=new MyrtleDOM();
		dom.transferStorage(st);
		// The nickname is set from the storage so the title names the item.
		dom.setNickname(st.getNickname());
		panel.readFrom(dom);
		workbook=dom;
		file=null;
		source=st;
		showTitle();
	}
}
