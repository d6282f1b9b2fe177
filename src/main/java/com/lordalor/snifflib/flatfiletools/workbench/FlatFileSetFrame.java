package com.lordalor.snifflib.flatfiletools.workbench;

import com.lordalor.snifflib.datatypes.DataSetReader;
import com.lordalor.snifflib.flatfiletools.database.FlatFileDOM;
import com.lordalor.snifflib.flatfiletools.database.FlatFileSet;
import com.lordalor.snifflib.flatfiletools.database.FlatFileSetConfig;
import com.lordalor.snifflib.flatfiletools.database.FlatFileSetDOM;
import com.lordalor.snifflib.flatfiletools.database.FlatFileSetStorage;
import com.lordalor.snifflib.flatfiletools.database.FlatFileSetTransferAgent;
import com.lordalor.snifflib.flatfiletools.database.FlatFileToolsConfig;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows one FlatFileSet, chosen at the top by repository (of FlatFileSetConfig) and nickname and
 * read by Open: its files (nicknames, as the set lists them) and, as one read-only table,
 * the rows of all of them stacked in sort order. The set itself is kept in a FlatFileSetDOM; after
 * each transfer the files' specifications are looked up by nickname in the repositories of
 * FlatFileToolsConfig, the first enabled one holding a name giving it.
 */
public class FlatFileSetFrame extends JFrame implements FlatFileSetStorage, GraphicalRepositoryEditor {

	private FlatFileSetDOM dom;
	private FlatFileSet flatFileSet;
	private RepositoryStorageTransferAgent transferAgent;
	private String repository;
	private Vector repositoryListeners;
	private JList fileList;
	private JLabel sortLabel;
	private JTable table;
	private DefaultMultiConfigNameSelectorGroup group;

