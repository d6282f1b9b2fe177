/*
 * Swing window for the XppBetty batch server, wrapping one XppBettyPanel. Every storage, editor,
 * listener and batch method forwards to that panel, so all state stays in the panel. The
 * no-argument constructor builds the panel, a one-cell layout and the window icon. The storage
 * constructor runs it first, then loads the given storage and refreshes. setEditable is the one
 * method with logic of its own: it forwards the flag, then adds or removes a "(Read only)" suffix
 * on the title.
 */
package com.lordalor.snifflib.xppauttools.workbench;

import com.lordalor.snifflib.reposconfig.database.GraphicalRepositoryEditor;
import com.lordalor.snifflib.reposconfig.database.RepositoryEvent;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.xppauttools.database.XppBettyProgressEvent;
import com.lordalor.snifflib.xppauttools.database.XppBettyProgressListener;
import com.lordalor.snifflib.xppauttools.database.XppBettyStorage;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class XppBettyFrame extends JFrame implements  XppBettyStorage, GraphicalRepositoryEditor {

/**
 * Assigned once in the no-argument constructor, which the other constructor also runs first, so it
 * is non-null in every delegating method after construction.
 */
private XppBettyPanel panel;
/*
This class doesn't do a whole lot other than wrap the 
panel that does all the work.
*/

public XppBettyFrame() {
	super("XppBetty Parallel Batch Server");
	// With a 1x1 grid the single panel fills the whole content area when the 900x500 window is
	// resized.
	this.setLayout(new GridLayout(1,1));
	this.setSize(new Dimension(900, 500));
	panel = new XppBettyPanel();
	this.add(panel);
	// getResource resolves this relative path against this class's package directory on the
	// classpath.
	URL url = this.getClass().getResource("images/xppbettygui_logo_deco.png");
	ImageIcon icon = new ImageIcon(url);
	Image im = icon.getImage();   
	this.setIconImage(im);
	}

/**
 * The panel must exist before storage can be transferred into it. refresh comes last so the panel
 * shows the transferred content.
 */
public XppBettyFrame(XppBettyStorage x){
	/*
	defer to main constructor.
	*/
	this();
	transferStorage(x);	
	refresh();
}

public boolean isRunning(){
	return panel.isRunning();
}

public void addProgressListener(XppBettyProgressListener l){
	panel.addProgressListener(l);
}

public void removeProgressListener(XppBettyProgressListener l){
	panel.removeProgressListener(l);
}

/**
 * Progress events given to the frame are passed to the panel's handler.
 */
public void actionPerformed(XppBettyProgressEvent e){
	panel.actionPerformed(e);
}

public String hasXppInternalSet(String name){
	return panel.hasXppInternalSet(name);
}

public String getIsUsed(String setname){
	return panel.getIsUsed(setname);
}

public void setIsUsed(String setname, String val){
	panel.setIsUsed(setname,val);
}

public String getSetDoes(String setname){
	return panel.getSetDoes(setname);
}

public void setSetDoes(String setname, String val){
	panel.setSetDoes(setname,val);
}

public String getIsComplete(String setname){
	return panel.getIsComplete(setname);	
}

public void setIsComplete(String setname, String val){
	panel.setIsComplete(setname,val);
}

public Vector getInternalSets(){
	return panel.getInternalSets();
}

public void addInternalSet(String setname){
	panel.addInternalSet(setname);
}

public void removeInternalSet(String setname){
	panel.removeInternalSet(setname);
}

public void clearInternalSets(){
	panel.clearInternalSets();
}


public void clearXppUSets(){
	panel.clearXppUSets();
}

public void clearXppRSets(){
	panel.clearXppRSets();
}

/**
 * Returns the panel's table model for internal sets.
 */
public XppInternalSetTableModel getInternalSetModel(){
	return panel.getInternalSetModel();
}

public String cygpath(String path){
	return panel.cygpath(path);
}

public String getXppVM(){
	return panel.getXppVM();
}

public void setXppVM(String vm){
	panel.setXppVM(vm);
}

public void refresh(){
	panel.refresh();
}

public void doBatch(){
	panel.doBatch();

}

public void setEditable(boolean b) {
	// The panel's editability is set first; the title is updated after.
	panel.setEditable(b);	
	String title = getTitle();
	// The search decides whether the suffix is already present, so repeated calls never stack it.
	// For example, "XppBetty Parallel Batch Server" with false becomes "XppBetty Parallel Batch
	// Server(Read only)". A second call with false leaves it unchanged.
	int k = title.lastIndexOf("(Read only)");
	if (k == -1) {
		if (!b) {
			title += "(Read only)";
			}
		} else {
		if (b) {
			// Cuts the title at the suffix, which brings back the original title when editing is
			// turned on again.
			title = title.substring(0, k);
			}
		}
	setTitle(title);

	}

public String getRepository(){
	return panel.getRepository();
}

public void fireRepositoryChanged(RepositoryEvent ev) {
	panel.fireRepositoryChanged(ev);

	}

public void setRepository(String x){
	panel.setRepository(x);
}

/**
 * transferStorage and copyStorage, their command variants and the before/after hooks all go to the
 * panel. Their order is left to the panel and its callers.
 */
public void transferStorage(RepositoryStorage x){
	panel.transferStorage(x);
}

public void copyStorage(RepositoryStorage x){
	panel.copyStorage(x);
}

public void copyStorageCommands(RepositoryStorage x){
	panel.copyStorageCommands(x);
}

public void beforeTransferStorage() {
	panel.beforeTransferStorage();	
}

public void afterTransferStorage() {
	panel.afterTransferStorage();	
}


public void beforeCopyStorage() {
	panel.beforeCopyStorage();	
}

public void afterCopyStorage() {
	panel.afterCopyStorage();	
}


public void transferStorageCommands(RepositoryStorage x){
	panel.transferStorageCommands(x);
}



public Class getDOMStorageClass(){
	return panel.getDOMStorageClass();
}

public Class getStorageTransferAgentClass(){
	return panel.getStorageTransferAgentClass();
}

public void removeRepositoryListener(RepositoryListener listen) {
	panel.removeRepositoryListener(listen);

	}

public void addRepositoryListener(RepositoryListener listen) {
	panel.addRepositoryListener(listen);

	}


/**
 * The frame names itself as the default graphical editor for this storage type.
 */
public Class getDefaultGraphicalEditorClass(){
	return XppBettyFrame.class;
}

public void setNickname(String nickname){
	panel.setNickname(nickname);
}

public String getNickname(){
	return panel.getNickname();
}

/**
 * This takes a String, so it is an overload, not an override of the Swing setEnabled(boolean). The
 * frame's own Swing enabled state is not changed by this method.
 */
public void setEnabled(String enabled){
	panel.setEnabled(enabled);
}

public String getEnabled(){
	return panel.getEnabled();
}

public void setComment(String comment){
	panel.setComment(comment);
}

public String getComment(){
	return panel.getComment();
}

public void setCreatedBy(String createdBy){
	panel.setCreatedBy(createdBy);
}

public String getCreatedBy(){
	return panel.getCreatedBy();
}

public void setCreatedOn(String createdOn){
	panel.setCreatedOn(createdOn);
}

public String getCreatedOn(){
	return panel.getCreatedOn();
}

/**
 * Set membership checks return a String, not a boolean, whatever the panel returns.
 */
public String hasXppRSet(String nam){
	return panel.hasXppRSet(nam);
}

public String hasXppUSet(String nam){
	return panel.hasXppUSet(nam);
}

/**
 * Thread pool size, file names and paths are all passed to and from the panel as Strings. No
 * parsing or checking happens here.
 */
public String getThreadPoolSize(){
	return panel.getThreadPoolSize();
}

public void setThreadPoolSize(String name){
	panel.setThreadPoolSize(name);
}

public String getOdeFile(){
	return panel.getOdeFile();
}

public void setOdeFile(String name){
	panel.setOdeFile(name);
}

public String getXppPath(){
	return panel.getXppPath();
}

public void setXppPath(String name){
	panel.setXppPath(name);
}

public String getXppNewseed(){
	return panel.getXppNewseed();
}

public void setXppNewseed(String name){
	panel.setXppNewseed(name);	
}

public String getXppSetFile(){
	return panel.getXppSetFile();
}

public void setXppSetFile(String name){
	panel.setXppSetFile(name);
}

public String getXppICFile(){
	return panel.getXppICFile();
}

public void setXppICFile(String name){
	panel.setXppICFile(name);
}

public String getXppParFile(){
	return panel.getXppParFile();
}

public void setXppParFile(String name){
	panel.setXppParFile(name);
}

public String getXppOutFile(){
	return panel.getXppOutFile();
}

public void setXppOutFile(String name){
	panel.setXppOutFile(name);
}

public String getXppInternset(){
	return panel.getXppInternset();
}

public void setXppInternset(String name){
	panel.setXppInternset(name);
}

/**
 * U-sets and R-sets are separate lists, each with its own add, remove, get and clear methods.
 */
public void addXppUSet(String name){
	panel.addXppUSet(name);
}

public void removeXppUSet(String name){
	panel.removeXppUSet(name);
}

public Vector getXppUSets(){
	return panel.getXppUSets();
}

public void addXppRSet(String name){
	panel.addXppRSet(name);
}

public void removeXppRSet(String name){
	panel.removeXppRSet(name);
}

public Vector getXppRSets(){
	return panel.getXppRSets();
}


public String getXppIncludeFile(){
	return panel.getXppIncludeFile();
}

public void setXppIncludeFile(String name){
	panel.setXppIncludeFile(name);
}

}
