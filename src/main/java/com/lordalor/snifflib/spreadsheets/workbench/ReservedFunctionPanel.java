/*
 * Shows a Swing form for one reserved spreadsheet function and uploads it to a repository. The
 * form holds a domain-qualified nickname, creator, date, enabled flag, description, category,
 * short description, minimum and maximum argument counts, and a Groovy script. The constructor
 * builds a transfer agent by reflection, loads repository configuration and preferences, opens the
 * "default" connection and lays out the widgets. Uploading runs through a domain-name check and
 * then executeTransfer, which creates or fetches the repository storage, pushes the panel into it
 * and notifies upload listeners. A repository change re-reads the nickname field, swaps the
 * connection, saves the last repository in preferences and informs repository listeners. The
 * storage and script operations delegate to the transfer agent, and the accessors read and write
 * the widgets directly.
 */
package com.lordalor.snifflib.spreadsheets.workbench;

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
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetTable;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionConfig;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionConnectivity;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionDOM;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionPrefs;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionStorage;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionTransferAgent;

import groovy.lang.Script;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileFilter;

/**
A graphical representation of a ReservedFunction storage that can be conveniently edited and uploaded to a repository. This is the basis of the implementation of GraphicalRepositoryEditor.  Most actual GraphicalRepositoryEditor implementations will simply set this JPanel as a GraphicalEditor's workbench.
*/
public class ReservedFunctionPanel extends JPanel implements ReservedFunctionStorage, GraphicalRepositoryEditor
{
	/**
	 * RepositoryListener instances told about repository switches by repositoryUpdated and about
	 * events by fireRepositoryChanged.
	 */
	private Vector reposListeners;
	/**
	 * ActionListeners notified only after executeTransfer has handed the panel to the backing
	 * storage.
	 */
	private Vector uploadListeners;
	private JButton repositoryView;
	protected ReservedFunctionConfig Config;
	/**
	 * Current repository connection; it starts as "default" and is replaced each time
	 * repositoryUpdated runs. executeTransfer and the nickname OK listeners read it.
	 */
	protected ReservedFunctionConnectivity Connection;
	/**
	 * Taken from storageGroup and fetched again on every repository change, so code should read
	 * the field rather than keep its own reference.
	 */
	private IconifiedDomainNameTextField nicknameText;
	private IconServer iconServer;
	private ReservedFunctionPrefs Prefs;
	private PrefsConfigFrame prefsEditor;
	private RepositoryConnectionHandler connectionHandler;
	/**
	 * Built reflectively in the constructor with this panel as its storage; the storage, script,
	 * evaluate and compareTo methods all forward to it.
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
        private JSpinner minargcount;
        private JSpinner maxargcount;
	private JButton uploadButton;
	/**
	 * Repository-side storage that executeTransfer fetches or creates under the current nickname
	 * before transferring into it.
	 */
	private ReservedFunctionStorage backingStorage;
	private JButton cancelButton;
	private JButton helpButton;


