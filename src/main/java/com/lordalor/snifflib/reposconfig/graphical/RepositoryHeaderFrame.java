/*
 * Collects the header details of a repository storage (a dotted nickname, a comment, the creator,
 * the creation date and an enabled flag) and pushes them into a named storage found through a
 * DefaultMultiConfigNameSelectorGroup. The Ok button checks the nickname, may offer to replace its
 * domain prefix with the user's own, and then calls executeTransfer, which asks before
 * overwriting. upload calls executeTransferNoCheck, which overwrites without asking. Both paths
 * lock the inputs while they run, find or create the backing storage by nickname, copy the header
 * fields onto this frame's storage, and pass that storage to the backing storage's
 * transferStorage. Ok and Cancel clicks are relayed to listeners registered by callers.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.guitools.components.DefaultDateEditor;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.guitools.components.TemplateTextArea;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.ReposPrefs;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RepositoryHeaderFrame extends JFrame {

	/**
	 * Its class decides what type of storage is created, and it is handed to the backing storage's
	 * transferStorage once the header fields are copied onto it.
	 */
	private RepositoryStorage storage;
	/**
	 * Supplies the repository button and the nickname field, and answers existence checks,
	 * creation and lookup, all keyed by nickname.
	 */
	private DefaultMultiConfigNameSelectorGroup storageGroup;
	private JButton reposView;
	private IconifiedDomainNameTextField nicknameText;
	private TemplateTextArea commentText;
	private ReposPrefs Prefs;
	private ReposConfig config;
	private JButton okButton;
	private JButton cancelButton;
	private JRadioButton enabledRadio;
	private JTextField createdBy;
	private DefaultDateEditor createdOnText;
	private JTextField createdByText;
	/**
	 * The Ok and Cancel lists are walked in registration order, and each listener gets the
	 * original button event.
	 */
	private Vector cancelListeners;
	private Vector okListeners;
	private Vector reposListeners;

	public RepositoryHeaderFrame(RepositoryStorage target, ReposConfig conf, ReposPrefs prefs){
		super("Storage Details");

		storage = target;
		config = conf;
		reposListeners = new Vector();
		cancelListeners = new Vector();
		okListeners = new Vector();
		Prefs = prefs;
		// The group is built with a single entry, the class name of the given config.
		storageGroup = new DefaultMultiConfigNameSelectorGroup(new String[]{config.getClass().getName()});
		
		// Both casts need the group to return these concrete component types; any other type fails
		// here with a ClassCastException.
		reposView = (JButton) storageGroup.getRepositorySelector();
		nicknameText = (IconifiedDomainNameTextField) storageGroup.getNicknameSelector();
		String domain = Prefs.getConfigValue("domainname");
		if (domain != null){
			domain = domain.trim();
		}
		// A null or whitespace-only "domainname" falls back to "com.yourdomain", so the field
		// starts as "com.yourdomain.Untitled"; " org.example " gives "org.example.Untitled".
		if (domain == null || domain.isEmpty()){
			domain = "com.yourdomain";
		}
		nicknameText.setText(domain+".Untitled");

		String commentconfig = Prefs.getCommentTemplateLocationName();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.format(new Date());
		
		createdOnText = new DefaultDateEditor();
		createdByText = new JTextField(Prefs.getConfigValue("createdby"));
		createdByText.setCaretPosition(0);

		createdOnText.setToolTipText("Date of creation or last revision.");
		createdByText.setToolTipText("Name/identity of the creator of this storage.");

		// The template file and the viewer command are both read from the "default" section, under
		// key names that the preferences supply.
		commentText = new TemplateTextArea(new File(Prefs.getConfigValue("default",commentconfig)));
		commentconfig = Prefs.getCommentTemplateViewerName();
		commentText.setAlternateViewCommand(Prefs.getConfigValue("default",commentconfig));
		commentText.setText("Describe this particular storage.");

		commentText.setRows(10);
		commentText.setColumns(72);
		commentText.setToolTipText("A detailed (possibly formatted) description including guidance to future developers.");

		JScrollPane jspc = new JScrollPane(commentText);

		okButton = new JButton("Ok");
		okButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					try{
						String expname = getNickname();
						// Splits on the last dot: "com.acme.Logger" gives domain "com.acme" and
						// name "Logger". "Logger" or ".Logger" (dot at index 0) leave the domain
						// empty and use the whole text as the name, and "com.acme." gives an empty
						// name, which is refused.
						int split = expname.lastIndexOf('.');
						String domain = "";
						String name = "";
						// Unlike the constructor, this reads the user's domain through the
						// two-argument "default" lookup.
						String usersdomain = Prefs.getConfigValue("default","domainname");
						if (split > 0){
							domain = expname.substring(0,split);
							name = expname.substring(split+1,expname.length());
						}
						else{
							name = expname;
						}
						name = name.trim();
						if(name.equals("")){
							JOptionPane.showMessageDialog(null,"Cowardly refusing to upload with an empty storage name...");
							return;
						}
						if (! domain.equals(usersdomain)){
							int s = JOptionPane.showConfirmDialog(null,
								"If you are not the original author, you may wish to switch the current domain name "+domain+" to \n"+
								"your domain name "+usersdomain+".  Would you like to do this?\n (If you'll be using this domain often, you may want to set it in your preferences.)",
								"Potential WWW name-space clash!",
							JOptionPane.YES_NO_CANCEL_OPTION);
							// Yes rewrites the nickname to the user's domain before transferring,
							// and No transfers as typed. Cancel, or closing the dialog, transfers
							// nothing, yet the Ok listeners below are still notified.
							if (s == JOptionPane.YES_OPTION){
								setNickname(usersdomain+"."+name);
								executeTransfer();
							}
							if (s == JOptionPane.NO_OPTION){
								executeTransfer();
							}
						}
						else{
							executeTransfer();
						}
					}
					catch (Exception err){
						// Any failure, including one thrown by executeTransfer, is rethrown
						// wrapped, so the Ok listeners are skipped.
						throw new RuntimeException("Problem uploading storage.",err);
					}
					for(int j=0;j<okListeners.size();j++){
						ActionListener l = (ActionListener) okListeners.get(j);
						l.actionPerformed(ev);
					}
				}
			}
			);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					for(int j=0;j<cancelListeners.size();j++){
						ActionListener l = (ActionListener) cancelListeners.get(j);
						l.actionPerformed(ev);
					}
				}
			}
			);

		enabledRadio = new JRadioButton("Enabled");
		enabledRadio.setSelected(true);
		enabledRadio.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Only un-selecting asks for confirmation. Any answer but Yes, including
					// closing the dialog, selects the button again.
					if (! enabledRadio.isSelected()){
						int t = JOptionPane.showConfirmDialog(null,
							"Note, disabling a storage deprecates it and schedules it for deletion.  Disable this storage?","Deprecate storage?",
							JOptionPane.YES_NO_CANCEL_OPTION
							);
							
						if (t != JOptionPane.YES_OPTION){
							enabledRadio.setEnabled(false);
							enabledRadio.setSelected(true);
							enabledRadio.setEnabled(true);
						}
					}
				}
			}
			);

		setSize(new Dimension(500,500));
		setLayout(new GridLayout(1,1));

		createdByText.setPreferredSize(new Dimension(200, 30));
		createdOnText.setPreferredSize(new Dimension(250, 30));
		nicknameText.setPreferredSize(new Dimension(200, 45));
		
		createdByText.setMaximumSize(new Dimension(200, 30));
		createdOnText.setMaximumSize(new Dimension(200, 30));
		nicknameText.setMaximumSize(new Dimension(250, 45));

      setVisible(false);

		//Here the gui stuff is set up.
		Box hbox = Box.createHorizontalBox();
		hbox.add(reposView);
		hbox.add(nicknameText);
		hbox.add(enabledRadio);

		Box vbox = Box.createVerticalBox();
		Box cntrlBox = Box.createHorizontalBox();
		cntrlBox.add(Box.createHorizontalGlue());
		cntrlBox.add(okButton);
		cntrlBox.add(cancelButton);
		cntrlBox.add(Box.createHorizontalGlue());
		vbox.add(hbox);

		hbox = Box.createHorizontalBox();
		hbox.add(new JLabel("Created By:"));
		hbox.add(createdByText);
		hbox.add(new JLabel("Created On:"));
		hbox.add(createdOnText);
		vbox.add(hbox);
		vbox.add(jspc);
		vbox.add(cntrlBox);

		add(vbox);

		// The icon is looked up relative to this class first, then relative to ReposConfigFrame.
		// If it is missing from both, construction fails.
		String resource = "images/gears_repos_logo.png";
		URL url = getClass().getResource(resource);
		if (url == null) {
			url = ReposConfigFrame.class.getResource(resource);
		}
		if (url == null) {
			throw new RuntimeException("Unable to load icon resource '"+resource+"'.");
		}
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		setIconImage(im);

	}

	/**
	 * Overwrites an existing storage of the same nickname without asking. An error from the
	 * existence check is shown as a red monospaced stack trace and ends the call without a
	 * transfer. The finally block re-enables the inputs on every exit.
	 */
	public void executeTransferNoCheck(){
		setEditable(false);
		try{

		String setName = getNickname();
		String repos = reposView.getText();

		boolean storageExists = false;
		try{
			storageExists = storageGroup.storageExists(setName);
		}
		catch (Exception err){
			String msg = stack2string(err);
			JTextArea area = new JTextArea(msg);
			area.setForeground(new Color(220,20,60));
			area.setBackground(new Color(245,245,245));
			area.setFont(new Font("Monospaced",Font.PLAIN,10));
			JScrollPane jsp = new JScrollPane(area);
			jsp.setPreferredSize(new Dimension(500,200));
			JOptionPane.showMessageDialog(findActiveFrame(),jsp,"Unable to transfer storage.",JOptionPane.ERROR_MESSAGE);
			
			return;
		}
		if (! storageExists){
			// Creation is attempted only when the storage is absent, and a false result aborts
			// with an exception.
			boolean success = storageGroup.createStorage(storage.getClass(),setName);
			if (! success){
				throw new RuntimeException("Failed to create storage of "+storage.getClass().getName()+" named "+setName+".");
			}
		}

		RepositoryStorage backingStorage = storageGroup.getStorage(setName);
		// If lookup still returns null, creation is tried once more and the lookup repeated, so a
		// storage created just above can be created a second time.
		if (backingStorage == null){

			try{
				boolean success = storageGroup.createStorage(storage.getClass(),setName);
				if (success){
					backingStorage = storageGroup.getStorage(setName);
				}
			}
			catch (Exception err){
				throw new RuntimeException("Unable to retrieve storage "+setName+" from repository "+repos+".",err);
			}

 
		}
		if (backingStorage == null){
			throw new RuntimeException("Retrieved storage is null.");
		}
		else{
			// Called on the repository's storage, with this frame's storage, carrying the details
			// entered here, as the argument.
			setHeaderOf(storage);
			backingStorage.transferStorage(storage);
		}
		}
		finally{
			setEditable(true);
		}
	}

	/**
	 * Wraps the stack trace in dashed lines ending in CRLF; if formatting itself throws, a fixed
	 * message is returned instead.
	 */
	protected static String stack2string(Throwable e) {
		try{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return "------\r\n" + sw.toString() + "------\r\n";

		}catch(Exception e2){
			return "Problem with converting stack to string.";
		}
	}
	
	/**
	 * Returns the last visible frame in getFrames order, or null when none is visible, in which
	 * case JOptionPane falls back to its default parent.
	 */
	protected Frame findActiveFrame(){
		Frame[] frames = JFrame.getFrames();
		Frame frame = null;
		for (int i=0; i<frames.length; i++){
      	Frame aframe = frames[i];
      	if (aframe.isVisible()){
         	frame = aframe;
      	}
   	}
		return(frame);
	}

	/**
	 * Unlike executeTransferNoCheck, errors from storageExists propagate to the caller, and an
	 * existing storage is overwritten only after confirmation.
	 */
	public void executeTransfer(){
		setEditable(false);
		try{
		
		String repos = reposView.getText();
		String setName = getNickname();

		if (! storageGroup.storageExists(setName)){
			boolean success = storageGroup.createStorage(storage.getClass(),setName);
			if (! success){
				throw new RuntimeException("Failed to create storage of "+storage.getClass().getName()+" named "+setName+".");
			}
		}
		else{
			Object[] options = {"Ok","Cancel"};
			// The dialog returns the index of the chosen option, so 0 means "Ok" and 1 means
			// "Cancel", and Cancel is the preselected default.
			int n = JOptionPane.showOptionDialog(this,"Overwrite the existing definition "+setName+" in repository "+repos+"?","Previously defined storage",JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			//Closing the dialog counts as cancel.
			if (n < 0){
				// Returning inside the try still runs the finally block, so the inputs are
				// unlocked again.
				return;
			}
			String ans = (String) options[n];
			if (ans.equalsIgnoreCase("Cancel")){
				return;
			}
		}


		RepositoryStorage backingStorage = storageGroup.getStorage(setName);
		if (backingStorage == null){

			try{
				boolean success = storageGroup.createStorage(storage.getClass(),setName);
				if (success){
					backingStorage = storageGroup.getStorage(setName);
				}
			}
			catch (Exception err){
				throw new RuntimeException("Unable to retrieve storage "+setName+" from repository "+repos+".",err);
			}

 
		}
		if (backingStorage == null){
			throw new RuntimeException("Retrieved storage is null.");
		}
		else{
			setHeaderOf(storage);
			backingStorage.transferStorage(storage);
		}
		}
		finally{
			setEditable(true);
		}
	}

	/** Hands the comment, creator, creation date and enabled flag entered here to the storage. */
	private void setHeaderOf(RepositoryStorage s){
		s.setComment(getComment());
		s.setCreatedBy(getCreatedBy());
		s.setCreatedOn(getCreatedOn());
		s.setEnabled(getEnabled());
	}

	public void addOkListener(ActionListener l){
		okListeners.add(l);
	}

	public void addCancelListener(ActionListener l){
		cancelListeners.add(l);
	}



	/**
	 * A caller sees either true or a RuntimeException wrapping the cause. An existence-check error
	 * that executeTransferNoCheck shows in a dialog still yields true.
	 */
	public boolean upload(){
		boolean out = true;
		try{
			executeTransferNoCheck();
		}
		catch (Exception err){
			out = false;
			throw new RuntimeException("Unable to save.",err);
		}
		return out;
	}

	public void setComment(String c){
		commentText.setText(c);
	}

	public String getComment(){
		return commentText.getText();
	}

	public void setCreatedBy(String c){
		createdByText.setText(c);
	}

	public String getCreatedBy(){
		return createdByText.getText();
	}

	public void setCreatedOn(String c){

		createdOnText.setText(c);
	}

	public String getCreatedOn(){
		return createdOnText.getText();
	}

	public void setNickname(String c){
		nicknameText.setText(c);
	}

	public String getNickname(){
		return nicknameText.getText();
	}

	/**
	 * The date editor, the Ok button, the repository button and the radio button are disabled
	 * rather than made read-only. Cancel stays usable throughout.
	 */
	public void setEditable(boolean b){
		nicknameText.setEditable(b);
		createdByText.setEditable(b);
		createdOnText.setEnabled(b);
		commentText.setEditable(b);
		okButton.setEnabled(b);
		reposView.setEnabled(b);
		enabledRadio.setEnabled(b);
	}

	/**
	 * Accepts "0" or "false" and "1" or "true", with the words in any case: "TRUE" selects, while
	 * "yes" or null throws. setSelected fires no action event, so this never raises the
	 * deprecation prompt.
	 */
	public void setEnabled(String n){
		boolean isenabled = false;
		if (n == null){
			throw new IllegalArgumentException("Enabled value can not be null.");
		}
		else{
			if ((n.equals("0") == true) || (n.equalsIgnoreCase("false") == true)){
				isenabled = false;
			}
			else{
				if ((n.equals("1") == true) || (n.equalsIgnoreCase("true") == true)){
					isenabled = true;
				}
				else{
					throw new IllegalArgumentException("Unrecognized enabled value:"+n+":");
				}
			}
		}
		enabledRadio.setSelected(isenabled);
	}

	/**
	 * Produces "1" or "0", values that setEnabled reads back unchanged, and setHeaderOf copies
	 * this string onto the storage.
	 */
	public String getEnabled(){
		String out = null;
		if (enabledRadio.isSelected() == true){
			out = "1";
		}
		else{
			out = "0";
		}
		return out;
	}

	/**
	 * Removal matches with equals and drops only the first matching entry, so a listener added
	 * twice stays registered once.
	 */
	public void removeRepositoryListener(RepositoryListener listen){
		reposListeners.remove(listen);
	}

	public void addRepositoryListener(RepositoryListener listen){
		reposListeners.add(listen);
	}

}
