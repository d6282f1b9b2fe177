/*
 * Mirrors a GLMStorageDOM in seven text fields and two tables, writing each keystroke into the DOM
 * and rewriting the fields from the DOM in refresh, with a refreshing flag keeping those two
 * directions from feeding each other. List-valued fields are parsed as comma-separated names and
 * matched against the DOM's lists by syncList. The two tables come from one helper, built from
 * functions over the DOM that list names, get, set, add and remove values. The GLMStorage setters
 * call refresh after writing, while the field bindings and the table edits call the DOM directly.
 * Load pulls a stored model into the frame; Save creates the stored item when it is missing and
 * has it transfer from this frame.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.StatisticalModel;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.statmodeltools.database.GLMStorage;
import com.lordalor.snifflib.statmodeltools.database.GLMStorageConfig;
import com.lordalor.snifflib.statmodeltools.database.GLMStorageDOM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

/**
 * Window editing one GLM specification, held in a GLMStorageDOM that every storage call goes to.
 * Text fields edit the left-hand side, the right-hand side terms, the analysis-by terms, the data
 * set's nickname and, comma-separated, the class terms, random terms and variables; two tables
 * edit the parameter values and the data-set column mapped to each model variable, whose names
 * Add and Remove change. Load and Save copy the model from and to the repository and nickname of
 * the top row, in the repositories of GLMStorageConfig.
 */
public class GLMStorageFrame extends JFrame implements GLMStorage, GraphicalRepositoryEditor{

	/**
	 * Holds the model being edited; the fields, the tables and every storage method read and write
	 * it.
	 */
	private GLMStorageDOM dom;
	private DefaultMultiConfigNameSelectorGroup group;
	/**
	 * Index j here matches labels[j] and texts[j] in refresh: 0 left-hand side, 1 right-hand side
	 * terms, 2 analysis-by, 3 data set, 4 class terms, 5 random terms, 6 variables.
	 */
	private JTextField[] fields;
	/**
	 * Index 0 is the parameter table and 1 the variable-to-column table; refresh fires both.
	 */
	private AbstractTableModel[] models;
	/**
	 * Components switched by setEditable: Save, the seven fields and each table's Add and Remove,
	 * twelve in all once the constructor ends.
	 */
	private Vector editables = new Vector();
	private boolean editable = true;
	/**
	 * True only while refresh writes the fields; setText fires document events, and without this
	 * guard the partial text, such as the empty text after the old text is removed, would be
	 * written back into the DOM.
	 */
	private boolean refreshing;
	private Vector reposListeners = new Vector();

