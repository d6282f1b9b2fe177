/*
 * Builds a Swing panel that edits one XppBetty batch job: its nickname, repository, creator, date
 * and comment, the xppaut paths and flags, the thread-pool size, and a table of internal sets. The
 * panel is itself the XppBettyStorage that the repository stores. The constructor builds a
 * transfer agent by reflection, passes the panel to it as its RepositoryStorage, and registers the
 * panel as the agent's progress listener. Copy, transfer, refresh and batch calls are all
 * delegated to that agent, and its progress events come back through
 * actionPerformed(XppBettyProgressEvent), which sets the buttons and the progress bar. The
 * Connection field is replaced whenever the repository selection changes, so lookups and uploads
 * always go to the repository currently shown.
 */
package com.lordalor.snifflib.xppauttools.workbench;

import com.lordalor.snifflib.guitools.components.DefaultDateEditor;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.guitools.components.PrefsConfigFrame;
import com.lordalor.snifflib.guitools.components.TemplateTextArea;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.xppauttools.database.XppBettyConfig;
import com.lordalor.snifflib.xppauttools.database.XppBettyConnectivity;
import com.lordalor.snifflib.xppauttools.database.XppBettyDOM;
import com.lordalor.snifflib.xppauttools.database.XppBettyPrefs;
import com.lordalor.snifflib.xppauttools.database.XppBettyProgressEvent;
import com.lordalor.snifflib.xppauttools.database.XppBettyProgressListener;
import com.lordalor.snifflib.xppauttools.database.XppBettyStorage;
import com.lordalor.snifflib.xppauttools.database.XppBettyTransferAgent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableColumn;

