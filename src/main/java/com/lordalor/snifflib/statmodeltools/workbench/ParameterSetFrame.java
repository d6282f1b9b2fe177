/*
 * Wraps a ParameterSetDOM, or the DOM a subclass passes to the protected constructor, in a table
 * of names and values plus a comment field, with each storage call delegated to the DOM. Each
 * change made through this frame's setters ends in refresh, which refires the table and rewrites
 * the comment field from the DOM, so the edit paths that lead there first copy the comment field's
 * text into the DOM. The Load and Save buttons call the protected load and save methods, and save
 * uses the frame's runtime class when it creates the stored item. The nickname is held both in the
 * DOM and in the selector group, and getNickname reads the selector.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetDOM;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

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
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Window editing one parameter set, held in a ParameterSetDOM that every storage call goes to.
 * The top row picks the repository and nickname; Load copies the stored set in (as does the
 * search dialog's Ok) and Save copies this one into the repository, creating it when new. The
 * table edits the values; Add and Remove change the names.
 */
public class ParameterSetFrame extends JFrame implements ParameterSetStorage, GraphicalRepositoryEditor{

	/**
	 * Protected so a subclass can reach its own DOM type through a cast.
	 */
	protected ParameterSetDOM dom;
	protected DefaultMultiConfigNameSelectorGroup group;
	protected AbstractTableModel model;
	/**
	 * Shows the DOM's comment; refresh rewrites it, so text typed here is lost unless it is copied
	 * into the DOM before a refresh.
	 */
	private JTextField commentText;
	private JButton[] editButtons;
	private boolean editable = true;
	private Vector reposListeners = new Vector();

	public ParameterSetFrame(){
		// The plain editor: a ParameterSetDOM, the repositories of ParameterSetConfig, and
		// "Parameter" as the name column's header.
		this("Parameter Set Editor", new ParameterSetDOM(), ParameterSetConfig.class, "Parameter");
	}

