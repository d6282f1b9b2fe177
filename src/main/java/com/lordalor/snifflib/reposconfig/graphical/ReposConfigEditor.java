/*
 * Shows and edits a ReposConfig, a store of named sets of key/value settings, as a Swing panel.
 * The constructor builds one input widget per key of the default config, choosing the widget by
 * which category set holds the key, and records each widget in componentConfigs. Edits reach
 * ResponseListener, which finds the edited widget's key by identity in componentConfigs, writes
 * the value into Config under the selected set and raises SETTINGS_MODIFIED. Choosing a set in the
 * combo box reloads every widget, and typing an unknown name renames the current set. Buttons
 * create, copy, delete, reorder, import and save sets, and Select, Save and Close also notify the
 * listener vectors.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.guitools.components.FontChooser;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
*<p>
*ReposConfig file editor.
*</p>
*/

public class ReposConfigEditor extends JPanel{

	/**
	 * Backing store. Every stored edit is written here, keyed by repository name and config key.
	 */
	protected ReposConfig Config;
	//These correspond to keys in the configuration file.
	protected HashMap componentConfigs;

	/**
	 * Editable combo box of repository names. Its selected item is the set that ResponseListener
	 * writes to, and its model order is the order orderConfig pushes into Config.
	 */
	protected JComboBox List;
	/**
	 * Set whose values the widgets currently show. The combo listener updates it, the constructor
	 * seeds it, and setConfigValue writes under it.
	 */
	protected String currentRepository;
	/**
	 * Listeners called in vector order when Select is pressed. These public vectors may also be
	 * changed directly.
	 */
	public Vector selectListener;
	public Vector closeListener;
	public Vector saveListener;
	private String repositoryLabelText;
	private JLabel repositoryLabel;

	/**
	 * Category sets taken from Config. The constructor tests a key against them in a fixed order,
	 * and the first set that holds the key decides its widget.
	 */
	private HashSet colorConfigs;
	private HashSet domainNameFilterConfigs;
	private HashSet integerConfigs;
	private HashSet fontConfigs;
	private HashSet trueFalseConfigs;
	private HashSet yesNoConfigs;
	private HashSet onOffConfigs;
	private HashSet fileChooserConfigs;
	private HashSet directoryChooserConfigs;
	private HashSet buttonTextConfigs;
	/**
	 * One font dialog is shared by all font buttons. currentFontConfig records which button opened
	 * it, so the OK listener knows which button and key to update.
	 */
	private FontChooser fontChooser;
	private JButton currentFontConfig;
	
	/**
	 * Maps a config key to a Vector of ActionListeners that CustomListener calls when that key's
	 * button is pressed.
	 */
	private HashMap customListeners;