/**
* Repository viewer/controller for <code>XppBetty</code> database.
* <p>This pane has a forthright interface for repository viewing, management, and execution of Xppaut batch jobs.
* The interface <code>XppBettyStorage</code> is implemented here (and this is what gets actually stored in the repository).
*/
public class XppBettyPanel extends JPanel implements XppBettyStorage{

/**
All repository listeners listening for events from this storage pane.
*/
	private Vector reposListeners;
/**
The view of the repository that this storage will connect to.
*/
	private JButton repositoryView;
/**
The current configuration of stored values for this pane.
*/
	protected XppBettyConfig Config;
/**
The connectivity to backing database.
*/
	protected XppBettyConnectivity Connection;
/**
The nickname of this storage.
*/
	private IconifiedDomainNameTextField nicknameText;
/**
Server of associated icons for database.
*/
	private IconServer iconServer;
/**
The default preferences configuration.
*/
	private XppBettyPrefs Prefs;
/**
A frame for editing the default preferences configuration shown in {@link #Prefs}.
*/
	private PrefsConfigFrame prefsEditor;
/**
The connection handler to manage database connections.
*/
	private RepositoryConnectionHandler connectionHandler;
/**
The agent that transfers storage contents.
*/
	private RepositoryStorageTransferAgent transferAgent;
/**
The groupifier for the storage components.
*/
	private DefaultMultiConfigNameSelectorGroup storageGroup;
/**
Whether this storage is enabled or not.
*/
	private JRadioButton enabledRadio;
/**
Date created on.
*/
	private DefaultDateEditor createdOnText;
/**
Creator name.
*/
	private JTextField createdByText;
/**
Opens the preferences editor.
*/
	private JButton editPrefsButton;
/**
A comment or description for the batch job setup.
*/
	private TemplateTextArea commentTextArea;
/**
DB upload button
*/
	private JButton uploadButton;
/**
The storage in the repository backing this pane.
*/
	private XppBettyStorage backingStorage;
/**
A progress bar showing progress of batch jobs.
*/
	private JProgressBar progressBar;
/**
Flag to stop current task.
*/
	private boolean shouldstop = false;
/**
Flag to pause current task.
*/
	private boolean shouldpause = false;
/**
Flag to say that a computation of batches is in progress.
*/
	private boolean isrunning = false;
/**
Path to ode file for batch simulations.
*/
	private JTextField xppOdeText;
/**
Path to set file for batch simulations.
*/
	private JTextField setFileText;
/**
Path to include file for batch simulations.
*/
	private JTextField includeFileText;
/**
Path to initial condition file for batch simulations.
*/
	private JTextField icFileText;
/**
Path to parameter file for batch simulations.
*/
	private JTextField parFileText;
/**
Path to output file for batch simulations.
*/
	private JTextField outFileText;
/**
The path to the xpp executable.
*/
	private JTextField xpppathText;
/**
Use internal sets flag.
*/
	private JRadioButton internsetRadio;
/**
Use newseed flag.
*/
	private JRadioButton newseedRadio;
/**
Maximum number of concurrent threads for batch jobs.
*/
	private JSpinner bettyThreadPoolSize;
/**
Virtual machine choice 
*/
	private JComboBox vmChooser;
/**
Number of threads to create.
*/
	private int OPEN_THREADS;
/**
Time spent on jobs.
*/
	private long TIME_SPENT;
/**
Milliseconds for starting a computation.
*/
	private long startMillis;
/**
Button for refreshing table of available internal sets.
*/
	private JButton refreshButton;
/**
Button for starting computation.
*/
	private JButton goButton;
/**
Button for pause computation.
*/
	private JButton pauseButton;
/**
Button for cancelling computation.
*/	
	private JButton cancelButton;
/**
Button for help.
*/	
	private JButton helpButton;
/**
Button for finding the ode file for simulations.
*/
	private JButton odeFileButton;
/**
Button for finding the set file for simulations.
*/
	private JButton setFileButton;
/**
Button for finding the include file for simulations.
*/
	private JButton includeFileBu;
/**
Button for finding the initial conditions file for simulations.
*/
	private JButton icFileButton;
/**
Button for finding the parameter file for simulations.
*/
	private JButton parFileButton;
/**
Button for finding the output file for simulations.
*/
	private JButton outFileButton;
/**
Button for finding the include file for simulations.
*/
	private JButton includeFileButton;
/**
Button for finding the xppaut program name on this system.
*/
	private JButton xpppathButton;
/**
The frame containing help information.
*/
	private XppBettyHelpFrame helpframe;
/**
The table of internal sets.
*/	
	private JTable internsetsTable;
/**
Table model for internal sets table.
*/
	private XppInternalSetTableModel internModel;
/**
Counter to track threads in use for batch jobs.
*/
	private static int threads_in_use;
/**
Thread pool size for batch jobs.
*/
	private static int pool_size;
/**
Counter to track threads completed for batch jobs.
*/
	private static int completed;
/**
Number of batch jobs.
*/
	private static int N;

/**
* Create a new configuration pane for Xppaut BettyBatch.
*/
	public XppBettyPanel(){
	// A one-by-one grid lets the single mainBox added at the end of the constructor fill the whole
	// panel.
	setLayout(new GridLayout(1,1));

	try{
		// The agent class comes from an overridable method and needs a public constructor that
		// takes a RepositoryStorage. The RuntimeException for a null class is thrown inside the
		// try, so the catch below rewraps it as "Unable to instantiate transfer agent." like any
		// other reflective failure.
		Class transferAgentClass = this.getStorageTransferAgentClass();
		if(transferAgentClass == null) throw new RuntimeException("Transfer agent class can not be null.");
	        Class [] parameterTypes = new Class[]{ com.lordalor.snifflib.reposconfig.database.RepositoryStorage.class };
	        Constructor constr = transferAgentClass.getConstructor(parameterTypes);
		// The panel passes itself as the agent's only constructor argument, so the agent works on
		// this panel's values.
		Object[] actualValues = new Object[]{ this };
	        // Because of this cast, a subclass that overrides getStorageTransferAgentClass must
	        // return an XppBettyTransferAgent subtype. Any other type fails here, and the failure
	        // is wrapped by the catch below.
	        transferAgent = (XppBettyTransferAgent)constr.newInstance(actualValues);
	}
	catch(Exception err){
	        throw new RuntimeException("Unable to instantiate transfer agent.",err);
	}
	((XppBettyTransferAgent)transferAgent).addProgressListener(this);

	// The run-control flags start cleared. shouldpause is later flipped by the Pause button and
	// cleared again by a cancel event.
	shouldstop = false;
	shouldpause = false;
	isrunning = false;

	enabledRadio = new JRadioButton("Enabled:");
	enabledRadio.setSelected(true);
	enabledRadio.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Only the transition from selected to unselected asks for confirmation. Selecting
				// the radio again needs no dialog.
				if(! enabledRadio.isSelected()){
					// Only YES leaves the storage deselected. NO, CANCEL, or closing the dialog
					// (CLOSED_OPTION) all count as not confirmed.
					int t = JOptionPane.showConfirmDialog(null,"Note, disabling a storage deprecates it and schedules it for deletion.  Disable this storage?","Deprecate storage?",JOptionPane.YES_NO_CANCEL_OPTION);
					//Re-select unless the user confirmed the deprecation.
					if(t != JOptionPane.YES_OPTION){
						enabledRadio.setEnabled(false);
						enabledRadio.setSelected(true);
						enabledRadio.setEnabled(true);
					}
				}
			}
		}
	);
 	// Config must be initialized before the connection handler is built from it. The "default"
 	// connection is used only until the repository change listener is run by hand further down,
 	// which calls repositoryUpdated and reconnects to the repository actually shown.
 	this.Config = new XppBettyConfig();
	Config.initialize();
	this.connectionHandler = new RepositoryConnectionHandler(Config);
        this.Connection = (XppBettyConnectivity) connectionHandler.getConnection("default");
	this.Prefs = new XppBettyPrefs();
	Prefs.initialize();
	// The preferences editor starts hidden. Both its close and select actions hide it again, and
	// only the Preferences button shows it.
	this.prefsEditor = new PrefsConfigFrame(Prefs);
	prefsEditor.setVisible(false);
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

	// The icon is looked up relative to this class's package. It is scaled to 22 pixels wide, and
	// the height of -1 keeps its aspect ratio.
	URL url = this.getClass().getResource("images/upload_cloud_icon.png");
	ImageIcon icon = new ImageIcon(url);
	Image im = icon.getImage();
	icon.setImage(im.getScaledInstance(22, -1, Image.SCALE_SMOOTH));
	uploadButton = new JButton(icon);
	uploadButton.setToolTipText("Upload/Save job to repository.");
	uploadButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				try{
					String expname = getNickname();
					// The nickname is split at its last dot into a domain and a flat name. For
					// example, "org.lab.run1" gives domain "org.lab" and name "run1". "run1" gives
					// an empty domain and name "run1". ".run1" has its dot at index 0, so the
					// whole ".run1" becomes the name.
					int split = expname.lastIndexOf('.');
					String domain = "";
					String name = "";
					String usersdomain = Prefs.getConfigValue("default","domainname");
					if(split > 0){
						domain = expname.substring(0,split);
						name = expname.substring(split+1,expname.length());
					}
					else{
						name = expname;
					}
					// The name is trimmed before the empty check, so a nickname such as "org.lab.
					// " is refused here instead of uploaded.
					name = name.trim();

					if(name.equals("")){
						JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty flat file name...");
						return;
					}

					// A nickname with no domain has an empty domain, which differs from any
					// non-empty preferred domain, so such nicknames always get this prompt.
					if(! domain.equals(usersdomain)){
						int s = JOptionPane.showConfirmDialog(null,"If you are not the original author, you may wish to switch the current domain name " + domain + " to \nyour domain name " + usersdomain + ".  Would you like to do this?\n (If you'll be using this domain often, you may want to set it in your preferences.)","Potential WWW name-space clash!",JOptionPane.YES_NO_CANCEL_OPTION);
						// YES renames the job into the user's domain before uploading. NO uploads
						// under the current name. CANCEL or closing the dialog uploads nothing.
						if(s == JOptionPane.YES_OPTION){
							setNickname(usersdomain + "." + name);
							executeTransfer();
						}
						if(s == JOptionPane.NO_OPTION){
							executeTransfer();
						}

					}
					else{
						executeTransfer();
					}
					
				}
				catch(Exception err){
					// Any failure, including one raised inside executeTransfer, is rethrown from
					// the button handler on the event thread.
					throw new RuntimeException("Problem uploading storage.",err);
				}
			}
		}
	);
	// The bar starts determinate and empty. A start event later switches it to indeterminate until
	// the first progress update.
	progressBar = new JProgressBar();
	progressBar.setStringPainted(true);
	progressBar.setIndeterminate(false);
	progressBar.setString("");

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.format(new Date());
	createdOnText = new DefaultDateEditor();
	// The creator field is prefilled from the "createdby" preference. This is the only lookup here
	// that uses the one-argument getConfigValue.
	createdByText = new JTextField(Prefs.getConfigValue("createdby"));
	createdByText.setCaretPosition(0);
	createdOnText.setToolTipText("Date of creation or last revision.");
	createdByText.setToolTipText("Name/identity of the creator of this batch job.");

	editPrefsButton = new JButton("Preferences...");
	editPrefsButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				prefsEditor.setVisible(true);
			}
		}
	);
	editPrefsButton.setToolTipText("Preferences configuration for XppBetty.");

	// The comment templates file and the alternate view command both come from the "default"
	// preferences section.
	this.commentTextArea = new TemplateTextArea(new File(Prefs.getConfigValue("default","xppbettycommenttemplates")));
	commentTextArea.setAlternateViewCommand(Prefs.getConfigValue("default","xppbettycommentview"));
	commentTextArea.setRows(25);
	commentTextArea.setColumns(72);
	commentTextArea.setBackground(new Color(211,211,211));
	commentTextArea.setToolTipText("A detailed (possibly formatted) description of this batch job. Right-click to use template options.");
	commentTextArea.setText("Put comment here.");
	this.iconServer = new IconServer();
	iconServer.setConfigFile(Prefs.getConfigValue("default","iconmapfile"));
	this.reposListeners = new Vector();	
	// The selector group is limited to the XppBettyConfig class name. It supplies both the
	// repository button and the nickname field used below.
	this.storageGroup = new DefaultMultiConfigNameSelectorGroup(new String[]{"com.lordalor.snifflib.xppauttools.database.XppBettyConfig"});

        Box mainBox = Box.createVerticalBox();

	Box detailsBox = Box.createHorizontalBox();
	Box commentBox = Box.createHorizontalBox();

	// The casts assume the group returns a JButton and an IconifiedDomainNameTextField. The panel
	// keeps these exact instances for its getters and setters.
	this.repositoryView = (JButton)storageGroup.getRepositorySelector();
	this.nicknameText = (IconifiedDomainNameTextField)this.storageGroup.getNicknameSelector();
	// Confirming a nickname in the search selector loads the named storage into this panel through
	// copyStorage. A name the current Connection does not know throws instead of loading.
	this.nicknameText.getUserSelector().addOkListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String name = nicknameText.getText();
				if(Connection.storageExists(name)){
					XppBettyStorage stor = (XppBettyStorage)Connection.getStorage(name);
					copyStorage(stor);
				}
				else{
					throw new RuntimeException("Trace does not exist.");
				}
			}
		}
	);
	nicknameText.setNameTextToolTipText("Unique nickname of this batch job. Right-click to open search.");
	// The listener is registered for later repository changes and also run once now. That call
	// sets Connection, the "lastrepository" preference and any repository listeners to match the
	// repository shown at startup.
	XppBettyRepositoryChangeListener l = new XppBettyRepositoryChangeListener();
	this.storageGroup.addRepositoryChangeListener(l);
	l.actionPerformed(new ActionEvent(this,0,""));

	Box editPrefsBox = Box.createVerticalBox();
	editPrefsBox.add(editPrefsButton);
	editPrefsBox.add(Box.createVerticalGlue());
	JLabel label  = null;	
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
	// The nickname field gets a fixed preferred size so it keeps its place among the other details
	// boxes.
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
	JLabel lab = new JLabel("Batch Job Comment:");
	Box wbox = Box.createHorizontalBox();
	wbox.add(lab);
	wbox.add(Box.createHorizontalGlue());
	commBox.add(wbox);
	commBox.add(commentBox);
	mainBox.add(commBox);
	// The VM choice is one of the two strings listed, and getXppVM and setXppVM exchange exactly
	// these strings.
	this.vmChooser = new JComboBox(new String[]{"none","cygwin"});
	vmChooser.setToolTipText("Select if your xppaut runs within a virtual machine.");
	vmChooser.setPreferredSize(new Dimension(80,20));
	vmChooser.setMaximumSize(new Dimension(80,20));
	vmChooser.setMinimumSize(new Dimension(80,20));
	Box controlBox = Box.createVerticalBox();
	this.xppOdeText = new JTextField("");
	this.setFileText = new JTextField("");
	this.includeFileText = new JTextField("");
	this.icFileText = new JTextField("");
	this.parFileText = new JTextField("");
	this.outFileText = new JTextField("");
	this.internsetRadio = new JRadioButton("-internset");
	this.newseedRadio = new JRadioButton("-newseed");
	this.xpppathText = new JTextField("");

	// The xppaut path is prefilled from the "xppautpath" preference. Unlike setOdeFile, setXppPath
	// does not touch the run buttons.
	String xpp = Prefs.getConfigValue("default","xppautpath");
	setXppPath(xpp);

	// Pressing Enter in the ode field goes through setOdeFile, so Refresh is enabled or disabled
	// to match the typed path.
	xppOdeText.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				setOdeFile(xppOdeText.getText());
			}
		}
	);
	// The spinner allows 1 up to Integer.MAX_VALUE in steps of 1, so a pool size below one cannot
	// be picked in the UI.
	Integer value = new Integer(1);
	Integer min = new Integer(1);
	Integer max = new Integer(java.lang.Integer.MAX_VALUE);
	Integer step = new Integer(1);
	SpinnerNumberModel model = new SpinnerNumberModel(value,min,max,step);
	this.bettyThreadPoolSize = new JSpinner(model);
	String thrds = Prefs.getConfigValue("default","threadpool");
	// The "threadpool" preference is parsed with the Integer constructor, so a missing or
	// non-numeric value throws NumberFormatException during construction.
	setThreadPoolSize(thrds);

	bettyThreadPoolSize.setToolTipText("Maximum number of concurrent threads available to batch job.");
	internsetRadio.setToolTipText("Toggle to include all (none) of the internal sets.");
	newseedRadio.setToolTipText("Toggle to fix (reset) Xppaut's random number at each new set.");
	// Button labels carry the xppaut option names they choose files for. Each button opens a
	// chooser that writes into its matching text field.
	odeFileButton = new JButton(".ode file");
	odeFileButton.setToolTipText("Select Xppaut .ode program file.");
	setFileButton = new JButton("-setfile");
	setFileButton.setToolTipText("Select Xppaut .set configuration file.");
	includeFileButton = new JButton("-include");
	includeFileButton.setToolTipText("Select Xppaut include file.");
	icFileButton = new JButton("-icfile");
	icFileButton.setToolTipText("Select Xppaut initial condition file.");
	parFileButton = new JButton("-parfile");
	parFileButton.setToolTipText("Select Xppaut parameter file.");
	outFileButton = new JButton("-outfile");
	outFileButton.setToolTipText("Select Xppaut output file.");
	xpppathButton = new JButton("xppaut:");
	xpppathButton.setToolTipText("Path/Command to execute xppaut on your system.");


	// The left column holds labels and buttons, and the right column holds the matching inputs.
	// The two columns line up only because each pair is added in the same order.
	Box cominputbox = Box.createVerticalBox();
	Box comlinebox = Box.createVerticalBox();

	comlinebox.add(internsetRadio);
	Box otherBox = Box.createHorizontalBox();
	otherBox.add(newseedRadio);
	Box vmBox = Box.createHorizontalBox();
	vmBox.add(new JLabel("VM:"));
	vmBox.add(vmChooser);
	otherBox.add(Box.createHorizontalGlue());
	otherBox.add(vmBox);
	otherBox.add(Box.createHorizontalGlue());
	cominputbox.add(otherBox);
	JLabel labth = new JLabel("Thread Pool:");
	labth.setPreferredSize(new Dimension(90,20));
	labth.setMaximumSize(new Dimension(90,20));
	labth.setMinimumSize(new Dimension(90,20));
	comlinebox.add(labth);
	Box pushBox = Box.createHorizontalBox();
	bettyThreadPoolSize.setPreferredSize(new Dimension(50,20));
	bettyThreadPoolSize.setMaximumSize(new Dimension(50,20));
	bettyThreadPoolSize.setMinimumSize(new Dimension(50,20));
	pushBox.add(this.bettyThreadPoolSize);
	pushBox.add(Box.createHorizontalGlue());
	xpppathButton.setHorizontalAlignment(JButton.RIGHT);
	xpppathButton.setPreferredSize(new Dimension(90,20));
	xpppathButton.setMaximumSize(new Dimension(90,20));
	xpppathButton.setMinimumSize(new Dimension(90,20));
	odeFileButton.setHorizontalAlignment(JButton.RIGHT);
	odeFileButton.setPreferredSize(new Dimension(90,20));
	odeFileButton.setMaximumSize(new Dimension(90,20));
	odeFileButton.setMinimumSize(new Dimension(90,20));
	setFileButton.setHorizontalAlignment(JButton.RIGHT);
	setFileButton.setPreferredSize(new Dimension(90,20));
	setFileButton.setMaximumSize(new Dimension(90,20));
	setFileButton.setMinimumSize(new Dimension(90,20));
	includeFileButton.setHorizontalAlignment(JButton.RIGHT);
	includeFileButton.setPreferredSize(new Dimension(90,20));
	includeFileButton.setMaximumSize(new Dimension(90,20));
	includeFileButton.setMinimumSize(new Dimension(90,20));
	icFileButton.setHorizontalAlignment(JButton.RIGHT);
	icFileButton.setPreferredSize(new Dimension(90,20));
	icFileButton.setMaximumSize(new Dimension(90,20));
	icFileButton.setMinimumSize(new Dimension(90,20));
	parFileButton.setHorizontalAlignment(JButton.RIGHT);
	parFileButton.setPreferredSize(new Dimension(90,20));
	parFileButton.setMaximumSize(new Dimension(90,20));
	parFileButton.setMinimumSize(new Dimension(90,20));
	outFileButton.setHorizontalAlignment(JButton.RIGHT);
	outFileButton.setPreferredSize(new Dimension(90,20));
	outFileButton.setMaximumSize(new Dimension(90,20));
	outFileButton.setMinimumSize(new Dimension(90,20));

	xpppathText.setPreferredSize(new Dimension(90,20));
	xppOdeText.setPreferredSize(new Dimension(90,20));
	setFileText.setPreferredSize(new Dimension(90,20));
	includeFileText.setPreferredSize(new Dimension(90,20));
	icFileText.setPreferredSize(new Dimension(90,20));
	parFileText.setPreferredSize(new Dimension(90,20));
	outFileText.setPreferredSize(new Dimension(90,20));

	// Each button and its text field are added to their columns in step. Adding a row to only one
	// column would shift every later pair out of line.
	cominputbox.add(pushBox);
	comlinebox.add(xpppathButton);
	cominputbox.add(xpppathText);
	comlinebox.add(odeFileButton);
	cominputbox.add(xppOdeText);
	comlinebox.add(setFileButton);
	cominputbox.add(setFileText);
	comlinebox.add(includeFileButton);
	cominputbox.add(includeFileText);
	comlinebox.add(icFileButton);
	cominputbox.add(icFileText);
	comlinebox.add(parFileButton);
	cominputbox.add(parFileText);
	comlinebox.add(outFileButton);
	cominputbox.add(outFileText);


	// All four run controls start disabled. Refresh turns on once an ode path is present, Go after
	// a refresh or a queued event, and Pause and Cancel with a start event.
	this.refreshButton = new JButton("Refresh");
	refreshButton.setToolTipText("Generate new batch request list.");
	this.goButton = new JButton("Go");
	goButton.setEnabled(false);
	goButton.setToolTipText("Queue the batch requests.");
	this.pauseButton = new JButton("Pause");
	pauseButton.setEnabled(false);
	pauseButton.setToolTipText("Pause pending batch requests.");
	this.cancelButton = new JButton("Cancel");
	cancelButton.setEnabled(false);
	cancelButton.setToolTipText("Stop all jobs and abort pending batch requests.");
	this.helpButton = new JButton("Help");
	helpButton.setToolTipText("Learn about using XppBetty...");
	// A new help frame is built on every click, and both its OK and Cancel actions dispose it.
	helpButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				helpframe = new XppBettyHelpFrame();
				helpframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				helpframe.addCancelListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ev){
							helpframe.dispose();
						}
					}
				);
				helpframe.addOkListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ev){
							helpframe.dispose();
						}
					}
				);
				helpframe.setVisible(true);
			}
		}
	);
	// All four controls are disabled again here. At startup none is enabled until an ode file is
	// chosen or typed.
	refreshButton.setEnabled(false);
	goButton.setEnabled(false);
	pauseButton.setEnabled(false);
	cancelButton.setEnabled(false);

	// Auto-resize is off, so the wide description column makes the table scroll sideways inside
	// its scroll pane.
	this.internModel = new XppInternalSetTableModel();
	this.internsetsTable = new JTable(internModel);
	this.internsetsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	// Column 0 is set to 100 pixels, column 2 to 50 and column 3 to 750, while column 1 keeps its
	// default width. Elsewhere, column 1 is read as the set name and column 2 as the Boolean use
	// flag.
	int vColIndex = 0;
	TableColumn col = internsetsTable.getColumnModel().getColumn(vColIndex);
	int width = 100;
	col.setPreferredWidth(width);

	vColIndex = 2;
	col = internsetsTable.getColumnModel().getColumn(vColIndex);
	width = 50;
	col.setPreferredWidth(width);

	vColIndex = 3;
	col = internsetsTable.getColumnModel().getColumn(vColIndex);
	width = 750;
	col.setPreferredWidth(width);

	JScrollPane jsp = new JScrollPane(internsetsTable);

	Box bothbox = Box.createHorizontalBox();
	bothbox.add(comlinebox);
	bothbox.add(cominputbox);
	controlBox.add(bothbox);
	Box cntrl = Box.createHorizontalBox();
	cntrl.add(Box.createHorizontalGlue());
	cntrl.add(refreshButton);
	cntrl.add(goButton);
	cntrl.add(pauseButton);
	cntrl.add(cancelButton);
	cntrl.add(Box.createHorizontalGlue());
	cntrl.add(helpButton);
	// Cancel sets the panel flag and tells the agent to stop. The buttons change only when the
	// agent answers with a cancel event.
	cancelButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				shouldstop = true;
				((XppBettyTransferAgent)transferAgent).setShouldStop(true);
			}
		}
	);
	// Pause is a toggle. The first press sets shouldpause and relabels the button Resume. The
	// second press clears it, restores the label, and disables Go and Refresh. The agent receives
	// the new value after either branch.
	pauseButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Pausing does nothing unless a run is in progress.
				if(! isRunning()) return;
				if(shouldpause == true){
					pauseButton.setText("Pause");
					shouldpause = false;
					goButton.setEnabled(false);
					refreshButton.setEnabled(false);
				}
				else{
					pauseButton.setText("Resume");
					shouldpause = true;
				}
				((XppBettyTransferAgent)transferAgent).setShouldPause(shouldpause);
			}
		}
	);
	controlBox.add(cntrl);
	mainBox.add(jsp);
	controlBox.add(progressBar);
	controlBox.add(Box.createVerticalGlue());
	mainBox.add(controlBox);

	add(mainBox);

	// The button state is re-evaluated even if the chooser was cancelled. Refresh follows whether
	// the ode path is empty, and Go and Pause are disabled when it is.
	xpppathButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					// A null selection returns before the button update below.
					if(fid == null) return;
					setXppPath(fid.getAbsolutePath());
				}
				if(! isrunning){
					if(xppOdeText.getText() == null || xppOdeText.getText().length() == 0){
						refreshButton.setEnabled(false);
						goButton.setEnabled(false);
						pauseButton.setEnabled(false);
					}
					else{
						refreshButton.setEnabled(true);
					}
				}
			}
		}
        );	
	
	// The .ode filter is both added and preselected. setOdeFile then updates the run buttons from
	// the chosen path.
	odeFileButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				OdeFileFilter filt = new OdeFileFilter();
				chooser.addChoosableFileFilter(filt);
				chooser.setFileFilter(filt);
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					if(fid == null) return;
					setOdeFile(fid.getAbsolutePath());
				}
			}
		}
        );
	
	setFileButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				SetFileFilter filt = new SetFileFilter();
				chooser.addChoosableFileFilter(filt);
				chooser.setFileFilter(filt);
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					if(fid == null) return;
					setXppSetFile(fid.getAbsolutePath());
				}
			}
		}
        );	

	// The include chooser has no filter, so any file can be chosen.
	includeFileButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					if(fid == null) return;
					setXppIncludeFile(fid.getAbsolutePath());
				}
			}
		}
        );	
	
	parFileButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				ParFileFilter filt = new ParFileFilter();
				chooser.addChoosableFileFilter(filt);
				chooser.setFileFilter(filt);
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					if(fid == null) return;
					setXppParFile(fid.getAbsolutePath());
				}
			}
		}
        );	
	
	icFileButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				ICFileFilter filt = new ICFileFilter();
				chooser.addChoosableFileFilter(filt);
				chooser.setFileFilter(filt);
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					if(fid == null) return;
					setXppICFile(fid.getAbsolutePath());
				}
			}
		}
        );	
	
	outFileButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser();
				OutputFileFilter filt = new OutputFileFilter();
				chooser.addChoosableFileFilter(filt);
				chooser.setFileFilter(filt);
				int option = chooser.showOpenDialog(null);
				File fid = null;
				if(option == JFileChooser.APPROVE_OPTION){
					fid = chooser.getSelectedFile();
					if(fid == null) return;
					setXppOutFile(fid.getAbsolutePath());
				}
			}
		}
        );	

	// Refresh runs the agent's refresh on the event thread and then enables Go.
	refreshButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				refresh();
			}
		}
	);
	// Go hands off to doBatch, which runs the batch on its own thread.
	goButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				doBatch();
			}
		}
	);

	}

	/**
	 * Listeners are registered on the agent, not on the panel, so they receive the same events the
	 * panel does.
	 */
	public void addProgressListener(XppBettyProgressListener l){
		((XppBettyTransferAgent)transferAgent).addProgressListener(l);
	}

	public void removeProgressListener(XppBettyProgressListener l){
		((XppBettyTransferAgent)transferAgent).removeProgressListener(l);
	}

	/**
	 * The running state is taken from the agent, not from the panel's isrunning field.
	 */
	public boolean isRunning(){
		return ((XppBettyTransferAgent)transferAgent).isRunning();
	}

	/**
	 * Handles every progress event from the agent. The event type selects how the buttons and the
	 * progress bar change.
	 */
	public void actionPerformed(XppBettyProgressEvent ev){
/*
Event types: 0 start, 1 pause, 2 cancel, 3 queued, 4 progress update, 5 done.
*/
	switch(ev.getEventType()){
		case 0 :{
/*
Turn off refresh/go controls while computations are in progress.
*/
			refreshButton.setEnabled(false);
			goButton.setEnabled(false);
			pauseButton.setEnabled(true);
			cancelButton.setEnabled(true);

			// At the start of a run, every row's complete flag is cleared, with each row
			// identified by its set name in column 1.
			for(int j=0;j<internModel.getRowCount();j++){
				String setname = (String)internModel.getValueAt(j,1);
				internModel.setComplete(setname,new Boolean(false));
			}

			long TIME_SPENT_COPYING = ev.getTimeSpent();
			ev.getJobsCompleted();
			int Jobs2Do = ev.getTotalJobs();
			formatTime(TIME_SPENT_COPYING);
			progressBar.setMinimum(0);
			// The bar's maximum becomes the event's total job count. The bar stays indeterminate
			// until the first progress update.
			progressBar.setMaximum(Jobs2Do);
			progressBar.setStringPainted(true);
			progressBar.setIndeterminate(true);
			progressBar.setValue(0);
			progressBar.setString("Starting. Estimating time remaining...");
			break;
		}
		case 1 :{
			 // For example, a pause after 3 of 10 jobs and 75000 ms shows "Paused at 3/10 jobs in
			 // 1m:15s."
			 long TIME_SPENT_COPYING = ev.getTimeSpent();
			 int completed = ev.getJobsCompleted();
			 int Jobs2Do = ev.getTotalJobs();
			 String TIME = formatTime(TIME_SPENT_COPYING);
			 Thread th = new Thread(
				 new Runnable(){
					public void run(){
						progressBar.setString("Paused at " + completed + "/"+Jobs2Do+" jobs in "+ TIME + ".");
					}
				}
			 );
			th.start();
			 break;
		}
		// Cancel clears the pause state and restores the Pause label. Go and Refresh stay as they
		// are until a done event re-enables them.
		case 2 : 
			progressBar.setString("Canceling... Please wait.");
			progressBar.setIndeterminate(true);
			shouldpause = false;
			pauseButton.setText("Pause");
			pauseButton.setEnabled(false);
			cancelButton.setEnabled(false);
			break;
		// A queued event enables Go so the prepared requests can be started.
		case 3 : 
			goButton.setEnabled(true);
			break;
		case 4 :{
			long TIME_SPENT_COPYING = ev.getTimeSpent();
			ev.getJobsCompleted();
			ev.getTotalJobs();
			formatTime(TIME_SPENT_COPYING);
			// The bar's own value counts progress events. Each update advances it by one,
			// independent of the event's jobs-completed count.
			int prog = progressBar.getValue();
			// The ETA is computed from the bar's value before this update. For example, with
			// maximum 10, value 3 and 40000 ms spent: rate = 40000/4 = 10000, remaining = 10-3+1 =
			// 8, ETA = 80000 ms, shown as "1m:20s remaining...".
			long AverageRate = TIME_SPENT_COPYING/(prog+1);
			int Mx = progressBar.getMaximum();
			int NumRemaining = Mx - prog + 1;
			long ETA = NumRemaining*AverageRate;
			int seconds = (int)((ETA / 1000) % 60);
			int minutes = (int)((ETA /1000) / 60);
			int hours   = minutes / 60;
			minutes = minutes%60;
			String fmtETA = formatTime(ETA) + " remaining...";
			Thread th = new Thread(
				new Runnable(){
					public void run(){
						progressBar.setIndeterminate(false);
						progressBar.setValue(prog+1); 
						progressBar.setString(fmtETA);
					}
				}
			);
			th.start();
                        break;
		}
		// A done event fills the bar and shows, for example, "Completed 10/10 jobs in 2m:5s!" for
		// 125000 ms. It then disables Pause and Cancel and enables Go and Refresh.
		case 5 :{
			long TIME_SPENT_COPYING = ev.getTimeSpent();
			int completed = ev.getJobsCompleted();
			int Jobs2Do = ev.getTotalJobs();
			String TIME = formatTime(TIME_SPENT_COPYING);
			Thread th = new Thread(
				new Runnable(){
					public void run(){
						progressBar.setIndeterminate(false);
						progressBar.setValue(progressBar.getMaximum());
						progressBar.setString("Completed "+completed+"/"+Jobs2Do+" jobs in "+TIME+"!");
						pauseButton.setEnabled(false);
						cancelButton.setEnabled(false);
						goButton.setEnabled(true);
						refreshButton.setEnabled(true);
					}
				}
			);
			th.start();
                        break;
		}
		// Any type outside 0 to 5 throws, naming the type and the event source.
		default: 
			throw new RuntimeException("Unexpected event type "+ev.getEventType() + " from " + ev.getSource());
	}
  }


	/**
	 * Runs each time the repository selection changes, and once from the constructor.
	 */
	public class XppBettyRepositoryChangeListener implements ActionListener{
		public void actionPerformed(ActionEvent ev){
			// The nickname field is fetched again from the group, repositoryUpdated reconnects,
			// and an OK listener that loads the named storage is attached on every run.
			nicknameText = (IconifiedDomainNameTextField) storageGroup.getNicknameSelector();
			repositoryUpdated();
			nicknameText.getUserSelector().addOkListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String name = nicknameText.getText();
					if(Connection.storageExists(name)){
						XppBettyStorage stor = (XppBettyStorage)Connection.getStorage(name);
						copyStorage(stor);
					}
					else{
						throw new RuntimeException("Storage " + name + " does not exist on:"+Connection);
					}
				}
			}
                	);

		}
	}



	/**
	 * Saves this panel into the repository under its nickname. Editing is locked for the whole
	 * transfer and unlocked again when it ends, by a return, a cancel or an exception.
	 */
	public void executeTransfer(){
		setEditable(false);
		try{
		String repos = repositoryView.getText();
		String setName = this.getNickname();
		// A new nickname creates its storage first, and a failed create throws.
		if(! Connection.storageExists(setName)){
                        boolean success = Connection.createStorage(XppBettyStorage.class,setName);
                        if(! success){
                        	throw new RuntimeException("Failed to create storage of "+XppBettyStorage.class+" named " + setName + ".");
                        }
		}
		else{
			// An existing nickname asks before overwriting, with Cancel as the default button.
			Object[] options = {"Ok","Cancel"};
			int n = JOptionPane.showOptionDialog(
    				this,
    				"Overwrite the existing definition "+setName+" in repository "+repos+"?",
    				"Previously defined storage",
    				JOptionPane.YES_NO_CANCEL_OPTION,
    				JOptionPane.QUESTION_MESSAGE,
    				null,     //do not use a custom Icon
    				options,  //the titles of buttons
    				options[1]); //default button title
			// A negative answer means the dialog was closed. It is treated like Cancel and nothing
			// is uploaded.
			if(n < 0){
				setEditable(true);
				return;
			}
			// The answer index maps into options, so 0 is "Ok" and 1 is "Cancel".
			String ans = (String)options[n];
			if(ans.equalsIgnoreCase("Cancel")){
				setEditable(true);
				return;
			}
		}
		// If the lookup returns null, a create is tried once more. Any exception from that create
		// is wrapped with the storage and repository names.
		backingStorage = (XppBettyStorage)Connection.getStorage(setName);
		if(backingStorage == null){
			try{
				boolean success = Connection.createStorage(XppBettyStorage.class,setName);
				if(success){
					backingStorage = (XppBettyStorage)Connection.getStorage(setName);
				}
			}
			catch(Exception err){
				throw new RuntimeException("Unable to retrieve storage "+setName+" from repository "+repos+".",err);
			}
		}
		if(backingStorage == null) throw new RuntimeException("Retrieved storage is null.");
		// The repository-side storage receives this panel through transferStorage.
		backingStorage.transferStorage(this);
		}
		finally{
			// The finally block restores editing on every exit, including the two early returns
			// and any exception.
			setEditable(true);
		}
	}

	/**
	 * Only the identity fields, comment, upload and repository controls are locked. The xppaut
	 * fields and run buttons are left as they are.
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
		repositoryView.setText(repos);
		repositoryUpdated();
	}

	public void repositoryUpdated(){
		String repos = getRepository();
		// The Connection is reopened for the repository named on the selector button.
		this.Connection = (XppBettyConnectivity)connectionHandler.getConnection(repos);
		// The repository name is saved as "lastrepository" and written out on every change.
		Prefs.setConfigValue("default","lastrepository",repositoryView.getText());
		Prefs.saveConfig();
		// Listeners are notified in the order they were added.
		for(int j=0;j<reposListeners.size();j++){
			RepositoryListener l = (RepositoryListener)reposListeners.get(j);
			l.setRepository(repos);
		}

	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		for(int j=0;j<reposListeners.size();j++){
			RepositoryListener l = (RepositoryListener)reposListeners.get(j);
			l.repositoryChanged(ev);
		}
	}

	/**
	 * Transfer and copy calls go straight to the agent built in the constructor.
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

	/**
	 * These before and after hooks do nothing here.
	 */
	public void beforeTransferStorage(){}
	public void afterTransferStorage(){}
        public void beforeCopyStorage(){}
        public void afterCopyStorage(){}

	public Class getDOMStorageClass(){
		return XppBettyDOM.class;
	}

	/**
	 * The constructor instantiates this class, so overriding it changes which agent the panel
	 * creates.
	 */
	public Class getStorageTransferAgentClass(){
		return XppBettyTransferAgent.class;
	}

       public void removeRepositoryListener(RepositoryListener listen){
            reposListeners.remove(listen);
       }

        public void addRepositoryListener(RepositoryListener listen){
		reposListeners.add(listen);
        }

	public Class getDefaultGraphicalEditorClass(){
		return XppBettyFrame.class;
	}
	public void setNickname(String s){
		nicknameText.setText(s);
	}
	public String getNickname(){
		return nicknameText.getText();
	}
	/**
	 * This setEnabled takes a String, so it overloads and does not replace
	 * Component.setEnabled(boolean); it only sets the enabled radio. "0" or "1" must match
	 * exactly, while "true" and "false" are case-insensitive, and null or any other value throws.
	 */
	public void setEnabled(String n){
		boolean isenabled = false;
		if(n == null) throw new IllegalArgumentException("Enabled value can not be null.");
		if(n.equals("0") || n.equalsIgnoreCase("false")){ isenabled = false;}
		else if(n.equals("1") || n.equalsIgnoreCase("true")){ isenabled = true;}
		else{ throw new IllegalArgumentException("Unrecognized enabled value:"+n+":");}
		enabledRadio.setSelected(isenabled);
	}
	/**
	 * Returns "1" or "0", a form that setEnabled accepts back.
	 */
	public String getEnabled(){
		String out = null;
		if(enabledRadio.isSelected()){
			out = "1";
		}
		else{
			out = "0";
		}
		return out;
	}
	/**
	 * The caret is moved to 0 so a long comment opens at its top.
	 */
	public void setComment(String s){
		commentTextArea.setText(s);
		commentTextArea.setCaretPosition(0);
	}
	public String getComment(){
		return commentTextArea.getText();
	}
	public void setCreatedBy(String s){
		createdByText.setText(s);
		createdByText.setCaretPosition(0);
	}
	public String getCreatedBy(){
		return createdByText.getText();
	}
	public void setCreatedOn(String s){
		createdOnText.setText(s);
	}
	public String getCreatedOn(){
		return createdOnText.getText();
	}

	public String hasXppRSet(String nam){
		return internModel.hasXppRSet(nam);
	}

	public String hasXppUSet(String nam){
		return internModel.hasXppUSet(nam);
	}

	/**
	 * The value is returned as a decimal string. setThreadPoolSize parses it with the Integer
	 * constructor, so "4" works, while "4.0" or null throws NumberFormatException.
	 */
	public String getThreadPoolSize(){
		Integer value = (Integer)bettyThreadPoolSize.getValue();
		return value.toString();
	}

	public void setThreadPoolSize(String name){
		Integer val = new Integer(name);
		bettyThreadPoolSize.setValue(val);
	}

	/**
	 * The getter trims, but setOdeFile stores the text as given.
	 */
	public String getOdeFile(){
		return xppOdeText.getText().trim();
	}

	/**
	 * An empty path disables Refresh, Go and Pause, and a non-empty path enables only Refresh.
	 * Both changes are skipped while isrunning is true.
	 */
	public void setOdeFile(String name){
		xppOdeText.setText(name);
		if(! isrunning){
			if(xppOdeText.getText() == null || xppOdeText.getText().length() == 0){
				refreshButton.setEnabled(false);
				goButton.setEnabled(false);
				pauseButton.setEnabled(false);
			}
			else{
				refreshButton.setEnabled(true);
			}
		}
	}

	public String getXppPath(){
		return xpppathText.getText().trim();
	}

	public void setXppPath(String name){
		xpppathText.setText(name);
	}

	/**
	 * Returns "true" or "false". setXppNewseed also accepts "1".
	 */
	public String getXppNewseed(){
		String out = "false";
		if(newseedRadio.isSelected()){
			out = "true";
		}
		return out;
	}

	/**
	 * "1" or "true" selects the radio and any other value clears it, so loading "false" drops an
	 * earlier true. Null leaves it as it is. setXppInternset works the same way.
	 */
	public void setXppNewseed(String name){
		if(name == null) return;
		newseedRadio.setSelected(name.equalsIgnoreCase("1") || name.equalsIgnoreCase("true"));
	}

	public String getXppSetFile(){
		return setFileText.getText().trim();
	}

	/**
	 * These path setters trim before storing, so a null argument throws NullPointerException.
	 */
	public void setXppSetFile(String name){
		setFileText.setText(name.trim());
	}

	public String getXppICFile(){
		return icFileText.getText().trim();
	}

	public void setXppICFile(String name){
		icFileText.setText(name.trim());
	}

	public String getXppParFile(){
		return parFileText.getText().trim();
	}

	public void setXppParFile(String name){
		parFileText.setText(name.trim());
	}

	public String getXppOutFile(){
		return outFileText.getText().trim();
	}

	public void setXppOutFile(String name){
		outFileText.setText(name.trim());
	}

	public String getXppInternset(){
		String out = "false";
		if(internsetRadio.isSelected()){
			out = "true";
		}
		return out;
	}

	public void setXppInternset(String name){
		if(name == null) return;
		internsetRadio.setSelected(name.equalsIgnoreCase("1") || name.equalsIgnoreCase("true"));
	}

	/**
	 * Marks the row's use flag true. addXppRSet and removeXppUSet both set it false, so a set is
	 * in the use group or the other group, never both.
	 */
	public void addXppUSet(String name){
		internModel.setUse(name,new Boolean(true));
	}
	public void removeXppUSet(String name){
		internModel.setUse(name,new Boolean(false));
	}
	/**
	 * Collects names whose column-2 flag is true, and getXppRSets collects the false ones. For
	 * example, rows a=true and b=false give USets [a] and RSets [b].
	 */
	public Vector getXppUSets(){
		Vector out = new Vector();
		for(int j=0;j<internModel.getRowCount();j++){
			String name = (String)internModel.getValueAt(j,1);
			Boolean use = (Boolean)internModel.getValueAt(j,2);
			if(use == true){
				out.add(name);
			}
		}
		return out;
	}

	public void addXppRSet(String name){
		internModel.setUse(name,new Boolean(false));
	}
	public void removeXppRSet(String name){
		internModel.setUse(name,new Boolean(true));
	}
	public Vector getXppRSets(){
		Vector out = new Vector();
		for(int j=0;j<internModel.getRowCount();j++){
			String name = (String)internModel.getValueAt(j,1);
			Boolean use = (Boolean)internModel.getValueAt(j,2);
			if(use == false){
				out.add(name);
			}
		}
		return out;
	}

	/**
	 * Returns "true" or "false" as a string, matching the other boolean-valued getters.
	 */
	public String hasXppInternalSet(String name){
		boolean is = internModel.hasElement(name);
		String out = "false";
		if(is){
			out = "true";
		}
		return out;
	}

	public String getSetDoes(String setname){
		String out = internModel.getSetDoes(setname);
		return out;
	}

	public void setSetDoes(String setname,String val){
		internModel.setSetDoes(setname,val);
	}

	public String getIsUsed(String setname){
		boolean b = internModel.isUse(setname);
		String out = "false";
		if(b){
			out = "true";
		}
		return out;
	}
	/**
	 * "true" or "1" in any case gives true, and any other string gives false. A null value throws
	 * NullPointerException.
	 */
	public void setIsUsed(String setname,String val){
		Boolean t = new Boolean(false);
		if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1")){
			t = new Boolean(true);
		}
		internModel.setUse(setname,t);
	}
	public String getIsComplete(String setname){
		boolean b = internModel.isComplete(setname);
		String out = "false";
		if(b){
			out = "true";
		}
		return out;
	}
	/**
	 * Parses the value the same way as setIsUsed.
	 */
	public void setIsComplete(String setname,String val){
		Boolean t = new Boolean(false);
		if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1")){
			t = new Boolean(true);
		}
		internModel.setComplete(setname,t);
	}

	public Vector getInternalSets(){
		return internModel.getInternalSets();
	}
	/**
	 * A new set starts unused and gets an empty string for its third field.
	 */
	public void addInternalSet(String setname){
		internModel.addInternSet(setname,new Boolean(false),"");
	}
	public void removeInternalSet(String setname){
		internModel.removeSet(setname);
	}
	public void clearInternalSets(){
		internModel.clearAllSets();
	}
	public void clearXppRSets(){

	}
	public void clearXppUSets(){

	}

	public XppInternalSetTableModel getInternalSetModel(){
		return internModel;
	}

	public String getXppIncludeFile(){
		return includeFileText.getText().trim();
	}

	public void setXppIncludeFile(String name){
		includeFileText.setText(name.trim());
	}

	/**
	 * The cygpath conversion is done entirely by the agent.
	 */
	public String cygpath(String path){
		return ((XppBettyTransferAgent)transferAgent).cygpath(path);
	}	

	/**
	 * The agent's refresh runs on the caller's thread, so a click blocks the event thread until it
	 * returns.
	 */
	public void refresh(){
		((XppBettyTransferAgent)transferAgent).refresh();
		goButton.setEnabled(true);
	}

	/**
	 * Returns at once. The batch runs on a new thread, and its progress arrives through
	 * actionPerformed(XppBettyProgressEvent).
	 */
	public void doBatch(){
		Thread th = new Thread(
			new Runnable(){
				public void run(){
					((XppBettyTransferAgent)transferAgent).doBatch();
				}
			}
		);
		th.start();
	}

	/**
	 * Whole seconds are split into hours, minutes and seconds, and at most two units are shown.
	 * For example, 3725000 ms gives "1h:2m" with the seconds dropped, 45000 ms gives "45s", and
	 * anything under 1000 ms gives "0s".
	 */
	protected String formatTime(long ETA){                               
		int seconds = (int)((ETA / 1000) % 60);
		int minutes = (int)((ETA /1000) / 60);
		int hours   = minutes / 60;
		minutes = minutes%60;
		String fmtETA = "";
		if(hours > 0){
			fmtETA += hours  + "h:";
			fmtETA += minutes + "m";
		}
		else if(minutes > 0){
			fmtETA += minutes +"m:";
			fmtETA += seconds + "s";
		}
		else{
			fmtETA += seconds + "s";
		}
		return fmtETA;
	}

	/**
	 * Builds the xppaut argument list for a single internal set: the first six slots are the
	 * executable path followed by "-internset 0 -silent -uset setname", and the tokens of argsv
	 * follow in order. Any "-uset" or "-rset" in argsv is dropped together with the token after
	 * it, and the array is cut to the tokens kept. Example: with argsv = {"-uset","a","x.ode"},
	 * the array has 7 slots and slot 6 holds "x.ode".
	 */
	public String [] prepXPPCMDS(String setname, String [] argsv){
		/*
		Builds an xppaut command line that runs only setname silently, skipping any -uset/-rset pairs in argsv.
		*/
		String [] cmds = new String [argsv.length+6];
		cmds[0] = this.getXppPath();
		cmds[1] = "-internset";
		cmds[2] = "0";
		cmds[3] = "-silent";
		cmds[4] = "-uset";
		cmds[5] = setname;
		int n = 6;
		// A trailing "-uset" or "-rset" with no following token just ends the loop, because the
		// extra k++ moves past the end.
		for(int k=0; k<argsv.length; k++){
			if(argsv[k].equalsIgnoreCase("-uset")){
				k++;
				continue;
			}
			if(argsv[k].equalsIgnoreCase("-rset")){
				k++;
				continue;
			}
			// The destination index is a running count, so skipped pairs leave no null slots.
			cmds[n++] = argsv[k];
		}
		// The array is cut to n so that no unused slots are passed on as null arguments.
		return java.util.Arrays.copyOf(cmds, n);
	}

	/**
	 * Drains one process stream on its own thread, line by line until end of stream, so the child
	 * process is not blocked on a full pipe.
	 */
	public class MyStreamGobbler extends Thread{
		private InputStream is;
		private String type;
		private String lastval;
		private boolean isQuiet;

		public MyStreamGobbler(InputStream is, String type){
			this.is = is;
			this.type = type;
			lastval = null;
			isQuiet = false;
		}

		public void setQuiet(boolean t){
			isQuiet = t;
		}
		public boolean isQuiet(){
			return isQuiet;
		}

		public String getLastVal(){
			return lastval;
		}

		public void run(){
			InputStreamReader isr = null;
			BufferedReader br = null;
			try{
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line = null;
				while((line = br.readLine()) != null){
					if(! isQuiet()){
						// Each line is echoed with the stream type unless the gobbler is quiet.
						System.out.println("Betty (" + type + ")--->" + line);
					}
					// lastval is updated even in quiet mode, so getLastVal gives the final line
					// once the stream ends.
					lastval = line;
				}
			}
			catch(Exception err){
				// A read failure is rethrown on the gobbler's own thread, not on the thread that
				// started the process.
				throw new RuntimeException("Problem processing " + type + " stream.",err);
			}
			finally{
				// The reader and then the underlying stream reader are closed, and errors from
				// either close are ignored.
				try{
					br.close();
				}
				catch(Exception err){}
				try{
					isr.close();
				}
				catch(Exception err){}
			}
		}
	}	

	public void runXPPCMDS(String [] cmds){
		try{
			Runtime rt = Runtime.getRuntime();			
	
			// exec with an array passes each slot as one argument, with no shell parsing, so paths
			// containing spaces stay whole.
			Process proc = rt.exec(cmds);
			// any output?
        		MyStreamGobbler outputGobbler = new MyStreamGobbler(proc.getInputStream(), "OUTPUT");
   
        		// any error message?
        		MyStreamGobbler errorGobbler = new MyStreamGobbler(proc.getErrorStream(), "ERROR");
			// Error output and normal output are both drained at the same time before waiting, so
			// neither pipe can fill up and stall the process.
			errorGobbler.start();            
        		outputGobbler.start();
			// The call blocks until xppaut exits. The gobbler threads are not joined, so their
			// last lines may print after this method returns.
			proc.waitFor();
		}
		catch(Exception err){
			throw new RuntimeException("Unable to execute XPPAUT.",err);
		}
	}

	public static boolean isWindows(){
	 
		// An os.name that starts with "win", in any case, counts as Windows.
		String OS = System.getProperty("os.name");
		OS = OS.toLowerCase();
		return (OS.startsWith("win"));
	 
	}

	/**
	 * These filters accept directories so the user can browse folders. The extension test is
	 * case-sensitive, so "model.ODE" is hidden by the .ode filter.
	 */
	public class OdeFileFilter extends javax.swing.filechooser.FileFilter{
		public boolean accept(File f){
			if(f.isDirectory()) return true;
			if(f.getName().endsWith(".ode")) return true;
			return false;
		}
		public String getDescription(){
			return "Xppaut (*.ode)";
		}		
	}

        public class ParFileFilter extends javax.swing.filechooser.FileFilter{
                public boolean accept(File f){
                        if(f.isDirectory()) return true;
                        if(f.getName().endsWith(".par")) return true;
                        return false;
                }
                public String getDescription(){
                        return "Xppaut parameter (*.par)";
		}
        }

	public class ICFileFilter extends javax.swing.filechooser.FileFilter{
                public boolean accept(File f){
                        if(f.isDirectory()) return true;
                        if(f.getName().endsWith(".ic")) return true;
                        return false;
                }
                public String getDescription(){
                        return "Xppaut init. cond. (*.ic)";
                }
        }

	public class OutputFileFilter extends javax.swing.filechooser.FileFilter{
                public boolean accept(File f){
                        if(f.isDirectory()) return true;
                        if(f.getName().endsWith(".out")) return true;
                        return false;
                }
                public String getDescription(){
                        return "Xppaut output (*.out)";
                }
        }

        public class SetFileFilter extends javax.swing.filechooser.FileFilter{
                public boolean accept(File f){
                        if(f.isDirectory()) return true;
                        if(f.getName().endsWith(".set")) return true;
                        return false;
                }
                public String getDescription(){
                        return "Xppaut setfile (*.set)";
               }
       }
	/**
	 * Returns the selected string, "none" or "cygwin".
	 */
	public String getXppVM(){
		return (String)vmChooser.getSelectedItem();
	}

	public void setXppVM(String vm){
		vmChooser.setSelectedItem(vm);
	}

}
