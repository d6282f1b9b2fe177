/*
 * Couples a Swing table to a CanonicalSetDOM: each storage and set call is passed to the DOM, and
 * each call that changes the set then fires a table refresh, while the table model reads its rows
 * straight from the DOM whenever the table asks. A DefaultMultiConfigNameSelectorGroup turns the
 * chosen repository and nickname into repository storage objects, and it forwards its repository
 * changes to the listeners registered on this frame. Loading pulls a stored set into the frame
 * with transferStorage; saving creates the stored item when it is missing and then has it transfer
 * from this frame, so the frame itself is the source storage. The nickname is kept both in the DOM
 * and in the selector, and setNickname writes both.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.statmodeltools.database.CanonicalSetDOM;
import com.lordalor.snifflib.statmodeltools.database.CanonicalSetStorage;
import com.lordalor.snifflib.statmodeltools.database.CanonicalVariableConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Window editing one canonical set, held in a CanonicalSetDOM: a table of its elements in order
 * (config class, repository, nickname of each), editable in place; Add appends an element, Remove
 * takes out the selected one. Load and Save copy the set from and to the repository and nickname
 * of the top row, in the repositories of CanonicalVariableConfig whose protocol is
 * CanonicalSetXMLConnection.
 */
public class CanonicalSetFrame extends JFrame implements CanonicalSetStorage, GraphicalRepositoryEditor{

	/**
	 * Header names indexed by column: 0 is the config class, 1 the repository and 2 the nickname,
	 * the same order getValueAt and setValueAt use.
	 */
	private static final String[] COLUMNS = {"Configuration", "Repository", "Nickname"};
	/**
	 * Holds the set's elements and header; the table model and every delegating method read and
	 * write it.
	 */
	private CanonicalSetDOM dom;
	private DefaultMultiConfigNameSelectorGroup group;
	private AbstractTableModel model;
	private JButton[] editButtons;
	/**
	 * Read by isCellEditable on each call, so setEditable takes effect on the cells without a
	 * table refresh.
	 */
	private boolean editable = true;
	/**
	 * Listeners told of repository changes, in the order they were added; Vector allows
	 * duplicates, so a listener added twice is called twice, and remove takes out only its first
	 * occurrence.
	 */
	private Vector reposListeners = new Vector();

