/*
 * Edits one word in a Swing window that is itself a WordStorage. The name lives in a text field
 * and the parts of speech in check boxes, with a WordDOM behind the boxes; readWord copies the
 * boxes into the DOM and showWord copies the DOM back out. Every part-of-speech method reads the
 * boxes first, so unsaved clicks are never lost. Loading runs a WordTransferAgent with this frame
 * as its target. Uploading hands this frame to a stored item's transferStorage, which reads it
 * back through the same getters.
 */
package com.lordalor.snifflib.semantics.workbench;

import com.lordalor.snifflib.guitools.components.DefaultDateEditor;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.reposconfig.graphical.DefaultMultiConfigNameSelectorGroup;
import com.lordalor.snifflib.semantics.PartsOfSpeech;
import com.lordalor.snifflib.semantics.database.WordDOM;
import com.lordalor.snifflib.semantics.database.WordStorage;
import com.lordalor.snifflib.semantics.database.WordStorageConfig;
import com.lordalor.snifflib.semantics.database.WordStoragePrefs;
import com.lordalor.snifflib.semantics.database.WordTransferAgent;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The editor of a stored word: its repository and nickname (a word chosen in the nickname's search
 * dialog is loaded), header, name and one check box per part of speech of PartsOfSpeech; Upload
 * stores it in the repository. The window is itself a WordStorage, its parts of speech kept in a
 * WordDOM, so that a stored word is shown by transferring it into the window and uploaded by
 * transferring the window into the stored word.
 */
public class WordStorageEditorFrame extends JFrame implements WordStorage, GraphicalRepositoryEditor{

	/** The abbreviations of PartsOfSpeech with their labels, in the order of the check boxes. */
	private static final String[][] PARTS = {
		{PartsOfSpeech.POS_NOUN, "noun"}, {PartsOfSpeech.POS_PLURAL, "plural"}, {PartsOfSpeech.POS_NOUN_PHRASE, "noun phrase"},
		{PartsOfSpeech.POS_VERB_PARTICIPLE, "verb (participle)"}, {PartsOfSpeech.POS_VERB_TRANSITIVE, "verb (transitive)"}, {PartsOfSpeech.POS_VERB_INTRANSITIVE, "verb (intransitive)"},
		{PartsOfSpeech.POS_ADJECTIVE, "adjective"}, {PartsOfSpeech.POS_ADVERB, "adverb"}, {PartsOfSpeech.POS_CONJUNCTION, "conjunction"},
		{PartsOfSpeech.POS_PREPOSITION, "preposition"}, {PartsOfSpeech.POS_INTERJECTION, "interjection"}, {PartsOfSpeech.POS_PRONOUN, "pronoun"},
		{PartsOfSpeech.POS_DEFINITE_ARTICLE, "definite article"}, {PartsOfSpeech.POS_INDEFINITE_ARTICLE, "indefinite article"}, {PartsOfSpeech.POS_NOMINATIVE, "nominative"}
	};

	/**
	 * Holds only the parts of speech; the word's name is kept in nameText.
	 */
	private WordDOM word;
	/**
	 * Built with this frame as its target, so the transfer methods below copy other storages into
	 * this window.
	 */
	private RepositoryStorageTransferAgent transferAgent;
	private Vector reposListeners;
	private DefaultMultiConfigNameSelectorGroup storageGroup;
	private JButton repositoryView;
	private IconifiedDomainNameTextField nicknameText;
	private JButton uploadButton;
	private JRadioButton enabledRadio;
	private JTextField createdByText;
	private DefaultDateEditor createdOnText;
	private JTextArea commentText;
	private JTextField nameText;
	private JCheckBox[] partBoxes;

