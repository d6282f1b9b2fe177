/*
 * Builds a Swing panel that edits a wedge storage record (nickname, repository, creator, creation
 * date, comment and enabled flag). It also names four repository elements: an initializer script,
 * a likelihood script, a prior script and an MCMC run. Loading and storing the record go through a
 * WedgeTransferAgent built reflectively in the constructor, and the upload button sends the
 * panel's values to a repository storage through executeTransfer. The Go button starts a worker
 * thread that runs the initializer script once and then polls the MCMC run every half second.
 * Whenever the run is locked in the COMPUTE_SET_LIKELIHOOD state, the worker runs the likelihood
 * script, writes the result back and unlocks the run. Pause, script failures and the worker
 * identity check end that loop, and a change of repository swaps the active connection and
 * notifies the registered repository listeners.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.datatypes.database.DblMatrixDOM;
import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.groovytools.database.GroovyScriptConfig;
import com.lordalor.snifflib.groovytools.database.GroovyScriptStorage;
import com.lordalor.snifflib.groovytools.workbench.GroovyScriptBrowserPanel;
import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.guitools.components.DefaultDateEditor;
import com.lordalor.snifflib.guitools.components.DomainNameEvent;
import com.lordalor.snifflib.guitools.components.DomainNameListener;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.guitools.components.PrefsConfigFrame;
import com.lordalor.snifflib.guitools.components.TemplateTextArea;
import com.lordalor.snifflib.mcmctools.database.MCMCRunStorage;
import com.lordalor.snifflib.mcmctools.database.WedgeConfig;
import com.lordalor.snifflib.mcmctools.database.WedgeConnectivity;
import com.lordalor.snifflib.mcmctools.database.WedgeDOM;
import com.lordalor.snifflib.mcmctools.database.WedgePrefs;
import com.lordalor.snifflib.mcmctools.database.WedgeStorage;
import com.lordalor.snifflib.mcmctools.database.WedgeTransferAgent;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import groovy.lang.Binding;
import groovy.lang.Script;

import java.awt.Color;
import java.awt.Component;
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
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

//==============================================================================         
public class WedgePanel extends JPanel 
implements WedgeStorage, GraphicalRepositoryEditor
{
	//the list of repository listener objects
	private Vector reposListeners;

	/**
	 * Button whose text is the selected repository name; getRepository, repositoryUpdated and
	 * executeTransfer read that text to choose the connection and to word their messages.
	 */
	private JButton repositoryView;
	/**
	 * Config is loaded once in the constructor. Connection starts as the "default" connection and
	 * is replaced by repositoryUpdated whenever the repository selection changes, so upload and
	 * nickname lookups always use the latest selection.
	 */
	protected WedgeConfig Config;
	protected WedgeConnectivity Connection;

	/**
	 * Nickname field of storageGroup; its dotted text (domain.name) is the key used by upload,
	 * executeTransfer and the nickname search handler.
	 */
	private IconifiedDomainNameTextField nicknameText;

	private IconServer iconServer;


	//preferences
	private WedgePrefs Prefs;
	/**
	 * Created once, hidden, and only toggled visible afterwards: the Preferences button shows it,
	 * and both its close and select listeners hide it again.
	 */
	private PrefsConfigFrame prefsEditor;


	/**
	 * Maps a repository name to its connection; used at construction for "default" and again on
	 * every repository change.
	 */
	private RepositoryConnectionHandler connectionHandler;

	//the agent to transfer the storage
	private RepositoryStorageTransferAgent transferAgent; 


	/**
	 * Selector group limited to WedgeConfig repositories; it supplies both repositoryView and
	 * nicknameText.
	 */
	private DefaultMultiConfigNameSelectorGroup storageGroup;

	private JRadioButton enabledRadio;
	private DefaultDateEditor createdOnText;
	private JTextField createdByText;

	private JButton editPrefsButton;
	private TemplateTextArea commentTextArea;


	//the backing storage for this object
	private WedgeStorage backingStorage;
	/**
	 * Replaced by a new frame on every Help press; the OK and Cancel listeners dispose whatever
	 * frame this field holds when they fire.
	 */
	private WedgeHelpFrame helpframe;


	/**
	 * Disabled by setEditable(false) while executeTransfer runs, so a second upload cannot start
	 * during one in progress.
	 */
	private JButton uploadButton;

	private JTextField initialScript;
	private JTextField likelihoodScript;
	private JTextField priorScript;

	/**
	 * Loop flag for the worker: set true when a worker starts, and cleared by Pause, by an
	 * initializer failure or by a likelihood failure.
	 */
	private boolean shouldContinue = false;
	/**
	 * The only thread allowed to stay in the polling loop; assigning a newer thread makes an older
	 * one leave the loop at its next check.
	 */
	private volatile Thread worker;
	/**
	 * Pause and Go are kept in opposite enabled states: a starting worker enables Pause and
	 * disables Go, and Pause or any script failure reverses that.
	 */
	private JButton pauseButton;
	private JButton continueButton;
	private JButton helpButton;

	/**
	 * Each Edit button is enabled only while its row's nickname is non-empty, so its handler runs
	 * only after a name has been chosen.
	 */
	private JButton editInitScriptButton;
	private JButton editLikeScriptButton;
	private JButton editPriorScriptButton;
	private JButton editMCMCRunButton;

	private JButton initializerScriptButton;
	/**
	 * Each row pairs a repository button, a nickname field and a selector group; the three script
	 * groups accept only GroovyScriptConfig and the MCMC group only MCMCRunConfig.
	 */
	private DefaultMultiConfigNameSelectorGroup initializerScriptGroup;
	private IconifiedDomainNameTextField initializerScriptNicknameText;

	private JButton likelihoodScriptButton;
	private DefaultMultiConfigNameSelectorGroup likelihoodScriptGroup;
	private IconifiedDomainNameTextField likelihoodScriptNicknameText;

	private JButton priorScriptButton;
	private DefaultMultiConfigNameSelectorGroup priorScriptGroup;
	private IconifiedDomainNameTextField priorScriptNicknameText;

	private JButton mcmcRunButton;
	private DefaultMultiConfigNameSelectorGroup mcmcRunGroup;
	private IconifiedDomainNameTextField mcmcRunNicknameText;