	/**
	 * Needs Config to hold at least one repository. The first name from getRepositories() supplies
	 * the initial widget values, and riter.next() on an empty set throws NoSuchElementException.
	 */
	public ReposConfigEditor(ReposConfig config){
		super();
		// Plain rows are 200 pixels for the label plus 250 for the widget, both 35 pixels high.
		int labelWidth = 200;
		int itemWidth = 250;
		int entryHeight = 35;
		customListeners = new HashMap();

		Dimension labelDimension = new Dimension(labelWidth, entryHeight);
		Dimension itemDimension = new Dimension(itemWidth, entryHeight);
		// Scroll rows are 3*35/2 = 52 pixels high, because integer division drops the half. Labels
		// and widgets use matching heights so the two columns stay aligned row by row.
		Dimension scrollItemDimension = new Dimension(itemWidth, 3*entryHeight/2);
		Dimension scrollLabelDimension = new Dimension(labelWidth, 3*entryHeight/2);
		Dimension bigItemDimension = new Dimension(3*itemWidth, entryHeight);


		Config = config;
		domainNameFilterConfigs = Config.getDomainNameFilterConfigs();
		integerConfigs = Config.getIntegerConfigs();
		fontConfigs = Config.getFontConfigs();
		colorConfigs = Config.getColorConfigs();
		trueFalseConfigs = Config.getTrueFalseConfigs();
		yesNoConfigs = Config.getYesNoConfigs();
		onOffConfigs = Config.getOnOffConfigs();
		fileChooserConfigs = Config.getFileChooserConfigs();
		directoryChooserConfigs = Config.getDirectoryChooserConfigs();
		buttonTextConfigs = Config.getButtonTextConfigs();

		fontChooser = new FontChooser();
		currentFontConfig = null;

		// Needs currentFontConfig to have been set by a font button first. The synthetic event has
		// that button as its source, so ResponseListener finds the button's key by identity and
		// stores the chosen font.
		fontChooser.addOkListener
		(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					fontChooser.setVisible(false);
					currentFontConfig.setFont(fontChooser.getChooserFont());
					ActionEvent event = new ActionEvent(currentFontConfig, 0, currentFontConfig.getActionCommand());
					ResponseListener R = new ResponseListener();
					R.actionPerformed(event);
				}
			}
		);

		// Cancel forgets the button, so nothing is stored.
		fontChooser.addCancelListener
		(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					fontChooser.setVisible(false);
					currentFontConfig = null;
				}

			}
		);


		// Stacks the button bar above the repository row and the scrolling settings.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		selectListener = new Vector();
		closeListener = new Vector();
		saveListener = new Vector();

		HashMap defaultConfig = Config.getDefaultConfig();
		
		
		// Column one holds the labels and chooser buttons, and column two holds the matching
		// widgets, each in its own row panel.
		Box configPanel = Box.createHorizontalBox();
		Box configPanelOne = Box.createVerticalBox();
		Box configPanelTwo = Box.createVerticalBox();
		configPanelTwo.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		configPanelTwo.setOpaque(true);
			
		//label is only set from outside, apart from when we initialize here.
		this.repositoryLabelText = "Repository:";
		this.repositoryLabel = new JLabel(repositoryLabelText);
		repositoryLabel.setHorizontalAlignment(JLabel.RIGHT);

		repositoryLabel.setMinimumSize(labelDimension);
		repositoryLabel.setMaximumSize(labelDimension);
		repositoryLabel.setPreferredSize(labelDimension);


		// The combo lists sets in Config's order. It is editable so that typing a name can rename
		// the current set.
		Set repositories = Config.getRepositories();
		this.List = new JComboBox(repositories.toArray());
		this.List.setEditable(true);
		this.List.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
		this.List.setMinimumSize(new Dimension(130, entryHeight));
		this.List.setMaximumSize(new Dimension(130, entryHeight));
		this.List.setPreferredSize(new Dimension(130, entryHeight));
		// Runs when a set is picked and when a typed name is confirmed. It reloads every widget
		// from the chosen set.
		this.List.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					String newRepository = (String)List.getSelectedItem();

					//If repository does not yet exist in config, add it from current repository.
					if(!(Config.hasRepository(newRepository))){
						Config.addRepository(newRepository);
						DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
						MODEL.addElement(newRepository);
						HashMap defaultConfig = Config.getDefaultConfig();
						Set configKeys = defaultConfig.keySet();
						Iterator iter = configKeys.iterator();
						while(iter.hasNext()){
							String key = (String)iter.next();
							String value = Config.getConfigValue(currentRepository, key);
							Config.setConfigValue(newRepository, key, value);
						}
						Config.removeRepository(currentRepository);
						MODEL.removeElement(currentRepository);
						MODEL.setSelectedItem(newRepository);
					}
					
					// Must run after the rename, so the widgets below read the set now selected.
					currentRepository = newRepository;	
					if(Config.size()!= 0){
						HashMap defaultConfig = Config.getDefaultConfig();
						Set configKeys = defaultConfig.keySet();
						Iterator iter = configKeys.iterator();
						while(iter.hasNext()){
							String key = (String)iter.next();
							// Every default key must have a widget from the constructor. Each
							// widget stays disabled while its value is replaced.
							JComponent component = (JComponent)componentConfigs.get(key);
							//Temporarily disable the component while it is updated.
							component.setEnabled(false);

							// Text fields take the raw string. The ConfiguredComboBox test comes
							// before the plain JComboBox test so that box also gets setRepository,
							// and font, colour and spinner widgets are matched by key category.
							if(component instanceof JTextField){
								//the value from the config file is just a string.
								((JTextField)component).setText(Config.getConfigValue(currentRepository, key));
							}else if(component instanceof ConfiguredComboBox){
								((ConfiguredComboBox)component).setRepository(currentRepository);
								((ConfiguredComboBox)component).setSelectedItem(Config.getFirstSplitConfigValue(currentRepository, key));
							}else if(component instanceof JComboBox){
								((JComboBox)component).setSelectedItem(Config.getConfigValue(currentRepository, key));
							}else if(fontConfigs.contains(key)){
								// Font.decode reads forms such as "Dialog-plain-12". If decoding
								// throws, a plain 12-point font is used instead.
								String value = Config.getConfigValue(currentRepository, key);
								Font fnt = null;
								try{
									 fnt = Font.decode(value);
								}catch(Exception err){
									fnt = new Font("Display", Font.PLAIN, 12);
								}
								((JButton)component).setFont(fnt);
								
							}else if(colorConfigs.contains(key)){
								// Colours are stored as the decimal packed RGB int. For example,
								// "-65536" is 0xFFFF0000, which is red, and Color(int) keeps only
								// the low 24 bits with full alpha.
								String value = Config.getConfigValue(currentRepository, key);
								Integer pref_color = null;
								try{
									pref_color = new Integer(value);
								}catch(Exception err){
									// A value that does not parse, null included, shows as black
									// (0).
									pref_color = new Integer(0);
								}
								int pc = pref_color.intValue();

								((JButton)component).setBackground( new Color(pc) );
							}else if(integerConfigs.contains(key)){
								// A value that does not parse shows as 0 in the spinner.
								String value = Config.getConfigValue(currentRepository, key);
								Integer intv = null;
								try{
									intv = new Integer(value);
								}catch(Exception err){
									intv = new Integer(0);
								}
								((JSpinner)component).setValue(intv);
							}else{
								// Any other widget type stops the reload with this exception.
								throw new IllegalArgumentException("Unexpected configuration component for repository "+currentRepository+".");
							}
							//re-enable the component.
							component.setEnabled(true);
						}
					}

				}
		});
		
		repositoryLabel.setLabelFor(List);

		// The leading glue pushes the label and combo box to the right edge.
		Box reposBox = Box.createHorizontalBox();
		reposBox.add(Box.createHorizontalGlue());
		reposBox.add(repositoryLabel);
		reposBox.add(List);
		Set configKeys = defaultConfig.keySet();
		Iterator iter = configKeys.iterator();

		// Built here and read by the reload, ResponseListener, setConfigValue and getConfigValue.
		// It maps each key to the widget that holds its value.
		this.componentConfigs = new HashMap();
		// altSelect is the widget registered for the current key. Label is reused across
		// iterations.
		JComponent altSelect = null;
		JLabel Label = new JLabel();
		Iterator riter = repositories.iterator();
		// Initial values come from the first set, not from the combo's later selection.
		String refrepos = (String)riter.next();
		// Each branch puts a label or chooser button in column one and its widget in column two.
		// BEFORE_LINE_BEGINS keeps the widget at its preferred width on the left. A key outside
		// every set gets a free text field.
		while(iter.hasNext()){
			String key = (String)iter.next();
			if(this.yesNoConfigs.contains(key)){
					// A value other than "yes" or "no" leaves this non-editable combo on "yes".
					// The listener is added after setSelectedItem, so the initial selection is not
					// written back.
					JComboBox combo = new JComboBox(new String[]{"yes", "no"});
					Label =  new JLabel(key+":");
					String value = Config.getConfigValue(refrepos, key);
					combo.setSelectedItem(value);
					combo.addActionListener(new ResponseListener());
					Label.setLabelFor(combo);
					combo.setMinimumSize(itemDimension);
					combo.setMaximumSize(itemDimension);
					combo.setPreferredSize(itemDimension);
					
					Label.setPreferredSize(labelDimension);
					Label.setMinimumSize(labelDimension);
					Label.setMaximumSize(labelDimension);

					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(combo, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = combo;
			}
				else if(this.trueFalseConfigs.contains(key)){
					// Same as the yes/no branch, with the items centred in the list renderer.
					JComboBox combo = new JComboBox(new String[]{"true", "false"});
					((JLabel)combo.getRenderer()).setHorizontalAlignment(JLabel.CENTER);

					Label =  new JLabel(key+":");
					String value = Config.getConfigValue(refrepos, key);
					combo.setSelectedItem(value);
					combo.addActionListener(new ResponseListener());
					Label.setLabelFor(combo);
					combo.setMinimumSize(itemDimension);
					combo.setMaximumSize(itemDimension);
					combo.setPreferredSize(itemDimension);
					
					Label.setPreferredSize(labelDimension);
					Label.setMinimumSize(labelDimension);
					Label.setMaximumSize(labelDimension);

					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(combo, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = combo;
				}
				else if(fontConfigs.contains(key)){
					// The value is stored only after the chooser's OK, not when this button is
					// pressed.
					Label =  new JLabel(key+":");
					
					String value = Config.getConfigValue(refrepos, key);
					
					Font fnt = null;
					try{
						 fnt = Font.decode(value);
					}catch(Exception err){
						fnt = new Font("Display", Font.PLAIN, 12);
					}
					// The button always reads "Font" and shows the chosen face and size.
					JButton TF = new JButton("Font");
					TF.setFont(fnt);
					TF.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent ev){
							currentFontConfig = (JButton)ev.getSource();
							fontChooser.setVisible(true);
						}
					});

					Label.setLabelFor(TF);

					Label.setPreferredSize(labelDimension);
					Label.setMinimumSize(labelDimension);
					Label.setMaximumSize(labelDimension);

					TF.setPreferredSize(itemDimension);
					TF.setMinimumSize(itemDimension);
					TF.setMaximumSize(itemDimension);
					
					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(TF, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					TF.setAlignmentX(JTextField.RIGHT_ALIGNMENT);
					altSelect = TF;
				}else if(this.colorConfigs.contains(key)){
					// The button's background shows the colour. Pressing it opens a colour chooser
					// that stores any new pick.
					Label =  new JLabel(key+":");
					String value = Config.getConfigValue(refrepos, key);
					Integer pref_color = null;
					try{
						pref_color = new Integer(value);
					}catch(Exception err){
						pref_color = new Integer(0);
					}
					int pc = pref_color.intValue();

					// A button with no text, so only its colour shows.
					JButton TF = new JButton();
					TF.setBackground(new Color(pc));
					TF.addActionListener(new colorchooserButtonListener(TF));

					Label.setLabelFor(TF);
					TF.setPreferredSize(itemDimension);
					TF.setMinimumSize(itemDimension);
					TF.setMaximumSize(itemDimension);

					Label.setPreferredSize(labelDimension);
					Label.setMinimumSize(labelDimension);
					Label.setMaximumSize(labelDimension);
				
					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(TF, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = TF;
				}else if(this.onOffConfigs.contains(key)){
					// Same pattern as yes/no, but with "on" and "off".
					JComboBox combo = new JComboBox(new String[]{"on", "off"});
					Label =  new JLabel(key+":");
					String value = Config.getConfigValue(refrepos, key);
					combo.setSelectedItem(value);
					combo.addActionListener(new ResponseListener());
					Label.setLabelFor(combo);
					combo.setMinimumSize(itemDimension);
					combo.setMaximumSize(itemDimension);
					combo.setPreferredSize(itemDimension);

					Label.setPreferredSize(labelDimension);
					Label.setMinimumSize(labelDimension);
					Label.setMaximumSize(labelDimension);
				
					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(combo, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = combo;
				}else if(this.fileChooserConfigs.contains(key)){
					// The chooser button labelled with the key takes the label's place. The text
					// field is the registered widget, so a picked path is stored through the
					// field's own ResponseListener.
					JButton fc = new JButton(key);
					String value = Config.getConfigValue(refrepos, key);
					JTextField TF = new JTextField(value);
					fc.addActionListener(new filechooserButtonListener(TF));
					fc.setAlignmentX(JButton.LEFT_ALIGNMENT);
					JScrollPane jsp = new JScrollPane(TF);
					TF.addActionListener(new ResponseListener());

					fc.setPreferredSize(scrollLabelDimension);
					fc.setMinimumSize(scrollLabelDimension);
					fc.setMaximumSize(scrollLabelDimension);

					jsp.setPreferredSize(scrollItemDimension);
					jsp.setMinimumSize(scrollItemDimension);
					jsp.setMaximumSize(scrollItemDimension);

					configPanelOne.add(fc);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(jsp, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);

					altSelect = TF;
				}else if(this.directoryChooserConfigs.contains(key)){
					// Like the file branch, but the chooser accepts only directories and the field
					// always shows a horizontal scrollbar.
					JButton fc = new JButton(key);
					String value = Config.getConfigValue(refrepos, key);
					JTextField TF = new JTextField(value);
					fc.addActionListener(new directorychooserButtonListener(TF));
					JScrollPane jsp = new JScrollPane(TF);
					TF.addActionListener(new ResponseListener());
					jsp.setMinimumSize(scrollItemDimension);
					jsp.setMaximumSize(scrollItemDimension);
					jsp.setPreferredSize(scrollItemDimension);
					jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					fc.setPreferredSize(scrollLabelDimension);
					fc.setMinimumSize(scrollLabelDimension);
					fc.setMaximumSize(scrollLabelDimension);
					configPanelOne.add(fc);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(jsp, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = TF;
				}else if(this.buttonTextConfigs.contains(key)){
					// The key is printed to stdout for each button-text key.
					System.out.println("buttonTextConfigs key="+key);
					JButton fc = new JButton(key);
					String value = Config.getConfigValue(refrepos, key);
					JTextField TF = new JTextField(value);
					// Pressing this button calls whatever addCustomListener registered for the
					// key. The field's text is stored on Enter like any text field.
					fc.addActionListener(new CustomListener(key));
					JScrollPane jsp = new JScrollPane(TF);
					TF.addActionListener(new ResponseListener());
					jsp.setMinimumSize(scrollItemDimension);
					jsp.setMaximumSize(scrollItemDimension);
					jsp.setPreferredSize(scrollItemDimension);
					fc.setPreferredSize(scrollLabelDimension);
					fc.setMinimumSize(scrollLabelDimension);
					fc.setMaximumSize(scrollLabelDimension);
					configPanelOne.add(fc);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(jsp, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = TF;
				}else if(this.integerConfigs.contains(key)){
					Label =  new JLabel(key+":");
					String value = Config.getConfigValue(refrepos, key);
					// new Integer(value) throws NumberFormatException for a missing or non-numeric
					// value, so construction fails here, unlike the reload path, which falls back
					// to 0. Spinner changes arrive through stateChanged.
					JSpinner jsn = new JSpinner();
					jsn.setValue(new Integer(value));
					Label.setLabelFor(jsn);
					jsn.setMinimumSize(itemDimension);
					jsn.setMaximumSize(itemDimension);
					jsn.setPreferredSize(itemDimension);
					jsn.addChangeListener(new ResponseListener());
					
					Label.setPreferredSize(labelDimension);
					Label.setMinimumSize(labelDimension);
					Label.setMaximumSize(labelDimension);
					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(jsn, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = jsn;
				}else if(this.domainNameFilterConfigs.contains(key)){
					Label =  new JLabel(key+":");
					// The default value lists entries the box always shows. With a split regex the
					// default is cut into pieces, for example "a,b" with "," gives "a" and "b".
					// Without one, the whole default is a single entry.
					ConfiguredComboBox box = new ConfiguredComboBox(Config, refrepos, key);
					String splitStr = Config.getSplitString();
					if(splitStr != null){
						String[] always = ((String)defaultConfig.get(key)).split(splitStr);
						for(int m=0; m < always.length; m++){
							box.alwaysShow(always[m]);
						}
					}else{
						box.alwaysShow((String)defaultConfig.get(key));
					}
					box.setTrackRecents(true);
					box.setEditable(true);
					Label.setLabelFor(box);
					box.addActionListener(new ResponseListener());
					Label.setPreferredSize(scrollLabelDimension);
					Label.setMinimumSize(scrollLabelDimension);
					Label.setMaximumSize(scrollLabelDimension);
					configPanelOne.add(Label);
					JScrollPane jsp = new JScrollPane(box);
					jsp.setMinimumSize(scrollItemDimension);
					jsp.setMaximumSize(scrollItemDimension);
					jsp.setPreferredSize(scrollItemDimension);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(jsp, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = box;
				}else{
					// A free text field. A JTextField fires its action only on Enter, so typed
					// text is stored only when Enter is pressed.
					Label =  new JLabel(key+":");
					String value = Config.getConfigValue(refrepos, key);
					JTextField TF = new JTextField(value);
					JScrollPane jsp = new JScrollPane(TF);
					TF.addActionListener(new ResponseListener());
					Label.setLabelFor(jsp);
					jsp.setMinimumSize(scrollItemDimension);
					jsp.setMaximumSize(scrollItemDimension);
					jsp.setPreferredSize(scrollItemDimension);
					jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					Label.setPreferredSize(scrollLabelDimension);
					Label.setMinimumSize(scrollLabelDimension);
					Label.setMaximumSize(scrollLabelDimension);
					configPanelOne.add(Label);
					JPanel abox = new JPanel(new BorderLayout());
					abox.add(jsp, BorderLayout.BEFORE_LINE_BEGINS);
					configPanelTwo.add(abox);
					altSelect = TF;
				}
			// For the chooser-button branches no new label is made, so this re-aligns the previous
			// key's label.
			if(Label !=  null){
				Label.setHorizontalAlignment(JLabel.RIGHT);
			}
			// Registers the widget so both lookups by key and by identity find it.
			componentConfigs.put(key, altSelect);
		}

		configPanel.add(configPanelOne);
		configPanel.add(configPanelTwo);

		// The Save, Close and Select buttons are fields, so later methods can click them.
		this.saveButton = new JButton("Save");
		this.saveButton.setMinimumSize(new Dimension(90,20));	
		this.saveButton.setMaximumSize(new Dimension(90,20));	
		this.saveButton.setPreferredSize(new Dimension(90,20));	
		this.saveButton.setToolTipText("Save changes.");

		JButton saveAsButton = new JButton("Save As...");
		saveAsButton.setMinimumSize(new Dimension(90,20));	
		saveAsButton.setMaximumSize(new Dimension(90,20));	
		saveAsButton.setPreferredSize(new Dimension(90,20));	
		saveAsButton.setToolTipText("Save this preference set under a new name.");

		JButton deleteButton = new JButton("Delete");
		deleteButton.setMinimumSize(new Dimension(90,20));	
		deleteButton.setMaximumSize(new Dimension(90,20));	
		deleteButton.setPreferredSize(new Dimension(90,20));	
		deleteButton.setToolTipText("Delete this alternative theme or preference set.");

		JButton newButton = new JButton("New");
		newButton.setMinimumSize(new Dimension(90,20));	
		newButton.setMaximumSize(new Dimension(90,20));	
		newButton.setPreferredSize(new Dimension(90,20));	
		newButton.setToolTipText("Create an alternative theme or preference set.");

		this.closeButton = new JButton("Close");
		this.closeButton.setMinimumSize(new Dimension(90,20));	
		this.closeButton.setMaximumSize(new Dimension(90,20));	
		this.closeButton.setPreferredSize(new Dimension(90,20));	
		this.closeButton.setToolTipText("Finished with preferences for now.");

		this.selectButton = new JButton("Select");
		this.selectButton.setMinimumSize(new Dimension(90,20));	
		this.selectButton.setMaximumSize(new Dimension(90,20));	
		this.selectButton.setPreferredSize(new Dimension(90,20));	
		this.selectButton.setToolTipText("Use the selected preference set in the application.");

		JButton upButton = new JButton("Up");
		upButton.setMinimumSize(new Dimension(90,20));	
		upButton.setMaximumSize(new Dimension(90,20));	
		upButton.setPreferredSize(new Dimension(90,20));	
		upButton.setToolTipText("Move the relative priority of this preference set up.");

		JButton downButton = new JButton("Down");
		downButton.setMinimumSize(new Dimension(90,20));	
		downButton.setMaximumSize(new Dimension(90,20));	
		downButton.setPreferredSize(new Dimension(90,20));	
		downButton.setToolTipText("Move the relative priority of this preference set down.");

		JButton importButton = new JButton("Import");
		importButton.setMinimumSize(new Dimension(90,20));	
		importButton.setMaximumSize(new Dimension(90,20));	
		importButton.setPreferredSize(new Dimension(90,20));	
		importButton.setToolTipText("Import a set or partial set as a new preference.");

		// Opens a file dialog, merges the chosen file into Config and lists only the imported
		// names that were not known before. curRepos is copied before importConfig runs so
		// existing names are not listed twice. Any failure becomes a RuntimeException.
		importButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					JFileChooser chooser = new JFileChooser();
					int option = chooser.showOpenDialog(null);
					File fid = null;
					if(option == JFileChooser.APPROVE_OPTION){
						fid = chooser.getSelectedFile();

						if(fid == null){
							return;
						}
						if(fid.exists() != true){
							return;
						}

						try{
							HashSet curRepos = new HashSet(Config.getRepositories());
							Vector imported = Config.importConfig(fid);
							//only repositories in imported but not in curRepos should be added.
							if(imported.size() > 0){
								DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
								for(int j=0; j < imported.size(); j++){
									String r = (String)imported.get(j);
									if(!curRepos.contains(r)){
										MODEL.addElement(r);
									}
								}
							}
						}catch(Exception err){
							throw new RuntimeException("Problem reading template: "+fid.toString(), err);
						}	
					}
				}
		});



		// Forwards the click to each select listener in order.
		selectButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					for(int i=0; i < selectListener.size(); i++){
							((ActionListener)selectListener.get(i)).actionPerformed(ev);
					}
				}
			}
		);

		
		// Notifies the save listeners, then clears the flag. The listener registered further down
		// also calls saveConfig on the same click.
		saveButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					for(int i=0; i < saveListener.size(); i++){
							((ActionListener)saveListener.get(i)).actionPerformed(ev);
					}
					SETTINGS_MODIFIED=false;	
				}
			}
		);

		// Moves the selected set one place up, and a set already at the top stays there. For
		// example, [a,b,c] with c selected becomes [a,c,b]. orderConfig then copies the new order
		// into Config.
		upButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String repository = (String)List.getSelectedItem();
					DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
					int idx = MODEL.getIndexOf(repository);
					MODEL.removeElementAt(idx);
					if(idx > 0){
						MODEL.insertElementAt(repository, idx - 1);
					}else{
						MODEL.insertElementAt(repository, idx);
					}
					MODEL.setSelectedItem(repository);
					orderConfig(MODEL);
				}
			}
		);

		// Moves the selected set one place down. For example, [a,b,c] with a selected becomes
		// [b,a,c]. With c selected, removal leaves size 2, idx+1 is 3 ≥ 2, and c is re-added at
		// the end, unchanged.
		downButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String repository = (String)List.getSelectedItem();
					DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
					int idx = MODEL.getIndexOf(repository);
					MODEL.removeElementAt(idx);
					if((idx+1) >= MODEL.getSize()){
						MODEL.insertElementAt(repository, MODEL.getSize());
					}else{
						MODEL.insertElementAt(repository, idx+1);
					}
					MODEL.setSelectedItem(repository);
					orderConfig(MODEL);
				}
			}
		);

		// Adds a set named "Untitled" and selects it, which reloads the widgets. saveConfig skips
		// that name in any case, so the set is written only after it is renamed by typing a name
		// in the combo box.
		newButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String repository = (String)List.getSelectedItem();
					Config.addRepository("Untitled");
					DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
					MODEL.addElement("Untitled");
					MODEL.setSelectedItem("Untitled");
				}
			}
		);

		// When there are unsaved edits, asks whether to save first. The close listeners run
		// whatever the answer.
		closeButton.addActionListener( 
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					if(SETTINGS_MODIFIED){
						int s = JOptionPane.showConfirmDialog(null, "Save changes to settings before closing?", "Settings Modified", JOptionPane.YES_NO_OPTION);
						if(s == JOptionPane.YES_OPTION){
							saveConfig();
						}
					}
					for(int i=0; i < closeListener.size(); i++){
						((ActionListener)closeListener.get(i)).actionPerformed(ev);
					}
				}
			}
		);

		// Removes the selected set from the list and from Config.
		deleteButton.addActionListener( 
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
					String repository = (String)MODEL.getSelectedItem();
					if((repository != null) && (MODEL.getSize() > 0)){
						MODEL.removeElement(repository);
						Config.removeRepository(repository);
						componentConfigs.remove(componentConfigs.get(repository));
					}
				}
			}
		);

		saveButton.addActionListener( 
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					saveConfig();
				}
			}
		);
		
	
		// Copies every key of the selected set into a new set. The suggested name is the old one
		// plus "Copy", for example "homeCopy". Cancelling the dialog returns null and changes
		// nothing.
		saveAsButton.addActionListener( 
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String repository = (String)List.getSelectedItem();
					HashMap configMap = Config.getConfig(repository);
					String s = (String)JOptionPane.showInputDialog(null, "New Set Name:\n", "Save Preference Set As...", JOptionPane.PLAIN_MESSAGE, null, null, repository+"Copy"); 
					if(s!= null){
						Config.addRepository(s);
						Set configkeys = configMap.keySet();
						Iterator iter = configkeys.iterator();
						while(iter.hasNext()){
							String conf = (String)iter.next();
							String value = Config.getConfigValue(repository, conf);
							Config.setConfigValue(s, conf, value);
						}
						DefaultComboBoxModel MODEL = (DefaultComboBoxModel)List.getModel();
						MODEL.addElement(s);
						MODEL.setSelectedItem(s);
					}
				}
			}
		);

		// A flow layout wraps the nine buttons with 5-pixel gaps inside a 200×300 preferred area.
		JPanel menuBox = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		menuBox.setPreferredSize(new Dimension(200,300));
		
		menuBox.add(newButton); 
		menuBox.add(selectButton);
		menuBox.add(this.saveButton);
		menuBox.add(saveAsButton);
		menuBox.add(deleteButton);
		menuBox.add(closeButton);
		menuBox.add(upButton);
		menuBox.add(downButton);
		menuBox.add(importButton);

		Box menuFixed = Box.createVerticalBox();
		menuFixed.setPreferredSize(new Dimension(300,2000));
		// Starts at the combo's initial selection, which is the first listed set.
		this.currentRepository = (String)List.getSelectedItem();
		menuFixed.add(Box.createVerticalStrut(0));

		JScrollPane jsp = new JScrollPane(configPanel);
		Box entryBox = Box.createHorizontalBox();
		entryBox.add(jsp);

		menuFixed.add(reposBox);
		menuFixed.add(Box.createVerticalStrut(0));
		menuFixed.add(entryBox);

		menuFixed.add(Box.createVerticalGlue());
		menuFixed.add(Box.createVerticalGlue());
		menuFixed.add(Box.createVerticalGlue());

		this.add(menuBox);
		this.add(menuFixed);

		// Building widgets and setting their selections must not count as user edits.
		SETTINGS_MODIFIED = false;
	}

	/**
	 * Puts the config's sets in the order of the repository list: the order is their priority and
	 * the order saveConfig writes them in.
	 */
	private void orderConfig(DefaultComboBoxModel MODEL){
		for(int j=0; j < MODEL.getSize(); j++){
			String r = (String)MODEL.getElementAt(j);
			// values is read before the set is removed, so its settings survive the removal and
			// are written back under the same name.
			HashMap values = Config.getConfig(r);
			// Names that Config does not know are skipped.
			if(values != null){
				Config.removeRepository(r);
				Config.addRepository(r);
				Iterator iter = values.keySet().iterator();
				while(iter.hasNext()){
					String key = (String)iter.next();
					Config.setConfigValue(r, key, (String)values.get(key));
				}
			}
		}
		// The new order counts as an unsaved change.
		SETTINGS_MODIFIED = true;
	}

	/**
	 * Set by every stored edit and by reordering. Cleared by saving, construction,
	 * setCurrentRespository and a successful selectRespository. The Close button reads it.
	 */
	private boolean SETTINGS_MODIFIED = false;

	public boolean settingsModified(){
		return SETTINGS_MODIFIED;
	}


	/**
	*Write the configuration of a single (user) file.
	*/
	public void saveConfig(){
		try{
			// Overwrites the user file in full with every set. Each set is written as a
			// blank-line-separated "[name]" header followed by a "key=value" line for each key in
			// Config.getConfigKeys(), for example "[home]" then "fontsize=12".
			File savefile = new File(Config.getUsrConfigFile());
			FileWriter writer = new FileWriter(savefile);
			Set repositories = Config.getRepositories();
			Set keyset = Config.getConfigKeys();

			Iterator riter = repositories.iterator();
			while(riter.hasNext()){
				String nrepos = (String)riter.next();
				// Sets named "untitled" in any letter case are never written.
				if(!(nrepos.equalsIgnoreCase("untitled"))){
					writer.write("\n\n["+nrepos+"]"); 
					Iterator iter = keyset.iterator();
					while(iter.hasNext()){
						String key = (String)iter.next();
						writer.write("\n"+key+"="+Config.getConfigValue(nrepos, key));
					}
				}
			}
			writer.flush();
			writer.close();	
			SETTINGS_MODIFIED = false;	
		}catch(IOException e){
			// An I/O failure becomes an unchecked exception.
			throw new RuntimeException("Problem writing user configuration.", e);
		}
	}

	/**
	*Multiple listeners for a particular configuration key are allowed.
	*/
	public void addCustomListener(String configkey, ActionListener act){
		// The vector is created on the first registration for a key. A listener added twice is
		// called twice.
		Vector listeners = null;
		if(!customListeners.containsKey(configkey)){
				listeners = new Vector();
				customListeners.put(configkey, listeners);
		}else{
			listeners = (Vector)customListeners.get(configkey);
		}
		listeners.add(act);
		customListeners.put(configkey, listeners);
	}

	/**
	 * Removes one occurrence of the listener. An unknown key is ignored.
	 */
	public void removeCustomListener(String configkey, ActionListener act){
		Vector listeners = null;
		if(!customListeners.containsKey(configkey)){
			return;
		}else{
			listeners = (Vector)customListeners.get(configkey);
		}
		listeners.remove(act);
	}


	/**
	*@param r String Name of repository/preference set.<br>
	*/
	public void setCurrentRespository(String r){
		// Selecting a known set reloads the widgets through the combo listener. The modified flag
		// is cleared even when r is unknown.
		if(this.Config.hasRepository(r)){
			this.List.setSelectedItem(r);
		}
		SETTINGS_MODIFIED = false;
	}

	/**
	*@param r String Name of repository/preference set.<br>
	*/
	public void selectRespository(String r){
		// Also clicks Select, so the select listeners run. The flag is cleared only when r is
		// known.
		if(this.Config.hasRepository(r)){
			this.List.setSelectedItem(r);
			this.selectButton.doClick();
			SETTINGS_MODIFIED = false;
		}
	}

	/**
	 * Bound to one key's chooser button. It calls that key's custom listeners in registration
	 * order, or prints a notice when none are registered.
	 */
	public class CustomListener implements ActionListener{

		String configkey;
		public CustomListener(String s){
			this.configkey = s;
		}

		public void actionPerformed(ActionEvent ev){
			if(customListeners.containsKey(configkey)){
				Vector listeners = (Vector)customListeners.get(configkey);
				for(int z=0; z < listeners.size(); z++){
					((ActionListener)listeners.get(z)).actionPerformed(ev);
				}
			}else{
				System.out.println("customListeners DOES NOT contain key="+configkey);
			}
		}
	}

	/**
	*If you want to add custom behaviors for a responselistener and also have the config stored automagically
	*then change the actionPerformed method to first call the response listener's actionPerformed method then add your 
	*custom code.
	*/
	public class ResponseListener implements ActionListener, ChangeListener{
		/**
		 * Only spinners are stored here, as the value's toString, for example Integer 5 becomes
		 * "5". The flag is raised even when no key matches.
		 */
		public void stateChanged(ChangeEvent ev){
			String repository = (String)List.getSelectedItem();
			JComponent TF = (JComponent)ev.getSource();
			JComponent next = null;
			Set keyset = Config.getConfigKeys();
			Iterator iter = keyset.iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				next = (JComponent)componentConfigs.get(key);
				
				if(next == TF){
					if(TF instanceof JSpinner){
						Config.setConfigValue(repository, key, ((JSpinner)TF).getValue().toString());	
					}
					break;
				}
			}
			SETTINGS_MODIFIED = true;
		}

		/**
		 * Font values are saved as the font name, then "-" and the size, with dots turned into
		 * dashes. For example, "Dialog.plain" at 12 points becomes "Dialog-plain-12", which
		 * Font.decode reads back.
		 */
		public void actionPerformed(ActionEvent ev){
			String repository = (String)List.getSelectedItem();
			JComponent TF = (JComponent)ev.getSource();
			JComponent next = null;
			Set keyset = Config.getConfigKeys();
			Iterator iter = keyset.iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				next = (JComponent)componentConfigs.get(key);
				
				if(next == TF){
					if(fontConfigs.contains(key)){
						String fontcode = TF.getFont().getFontName();

						fontcode = fontcode.concat("-"+TF.getFont().getSize());
						fontcode = fontcode.replace('.', '-');
						Config.setConfigValue(repository, key, fontcode);
					}else if(colorConfigs.contains(key)){
						// Stores the signed packed RGB, for example pure red gives "-65536", which
						// the reload parses back.
						Integer rgb = TF.getBackground().getRGB();
						Config.setConfigValue(repository, key, rgb.toString());	
					}
					else{
						// All other keys are stored by widget type. Buttons store their label
						// text.
						if(TF instanceof JComboBox){
							Config.setConfigValue(repository, key, (String)((JComboBox)TF).getSelectedItem());
						}else if(TF instanceof JTextField){
							Config.setConfigValue(repository, key, ((JTextField)TF).getText());
						}else if(TF instanceof JButton){
							Config.setConfigValue(repository, key, ((JButton)TF).getText());
						}else if(TF instanceof JSpinner){
							Config.setConfigValue(repository, key, (String)((JSpinner)TF).getValue());
						}
						else{
							// Any other widget type stops the store with this exception.
							throw new RuntimeException("Repository key "+key+" has unexpected class "+TF.getClass());
						}
					}
					break;
				}
			}
			SETTINGS_MODIFIED = true;
		}
	}

	/**
	 * Opens a colour dialog seeded with the button's colour. Cancelling returns null and changes
	 * nothing. Otherwise the new colour is applied and sent through a synthetic event, so
	 * ResponseListener stores it under the button's key.
	 */
	public class colorchooserButtonListener implements ActionListener{
		JButton colorButton;
		public colorchooserButtonListener(JButton TF){
			this.colorButton = TF;
		}

		public void actionPerformed(ActionEvent ev){
			Color current = colorButton.getBackground();
			Color newcolor = JColorChooser.showDialog(ReposConfigEditor.this, "Select color", current);

			if(newcolor!= null){

				colorButton.setBackground(newcolor);
				ActionEvent event = new ActionEvent(colorButton, 0, colorButton.getActionCommand());
				ResponseListener R = new ResponseListener();
				R.actionPerformed(event);
			}
		}
	}

	/**
	 * Fills a text field with the absolute path of a picked file or directory. postActionEvent
	 * then fires the field's ResponseListener, so the path is stored as if Enter were pressed.
	 */
	public class filechooserButtonListener implements ActionListener{
		JTextField textField;
		public filechooserButtonListener(JTextField TF){
			this.textField = TF;
		}

		public void actionPerformed(ActionEvent ev){
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setFileHidingEnabled(false);
			// Hidden files are shown, and a "Hidden" filter is offered, but the default filter
			// stays active.
			FileFilter currentFF = chooser.getFileFilter();
			chooser.addChoosableFileFilter(new HiddenFileFilter());
			chooser.setFileFilter(currentFF);
			// Opens in the current value's directory, or in the file's parent directory. A path
			// that does not exist leaves the chooser's default start.
			File currentvalue = new File(this.textField.getText());
			if(currentvalue.exists()){
				if(currentvalue.isDirectory()){
					chooser.setCurrentDirectory(currentvalue);
				}else{
					chooser.setCurrentDirectory(currentvalue.getParentFile());
				}
			}
			int option = chooser.showOpenDialog(ReposConfigEditor.this);
			String fname = null;
			File outfile = null;
			if(option == JFileChooser.APPROVE_OPTION){
				outfile = chooser.getSelectedFile();
				fname = outfile.getAbsolutePath();
				this.textField.setText(fname);
				this.textField.postActionEvent();
			}
		}
	}

	/**
	 * Like the file chooser, but it accepts only directories and creates the chosen one if it is
	 * missing.
	 */
	public class directorychooserButtonListener implements ActionListener{
		JTextField textField;
		public directorychooserButtonListener(JTextField TF){
			this.textField = TF;
		}

		public void actionPerformed(ActionEvent ev){
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setFileHidingEnabled(false);
			FileFilter currentFF = chooser.getFileFilter();
			chooser.addChoosableFileFilter(new HiddenFileFilter());
			chooser.setFileFilter(currentFF);
			File currentvalue = new File(this.textField.getText());
			if(currentvalue.exists()){
				if(currentvalue.isDirectory()){
					chooser.setCurrentDirectory(currentvalue);
				}else{
					chooser.setCurrentDirectory(currentvalue.getParentFile());
				}
			}
			int option = chooser.showOpenDialog(ReposConfigEditor.this);
			String fname = null;
			File outdir = null;
			if(option == JFileChooser.APPROVE_OPTION){
				outdir = chooser.getSelectedFile();
				fname = outdir.getAbsolutePath();
				try{
					// mkdir creates only the last path element and returns false, without
					// throwing, when the directory already exists.
					outdir.mkdir();
				}catch(Exception err){
					throw new RuntimeException("Unable to create new directory "+fname);
				}
				this.textField.setText(fname);
				this.textField.postActionEvent();
			}
		}
	}

	/**
	 * Accepts directories, so the user can navigate, and files whose names start with ".".
	 */
	public class HiddenFileFilter extends FileFilter{

		public boolean accept(File f){
			if(f.isDirectory()){
				return true;
			}
			if(f.getName().startsWith(".")){
				return true;
			}
			return false;
		}

		public String getDescription(){
			return "Hidden";
		}
	}

	/**
	 * Only keys with a widget are written. The widget is updated only when it is a text field, and
	 * the value goes under currentRepository without raising the modified flag.
	 */
	public void setConfigValue(String config, String value){
		if(this.componentConfigs.containsKey(config)){
			JComponent obj = (JComponent)this.componentConfigs.get(config);
			if(obj instanceof JTextField){
				((JTextField)obj).setText(value);
			}
			Config.setConfigValue(this.currentRepository, config, value);
		}
	}

	/**
	 * Reads from the widget, not from Config. It returns null for unknown keys and for keys whose
	 * widget is not a text field.
	 */
	public String getConfigValue(String config){
		String out = null;
		if(this.componentConfigs.containsKey(config)){
			JComponent obj = (JComponent)componentConfigs.get(config);
			if(obj instanceof JTextField){
				out = ((JTextField)obj).getText();
			}
		}
		return out;
	}

	/**
	 * Stores the label text with the label so the getter returns what is shown.
	 */
	public void setRepositoryLabelText(String label){
		this.repositoryLabel.setText(label);
		this.repositoryLabelText = label;
	}

	/**
	 * Widgets are created only in the constructor, so changing a category set later does not
	 * change the widget an existing key already has.
	 */
	public void addFileChooserConfig(String key){
		this.fileChooserConfigs.add(key);
	}

	public void removeFileChooserConfig(String key){
		this.fileChooserConfigs.remove(key);
	}

	public void addYesNoConfig(String key){
		this.yesNoConfigs.add(key);
	}

	public void removeYesNoConfig(String key){
		this.yesNoConfigs.remove(key);
	}

	public void addOnOffConfig(String key){
		this.onOffConfigs.add(key);
	}
    public void removeOnOffConfig(String key){
		this.onOffConfigs.remove(key);
	}

	public void addTrueFalseConfig(String key){
		this.trueFalseConfigs.add(key);
	}
   public void removeTrueFalseConfig(String key){
		this.trueFalseConfigs.remove(key);
	}

	public String getRepositoryLabelText(){
		return this.repositoryLabelText;
	}

	public String getCurrentRepository(){
		return this.currentRepository;
	}

	public void addSaveListener(ActionListener listen){
		this.saveListener.add(listen);
	}

	public void removeSaveListener(ActionListener listen){
		this.saveListener.remove(listen);
	}

	public void addSelectListener(ActionListener listen){
		this.selectListener.add(listen);
	}

	/**
	 * A programmatic click, so the unsaved-changes prompt and the close listeners run as for a
	 * real click.
	 */
	public void fireCloseEditor(){
		this.closeButton.doClick();
	}

	public void addCloseListener(ActionListener listen){
		this.closeListener.add(listen);
	}

	public void removeSelectListener(ActionListener listen){
		this.selectListener.remove(listen);
	}

	public void removeCloseListener(ActionListener listen){
		this.closeListener.remove(listen);
	}

private JButton saveButton;
private JButton closeButton;
private JButton selectButton;
/**
 * Resolves path relative to this class. When no resource is found it prints to stderr and returns
 * null.
 */
protected static ImageIcon createImageIcon(String path, String description) {
        URL imgURL = ReposConfigEditor.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
}
