/*
 * A Swing panel for editing one stored Groovy script record, which also implements that record's
 * storage interface, so its getters and setters read and write the form fields directly. The
 * constructor builds a transfer agent around the panel by reflection, loads config and
 * preferences, connects to the "default" repository and lays out the form. Changing the repository
 * runs a change listener that calls repositoryUpdated, which reconnects, saves the choice in the
 * preferences and notifies registered listeners. Confirming a nickname copies that stored script
 * into the form. The upload button checks the nickname's domain against the preferred domain, then
 * executeTransfer creates or overwrites the repository entry and pushes the form's state into it.
 */
package com.lordalor.snifflib.groovytools.workbench;

import com.lordalor.snifflib.groovytools.database.GroovyScriptConfig;
import com.lordalor.snifflib.groovytools.database.GroovyScriptConnectivity;
import com.lordalor.snifflib.groovytools.database.GroovyScriptDOM;
import com.lordalor.snifflib.groovytools.database.GroovyScriptPrefs;
import com.lordalor.snifflib.groovytools.database.GroovyScriptStorage;
import com.lordalor.snifflib.groovytools.database.GroovyScriptTransferAgent;
import com.lordalor.snifflib.guitools.components.DefaultDateEditor;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.guitools.components.PrefsConfigFrame;
import com.lordalor.snifflib.guitools.components.TemplateTextArea;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;

import groovy.lang.Script;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * 
<CODE>GroovyScriptPanel</CODE> presents an <CODE>GroovyScriptStorage</CODE> to the user for editing. 
*/

public class GroovyScriptPanel extends JPanel implements GroovyScriptStorage, GraphicalRepositoryEditor
{
	/**
	 * Registered repository listeners, called in insertion order by repositoryUpdated and
	 * fireRepositoryChanged.
	 */
	private Vector reposListeners; 
	private JButton repositoryView; //repository chooser
	protected GroovyScriptConfig Config;
	/**
	 * Starts as the "default" connection and is replaced by repositoryUpdated, so every lookup,
	 * create and upload goes to the repository chosen most recently.
	 */
	protected GroovyScriptConnectivity Connection; //connection to config
	private IconifiedDomainNameTextField nicknameText;
	private IconServer iconServer;
	
	private GroovyScriptPrefs Prefs;
	private PrefsConfigFrame prefsEditor;

	private RepositoryConnectionHandler connectionHandler;
	/**
	 * Built reflectively in the constructor around this panel; the Groovy file helpers cast it to
	 * GroovyScriptTransferAgent.
	 */
	private RepositoryStorageTransferAgent transferAgent;

	private DefaultMultiConfigNameSelectorGroup storageGroup;

	private JRadioButton enabledRadio;

	private DefaultDateEditor createdOnText;

	private JTextField createdByText;
	private JButton editPrefsButton;

	private TemplateTextArea commentTextArea;

	private JTextField shortDescriptionTextField;

	private JComboBox categoryText;

	private TemplateTextArea groovyScriptTextArea;
	private JButton uploadButton;

	/**
	 * The repository storage that executeTransfer last fetched and pushed the form into; nothing
	 * else assigns it.
	 */
	private GroovyScriptStorage backingStorage;
	private JButton cancelButton;
	private JButton helpButton;