//-----------------------------------------------------------------------------------------------          
	public WedgePanel(){

		// Setup order matters: the transfer agent, Config, Connection, Prefs and reposListeners
		// must all exist before the repository change listener is fired by hand further down,
		// because repositoryUpdated uses each of them.
		super();
		setLayout(new GridLayout(1,1));

		// All three script groups accept only GroovyScriptConfig repositories, which is what lets
		// their storages be cast to GroovyScriptStorage in the Edit handlers and the worker.
		String gsc1 = "com.lordalor.snifflib.groovytools.database.GroovyScriptConfig";
		String[] scriptConfigs = {gsc1};
		initializerScriptGroup = new DefaultMultiConfigNameSelectorGroup(scriptConfigs);
		likelihoodScriptGroup = new DefaultMultiConfigNameSelectorGroup(scriptConfigs);
		priorScriptGroup = new DefaultMultiConfigNameSelectorGroup(scriptConfigs);

		String mcmcconf1 = "com.lordalor.snifflib.mcmctools.database.MCMCRunConfig";
		String[] mcmcRunConfig = {mcmcconf1};
		mcmcRunGroup = new DefaultMultiConfigNameSelectorGroup(mcmcRunConfig);

		initializerScriptButton = (JButton)initializerScriptGroup.getRepositorySelector();
		initializerScriptNicknameText = (IconifiedDomainNameTextField)initializerScriptGroup.getNicknameSelector();
		// Every nickname field gets the same fixed 250x50 size; the SpringLayout below aligns
		// later rows' Edit buttons to the first row's, so unequal widths would make them overlap
		// or drift.
		initializerScriptNicknameText.setPreferredSize(new Dimension(250,50));
		initializerScriptNicknameText.setMaximumSize(new Dimension(250,50));
		initializerScriptNicknameText.setMinimumSize(new Dimension(250,50));

		likelihoodScriptButton = (JButton)likelihoodScriptGroup.getRepositorySelector();
		likelihoodScriptNicknameText = (IconifiedDomainNameTextField)likelihoodScriptGroup.getNicknameSelector();
		likelihoodScriptNicknameText.setPreferredSize(new Dimension(250,50));
		likelihoodScriptNicknameText.setMaximumSize(new Dimension(250,50));
		likelihoodScriptNicknameText.setMinimumSize(new Dimension(250,50));


		priorScriptButton = (JButton)priorScriptGroup.getRepositorySelector();
		priorScriptNicknameText = (IconifiedDomainNameTextField)priorScriptGroup.getNicknameSelector();
		priorScriptNicknameText.setPreferredSize(new Dimension(250,50));
		priorScriptNicknameText.setMaximumSize(new Dimension(250,50));
		priorScriptNicknameText.setMinimumSize(new Dimension(250,50));

		mcmcRunButton = (JButton)mcmcRunGroup.getRepositorySelector();
		mcmcRunNicknameText = (IconifiedDomainNameTextField)mcmcRunGroup.getNicknameSelector();
		mcmcRunNicknameText.setPreferredSize(new Dimension(250,50));
		mcmcRunNicknameText.setMaximumSize(new Dimension(250,50));
		mcmcRunNicknameText.setMinimumSize(new Dimension(250,50));



		editInitScriptButton = new JButton("Edit");
		editLikeScriptButton = new JButton("Edit");
		editPriorScriptButton = new JButton("Edit");
		editMCMCRunButton = new JButton("Edit");

		// All Edit buttons start disabled because every nickname is empty at construction; the
		// nickname listeners below switch them on and off.
		editInitScriptButton.setEnabled(false);
		editLikeScriptButton.setEnabled(false);
		editPriorScriptButton.setEnabled(false);
		editMCMCRunButton.setEnabled(false);

		//enable each edit button only while its nickname is filled in
		likelihoodScriptNicknameText.addDomainNameListener(
			new DomainNameListener(){
				public void actionPerformed(DomainNameEvent ev){
					if(likelihoodScriptNicknameText.isNameEmpty()){
						editLikeScriptButton.setEnabled(false);
					}
					else{
						editLikeScriptButton.setEnabled(true);
					}

				} 
			}
		);
		
		priorScriptNicknameText.addDomainNameListener(
			new DomainNameListener(){
				public void actionPerformed(DomainNameEvent ev){
					if(priorScriptNicknameText.isNameEmpty()){
						editPriorScriptButton.setEnabled(false);
					}
					else{
						editPriorScriptButton.setEnabled(true);
					}

				} 
			}
		);		

		initializerScriptNicknameText.addDomainNameListener(
			new DomainNameListener(){
				public void actionPerformed(DomainNameEvent ev){
					if(initializerScriptNicknameText.isNameEmpty()){
						editInitScriptButton.setEnabled(false);
					}
					else{
						editInitScriptButton.setEnabled(true);
					}

				} 
			}
		);

		mcmcRunNicknameText.addDomainNameListener(
			new DomainNameListener(){
				public void actionPerformed(DomainNameEvent ev){
					if(mcmcRunNicknameText.isNameEmpty()){
						editMCMCRunButton.setEnabled(false);
					}
					else{
						editMCMCRunButton.setEnabled(true);
					}

				} 
			}
		);		

		// Only the initializer's Edit handler offers to create a missing script. On Yes it creates
		// a GroovyScriptStorage under the selected nickname on the group's current connection and
		// fetches it again; No, Cancel or closing the dialog return without opening an editor.
		editInitScriptButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					GroovyScriptStorage scriptstor = null;
					try{
						// A lookup failure is swallowed and left as a null storage, so the
						// existence check below decides whether to offer creation.
						scriptstor = (GroovyScriptStorage)initializerScriptGroup.getStorage();
					}
					catch(Exception err){
					}

					if((scriptstor==null)&&(!initializerScriptGroup.storageExists())){
						String nn = initializerScriptGroup.getSelectedNickname();
						Component parent = null;
						int s = JOptionPane.showConfirmDialog(parent, "The GroovyScriptStorage " + nn + " does not exist.  Would you like to create it?", "Create script " + nn + "?", JOptionPane.YES_NO_CANCEL_OPTION);
						if(s != JOptionPane.YES_OPTION){
							return;
						}

						RepositoryConnectivity acon = initializerScriptGroup.getCurrentConnection();
						acon.createStorage(GroovyScriptStorage.class, nn);
						
						//ok now get it.
						scriptstor = (GroovyScriptStorage)initializerScriptGroup.getStorage();
						
					}

					// The storage names its own editor class, which is created through its
					// no-argument constructor and then handed the storage; any failure in those
					// steps is rethrown unchecked.
					Class edcls = scriptstor.getDefaultGraphicalEditorClass();
					try{
						GroovyScriptFrame ed  = (GroovyScriptFrame)edcls.newInstance();
						ed.setPreferredScriptCategories(WedgeConfig.preferredScriptCategories());
						ed.transferStorage(scriptstor); 
					}
					catch(Exception err){
						throw new RuntimeException("Problem opening editor.",err);
					} 
				}
			}
		);
		
		// Unlike the initializer handler, the likelihood, prior and MCMC run handlers fetch the
		// storage directly and offer no creation step.
		editLikeScriptButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					GroovyScriptStorage scriptstor = (GroovyScriptStorage)likelihoodScriptGroup.getStorage();
					Class edcls = scriptstor.getDefaultGraphicalEditorClass();
					try{
						GroovyScriptFrame ed  = (GroovyScriptFrame)edcls.newInstance();
						ed.setPreferredScriptCategories(WedgeConfig.preferredScriptCategories());
						ed.transferStorage(scriptstor); 
					}
					catch(Exception err){
						throw new RuntimeException("Problem opening editor.",err);
					} 
				}
			}
		);


		editPriorScriptButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					GroovyScriptStorage scriptstor = (GroovyScriptStorage)priorScriptGroup.getStorage();
					Class edcls = scriptstor.getDefaultGraphicalEditorClass();
					try{
						GroovyScriptFrame ed  = (GroovyScriptFrame)edcls.newInstance();
						ed.setPreferredScriptCategories(WedgeConfig.preferredScriptCategories());
						ed.transferStorage(scriptstor); 
					}
					catch(Exception err){
						throw new RuntimeException("Problem opening editor.",err);
					}

				}
			}
		);

		editMCMCRunButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					MCMCRunStorage scriptstor = (MCMCRunStorage)mcmcRunGroup.getStorage();
					Class edcls = scriptstor.getDefaultGraphicalEditorClass();
					try{
						// MCMC run storages open in an MCMCRunFrame, which is given no script
						// categories.
						MCMCRunFrame ed  = (MCMCRunFrame)edcls.newInstance();
						ed.transferStorage(scriptstor); 
					}
					catch(Exception err){
						throw new RuntimeException("Problem opening editor.",err);
					}

				}
			}
		);



		pauseButton = new JButton("Pause");
		pauseButton.setEnabled(false);
		continueButton = new JButton("Go");
		helpButton = new JButton("Help");

		// Control row: Help on the left, then glue pushing Pause and Go to the right edge.
		Box cntrlBox = Box.createHorizontalBox();
		cntrlBox.add(helpButton);
		cntrlBox.add(Box.createHorizontalGlue());
		cntrlBox.add(pauseButton);
		cntrlBox.add(continueButton);

		helpButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					// A fresh help frame per press; both its OK and Cancel just dispose it, the
					// same as closing the window.
					helpframe = new WedgeHelpFrame();
					helpframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					helpframe.addCancelListener(
						new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent ev) {
								helpframe.dispose();
							}
						}
					);
					helpframe.addOkListener(
						new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent ev) {
								helpframe.dispose();
							}
						}
					);
					helpframe.setVisible(true);
				}
			}
		);

		// Each Go press creates a new thread. Because worker is reassigned before start, only the
		// newest thread passes the worker check, and an older thread still in its loop leaves at
		// its next pass.
		continueButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {

					Thread th = new Thread(
						new Runnable(){

							public void run(){

								shouldContinue = true;
								pauseButton.setEnabled(true);
								continueButton.setEnabled(false);


								//Run the initializer script with the mcmcrun bound to it.
								RepositoryElement initelem;	
								// The initializer runs exactly once per Go press, with the MCMC
								// run storage bound as mcmcrun, before any polling. On any failure
								// the flag and buttons are reset and the thread ends by throwing,
								// so the poll loop never starts.
								try{
									initelem = getInitializerScript();
									GroovyScriptStorage initstor = (GroovyScriptStorage)initelem.getStorage();
									Script script =  initstor.parseGroovyScript();

									RepositoryElement mcmcrunelem = getMCMCRun();
									MCMCRunStorage mcmcrun = (MCMCRunStorage)mcmcrunelem.getStorage();
									Binding bind = script.getBinding();
									bind.setVariable("mcmcrun",mcmcrun);
									try{
										script.run();
									}
									catch(Exception err){
										throw new RuntimeException("Problem running script " + initstor.getNickname(), err);
									}

								}


								catch(Exception err){

									shouldContinue = false;
									pauseButton.setEnabled(false);
									continueButton.setEnabled(true);
									throw new RuntimeException("Unable to run script.",err);
								}	



								//poll the mcmcrun and compute the likelihood whenever it asks for one
								while(shouldContinue && Thread.currentThread() == worker){

									//Get the handle to the mcmcrun...it is currently the same during this session of MCMC
									RepositoryElement mcmcrunelem = getMCMCRun();

									// The run element is looked up again on every pass, so a
									// change to the MCMC run selection takes effect at the next
									// poll. LOCKED defaults to "false" so that when the storage
									// read fails, mcmcrun stays null and the locked branch below
									// is skipped.
									String LOCKED = "false";
									com.lordalor.snifflib.mcmctools.database.MCMCRunStorage mcmcrun = null;

									//read the current lock state
									try{
										mcmcrun = (com.lordalor.snifflib.mcmctools.database.MCMCRunStorage)mcmcrunelem.getStorage();
										LOCKED = mcmcrun.getIsStateLocked();
										System.out.println("Got an mcmc run!");
	
									}	
									catch(Exception err){
										 // After a failed read the thread sleeps 500 ms here and
										 // another 500 ms below, so a failing repository is
										 // retried about once a second instead of every half
										 // second; an interrupt during either sleep ends the
										 // worker by throwing.
										 System.out.println(err.getMessage());
										 try{
											Thread.sleep(500);
											LOCKED = "false";
										} 
										catch(Exception err2){
											throw new RuntimeException("Problem sleeping thread.");
										}   
									}
									//wait for 0.5 seconds
									try{
										// Every pass waits 500 ms between polls, whether or not
										// the run was locked.
										Thread.sleep(500);
									}
									catch(Exception err2){
										throw new RuntimeException("Problem sleeping thread.");
									}


									System.out.println("LOCKED="+LOCKED);
									// The worker check is repeated after the sleep, so a thread
									// replaced by a later Go press does not act on state it read
									// before. A locked run in any state other than
									// COMPUTE_SET_LIKELIHOOD stays locked and is simply polled
									// again.
									if(LOCKED.equals("true") && Thread.currentThread() == worker){

										String STATE = mcmcrun.getMCMCRunState();

										System.out.println("Here is the state..." + STATE);

										if(STATE.equalsIgnoreCase("COMPUTE_SET_LIKELIHOOD")){ 
											System.out.println("Reject fraction=" + mcmcrun.getRejectFraction());
											// The likelihood matrix is copied into a fresh
											// DblMatrixDOM, and that copy is then copied into the
											// storage behind the run's ALIKE element, fetched on
											// that element's own connection rather than this
											// panel's.
											DblMatrix LIKE = runLikelihoodScript();
											DblMatrixStorage NewLike = new DblMatrixDOM();
											NewLike.copyFromDblMatrix(LIKE);
											RepositoryElement LikeElem = mcmcrun.getALIKERepositoryElement();
											RepositoryConnectivity LikeConn = LikeElem.getConnection();	
	                                       	DblMatrixStorage OldLike = (DblMatrixStorage)LikeElem.getStorage(LikeConn);  
	                                       	OldLike.copyStorage(NewLike);
											// Unlocking comes last, so the lock is released only
											// after the new likelihood is stored; if
											// runLikelihoodScript throws, the run stays locked and
											// the worker ends.
											mcmcrun.setIsStateLocked("false");
										}
									}
								}
							}
						}
					);

					// Set before start so that the new thread's first loop check already sees
					// itself as the worker.
					worker = th;
					th.start();
				}
			}
		);

		pauseButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {

					// Pause only clears the flag and swaps the buttons; the worker finishes its
					// current pass, including any likelihood being computed, before it leaves the
					// loop.
					shouldContinue = false;
					pauseButton.setEnabled(false);
					continueButton.setEnabled(true);

				}
			}
		);


		
		//begin the transfer agent setup
		try{
			// The agent class must have a public constructor taking a RepositoryStorage, and this
			// panel is passed as that storage; the transferStorage and copyStorage methods below
			// delegate to the agent built here.
			Class transferAgentClass = this.getStorageTransferAgentClass();
			if(transferAgentClass == null){
				throw new RuntimeException("Transfer agent class can not be null.");
			}
			@SuppressWarnings("unchecked")Class[] parameterTypes = new Class[] { com.lordalor.snifflib.reposconfig.database.RepositoryStorage.class };
			Constructor constr = transferAgentClass.getConstructor(parameterTypes);
			Object[] actualValues = {this};
			transferAgent = (WedgeTransferAgent)constr.newInstance(actualValues); 
		}
		catch (Exception err){
			throw new RuntimeException("Unable to instantiate transfer agent.",err);
		}	

		enabledRadio = new JRadioButton("Enabled:");
		enabledRadio.setSelected(true);

		enabledRadio.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					// Deselecting asks for confirmation; on anything but Yes the radio is selected
					// again, so it only stays off after an explicit Yes.
					if(!enabledRadio.isSelected()){
						Component parent = null;
						String msg = "Note, disabling a storage deprecates it and schedules it for deletion.  Disable this storage?";
						int t = JOptionPane.showConfirmDialog(parent, msg,"Deprecate storage?",JOptionPane.YES_NO_CANCEL_OPTION); 
						if(t != JOptionPane.YES_OPTION){
							enabledRadio.setEnabled(false);
							enabledRadio.setSelected(true);
							enabledRadio.setEnabled(true);
						}							
					}
				}	
			}
		);

		//the configuration
		Config = new WedgeConfig();
		// Config is initialized before the connection handler reads it; the "default" connection
		// is used until the repository change listener below swaps it for the selected repository.
		Config.initialize();	
		connectionHandler = new RepositoryConnectionHandler(Config);
		Connection = (WedgeConnectivity)connectionHandler.getConnection("default");


		// Preferences supply the created-by name, comment template file, comment view command,
		// icon map file, the user's domain name for uploads, and receive lastrepository on each
		// repository change.
		Prefs = new WedgePrefs();	
		Prefs.initialize(); 	

		//the preferences editor
		prefsEditor = new PrefsConfigFrame(Prefs);  
		prefsEditor.setVisible(false);
		prefsEditor.addCloseListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					prefsEditor.setVisible(false);
				}
			}
		);	
		prefsEditor.addSelectListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					prefsEditor.setVisible(false);
				}
			}
		);	


		// The icon is loaded relative to this class's package; a width of 22 with a height of -1
		// scales it while keeping its aspect ratio.
		URL url = this.getClass().getResource("images/upload_cloud_icon.png");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		icon.setImage(im.getScaledInstance(22,-1,Image.SCALE_SMOOTH)); 
		uploadButton = new JButton(icon);
		uploadButton.setToolTipText("Upload/Save job to repository.");
		uploadButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					try{
						// The nickname splits at its last dot: "old.dom.job" gives domain
						// "old.dom" and name "job". A nickname with no dot, or whose only dot is
						// its first character, keeps an empty domain and the whole text as the
						// name.
						String expname = getNickname();
						int split = expname.lastIndexOf('.');
						String domain = "";
						String name = "";
						String usersdomain = Prefs.getConfigValue("default", "domainname");
						if(split > 0){
							domain = expname.substring(0,split);
							name = expname.substring(split+1, expname.length());
						}
						else{
							name = expname;
						}
						name = name.trim();
						// Only an empty or all-blank name part is refused; an empty domain is
						// allowed.
						if (name.equals("")){
							JOptionPane.showMessageDialog(null, "Cowardly refusing to upload with an empty flat file name...");
							return;
						}


						// When the domain differs from the preferred one (an empty domain
						// included), Yes renames, for example "old.dom.job" to "my.dom.job" when
						// the preference is "my.dom", and then uploads; No uploads unchanged;
						// Cancel or closing the dialog does nothing.
						if(!domain.equals(usersdomain)){
							Component parent = null;
							int s = JOptionPane.showConfirmDialog(parent,  "If you are not the original author, you may wish to switch the current domain name " + domain + " to \n" + "your domain name " + usersdomain + ".  Would you like to do this?\n (If you'll be using this domain often, you may want to set it in your preferences.)","Potential WWW name-space clash!", JOptionPane.YES_NO_CANCEL_OPTION); 
							if(s==JOptionPane.YES_OPTION){
								setNickname(usersdomain + "." + name);
								executeTransfer();
							}
							if(s==JOptionPane.NO_OPTION){
								executeTransfer();
							}
						}	
						else{
							executeTransfer();
						}
					}
					catch(Exception err){
						throw new RuntimeException("Problem uploading storage.",err);
					}
				}
			}
		);

		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		formatter.format(new Date());
		createdOnText = new DefaultDateEditor();
		// The creator field starts from the createdby preference, with the caret at 0 so the start
		// of a long name is visible.
		createdByText = new JTextField(Prefs.getConfigValue("createdby"));
		createdByText.setCaretPosition(0);

		createdOnText.setToolTipText("Date of creation or last revision.");
		createdByText.setToolTipText("Name/identity of the creator of this batch job."); 

		editPrefsButton = new JButton("Preferences...");  
		editPrefsButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					prefsEditor.setVisible(true);
				}
			}
		);
		editPrefsButton.setToolTipText("Preferences configuration for wedge.");


		// Comment templates come from the file named by the wedgecommenttemplates preference, and
		// the alternate view from wedgecommentview.
		commentTextArea = new TemplateTextArea(new File(Prefs.getConfigValue("default", "wedgecommenttemplates")));
		commentTextArea.setAlternateViewCommand(Prefs.getConfigValue("default", "wedgecommentview"));
		commentTextArea.setRows(25);
		commentTextArea.setColumns(72);
		commentTextArea.setBackground(new Color(211,211,211));

		commentTextArea.setToolTipText("A detailed (possibly formatted) description of this storage. Right-click to use template options.");
		commentTextArea.setText("Put comment here.");



		//non UI objects
		iconServer = new IconServer();
		iconServer.setConfigFile(Prefs.getConfigValue("default","iconmapfile"));	

		// Must exist before the repository change listener is fired below, because
		// repositoryUpdated iterates it.
		reposListeners = new Vector();

		String wc1 = "com.lordalor.snifflib.mcmctools.database.WedgeConfig";
		String[] configs = {wc1};
		storageGroup = new DefaultMultiConfigNameSelectorGroup(configs);




		//begin UI here.
		Box mainBox = Box.createVerticalBox();

		Box detailsBox = Box.createHorizontalBox();

		//the comment box
		Box commentBox = Box.createHorizontalBox();

		
		repositoryView = (JButton)storageGroup.getRepositorySelector();
		nicknameText = (IconifiedDomainNameTextField)storageGroup.getNicknameSelector();
		// OK in the nickname search loads the named wedge from the current Connection into this
		// panel through copyStorage; an unknown name throws.
		nicknameText.getUserSelector().addOkListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
					String name = nicknameText.getText();
					if(Connection.storageExists(name)){
						WedgeStorage stor = (WedgeStorage)Connection.getStorage(name);
						copyStorage(stor);
					}
					else{
						throw new RuntimeException("Trace does not exist."); 
					}
				}
			}
		);

		nicknameText.setNameTextToolTipText("Unique nickname of this wedge storage. Right-click to open search.");

		
		// Calling the listener once by hand sets Connection from the repository button's initial
		// text, saves it as the last repository and registers the nickname OK handler, the same
		// work a later repository change does.
		ActionListener l = new WedgeRepositoryChangeListener();
		storageGroup.addRepositoryChangeListener(l);
		

		//trigger the repositoryChange to take care of everything else
		l.actionPerformed(new ActionEvent(this,0,""));


		


		Box editPrefsBox = Box.createVerticalBox();
		editPrefsBox.add(editPrefsButton);
		editPrefsBox.add(Box.createVerticalGlue());

		

		JLabel label = null;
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

		// Nickname field is given its own preferred size within the details row.
		nicknameText.setPreferredSize(new Dimension(200,75));

		//this box holds nickname, enabled radiobutton
		detailsBox.add(nicknameText);

		Box enbox = Box.createVerticalBox();
		enbox.add(enabledRadio);
		enbox.add(Box.createVerticalGlue());
		detailsBox.add(enbox);

		mainBox.add(detailsBox);
		
		JScrollPane jspc = new JScrollPane(commentTextArea);

		commentBox.add(jspc);
		
		//create a vertical box on the left hand side for comment label.
		Box commBox = Box.createVerticalBox();		
		JLabel lab = new JLabel("Comment:");
		Box wbox = Box.createHorizontalBox();
		wbox.add(lab);
		wbox.add(Box.createHorizontalGlue());
		commBox.add(wbox);
		commBox.add(commentBox);
		mainBox.add(commBox);

		//make another panel for the components list
		JPanel compsPane = new JPanel();
		// The components are laid out as a grid: the first row sits 30 px below the panel top,
		// each later row's top is the bottom of the previous row's nickname field, and each
		// column's left edge follows the first row's.
		SpringLayout layout = new SpringLayout();
		compsPane.setLayout(layout);

		JLabel initlabel = new JLabel("Initializer: ");
		compsPane.add(initlabel);
		compsPane.add(initializerScriptButton);
		compsPane.add(initializerScriptNicknameText);
		compsPane.add(editInitScriptButton);

		JLabel likelabel = new JLabel("Likelihood: ");
		compsPane.add(likelabel);
		compsPane.add(likelihoodScriptButton);
		compsPane.add(likelihoodScriptNicknameText);
		compsPane.add(editLikeScriptButton);

		JLabel priorlabel = new JLabel("Prior: ");
		compsPane.add(priorlabel);
		compsPane.add(priorScriptButton);
		compsPane.add(priorScriptNicknameText);
		compsPane.add(editPriorScriptButton);

		JLabel mcmcRunlabel = new JLabel("MCMC Run: ");
		compsPane.add(mcmcRunlabel);
		compsPane.add(mcmcRunButton);
		compsPane.add(mcmcRunNicknameText);
		compsPane.add(editMCMCRunButton);


		layout.putConstraint(SpringLayout.WEST, initlabel, 0, SpringLayout.WEST, compsPane);
		layout.putConstraint(SpringLayout.NORTH, initlabel, 30, SpringLayout.NORTH, compsPane);

		layout.putConstraint(SpringLayout.WEST, initializerScriptButton, 0, SpringLayout.EAST, initlabel);
		layout.putConstraint(SpringLayout.NORTH, initializerScriptButton, 0, SpringLayout.NORTH, initlabel);

		layout.putConstraint(SpringLayout.WEST, initializerScriptNicknameText, 0, SpringLayout.EAST, initializerScriptButton);
		layout.putConstraint(SpringLayout.NORTH, initializerScriptNicknameText, 0, SpringLayout.NORTH, initializerScriptButton);

		layout.putConstraint(SpringLayout.WEST, editInitScriptButton, 0, SpringLayout.EAST, initializerScriptNicknameText);
		layout.putConstraint(SpringLayout.NORTH, editInitScriptButton, 0, SpringLayout.NORTH, initializerScriptNicknameText);


		layout.putConstraint(SpringLayout.WEST, likelabel, 0, SpringLayout.WEST, initlabel);
		layout.putConstraint(SpringLayout.NORTH, likelabel, 0, SpringLayout.SOUTH, initializerScriptNicknameText);

		layout.putConstraint(SpringLayout.WEST, likelihoodScriptButton, 0, SpringLayout.WEST, initializerScriptButton);
		layout.putConstraint(SpringLayout.NORTH, likelihoodScriptButton, 0, SpringLayout.NORTH, likelabel);

		layout.putConstraint(SpringLayout.WEST, likelihoodScriptNicknameText, 0, SpringLayout.WEST, initializerScriptNicknameText);
		layout.putConstraint(SpringLayout.NORTH, likelihoodScriptNicknameText, 0, SpringLayout.NORTH, likelihoodScriptButton);

		layout.putConstraint(SpringLayout.WEST, editLikeScriptButton, 0, SpringLayout.WEST, editInitScriptButton);
		layout.putConstraint(SpringLayout.NORTH, editLikeScriptButton, 0, SpringLayout.NORTH, likelihoodScriptNicknameText);

		layout.putConstraint(SpringLayout.WEST, priorlabel, 0, SpringLayout.WEST, likelabel);
		layout.putConstraint(SpringLayout.NORTH, priorlabel, 0, SpringLayout.SOUTH, likelihoodScriptNicknameText);

		layout.putConstraint(SpringLayout.WEST, priorScriptButton, 0, SpringLayout.WEST, likelihoodScriptButton);
		layout.putConstraint(SpringLayout.NORTH, priorScriptButton, 0, SpringLayout.NORTH, priorlabel);

		layout.putConstraint(SpringLayout.WEST, priorScriptNicknameText, 0, SpringLayout.WEST, initializerScriptNicknameText);
		layout.putConstraint(SpringLayout.NORTH, priorScriptNicknameText, 0, SpringLayout.NORTH, priorScriptButton);

		layout.putConstraint(SpringLayout.WEST, editPriorScriptButton, 0, SpringLayout.WEST, editLikeScriptButton);
		layout.putConstraint(SpringLayout.NORTH, editPriorScriptButton, 0, SpringLayout.NORTH, priorScriptNicknameText);

		layout.putConstraint(SpringLayout.WEST, mcmcRunlabel, 0, SpringLayout.WEST, priorlabel);
		layout.putConstraint(SpringLayout.NORTH, mcmcRunlabel, 0, SpringLayout.SOUTH, priorScriptNicknameText);

		layout.putConstraint(SpringLayout.WEST, mcmcRunButton, 0, SpringLayout.WEST, priorScriptButton);
		layout.putConstraint(SpringLayout.NORTH, mcmcRunButton, 0, SpringLayout.NORTH, mcmcRunlabel);

		layout.putConstraint(SpringLayout.WEST, mcmcRunNicknameText, 0, SpringLayout.WEST, initializerScriptNicknameText);
		layout.putConstraint(SpringLayout.NORTH, mcmcRunNicknameText, 0, SpringLayout.NORTH, mcmcRunButton);

		layout.putConstraint(SpringLayout.WEST, editMCMCRunButton, 0, SpringLayout.WEST, editPriorScriptButton);
		layout.putConstraint(SpringLayout.NORTH, editMCMCRunButton, 0, SpringLayout.NORTH, mcmcRunNicknameText);

		// Tying the panel's east and south edges to the last Edit button, 5 px and 30 px beyond
		// it, gives compsPane its preferred width and height from its contents.
		layout.putConstraint(SpringLayout.EAST, compsPane, 5, SpringLayout.EAST, editMCMCRunButton);
		layout.putConstraint(SpringLayout.SOUTH, compsPane, 30, SpringLayout.SOUTH, editMCMCRunButton);

		mainBox.add(compsPane);
		mainBox.add(cntrlBox);		

		JPanel auxpanel = new JPanel();
		auxpanel.setLayout(new GridLayout(1,1));


		auxpanel.add(mainBox);



		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab("Wedge",auxpanel);


		// Plug-in scripts in the second tab see this panel bound as wedgeStorage, so they can
		// reach its getters and setters.
		Binding bind = new Binding();
		bind.setVariable("wedgeStorage", this);		

		GroovyScriptConfig gconf = new GroovyScriptConfig();
		gconf.initialize();	 
	
		
		tabPane.addTab("Plug-ins",new GroovyScriptBrowserPanel(gconf.getRepositories(),bind));

		add(tabPane);


		likelihoodScriptButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
				}
			}
		);
		
		priorScriptButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ev) {
				}
			}
		);

		
	}