	public CanonicalSetFrame(){
		super("Canonical Set Editor");
		dom = new CanonicalSetDOM();
		// No rows are cached here: the row count and cells come from the DOM on each call, which
		// is why every mutating method below fires fireTableDataChanged.
		model = new AbstractTableModel(){
			public int getRowCount(){ return sizeOfSet(); }
			public int getColumnCount(){ return 3; }
			public String getColumnName(int c){ return COLUMNS[c]; }
			public boolean isCellEditable(int r, int c){ return editable; }
			public Object getValueAt(int r, int c){
				RepositoryElement e = getElement(r);
				return c == 0 ? e.getConfiguration() : c == 1 ? e.getRepository() : e.getNickname();
			}
			// Elements are replaced whole rather than changed in place: the three fields are
			// copied, the edited one is swapped and a new element goes in through setElement,
			// which also refreshes the table. For example, typing "main" in column 1 of ("X",
			// "default", "untitled") stores ("X", "main", "untitled").
			public void setValueAt(Object v, int r, int c){
				RepositoryElement e = getElement(r);
				String[] f = {e.getConfiguration(), e.getRepository(), e.getNickname()};
				f[c] = v.toString();
				setElement(r, new RepositoryElement(f[0], f[1], f[2]));
			}
		};
		final JTable table = new JTable(model);
		// Limits the repository and nickname selectors to repositories of the
		// CanonicalVariableConfig class.
		group = new DefaultMultiConfigNameSelectorGroup(new String[]{CanonicalVariableConfig.class.getName()});
		// Re-sends each repository change from the selectors as a RepositoryEvent whose source is
		// this frame.
		group.addRepositoryChangeListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				fireRepositoryChanged(new RepositoryEvent(CanonicalSetFrame.this));
			}
		});
		JButton load = new JButton("Load");
		load.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				RepositoryStorage stor = group.getStorage();
				// A null storage means the selected nickname has no stored item, so the user is
				// told and the set is left as it is.
				if(stor == null){
					JOptionPane.showMessageDialog(CanonicalSetFrame.this, "No item " + group.getSelectedNickname() + ".");
				}else{
					transferStorage(stor);
				}
			}
		});
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String name = group.getSelectedNickname();
				// Only the part after the last dot has to be non-blank: "repo.set" passes, while
				// "repo." and "repo.  " are refused; a name with no dot, or whose only dot is at
				// index 0, is checked whole.
				int split = name.lastIndexOf('.');
				if((split > 0 ? name.substring(split + 1) : name).trim().equals("")){
					JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty storage name...");
					return;
				}
				// The storage must exist before getStorage(name) is asked for it, so a new name is
				// created as a CanonicalSetStorage first.
				if(!group.storageExists(name)){
					group.createStorage(CanonicalSetStorage.class, name);
				}
				group.getStorage(name).transferStorage(CanonicalSetFrame.this);
			}
		});
		JButton add = new JButton("Add");
		add.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// New rows start with the config class name, repository "default" and nickname
				// "untitled", to be edited in the table.
				offer(new RepositoryElement(CanonicalVariableConfig.class.getName(), "default", "untitled"));
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// With nothing selected getSelectedRow returns -1 and nothing is removed.
				if(table.getSelectedRow() >= 0){
					removeElement(table.getSelectedRow());
				}
			}
		});
		// Load is left out, so an item can still be loaded and viewed after setEditable(false).
		editButtons = new JButton[]{save, add, remove};

		Box top = Box.createHorizontalBox();
		top.add(new JLabel("Repository: "));
		top.add(group.getRepositorySelector());
		top.add(group.getNicknameSelector());
		top.add(load);
		top.add(save);
		Box bottom = Box.createHorizontalBox();
		bottom.add(add);
		bottom.add(remove);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		setSize(new Dimension(700, 400));
	}

	/**
	 * Turns off Save, Add and Remove; cell editing follows the editable field, which the table
	 * model reads.
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
		for(int j = 0; j < editButtons.length; j++){
			editButtons[j].setEnabled(editable);
		}
	}

	public String getRepository(){
		// Comes from the selector's current choice, not from the DOM.
		return group.getRepositoryElement().getRepository();
	}

	public void setRepository(String repos){
		RepositoryElement e = group.getRepositoryElement();
		// Keeps the configuration and nickname and swaps only the repository.
		group.setRepositoryElement(new RepositoryElement(e.getConfiguration(), repos, e.getNickname()));
	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j = 0; j < reposListeners.size(); j++){
			((RepositoryListener) reposListeners.get(j)).repositoryChanged(ev);
		}
	}

	public void addRepositoryListener(RepositoryListener listen){ reposListeners.add(listen); }
	public void removeRepositoryListener(RepositoryListener listen){ reposListeners.remove(listen); }

	/** Fills this set from that one and shows that one's nickname. */
	public void transferStorage(RepositoryStorage that){
		dom.transferStorage(that);
		setNickname(that.getNickname());
		model.fireTableDataChanged();
	}

	public void copyStorage(RepositoryStorage that){
		dom.copyStorage(that);
		setNickname(that.getNickname());
		model.fireTableDataChanged();
	}

	/**
	 * These fill or copy the DOM but leave the nickname in the selector as it is.
	 */
	public void transferStorageCommands(RepositoryStorage that){ dom.transferStorageCommands(that); model.fireTableDataChanged(); }
	public void copyStorageCommands(RepositoryStorage that){ dom.copyStorageCommands(that); model.fireTableDataChanged(); }
	public void beforeTransferStorage(){}
	public void afterTransferStorage(){}
	public void beforeCopyStorage(){}
	public void afterCopyStorage(){}
	public Class getDOMStorageClass(){ return CanonicalSetDOM.class; }
	public Class getStorageTransferAgentClass(){ return dom.getStorageTransferAgentClass(); }
	public Class getDefaultGraphicalEditorClass(){ return CanonicalSetFrame.class; }

	/**
	 * Writes the nickname to the DOM and to the selector so that both agree.
	 */
	public void setNickname(String nickname){
		dom.setNickname(nickname);
		RepositoryElement e = group.getRepositoryElement();
		group.setRepositoryElement(new RepositoryElement(e.getConfiguration(), e.getRepository(), nickname));
	}

	/**
	 * Reads the selector, so it returns whatever name the user has picked or typed, which can
	 * differ from the DOM's nickname until setNickname runs.
	 */
	public String getNickname(){ return group.getSelectedNickname(); }
	public void setEnabled(String enabled){ dom.setEnabled(enabled); }
	public String getEnabled(){ return dom.getEnabled(); }
	public void setComment(String comment){ dom.setComment(comment); }
	public String getComment(){ return dom.getComment(); }
	public void setCreatedBy(String createdBy){ dom.setCreatedBy(createdBy); }
	public String getCreatedBy(){ return dom.getCreatedBy(); }
	public void setCreatedOn(String createdOn){ dom.setCreatedOn(createdOn); }
	public String getCreatedOn(){ return dom.getCreatedOn(); }

	/**
	 * Each method that changes the set fires a table refresh after the DOM call; the read-only
	 * ones do not.
	 */
	public void addElementToSet(int j, RepositoryElement elem){ dom.addElementToSet(j, elem); model.fireTableDataChanged(); }
	public RepositoryElement getElement(int j){ return dom.getElement(j); }
	public RepositoryElement removeElement(int k){ RepositoryElement out = dom.removeElement(k); model.fireTableDataChanged(); return out; }
	public int sizeOfSet(){ return dom.sizeOfSet(); }
	public RepositoryElement setElement(int k, RepositoryElement elem){ RepositoryElement out = dom.setElement(k, elem); model.fireTableDataChanged(); return out; }
	public boolean addElementToSet(RepositoryElement elem){ boolean out = dom.addElementToSet(elem); model.fireTableDataChanged(); return out; }
	public void addElementsToSet(int first, Vector elems){ dom.addElementsToSet(first, elems); model.fireTableDataChanged(); }
	public void clearSet(){ dom.clearSet(); model.fireTableDataChanged(); }
	public RepositoryElement poll(){ RepositoryElement out = dom.poll(); model.fireTableDataChanged(); return out; }
	public void offer(RepositoryElement elem){ dom.offer(elem); model.fireTableDataChanged(); }
	public Vector getElementsFromSet(int i, int j){ return dom.getElementsFromSet(i, j); }
}