	/**Instantiate a new panel for editing.*/
	public GroovyScriptPanel(){
		super();
		// A 1x1 grid makes the single vertical box added at the end fill the whole panel.
		super.setLayout(new GridLayout(1,1));
	
		try{	
			// This is an overridable call made during construction, so an override runs before a
			// subclass's own fields are initialized and must not depend on them.
			Class transferAgentClass = getStorageTransferAgentClass();

			if(transferAgentClass == null){
				throw new RuntimeException("Transfer agent class can not be null.");
			}

			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = com.lordalor.snifflib.reposconfig.database.RepositoryStorage.class;
			// The agent class must declare a public constructor taking exactly one
			// RepositoryStorage; if it does not, or if the class is not a
			// GroovyScriptTransferAgent, the cast or lookup fails and the constructor throws.
			Constructor constr = transferAgentClass.getConstructor(parameterTypes);

			Object[] actualValues = new Object[1];
			actualValues[0] = this;
			
			this.transferAgent = (GroovyScriptTransferAgent)constr.newInstance(actualValues);

		}catch(Exception err){
			throw new RuntimeException("Unable to instantiate transfer agent.",err);
		}

		this.enabledRadio = new JRadioButton("Enabled:");
		this.enabledRadio.setSelected(true);
		this.enabledRadio.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					// The listener only acts when the button has just been unchecked; checking it
					// again needs no confirmation.
					if(!enabledRadio.isSelected()){
						int t = JOptionPane.showConfirmDialog(null, "Note, disabling a storage deprecates it and schedules it for deletion.  Disable this storage?", "Deprecate storage?", JOptionPane.YES_NO_CANCEL_OPTION);
						// OK_OPTION and YES_OPTION are both 0, so only Yes leaves the storage
						// disabled; No, Cancel or closing the dialog checks the button again.
						if(t!= JOptionPane.OK_OPTION){
							enabledRadio.setEnabled(false);
							enabledRadio.setSelected(true);
							enabledRadio.setEnabled(true);
						}	
					}
				}
			}
		);

		this.Config = new GroovyScriptConfig();
		this.Config.initialize();
		// The config must be initialized before the handler is built from it, and connections are
		// then looked up by repository name.
		this.connectionHandler = new RepositoryConnectionHandler(this.Config);	
		this.Connection = (GroovyScriptConnectivity)this.connectionHandler.getConnection("default");

		this.Prefs = new GroovyScriptPrefs();
		this.Prefs.initialize();
		this.prefsEditor = new PrefsConfigFrame(this.Prefs);
		this.prefsEditor.setVisible(false);
		// Both the close and the select actions just hide the preferences frame, so it is reused
		// rather than rebuilt on each open.
		this.prefsEditor.addCloseListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					prefsEditor.setVisible(false);
				}
			}
		);
		this.prefsEditor.addSelectListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					prefsEditor.setVisible(false);
				}
			}
		);

		URL url = this.getClass().getResource("images/upload_cloud_icon.png");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		// A height of -1 keeps the icon's aspect ratio while scaling it to 22 pixels wide.
		icon.setImage(im.getScaledInstance(22, -1, Image.SCALE_SMOOTH));
		this.uploadButton = new JButton(icon);
		this.uploadButton.setToolTipText("Upload/Save job to repository.");
		this.uploadButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					try{
						String expname = getNickname();
						// The last dot splits the nickname into domain and name, for example
						// "lab.tools.sum" gives domain "lab.tools" and name "sum"; with no dot, or
						// only a leading dot as in ".sum" where split is 0, the whole text becomes
						// the name and the domain stays empty.
						int split = expname.lastIndexOf('.');
						String domain = "";
						String name = "";
						String usersdomain = Prefs.getConfigValue("default","domainname");

						if(split>0){
							domain = expname.substring(0,split);
							name = expname.substring(split+1,expname.length());
						}else{
							name = expname;
						}

						name = name.trim();

						//if empty, refuse to upload..
						if(name.equals("")){
							JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty script name...");
							return;
						}
					
						//user is not at the same domain as the name denotes.
						if(!domain.equals(usersdomain)){
							int s = JOptionPane.showConfirmDialog(

									null,
									"If you are not the original author, you may wish to switch the current domain name "+domain+" to \nyour domain name "+usersdomain+".  Would you like to do this?\n (If you'll be using this domain often, you may want to set it in your preferences.)",
									"Potential WWW name-space clash!",
									JOptionPane.YES_NO_CANCEL_OPTION
							);

							// Yes rewrites the nickname to the user's domain before uploading, No
							// uploads under the current name, and Cancel or a closed dialog
							// uploads nothing.
							if(s == JOptionPane.YES_OPTION){
								//change to user's domain.
								setNickname(usersdomain+"."+name);
								executeTransfer();
							}

							if(s == JOptionPane.NO_OPTION){
								executeTransfer();
							}

								
						}else{
							//same domain, just send it.
							executeTransfer();
						}
					}catch(Exception err){
						// Any failure in the upload path, including one from executeTransfer, is
						// rethrown unchecked from the button's event handler.
						throw new RuntimeException("Problem uploading storage.",err);
					}
				}
			}
		);

	
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.format(new Date());

		this.createdOnText = new DefaultDateEditor();

		// The creator field starts from the one-argument "createdby" preference lookup, unlike the
		// other lookups here, which name the "default" section.
		this.createdByText = new JTextField(this.Prefs.getConfigValue("createdby"));
		this.createdByText.setCaretPosition(0);

		this.createdOnText.setToolTipText("Date of creation or last revision.");
		this.createdByText.setToolTipText("Name/identity of the creator of this Groovy script storage.");

		this.editPrefsButton = new JButton("Preferences...");
		this.editPrefsButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					prefsEditor.setVisible(true);
				}
			}
		);
		this.editPrefsButton.setToolTipText("Preferences configuration for GroovyScript.");

		this.commentTextArea = new TemplateTextArea(
			new File(this.Prefs.getConfigValue("default","groovycommenttemplates"))
		);
		this.commentTextArea.setAlternateViewCommand(this.Prefs.getConfigValue("default","groovycommentview"));
		this.commentTextArea.setRows(10);
		this.commentTextArea.setColumns(72);
		this.commentTextArea.setBackground(new Color(211,211,211)); //light grey
		this.commentTextArea.setToolTipText("A detailed (possibly formatted) description of this Groovy script storage. Right-click to use template options.");
		this.commentTextArea.setText("Put comment here.");
		this.iconServer = new IconServer();
		this.iconServer.setConfigFile(this.Prefs.getConfigValue("default","iconmapfile"));
		this.reposListeners = new Vector<RepositoryListener>();
		// The group is keyed by the config class's name and supplies both the repository button
		// and the nickname field used below.
		this.storageGroup = new DefaultMultiConfigNameSelectorGroup(new String[]{"com.lordalor.snifflib.groovytools.database.GroovyScriptConfig"});
		Box mainBox = Box.createVerticalBox();
		Box detailsBox = Box.createHorizontalBox();
		Box commentBox = Box.createHorizontalBox();


		// These casts tie the panel to the component types the group hands out; different types
		// would fail here at construction.
		this.repositoryView = (JButton)this.storageGroup.getRepositorySelector();
		this.nicknameText = (IconifiedDomainNameTextField)this.storageGroup.getNicknameSelector();
		this.nicknameText.getUserSelector().addOkListener(

			/*
			we want to copy-in the attributes of the storage that we have chosen on the user selector.
			if the chosen can not be found in the database, we will pop up an error.
			*/
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String name = nicknameText.getText();
					// The nickname text must name a storage in the current connection's
					// repository; otherwise the handler throws instead of changing the form.
					if(Connection.storageExists(name)){
						GroovyScriptStorage stor = (GroovyScriptStorage)Connection.getStorage(name);
						copyStorage(stor);
					}else{
						throw new RuntimeException("Trace does not exist.");
					}
				}
			}
		);



		this.nicknameText.setNameTextToolTipText("Unique nickname of this Groovy script storage. Right-click to open search.");
		
		/*
		because we wont know what settings are possible for the repository until later in the process, 
		we must add an action listener that will determine the allowed set names.
		*/
		GroovyScriptRepositoryChangeListener l = new GroovyScriptRepositoryChangeListener();
		this.storageGroup.addRepositoryChangeListener(l);
		//immediately set it
		l.actionPerformed(new ActionEvent(this,0,""));

		Box editPrefsBox = Box.createVerticalBox();
		editPrefsBox.add(this.editPrefsButton);
		editPrefsBox.add(Box.createVerticalGlue());

		JLabel label = null;

		// Left to right, the details row holds preferences, creator, date, upload, repository,
		// nickname and the enabled toggle.
		detailsBox.add(editPrefsBox);

		label = new JLabel("Created By: ");
		Box cbbox = Box.createVerticalBox();
		Box labelbox = Box.createHorizontalBox();
		labelbox.add(label);
		labelbox.add(Box.createHorizontalGlue());
		cbbox.add(labelbox);
		cbbox.add(this.createdByText);
		detailsBox.add(cbbox);
		
		label = new JLabel("Created On: ");
		Box cobox = Box.createVerticalBox();
		labelbox = Box.createHorizontalBox();
		labelbox.add(label);
		labelbox.add(Box.createHorizontalGlue());
		cobox.add(labelbox);
		cobox.add(createdOnText);
		detailsBox.add(cobox);

		Box uploadBox = Box.createVerticalBox();
		uploadBox.add(this.uploadButton);
		uploadBox.add(Box.createVerticalGlue());
		detailsBox.add(uploadBox);

		Box rvbox = Box.createVerticalBox();
		rvbox.add(new JLabel("Repository:"));
		rvbox.add(this.repositoryView);
		detailsBox.add(rvbox);

		this.nicknameText.setPreferredSize(new Dimension(200,75));
		detailsBox.add(this.nicknameText);

		Box enbox = Box.createVerticalBox();
		enbox.add(this.enabledRadio);
		enbox.add(Box.createVerticalGlue());
		detailsBox.add(enbox);

		// The main box stacks the details row, the comment area, the category and description row,
		// and the script editor, in that order.
		mainBox.add(detailsBox);

		JScrollPane jspc = new JScrollPane(commentTextArea);
		commentBox.add(jspc);
		Box commBox = Box.createVerticalBox();

		JLabel lab = new JLabel("Script Comment:");
		Box wbox = Box.createHorizontalBox();
		wbox.add(lab);
		wbox.add(Box.createHorizontalGlue());
		commBox.add(wbox);

		commBox.add(commentBox);

		mainBox.add(commBox);

		this.groovyScriptTextArea = new TemplateTextArea(
			new File(this.Prefs.getConfigValue("default","groovyscripttemplates"))
		);
		this.groovyScriptTextArea.setDefaultFileExtension(".groovy");
		this.groovyScriptTextArea.setAlternateViewCommand(this.Prefs.getConfigValue("default","groovyscriptview"));
		this.groovyScriptTextArea.setRows(25);
		this.groovyScriptTextArea.setColumns(72);
		this.groovyScriptTextArea.setBackground(new Color(211,211,211)); //light grey
		this.groovyScriptTextArea.setToolTipText("The current Groovy script. Right-click to use template options.");
		this.groovyScriptTextArea.setText("/*Groovy script*/");

		//create a drop-list to hold categories.
		this.categoryText = new JComboBox(new String[]{"--New--","Misc."});
		// Index 0 is the "--New--" entry, so index 1 is the first real category and is the default
		// selection.
		this.categoryText.setSelectedIndex(1);
		this.categoryText.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String category = (String)categoryText.getSelectedItem();
					if(category != null){
						// Choosing "--New--" prompts for a name; for example entering " Tools "
						// selects "Tools", appending it if it is absent. That selection fires this
						// listener again, but "Tools" is not "--new--", so the prompt does not
						// repeat.
						if(category.equalsIgnoreCase("--new--")){
							String cat = JOptionPane.showInputDialog(null, "Enter new script category.", "New Script Category", JOptionPane.PLAIN_MESSAGE);
							//the new category is added and chosen; none given goes back to the first category
							if(cat != null && cat.trim().length() > 0){
								setCategory(cat.trim());
							}else{
								// A cancelled or blank entry moves the selection back to index 1
								// so "--New--" does not stay selected.
								categoryText.setSelectedIndex(1);
							}
						}
					}
				}
			}
		);
		this.shortDescriptionTextField = new JTextField("No description.");
		
		Box cbox = Box.createHorizontalBox();
		cbox.add(Box.createHorizontalGlue());
		cbox.add(new JLabel("Category:"));
		cbox.add(this.categoryText);
		cbox.add(new JLabel("Short Description:"));
		cbox.add(this.shortDescriptionTextField);
		cbox.add(Box.createHorizontalGlue());
		mainBox.add(cbox);

		mainBox.add(new JScrollPane(this.groovyScriptTextArea));
		
		super.add(mainBox);

	}

	/**
	 * Rebuilds the category list: duplicates collapse through the set, "--New--" is forced to
	 * index 0, and the rest follow in the set's iteration order, which a HashSet does not define.
	 * Clearing the model fires selection events on the category listener.
	 */
	public void setPreferredScriptCategories(String[] cats){
		DefaultComboBoxModel mod = (DefaultComboBoxModel)this.categoryText.getModel();
		mod.removeAllElements();
		HashSet uniq = new HashSet();
		for(int j=0; j<cats.length; j++){
			uniq.add(cats[j]);
		}
		//remove --New--, it gets put in first!
		uniq.remove("--New--");

		
		//put --New-- first.
		mod.insertElementAt("--New--",0);

		//iterate through set elements, adding as they come
		Iterator iter = uniq.iterator();
		while(iter.hasNext()){
			String newcat = (String) iter.next();
			mod.addElement(newcat);
		}

		// cats must hold at least one category other than "--New--"; otherwise the model has a
		// single entry and Swing rejects index 1 with an IllegalArgumentException.
		this.categoryText.setSelectedIndex(1);
	}

	/**
	 * Registered on the storage group to react to repository changes, and invoked once by hand at
	 * the end of setup.
	 */
	public class GroovyScriptRepositoryChangeListener implements ActionListener
	{

		/**
		Respond as indicated when the repository setting is changed.
		*/ 
		public void actionPerformed(ActionEvent ev){
			// The field is read back from the group each time so nicknameText refers to whatever
			// selector the group currently returns.
			nicknameText = (IconifiedDomainNameTextField)storageGroup.getNicknameSelector();
			// Reconnecting here means the OK listener added next resolves names against the newly
			// chosen repository.
			repositoryUpdated();
			nicknameText.getUserSelector().addOkListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ev){
						String name = nicknameText.getText();	
						if(Connection.storageExists(name)){
							GroovyScriptStorage stor = (GroovyScriptStorage)Connection.getStorage(name);
							copyStorage(stor);
						}else{
							throw new RuntimeException("Storage "+name+" does not exist on:"+Connection);
						}
					}
				}
			);
		}
	}

	/**Upload this storage to the current repository.*/
	public void executeTransfer()
	{
		//prevent changes while uploading
		this.setEditable(false);
		try{

		// The repository name is read only for messages; the connection, set by repositoryUpdated,
		// decides where the storage goes.
		String repos = this.repositoryView.getText();
		String setName = getNickname();

		//create the storage if it does not exist yet
		if(!this.Connection.storageExists(setName)){
			// A new name is created before the fetch below, so a first upload needs no overwrite
			// confirmation.
			boolean success = this.Connection.createStorage(GroovyScriptStorage.class,setName);
			//throw an error if we couldn't create the set.
			if(!success){
				throw new RuntimeException("Failed to create storage of "+GroovyScriptStorage.class+" named "+setName+".");
			}
		}else{
			//ask them if its ok to overwrite
			Object options[] = {"Ok","Cancel"};
			// The default button is Cancel, so pressing Enter does not overwrite an existing
			// definition.
			int n = JOptionPane.showOptionDialog(
				this,
				"Overwrite the existing definition "+setName+" in repository "+repos+"?",
				"Previously defined storage",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
    			null,
				options,
				options[1]
			);
			//a closed dialog counts as cancel
			if(n < 0 || ((String)options[n]).equalsIgnoreCase("Cancel")){
				this.setEditable(true);
				return;
			}
		}
		
		//lets get the current one on the config
		this.backingStorage = (GroovyScriptStorage)this.Connection.getStorage(setName);

		//should not happen, the storage was created above if it was missing
		if(this.backingStorage == null){
			//see if we can create the backing storage.
			try{
				boolean success = this.Connection.createStorage(GroovyScriptStorage.class,setName);
				if(success){
					this.backingStorage = (GroovyScriptStorage)this.Connection.getStorage(setName);
				}
			}catch(Exception err){
				throw new RuntimeException("Unable to retrieve storage "+setName+" from repository "+repos+".",err);
			}
		}

		if(this.backingStorage == null){
			throw new RuntimeException("Retrieved storage is null.");
		}

		// By the transferStorage contract documented on this class, the repository storage takes
		// in the state of its argument, so the form's values are written to the repository here.
		this.backingStorage.transferStorage(this);

		}
		finally{
			//reallow changes
			this.setEditable(true);
		}
	}

	/**
	 * Toggles the header fields and the upload and repository buttons; the script editor, category
	 * list and short description keep their state.
	 */
	public void setEditable(boolean b){
		this.nicknameText.setEditable(b);

		this.createdByText.setEditable(b);
		this.createdOnText.setEnabled(b);
		this.commentTextArea.setEditable(b);
		this.uploadButton.setEnabled(b);
		this.repositoryView.setEnabled(b);
		this.enabledRadio.setEnabled(b);
	}

	/**
	 * The repository name is the text on the selector button, so setRepository and getRepository
	 * share that single value.
	 */
	public String getRepository(){
		return this.repositoryView.getText();
	}

	public void setRepository(String repos){
		this.repositoryView.setText(repos);
		//reconnect and tell listeners about the new repository
		repositoryUpdated();
	}

	/**
	Reconnect to the current repository, remember it in the preferences and notify listeners.
	<P>
	Calls the internal listener mechanism. 
	*/ 
	public void repositoryUpdated(){
		// The connection is replaced before the preferences are saved and the listeners are told,
		// so listeners that query this panel already see the new repository.
		String repos = this.getRepository();
		this.Connection = (GroovyScriptConnectivity)this.connectionHandler.getConnection(repos);
		//save the last repos
		this.Prefs.setConfigValue("default","lastrepository",this.repositoryView.getText());
		this.Prefs.saveConfig();
		//fire our local listeners
		for(int j=0; j<reposListeners.size(); j++){
			RepositoryListener l = (RepositoryListener)reposListeners.get(j);
			// Listeners get setRepository with the name, not repositoryChanged;
			// fireRepositoryChanged is the separate path that delivers a RepositoryEvent.
			l.setRepository(repos);
		}
	}

	/**
	Fire a change on our local listeners.	
	*/
	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j=0; j<reposListeners.size(); j++){
			RepositoryListener l = (RepositoryListener)reposListeners.get(j);
			l.repositoryChanged(ev);
		}
	}

	/**
	Copies all the state of another storage x into this object.

	@param x (RepositoryStorage) Another storage. 
	*/
	public void transferStorage(RepositoryStorage x)
	{
		// The state copying is done by the agent built around this panel in the constructor, not
		// by this class.
		this.transferAgent.transferStorage(x);
	}

	/**
	Copies the command set of another storage x into this object.
	*/
	public void transferStorageCommands(RepositoryStorage x)
	{
		this.transferAgent.transferStorageCommands(x);
	}

	/**
	Copies the command set from another object (x) to this object	
	*/
	public void copyStorageCommands(RepositoryStorage x)
	{
		this.transferAgent.copyStorageCommands(x);
	}
	/** 
	Copies everything from storage object x into this storage object.
	*/
	public void copyStorage(RepositoryStorage x){
		// The nickname selector's OK handlers use this to fill the form from a repository storage.
		this.transferAgent.copyStorage(x);
	}


	/**
	Hook to respond when something fires before transfer.
	*/
	public void beforeTransferStorage(){
	}

	/**
	Hook to respond when something fires after transfer.
	*/
	public void afterTransferStorage(){
	}

	/**
	Hook to respond when something fires before copy.
	*/
	public void beforeCopyStorage(){
	}

	/**
	Hook to respond when something fires after copy.
	*/
	public void afterCopyStorage(){
	}
	
	/**Class of storage used to contain the storage.*/ 
	public Class getDOMStorageClass(){
		// Storage class reported to the repository framework for this kind of script record.
		return GroovyScriptDOM.class;
	}

	/**Class of transfer agent.*/ 
	public Class getStorageTransferAgentClass(){
		return GroovyScriptTransferAgent.class;
	}

	/**Remove a change listener.*/ 
	public void removeRepositoryListener(RepositoryListener listen){
		this.reposListeners.remove(listen);
	}

	/**Add a change listener.*/ 
	public void addRepositoryListener(RepositoryListener listen){
		this.reposListeners.add(listen);
	}	

	/**Class to use as default grahical editor.*/ 
	public Class getDefaultGraphicalEditorClass(){
		// GroovyScriptFrame is the editor class reported for this storage type.
		return GroovyScriptFrame.class;
	}

	//implement GroovyScriptStorage...

	public void setNickname(String s){
		this.nicknameText.setText(s);
	}

	public String getNickname(){
		return this.nicknameText.getText();
	}

	/**
	 * Overloads the Swing setEnabled(boolean) with the stored flag: "0" or "false" clears the
	 * toggle, "1" or "true" sets it, with the words matched in any case. Null or any other text
	 * throws IllegalArgumentException.
	 */
	public void setEnabled(String n){
		boolean isenabled = false;
		if(n == null){
			throw new IllegalArgumentException("Enabled value can not be null.");
		}else if(n.equals("0") || n.equalsIgnoreCase("false") ){
			isenabled = false;
		}else if(n.equals("1") || n.equalsIgnoreCase("true") ){
			isenabled = true;
		}else{
			throw new IllegalArgumentException("Unrecognized enabled value:"+n+":");
		}
		this.enabledRadio.setSelected(isenabled);
	}

	/**
	 * Always returns "1" or "0", which setEnabled accepts, so the value round-trips.
	 */
	public String getEnabled(){
		String out = null;
		if(this.enabledRadio.isSelected()){
			out = "1";
		}else{
			out = "0";
		}
		return out;
	}

	public void setComment(String s){
		this.commentTextArea.setText(s);
		// Moving the caret to 0 makes long text display from its beginning.
		this.commentTextArea.setCaretPosition(0);
	}

	public String getComment(){
		return this.commentTextArea.getText();
	}

	public String getShortDescription(){
		return this.shortDescriptionTextField.getText();
	}

	public void setShortDescription(String s){
		this.shortDescriptionTextField.setText(s);
		this.shortDescriptionTextField.setCaretPosition(0);
	}

	public void setCreatedBy(String s ){
		this.createdByText.setText(s);
		this.createdByText.setCaretPosition(0);
	}

	public String getCreatedBy(){
		return this.createdByText.getText();
	}

	public void setCreatedOn(String s){
		this.createdOnText.setText(s);
	}

	public String getCreatedOn(){
		return this.createdOnText.getText();
	}

	public String getCategory(){
		return (String)this.categoryText.getSelectedItem();
	}

	/**
	 * Matching is exact and case-sensitive, so "misc." does not select "Misc." but is appended as
	 * a new entry. A null cat throws a NullPointerException on the equals call.
	 */
	public void setCategory(String cat){
		int selected = -1;
		for(int k=0; k<this.categoryText.getItemCount(); k++){
			if(cat.equals((String)this.categoryText.getItemAt(k))){
				selected = k;
				break;
			} 
		}
		if(selected>=0){
			this.categoryText.setSelectedIndex(selected);
		}else{
			//if we didnt find it, add it and select it
			this.categoryText.addItem(cat);
			// The added entry is the last item, so its index is the count minus one; for example
			// with "--New--" and "Misc." present, a new category lands at index 2.
			selected = this.categoryText.getItemCount()-1;
			this.categoryText.setSelectedIndex(selected);
		}
	}

	/**
	 * The Groovy file operations exist only on GroovyScriptTransferAgent, hence the casts from the
	 * field's broader declared type.
	 */
	public void importGroovyFile(File script){
		((GroovyScriptTransferAgent)this.transferAgent).importGroovyFile(script);
	}

	public void writeGroovyFile(File file){
		((GroovyScriptTransferAgent)this.transferAgent).writeGroovyFile(file);
	}

	/**
	 * The script is produced by the agent, which was built around this panel.
	 */
	public Script parseGroovyScript(){
		return ((GroovyScriptTransferAgent)this.transferAgent).parseGroovyScript();
	}

	public void setGroovyText(String txt){
		this.groovyScriptTextArea.setText(txt);
	}

	public String getGroovyText(){
		return this.groovyScriptTextArea.getText();
	}

	/**
	 * Compares the lowercased "os.name" system property against the prefix "win", so any value
	 * starting with "Windows" returns true.
	 */
	public static boolean isWindows(){
		String OS = System.getProperty("os.name");
		OS = OS.toLowerCase();
		boolean out = false;
		
		if(OS.startsWith("win")){
			out = true;
		}else{
			out = false;
		}
		return out;
		
	}

	public class GroovyFileFilter extends FileFilter
	{

		/**
		 * Directories are accepted so a file chooser can still browse into them; the suffix test
		 * is case-sensitive, so "job.GROOVY" is rejected.
		 */
		public boolean accept(File f){
			//shows directories and files ending in .groovy
			if (f.isDirectory()) {
				return true;
			}

			if(f.getName().endsWith(".groovy")){
				return true;
			}

			return false;
		}

		public String getDescription(){
			return "Groovy (*.groovy)";
		}
	}


}