//-----------------------------------------------------------------------------------------------          
	public void executeTransfer(){


		//deal with creating/updating the remote storage.
		setEditable(false);
		// Everything in this try runs with editing locked; the finally turns editing back on at
		// every exit, including the early cancel returns and thrown exceptions.
		try{
		String repos = this.repositoryView.getText();
		String setName = this.getNickname();


		//test to see if the object exists remotely.
		boolean exists = Connection.storageExists(setName);    
		// A name not yet in the repository is created as a WedgeStorage on the current Connection;
		// an existing name needs the user's confirmation to overwrite.
		if(!exists){
			//create/update the remote	
			boolean success = Connection.createStorage(WedgeStorage.class,setName);
			if(!success){
				throw new RuntimeException("Failed to create storage of "+WedgeStorage.class+ " named " + setName + ".");
			}
		}
		else{
			//in here, ask if they want to overwrite.
			Object[] options = {"Ok","Cancel"};
			int n = JOptionPane.showOptionDialog(this,"Overwrite the existing definition " + setName + " in repository " + repos + "?","Previously defined storage",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			// Closing the dialog gives a negative index; that case and Cancel both return without
			// touching the repository storage.
			if(n < 0){
				setEditable(true);
				return;
			}
			String ans = (String)options[n];  
			if(ans.equalsIgnoreCase("Cancel")){
				setEditable(true);
				return;
			}    
		}

		//backingStorage is created/exists now.
		backingStorage = (WedgeStorage)Connection.getStorage(setName);


		//if backingStorage is still null, try creating it once more.
		if(backingStorage == null){
			// If the fetch returned null, one more create and fetch is tried; an exception there
			// is rethrown with the storage and repository names.
			try{
				boolean success = Connection.createStorage(GroovyScriptStorage.class,setName);
				if(success){ 
					backingStorage = (WedgeStorage)Connection.getStorage(setName);
				}
			}
			catch(Exception err){
				throw new RuntimeException("Unable to retrieve storage " + setName + " from repository " + repos + ".",err);   
			}
		}
		if(backingStorage==null){
			throw new RuntimeException("Retrieved storage is null.");
		}	
		// Reached only once a storage exists or an overwrite was confirmed; the panel itself is
		// passed to the storage's transferStorage.
		backingStorage.transferStorage(this);
		}
		finally{
			setEditable(true);
		}
	}	



//==============================================================================         
	public class WedgeRepositoryChangeListener  implements ActionListener {
		/**
		 * Runs on each repository selection change and once from the constructor. It re-reads the
		 * nickname field from storageGroup, updates Connection and the listeners through
		 * repositoryUpdated, then registers an OK handler that loads the chosen name from the new
		 * Connection.
		 */
		public void actionPerformed(ActionEvent ev){
			nicknameText = (IconifiedDomainNameTextField)storageGroup.getNicknameSelector();
			repositoryUpdated();
			nicknameText.getUserSelector().addOkListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent ev) {
						String name = nicknameText.getText();
						if(Connection.storageExists(name)){
							WedgeStorage stor = (WedgeStorage)Connection.getStorage(name);
							copyStorage(stor);
						}
						else{
							throw new RuntimeException("Storage " + name + " does not exist on:" + Connection);
						}
					}
				}
			);
			
		}
	}



