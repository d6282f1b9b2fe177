/*
 * Swing panel that edits one Gaussian proposal configuration and is itself a
 * GaussianProposalStorage, so the storage getters and setters read and write its widgets directly.
 * The constructor builds a header row (preferences, created-on, created-by, upload, repository,
 * nickname, enabled), a comment area, three parameter-set selector rows and a per-parameter table.
 * All storage copying goes through a transfer agent that is built by reflection and handed this
 * panel. Uploading runs from the upload button through the nickname domain check to
 * executeTransfer, which fetches or creates the named storage on the current Connection and passes
 * this panel to it. Loading runs from the find dialog's OK listener, which fetches a storage and
 * passes it to transferStorage; setRepository swaps Connection and tells every registered
 * RepositoryListener.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.guitools.components.DefaultDateEditor;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.guitools.components.PrefsConfigFrame;
import com.lordalor.snifflib.guitools.components.TemplateTextArea;
import com.lordalor.snifflib.mcmctools.database.GaussianProposalDOM;
import com.lordalor.snifflib.mcmctools.database.GaussianProposalStorage;
import com.lordalor.snifflib.mcmctools.database.GaussianProposalTransferAgent;
import com.lordalor.snifflib.mcmctools.database.ProposalDistributionConfig;
import com.lordalor.snifflib.mcmctools.database.ProposalDistributionConnectivity;
import com.lordalor.snifflib.mcmctools.database.ProposalDistributionPrefs;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.reposconfig.graphical.ReposConfigFrame;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;

public class GaussianProposalPanel extends JPanel implements GaussianProposalStorage{

	/**
	 * Each selector group accepts only the ParameterSetConfig class; previousParams backs the
	 * "old" parameters element, candidateParams the "new" one and mixingParams the mixing one, as
	 * the accessors at the end of the class show.
	 */
	private DefaultMultiConfigNameSelectorGroup previousParams;
	private DefaultMultiConfigNameSelectorGroup candidateParams;
	private DefaultMultiConfigNameSelectorGroup mixingParams;

	private RepositoryStorageTransferAgent transferAgent;
	/**
	 * Raw Vector of RepositoryListener, called in registration order by fireRepositoryChanged and
	 * setRepository.
	 */
	private Vector reposListeners;

	private JButton repositoryView;
	private JButton uploadButton;
	private JButton editPrefsButton;

	private boolean NoCallbackChangeMode;
	private IconServer iconServer;

	private JRadioButton enabledRadio;

	private PrefsConfigFrame prefsEditor;
	private ReposConfigFrame repositoryEditor;
	private RepositoryConnectionHandler connectionHandler;
	/**
	 * Starts as the "default" connection and is replaced by setRepository; executeTransfer and the
	 * find dialog's OK listener always use whichever connection is current when they run.
	 */
	protected ProposalDistributionConnectivity Connection;

	private ProposalDistributionPrefs Prefs;
	protected ProposalDistributionConfig Config;
	private IconifiedDomainNameTextField nicknameText;
	private JTable paramTable;

	/**
	 * Set by executeTransfer to the repository storage named by the current nickname.
	 */
	private GaussianProposalStorage backingStorage;
	private ProposalDistributionFindNameDialog findProp;
	private TemplateTextArea commentText;
	private DefaultDateEditor createdOnText;
	private JTextField createdByText;

	public GaussianProposalPanel(){
		setLayout(new GridLayout(1,1));
		String[] paramConfigs = new String[1];
		paramConfigs[0] = "com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig";
		this.reposListeners=new Vector();
		this.previousParams = new DefaultMultiConfigNameSelectorGroup(paramConfigs);
		this.candidateParams = new DefaultMultiConfigNameSelectorGroup(paramConfigs);
		this.mixingParams = new DefaultMultiConfigNameSelectorGroup(paramConfigs);
		
		JPanel paramsPanel = new JPanel();
		GroupLayout paramslayout = new GroupLayout(paramsPanel);
		paramsPanel.setLayout (paramslayout);

		// The casts assume the group hands back exactly these component types; any other type
		// fails here with a ClassCastException while the panel is being built.
		JComboBox configSelectorPrev = (JComboBox ) this.previousParams.getConfigSelector();
		JButton reposSelectorPrev = (JButton ) this.previousParams.getRepositorySelector();
		IconifiedDomainNameTextField nameTextPrev = (IconifiedDomainNameTextField ) this.previousParams.getNicknameSelector();
		nameTextPrev.setPreferredSize(new Dimension(150,75));
		JLabel labelPrev = new JLabel("Previous Parameters: ");
		JButton editButtonPrev = new JButton("Edit");
		// Only the previous-parameters row gets an Edit button. A null editor does nothing, a
		// Frame is shown as it is, any other Container is put straight into a new JFrame, and a
		// plain Component is wrapped in a JPanel inside a JFrame with a 1x1 GridLayout.
		editButtonPrev.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					Component edframe = previousParams.getGraphicalEditor();
					if(edframe== null){
						return;
					}
					if(edframe instanceof Frame){
						edframe.setVisible(true);
					}
					else if(edframe instanceof Container){
						JFrame out = new JFrame();
						out.add(edframe);
						edframe.setVisible(true);
						out.setVisible(true);
					}
					else{
						JFrame out = new JFrame();
						out.setLayout(new GridLayout(1,1));
						JPanel panel = new JPanel();
						panel.add(edframe);
						edframe.setVisible(true);
						out.add(panel);
						out.setVisible(true);
					}
				}	
		});
						

		//Placeholders keeping the edit column aligned for the other rows.
		JLabel editButtonCan = new JLabel();
		JLabel editButtonMix = new JLabel();

		JComboBox configSelectorMix = (JComboBox ) this.mixingParams.getConfigSelector();
		JButton reposSelectorMix = (JButton ) this.mixingParams.getRepositorySelector();
		IconifiedDomainNameTextField nameTextMix = (IconifiedDomainNameTextField ) this.mixingParams.getNicknameSelector();
		nameTextMix.setPreferredSize(new Dimension(150,75));
		JLabel labelMix = new JLabel("Mixing Parameters: ");

		JComboBox configSelectorCan = (JComboBox ) this.candidateParams.getConfigSelector();
		JButton reposSelectorCan = (JButton ) this.candidateParams.getRepositorySelector();
		IconifiedDomainNameTextField nameTextCan = (IconifiedDomainNameTextField ) this.candidateParams.getNicknameSelector();
		nameTextCan.setPreferredSize(new Dimension(150,75));
		JLabel labelCan = new JLabel("Candidate Parameters: ");

		// GroupLayout needs every component in both a horizontal and a vertical group. Here the
		// horizontal groups are five columns (label, config, repository, nickname, edit) and the
		// vertical groups are three rows, so labelCan, for example, ends up in the first column of
		// the second row.
		GroupLayout.SequentialGroup hGroup = paramslayout.createSequentialGroup();
		GroupLayout.ParallelGroup labelsGroup = paramslayout.createParallelGroup();		
		labelsGroup.addComponent(labelPrev).addComponent(labelCan).addComponent(labelMix);
		GroupLayout.ParallelGroup configGroup = paramslayout.createParallelGroup();
		configGroup.addComponent(configSelectorPrev).addComponent(configSelectorCan).addComponent(configSelectorMix);
		GroupLayout.ParallelGroup reposGroup = paramslayout.createParallelGroup();
		reposGroup.addComponent(reposSelectorPrev).addComponent(reposSelectorCan).addComponent(reposSelectorMix);
		GroupLayout.ParallelGroup nicknameGroup = paramslayout.createParallelGroup();
		nicknameGroup.addComponent(nameTextPrev).addComponent(nameTextCan).addComponent(nameTextMix);
		GroupLayout.ParallelGroup editGroup = paramslayout.createParallelGroup();
		editGroup.addComponent(editButtonPrev).addComponent(editButtonCan).addComponent(editButtonMix);
		hGroup.addGroup(labelsGroup).addGroup(configGroup).addGroup(reposGroup).addGroup(nicknameGroup).addGroup(editGroup);	

		GroupLayout.SequentialGroup vGroup = paramslayout.createSequentialGroup();
		GroupLayout.ParallelGroup PrevGroup = paramslayout.createParallelGroup();
		PrevGroup.addComponent(labelPrev).addComponent(configSelectorPrev).addComponent(reposSelectorPrev).addComponent(nameTextPrev).addComponent(editButtonPrev);
		GroupLayout.ParallelGroup CanGroup = paramslayout.createParallelGroup();
		CanGroup.addComponent(labelCan).addComponent(configSelectorCan).addComponent(reposSelectorCan).addComponent(nameTextCan).addComponent(editButtonCan);
		GroupLayout.ParallelGroup MixGroup = paramslayout.createParallelGroup();
		MixGroup.addComponent(labelMix).addComponent(configSelectorMix).addComponent(reposSelectorMix).addComponent(nameTextMix).addComponent(editButtonMix);
		vGroup.addGroup(PrevGroup).addGroup(CanGroup).addGroup(MixGroup);

		paramslayout.setHorizontalGroup(hGroup);
		paramslayout.setVerticalGroup(vGroup);

		// The table model starts with no rows; rows are added only through setLogNormal.
		paramTable = new JTable(new ParamTableModel());
		Box mainPanel = Box.createVerticalBox();
		JScrollPane jspParams = new JScrollPane(paramTable);
		

		// Looks up a public constructor taking exactly one RepositoryStorage and passes this panel
		// to it. The call runs while the panel is still being built, before Config, Connection and
		// the widgets below are set. Any failure, including a null class, becomes a
		// RuntimeException, so the panel cannot be built without an agent.
		try{
			Class transferAgentClass  = this.getStorageTransferAgentClass();
			if(transferAgentClass==null){
				throw new RuntimeException("Transfer agent class can not be null.");
			}
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = RepositoryStorage.class;
			Constructor constr = transferAgentClass.getConstructor(parameterTypes);
			Object[] actualValues = new Object[1];
			actualValues[0]=this;
			this.transferAgent = (RepositoryStorageTransferAgent) constr.newInstance(actualValues);
		}
		catch (Exception err){
			throw new RuntimeException("Unable to instantiate transfer agent.",err);
		}

		this.NoCallbackChangeMode=false;
		this.enabledRadio = new JRadioButton("Enabled:");
		this.enabledRadio.setSelected(true);
		// The check only runs when the radio is cleared. Any answer other than Yes (0), including
		// No, Cancel or closing the dialog (-1), selects the radio again, so it stays enabled.
		this.enabledRadio.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					if(!enabledRadio.isSelected()){
						int t = JOptionPane.showConfirmDialog(null,"Note, disabling a storage deprecates it and schedules it for deletion.  Disable this storage?", "Deprecate storage?",javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
						if(t!=0){
							enabledRadio.setEnabled(false);
							enabledRadio.setSelected(true);
							enabledRadio.setEnabled(true);
						}
					}
				}
		});
		// Config must be initialized before the connection handler is built from it. The "default"
		// connection matches the initial text of the repositoryView button.
		this.Config = new  ProposalDistributionConfig();
		this.Config.initialize();

		this.connectionHandler = new RepositoryConnectionHandler(this.Config);
		this.Connection = (ProposalDistributionConnectivity) connectionHandler.getConnection("default");
		// Prefs supplies the author name, the comment template file, the icon map and the user's
		// domain name used below.
		this.Prefs = new ProposalDistributionPrefs();
		this.Prefs.initialize();
		
		//A text box to hold the date of creation.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The pattern gives a four-digit year and two-digit month and day, separated by hyphens.
		String formatted_date=formatter.format(new Date());
		this.createdOnText = new DefaultDateEditor(formatted_date);
		this.createdByText = new JTextField(this.Prefs.getConfigValue("createdby"));

		this.editPrefsButton = new JButton("Preferences...");
		editPrefsButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					// prefsEditor is assigned further down in the constructor; the listener reads
					// the field only when clicked, by which time it is set.
					prefsEditor.setVisible(true);
				}
		});

		// The template file path and the alternate view command both come from the "default"
		// preferences section.
		this.commentText = new TemplateTextArea(new File(Prefs.getConfigValue("default","proposalcommenttemplates")));
		commentText.setAlternateViewCommand(Prefs.getConfigValue("default","proposalcommentview"));
		commentText.setRows(10);
		commentText.setColumns(72);
		commentText.setToolTipText("A detailed (possibly formatted) description including guidance to future developers.");
		commentText.setText("Describe proposal configuration here.");


		this.iconServer = new IconServer();
		iconServer.setConfigFile(Prefs.getConfigValue("default","iconmapfile"));
		// The find dialog shares Config and the icon server with the nickname field, which opens
		// it for searching.
		this.findProp = new ProposalDistributionFindNameDialog(Config,this.iconServer);
		// The find dialog searches GaussianProposalStorage entries. Picking one loads it into
		// this panel.
		this.findProp.setSearchClass(GaussianProposalStorage.class);
		this.nicknameText = new IconifiedDomainNameTextField(this.findProp,this.iconServer);
		this.nicknameText.setPreferredSize(new Dimension(200,25));
		// The default nickname is the user's domain followed by a dot, for example "mylab.", so
		// the user only types the flat name. An untouched field has an empty flat name and cannot
		// be uploaded.
		this.nicknameText.setText(Prefs.getConfigValue("default","domainname") + ".");
		this.nicknameText.setNameTextToolTipText("Right click to search the database.");

		// getSelectedName is null when nothing was chosen. Otherwise the storage comes from the
		// current Connection and is cast to GaussianProposalStorage, then transferStorage hands it
		// to the transfer agent to load it into this panel.
		this.findProp.addOkListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String selectedPROP = findProp.getSelectedName();
					if(selectedPROP!=null){
						GaussianProposalStorage prop = (GaussianProposalStorage) Connection.getStorage(selectedPROP);
						transferStorage(prop);
					}				
				}
		});


		// The path is resolved relative to the package of the runtime class.
		URL url = getClass().getResource("images/upload_cloud_icon.png");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		//Note, that -1 means to scale dynamically.
		icon.setImage(im.getScaledInstance(25, -1, Image.SCALE_SMOOTH));

		this.uploadButton = new JButton(icon);
		uploadButton.setToolTipText("Uploads MCMC optimization configuration to repository.");	

		this.uploadButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					try{
						String expname = getNickname();
						// The nickname is split at its last dot. "mylab.gauss1" gives domain
						// "mylab" and name "gauss1". "gauss1" has no dot (split -1) and gives
						// domain "" and name "gauss1". ".gauss1" has split 0, which is not above
						// 0, so the whole text ".gauss1" becomes the name with an empty domain.
						int split = expname.lastIndexOf('.');
						String domain =  "";
						String name = "";
						String usersdomain = Prefs.getConfigValue("default","domainname");
						if(split>0){
							domain =  expname.substring(0,split);
							name =  expname.substring(split+1,expname.length());
						}
						else{
							name=expname;
						}
						name=name.trim();
						// A nickname ending in a dot, such as "mylab.", leaves an empty flat name,
						// so nothing is uploaded.
						if(name.equals("")){
							JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty flat file name...");
							return;	
						}
						// An empty domain also differs from a non-empty user domain and prompts.
						// Yes rewrites the nickname before executeTransfer reads it back, No
						// uploads under the existing name, and Cancel or closing uploads nothing.
						if(!domain.equals(usersdomain)){
							int s = JOptionPane.showConfirmDialog(null,"If you are not the original author, you may wish to switch the current domain name " + domain + " to \nyour domain name " + usersdomain + ".  Would you like to do this?\n (If you'll be using this domain often, you may want to set it in your preferences.)", "Potential WWW name-space clash!",javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
							if( s == JOptionPane.YES_OPTION){
								setNickname(usersdomain + "." + name);
								executeTransfer();				
							}
							if (s== JOptionPane.NO_OPTION){
									executeTransfer();	
							}
						}
						else{
							executeTransfer();	
						}
					}
					catch (Exception err){
						// Failures are rethrown unchecked on the event thread.
						throw new RuntimeException("Problem uploading storage.",err);
					}
				}
		});

		// The button text is the current repository name; getRepository and executeTransfer's
		// overwrite prompt both read it.
		this.repositoryView = new JButton("default");
		this.repositoryView.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Re-applies the shown repository before opening the editor, so the editor's
					// current selection matches the panel's.
					setRepository(repositoryView.getText());
					repositoryEditor.setVisible(true);
				}
		});

		// Both close and select only hide the preferences frame.
		this.prefsEditor = new PrefsConfigFrame(this.Prefs);
		this.prefsEditor.setVisible(false);
		this.prefsEditor.addCloseListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev){
					prefsEditor.setVisible(false);
				}
			});
		this.prefsEditor.addSelectListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev){
					prefsEditor.setVisible(false);
				}
			});

		this.repositoryEditor= new ReposConfigFrame(this.Config);
		repositoryEditor.setVisible(false);
		// Select applies the repository chosen in the editor; close only hides the editor.
		repositoryEditor.addSelectListener(new SelectListener());
		repositoryEditor.addCloseListener(new CloseListener());

		JPanel setBox = new JPanel();
		SpringLayout layout = new SpringLayout();
		setBox.setLayout(layout);

		setBox.add(this.editPrefsButton);
		JScrollPane js1;
		Box jointBox1 = Box.createHorizontalBox();
		JLabel label = new JLabel("Created On:");
		jointBox1.add(label);
		js1=new JScrollPane(this.createdOnText);
		js1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		js1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		js1.setPreferredSize(new Dimension(100,50));
		// Equal preferred, minimum and maximum sizes fix the nickname field at 150x50 under
		// SpringLayout, overriding the 200x25 set earlier.
		nicknameText.setPreferredSize(new Dimension(150,50));
		nicknameText.setMaximumSize(new Dimension(150,50));
		nicknameText.setMinimumSize(new Dimension(150,50));
		jointBox1.add(js1);
		setBox.add(jointBox1);
		Box jointBox2 = Box.createHorizontalBox();
		label = new JLabel("Created By:");
		jointBox2.add(label);
		JScrollPane js2=new JScrollPane(this.createdByText);
		js2.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		js2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		js2.setPreferredSize(new Dimension(100,50));
		jointBox2.add(js2);
		setBox.add(jointBox2);
		setBox.add(uploadButton);
		setBox.add(repositoryView);
		setBox.add(this.nicknameText);
		setBox.add(this.enabledRadio);
		layout.putConstraint(layout.EAST,this,0,layout.EAST,setBox);
		layout.putConstraint(layout.NORTH,this.editPrefsButton,0,layout.NORTH,setBox);
		layout.putConstraint(layout.SOUTH,this.editPrefsButton,0,layout.SOUTH,js1);
		layout.putConstraint(layout.SOUTH,this.createdOnText,0,layout.SOUTH,js2);
		layout.putConstraint(layout.SOUTH,this.repositoryView,0,layout.SOUTH,js2);
		layout.putConstraint(layout.NORTH,this.repositoryView,0,layout.NORTH,js2);
		layout.putConstraint(layout.NORTH,uploadButton,0,layout.NORTH,js2);
		layout.putConstraint(layout.SOUTH,uploadButton,0,layout.SOUTH,js2);

		// The EAST edge of each header component is pinned to the WEST edge of the next one, from
		// editPrefsButton through to enabledRadio. enabledRadio's EAST edge is pinned to setBox,
		// so the whole row hangs from the right-hand edge.
		layout.putConstraint(layout.EAST,editPrefsButton,0,layout.WEST,jointBox1);
		layout.putConstraint(layout.EAST,jointBox1,0,layout.WEST,jointBox2);
		layout.putConstraint(layout.EAST,jointBox2,0,layout.WEST,uploadButton);
		layout.putConstraint(layout.EAST,uploadButton,0,layout.WEST,repositoryView);

		layout.putConstraint(layout.EAST,repositoryView,0,layout.WEST,nicknameText);
		layout.putConstraint(layout.EAST,nicknameText,0,layout.WEST,enabledRadio);
		layout.putConstraint(layout.EAST, enabledRadio, 0, layout.EAST,setBox);
		layout.putConstraint(layout.SOUTH,enabledRadio,0,layout.SOUTH,nicknameText);
		layout.putConstraint(layout.NORTH,enabledRadio,0,layout.NORTH,nicknameText);

		// The header box is as tall as the bottom edge of the nickname field.
		layout.putConstraint(layout.SOUTH,setBox,0,layout.SOUTH,nicknameText);
		
		// Vertical order: header row, comment, parameter selector rows, parameter table.
		mainPanel.add(setBox);

		Box commBox = Box.createVerticalBox();
		JLabel lab = new JLabel("Proposal Comment:");
		Box wbox = Box.createHorizontalBox();
		wbox.add(lab);
		wbox.add(Box.createHorizontalGlue());
		commBox.add(wbox);
		JScrollPane jscom = new JScrollPane(this.commentText);
		
		commBox.add(jscom);
		mainPanel.add(commBox);
		mainPanel.add(paramsPanel);
		mainPanel.add(jspParams);
		this.add(mainPanel);
	}

	private class SelectListener implements ActionListener  {
		public void actionPerformed(ActionEvent e){
			String newrepos = repositoryEditor.getCurrentRepository();
			setRepository(newrepos);
			repositoryEditor.setVisible(false);
		}
	}
	
	private class CloseListener implements ActionListener  {
		public void actionPerformed(ActionEvent e){
			repositoryEditor.setVisible(false);
		}
	}

	/**
	 * Toggles only the header fields, comment and the upload, repository and enabled controls; the
	 * preferences button, the selector rows and the table are not affected.
	 */
	public void setEditable(boolean b){
		this.nicknameText.setEditable(b);
		this.createdByText.setEditable(b);
		this.createdOnText.setEditable(b);
		this.commentText.setEditable(b);
		this.uploadButton.setEnabled(b);
		this.repositoryView.setEnabled(b);
		this.enabledRadio.setEnabled(b);
	}

	/**
	 * Locks the editable controls for the whole upload; the finally block unlocks them again on
	 * success, cancel or exception. The modal dialogs inside block until the user answers.
	 */
	public void executeTransfer(){
		this.setEditable(false);
		try{
		String repos = repositoryView.getText();
		String setName = getNickname();

		// A new name is created straight away. An existing name needs confirmation before it is
		// overwritten.
		if(!this.Connection.storageExists(setName)){
			System.out.println("Creating the storage " + setName + ".");
			boolean success=this.Connection.createStorage(GaussianProposalStorage.class,setName);
			if(!success){
				throw new RuntimeException("Failed to create storage of " + GaussianProposalStorage.class + " named " + setName + ".");
			}
		}
		else{
			// The returned index points into options, 0 for Ok and 1 for Cancel; Cancel is the
			// default button.
			Object[] options = {"Ok","Cancel"};
			int n =  JOptionPane.showOptionDialog(null,"Overwrite the existing definition " + setName + " in repository " + repos + "?", "Previously defined storage",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			//Closing the dialog counts as cancelling.
			String ans = n < 0 ? "Cancel" : (String ) options[n];
			if(ans.equalsIgnoreCase("Cancel")){
				System.out.println("Abandoning, don't do anything...");
				this.setEditable(true);
				return;
			}
		}

		// If the storage cannot be fetched even after the checks above, creation is tried once
		// more; if it is still null, the check below throws.
		this.backingStorage=(GaussianProposalStorage) this.Connection.getStorage(setName);
		if(this.backingStorage==null){
			try{
				boolean success = this.Connection.createStorage(GaussianProposalStorage.class,setName);
				if(success){
					this.backingStorage = (GaussianProposalStorage) this.Connection.getStorage(setName);
				}
			}
			catch (Exception err){
				throw new RuntimeException("Unable to retrieve storage " + setName + " from repository " + repos + ".",err);
			}
		}
		System.out.println("Transfering to backing storage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		System.out.println("The class is:" + backingStorage.getClass());
		
		
		if(this.backingStorage==null){
			throw new RuntimeException("Retrieved storage is null.");
		}
		else{
			// Passes this panel to the repository storage's transferStorage. This is the opposite
			// direction from the find dialog's OK listener, which passes a repository storage to
			// this panel's transferStorage.
			this.backingStorage.transferStorage(this);
		}
		}
		finally{
			this.setEditable(true);
		}

	}

	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j=0;j<reposListeners.size();j++){
			RepositoryListener l = (RepositoryListener ) reposListeners.get(j);
			l.repositoryChanged(ev);
		}
	}

	/**
	 * Order: button text, connection swap, editor selection, saving "lastrepository" to the
	 * preferences, and last the listeners, so listeners see the new connection already in place.
	 */
	public void setRepository(String repos){
		System.out.println("Setting repository to " + repos);
		this.repositoryView.setText(repos);
		this.Connection = (ProposalDistributionConnectivity) connectionHandler.getConnection(repos);
		System.out.println("Here");
		this.repositoryEditor.setCurrentRepository(repos);
		this.Prefs.setConfigValue("default","lastrepository",this.repositoryView.getText());
		this.Prefs.saveConfig();
		for(int j=0;j<reposListeners.size();j++){
			RepositoryListener l = (RepositoryListener ) reposListeners.get(j);
			l.setRepository(repos);
		}
	}

	public String getRepository(){
		return this.repositoryView.getText();
	}

	/**
	 * Each row is an Object[3] of name, log-normal flag and mixing standard deviation.
	 * AbstractTableModel's default isCellEditable returns false, so rows change only through the
	 * log-normal methods, not by editing in the table.
	 */
	public class ParamTableModel extends AbstractTableModel{
		//Storage for Object[3] == {String, Boolean, Double}
		public Vector storage;
		public Class[] cls;
		public String[] names;
		public ParamTableModel(){
			this.storage = new Vector();
			this.cls = new Class[3];
			cls[0]=String.class;
			cls[1]=Boolean.class;
			cls[2]=Double.class;
			this.names = new String[3];
			names[0]="Parameter";
			names[1]="Log-Normal";
			names[2]="Mixing Std.";
		}
		public Object getValueAt(int i, int j){
			Object[] row = (Object[] ) ((Object[] ) storage.get(i));
			return row[j];
		}
		/**
		 * Only one row is appended, and only when i is at or past the row count, so callers must
		 * pass i no greater than getRowCount(). The new row's other cells start as null.
		 */
		public void setValueAt(Object val, int i, int j){
			if(i>=this.storage.size()){
				Object[] vals = new Object[3];
				this.storage.add(vals);
				fireTableRowsInserted(i,i);
			}
			((Object[] ) this.storage.get(i))[j]=val;
			fireTableCellUpdated(i,j);
		}
		public int getRowCount(){
			return this.storage.size();
		}
		public int getColumnCount(){
			return 3;
		}
		/**
		 * Boolean and Double column classes let JTable use its checkbox and numeric renderers.
		 */
		public Class getColumnClass(int columnIndex){
			return cls[columnIndex];
		}
	public String getColumnName(int column){
			return names[column];
		}

	}

	//Connectivity stuff
	public Class getDOMStorageClass(){
		// The DOM, editor and transfer-agent classes returned here describe how this storage type
		// is stored and edited; the constructor builds its transfer agent from the third.
		return GaussianProposalDOM.class;
	}

	public Class getDefaultGraphicalEditorClass(){
		return GaussianProposalFrame.class;
	}
	
	public Class getStorageTransferAgentClass(){
		return GaussianProposalTransferAgent.class;
	}

	/**
	 * The before and after hooks do nothing; each transfer or copy goes straight to the transfer
	 * agent.
	 */
	public void beforeTransferStorage(){}

	public void transferStorage(RepositoryStorage x){
		this.transferAgent.transferStorage(x);
	}

	public void afterTransferStorage(){}

	public void beforeCopyStorage(){}

	public void copyStorage(RepositoryStorage x){
		this.transferAgent.copyStorage(x);
	}

	public void afterCopyStorage(){}

	public void transferStorageCommands(RepositoryStorage x){
		this.transferAgent.transferStorageCommands(x);
	}

	public void copyStorageCommands(RepositoryStorage x){
		this.transferAgent.copyStorageCommands(x);
	}

	public void removeRepositoryListener(RepositoryListener l){
		this.reposListeners.remove(l);	
	}

	public void addRepositoryListener(RepositoryListener l){
		this.reposListeners.add(l);	
	}

	/**
	 * Only the exact strings "1" and "true" select the radio; "TRUE", "yes" or "0" clear it.
	 * setSelected does not fire ActionEvents, so loading a disabled value does not trigger the
	 * deprecation prompt.
	 */
	public void setEnabled(String n){
		boolean isenabled=false;
		if(n==null){
			throw new IllegalArgumentException("Enabled value can not be null.");
		}
		if(n.equals("1")||n.equals("true")){
			isenabled=true;
		}
		this.enabledRadio.setSelected(isenabled);
	}

	/**
	 * Always returns "true" or "false", which setEnabled reads back unchanged.
	 */
	public String getEnabled(){
		String out=null;
		if(this.enabledRadio.isSelected()){
			out="true";
		}
		else{
			out="false";
		}
		return out;
	}

	//GaussianProposalStorage methods
	public String getNickname(){
		// Returns the full dotted text, domain included, for example "mylab.gauss1".
		return this.nicknameText.getText();
	}

	public void setNickname(String n){
		System.out.println("Setting Gaussian proposal nickname to:" + n);
		this.nicknameText.setText(n);
	}

	public void setComment(String c){
		this.commentText.setText(c);
	}

	public String getComment(){
		return this.commentText.getText();
	}

	public void setCreatedOn(String c){
		this.createdOnText.setText(c);
	}

	public String getCreatedOn(){
		return this.createdOnText.getText();
	}

	public void setCreatedBy(String c){
		this.createdByText.setText(c);
	}

	public String getCreatedBy(){
		return this.createdByText.getText();
	}
	public ParameterSetStorage getMixingParameterStorage(){
		// Resolves the storage through the mixing row's repository element and casts it to
		// ParameterSetStorage.
		RepositoryElement elem = this.getMixingParametersRepositoryElement();
		return (ParameterSetStorage ) elem.getStorage();
	}
	public RepositoryElement getMixingParametersRepositoryElement(){
		return this.mixingParams.getRepositoryElement();
	}
	public void setMixingParametersRepositoryElement(RepositoryElement el){
		this.mixingParams.setRepositoryElement(el);
	}
	public RepositoryElement getNewParametersRepositoryElement(){
		// "New" parameters map to the Candidate row; "Old" parameters, below, map to the Previous
		// row.
		return this.candidateParams.getRepositoryElement();
	}
	public void setNewParametersRepositoryElement(RepositoryElement el){
		this.candidateParams.setRepositoryElement(el);
	}
	public RepositoryElement getOldParametersRepositoryElement(){
		return this.previousParams.getRepositoryElement();
	}
	public void setOldParametersRepositoryElement(RepositoryElement el){
		this.previousParams.setRepositoryElement(el);
	}
	public void setNewProposal(ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){
	}
	public void setNewLikelihood(DblMatrixStorage likestorage,ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){
	}
	/**
	 * Searches column 0 for the name. If it is missing, row equals the row count, so setValueAt
	 * appends a row. For example, rows "a" and "b" plus setLogNormal("c") give a third row {"c",
	 * TRUE, null}; a repeated call finds the row and adds none.
	 */
	public void setLogNormal(String pname){
		ParamTableModel model = (ParamTableModel) paramTable.getModel();
		int row=0;
		while(row<model.getRowCount() && !pname.equals(model.getValueAt(row,0))){
			row++;
		}
		if(row==model.getRowCount()){
			model.setValueAt(pname,row,0);
		}
		model.setValueAt(Boolean.TRUE,row,1);
	}
	/**
	 * Returns the names in table order; rows whose flag is null or FALSE are left out.
	 */
	public Vector getAllLogNormal(){
		Vector out = new Vector();
		ParamTableModel model = (ParamTableModel) paramTable.getModel();
		for(int j=0;j<model.getRowCount();j++){
			if(Boolean.TRUE.equals(model.getValueAt(j,1))){
				out.add(model.getValueAt(j,0));
			}
		}
		return out;
	}
	/**
	 * The parameter's row stays, with its log-normal flag cleared.
	 */
	public void unSetLogNormal(String pname){
		// Every row with that name is cleared. An unknown name adds no row, unlike setLogNormal.
		ParamTableModel model = (ParamTableModel) paramTable.getModel();
		for(int j=0;j<model.getRowCount();j++){
			if(pname.equals(model.getValueAt(j,0))){
				model.setValueAt(Boolean.FALSE,j,1);
			}
		}
	}
	public void setAllLogNormal(Collection pnames){
		// Each element is cast to String, so any other element type throws ClassCastException
		// partway through, after the earlier names have already been applied.
		for(Object pname : pnames){
			this.setLogNormal((String) pname);
		}
	}
	public void unSetAllLogNormal(Collection pnames){
		for(Object pname : pnames){
			this.unSetLogNormal((String) pname);
		}
	}
	/**
	 * Reads the flag of the first row whose name matches. A missing parameter or a null flag gives
	 * "false", because Boolean.TRUE.equals(null) is false.
	 */
	public String isLogNormal(String param){
		ParamTableModel model = (ParamTableModel) paramTable.getModel();
		int row=-1;
		for(int j=0;j<model.getRowCount();j++){
			String name= (String) model.getValueAt(j,0);
			if(name.equals(param)){
				row=j;
				break;
			}
		}
		Boolean boole=null;
		if(row>=0){
			boole= (Boolean ) model.getValueAt(row,1);
		}
		return String.valueOf(Boolean.TRUE.equals(boole));
	}
}
