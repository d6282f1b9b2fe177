package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.guitools.components.DomainSelector;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * The selectors with which a tool panel points at a stored item: the config class (of those given
 * that are on the class path), the storage type, the repository (a button showing its name that
 * opens the config's repository editor, whose Select picks it) and the nickname (a field whose
 * search dialog is the one the connection names for the config's storage interface, else a
 * RepositoryFindNameDialog). A change of config or repository goes to the repository change
 * listeners.
 */
public class DefaultMultiConfigNameSelectorGroup{

	private JComboBox configSelector;
	private JComboBox storageTypeSelector;
	private JButton repositorySelector;
	private IconifiedDomainNameTextField nicknameSelector;
	private IconServer iconServer;
	private HashMap configs;
	private HashMap handlers;
	private ReposConfig config;
	private String repository;
	private Vector changeListeners;

	public DefaultMultiConfigNameSelectorGroup(String[] configClassNames){
		configs = new HashMap();
		handlers = new HashMap();
		changeListeners = new Vector();
		iconServer = new IconServer();
		configSelector = new JComboBox(new DefaultComboBoxModel());
		for(int j=0; j < configClassNames.length; j++){
			try{
				if(configClassNames[j] != null){
					Class.forName(configClassNames[j]);
					configSelector.addItem(configClassNames[j]);
				}
			}catch(ClassNotFoundException err){
				// A tool that is not in this build is not offered.
			}
		}
		storageTypeSelector = new JComboBox(new DefaultComboBoxModel());
		repositorySelector = new JButton();
		repositorySelector.setToolTipText("Repository; click to choose another.");
		repositorySelector.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				chooseRepository();
			}
		});
		selectConfig((String)configSelector.getSelectedItem(), null);
		configSelector.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String name = (String)configSelector.getSelectedItem();
				if(name != null && (config == null || !name.equals(config.getClass().getName()))){
					selectConfig(name, null);
					fireRepositoryChanged();
				}
			}
		});
	}

	/** The initialized config of a class name, made once. */
	private ReposConfig getConfig(String name){
		if(!configs.containsKey(name)){
			try{
				ReposConfig c = (ReposConfig)Class.forName(name).newInstance();
				c.initialize();
				configs.put(name, c);
				handlers.put(name, new RepositoryConnectionHandler(c));
			}catch(Exception err){
				throw new RuntimeException("Problem instantiating config "+name+".", err);
			}
		}
		return (ReposConfig)configs.get(name);
	}

	/** Switches to a config and a repository of it (its first one when null). */
	private void selectConfig(String name, String repos){
		config = name == null ? null : getConfig(name);
		DefaultComboBoxModel types = (DefaultComboBoxModel)storageTypeSelector.getModel();
		types.removeAllElements();
		if(config != null && config.supportedInterface() != null){
			types.addElement(config.supportedInterface().getName());
		}
		types.addElement(RepositoryStorage.class.getName());
		types.addElement(RepositoryConnectivity.class.getName());
		if(repos == null && config != null && config.size() > 0){
			repos = (String)config.getRepositories().iterator().next();
		}
		// The field is made once, so the one placed in a window stays the one read and set.
		if(nicknameSelector == null){
			nicknameSelector = new IconifiedDomainNameTextField(createFindDialog(repos), iconServer);
		}else{
			nicknameSelector.setUserSelector(createFindDialog(repos));
		}
		setRepository(repos);
	}

	/**
	 * The search dialog of the connection for the config's storage interface, through its
	 * (ReposConfig, IconServer) constructor; a RepositoryFindNameDialog when there is none or the
	 * repository can not be reached.
	 */
	private DomainSelector createFindDialog(String repos){
		Class iface = RepositoryStorage.class;
		if(config != null && config.supportedInterface() != null){
			iface = config.supportedInterface();
		}
		DomainSelector out = null;
		try{
			Class dialog = repos == null ? null : getConnection(repos).getFindNameDialogForClass(iface);
			if(dialog != null){
				out = (DomainSelector)dialog.getConstructor(new Class[]{ReposConfig.class, IconServer.class}).newInstance(new Object[]{config, iconServer});
			}
		}catch(Exception err){
			System.err.println("No search dialog of the repository "+repos+": "+err);
		}
		if(out == null){
			out = new RepositoryFindNameDialog(config, iconServer, iface);
		}
		return out;
	}

	private void setRepository(String repos){
		repository = repos;
		repositorySelector.setText(repos == null ? "" : repos);
		if(repos != null){
			nicknameSelector.getUserSelector().restrictToRepository(repos);
		}
	}

	/** Opens the repository editor of the config; its Select switches to the chosen repository. */
	private void chooseRepository(){
		if(config == null){
			return;
		}
		final ReposConfigFrame frame = new ReposConfigFrame(config);
		frame.setCurrentRepository(repository);
		frame.addSelectListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				String repos = frame.getCurrentRepository();
				frame.setVisible(false);
				if(repos != null && !repos.equals(repository)){
					setRepository(repos);
					fireRepositoryChanged();
				}
			}
		});
		frame.addCloseListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				frame.setVisible(false);
			}
		});
		frame.setVisible(true);
	}

	private void fireRepositoryChanged(){
		ActionEvent ev = new ActionEvent(this, 0, "repository");
		for(int j=0; j < changeListeners.size(); j++){
			((ActionListener)changeListeners.get(j)).actionPerformed(ev);
		}
	}

	public Component getConfigSelector(){
		return configSelector;
	}

	public Component getStorageTypeSelector(){
		return storageTypeSelector;
	}

	public Component getRepositorySelector(){
		return repositorySelector;
	}

	public Component getNicknameSelector(){
		return nicknameSelector;
	}

	/**
	 * The window that edits the selected item (its storage's default editor, filled from it), or
	 * null when there is no such item or editor.
	 */
	public Component getGraphicalEditor(){
		RepositoryStorage stor = getStorage();
		if(stor == null || stor.getDefaultGraphicalEditorClass() == null){
			return null;
		}
		try{
			Object ed = stor.getDefaultGraphicalEditorClass().newInstance();
			if(ed instanceof RepositoryStorage){
				((RepositoryStorage)ed).transferStorage(stor);
			}
			return (Component)ed;
		}catch(Exception err){
			throw new RuntimeException("Problem opening the editor of "+stor.getNickname()+".", err);
		}
	}

	public void addRepositoryChangeListener(ActionListener l){
		changeListeners.add(l);
	}

	private RepositoryConnectivity getConnection(String repos){
		return ((RepositoryConnectionHandler)handlers.get(config.getClass().getName())).getConnection(repos);
	}

	public RepositoryConnectivity getCurrentConnection(){
		return getConnection(repository);
	}

	public RepositoryElement getRepositoryElement(){
		return new RepositoryElement(config == null ? null : config.getClass().getName(), repository, getSelectedNickname());
	}

	/** Points the selectors at the element; a change of config or repository is announced. */
	public void setRepositoryElement(RepositoryElement e){
		String name = e.getConfiguration();
		boolean changed = false;
		if(config == null || !config.getClass().getName().equals(name)){
			if(((DefaultComboBoxModel)configSelector.getModel()).getIndexOf(name) < 0){
				configSelector.addItem(name);
			}
			selectConfig(name, e.getRepository());
			configSelector.setSelectedItem(name);
			changed = true;
		}else if(e.getRepository() != null && !e.getRepository().equals(repository)){
			setRepository(e.getRepository());
			changed = true;
		}
		nicknameSelector.setText(e.getNickname());
		if(changed){
			fireRepositoryChanged();
		}
	}

	public String getSelectedNickname(){
		return nicknameSelector.getText();
	}

	public RepositoryStorage getStorage(){
		return getStorage(getSelectedNickname());
	}

	public RepositoryStorage getStorage(String n){
		return getCurrentConnection().getStorage(n);
	}

	public boolean storageExists(){
		return storageExists(getSelectedNickname());
	}

	public boolean storageExists(String n){
		return getCurrentConnection().storageExists(n);
	}

	/**
	 * Creates the item n in the current repository. A class implementing the config's storage
	 * interface (an item or its editor) is created as that interface.
	 */
	public boolean createStorage(Class c, String n){
		Class iface = c;
		if(config != null && config.supportedInterface() != null && config.supportedInterface().isAssignableFrom(c)){
			iface = config.supportedInterface();
		}
		return getCurrentConnection().createStorage(iface, n);
	}
}