//------------------------------------------------------------------------------

	public void setCreatedOn(String s){
		createdOnText.setText(s);
	}

	public String getCreatedOn(){
		return createdOnText.getText();
	}	

	public void setCreatedBy(String s){
		createdByText.setText(s);
		// Caret reset to 0 so the beginning of a long creator name is visible.
		createdByText.setCaretPosition(0);
	}

	public String getCreatedBy(){
		return createdByText.getText();
	}


	/**
	 * Locks or unlocks the record fields together with the upload and repository controls; the
	 * script and run selectors, Edit buttons and Go/Pause are not affected.
	 */
	public void setEditable(boolean b){
		nicknameText.setEditable(b);
		createdByText.setEditable(b);
		createdOnText.setEnabled(b);

		commentTextArea.setEditable(b);
		uploadButton.setEnabled(b);
		repositoryView.setEnabled(b);
		enabledRadio.setEnabled(b);	
	}


	public String getRepository(){
		return repositoryView.getText();
	}

	public void setRepository(String repos){
		this.repositoryView.setText(repos); 
		repositoryUpdated();
	}


	/**
	 * Resolves the connection for the repository text, stores it as the lastrepository preference
	 * and saves the preferences at once, then passes the repository name to each listener in
	 * insertion order; fireRepositoryChanged is the separate path for full events.
	 */
	public void repositoryUpdated(){
		String repos = getRepository();
		this.Connection = (WedgeConnectivity)connectionHandler.getConnection(repos);
		//set latest in the preferences.
		Prefs.setConfigValue("default","lastrepository",repositoryView.getText());
		Prefs.saveConfig();
		for(int j=0; j<reposListeners.size(); ++j){
			RepositoryListener l = (RepositoryListener)reposListeners.get(j);
			l.setRepository(repos);
		}
	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j=0; j<reposListeners.size(); ++j){
			RepositoryListener l = (RepositoryListener)reposListeners.get(j);
			l.repositoryChanged(ev);
		}
	}	

	/**
	 * The storage interface methods delegate to the agent built in the constructor; the before and
	 * after hooks below do nothing.
	 */
	public void transferStorage(RepositoryStorage that){
		transferAgent.transferStorage(that);
	}
	public void transferStorageCommands(RepositoryStorage x){
		transferAgent.transferStorageCommands(x);
	}
	public void copyStorageCommands(RepositoryStorage x){
		transferAgent.copyStorageCommands(x); 
	}
	public void copyStorage(RepositoryStorage x){
		transferAgent.copyStorage(x);
	}
	public void beforeTransferStorage(){} 
	public void afterTransferStorage(){}
	public void beforeCopyStorage(){}
	public void afterCopyStorage(){}
	/**
	 * Reports WedgeDOM as its DOM class and WedgeTransferAgent as its transfer agent class.
	 * The constructor depends on the second to build its agent.
	 */
	public Class getDOMStorageClass(){
		return WedgeDOM.class; 
	}
	public Class getStorageTransferAgentClass(){
		return WedgeTransferAgent.class;
	}

	public void removeRepositoryListener(RepositoryListener listen){
		reposListeners.remove(listen);
	}


	/**
	 * The Vector allows duplicates, so a listener added twice is notified twice, and remove drops
	 * only one occurrence.
	 */
	public void addRepositoryListener(RepositoryListener listen){
		reposListeners.add(listen);
	}

	/**
	 * Editor class named by this storage, in the same way the Edit handlers look up their editors.
	 */
	public Class getDefaultGraphicalEditorClass(){
		return WedgeFrame.class;
	}

	public void setNickname(String s){
		this.nicknameText.setText(s);
	}

	public String getNickname(){
		return this.nicknameText.getText();
	}

	/**
	 * Accepts "0" or "false" and "1" or "true", the words in any case; null or any other text
	 * throws and leaves the radio unchanged. Because getEnabled always answers "1" or "0", a round
	 * trip turns "TRUE" into "1".
	 */
	public void setEnabled(String n){
		boolean isenabled = false;
		if(n==null){
			throw new IllegalArgumentException("Enabled value can not be null.");
		}

		if(n.equals("0") || n.equalsIgnoreCase("false")){
			isenabled = false;
		}
		else if(n.equals("1") || n.equalsIgnoreCase("true")){
			isenabled = true;
		}
		else{
			throw new IllegalArgumentException("Unrecognized enabled value:" + n + ":");
		}

		this.enabledRadio.setSelected(isenabled);
	}

	public String getEnabled(){
		String out=null;
		if(this.enabledRadio.isSelected()){
			out = "1";
		}
		else{
			out = "0";
		}
		return out;
	}

	public void setComment(String s){
		this.commentTextArea.setText(s);
		this.commentTextArea.setCaretPosition(0);
	}

	public String getComment(){
		return this.commentTextArea.getText();
	}

	/**
	 * Called from the worker loop. It looks up the likelihood script and the MCMC run on each
	 * call, binds the candidate parameters as Params and the run as mcmcrun, and returns the
	 * script's value cast to DblMatrix. Any failure, including a result of the wrong type, clears
	 * shouldContinue, swaps Pause and Go and is rethrown, which ends the worker.
	 */
	public DblMatrix runLikelihoodScript(){

		DblMatrix LikeOUT=null;
		//Runs the likelihood script on the candidate parameters and returns the result.
		try{

			//Get the handle to the Likelihood script function.			
			RepositoryElement likeelem = getLikelihoodScript();


			//Pull up the likelihood and fire away.
			GroovyScriptStorage likestor = (GroovyScriptStorage)likeelem.getStorage();
			Script script = null;
			try{
				script =  likestor.parseGroovyScript();
			}
			catch(Exception err){
				throw new RuntimeException("Problem parsing script " + likestor.getNickname() + ".", err);
			}

			//retrieve the mcmc run object.
			RepositoryElement mcmcrunelem = getMCMCRun();
			MCMCRunStorage mcmcrun = (MCMCRunStorage)mcmcrunelem.getStorage();


			//the script takes in Params and returns the likelihood.
			//Grab the MCMCRun and then the parameter set.
			ParameterSetStorage ParamStor = mcmcrun.getCandidateParameterStorage();	
			// The candidate parameters are read from the run at call time, so each likelihood is
			// computed for whatever candidate the run holds when it is locked.
			DblParamSet params = ParamStor.getDblParamSet();


			//execute the likelihood script with Params set to the candidate parameters.

			try{
				Binding bind = script.getBinding();
				bind.setVariable("Params",params);
				bind.setVariable("mcmcrun",mcmcrun);
				script.setBinding(bind);
				LikeOUT = (DblMatrix)script.run();
			}

				
			catch(Exception err){
				throw new RuntimeException("Problem running script " + likestor.getNickname() + ".", err);
			}
		}

		catch(Exception err){

			shouldContinue = false;
			pauseButton.setEnabled(false);
			continueButton.setEnabled(true);
			throw new RuntimeException("Unable to run script.",err);
		}	

		return LikeOUT;

		
	}

	
	/**
	 * The row setters and getters delegate to their selector groups, so the worker and
	 * runLikelihoodScript always read the current selection shown in the panel.
	 */
	public void setInitializerScript(RepositoryElement path){
		initializerScriptGroup.setRepositoryElement(path);
	}

	public RepositoryElement getInitializerScript(){
		return initializerScriptGroup.getRepositoryElement();
	}

	public void setLikelihoodScript(RepositoryElement path){
		likelihoodScriptGroup.setRepositoryElement(path);
	}

	public RepositoryElement getLikelihoodScript(){
		return likelihoodScriptGroup.getRepositoryElement();
	}

	public void setPriorScript(RepositoryElement path){
		priorScriptGroup.setRepositoryElement(path);
	}

	public RepositoryElement getPriorScript(){
		return priorScriptGroup.getRepositoryElement();
	}


	public void setMCMCRun(RepositoryElement path){
		mcmcRunGroup.setRepositoryElement(path);
	}

	public RepositoryElement getMCMCRun(){
		return mcmcRunGroup.getRepositoryElement();
	}

}
