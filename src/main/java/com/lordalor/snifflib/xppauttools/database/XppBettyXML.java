/*
 * Keeps an XppBetty batch job in an XML repository item by pairing an in-memory XppBettyDOM with
 * its file. Every getter reads the DOM, and every setter changes the DOM and then rewrites the
 * whole item file through writeXML(getXMLFilename()). The file therefore follows each single edit,
 * and there is no separate save step. Listeners, refresh, batch runs and cygpath go to the
 * transfer agent, which is cast to XppBettyTransferAgent.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.xppauttools.workbench.XppBettyFrame;

import java.util.Vector;

/**
 * An XppBetty batch job in an XML repository: its XppBettyDOM, written to the item's file after
 * each change. Refresh and batch runs go to this storage's own XppBettyTransferAgent, so what they
 * find (the internal sets, the sets completed) is written to the file too.
 */
public class XppBettyXML extends RepositoryStorageXML implements XppBettyStorage{

	public XppBettyXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return XppBettyFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return XppBettyTransferAgent.class;
	}

	/**
	 * dom() depends on this: it casts whatever getDOM() returns to XppBettyDOM, so naming another
	 * class here makes every accessor throw ClassCastException.
	 */
	public Class getDOMStorageClass(){
		return XppBettyDOM.class;
	}

	private XppBettyDOM dom(){
		return (XppBettyDOM) getDOM();
	}

	/**
	 * transferAgent is inherited; if it is not an XppBettyTransferAgent, every listener, refresh
	 * and batch call throws ClassCastException.
	 */
	private XppBettyTransferAgent agent(){
		return (XppBettyTransferAgent) transferAgent;
	}

	public void addProgressListener(XppBettyProgressListener listener){
		agent().addProgressListener(listener);
	}

	public void removeProgressListener(XppBettyProgressListener listener){
		agent().removeProgressListener(listener);
	}

	/** The agent sets the job's fields itself, so the events need nothing more here. */
	public void actionPerformed(XppBettyProgressEvent ev){
	}

	public void refresh(){
		agent().refresh();
	}

	public void doBatch(){
		agent().doBatch();
	}

	public boolean isRunning(){
		return agent().isRunning();
	}

	public String cygpath(String path){
		return agent().cygpath(path);
	}

	/** Synchronized, as the batch's runs report their sets complete from their own threads. */
	public synchronized void setIsComplete(String setName, String complete){
		// The lock spans both the DOM change and the file write, so two runs reporting at once
		// cannot interleave one's write with the other's change.
		dom().setIsComplete(setName, complete);
		writeXML(getXMLFilename());
	}

	public String hasXppInternalSet(String setName){
		return dom().hasXppInternalSet(setName);
	}

	public String getIsUsed(String setName){
		return dom().getIsUsed(setName);
	}

	public String getSetDoes(String setName){
		return dom().getSetDoes(setName);
	}

	public String getIsComplete(String setName){
		return dom().getIsComplete(setName);
	}

	public String hasXppUSet(String setName){
		return dom().hasXppUSet(setName);
	}

	/**
	 * Any name not marked in use, including one with no InternalSet element, gives "true".
	 */
	public String hasXppRSet(String setName){
		return dom().hasXppRSet(setName);
	}

	public String getThreadPoolSize(){
		return dom().getThreadPoolSize();
	}

	public String getOdeFile(){
		return dom().getOdeFile();
	}

	public String getXppPath(){
		return dom().getXppPath();
	}

	public String getXppNewseed(){
		return dom().getXppNewseed();
	}

	public String getXppSetFile(){
		return dom().getXppSetFile();
	}

	public String getXppICFile(){
		return dom().getXppICFile();
	}

	public String getXppParFile(){
		return dom().getXppParFile();
	}

	public String getXppOutFile(){
		return dom().getXppOutFile();
	}

	public String getXppInternset(){
		return dom().getXppInternset();
	}

	public String getXppIncludeFile(){
		return dom().getXppIncludeFile();
	}

	public String getXppVM(){
		return dom().getXppVM();
	}

	/**
	 * The DOM builds a new Vector on each call, so editing the result changes neither the DOM nor
	 * the file.
	 */
	public Vector getInternalSets(){
		return dom().getInternalSets();
	}

	public Vector getXppUSets(){
		return dom().getXppUSets();
	}

	public Vector getXppRSets(){
		return dom().getXppRSets();
	}

	/**
	 * A null does becomes an empty string in the DOM; an unknown set name changes nothing, yet the
	 * file is still rewritten.
	 */
	public void setSetDoes(String setName, String does){
		dom().setSetDoes(setName, does);
		writeXML(getXMLFilename());
	}

	/**
	 * The DOM turns used into "true" only for "true" (any case) or "1", and into "false"
	 * otherwise, before the write.
	 */
	public void setIsUsed(String setName, String used){
		dom().setIsUsed(setName, used);
		writeXML(getXMLFilename());
	}

	/**
	 * A name already present, with case ignored, leaves the DOM as it is, but the file is written
	 * anyway.
	 */
	public void addInternalSet(String setName){
		dom().addInternalSet(setName);
		writeXML(getXMLFilename());
	}

	public void removeInternalSet(String setName){
		dom().removeInternalSet(setName);
		writeXML(getXMLFilename());
	}

	public void clearInternalSets(){
		dom().clearInternalSets();
		writeXML(getXMLFilename());
	}

	public void setThreadPoolSize(String size){
		dom().setThreadPoolSize(size);
		writeXML(getXMLFilename());
	}

	public void setOdeFile(String odeFile){
		dom().setOdeFile(odeFile);
		writeXML(getXMLFilename());
	}

	public void setXppPath(String path){
		dom().setXppPath(path);
		writeXML(getXMLFilename());
	}

	/**
	 * As with Internset, the DOM stores newseed only as "true" or "false", so "1" is saved as
	 * "true".
	 */
	public void setXppNewseed(String newseed){
		dom().setXppNewseed(newseed);
		writeXML(getXMLFilename());
	}

	public void setXppSetFile(String setFile){
		dom().setXppSetFile(setFile);
		writeXML(getXMLFilename());
	}

	public void setXppICFile(String icFile){
		dom().setXppICFile(icFile);
		writeXML(getXMLFilename());
	}

	public void setXppParFile(String parFile){
		dom().setXppParFile(parFile);
		writeXML(getXMLFilename());
	}

	public void setXppOutFile(String outFile){
		dom().setXppOutFile(outFile);
		writeXML(getXMLFilename());
	}

	public void setXppInternset(String internset){
		dom().setXppInternset(internset);
		writeXML(getXMLFilename());
	}

	public void addXppUSet(String setName){
		dom().addXppUSet(setName);
		writeXML(getXMLFilename());
	}

	public void removeXppUSet(String setName){
		dom().removeXppUSet(setName);
		writeXML(getXMLFilename());
	}

	/**
	 * Every set becomes unused, and so an R-set, with a single file write for the whole loop
	 * rather than one per set.
	 */
	public void clearXppUSets(){
		dom().clearXppUSets();
		writeXML(getXMLFilename());
	}

	public void addXppRSet(String setName){
		dom().addXppRSet(setName);
		writeXML(getXMLFilename());
	}

	public void removeXppRSet(String setName){
		dom().removeXppRSet(setName);
		writeXML(getXMLFilename());
	}

	/**
	 * The mirror of clearXppUSets: every set is marked in use, so the R-set list empties.
	 */
	public void clearXppRSets(){
		dom().clearXppRSets();
		writeXML(getXMLFilename());
	}

	public void setXppIncludeFile(String includeFile){
		dom().setXppIncludeFile(includeFile);
		writeXML(getXMLFilename());
	}

	public void setXppVM(String vm){
		dom().setXppVM(vm);
		writeXML(getXMLFilename());
	}
}
