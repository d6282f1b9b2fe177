/*
 * Opens a Wedge job in a window that is itself a WedgeStorage and a GraphicalRepositoryEditor, so
 * storage code and repository listeners can use the window in place of a stored job. The
 * constructor builds one WedgePanel that fills the frame and shows it. From then on, each method
 * forwards to that panel, which holds all the state; this covers editing, repository events, the
 * header fields, and the four script and run references. getDefaultGraphicalEditorClass is the one
 * method the frame answers itself.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import com.lordalor.snifflib.mcmctools.database.WedgeStorage;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;

/**
 * The Wedge window: a frame that forwards every storage and editor call to its WedgePanel. It is
 * shown at the end of construction.
 */
public class WedgeFrame extends JFrame implements WedgeStorage, GraphicalRepositoryEditor{

	/**
	 * Set once in the constructor; the forwarding methods assume it is there.
	 */
	private WedgePanel panel;

	public WedgeFrame(){
		super("Wedge");
		// One grid cell, so the panel takes up the whole window.
		this.setLayout(new GridLayout(1,1));
		this.setSize(new Dimension(900,700));
		panel = new WedgePanel();
		this.add(panel);
		this.setVisible(true);
	}

	public void setEditable(boolean editable){panel.setEditable(editable);}
	public String getRepository(){return panel.getRepository();}
	public void setRepository(String repository){panel.setRepository(repository);}
	/**
	 * Events and the listeners added or removed here are all passed to the panel, so the frame
	 * keeps no listener list of its own.
	 */
	public void fireRepositoryChanged(RepositoryEvent ev){panel.fireRepositoryChanged(ev);}
	public void addRepositoryListener(RepositoryListener listen){panel.addRepositoryListener(listen);}
	public void removeRepositoryListener(RepositoryListener listen){panel.removeRepositoryListener(listen);}

	public void transferStorage(RepositoryStorage storage){panel.transferStorage(storage);}
	public void copyStorage(RepositoryStorage storage){panel.copyStorage(storage);}
	public void transferStorageCommands(RepositoryStorage storage){panel.transferStorageCommands(storage);}
	public void copyStorageCommands(RepositoryStorage storage){panel.copyStorageCommands(storage);}
	public void beforeTransferStorage(){panel.beforeTransferStorage();}
	public void afterTransferStorage(){panel.afterTransferStorage();}
	public void beforeCopyStorage(){panel.beforeCopyStorage();}
	public void afterCopyStorage(){panel.afterCopyStorage();}
	public Class getDOMStorageClass(){return panel.getDOMStorageClass();}
	public Class getStorageTransferAgentClass(){return panel.getStorageTransferAgentClass();}
	/**
	 * Answered here, not forwarded, so this frame is the editor class that is reported.
	 */
	public Class getDefaultGraphicalEditorClass(){return WedgeFrame.class;}

	public void setNickname(String nickname){panel.setNickname(nickname);}
	public String getNickname(){return panel.getNickname();}
	/**
	 * setEnabled(String) overloads Component.setEnabled(boolean) rather than overriding it, so
	 * Swing's enabling of the window is not affected.
	 */
	public void setEnabled(String enabled){panel.setEnabled(enabled);}
	public String getEnabled(){return panel.getEnabled();}
	public void setComment(String comment){panel.setComment(comment);}
	public String getComment(){return panel.getComment();}
	public void setCreatedBy(String createdBy){panel.setCreatedBy(createdBy);}
	public String getCreatedBy(){return panel.getCreatedBy();}
	public void setCreatedOn(String createdOn){panel.setCreatedOn(createdOn);}
	public String getCreatedOn(){return panel.getCreatedOn();}

	/**
	 * When this frame is the target of WedgeTransferAgent, a job is copied into the window through
	 * these four setters.
	 */
	public void setInitializerScript(RepositoryElement elem){panel.setInitializerScript(elem);}
	public RepositoryElement getInitializerScript(){return panel.getInitializerScript();}
	public void setLikelihoodScript(RepositoryElement elem){panel.setLikelihoodScript(elem);}
	public RepositoryElement getLikelihoodScript(){return panel.getLikelihoodScript();}
	public void setPriorScript(RepositoryElement elem){panel.setPriorScript(elem);}
	public RepositoryElement getPriorScript(){return panel.getPriorScript();}
	public void setMCMCRun(RepositoryElement elem){panel.setMCMCRun(elem);}
	public RepositoryElement getMCMCRun(){return panel.getMCMCRun();}
}
