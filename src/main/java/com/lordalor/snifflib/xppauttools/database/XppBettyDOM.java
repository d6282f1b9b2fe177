package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.xppauttools.workbench.XppBettyFrame;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An XppBetty batch job in memory and in its XML file: root element "XppBetty" holding the header,
 * one element per setting (ThreadPoolSize, XppPath, OdeFile, Newseed, SetFile, IncludeFile,
 * ICFile, ParFile, OutFile, Internset, VM) and InternalSets, with an InternalSet element (Name,
 * Use, Does, Complete) per internal set of the .ode file. As in the XppBetty window, the U-sets
 * are the internal sets in use and the R-sets the others. Refresh and batch runs go to the
 * XppBettyTransferAgent.
 */
public class XppBettyDOM extends RepositoryStorageDOM implements XppBettyStorage{

	public XppBettyDOM(){
		super();
	}

	protected void specifyStorage(Document doc, Element root){
		// Defaults of a new job: one thread, xppaut from the PATH, no files, Newseed and Internset
		// off, VM none. The getters and setters below find these elements by these exact names.
		String[][] defaults = {{"ThreadPoolSize", "1"}, {"XppPath", "xppaut"}, {"OdeFile", ""}, {"Newseed", "false"},
			{"SetFile", ""}, {"IncludeFile", ""}, {"ICFile", ""}, {"ParFile", ""}, {"OutFile", ""},
			{"Internset", "false"}, {"VM", "none"}};
		for(int j = 0; j < defaults.length; j++){
			Element el = doc.createElement(defaults[j][0]);
			el.appendChild(doc.createTextNode(defaults[j][1]));
			root.appendChild(el);
		}
		// The empty container that addInternalSet appends to; sets() takes the first element of
		// this name.
		root.appendChild(doc.createElement("InternalSets"));
	}

	public String getRootElementName(){
		return "XppBetty";
	}

	public Class getStorageTransferAgentClass(){
		return XppBettyTransferAgent.class;
	}

	public Class getDefaultGraphicalEditorClass(){
		return XppBettyFrame.class;
	}

	/**
	 * The agent is an XppBettyTransferAgent, the class getStorageTransferAgentClass names; the
	 * cast throws otherwise.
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

	/** The InternalSet element of that name (case ignored), or null. */
	private Element internalSet(String setName){
		// When two set names differ only in case, the first in document order wins.
		NodeList sets = storageRoot.getElementsByTagName("InternalSet");
		for(int j = 0; j < sets.getLength(); j++){
			Element el = (Element) sets.item(j);
			if(el.getAttribute("Name").equalsIgnoreCase(setName)){
				return el;
			}
		}
		return null;
	}

	private String getSetAttribute(String setName, String att){
		Element el = internalSet(setName);
		// Null for an unknown set; callers that pass it through truth() get "false".
		return el == null ? null : el.getAttribute(att);
	}

	private void setSetAttribute(String setName, String att, String value){
		Element el = internalSet(setName);
		// An unknown set is ignored; no element is created for it.
		if(el != null){
			el.setAttribute(att, value);
		}
	}

	/** "true" or "false" for "true" or "1" (case ignored) and anything else. */
	private static String truth(String s){
		// "TRUE" and "1" give "true"; "yes", "0" and null all give "false".
		return s != null && (s.equalsIgnoreCase("true") || s.equals("1")) ? "true" : "false";
	}

	public String hasXppInternalSet(String setName){
		return internalSet(setName) == null ? "false" : "true";
	}

	public String getIsUsed(String setName){
		return truth(getSetAttribute(setName, "Use"));
	}

	public void setIsUsed(String setName, String used){
		setSetAttribute(setName, "Use", truth(used));
	}

	public String getSetDoes(String setName){
		return getSetAttribute(setName, "Does");
	}

	public void setSetDoes(String setName, String does){
		// null is stored as an empty string.
		setSetAttribute(setName, "Does", does == null ? "" : does);
	}

	public String getIsComplete(String setName){
		return truth(getSetAttribute(setName, "Complete"));
	}

	/** Synchronized, as the batch's runs report their sets complete from their own threads. */
	public synchronized void setIsComplete(String setName, String complete){
		setSetAttribute(setName, "Complete", truth(complete));
	}

	/** The names of the internal sets in their order. */
	public Vector getInternalSets(){
		Vector out = new Vector();
		NodeList sets = storageRoot.getElementsByTagName("InternalSet");
		for(int j = 0; j < sets.getLength(); j++){
			out.add(((Element) sets.item(j)).getAttribute("Name"));
		}
		return out;
	}