	public WordStorageEditorFrame(){
		super("Word Storage Editor");
		word = new WordDOM();
		transferAgent = new WordTransferAgent(this);
		reposListeners = new Vector();
		// initialize runs before the domainname and createdby values are read from prefs.
		WordStoragePrefs prefs = new WordStoragePrefs();
		prefs.initialize();

		// The selectors offered are limited to the word storage config class.
		storageGroup = new DefaultMultiConfigNameSelectorGroup(new String[]{WordStorageConfig.class.getName()});
		repositoryView = (JButton)storageGroup.getRepositorySelector();
		nicknameText = (IconifiedDomainNameTextField)storageGroup.getNicknameSelector();
		// Example: a domainname of org.example gives the starting nickname org.example.untitled.
		nicknameText.setText(prefs.getConfigValue("domainname") + ".untitled");
		nicknameText.getUserSelector().addOkListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// A nickname picked in the dialog is loaded only when an item of that name exists
				// in the repository; otherwise the window keeps its contents.
				if(storageGroup.storageExists(getNickname())){
					transferStorage(storageGroup.getStorage(getNickname()));
				}
			}
		});
		storageGroup.addRepositoryChangeListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Each registered listener is told the repository the selector now shows.
				for(int j=0;j<reposListeners.size();j++){
					((RepositoryListener)reposListeners.get(j)).setRepository(getRepository());
				}
			}
		});
		uploadButton = new JButton("Upload");
		uploadButton.setToolTipText("Store this word in the repository.");
		uploadButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				upload();
			}
		});
		enabledRadio = new JRadioButton("Enabled", true);
		createdByText = new JTextField(prefs.getConfigValue("createdby"));
		createdOnText = new DefaultDateEditor();
		commentText = new JTextArea("Describe this word.", 5, 40);
		// At this point word is a fresh WordDOM, so the field starts with its default name.
		nameText = new JTextField(word.getName());
		JPanel parts = new JPanel(new GridLayout(0, 3));
		parts.setBorder(BorderFactory.createTitledBorder("Parts of speech"));
		partBoxes = new JCheckBox[PARTS.length];
		for(int j=0;j<PARTS.length;j++){
			partBoxes[j] = new JCheckBox(PARTS[j][1] + " (" + PARTS[j][0] + ")");
			parts.add(partBoxes[j]);
		}
		// Must run after the loop above, because showWord indexes partBoxes.
		showWord();

		Box vbox = Box.createVerticalBox();
		Box hbox = Box.createHorizontalBox();
		hbox.add(new JLabel("Repository: "));
		hbox.add(repositoryView);
		hbox.add(nicknameText);
		hbox.add(enabledRadio);
		hbox.add(uploadButton);
		vbox.add(hbox);
		hbox = Box.createHorizontalBox();
		hbox.add(new JLabel("Created By: "));
		hbox.add(createdByText);
		hbox.add(new JLabel(" Created On: "));
		hbox.add(createdOnText);
		vbox.add(hbox);
		hbox = Box.createHorizontalBox();
		hbox.add(new JLabel("Word: "));
		hbox.add(nameText);
		vbox.add(hbox);
		vbox.add(parts);
		vbox.add(new JScrollPane(commentText));
		JComponent[] rows = {nicknameText, createdByText, createdOnText, nameText};
		// Caps each single-line row at its preferred height so the vertical Box does not stretch
		// it when the window grows.
		for(int j=0;j<rows.length;j++){
			rows[j].setMaximumSize(new Dimension(Integer.MAX_VALUE, rows[j].getPreferredSize().height));
		}
		setLayout(new GridLayout(1,1));
		add(vbox);
		setSize(new Dimension(640,420));
	}

	/**
	 * Stores the word under its nickname in the current repository, creating the item when it is
	 * missing and else asking before overwriting it; false when the answer is no.
	 */
	public boolean upload(){
		// The trimmed nickname is used for the existence check, the creation and the transfer
		// alike, so "x " and "x" name one item.
		String nick = getNickname().trim();
		if(!storageGroup.storageExists(nick)){
			storageGroup.createStorage(WordStorage.class, nick);
		}else if(JOptionPane.showConfirmDialog(this, "Overwrite the word "+nick+" in repository "+getRepository()+"?",
				"Previously defined storage", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
			return false;
		}
		// The stored item copies from this frame through its getters; getPartsOfSpeech reads the
		// check boxes via readWord, so what is checked now is what gets stored.
		storageGroup.getStorage(nick).transferStorage(this);
		return true;
	}

	/** Checks the boxes of the WordDOM's parts of speech. */
	private void showWord(){
		// Abbreviations in the DOM that are not in PARTS stay in the DOM but have no box to show
		// them.
		Vector have = word.getPartsOfSpeech();
		for(int j=0;j<PARTS.length;j++){
			partBoxes[j].setSelected(have.contains(PARTS[j][0]));
		}
	}

	/** Copies the checked parts of speech into the WordDOM. */
	private WordDOM readWord(){
		// Syncs all 15 abbreviations both ways: a checked noun box adds the noun abbreviation if
		// missing, and an unchecked one removes it; other abbreviations are untouched.
		for(int j=0;j<PARTS.length;j++){
			if(partBoxes[j].isSelected()){
				word.addPartOfSpeech(PARTS[j][0]);
			}else{
				word.removePartOfSpeech(PARTS[j][0]);
			}
		}
		return word;
	}

	public void addPartOfSpeech(String abbrev){
		// Reading the boxes first keeps clicks made since the last showWord, which would otherwise
		// overwrite them from the DOM.
		readWord().addPartOfSpeech(abbrev);
		showWord();
	}

	public void removePartOfSpeech(String abbrev){
		readWord().removePartOfSpeech(abbrev);
		showWord();
	}

	/**
	 * The word's name. These take the place of Component's name, which the frame's own
	 * construction may read before the name field exists.
	 */
	public void setName(String n){
		if(nameText == null){
			super.setName(n);
		}else{
			nameText.setText(n);
		}
	}

	public String getName(){
		return nameText == null ? super.getName() : nameText.getText();
	}

	public Vector getPartsOfSpeech(){
		// The boxes are read first, so the result matches what is checked at this moment.
		return readWord().getPartsOfSpeech();
	}

	public void clearAll(){
		// Unchecks every box but leaves the name field. A transfer into this frame runs clearAll
		// and then one add per part: for a source with noun and adjective, the first add reads all
		// boxes unchecked and adds noun; the second keeps noun and adds adjective.
		word.clearAll();
		showWord();
	}

	/**
	 * Turns every input of the window on or off at once, the check boxes and the Upload button
	 * included.
	 */
	public void setEditable(boolean editable){
		nicknameText.setEditable(editable);
		repositoryView.setEnabled(editable);
		uploadButton.setEnabled(editable);
		enabledRadio.setEnabled(editable);
		createdByText.setEditable(editable);
		createdOnText.setEnabled(editable);
		commentText.setEditable(editable);
		nameText.setEditable(editable);
		for(int j=0;j<partBoxes.length;j++){
			partBoxes[j].setEnabled(editable);
		}
	}

	public String getRepository(){
		// The repository is read from the selector button's text, not stored separately.
		return repositoryView.getText();
	}

	/** Points the editor at another repository of the word config; a change goes to the listeners. */
	public void setRepository(String repos){
		// The current nickname is carried along, so the selected item name survives the change of
		// repository.
		storageGroup.setRepositoryElement(new RepositoryElement(WordStorageConfig.class.getName(), repos, getNickname()));
	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		// Listeners are called in the order they were added.
		for(int j=0;j<reposListeners.size();j++){
			((RepositoryListener)reposListeners.get(j)).repositoryChanged(ev);
		}
	}

	public void addRepositoryListener(RepositoryListener listen){
		// Vector.add keeps duplicates, so a listener added twice is called twice; remove drops
		// only its first occurrence.
		reposListeners.add(listen);
	}

	public void removeRepositoryListener(RepositoryListener listen){
		reposListeners.remove(listen);
	}

	public void transferStorage(RepositoryStorage that){
		// Copies that into this window through the agent made in the constructor.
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

	/**
	 * The before and after hooks of a transfer or copy do nothing for this window.
	 */
	public void beforeTransferStorage(){
	}

	public void afterTransferStorage(){
	}

	public void beforeCopyStorage(){
	}

	public void afterCopyStorage(){
	}

	public Class getDOMStorageClass(){
		return WordDOM.class;
	}

	public Class getStorageTransferAgentClass(){
		return WordTransferAgent.class;
	}

	public Class getDefaultGraphicalEditorClass(){
		return WordStorageEditorFrame.class;
	}

	public void setNickname(String nickname){
		nicknameText.setText(nickname);
	}

	public String getNickname(){
		return nicknameText.getText();
	}

	public void setEnabled(String enabled){
		// Selects the radio only for "true" in any letter case or "1"; anything else unselects it,
		// and null throws NullPointerException.
		enabledRadio.setSelected(enabled.equalsIgnoreCase("true") || enabled.equals("1"));
	}

	public String getEnabled(){
		// Returns "1" or "0", both of which setEnabled reads back unchanged.
		return enabledRadio.isSelected() ? "1" : "0";
	}

	public void setComment(String comment){
		commentText.setText(comment);
	}

	public String getComment(){
		return commentText.getText();
	}

	public void setCreatedBy(String createdBy){
		createdByText.setText(createdBy);
	}

	public String getCreatedBy(){
		return createdByText.getText();
	}

	public void setCreatedOn(String createdOn){
		createdOnText.setText(createdOn);
	}

	public String getCreatedOn(){
		return createdOnText.getText();
	}
}
