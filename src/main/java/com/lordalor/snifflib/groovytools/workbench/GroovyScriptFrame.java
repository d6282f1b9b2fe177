/*
 * A Swing window that puts a GroovyScriptPanel in its only grid cell and shows itself on
 * construction. Nearly every storage, repository-listener and script method is passed straight to
 * that panel, which holds all the state. The frame itself only sets the window size and icon,
 * keeps a "(Read only)" title suffix in step with setEditable, and names itself as the default
 * graphical editor class.
 */
package com.lordalor.snifflib.groovytools.workbench;

import com.lordalor.snifflib.groovytools.database.GroovyScriptStorage;
import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import groovy.lang.Script;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class GroovyScriptFrame extends JFrame implements GroovyScriptStorage, GraphicalRepositoryEditor{

	/**
	 * Created in the no-argument constructor, so it is non-null once any constructor returns.
	 * Every delegating method relies on that.
	 */
	private GroovyScriptPanel panel;

	public GroovyScriptFrame(){
		super("GroovyScript Storage Editor");
		this.setLayout(new GridLayout(1,1));
		this.setSize(new Dimension(900,500));
		panel = new GroovyScriptPanel();
		this.add(panel);
		// The relative resource path resolves against this class's package directory on the
		// classpath.
		URL url  = this.getClass().getResource("images/groovyscript_logo.png");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		this.setIconImage(im);
		// The window becomes visible before the constructor returns, so the storage-taking
		// constructor fills the panel only after the frame is already on screen.
		this.setVisible(true);
	}

	public void setPreferredScriptCategories(String[] cats){
		panel.setPreferredScriptCategories(cats);
	}

	public GroovyScriptFrame(GroovyScriptStorage storage){
		// Builds and shows the empty window first, then moves the given storage's contents into
		// the panel through transferStorage.
		this();
		this.transferStorage(storage);
	}

	/**
	  * Set whether or not an editor is editable.
	  * editable a boolean indicating whether or not the editor is editable.
	  */
	public void setEditable(boolean editable){
		panel.setEditable(editable);
		String title = this.getTitle();
		// The suffix is searched from the end. For "GroovyScript Storage Editor(Read only)", k is
		// 27 and substring(0, 27) restores the plain title. Calling with false while already
		// labelled leaves k at 27 and appends nothing, so the suffix is never doubled.
		int k=title.lastIndexOf("(Read only)");
		if(k==-1){
			//we are not currently labeled as read only.
			if(!editable){
				//we are adding the read only label.
				title = title+"(Read only)";
			}
		}
		else{
			//we currently have a read only label.
			if(editable){
				//remove read only label.
				title = title.substring(0, k);
			}
		}
		// Called even when the title did not change; the panel's editable flag was already set
		// above.
		this.setTitle(title);
	}
	
	public String getRepository(){
		return panel.getRepository();
	}

	public void fireRepositoryChanged(RepositoryEvent ev){
		panel.fireRepositoryChanged(ev);
	}

	public void setRepository(String repository){
		panel.setRepository(repository);
	}

	public void transferStorage(RepositoryStorage storage){
		panel.transferStorage(storage);
	}

	public void copyStorage(RepositoryStorage storage){
		panel.copyStorage(storage);
	}

	public void copyStorageCommands(RepositoryStorage storage){
		panel.copyStorageCommands(storage);
	}

	public void beforeTransferStorage(){
		panel.beforeTransferStorage();
	}

	public void afterTransferStorage(){
		panel.afterTransferStorage();
	}

	public void beforeCopyStorage(){
		panel.beforeCopyStorage();
	}
	public void afterCopyStorage(){
		panel.afterCopyStorage();
	}

	public void transferStorageCommands(RepositoryStorage storage){
		panel.transferStorageCommands(storage);
	}

	public Class getDOMStorageClass(){
		return panel.getDOMStorageClass();
	}

	public Class getStorageTransferAgentClass(){
		return panel.getStorageTransferAgentClass();
	}

	public void removeRepositoryListener(RepositoryListener listen){
		panel.removeRepositoryListener(listen);
	}

	public void addRepositoryListener(RepositoryListener listen){
		panel.addRepositoryListener(listen);
	}

	/**
	 * Returns the frame rather than the panel's class, so an editor opened for this storage type
	 * is this whole window.
	 */
	public Class getDefaultGraphicalEditorClass(){
		return GroovyScriptFrame.class;
	}



	/**
	 * Metadata accessors keep no copy here; each get returns whatever the panel currently holds.
	 */
	public void setNickname(String nickname){panel.setNickname(nickname);}
	public String getNickname(){return panel.getNickname();}
	public void setEnabled(String enabled){panel.setEnabled(enabled);}
	public String getEnabled(){return panel.getEnabled();}
	public void setComment(String comment){panel.setComment(comment);}
	public String getComment(){return panel.getComment();}
	public void setCreatedBy(String createdBy){panel.setCreatedBy(createdBy);}
	public String getCreatedBy(){return panel.getCreatedBy();}
	public void setCreatedOn(String createdOn){panel.setCreatedOn(createdOn);}
	public String getCreatedOn(){return panel.getCreatedOn();}

	public String getShortDescription(){return panel.getShortDescription();}
	public void setShortDescription(String desc){panel.setShortDescription(desc);}
	public String getCategory(){return panel.getCategory();}
	public void setCategory(String cat){panel.setCategory(cat);}
	/**
	 * The script comes entirely from the panel's current text.
	 */
	public Script parseGroovyScript(){return panel.parseGroovyScript();}

	public void setGroovyText(String txt){panel.setGroovyText(txt);}
	public String getGroovyText(){return panel.getGroovyText();}

	public void importGroovyFile(File script){panel.importGroovyFile(script);}
	public void writeGroovyFile(File file){panel.writeGroovyFile(file);}



}