	/**
	 * The order of steps matters: the transfer agent comes first, Prefs must be loaded before
	 * widgets read template paths from it, and reposListeners must exist before the repository
	 * listener is run by hand.
	 */
	public ReservedFunctionPanel()
	{
		super();

		this.setLayout(new GridLayout(1,1)); // OK, We'll do the packing ourself...

		//Create the transfer agent via reflection, passing this storage to its constructor.
		try
		{
			// The agent class comes from getStorageTransferAgentClass. It needs a public
			// constructor that takes one RepositoryStorage, and it must be assignable to
			// ReservedFunctionTransferAgent. Otherwise construction fails with the wrapped
			// RuntimeException.
			Class transferAgentClass = this.getStorageTransferAgentClass();
			if(transferAgentClass == null) { throw new RuntimeException("Transfer agent class can not be null."); }
			Class[] parameterTypes = { RepositoryStorage.class };	
			Constructor constr = transferAgentClass.getConstructor(parameterTypes);
			Object[] actualValues = { this };
			transferAgent = (ReservedFunctionTransferAgent) constr.newInstance(actualValues);
		}
		catch(Exception err)
		{ throw new RuntimeException("Unable to instantiate transfer agent.",err); }

		this.uploadListeners = new Vector();

		//Argument count spinners; -1 stands for a variable number of arguments.
		Integer value = new Integer(1);
		Integer min = new Integer(-1);
		Integer max = new Integer(Integer.MAX_VALUE);
		Integer step = new Integer(1);
		// The range runs from -1 to Integer.MAX_VALUE in steps of 1 and starts at 1, so no value
		// below -1 can be entered.
		SpinnerNumberModel model1 = new SpinnerNumberModel(value,min,max,step);
		this.minargcount = new JSpinner(model1);

                minargcount.setToolTipText("Minimum number of arguments to this function. (Note, use -1 to indicate a variable number.)");

		// Fixing the preferred, minimum and maximum sizes at 60x25 keeps the spinner from
		// stretching inside the horizontal Box it is placed in.
		minargcount.setPreferredSize(new Dimension(60,25));
		minargcount.setMaximumSize(new Dimension(60,25));
		minargcount.setMinimumSize(new Dimension(60,25));

                value = new Integer(1);
		min = new Integer(-1);
		max = new Integer(Integer.MAX_VALUE);
		step = new Integer(1);
		SpinnerNumberModel model2 = new SpinnerNumberModel(value,min,max,step);
		this.maxargcount = new JSpinner(model2);
                maxargcount.setToolTipText("Maximum number of arguments to this function. (Note, use -1 to indicate a variable number.)");

		maxargcount.setPreferredSize(new Dimension(60,25));
		maxargcount.setMaximumSize(new Dimension(60,25));
		maxargcount.setMinimumSize(new Dimension(60,25));

                enabledRadio = new JRadioButton("Enabled:");
		enabledRadio.setSelected(true);
	
		enabledRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Only deselection is handled; checking the button again needs no confirmation.
				if(!enabledRadio.isSelected())
				{
					//Warn that we will be removing this definition from the repository.
					int t = JOptionPane.showConfirmDialog(null,
						"Note, disabling a storage deprecates it and schedules it for deletion.  Disable this storage?",
						"Deprecate storage?",JOptionPane.YES_NO_CANCEL_OPTION
						);

					// No, Cancel and a closed dialog are all treated as a refusal, so the button
					// is selected again and getEnabled keeps returning "1".
					if(t != JOptionPane.YES_OPTION)
					{
						//Re-enable.
						enabledRadio.setEnabled(false);
						enabledRadio.setSelected(true);
						enabledRadio.setEnabled(true);
					}
				}

			}
		}
		);

		//Setting up the connection handler.
		Config = new ReservedFunctionConfig();
		Config.initialize();
		connectionHandler = new RepositoryConnectionHandler(Config);
		// This connection is only a starting point, because the call to the repository listener
		// further down replaces it with the one named by the repository button.
		Connection = (ReservedFunctionConnectivity) connectionHandler.getConnection("default");

		Prefs = new ReservedFunctionPrefs();
		Prefs.initialize();		
		prefsEditor = new PrefsConfigFrame(Prefs);
		prefsEditor.setVisible(false);
		// The close and select actions both just hide the frame, so the same editor instance is
		// shown again when Preferences... is pressed.
		prefsEditor.addCloseListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					prefsEditor.setVisible(false);
				}
			}
		);
		prefsEditor.addSelectListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{ prefsEditor.setVisible(false); }
			}
		);

		URL url = this.getClass().getResource("images/upload_cloud_icon.png");
		ImageIcon icon = new ImageIcon(url);

		Image im = icon.getImage();
		// A height of -1 makes getScaledInstance keep the aspect ratio, so the icon is 22 pixels
		// wide and proportionally high.
		icon.setImage(im.getScaledInstance(22,-1,Image.SCALE_SMOOTH));
		
		uploadButton = new JButton(icon);
		uploadButton.setToolTipText("Upload/Save job to repository.");
		uploadButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					try
					{
						//Ok, lets see if the current user's domain name matches the domain name of the actual stor.  If not, raise a dialog and let the user decide whether this is what they want.
						String expname = getNickname();
						// The nickname is split at its last dot. For "a.b.sum" this gives domain
						// "a.b" and name "sum". For "sum" the domain stays "". For ".sum" the
						// split is 0, which is not greater than 0, so the whole ".sum" becomes the
						// name.
						int split = expname.lastIndexOf('.');
						String domain = "";
						String name = "";
						String usersdomain = ReservedFunctionPanel.this.Prefs.getConfigValue("default","domainname");
						if(split > 0)
						{
							domain = expname.substring(0,split);
							name = expname.substring(split+1,expname.length());
						}
						else
						{
							name = expname;
						}
						
						name = name.trim();
						// A trailing dot, as in "a.b.", leaves an empty name, so nothing is
						// uploaded.
						if(name.equals("")) 
						{ 
							JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty script name...");
							return;
						}

						// A mismatch includes an empty domain and a missing domainname preference.
						// Yes renames the nickname to the user's domain and uploads, No uploads
						// under the current name, and Cancel or closing does nothing.
						if(!domain.equals(usersdomain))
						{
							int s = JOptionPane.showConfirmDialog(null,"If you are not the original author, you may wish to switch the current domain name "+domain+" to \nyour domain name "+usersdomain+".  Would you like to do this?\n (If you'll be using this domain often, you may want to set it in your preferences.)","Potential WWW name-space clash!",JOptionPane.YES_NO_CANCEL_OPTION);
							if(s == JOptionPane.YES_OPTION)
							{
								setNickname(usersdomain+"."+name);
								executeTransfer();
							}
							if(s == JOptionPane.NO_OPTION)
							{ executeTransfer(); }
						}
						else
						{
							executeTransfer();
						}
					}
					catch(Exception err)
					{ throw new RuntimeException("Problem uploading storage.",err); }
				}
			}
		);


		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.format(new Date());
		createdOnText = new DefaultDateEditor();
		// The default creator is read from preferences once, when the panel is built.
		createdByText = new JTextField(Prefs.getConfigValue("createdby"));
		createdByText.setCaretPosition(0);

		createdOnText.setToolTipText("Date of creation or last revision.");
		createdByText.setToolTipText("Name/identity of the creator of this Groovy script storage.");
	
		editPrefsButton = new JButton("Preferences...");
		editPrefsButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{ 
					ReservedFunctionPanel.this.prefsEditor.setVisible(true); 
				}
			}
		);

		editPrefsButton.setToolTipText("Preferences configuration for ReservedFunction.");

		// The template file and the alternate-view command come from preferences; the script area
		// further down is set up the same way with its own keys.
		commentTextArea = new TemplateTextArea(new File(Prefs.getConfigValue("default","reservedfunctioncommenttemplates")));
		commentTextArea.setAlternateViewCommand(Prefs.getConfigValue("default","reservedfunctioncommentview"));
		commentTextArea.setRows(10);
		commentTextArea.setColumns(72);
		commentTextArea.setBackground(new Color(211,211,211));
		commentTextArea.setToolTipText("A detailed (possibly formatted) description of this ReservedFunction storage. Right-click to use template options.");
		commentTextArea.setText("Put comment here.");

		iconServer = new IconServer();
		iconServer.setConfigFile(Prefs.getConfigValue("default","iconmapfile"));
		
		// This must come before the repository listener is run by hand, because repositoryUpdated
		// walks this vector.
		reposListeners = new Vector();

		// Limits the group to ReservedFunctionConfig repositories; the group supplies the
		// repository button and the nickname field cast below.
		storageGroup = new DefaultMultiConfigNameSelectorGroup(new String[] {"com.lordalor.snifflib.spreadsheets.database.ReservedFunctionConfig"});

		Box mainBox = Box.createVerticalBox();
		Box detailsBox = Box.createHorizontalBox();
		Box commentBox = Box.createHorizontalBox();
	
		repositoryView = (JButton) storageGroup.getRepositorySelector();
		nicknameText = (IconifiedDomainNameTextField)
		    storageGroup.getNicknameSelector();
		
		//Register the listener so that copying the storage over works.
                nicknameText.getUserSelector().addOkListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent ev)
                        {
                                String name = nicknameText.getText();
				if (Connection.storageExists(name))
				{
					ReservedFunctionStorage stor = (ReservedFunctionStorage) Connection.getStorage(name);
					copyStorage(stor);
				}
                                else { throw new RuntimeException("Trace does not exist."); }
				
        
			}
                });
		
		nicknameText.setNameTextToolTipText("Unique nickname of this Groovy script storage. Right-click to open search.");

		//We have to register a listener to repository changes so that we can make sure
		//the nicknameText continues to work no matter what repository we've got loaded.
		ReservedFunctionRepositoryChangeListener l = new ReservedFunctionRepositoryChangeListener();
		this.storageGroup.addRepositoryChangeListener(l);
		
		//Call this now to make sure everything is in right order.
		l.actionPerformed(new ActionEvent(this,0,""));

		Box editPrefsBox = Box.createVerticalBox();
		editPrefsBox.add(editPrefsButton);
		editPrefsBox.add(Box.createVerticalGlue());
		JLabel label=null;
		// The details row holds, left to right: the preferences button, creator, date, upload
		// button, repository, nickname and enabled flag. Below it come the description, category,
		// short description, argument counts and script.
		detailsBox.add(editPrefsBox);

		label = new JLabel("Created By: ");
		Box cbbox = Box.createVerticalBox();
		Box labelbox = Box.createHorizontalBox();
		labelbox.add(label);
		labelbox.add(Box.createHorizontalGlue());
		cbbox.add(labelbox);
		cbbox.add(createdByText);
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
		uploadBox.add(uploadButton);
		uploadBox.add(Box.createVerticalGlue());
		detailsBox.add(uploadBox);
		
		Box rvbox = Box.createVerticalBox();
		rvbox.add(new JLabel("Repository:"));
		rvbox.add(repositoryView);
		detailsBox.add(rvbox);

		nicknameText.setPreferredSize(new Dimension(200,75));
		detailsBox.add(nicknameText);
		Box enbox = Box.createVerticalBox();
		enbox.add(enabledRadio);
		enbox.add(Box.createVerticalGlue());
		detailsBox.add(enbox);

		mainBox.add(detailsBox);
		
		JScrollPane jspc = new JScrollPane(commentTextArea);
		commentBox.add(jspc);

		Box commBox = Box.createVerticalBox();
		JLabel lab = new JLabel("Function Description:");
		Box wbox = Box.createHorizontalBox();
		wbox.add(lab);
		wbox.add(Box.createHorizontalGlue());
		commBox.add(wbox);
		commBox.add(commentBox);
		mainBox.add(commBox);

		this.groovyScriptTextArea = new TemplateTextArea(new File(Prefs.getConfigValue("default","reservedfunctionscripttemplates")));
		groovyScriptTextArea.setDefaultFileExtension(".groovy");
		groovyScriptTextArea.setAlternateViewCommand(Prefs.getConfigValue("default","reservedfunctionscriptview"));
		groovyScriptTextArea.setRows(25);
		groovyScriptTextArea.setColumns(72);
		groovyScriptTextArea.setBackground(new Color(211,211,211));
		groovyScriptTextArea.setToolTipText("The current Groovy script. Right-click to use template options.");
		groovyScriptTextArea.setText("/*Groovy script*/");
		Font scriptFont = new Font("Monospaced", Font.PLAIN, 12);
		groovyScriptTextArea.setFont(scriptFont);
       	         
		// Entry 0, "--New--", is an action rather than a category; index 2 makes "Misc." the
		// default.
		categoryText = new JComboBox(new String[] { "--New--", "Mathematics", "Misc.", "Statistics" });
		categoryText.setSelectedIndex(2);
		categoryText.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					String s = (String) categoryText.getSelectedItem();
					if(s!= null) 
					{ 
						// Choosing "--New--" asks for a name. Cancel returns null and adds
						// nothing, while any other input, even an empty one, is appended as a new
						// entry.
						if(s.equalsIgnoreCase("--new--"))
						{
							String sel = (String) JOptionPane.showInputDialog(null,
								"New Reserved Function Category:\n",
								"Add New Category",JOptionPane.PLAIN_MESSAGE,null, null,
								"");
							if (sel != null)
							{
								// The cast holds because a JComboBox built from an array uses a
								// DefaultComboBoxModel.
								DefaultComboBoxModel MODEL = (DefaultComboBoxModel) categoryText.getModel();
								MODEL.addElement(sel);	
							}
						}
					}
				}
			}
		);
		

		shortDescriptionTextField = new JTextField("No description.");
		Box cbox = Box.createHorizontalBox();
		cbox.add(new JLabel("Category:"));
		categoryText.setPreferredSize(new Dimension(150,25));
		categoryText.setMaximumSize(new Dimension(150,25));
		categoryText.setMinimumSize(new Dimension(150,25));
		cbox.add(categoryText);
		cbox.add(Box.createHorizontalGlue());
		mainBox.add(cbox);
		cbox = Box.createHorizontalBox();
		cbox.add(new JLabel("Short Description:"));	
		cbox.add(this.shortDescriptionTextField);
		cbox.add(Box.createHorizontalGlue());
		mainBox.add(cbox);

		Box hbox = Box.createHorizontalBox();
		JLabel minarglab = new JLabel("Min. Arg. Count:");
		JLabel maxarglab = new JLabel("Max. Arg. Count:");
		hbox.add(minarglab);
		hbox.add(minargcount);
		hbox.add(Box.createHorizontalStrut(10));
		hbox.add(maxarglab);
		hbox.add(maxargcount);
		hbox.add(Box.createHorizontalGlue());
		mainBox.add(hbox);
		
		mainBox.add(new JScrollPane(groovyScriptTextArea));	
		
		add(mainBox);
	}

    //Replaces the category choices with the given list.
    public void setPreferredScriptCategories(String[] cats)
    {
 	// Every existing entry is removed, including "--New--", so the prompt for a new category only
 	// works afterwards if cats contains that text in any letter case. A null array throws when its
 	// length is read.
 	while(this.categoryText.getItemCount() > 0)
	{ this.categoryText.removeItemAt(0); }
	for(int j=0; j< cats.length; j++)
	{
	    this.categoryText.addItem(cats[j]);	
	}
    }

	
	//Used to handle copying a "modified" RepositoryStorage instance to the backing storage.  That is, if someone looks up text in the
	//repository selector, then the nicknameText needs to get re-associated with the new selector.
	public class ReservedFunctionRepositoryChangeListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev) 
		{
			// The field is fetched again before repositoryUpdated, so the OK listener below is
			// added to the current field's selector.
			nicknameText = (IconifiedDomainNameTextField) storageGroup.getNicknameSelector();	
			repositoryUpdated();
			//Register the listener so that copying the storage over works.
			nicknameText.getUserSelector().addOkListener(new ActionListener()
			{
					public void actionPerformed(ActionEvent ev)
					{
							String name = nicknameText.getText();
							// Works like the constructor's listener, but the error names the
							// connection that was searched.
							if (Connection.storageExists(name))
							{
								ReservedFunctionStorage stor = (ReservedFunctionStorage) Connection.getStorage(name);
								copyStorage(stor);
							}
							else { throw new RuntimeException("Storage "+name+" does not exist on:"+Connection); }

					}
			});
        	}
    	}	
		

	public void executeTransfer()
	{
		// Locking the form stops edits while values are being copied; the finally block unlocks it
		// on every path, including exceptions.
		this.setEditable(false);
		try{

		// The repository text is used only in dialog and error messages; the connection itself is
		// the one held in Connection.
		String repos = repositoryView.getText();

		String setName = this.getNickname();
		if(! Connection.storageExists(setName))
		{
			boolean success = Connection.createStorage(ReservedFunctionStorage.class,setName);
			if(! success) { throw new RuntimeException("Failed to create storage of "+ReservedFunctionStorage.class+" named "+setName+"."); }
		}
		else //Warn that we're about to overwrite.
		{
			Object[] options = {"Ok", "Cancel"};
        		int n = JOptionPane.showOptionDialog(this,
            	            "Overwrite the existing definition "+setName+" in repository "+repos+"?",
                            "Previously defined storage",
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[1]);
			//A closed dialog counts as a cancel.
			if(n < 0 || ((String) options[n]).equalsIgnoreCase("Cancel"))
			{
				this.setEditable(true);
				return;
			}
		}

		this.backingStorage = (ReservedFunctionStorage) Connection.getStorage(setName);
		// If fetching returns null, one more attempt creates and fetches the storage. A second
		// null is reported as an error rather than transferring into nothing.
		if(this.backingStorage == null) 
		{
			try
			{
				boolean success = Connection.createStorage(ReservedFunctionStorage.class,setName);
				if(success) { this.backingStorage = (ReservedFunctionStorage) Connection.getStorage(setName); }
			}
			catch(Exception err)
			{ throw new RuntimeException("Unable to retrieve storage "+setName+" from repository "+repos+".",err);}
		}
		if(this.backingStorage == null) { throw new RuntimeException("Retrieved storage is null."); }

		// Hands this panel to the repository storage's transferStorage, so the repository copy
		// takes the values currently in the widgets.
		this.backingStorage.transferStorage(this);
	
		ActionEvent ev = new ActionEvent(this.uploadButton,ActionEvent.ACTION_PERFORMED,"Upload");
		// These listeners are reached only if the transfer did not throw; each one gets the same
		// event, with the upload button as its source.
		for(int j=0; j< uploadListeners.size(); j++)
		{
			ActionListener l = (ActionListener) uploadListeners.get(j);
			l.actionPerformed(ev);
		}

		}
		finally{
			this.setEditable(true);
		}
	}
	
	public void addUploadListener(ActionListener ev) { uploadListeners.add(ev); }
	public void removeUploadListener(ActionListener ev) { uploadListeners.remove(ev); }

	/**
	 * Locks or unlocks the header fields and the upload and repository buttons together, as
	 * executeTransfer requires.
	 */
	public void setEditable(boolean b)
	{
		this.nicknameText.setEditable(b);
		this.createdByText.setEditable(b);
		this.createdOnText.setEnabled(b);
		this.commentTextArea.setEditable(b);
		this.uploadButton.setEnabled(b);
	
		this.repositoryView.setEnabled(b);
	
		this.enabledRadio.setEnabled(b);
	}

	public String getRepository() { return repositoryView.getText(); }
	/**
	 * Changing the repository text reconnects at once, saves the preference and notifies listeners
	 * through repositoryUpdated.
	 */
	public void setRepository(String repos)
	{ 
		repositoryView.setText(repos); 
		repositoryUpdated();
	}

	public void repositoryUpdated()
	{
		String repos = getRepository();
		// The connection is looked up by the button's text, so that text must be a repository name
		// the handler knows.
		Connection = (ReservedFunctionConnectivity) connectionHandler.getConnection(repos);
		Prefs.setConfigValue("default","lastrepository",repositoryView.getText());
		// Preferences are saved on every switch, so the last repository persists even if the panel
		// is never uploaded.
		Prefs.saveConfig();
		for(int j=0; j< reposListeners.size(); j++)
		{
			RepositoryListener l = (RepositoryListener) reposListeners.get(j);
			l.setRepository(repos);
		}
	}

	public void fireRepositoryChanged(RepositoryEvent ev)
	{
		for(int j=0; j < reposListeners.size(); j++)
		{
			RepositoryListener l = (RepositoryListener) reposListeners.get(j);
			l.repositoryChanged(ev);
		}
	}

	/**
	 * The storage interface methods forward to the transfer agent, and the before and after hooks
	 * do nothing in this class.
	 */
	public void transferStorage(RepositoryStorage that) { transferAgent.transferStorage(that); }
	public void transferStorageCommands(RepositoryStorage x) { transferAgent.transferStorageCommands(x); }
	public void copyStorageCommands(RepositoryStorage x) { transferAgent.copyStorageCommands(x); }
	public void copyStorage(RepositoryStorage x) { transferAgent.copyStorage(x); }
	public void beforeTransferStorage() {}
	public void afterTransferStorage() {}
	public void beforeCopyStorage() {}
	public void afterCopyStorage() {}

	public Class getDOMStorageClass()
	{ return ReservedFunctionDOM.class; }

	public Class getStorageTransferAgentClass()
	{ return ReservedFunctionTransferAgent.class; }

	public void removeRepositoryListener(RepositoryListener listen)
	{ reposListeners.remove(listen); }

	public void addRepositoryListener(RepositoryListener listen)
	{ reposListeners.add(listen); }

	public Class getDefaultGraphicalEditorClass()
	{ return ReservedFunctionFrame.class; }

    
	public void setNickname(String s)
	{ nicknameText.setText(s); }

	public String getNickname()
	{ return nicknameText.getText(); }

	/**
	 * Accepts "0" or "false" and "1" or "true", with the words compared in any letter case. For
	 * example, "TRUE" selects the button, while "yes" or "" throws. getEnabled returns only "1" or
	 * "0", so its output always parses here.
	 */
	public void setEnabled(String n)
	{
		boolean isenabled = false;
		if(n == null) throw new IllegalArgumentException("Enabled value can not be null.");
		if( (n.equals("0")) || (n.equalsIgnoreCase("false")) )
			isenabled = false;
		else if( (n.equals("1")) || (n.equalsIgnoreCase("true")))
			isenabled = true;
		else
			throw new IllegalArgumentException("Unrecognized enabled value:"+n+":");
			
		enabledRadio.setSelected(isenabled);
	}
	
       public String getEnabled()
       {
                String out = null;
		if(enabledRadio.isSelected()) { out = "1"; }
                else {out = "0"; }
                return out;
       }

        public void setComment(String s)
        {
                this.commentTextArea.setText(s);
                // Moving the caret to 0 makes long text show from its beginning instead of its
                // end.
                this.commentTextArea.setCaretPosition(0);
        }
        public String getComment() { return this.commentTextArea.getText(); }
  
	public String getShortDescription()
	{ return this.shortDescriptionTextField.getText(); }
	public void setShortDescription(String s)
	{
		this.shortDescriptionTextField.setText(s);
		this.shortDescriptionTextField.setCaretPosition(0);
	}

       public void setCreatedBy(String s)
       {
                createdByText.setText(s);
                createdByText.setCaretPosition(0);
       }
       public String getCreatedBy()
       { return createdByText.getText(); }
       public void setCreatedOn(String s)
       {
	       // The text format accepted and returned is whatever DefaultDateEditor uses.
	       createdOnText.setText(s);
       }
       public String getCreatedOn()
       { return createdOnText.getText(); }

	
	public String getCategory() 
	{
		return (String) this.categoryText.getSelectedItem();
	}

	/**
	 * Matching is exact and case-sensitive: "Statistics" selects the existing entry, while
	 * "statistics" is appended as a new one and selected. A null category throws on the first
	 * comparison, or is appended if the list is empty.
	 */
	public void setCategory(String cat)
	{
		int selected = -1;
		for(int k=0; k < this.categoryText.getItemCount(); k++)
		{
			if(cat.equals((String)this.categoryText.getItemAt(k)))
			{
				selected = k;
				break;
			}
		}
		if(selected >=0)
		{
			this.categoryText.setSelectedIndex(selected);
		}
		else
		{
			this.categoryText.addItem(cat);
			selected = this.categoryText.getItemCount() -1;
			this.categoryText.setSelectedIndex(selected);	
		}
	}

	/**
	 * The Groovy file and parsing operations need the cast, because the field is typed as the
	 * general RepositoryStorageTransferAgent.
	 */
	public void importGroovyFile(File script)
	{
		((ReservedFunctionTransferAgent)this.transferAgent).importGroovyFile(script);
	}
		
	public void writeGroovyFile(File file)
	{
		((ReservedFunctionTransferAgent)this.transferAgent).writeGroovyFile(file);	
	}	

	public Script parseGroovyScript()
	{ 
		return ((ReservedFunctionTransferAgent)this.transferAgent).parseGroovyScript(); 
	}

	public void setGroovyText(String txt)
	{ this.groovyScriptTextArea.setText(txt); }
	public String getGroovyText()
	{
		return this.groovyScriptTextArea.getText();
	}


	public static boolean isWindows()
	{
		// Lower-casing first means values such as "Windows 10" start with "win" and return true.
		String OS = System.getProperty("os.name");
		OS = OS.toLowerCase();
		return OS.startsWith("win");
	}

	public class GroovyFileFilter extends FileFilter
    	{
		public boolean accept(File f)
		{
			// Directories are accepted so that a file chooser can still navigate into folders.
			if (f.isDirectory()) { return true; }
			// The suffix check is case-sensitive, so "sum.groovy" is accepted and "sum.GROOVY" is
			// not.
			if (f.getName().endsWith(".groovy")) { return true; }
		        return false;
        	}

		public String getDescription()
		{ return "Groovy (*.groovy)"; }
    	}

	
        public void setMaxArgCount(int m)
        {  maxargcount.setValue(new Integer(m)); }
	public void setMinArgCount(int m)
	{ minargcount.setValue(new Integer(m)); }
	public int getMaxArgCount()
	{
		Integer Val;
		// The cast holds because both spinner models were built from Integer values.
		Val = (Integer) maxargcount.getValue();
		return Val.intValue();
	}
	public int getMinArgCount()
	{
		Integer Val;
		Val = (Integer) minargcount.getValue();
		return Val.intValue();
	 }

	//Function-style accessors mapped onto the nickname and short description.
	public String getFunctionName() { return this.getNickname(); }
	public String getFunctionDescription() { return this.getShortDescription(); }
	public String getDescription() { return this.getFunctionDescription(); }

	/**
	 * Evaluation with the given arguments, panel and table is carried out entirely by the transfer
	 * agent.
	 */
	public Object evaluate(Object[] args, DefaultSpreadsheetPanel p, DefaultSpreadsheetTable t)
	{ return ((ReservedFunctionTransferAgent)this.transferAgent).evaluate(args,p,t); } 

        public String toString() { return null; }
	
	public int compareTo(Object c) { return ((ReservedFunctionTransferAgent)this.transferAgent).compareTo(c); }
        public void setArgCount(int m) { }
        /**
         * A fixed -1 is returned here; the actual argument range is read through getMinArgCount
         * and getMaxArgCount.
         */
        public int getArgCount() { return -1; }

}