	/** A frame over dom, storing in the repositories of configClass; column names the parameters. */
	protected ParameterSetFrame(String title, ParameterSetDOM dom, Class configClass, String column){
		super(title);
		// Inside the anonymous classes below, dom means this parameter, the same object as the
		// field.
		this.dom = dom;
		final String[] columns = {column, "Value"};
		model = new AbstractTableModel(){
			// Rows come from the DOM's names on each call, so a table refresh shows any change.
			public int getRowCount(){ return parameterNames().size(); }
			public int getColumnCount(){ return 2; }
			public String getColumnName(int c){ return columns[c]; }
			public boolean isCellEditable(int r, int c){ return editable && c == 1; }
			public Object getValueAt(int r, int c){
				String name = (String) parameterNames().get(r);
				return c == 0 ? name : getParam(name);
			}
			public void setValueAt(Object v, int r, int c){
				// The comment is committed first because setParam ends in refresh, which would
				// reset the comment field to the DOM's older value.
				dom.setComment(commentText.getText());
				setParam((String) parameterNames().get(r), v.toString());
			}
		};
		final JTable table = new JTable(model);
		// Limits the selectors to repositories of the given config class.
		group = new DefaultMultiConfigNameSelectorGroup(new String[]{configClass.getName()});
		group.addRepositoryChangeListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				fireRepositoryChanged(new RepositoryEvent(ParameterSetFrame.this));
			}
		});
		JButton load = new JButton("Load");
		load.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){ load(); }
		});
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){ save(); }
		});
		JButton add = new JButton("Add");
		add.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String name = JOptionPane.showInputDialog(ParameterSetFrame.this, "Name:");
				if(name != null && name.trim().length() > 0){
					// Same comment commit as in setValueAt, since addParam and removeParam refresh
					// too.
					dom.setComment(commentText.getText());
					addParam(name.trim());
				}
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				int r = table.getSelectedRow();
				// With no selection getSelectedRow returns -1 and nothing is removed.
				if(r >= 0){
					dom.setComment(commentText.getText());
					removeParam((String) parameterNames().get(r));
				}
			}
		});
		commentText = new JTextField();
		// Enter in the field stores the comment and refreshes.
		commentText.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){ setComment(commentText.getText()); }
		});
		// Load is left out, so items can still be loaded when editing is off.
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
		bottom.add(new JLabel(" Comment: "));
		bottom.add(commentText);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		setSize(new Dimension(600, 400));
	}

	/** Copies in the stored item the nickname field names. */
	protected void load(){
		RepositoryStorage stor = group.getStorage();
		// A null storage means no item has the selected nickname; the message names it and the
		// repository, and the DOM is left as it is.
		if(stor == null){
			JOptionPane.showMessageDialog(this, "No item " + group.getSelectedNickname() + " in " + getRepository() + ".");
			return;
		}
		transferStorage(stor);
	}

	/** Copies this item into the repository under the nickname field's name; refuses an empty name. */
	protected void save(){
		String name = group.getSelectedNickname();
		// Only the part after the last dot must be non-blank: "repo.p1" passes, "repo." is
		// refused, and a name with no dot is checked whole.
		int split = name.lastIndexOf('.');
		if((split > 0 ? name.substring(split + 1) : name).trim().equals("")){
			JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty storage name...");
			return;
		}
		// Commits the typed comment so it is part of what is saved.
		setComment(commentText.getText());
		if(!group.storageExists(name)){
			// Passes the runtime class, so a subclass such as the canonical-variable frame passes
			// its own class.
			group.createStorage(getClass(), name);
		}
		// The stored item pulls from this frame, reading through its ParameterSetStorage methods.
		group.getStorage(name).transferStorage(this);
	}

	/** Shows the item's values after a change. */
	protected void refresh(){
		model.fireTableDataChanged();
		// Overwrites the comment field with the DOM's comment.
		commentText.setText(dom.getComment());
	}

	public void setEditable(boolean editable){
		this.editable = editable;
		// Also locks the comment field; table cells follow the editable field.
		commentText.setEditable(editable);
		for(int j = 0; j < editButtons.length; j++){
			editButtons[j].setEnabled(editable);
		}
	}

	public String getRepository(){
		return group.getRepositoryElement().getRepository();
	}

	/**
	 * Keeps the configuration and nickname and swaps only the repository.
	 */
	public void setRepository(String repos){
		RepositoryElement e = group.getRepositoryElement();
		group.setRepositoryElement(new RepositoryElement(e.getConfiguration(), repos, e.getNickname()));
	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j = 0; j < reposListeners.size(); j++){
			((RepositoryListener) reposListeners.get(j)).repositoryChanged(ev);
		}
	}

	public void addRepositoryListener(RepositoryListener listen){ reposListeners.add(listen); }
	public void removeRepositoryListener(RepositoryListener listen){ reposListeners.remove(listen); }

	/** Fills this item from that one and shows that one's nickname. */
	public void transferStorage(RepositoryStorage that){
		// Fill the DOM, then set the nickname in both the DOM and the selector, then refresh the
		// view.
		dom.transferStorage(that);
		setNickname(that.getNickname());
		refresh();
	}

	public void copyStorage(RepositoryStorage that){
		dom.copyStorage(that);
		setNickname(that.getNickname());
		refresh();
	}

	/**
	 * These fill or copy the DOM but leave the selector's nickname as it is.
	 */
	public void transferStorageCommands(RepositoryStorage that){ dom.transferStorageCommands(that); refresh(); }
	public void copyStorageCommands(RepositoryStorage that){ dom.copyStorageCommands(that); refresh(); }
	public void beforeTransferStorage(){}
	public void afterTransferStorage(){}
	public void beforeCopyStorage(){}
	public void afterCopyStorage(){}
	/**
	 * Asks the DOM, so a subclass's DOM reports its own class.
	 */
	public Class getDOMStorageClass(){ return dom.getDOMStorageClass(); }
	public Class getStorageTransferAgentClass(){ return dom.getStorageTransferAgentClass(); }
	public Class getDefaultGraphicalEditorClass(){ return getClass(); }

	/**
	 * Keeps the DOM's nickname and the selector's in step.
	 */
	public void setNickname(String nickname){
		dom.setNickname(nickname);
		RepositoryElement e = group.getRepositoryElement();
		group.setRepositoryElement(new RepositoryElement(e.getConfiguration(), e.getRepository(), nickname));
	}

	/**
	 * Reads the selector, so it can differ from the DOM's nickname until setNickname runs.
	 */
	public String getNickname(){ return group.getSelectedNickname(); }
	public void setEnabled(String enabled){ dom.setEnabled(enabled); }
	public String getEnabled(){ return dom.getEnabled(); }
	/**
	 * Refreshes, which also writes the new comment into the comment field.
	 */
	public void setComment(String comment){ dom.setComment(comment); refresh(); }
	public String getComment(){ return dom.getComment(); }
	public void setCreatedBy(String createdBy){ dom.setCreatedBy(createdBy); }
	public String getCreatedBy(){ return dom.getCreatedBy(); }
	public void setCreatedOn(String createdOn){ dom.setCreatedOn(createdOn); }
	public String getCreatedOn(){ return dom.getCreatedOn(); }

	/**
	 * Calls that change parameters end in refresh; reads go straight to the DOM.
	 */
	public Vector parameterNames(){ return dom.parameterNames(); }
	public int numberOfParams(){ return dom.numberOfParams(); }
	public void addParam(String name){ dom.addParam(name); refresh(); }
	public void removeParam(String name){ dom.removeParam(name); refresh(); }
	public String getParam(String name){ return dom.getParam(name); }
	public void setParam(String name, String value){ dom.setParam(name, value); refresh(); }
	public void setAllParam(String value){ dom.setAllParam(value); refresh(); }
	public void setUsingDblParamSet(DblParamSet X){ dom.setUsingDblParamSet(X); refresh(); }
	public boolean hasParameter(String name){ return dom.hasParameter(name); }
	public void clearParameters(){ dom.clearParameters(); refresh(); }
	public DblParamSet getDblParamSet(){ return dom.getDblParamSet(); }
	public void copyParameters(RepositoryStorage that){ dom.copyParameters(that); refresh(); }
}
