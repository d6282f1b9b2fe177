/*
 * Lets the user pick a storage type and then write template files for storage classes named by
 * fully qualified name: an XML template from a DOM class, or a MySQL-format skeleton from an SQL
 * connection class. Each class is loaded and built by reflection. Choosing a storage type refills
 * the DOM and SQL combo boxes with the names assignable to that type, and the single-export
 * buttons read their choices from those boxes. The export-all buttons ignore the boxes and walk
 * the full name arrays. Any load or write failure is rethrown as a RuntimeException, which ends
 * the current export.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class RepositoryPrototypeFrame extends JFrame{

	/**
	 * Supplies the config, storage-type, repository and nickname widgets shown in this frame; only
	 * the storage-type box drives the filtering here.
	 */
	private DefaultMultiConfigNameSelectorGroup group; 
	private JComboBox configSelector; 
	private JComboBox storageTypes;
	private JComboBox DOMTypes;
	private JComboBox SQLTypes;
	private JButton repositoryView;
	private IconifiedDomainNameTextField nicknameText;
	private JButton exportPrototype;
	private JButton exportAllPrototypes;
	/**
	 * Candidate DOM class names; they are filtered into DOMTypes by assignability and exported in
	 * full by the export-all button.
	 */
	private String[] allDOMS;
	/**
	 * Candidate SQL connection class names, cut down by inBuild to classes that load, so the SQL
	 * filter and the export-all loop never see an absent class.
	 */
	private String[] allSQLS;
	private JButton exportSQLPrototype;
	private JButton exportAllSQLPrototypes;
	
	public RepositoryPrototypeFrame(){

		this.setSize(new Dimension(800,200));
		this.setLayout(new GridLayout(1,1));

		// Only the first four slots are filled; the rest of the array stays null and is passed to
		// the selector group as it is.
		String[] configclasses = new String[7];
		configclasses[0] = "com.lordalor.snifflib.flatfiletools.database.FlatFileToolsConfig";
		configclasses[1] = "com.lordalor.snifflib.mcmctools.database.MCMCConfig";
		configclasses[2] = "com.lordalor.snifflib.statmodeltools.database.GLMStorageConfig";
		configclasses[3] = "com.lordalor.snifflib.statmodeltools.database.StatisticalModelConfig";

		this.allDOMS = new String[7];
		this.allDOMS[0] = "com.lordalor.snifflib.flatfiletools.database.FlatFileDOM";
		this.allDOMS[1] = "com.lordalor.snifflib.flatfiletools.database.FlatFileSetDOM";
		this.allDOMS[2] = "com.lordalor.snifflib.mcmctools.database.MCMCRunDOM";
		this.allDOMS[3] = "com.lordalor.snifflib.mcmctools.database.MCMCDOM";
		this.allDOMS[4] = "com.lordalor.snifflib.statmodeltools.database.GLMStorageDOM";
		this.allDOMS[5] = "com.lordalor.snifflib.statmodeltools.database.StatisticalModelDOM";
		this.allDOMS[6] = "com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM";

                this.allSQLS = new String[5];
                this.allSQLS[0] = "com.lordalor.snifflib.flatfiletools.database.FlatFileStorageSQLConnection";
                this.allSQLS[1] = "com.lordalor.snifflib.mcmctools.database.MCMCStorageSQLConnection";
                this.allSQLS[2] = "com.lordalor.snifflib.statmodeltools.database.GLMStorageSQLConnection";
                this.allSQLS[3] = "com.lordalor.snifflib.statmodeltools.database.StatisticalModelSQLConnection";
                this.allSQLS[4] = "com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection";
                // MCMC runs have no MySQL backend, so MCMCStorageSQLConnection is not in this build;
                // names that are not in the build are left out.
                this.allSQLS = inBuild(this.allSQLS);

                // The selector group builds the shared widgets that are cast below to the concrete
                // Swing types this frame lays out.
                group = new DefaultMultiConfigNameSelectorGroup(configclasses);
                configSelector = (JComboBox)group.getConfigSelector();

                repositoryView = (JButton)group.getRepositorySelector();
                nicknameText = (IconifiedDomainNameTextField)group.getNicknameSelector();
		exportPrototype = new JButton("Export Prototype");
		exportAllPrototypes = new JButton("Export All Prototypes");

		exportSQLPrototype = new JButton("Export SQL Prototype");
		exportAllSQLPrototypes = new JButton("Export All SQL Prototypes");

		this.storageTypes = (JComboBox)group.getStorageTypeSelector();
		// DOMTypes and SQLTypes start empty with mutable models; they are filled only when a
		// storage type is chosen.
		this.DOMTypes = new JComboBox(new DefaultComboBoxModel());
		this.SQLTypes = new JComboBox(new DefaultComboBoxModel());

		//We have to limit the DOM types based on the storage type..
		storageTypes.addActionListener(new ActionListener(){
			// Both lists are rebuilt from the same selected storage class on every selection
			// event, so they stay consistent with each other.
			public void actionPerformed(ActionEvent ev){
				System.out.println("Limiting the DOM class list...");
				limitDOMClassList();
				limitSQLClassList();
			}
		});

		Box cntrolBox = Box.createHorizontalBox();
		cntrolBox.add(exportPrototype);
		cntrolBox.add(exportAllPrototypes);

		Box cntrolBox2 = Box.createHorizontalBox();
		cntrolBox2.add(exportSQLPrototype);
		cntrolBox2.add(exportAllSQLPrototypes);

		JPanel cntrlPanel = new JPanel();
                GroupLayout layout3 = new GroupLayout(cntrlPanel);
                cntrlPanel.setLayout(layout3);

                // Every component shares one parallel horizontal group and one sequential vertical
                // group, which stacks the widgets in a single column in the order listed.
                GroupLayout.ParallelGroup hGroup2 = layout3.createParallelGroup()
                        .addComponent(configSelector)
			.addComponent(storageTypes)
			.addComponent(DOMTypes)
                        .addComponent(repositoryView)
			.addComponent(nicknameText)
			.addComponent(cntrolBox)
			.addComponent(SQLTypes)
			.addComponent(cntrolBox2)
			;
			

                layout3.setHorizontalGroup(hGroup2);

                GroupLayout.SequentialGroup vGroup2 = layout3.createSequentialGroup()
                        .addComponent(configSelector)
			.addComponent(storageTypes)
			.addComponent(DOMTypes)
                        .addComponent(repositoryView)
			.addComponent(nicknameText)
			.addComponent(cntrolBox)
			.addComponent(SQLTypes)
			.addComponent(cntrolBox2)
			;
                layout3.setVerticalGroup(vGroup2);
		this.add(cntrlPanel);

		// Exports one XML template for the DOM class selected in DOMTypes, after asking for a
		// target file.
		exportPrototype.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev){

				// If DOMTypes is empty this is null, and Class.forName then throws; that exception
				// is rethrown below with the name shown as null.
				String domtype = (String)DOMTypes.getSelectedItem();
				System.out.println("Exporting prototype:"+domtype);

				try{

					Class domClass = Class.forName(domtype);
					// newInstance needs an accessible no-argument constructor; the cast fails for
					// a class that is not a RepositoryStorageDOM.
					RepositoryStorageDOM dom = (RepositoryStorageDOM)domClass.newInstance();
					JFileChooser chooser = new JFileChooser();
					int option = chooser.showSaveDialog(null);
					File prototypefile = null;
					// Cancelling or closing the dialog returns before anything is written.
					if(option == JFileChooser.APPROVE_OPTION){
						;
					}else{
						return;
					}
					prototypefile = chooser.getSelectedFile();
					dom.writeTemplateXML(prototypefile);
				}catch(Exception err){
					throw new RuntimeException("Problem loading Class for storage class "+domtype+".",err);
				}

			}

		});

		// Exports the MySQL-format skeleton of the SQL class selected in SQLTypes to a chosen
		// file.
		exportSQLPrototype.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev){

				String sqltype = (String)SQLTypes.getSelectedItem();
				System.out.println("Exporting SQL prototype:"+sqltype);

				try{

					// The constructor is looked up as (ReposConfig, String, boolean), so each
					// listed SQL class must declare that public signature.
					Class sqlClass = Class.forName(sqltype);
					Class[] args = new Class[3];
					args[0] = (ReposConfig.class);
					args[1] = (String.class);
					args[2] = (boolean.class);
					Constructor cnstr = sqlClass.getConstructor(args);			
					if(cnstr == null){
						return;
					}

					// The connection is built with no config and no string, only to obtain its
					// skeleton; the false argument is autoboxed to match the boolean parameter.
					RepositorySQLConnection sql = (RepositorySQLConnection)cnstr.newInstance(null,null,false);
					JFileChooser chooser = new JFileChooser();
					int option = chooser.showSaveDialog(null);
					File prototypefile = null;
					if(option == JFileChooser.APPROVE_OPTION){
						;
					}else{
						return;
					}
					prototypefile = chooser.getSelectedFile();
					SQLDatabase DB = sql.getSkeleton();	
					String fmt = DB.mySQLFormat();
					// FileWriter replaces any existing content of the chosen file.
					BufferedWriter output = new BufferedWriter(new FileWriter(prototypefile));
					output.write(fmt);
					output.close();

				}catch(Exception err){
					throw new RuntimeException("Problem loading Class for storage class "+sqltype+".",err);
				}

			}

		});

		// Writes an XML template for every entry in allDOMS, whatever storage type is selected,
		// into one chosen directory.
		exportAllPrototypes.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev){

				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int option = chooser.showSaveDialog(null);
				File prototypedirectory = null;
				if(option == JFileChooser.APPROVE_OPTION){
					;
				}else{
					return;
				}
				prototypedirectory = chooser.getSelectedFile();

				// The first class that fails to load or write stops the loop, so templates already
				// written stay and later ones are skipped.
				for(int j=0;j<RepositoryPrototypeFrame.this.allDOMS.length;j++){

					String domtype = RepositoryPrototypeFrame.this.allDOMS[j];
					System.out.println("Exporting prototype:"+domtype);

					try{

						Class domClass = Class.forName(domtype);
						RepositoryStorageDOM dom = (RepositoryStorageDOM)domClass.newInstance();
						String[] fileparts = domtype.split("\\.");
						// The file takes the simple class name, for example
						// com.lordalor.snifflib.mcmctools.database.MCMCDOM becomes MCMCDOM.xml in
						// the chosen directory.
						File prototypefile = new File(prototypedirectory,fileparts[fileparts.length-1]+".xml");
						dom.writeTemplateXML(prototypefile);
					}catch(Exception err){
						throw new RuntimeException("Problem loading Class for storage class "+domtype+".",err);
					}
				}
			}

		});

		// Writes a .sql skeleton for every name left in allSQLS into one chosen directory,
		// following the same steps as the single SQL export.
		exportAllSQLPrototypes.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev){

				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int option = chooser.showSaveDialog(null);
				File prototypedirectory = null;
				if(option == JFileChooser.APPROVE_OPTION){
					;
				}else{
					return;
				}
				prototypedirectory = chooser.getSelectedFile();

				for(int j=0;j<RepositoryPrototypeFrame.this.allSQLS.length;j++){

					String sqltype = RepositoryPrototypeFrame.this.allSQLS[j];
					System.out.println("Exporting prototype database skeleton:"+sqltype);

					try{

						Class sqlClass = Class.forName(sqltype);

						Class[] args = new Class[3];
						args[0] = (ReposConfig.class);
						args[1] = (String.class);
						args[2] = (boolean.class);
						Constructor cnstr = sqlClass.getConstructor(args);			
						if(cnstr == null){
							continue;
						}

						RepositorySQLConnection sql = (RepositorySQLConnection)cnstr.newInstance(null,null,false);

						String[] fileparts = sqltype.split("\\.");
						// For example,
						// com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection
						// becomes RepositorySQLConnection.sql.
						File prototypefile = new File(prototypedirectory,fileparts[fileparts.length-1]+".sql");
						SQLDatabase DB = sql.getSkeleton();	
						String fmt = DB.mySQLFormat();
						BufferedWriter output = new BufferedWriter(new FileWriter(prototypefile));
						output.write(fmt);
						output.close();

					}catch(Exception err){
						throw new RuntimeException("Problem loading Class for storage class "+sqltype+".",err);
					}
				}
			}

		});

		// The relative resource is first resolved against this class's package, then against
		// ReposConfigFrame's, and the constructor fails if neither finds it.
		String resource = "images/gears_repos_logo.png";
		URL url =  this.getClass().getResource(resource);
		if(url == null){
			url = ReposConfigFrame.class.getResource(resource);
		}
		if(url == null){
			throw new RuntimeException("Unable to load icon resource '"+resource+"'.");
		}
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		this.setIconImage(im);

	}


        /**
         * Rebuilds SQLTypes from allSQLS, keeping only classes assignable to the selected storage
         * class; it mirrors limitDOMClassList.
         */
        private void limitSQLClassList(){

                String stortype = (String)this.storageTypes.getSelectedItem();
                // A null selection leaves the current SQL list untouched rather than clearing it.
                if(stortype == null){
                        return;
		}
                        
                Class storclass = null;
                try{
                        storclass = Class.forName(stortype);
                }catch(Exception err){
                        throw new RuntimeException("Unable to load class for name "+stortype+".");
                }

                DefaultComboBoxModel cmodel = (DefaultComboBoxModel)this.SQLTypes.getModel();
		//Clear the old entries.
                cmodel.removeAllElements();
                for(int j=0;j<this.allSQLS.length;j++){
                        String sqlClassname = this.allSQLS[j];
                        if(sqlClassname != null){
                                //We could aggregate this.
                                try{
                                        Class sqlClass = Class.forName(sqlClassname);
                                        if(sqlClass == null){
                                                throw new RuntimeException("Could not get Class for SQL class "+sqlClassname+".");
                                        }
                                        // This keeps classes equal to, extending or implementing
                                        // the storage class, so choosing a common supertype would
                                        // keep several entries.
                                        if(storclass.isAssignableFrom(sqlClass)){
                                                //If it is assignable then we can add it to the list.
                                                cmodel.addElement(sqlClassname);

                                        }
                                }catch(Exception err){
                                        throw new RuntimeException("Unable to load RepositoryStorageSQL class "+sqlClassname+".",err);
                                }
                        }
                }

        }	


	/** The names of the classes that are in this build. */
	private static String[] inBuild(String[] names){
		// Keeps the input order and drops each name whose class cannot be found, logging it
		// instead of failing.
		Vector out = new Vector();
		for(int j=0;j<names.length;j++){
			try{
				Class.forName(names[j]);
				out.add(names[j]);
			}catch(ClassNotFoundException err){
				System.out.println("Not in this build: "+names[j]);
			}
		}
		return (String[])out.toArray(new String[0]);
	}

	//This will lock down the DOMs based on the desired storage.
	private void limitDOMClassList(){

		// Same steps as limitSQLClassList but over allDOMS into DOMTypes, so an empty result
		// leaves the single export with a null selection.
		String stortype = (String)this.storageTypes.getSelectedItem();
		if(stortype == null){
			return;
		}
			
		Class storclass = null;
		try{
			 storclass = Class.forName(stortype);
		}catch(Exception err){
			throw new RuntimeException("Unable to load class for name "+stortype+".");
		}

		DefaultComboBoxModel cmodel = (DefaultComboBoxModel)this.DOMTypes.getModel();
		// Clearing the model also clears the current DOMTypes selection before the matching names
		// are added back.
		cmodel.removeAllElements();
		for(int j=0;j<this.allDOMS.length;j++){
			String domClassname = this.allDOMS[j];
			if(domClassname != null){
				//We could aggregate this.
				try{
					Class domClass = Class.forName(domClassname);
					if(domClass == null){
						throw new RuntimeException("Could not get Class for DOM class "+domClassname+".");
					}
					// Unlike the SQL list, allDOMS is not pre-filtered, so a DOM class missing
					// from the build fails here and aborts the whole refill.
					if(storclass.isAssignableFrom(domClass)){
						//If it is assignable then we can add it to the list.
						cmodel.addElement(domClassname);
						
					}
				}catch(Exception err){
					throw new RuntimeException("Unable to load RepositoryStorageDOM class "+domClassname+".");
				}
			}
		}
	}

}