	public GLMStorageFrame(){
		super("GLM Storage Editor");
		dom = new GLMStorageDOM();
		group = new DefaultMultiConfigNameSelectorGroup(new String[]{GLMStorageConfig.class.getName()});
		group.addRepositoryChangeListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				fireRepositoryChanged(new RepositoryEvent(GLMStorageFrame.this));
			}
		});
		JButton load = new JButton("Load");
		load.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// A null storage means no item has the selected nickname, so the user is told and
				// the model is left unchanged.
				RepositoryStorage stor = group.getStorage();
				if(stor == null){
					JOptionPane.showMessageDialog(GLMStorageFrame.this, "No item " + group.getSelectedNickname() + ".");
				}else{
					transferStorage(stor);
				}
			}
		});
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String name = group.getSelectedNickname();
				// Refuses a name whose part after the last dot is blank, such as "glm." or a blank
				// name with no dot; "r.model" is checked only on "model".
				int split = name.lastIndexOf('.');
				if((split > 0 ? name.substring(split + 1) : name).trim().equals("")){
					JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty storage name...");
					return;
				}
				// getStorage(name) below needs the item to exist, so a new name is created as a
				// GLMStorage first.
				if(!group.storageExists(name)){
					group.createStorage(GLMStorage.class, name);
				}
				group.getStorage(name).transferStorage(GLMStorageFrame.this);
			}
		});
		editables.add(save);
		Box top = Box.createHorizontalBox();
		top.add(new JLabel("Repository: "));
		top.add(group.getRepositorySelector());
		top.add(group.getNicknameSelector());
		top.add(load);
		top.add(save);

		String[] labels = {"Left-hand side", "Right-hand side terms", "Analysis by", "Data set", "Class terms", "Random terms", "Variables"};
		fields = new JTextField[labels.length];
		// One row per label, with the label in the first column and its field in the second.
		JPanel form = new JPanel(new GridLayout(labels.length, 2));
		for(int j = 0; j < labels.length; j++){
			fields[j] = new JTextField();
			form.add(new JLabel(labels[j]));
			form.add(fields[j]);
			editables.add(fields[j]);
		}
		// The bindings call the DOM rather than this frame's setters, because those setters call
		// refresh, which would set the same field's text from inside its own document
		// notification, something Swing does not allow.
		bind(fields[0], s -> dom.setModelLeftHandSide(s));
		bind(fields[1], s -> dom.setModelRightHandSideTerms(s));
		bind(fields[2], s -> dom.setAnalysisByTerms(s));
		bind(fields[3], s -> dom.setFlatFileSetStorageNickname(s));
		// The list fields pass the DOM's current list and its add and remove methods, so syncList
		// can work out which names to add and which to drop.
		bind(fields[4], s -> syncList(dom.getClassTerms(), s, dom::addClassTerm, dom::removeClassTerm));
		bind(fields[5], s -> syncList(dom.getRandomTerms(), s, dom::addRandomTerm, dom::removeRandomTerm));
		bind(fields[6], s -> syncList(dom.getVariables(), s, dom::addVariable, dom::removeVariable));

		models = new AbstractTableModel[2];
		JPanel tables = new JPanel(new GridLayout(1, 2));
		// Parameter names and values, with values held as strings and set through the DOM by name.
		tables.add(table(0, new String[]{"Parameter", "Value"}, dom::getParameterNames, dom::getDoubleParameterValueFor,
			dom::setDoubleParameterValueFor, dom::addDoubleParameter, dom::removeDoubleParameter));
		// Each mapped model variable and the data-set column it reads from.
		tables.add(table(1, new String[]{"Variable", "Data column"}, dom::getMappedVariables, dom::getDataSetColumnMappedFor,
			dom::setDataSetColumnMappedFor, dom::addMappedVariable, dom::removeMappedVariable));

		JPanel center = new JPanel(new BorderLayout());
		center.add(form, BorderLayout.NORTH);
		center.add(tables, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
		setSize(new Dimension(800, 500));
		// Fills the fields and tables from the new, empty DOM; the refreshing flag keeps this from
		// being written back.
		refresh();
	}

	/** Writes the field's text to the model with set on every edit of the user. */
	private void bind(final JTextField field, final Consumer<String> set){
		field.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e){ changed(); }
			public void removeUpdate(DocumentEvent e){ changed(); }
			public void changedUpdate(DocumentEvent e){ changed(); }
			private void changed(){
				// Skips the events that refresh causes, so only the user's edits reach the DOM.
				if(!refreshing){
					set.accept(field.getText());
				}
			}
		});
	}

	/** Makes the list hold the comma-separated names of text, adding and removing names. */
	private static void syncList(Vector current, String text, Consumer<String> add, Consumer<String> remove){
		Vector wanted = new Vector();
		// Splits on commas, trims each part and drops blank ones: "a, ,b," gives [a, b].
		String[] parts = text.split(",");
		for(int j = 0; j < parts.length; j++){
			if(parts[j].trim().length() > 0){
				wanted.add(parts[j].trim());
			}
		}
		// Drops every current name not in the wanted list. With current [a, b] and text "b, c", a
		// is removed here and b and c are passed to add below.
		for(int j = 0; j < current.size(); j++){
			if(!wanted.contains(current.get(j))){
				remove.accept((String) current.get(j));
			}
		}
		// Passes every wanted name to add, whether or not it is already in the list.
		for(int j = 0; j < wanted.size(); j++){
			add.accept((String) wanted.get(j));
		}
	}

	/** A two-column table of names and their values, with Add and Remove buttons for the names. */
	private JComponent table(final int k, final String[] columns, final Supplier<Vector> names, final Function<String, String> get,
			final BiConsumer<String, String> set, final Consumer<String> add, final Consumer<String> remove){
		// Reads the names from the supplier on each call, so firing this model after an add or
		// remove is enough to show the change.
		models[k] = new AbstractTableModel(){
			public int getRowCount(){ return names.get().size(); }
			public int getColumnCount(){ return 2; }
			public String getColumnName(int c){ return columns[c]; }
			// Only the value column can be edited; names change only through Add and Remove.
			public boolean isCellEditable(int r, int c){ return editable && c == 1; }
			public Object getValueAt(int r, int c){
				String name = (String) names.get().get(r);
				return c == 0 ? name : get.apply(name);
			}
			public void setValueAt(Object v, int r, int c){
				// Writes by the row's name, looked up again at the time of the edit.
				set.accept((String) names.get().get(r), v.toString());
			}
		};
		final JTable table = new JTable(models[k]);
		JButton addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// The prompt uses the first column's header, "Parameter:" or "Variable:".
				String name = JOptionPane.showInputDialog(GLMStorageFrame.this, columns[0] + ":");
				// Cancel gives null and a blank name is ignored; the name is stored trimmed.
				if(name != null && name.trim().length() > 0){
					add.accept(name.trim());
					// The add and remove functions call the DOM directly and do not refresh, so
					// this table is fired by hand.
					models[k].fireTableDataChanged();
				}
			}
		});
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(table.getSelectedRow() >= 0){
					// Removes by the name shown in the selected row; with no selection (-1)
					// nothing happens.
					remove.accept((String) names.get().get(table.getSelectedRow()));
					models[k].fireTableDataChanged();
				}
			}
		});
		editables.add(addButton);
		editables.add(removeButton);
		Box buttons = Box.createHorizontalBox();
		buttons.add(addButton);
		buttons.add(removeButton);
		JPanel out = new JPanel(new BorderLayout());
		out.add(new JScrollPane(table), BorderLayout.CENTER);
		out.add(buttons, BorderLayout.SOUTH);
		return out;
	}

	/** Shows the model's values after a change. */
	private void refresh(){
		refreshing = true;
		// Same order as fields; lists are joined with ", ", which syncList reads back into the
		// same names, e.g. [x, y] becomes "x, y".
		String[] texts = {dom.getModelLeftHandSide(), dom.getModelRightHandSideTerms(), dom.getAnalysisByTerms(), dom.getFlatFileSetStorageNickname(),
			String.join(", ", dom.getClassTerms()), String.join(", ", dom.getRandomTerms()), String.join(", ", dom.getVariables())};
		for(int j = 0; j < texts.length; j++){
			fields[j].setText(texts[j]);
		}
		refreshing = false;
		// The tables are refired after the flag is cleared, since they do not go through the
		// document listeners.
		models[0].fireTableDataChanged();
		models[1].fireTableDataChanged();
	}

	public void setEditable(boolean editable){
		this.editable = editable;
		for(int j = 0; j < editables.size(); j++){
			JComponent c = (JComponent) editables.get(j);
			// Text fields are made read-only instead of disabled; buttons are disabled, and table
			// cells follow the editable field.
			if(c instanceof JTextField){
				((JTextField) c).setEditable(editable);
			}else{
				c.setEnabled(editable);
			}
		}
	}

	/**
	 * Comes from the selector's current choice, not from the DOM.
	 */
	public String getRepository(){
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

	/** Fills this model from that one and shows that one's nickname. */
	public void transferStorage(RepositoryStorage that){
		// The DOM is filled first, then the nickname goes to both the DOM and the selector, then
		// refresh shows the loaded values.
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
	public Class getDOMStorageClass(){ return GLMStorageDOM.class; }
	public Class getStorageTransferAgentClass(){ return dom.getStorageTransferAgentClass(); }
	public Class getDefaultGraphicalEditorClass(){ return GLMStorageFrame.class; }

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
	public void setComment(String comment){ dom.setComment(comment); }
	public String getComment(){ return dom.getComment(); }
	public void setCreatedBy(String createdBy){ dom.setCreatedBy(createdBy); }
	public String getCreatedBy(){ return dom.getCreatedBy(); }
	public void setCreatedOn(String createdOn){ dom.setCreatedOn(createdOn); }
	public String getCreatedOn(){ return dom.getCreatedOn(); }

	/**
	 * Every setter that changes a value shown in a field or table ends in refresh; getters only
	 * read the DOM.
	 */
	public String getModelLeftHandSide(){ return dom.getModelLeftHandSide(); }
	public void setModelLeftHandSide(String s){ dom.setModelLeftHandSide(s); refresh(); }
	public String getModelRightHandSideTerms(){ return dom.getModelRightHandSideTerms(); }
	public void setModelRightHandSideTerms(String s){ dom.setModelRightHandSideTerms(s); refresh(); }
	public String getAnalysisByTerms(){ return dom.getAnalysisByTerms(); }
	public void setAnalysisByTerms(String s){ dom.setAnalysisByTerms(s); refresh(); }
	public void addClassTerm(String s){ dom.addClassTerm(s); refresh(); }
	public void removeClassTerm(String s){ dom.removeClassTerm(s); refresh(); }
	public Vector getClassTerms(){ return dom.getClassTerms(); }
	public void addRandomTerm(String s){ dom.addRandomTerm(s); refresh(); }
	public void removeRandomTerm(String s){ dom.removeRandomTerm(s); refresh(); }
	public Vector getRandomTerms(){ return dom.getRandomTerms(); }
	public void addVariable(String s){ dom.addVariable(s); refresh(); }
	public void removeVariable(String s){ dom.removeVariable(s); refresh(); }
	public Vector getVariables(){ return dom.getVariables(); }
	public Vector getParameterNames(){ return dom.getParameterNames(); }
	public DblParamSet getParameterSet(){ return dom.getParameterSet(); }
	public void addDoubleParameter(String s){ dom.addDoubleParameter(s); refresh(); }
	public void removeDoubleParameter(String s){ dom.removeDoubleParameter(s); refresh(); }
	public void setDoubleParameterValueFor(String p, String v){ dom.setDoubleParameterValueFor(p, v); refresh(); }
	public String getDoubleParameterValueFor(String p){ return dom.getDoubleParameterValueFor(p); }
	public Vector getMappedVariables(){ return dom.getMappedVariables(); }
	public void addMappedVariable(String s){ dom.addMappedVariable(s); refresh(); }
	public void removeMappedVariable(String s){ dom.removeMappedVariable(s); refresh(); }
	public String getDataSetColumnMappedFor(String v){ return dom.getDataSetColumnMappedFor(v); }
	public void setDataSetColumnMappedFor(String v, String c){ dom.setDataSetColumnMappedFor(v, c); refresh(); }
	public Set getDeclaredVariables(){ return dom.getDeclaredVariables(); }
	public void declareVariable(String s){ dom.declareVariable(s); refresh(); }
	public void revokeVariable(String s){ dom.revokeVariable(s); refresh(); }
	public Set getDeclaredParameters(){ return dom.getDeclaredParameters(); }
	public void declareParameter(String s){ dom.declareParameter(s); refresh(); }
	public void revokeParameter(String s){ dom.revokeParameter(s); refresh(); }
	public DataSet getDataSet(){ return dom.getDataSet(); }
	public void setFlatFileSetStorageNickname(String s){ dom.setFlatFileSetStorageNickname(s); refresh(); }
	public String getFlatFileSetStorageNickname(){ return dom.getFlatFileSetStorageNickname(); }
	public StatisticalModel getStatisticalModel(){ return dom.getStatisticalModel(); }
	public String getStatisticalModelClassName(){ return dom.getStatisticalModelClassName(); }
	/**
	 * No field shows the class name, so this setter does not refresh.
	 */
	public void setStatisticalModelClassName(String s){ dom.setStatisticalModelClassName(s); }
}
