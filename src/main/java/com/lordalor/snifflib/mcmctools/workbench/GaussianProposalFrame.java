/*
 * Shows a Gaussian proposal in a window that is itself a GaussianProposalStorage, so code that
 * works with storages can read and write the window directly. The constructor sizes the frame,
 * adds one GaussianProposalPanel that fills it, and makes it visible. After that, each interface
 * method is a one-line forward to that panel, which holds all the state.
 * getDefaultGraphicalEditorClass is the only method the frame answers itself.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.mcmctools.database.GaussianProposalStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The Gaussian proposal editor: a frame that forwards every storage call to its
 * GaussianProposalPanel. It is shown at the end of construction.
 */
public class GaussianProposalFrame extends JFrame implements GaussianProposalStorage{

	/**
	 * Created in the constructor and never replaced. Every forwarding method depends on it being
	 * set.
	 */
	private GaussianProposalPanel panel;

	public GaussianProposalFrame(){
		super("Gaussian Proposal");
		// A 1x1 grid makes the single panel fill the whole frame.
		this.setLayout(new GridLayout(1,1));
		this.setSize(new Dimension(1000,600));
		panel = new GaussianProposalPanel();
		this.add(panel);
		// Made visible only after the panel is in place.
		this.setVisible(true);
	}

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
	 * Answered here rather than by the panel, so the reported editor class is always this frame.
	 */
	public Class getDefaultGraphicalEditorClass(){return GaussianProposalFrame.class;}

	public void setNickname(String nickname){panel.setNickname(nickname);}
	public String getNickname(){return panel.getNickname();}
	/**
	 * setEnabled(String) overloads the inherited Component.setEnabled(boolean) rather than
	 * overriding it. It passes the stored enabled flag to the panel and leaves Swing's enabling of
	 * the window alone.
	 */
	public void setEnabled(String enabled){panel.setEnabled(enabled);}
	public String getEnabled(){return panel.getEnabled();}
	public void setComment(String comment){panel.setComment(comment);}
	public String getComment(){return panel.getComment();}
	public void setCreatedBy(String createdBy){panel.setCreatedBy(createdBy);}
	public String getCreatedBy(){return panel.getCreatedBy();}
	public void setCreatedOn(String createdOn){panel.setCreatedOn(createdOn);}
	public String getCreatedOn(){return panel.getCreatedOn();}

	public void setNewProposal(ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){panel.setNewProposal(oldstorage, proposalstorage);}
	public void setNewLikelihood(DblMatrixStorage likestorage, ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){panel.setNewLikelihood(likestorage, oldstorage, proposalstorage);}
	public RepositoryElement getMixingParametersRepositoryElement(){return panel.getMixingParametersRepositoryElement();}
	public void setMixingParametersRepositoryElement(RepositoryElement elem){panel.setMixingParametersRepositoryElement(elem);}
	public RepositoryElement getNewParametersRepositoryElement(){return panel.getNewParametersRepositoryElement();}
	public void setNewParametersRepositoryElement(RepositoryElement elem){panel.setNewParametersRepositoryElement(elem);}
	public RepositoryElement getOldParametersRepositoryElement(){return panel.getOldParametersRepositoryElement();}
	public void setOldParametersRepositoryElement(RepositoryElement elem){panel.setOldParametersRepositoryElement(elem);}
	public ParameterSetStorage getMixingParameterStorage(){return panel.getMixingParameterStorage();}
	public void setLogNormal(String pname){panel.setLogNormal(pname);}
	public void unSetLogNormal(String pname){panel.unSetLogNormal(pname);}
	public Vector getAllLogNormal(){return panel.getAllLogNormal();}
	public void setAllLogNormal(Collection pnames){panel.setAllLogNormal(pnames);}
	public void unSetAllLogNormal(Collection pnames){panel.unSetAllLogNormal(pnames);}
	public String isLogNormal(String pname){return panel.isLogNormal(pname);}
}