	public FlatFileSetFrame(){
		super("FlatFileSet");
		dom = new FlatFileSetDOM();
		// The agent targets this frame, not dom. Its writes reach dom through the setters below.
		transferAgent = new FlatFileSetTransferAgent(this);
		repositoryListeners = new Vector();
		fileList = new JList();
		sortLabel = new JLabel(" ");
		table = new JTable();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(fileList), new JScrollPane(table));
		split.setDividerLocation(180);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(sortLabel, BorderLayout.SOUTH);
		// The selectors offer only the repositories of FlatFileSetConfig.
		group = new DefaultMultiConfigNameSelectorGroup(new String[]{FlatFileSetConfig.class.getName()});
		JButton openButton = new JButton("Open");
		openButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				open(group.getSelectedNickname());
			}
		});
		Box top = Box.createHorizontalBox();
		top.add(group.getRepositorySelector());
		top.add(group.getNicknameSelector());
		top.add(openButton);
		getContentPane().add(top, BorderLayout.NORTH);
		setSize(new Dimension(800, 500));
	}

	public FlatFileSetFrame(FlatFileSetStorage storage){
		this();
		// The view starts out as this storage's contents.
		transferStorage(storage);
	}

	/** The frame showing the set of that nickname (see open), or none when it is null. */
	public FlatFileSetFrame(String nickname){
		this();
		if(nickname != null){
			open(nickname);
		}
	}

	/** Shows the set of that nickname in the selected repository; an unknown name changes nothing. */
	public void open(String nickname){
		group.setRepositoryElement(new RepositoryElement(FlatFileSetConfig.class.getName(), null, nickname));
		RepositoryStorage stor = group.getStorage(nickname);
		// getStorage may give nothing usable for this name. Only a FlatFileSetStorage is shown,
		// and its repository is recorded before the transfer so getRepository matches what is
		// displayed.
		if(stor instanceof FlatFileSetStorage){
			setRepository(group.getRepositoryElement().getRepository());
			transferStorage(stor);
		}
	}

	/** The table shown, or null when the set has no files. */
	public FlatFileSet getFlatFileSet(){
		return flatFileSet;
	}

	/** Rebuilds the file list and the table from the set's file names. */
	private void update(){
		// Their order here is the order in which the files' rows are stacked in the table.
		Vector names = dom.getFlatFileNames();
		fileList.setListData(names);
		sortLabel.setText("Sort protocol: " + getSortProtocol());
		setTitle("FlatFileSet " + getNickname());
		// Returning here keeps the lookup and getFlatFileDOM(0) below from running with no files.
		if(names.isEmpty()){
			flatFileSet = null;
			table.setModel(new DefaultTableModel());
			return;
		}
		// If a name is found in no repository this throws. The list, label and title above are
		// already new, while the table and flatFileSet still show the previous set.
		flatFileSet = new FlatFileSet(findFlatFiles(names));
		// Column names come from the first file alone; the other files' headers are not consulted.
		DataSetReader reader = new DataSetReader(flatFileSet.getFlatFileDOM(0));
		for(int c = 0; c < flatFileSet.getColumnCount(); c++){
			flatFileSet.addColumn(reader.getColumnName(c), String.class);
		}
		table.setModel(flatFileSet);
	}

	/**
	 * The specifications of the named files from the flat file tools' repositories, reached in
	 * their order until every name is found.
	 */
	private FlatFileDOM[] findFlatFiles(Vector names){
		// out[k] stays null until names[k] is found, so index k always matches the name list.
		FlatFileDOM[] out = new FlatFileDOM[names.size()];
		// The config is read afresh on every update, so repository changes show up on the next
		// transfer.
		FlatFileToolsConfig config = new FlatFileToolsConfig();
		config.initialize();
		Iterator repos = config.getRepositories().iterator();
		int found = 0;
		// Stops as soon as every name is found; later repositories are then never connected.
		while(found < out.length && repos.hasNext()){
			String r = (String) repos.next();
			// Disabled repositories are skipped even if they hold a name.
			if(!config.isEnabled(r)){
				continue;
			}
			RepositoryConnectivity conn = new RepositoryElement(FlatFileToolsConfig.class.getName(), r, null).getConnection();
			try{
				for(int k = 0; k < out.length; k++){
					String name = (String) names.get(k);
					// A slot already filled is never looked up again, so the first enabled
					// repository in config order wins. A name listed twice is loaded once per
					// position.
					if(out[k] == null && conn.storageExists(name)){
						out[k] = new FlatFileDOM();
						// The specification is copied into a standalone DOM, so it stays readable
						// after conn is closed below.
						out[k].transferStorage(conn.getStorage(name));
						// The nickname is set apart from the transfer, as transferStorage does for
						// the set.
						out[k].setNickname(name);
						found++;
					}
				}
			}finally{
				// Closed even when a lookup throws.
				conn.close();
			}
		}
		// Reached only after every repository has been tried; the message names the first missing
		// file.
		for(int k = 0; k < out.length; k++){
			if(out[k] == null){
				throw new RuntimeException("The FlatFile " + names.get(k) + " is in no repository of FlatFileToolsConfig.");
			}
		}
		return out;
	}

	/*
	 * GraphicalRepositoryEditor: the table is read-only whatever the setting.
	 */
	public void setEditable(boolean editable){
	}

	public String getRepository(){
		return repository;
	}

	public void setRepository(String repos){
		repository = repos;
	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j = 0; j < repositoryListeners.size(); j++){
			((RepositoryListener) repositoryListeners.get(j)).repositoryChanged(ev);
		}
	}

	public void addRepositoryListener(RepositoryListener listen){
		repositoryListeners.add(listen);
	}

	public void removeRepositoryListener(RepositoryListener listen){
		repositoryListeners.remove(listen);
	}

	/*
	 * RepositoryStorage: the set is copied into the DOM by FlatFileSetTransferAgent and shown
	 * afterwards; a transfer also takes the set's nickname.
	 */
	public void transferStorage(RepositoryStorage that){
		// Set before the transfer so the title built by update already carries the new nickname.
		dom.setNickname(that.getNickname());
		transferAgent.transferStorage(that);
	}

	public void copyStorage(RepositoryStorage that){
		transferAgent.copyStorage(that);
	}

	public void transferStorageCommands(RepositoryStorage that){
		transferAgent.transferStorageCommands(that);
	}

	public void copyStorageCommands(RepositoryStorage that){
		transferAgent.copyStorageCommands(that);
	}

	public void beforeTransferStorage(){
	}

	public void afterTransferStorage(){
		// Rebuilds the list and table, which reconnects to the FlatFileToolsConfig repositories.
		update();
	}

	public void beforeCopyStorage(){
	}

	public void afterCopyStorage(){
		update();
	}

	public Class getDOMStorageClass(){
		return FlatFileSetDOM.class;
	}

	public Class getStorageTransferAgentClass(){
		return FlatFileSetTransferAgent.class;
	}

	public Class getDefaultGraphicalEditorClass(){
		// The frame is its own default editor.
		return FlatFileSetFrame.class;
	}

	public void setNickname(String nickname){dom.setNickname(nickname);}
	public String getNickname(){return dom.getNickname();}
	public void setEnabled(String enabled){dom.setEnabled(enabled);}
	public String getEnabled(){return dom.getEnabled();}
	public void setComment(String comment){dom.setComment(comment);}
	public String getComment(){return dom.getComment();}
	public void setCreatedBy(String createdBy){dom.setCreatedBy(createdBy);}
	public String getCreatedBy(){return dom.getCreatedBy();}
	public void setCreatedOn(String createdOn){dom.setCreatedOn(createdOn);}
	public String getCreatedOn(){return dom.getCreatedOn();}

	/*
	 * FlatFileSetStorage: changes to the list are shown after the next transfer.
	 */
	public void setSortProtocol(String proto){dom.setSortProtocol(proto);}
	public String getSortProtocol(){return dom.getSortProtocol();}
	public Vector getFlatFileNames(){return dom.getFlatFileNames();}
	public void addFlatFile(int index, String name){dom.addFlatFile(index, name);}
	public void addFlatFile(String name){dom.addFlatFile(name);}
	public void addAllFlatFiles(int index, Collection s){dom.addAllFlatFiles(index, s);}
	public void addAllFlatFiles(Collection s){dom.addAllFlatFiles(s);}
	public void clearFlatFiles(){dom.clearFlatFiles();}
	public boolean containsFlatFile(String nickname){return dom.containsFlatFile(nickname);}
	public boolean containsAllFlatFiles(Collection nicknames){return dom.containsAllFlatFiles(nicknames);}
	public void removeFlatFile(int index){dom.removeFlatFile(index);}
	public void removeFlatFile(String nickname){dom.removeFlatFile(nickname);}
	public void removeAllFlatFiles(Collection nicknames){dom.removeAllFlatFiles(nicknames);}
	public int indexOfFlatFile(String nickname){return dom.indexOfFlatFile(nickname);}
	public int fileSetSize(){return dom.fileSetSize();}
}
