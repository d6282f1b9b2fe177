/*
 * The constructor reads the Groovy script configuration, opens a connection handler on it, builds
 * the tree, output area and buttons, and calls refresh once so the tree is filled at start.
 * refresh asks every enabled repository for its names and opens each script to read its category
 * and short description. The scripts are then grouped as ScriptNode leaves under category nodes.
 * Selecting a leaf shows its description. Run looks the script up again through the connection
 * handler before parsing it.
 */
package com.lordalor.snifflib.groovytools.workbench;

import com.lordalor.snifflib.groovytools.database.GroovyScriptConfig;
import com.lordalor.snifflib.groovytools.database.GroovyScriptStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageQuery;

import groovy.lang.Binding;
import groovy.lang.Script;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Lists the Groovy scripts of the given repositories (sets of GroovyScriptConfig; disabled ones
 * are skipped) in a tree by category, and runs the chosen one with the binding given: Run parses the script, hands
 * it the binding and shows what it returns. Refresh reads the repositories again.
 */
public class GroovyScriptBrowserPanel extends JPanel{

	private Set repos;
	private Binding binding;
	private GroovyScriptConfig config;
	private RepositoryConnectionHandler connectionHandler;
	JTree tree;
	JTextArea output;
	JButton runButton;

	public GroovyScriptBrowserPanel(Set repos, Binding bind){
		super(new BorderLayout());
		this.repos = repos;
		this.binding = bind;
		this.config = new GroovyScriptConfig();
		// The configuration is initialized before it is handed to the handler and before refresh
		// calls isEnabled.
		this.config.initialize();
		this.connectionHandler = new RepositoryConnectionHandler(this.config);

		// This is a placeholder root; refresh replaces the whole model at the end of the
		// constructor.
		this.tree = new JTree(new DefaultMutableTreeNode("Scripts"));
		this.output = new JTextArea(8, 40);
		this.output.setEditable(false);
		this.tree.addTreeSelectionListener(
			new TreeSelectionListener(){
				public void valueChanged(TreeSelectionEvent ev){
					// getSelectedScript returns null for the root and for category nodes, so only
					// a script leaf changes the output text.
					ScriptNode node = getSelectedScript();
					if(node != null){
						output.setText(node.nickname + " (" + node.repository + "): " + node.description);
					}
				}
			}
		);

		this.runButton = new JButton("Run");
		this.runButton.setToolTipText("Run the chosen script with the plug-in binding.");
		this.runButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					ScriptNode node = getSelectedScript();
					if(node != null){
						runScript(node);
					}
				}
			}
		);
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					refresh();
				}
			}
		);

		Box buttons = Box.createHorizontalBox();
		buttons.add(refreshButton);
		buttons.add(this.runButton);
		buttons.add(Box.createHorizontalGlue());
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(this.tree), new JScrollPane(this.output));
		split.setResizeWeight(0.7);
		add(buttons, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		// refresh runs last, once the tree exists, since it sets the tree's model and expands its
		// rows.
		refresh();
	}

	/** Rebuilds the tree: one node per category (sorted), below it the scripts of that category. */
	void refresh(){
		// The keys are category names in natural String order, so, for example, "Math" comes
		// before "Misc." because 'a' sorts before 'i'.
		TreeMap categories = new TreeMap();
		Iterator iter = this.repos.iterator();
		while(iter.hasNext()){
			String rep = (String) iter.next();
			// A disabled repository is skipped before any connection to it is asked for.
			if(!this.config.isEnabled(rep)){
				continue;
			}
			RepositoryConnectivity conn = this.connectionHandler.getConnection(rep);
			// The cast expects the name query to be a RepositoryStorageQuery as well, as
			// GroovyScriptQuery is.
			RepositoryStorageQuery query = (RepositoryStorageQuery) conn.getStorageNameQuery();
			query.initialQuery();
			String[] names = query.getNames();
			for(int j = 0; j < names.length; j++){
				// Leaves within a category follow the iteration order of repos and then of
				// getNames; they are not sorted.
				GroovyScriptStorage stor = (GroovyScriptStorage) conn.getStorage(names[j]);
				//an SQL script never given a category has none; it goes where a new XML script starts
				String cat = stor.getCategory() == null ? "Misc." : stor.getCategory();
				DefaultMutableTreeNode catNode = (DefaultMutableTreeNode) categories.get(cat);
				if(catNode == null){
					catNode = new DefaultMutableTreeNode(cat);
					categories.put(cat, catNode);
				}
				// The tree labels the leaf with ScriptNode.toString; for example, nickname fit in
				// repository local shows as "fit [local]".
				catNode.add(new DefaultMutableTreeNode(new ScriptNode(rep, names[j], stor.getShortDescription())));
			}
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Scripts");
		iter = categories.values().iterator();
		while(iter.hasNext()){
			root.add((DefaultMutableTreeNode) iter.next());
		}
		this.tree.setModel(new DefaultTreeModel(root));
		// getRowCount is checked again on each pass. Expanding the root adds the category rows,
		// and expanding each category adds its leaves, so the loop reaches them all.
		for(int j = 0; j < this.tree.getRowCount(); j++){
			this.tree.expandRow(j);
		}
	}

	private ScriptNode getSelectedScript(){
		Object last = this.tree.getLastSelectedPathComponent();
		if(last == null){
			return null;
		}
		// The root and category nodes hold Strings, so the instanceof test lets only script leaves
		// through.
		Object user = ((DefaultMutableTreeNode) last).getUserObject();
		return user instanceof ScriptNode ? (ScriptNode) user : null;
	}

	/** Parses the stored script, binds it to the panel's binding and shows its result. */
	private void runScript(ScriptNode node){
		// The storage is looked up again by repository and nickname rather than kept from refresh.
		GroovyScriptStorage stor = (GroovyScriptStorage) this.connectionHandler.getConnection(node.repository).getStorage(node.nickname);
		try{
			Script script = stor.parseGroovyScript();
			// Every run gets the one Binding given to the constructor, so variables a script
			// assigns without declaring them stay there for later runs.
			script.setBinding(this.binding);
			// The returned value is joined into the text, so a script returning null shows
			// "returned: null".
			this.output.setText(node.nickname + " returned: " + script.run());
		}catch(Exception err){
			// Parse and run failures are rethrown with the nickname, and the output area keeps its
			// previous text.
			throw new RuntimeException("Problem running script " + node.nickname + ".", err);
		}
	}

	/** A script in the tree: its repository, nickname and short description. */
	private static class ScriptNode{
		String repository;
		String nickname;
		String description;

		ScriptNode(String repository, String nickname, String description){
			this.repository = repository;
			this.nickname = nickname;
			this.description = description;
		}

		public String toString(){
			return nickname + " [" + repository + "]";
		}
	}
}