	/** A new set is not used, does nothing and is not complete; a known name is left as it is. */
	public void addInternalSet(String setName){
		// Names stay unique up to case, since internalSet ignores case.
		if(internalSet(setName) != null){
			return;
		}
		Element el = document.createElement("InternalSet");
		el.setAttribute("Name", setName);
		el.setAttribute("Use", "false");
		el.setAttribute("Does", "");
		el.setAttribute("Complete", "false");
		// Requires the InternalSets element from specifyStorage, or sets() returns null and this
		// throws NullPointerException.
		sets().appendChild(el);
	}

	public void removeInternalSet(String setName){
		Element el = internalSet(setName);
		if(el != null){
			el.getParentNode().removeChild(el);
		}
	}

	public void clearInternalSets(){
		Element sets = sets();
		// Removes every child node, whitespace text included, not only InternalSet elements.
		while(sets.hasChildNodes()){
			sets.removeChild(sets.getFirstChild());
		}
	}

	private Element sets(){
		return (Element) storageRoot.getElementsByTagName("InternalSets").item(0);
	}

	/** The sets whose use flag is use. */
	private Vector setsUsed(String use){
		Vector out = new Vector();
		Vector all = getInternalSets();
		for(int j = 0; j < all.size(); j++){
			// getIsUsed returns only "true" or "false", never null.
			if(getIsUsed((String) all.get(j)).equals(use)){
				out.add(all.get(j));
			}
		}
		return out;
	}

	private void useAll(String use){
		Vector all = getInternalSets();
		for(int j = 0; j < all.size(); j++){
			setIsUsed((String) all.get(j), use);
		}
	}

	public String hasXppUSet(String setName){
		return getIsUsed(setName);
	}

	/** "false" for a set in use, "true" for any other name. */
	public String hasXppRSet(String setName){
		// An unknown name is not in use, so it counts as an R-set.
		return getIsUsed(setName).equals("true") ? "false" : "true";
	}

	/**
	 * U-sets and R-sets share one flag: adding a U-set removes it from the R-sets. An unknown name
	 * is ignored, as only addInternalSet creates sets.
	 */
	public void addXppUSet(String setName){
		setIsUsed(setName, "true");
	}

	public void removeXppUSet(String setName){
		setIsUsed(setName, "false");
	}

	public Vector getXppUSets(){
		return setsUsed("true");
	}

	public void clearXppUSets(){
		useAll("false");
	}

	/**
	 * Same flag as addXppUSet, set the other way.
	 */
	public void addXppRSet(String setName){
		setIsUsed(setName, "false");
	}

	public void removeXppRSet(String setName){
		setIsUsed(setName, "true");
	}

	public Vector getXppRSets(){
		return setsUsed("false");
	}

	/**
	 * Clearing the R-sets puts every set in use.
	 */
	public void clearXppRSets(){
		useAll("true");
	}

	public String getThreadPoolSize(){
		return getTextNodeByElementName("ThreadPoolSize");
	}

	public void setThreadPoolSize(String size){
		setTextNodeByElementName("ThreadPoolSize", size);
	}

	public String getOdeFile(){
		return getTextNodeByElementName("OdeFile");
	}

	public void setOdeFile(String odeFile){
		setTextNodeByElementName("OdeFile", odeFile);
	}

	public String getXppPath(){
		return getTextNodeByElementName("XppPath");
	}

	public void setXppPath(String path){
		setTextNodeByElementName("XppPath", path);
	}

	public String getXppNewseed(){
		return getTextNodeByElementName("Newseed");
	}

	public void setXppNewseed(String newseed){
		// Stored as "true" or "false" whatever the input, through truth().
		setTextNodeByElementName("Newseed", truth(newseed));
	}

	public String getXppSetFile(){
		return getTextNodeByElementName("SetFile");
	}

	public void setXppSetFile(String setFile){
		setTextNodeByElementName("SetFile", setFile);
	}

	public String getXppICFile(){
		return getTextNodeByElementName("ICFile");
	}

	public void setXppICFile(String icFile){
		setTextNodeByElementName("ICFile", icFile);
	}

	public String getXppParFile(){
		return getTextNodeByElementName("ParFile");
	}

	public void setXppParFile(String parFile){
		setTextNodeByElementName("ParFile", parFile);
	}

	public String getXppOutFile(){
		return getTextNodeByElementName("OutFile");
	}

	public void setXppOutFile(String outFile){
		setTextNodeByElementName("OutFile", outFile);
	}

	public String getXppInternset(){
		return getTextNodeByElementName("Internset");
	}

	public void setXppInternset(String internset){
		// Normalised through truth() like Newseed.
		setTextNodeByElementName("Internset", truth(internset));
	}

	public String getXppIncludeFile(){
		return getTextNodeByElementName("IncludeFile");
	}

	public void setXppIncludeFile(String includeFile){
		setTextNodeByElementName("IncludeFile", includeFile);
	}

	public String getXppVM(){
		return getTextNodeByElementName("VM");
	}

	public void setXppVM(String vm){
		setTextNodeByElementName("VM", vm);
	}
}
