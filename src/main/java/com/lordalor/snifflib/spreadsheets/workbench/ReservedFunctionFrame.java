/*
 * Wraps one ReservedFunctionPanel in a 900 by 700 frame, the panel filling the whole window. Only
 * setEditable and getDefaultGraphicalEditorClass do work in the frame itself; each other call is
 * passed straight to the panel.
 */
package com.lordalor.snifflib.spreadsheets.workbench;

import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetTable;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionStorage;

import groovy.lang.Script;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The window of the reserved function editor: forwards every storage and editor call to one
 * ReservedFunctionPanel, so the frame itself keeps no function state. It is not shown until
 * setVisible(true).
 */
public class ReservedFunctionFrame extends JFrame implements ReservedFunctionStorage, GraphicalRepositoryEditor{

	/**
	 * Built once in the constructor and never replaced, so every call reaches the same panel and
	 * its state.
	 */
	private ReservedFunctionPanel panel;

	public ReservedFunctionFrame(){
		super("Reserved Function Editor");
		// A one-cell grid makes the single panel take the frame's full size.
		setLayout(new GridLayout(1,1));
		setSize(new Dimension(900,700));
		panel = new ReservedFunctionPanel();
		add(panel);
		// getResource resolves the path against this class's package, so the image has to sit in
		// an images folder beside the class.
		setIconImage(new ImageIcon(getClass().getResource("images/myrtle_logo.png")).getImage());
	}

	public void addUploadListener(ActionListener l){ panel.addUploadListener(l); }

	/** Also marks the title "(Read only)" while not editable. */
	public void setEditable(boolean editable){
		panel.setEditable(editable);
		String title = getTitle();
		// Example: title "Reserved Function Editor" with editable false gives "Reserved Function
		// Editor(Read only)"; a second false call finds k != -1 and adds nothing; true then cuts
		// the title back at k to "Reserved Function Editor".
		int k = title.lastIndexOf("(Read only)");
		if(k == -1 && !editable){
			title = title + "(Read only)";
		}else if(k != -1 && editable){
			title = title.substring(0, k);
		}
		setTitle(title);
	}

	public String getRepository(){ return panel.getRepository(); }
	public void setRepository(String repository){ panel.setRepository(repository); }
	/**
	 * Listeners are kept by the panel, so events fired through the frame reach listeners added
	 * through either the frame or the panel.
	 */
	public void fireRepositoryChanged(RepositoryEvent ev){ panel.fireRepositoryChanged(ev); }
	public void addRepositoryListener(RepositoryListener listen){ panel.addRepositoryListener(listen); }
	public void removeRepositoryListener(RepositoryListener listen){ panel.removeRepositoryListener(listen); }

	/**
	 * Transfers and copies fill the panel, so the frame shows whatever storage is handed in here.
	 */
	public void transferStorage(RepositoryStorage storage){ panel.transferStorage(storage); }
	public void copyStorage(RepositoryStorage storage){ panel.copyStorage(storage); }
	public void transferStorageCommands(RepositoryStorage storage){ panel.transferStorageCommands(storage); }
	public void copyStorageCommands(RepositoryStorage storage){ panel.copyStorageCommands(storage); }
	public void beforeTransferStorage(){ panel.beforeTransferStorage(); }
	public void afterTransferStorage(){ panel.afterTransferStorage(); }
	public void beforeCopyStorage(){ panel.beforeCopyStorage(); }
	public void afterCopyStorage(){ panel.afterCopyStorage(); }
	public Class getDOMStorageClass(){ return panel.getDOMStorageClass(); }
	public Class getStorageTransferAgentClass(){ return panel.getStorageTransferAgentClass(); }
	/**
	 * Answered here, not by the panel, so asking the frame for its editor names this window class.
	 */
	public Class getDefaultGraphicalEditorClass(){ return ReservedFunctionFrame.class; }

	public void setNickname(String nickname){ panel.setNickname(nickname); }
	public String getNickname(){ return panel.getNickname(); }
	public void setEnabled(String enabled){ panel.setEnabled(enabled); }
	public String getEnabled(){ return panel.getEnabled(); }
	public void setComment(String comment){ panel.setComment(comment); }
	public String getComment(){ return panel.getComment(); }
	public void setCreatedBy(String createdBy){ panel.setCreatedBy(createdBy); }
	public String getCreatedBy(){ return panel.getCreatedBy(); }
	public void setCreatedOn(String createdOn){ panel.setCreatedOn(createdOn); }
	public String getCreatedOn(){ return panel.getCreatedOn(); }

	public String getGroovyText(){ return panel.getGroovyText(); }
	/**
	 * The script, category, description and argument counts are held by the panel; the frame keeps
	 * no copy to fall out of step.
	 */
	public void setGroovyText(String text){ panel.setGroovyText(text); }
	public void importGroovyFile(File file){ panel.importGroovyFile(file); }
	public void writeGroovyFile(File file){ panel.writeGroovyFile(file); }
	public Script parseGroovyScript(){ return panel.parseGroovyScript(); }
	public String getCategory(){ return panel.getCategory(); }
	public void setCategory(String category){ panel.setCategory(category); }
	public String getShortDescription(){ return panel.getShortDescription(); }
	public void setShortDescription(String description){ panel.setShortDescription(description); }
	public int getMinArgCount(){ return panel.getMinArgCount(); }
	public void setMinArgCount(int count){ panel.setMinArgCount(count); }
	public int getMaxArgCount(){ return panel.getMaxArgCount(); }
	public void setMaxArgCount(int count){ panel.setMaxArgCount(count); }
	public int getArgCount(){ return panel.getArgCount(); }
	public void setArgCount(int count){ panel.setArgCount(count); }
	public String getFunctionName(){ return panel.getFunctionName(); }
	public String getFunctionDescription(){ return panel.getFunctionDescription(); }
	public String getDescription(){ return panel.getDescription(); }
	/**
	 * The spreadsheet panel and table given by the caller are passed on unchanged; they are not
	 * this editor's own panel.
	 */
	public Object evaluate(Object[] args, DefaultSpreadsheetPanel p, DefaultSpreadsheetTable t){ return panel.evaluate(args, p, t); }
	public int compareTo(Object that){ return panel.compareTo(that); }
}
