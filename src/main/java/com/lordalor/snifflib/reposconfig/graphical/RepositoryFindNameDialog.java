/*
 * Shows a Swing dialog for finding stored items by nickname, creator, creation date and comment,
 * and for picking one of the results. Pressing Search starts a NameSearch on a new thread. It
 * walks every repository in the ReposConfig, runs a chain of RepositoryStorageNameQuery filters on
 * each one that is enabled and targeted, and collects the matches in a fresh NameQueryTree. That
 * tree then replaces the root of the results JTree on the event thread. Ok checks how many rows
 * are selected, stores their NameQueryNodes for getSelectedName(s) and only then notifies the ok
 * listeners.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.guitools.components.DomainSelector;
import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RepositoryFindNameDialog extends DomainSelector{
	/**
	 * Set only by restrictToRepository. NameSearch compares it with each repository name using
	 * equals, so the match is exact and case-sensitive.
	 */
	private String onlyThisRepository;
	protected Class searchClass;
	protected ReposConfig config;
	protected Vector okListeners;
	protected Vector cancelListeners=new Vector(); 
	protected IconServer iconServer;
	/**
	 * Overwritten with each repository's query during a search, so it only ever holds the query of
	 * the last repository reached.
	 */
	private RepositoryStorageNameQuery query;
	/**
	 * Replaced with a new tree by every search. The results model only sees it once NameSearch
	 * hands it over at the end of the loop.
	 */
	private NameQueryTree nameTree;
	
	private JRadioButton enabledRadio;
	private JRadioButton classRadio;	
	private JTextField nicknameQuery;
	private JTextField createdByQuery;
	private JTextField createdOnQuery;
	private JTextField commentQuery;
	private JButton searchButton;
	private JButton cancelButton;
	private JButton okButton;
	/**
	 * Null until Ok is first accepted. Each accepted Ok replaces it with the nodes selected at
	 * that moment.
	 */
	private NameQueryNode[] selectedNameQueryNodes;
	private DefaultTreeModel resultsTreeModel;
	private JTree queryTree;
	/**
	 * Both limits are fixed at 1 in the constructor, and setMaxSelections does nothing. A negative
	 * maxSelections would remove the upper limit in the Ok handler.
	 */
	private int maxSelections;
	private int minSelections;
	protected JProgressBar progressBar;
	private JPopupMenu  selectionPopup;
	private RepositoryConnectionHandler connectionHandler;

	public RepositoryFindNameDialog(ReposConfig con,IconServer serv, Class class2searchfor){
		okListeners=new Vector();
		//A null repository name means all repositories are queried.
		onlyThisRepository = null;

		setSize(800, 600); 
		
		config =con;
		maxSelections = 1;
		minSelections = 1;
		config=con;
		
		// Built from the same config, it provides the RepositoryConnectivity for each repository
		// name during a search.
		connectionHandler = new RepositoryConnectionHandler(config);

		// A null icon server is replaced by a new IconServer, so the cell renderer always gets
		// one.
		if (serv == null) {
			iconServer = new IconServer();
		} else {
			iconServer = serv;
		}
		nameTree = new NameQueryTree();

		JPanel typePanel = new JPanel(new GridLayout(1, 2));
		ButtonGroup typeGroup = new ButtonGroup();
		String classname = "";
		// When the class is non-null the second branch overwrites this value, so the label ends up
		// as the simple name. For example, RepositoryStorage is shown rather than its fully
		// qualified name.
		if(class2searchfor!=null){
			classname=class2searchfor.getName();
		}
		searchClass = class2searchfor;
		if(searchClass!=null){
			classname=searchClass.getSimpleName();
		}
		classRadio = new JRadioButton(classname);
		enabledRadio = new JRadioButton("Enabled");
		// Only the class button joins the group, so the Enabled button toggles on its own and both
		// start selected. Its state becomes the flag passed to initialQuery.
		typeGroup.add(classRadio);	
		classRadio.setSelected(true);
		enabledRadio.setSelected(true);
		classRadio.setPreferredSize(new Dimension(100, 30));
		enabledRadio.setPreferredSize(new Dimension(100, 30));
		classRadio.setMinimumSize(new Dimension(100, 30));
		enabledRadio.setMinimumSize(new Dimension(100, 30));
		classRadio.setMaximumSize(new Dimension(100, 30));
		enabledRadio.setMaximumSize(new Dimension(100, 30));

		JLabel nicknamelabel = new JLabel("Nickname:");
		nicknameQuery = new JTextField("");

		JLabel createdBylabel = new JLabel("Created By:");
		createdByQuery = new JTextField("");
		JLabel createdOnlabel = new JLabel("Created On:");
		createdOnQuery = new JTextField("");
		JLabel commentlabel = new JLabel("Comment:");
		commentQuery = new JTextField("");
		
		searchButton = new JButton("Search");
		cancelButton = new JButton("Cancel");
		okButton = new JButton("Ok");
		// The range 0 to 1 is a placeholder. Each search resets the maximum from the number of
		// repositories.
		progressBar = new JProgressBar(0,1);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(false);
		resultsTreeModel = new DefaultTreeModel(nameTree.getTree());
		queryTree = new JTree(resultsTreeModel);
		queryTree.setCellRenderer(new NameQueryCellRenderer(iconServer));
		queryTree.setRootVisible(false);
		// A JTree shows renderer tooltips only after it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(queryTree);

		JScrollPane jsp = new JScrollPane(queryTree);
		jsp.setPreferredSize(new Dimension(200, 800));

		// The repository queries run on a new thread on every click, so the button handler returns
		// at once.
		searchButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Thread search;
				search = new Thread(new NameSearch());
				search.start();				
			}
		});	
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Listeners run in the order they were added and receive the Cancel button's
				// event. This handler does not close the dialog itself.
				for(int j = 0; j < cancelListeners.size(); j++){
					((ActionListener)(cancelListeners.get(j))).actionPerformed(e);
				}		
			}
		});	
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// With both limits at 1: two selected rows reach the else branch and show "Only 1
				// selection allowed."; zero rows fail the next check; exactly one row passes.
				if(maxSelections < 0 || queryTree.getSelectionCount() <= maxSelections){
					if(queryTree.getSelectionCount() < minSelections){
						String msg = "Must make at least "+minSelections+ " selection(s) or cancel.";
						JOptionPane.showMessageDialog(RepositoryFindNameDialog.this,msg, "Note!", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if(queryTree.getSelectionCount() > 0){
						TreePath[] selection_paths = queryTree.getSelectionPaths();
						// Each selected tree node must hold a NameQueryNode as its user object for
						// this cast to succeed.
						selectedNameQueryNodes = new NameQueryNode[selection_paths.length];
						for(int i = 0; i < selection_paths.length ; i++ ){
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) selection_paths[i].getLastPathComponent();
							selectedNameQueryNodes[i] = (NameQueryNode) node.getUserObject();		
						}
					}
				}else{
					String msg = "Only "+maxSelections;
					if(maxSelections==1)msg = msg + " selection allowed.";
					else msg = msg + " selections allowed.";
					JOptionPane.showMessageDialog(RepositoryFindNameDialog.this,msg,"Note!",JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Reached only when both count checks pass. The early returns keep listeners from
				// running on an invalid selection. Listeners see the action command "ok".
				for(int j = 0; j < okListeners.size(); j++){
					((ActionListener)(okListeners.get(j))).actionPerformed(e);
				}		
			}
		});	
			
		
		javax.swing.border.Border loweredbev, raisedbev,emptyBorder,etchedBorder,compoundBorder;
		TitledBorder titledBorder;
		loweredbev = BorderFactory.createLoweredBevelBorder();
		raisedbev = BorderFactory.createRaisedBevelBorder();
		emptyBorder = BorderFactory.createEmptyBorder(0,25,0,0);
	
		Box queryBox = Box.createVerticalBox();
		
		etchedBorder = BorderFactory.createEtchedBorder();
		queryBox.setBorder(etchedBorder);

		typePanel.add(classRadio);
		typePanel.add(enabledRadio);
		titledBorder = BorderFactory.createTitledBorder("Find");
		compoundBorder = BorderFactory.createCompoundBorder(titledBorder,raisedbev);
		typePanel.setBorder(compoundBorder);
		queryBox.add(typePanel);

		Box StorageSetBox = Box.createVerticalBox();
		// The border title is taken once here from the class's simple name. A later setSearchClass
		// does not update it or the radio label.
		titledBorder = BorderFactory.createTitledBorder(searchClass.getSimpleName()+":");
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		StorageSetBox.setBorder(titledBorder);
	
		SpringLayout layout = new SpringLayout(); 
		JPanel queryPanel = new JPanel(layout);

		nicknamelabel.setHorizontalAlignment(SwingConstants.RIGHT);
		createdBylabel.setHorizontalAlignment(SwingConstants.RIGHT);
		createdOnlabel.setHorizontalAlignment(SwingConstants.RIGHT);
		commentlabel.setHorizontalAlignment(SwingConstants.RIGHT);

		nicknamelabel.setPreferredSize(new Dimension(100, 30));
		createdBylabel.setPreferredSize(new Dimension(100, 30));
		createdOnlabel.setPreferredSize(new Dimension(100, 30));
		commentlabel.setPreferredSize(new Dimension(100, 30));

		nicknamelabel.setMinimumSize(new Dimension(100, 30));
		createdBylabel.setMinimumSize(new Dimension(100, 30));
		createdOnlabel.setMinimumSize(new Dimension(100, 30));
		commentlabel.setMinimumSize(new Dimension(100, 30));

		nicknamelabel.setMaximumSize(new Dimension(100, 30));
		createdBylabel.setMaximumSize(new Dimension(100, 30));
		createdOnlabel.setMaximumSize(new Dimension(100, 30));		
		commentlabel.setMaximumSize(new Dimension(100, 30));

		nicknameQuery.setPreferredSize(new Dimension(200, 30));
		createdByQuery.setPreferredSize(new Dimension(200, 30));
		createdOnQuery.setPreferredSize(new Dimension(200, 30));
		commentQuery.setPreferredSize(new Dimension(200, 30));

		nicknameQuery.setMinimumSize(new Dimension(200, 30));
		createdByQuery.setMinimumSize(new Dimension(200, 30));
		createdOnQuery.setMinimumSize(new Dimension(200, 30));
		commentQuery.setMinimumSize(new Dimension(200, 30));

		nicknameQuery.setMaximumSize(new Dimension(200, 30));
		createdByQuery.setMaximumSize(new Dimension(200, 30));
		createdOnQuery.setMaximumSize(new Dimension(200, 30));
		commentQuery.setMaximumSize(new Dimension(200, 30));

		nicknameQuery.setToolTipText("Restrict search by full or partial nickname of the storage.");
		createdByQuery.setToolTipText("Restrict search by who created this storage.");
		createdOnQuery.setToolTipText("Restrict search by when this storage was created.");
		commentQuery.setToolTipText("Restrict search by words or letters found in the storage's description.");


		queryPanel.add(nicknamelabel);
		queryPanel.add(nicknameQuery);
		queryPanel.add(createdBylabel);
		queryPanel.add(createdByQuery);
		queryPanel.add(createdOnlabel);
		queryPanel.add(createdOnQuery);
		queryPanel.add(commentlabel);
		queryPanel.add(commentQuery);


		// The first row is pinned 5 pixels from the panel's top-left corner. Its field starts 5
		// pixels right of the label and shares the label's top and bottom edges.
		layout.putConstraint(SpringLayout.WEST, nicknamelabel, 5,SpringLayout.WEST, queryPanel);
		layout.putConstraint(SpringLayout.NORTH, nicknamelabel,5,SpringLayout.NORTH,queryPanel);
		layout.putConstraint(SpringLayout.WEST, nicknameQuery, 5,SpringLayout.EAST, nicknamelabel);
		layout.putConstraint(SpringLayout.NORTH, nicknameQuery, 0,SpringLayout.NORTH, nicknamelabel);
		layout.putConstraint(SpringLayout.SOUTH, nicknameQuery, 0,SpringLayout.SOUTH, nicknamelabel);


		// Each later row copies the left and right edges of the row above and sits 5 pixels below
		// it, so the labels and fields line up in two columns. With 30-pixel labels the rows start
		// at y=5, 40, 75 and 110.
		Component ABOVELAB,NEXTLAB,NEXTFORM,ABOVEFORM;
		ABOVELAB = nicknamelabel;	
		NEXTLAB = createdBylabel;	
		NEXTFORM = createdByQuery;	
		ABOVEFORM = nicknameQuery;	
		layout.putConstraint(SpringLayout.WEST, NEXTLAB, 0,SpringLayout.WEST, ABOVELAB); 	
		layout.putConstraint(SpringLayout.EAST, NEXTLAB, 0,SpringLayout.EAST, ABOVELAB); 	
		layout.putConstraint(SpringLayout.WEST, NEXTFORM, 0,SpringLayout.WEST, ABOVEFORM); 	
		layout.putConstraint(SpringLayout.EAST, NEXTFORM, 0,SpringLayout.EAST, ABOVEFORM); 	
		layout.putConstraint(SpringLayout.NORTH, NEXTLAB, 5,SpringLayout.SOUTH, ABOVELAB); 	
		layout.putConstraint(SpringLayout.NORTH, NEXTFORM, 0,SpringLayout.NORTH, NEXTLAB); 	
		layout.putConstraint(SpringLayout.SOUTH, NEXTFORM, 0,SpringLayout.SOUTH, NEXTLAB); 	

		ABOVELAB = createdBylabel;	
	        NEXTLAB = createdOnlabel;	
	    	NEXTFORM = createdOnQuery;
	  	ABOVEFORM = createdByQuery;
 		layout.putConstraint(SpringLayout.WEST, NEXTLAB, 0,SpringLayout.WEST, ABOVELAB); 
        	layout.putConstraint(SpringLayout.EAST, NEXTLAB, 0,SpringLayout.EAST, ABOVELAB); 	
        	layout.putConstraint(SpringLayout.WEST, NEXTFORM, 0,SpringLayout.WEST, ABOVEFORM); 	
		layout.putConstraint(SpringLayout.EAST, NEXTFORM, 0,SpringLayout.EAST, ABOVEFORM); 		
        	layout.putConstraint(SpringLayout.NORTH, NEXTLAB, 5,SpringLayout.SOUTH, ABOVELAB); 	
		layout.putConstraint(SpringLayout.NORTH, NEXTFORM, 0,SpringLayout.NORTH, NEXTLAB); 		
		layout.putConstraint(SpringLayout.SOUTH, NEXTFORM, 0,SpringLayout.SOUTH, NEXTLAB); 

        ABOVELAB = createdOnlabel;	
        NEXTLAB = commentlabel;	
    	NEXTFORM = commentQuery;
  		ABOVEFORM = createdOnQuery;
        layout.putConstraint(SpringLayout.WEST, NEXTLAB, 0,SpringLayout.WEST, ABOVELAB); 	
 	    	layout.putConstraint(SpringLayout.EAST, NEXTLAB, 0,SpringLayout.EAST, ABOVELAB); 	
        layout.putConstraint(SpringLayout.WEST, NEXTFORM, 0,SpringLayout.WEST, ABOVEFORM); 	
    	layout.putConstraint(SpringLayout.EAST, NEXTFORM, 0,SpringLayout.EAST, ABOVEFORM); 	
     	layout.putConstraint(SpringLayout.NORTH, NEXTLAB, 5,SpringLayout.SOUTH, ABOVELAB); 	
    	layout.putConstraint(SpringLayout.NORTH, NEXTFORM, 0,SpringLayout.NORTH, NEXTLAB); 	
	    layout.putConstraint(SpringLayout.SOUTH, NEXTFORM, 0,SpringLayout.SOUTH, NEXTLAB); 		

		StorageSetBox.add(queryPanel);

		StorageSetBox.setPreferredSize(new Dimension(230, 440));
		StorageSetBox.setMinimumSize(new Dimension(230, 440));
		StorageSetBox.setMinimumSize(new Dimension(230, 440));

		// The query fields sit in a fixed 230 by 440 box inside a scroll pane whose vertical bar
		// is always shown.
		JScrollPane storageScroll = new JScrollPane(StorageSetBox);
		storageScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		queryBox.add(storageScroll);	

		Box controlBox = Box.createHorizontalBox();
		etchedBorder = BorderFactory.createEtchedBorder();
		controlBox.setBorder(etchedBorder);
		controlBox.add(searchButton);
		controlBox.add(okButton);
		controlBox.add(cancelButton);
		controlBox.add(progressBar);

		queryBox.setPreferredSize(new Dimension(500, 300));
		queryBox.add(controlBox);

		// The query controls go on the left and the results tree on the right.
		Box finalBox = Box.createHorizontalBox(); 
		finalBox.add(queryBox);
		finalBox.add(jsp);
		add(finalBox);	

		searchButton.setActionCommand("search");
		cancelButton.setActionCommand("cancel");
		okButton.setActionCommand("ok");
		// Resizes the window to the preferred sizes of the components added above.
		pack();
	}

	/**
	 * Only the field changes. The widgets built in the constructor keep the old name.
	 */
	public void setSearchClass(Class clazz){
		searchClass = clazz;
	}

	public Class getSearchClass(){
		return searchClass;
	}
	
	/**
	 * Always RepositoryStorage, whatever setSearchClass was given.
	 */
	public Class getDefaultSearchClass(){
		return RepositoryStorage.class;
	}

	@Override
	public String getSelectedName(){
		if(selectedNameQueryNodes != null && selectedNameQueryNodes.length > 0){
			String ans = selectedNameQueryNodes[0].getName(); 
			if(ans!=null){
				return ans;
			}
			return null;
		}
		return null;
	}

	@Override
	public String [] getSelectedNames(){
		if(selectedNameQueryNodes != null && selectedNameQueryNodes.length > 0){
			String [] ans = new String[selectedNameQueryNodes.length];
			for(int i=0;i<selectedNameQueryNodes.length;i++){
				ans[i] = selectedNameQueryNodes[i].getName();
			}
			return ans;
		}
		return null;
	}
	
	@Override
	public void restrictToRepository(String repos){
        // The title also shows the user which repository the search will be limited to.
        this.setTitle("Find in repository ''"+repos+"''");
        onlyThisRepository = repos;
	}

    @Override
    public void setEnabled(boolean x){
        //Don't let anything change it neither enable nor disable.
    }
    
    @Override
    public void setMaxSelections(int n){
        //Don't use this method in the search tool
    }

	@Override
	public void removeCancelListener(ActionListener listen){
		cancelListeners.remove(listen);
	}
	@Override
	public void removeOkListener(ActionListener listen){
		okListeners.remove(listen);
	}
	@Override
	public void addOkListener(ActionListener listen){
		okListeners.add(listen);
	}
	@Override
	public void addCancelListener(ActionListener listen){
		cancelListeners.add(listen);
	}
	/**
	 * Goes through okButton, so a double click gets the same count checks and listener calls as
	 * pressing Ok.
	 */
	private void myDoubleClick(){
		okButton.doClick();
	}

	/**
	 * Runs off the event thread. The results are handed to the tree model only after every
	 * repository has been processed.
	 */
	public class NameSearch implements Runnable{
		public void run(){
			try{
				progressBar.setValue(0);
				progressBar.setString(null);
				try{
					nameTree = new NameQueryTree();
					if(nameTree==null){
						throw new RuntimeException("NameQueryTree was null.");
					}
				}catch(Exception err){
					throw new RuntimeException("Could not create new NameQueryTree",err);
				}
				Set repos;
				try{
					// A null config or repository set stops the search before the tree model is
					// touched.
					if(config==null){
						throw new RuntimeException("Config is null.");
					}
					repos=config.getRepositories();
				}catch(Exception err){
					throw new RuntimeException("Could not get repositories.",err);
				}
				if(repos==null){
					throw new RuntimeException("List of repositories was null.");
				}
				nameTree = new NameQueryTree();
				// Gives four units per repository; with 3 repositories the maximum is 12. The
				// default model clamps larger values to the maximum.
				progressBar.setMaximum(repos.size()*4);

				Iterator riter=repos.iterator();
				while(riter.hasNext()){
					// Repository names come from the config's set, and the loop order is whatever
					// its iterator gives.
					String nrepos = (String) riter.next();
					try{
						//Check to see if we are going to query this repository
						if(config.getConfigValue(nrepos, "enabled").equals("yes")){
                            if(onlyThisRepository!=null && !onlyThisRepository.equals(nrepos)){
                                //Then we are only looking in a specific repository so we can skip this one
                                //but still advance the progress bar
                                progressBar.setValue(progressBar.getValue()+5);
                                continue;
                            }
                            //Otherwise we proceed
							RepositoryConnectivity con = connectionHandler.getConnection(nrepos);
							// The connection handler supplies a connection for each repository;
							// its name query is stored in the shared query field.
							query=con.getStorageNameQuery();
							if(query==null){
								throw new RuntimeException("Storage name query from connection "+con.getClass().getName()+" to repository "+nrepos+" was null.");
							}
							// The order matters: initialQuery builds the starting set from the
							// nickname and the Enabled flag. Each later call narrows it by
							// creator, date and comment, and each step advances the bar by 1.
							query.initialQuery(nicknameQuery.getText(),enabledRadio.isSelected());
							query.subsetByCreatedBy(createdByQuery.getText());
							progressBar.setValue(progressBar.getValue()+1);
							query.subsetByCreatedOn(createdOnQuery.getText());
							progressBar.setValue(progressBar.getValue()+1);
							query.subsetByComment(commentQuery.getText());
							progressBar.setValue(progressBar.getValue()+1);
							// The remaining matches are added to the shared tree under this
							// repository's name.
							query.insertNameQueryNodes(nrepos, nameTree);
						}else if(onlyThisRepository!=null && onlyThisRepository.equals(nrepos)){
                            //That is we are only looking in this repository but it is not enabled
                            //Notify the user
                            String msg = "Queries are being directed to the repository ''"+nrepos+"'' but this repository is disabled.";
                            JOptionPane.showMessageDialog(RepositoryFindNameDialog.this,msg, "Check your preferences!", JOptionPane.ERROR_MESSAGE);
                            // Disabled repositories add 28, which quickly reaches the cap. For
                            // example, with 2 repositories the maximum is 8.
                            progressBar.setValue(progressBar.getValue()+28);
                        }else{
                            progressBar.setValue(progressBar.getValue()+28);
                        }
					}catch(Exception err){
						// Any failure in one repository ends the whole loop. Matches already found
						// are not shown, because the tree is only swapped in after the loop.
						throw new RuntimeException("Problem searching for storage.",err);
					}
				}

				// Taking a final local lets the anonymous Runnable use the tree this run built,
				// even if the nameTree field is reassigned later.
				final NameQueryTree doneTree = nameTree;
				Runnable show = new Runnable(){
					public void run(){
						// Forcing the maximum makes the bar read full even when the per-repository
						// steps fell short. With 2 enabled repositories the steps add 6 against a
						// maximum of 8.
						progressBar.setValue(progressBar.getMaximum());
						progressBar.setString("Complete");
						// Setting a new root drops all earlier results, and reload tells the JTree
						// to redraw from it.
						resultsTreeModel.setRoot(doneTree.getTree());
						resultsTreeModel.reload();
					}
				};
				// Waits for the event thread, so the results are in the tree when run() returns.
				if(SwingUtilities.isEventDispatchThread()) show.run();
				else SwingUtilities.invokeAndWait(show);
			}catch(Exception err){
				// The wrapped exception leaves the worker thread uncaught, so the thread ends and
				// the results tree keeps its previous contents.
				throw new RuntimeException("Problem running search.",err);
			}
		}
	}
}
