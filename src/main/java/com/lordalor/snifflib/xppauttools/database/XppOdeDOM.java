/*
 * Stores an XPP ODE model as a DOM tree under an "XppOde" root. The tree holds the ODE text, the
 * set-file text, and two blocks of named entries, initial conditions and parameters, each entry
 * holding an XppOrder and a string Value. specifyStorage builds a template with one placeholder
 * entry per block, and the add methods clone a placeholder taken from templateDOM. The constructor
 * empties both blocks, so a new store starts with no entries. Name lookups ignore case and act on
 * the first match only, while file import, export and XPP runs are forwarded to the transfer
 * agent, cast to the XppOdeTransferAgent class that getStorageTransferAgentClass names.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XppOdeDOM extends RepositoryStorageDOM implements XppOdeStorage{

	/**
	 * Set by getInitialConditionInfoRoot on each call; the methods here reach the block through
	 * that getter, which searches the tree again every time.
	 */
	private Element initialConditionInfoRoot;
	/**
	 * Set by getParameterInfoRoot on each call, in the same way as initialConditionInfoRoot.
	 */
	private Element parameterInfoRoot;
	/**
	 * Preferences from the transfer agent, fetched in specifyStorage and again in the constructor.
	 */
	private XppOdePrefs Prefs;

	public XppOdeDOM(){
		// Drop the placeholder entries created by specifyStorage.
		this.clearXppParameters();
		this.clearXppInitialConditions();
		Prefs = ((XppOdeTransferAgent)this.transferAgent).getPrefs();
	}

	public XppOdeDOM(File odefile){
		// The store is built and emptied first, so the import starts from a store with no
		// parameters or initial conditions.
		this();
		this.importOdeFile(odefile);
	}

	/**
	 * Option overrides are handed straight to the transfer agent; this class keeps nothing for
	 * them.
	 */
	public void putOptionOverride(String opt, String val){
		((XppOdeTransferAgent) this.transferAgent).putOptionOverride(opt,val);
	}

	public void removeOptionOverride(String opt){
		((XppOdeTransferAgent) this.transferAgent).removeOptionOverride(opt);
	}
	
	/**
	 * Builds the template tree: empty Ode and SetFile elements, and one placeholder entry per
	 * block named "untitled" with XppOrder "0" and Value "0". addXppParameter and
	 * addXppInitialCondition clone the single matching entry found in templateDOM and throw unless
	 * exactly one exists, so a new entry starts with the placeholder's Value.
	 */
	@Override
	protected void specifyStorage(Document doc, Element root){
		Prefs = ((XppOdeTransferAgent)this.transferAgent).getPrefs();
		Element el;
		Element pb;
		Attr att;
		el = doc.createElement("Ode");
		// The empty text child gives getFirstChild a Text to return, so a freshly built store
		// reads back "" rather than null.
		el.appendChild(doc.createTextNode(""));
		root.appendChild(el);

		el = doc.createElement("SetFile");
		el.appendChild(doc.createTextNode(""));
		root.appendChild(el);

		el = doc.createElement("XppInitialConditionInfo");
		pb = doc.createElement("XppInitialCondition");
		att = doc.createAttribute("XppVariableName");
		att.setValue("untitled");
		pb.setAttributeNode(att);
		att = doc.createAttribute("XppOrder");
		att.setValue("0");
		pb.setAttributeNode(att);
		att = doc.createAttribute("Value");
		att.setValue("0");
		pb.setAttributeNode(att);
		el.appendChild(pb);
		root.appendChild(el);
		
		el = doc.createElement("XppParameterInfo");
		pb = doc.createElement("XppParameter");
		att = doc.createAttribute("XppParamName");
		att.setValue("untitled");
		pb.setAttributeNode(att);
		att = doc.createAttribute("XppOrder");
		att.setValue("0");
		pb.setAttributeNode(att);
		att = doc.createAttribute("Value");
		att.setValue("0");
		pb.setAttributeNode(att);
		el.appendChild(pb);
		root.appendChild(el);
		
	}

	public String getRootElementName(){
		return("XppOde");
	}

	/**
	 * Returns the value of the first Ode element's first child, or null when there is no such
	 * element or it has no child, as with an empty element read back from a file. A first child
	 * that is not a Text node would fail the cast.
	 */
	public String getOdeText(){
		String out=null;
		NodeList comment = storageRoot.getElementsByTagName("Ode");
		Text textNode;
		if(comment != null){
			if(comment.getLength() > 0){
				textNode = (Text)((Element)comment.item(0)).getFirstChild();
				if(textNode != null){
					out = textNode.getNodeValue();
				}
			}
		}
		return(out);
	}

	/**
	 * An element read back from a file has no text child when it was empty, so the text is set
	 * through setTextNodeByElementName, which stores null as an empty string.
	 */
	public void setOdeText(String n){
		setTextNodeByElementName("Ode",n);
	}

	/**
	 * Same lookup as getOdeText on the SetFile element: null when the element or its text child is
	 * absent.
	 */
	public String getSetFileText(){
		String out=null;
		NodeList comment = storageRoot.getElementsByTagName("SetFile");
		Text textNode;
		if(comment != null){
			if(comment.getLength() > 0){
				textNode = (Text)((Element)comment.item(0)).getFirstChild();
				if(textNode != null){
					out = textNode.getNodeValue();
				}
			}
		}
		return(out);
	}
	
	/**
	 * An element read back from a file has no text child when it was empty, so the text is set
	 * through setTextNodeByElementName, which stores null as an empty string.
	 */
	public void setSetFileText(String n){
		setTextNodeByElementName("SetFile",n);
	}

	public Class getDefaultGraphicalEditorClass() {
		return(null);
	}

	public Class getStorageTransferAgentClass() {
		return(XppOdeTransferAgent.class);
	}

	/**
	 * Writing, importing, replacing and running are done by the transfer agent; these methods only
	 * forward the File or command string.
	 */
	public void writeOdeFile(File x){
		((XppOdeTransferAgent)this.transferAgent).writeOdeFile(x);
	}

	public void importOdeFile(File x){
		((XppOdeTransferAgent)this.transferAgent).importOdeFile(x);
	}

	/**
	 * Deprecated form that gets a File back from the agent; execXpp returns XppResults instead.
	 */
	@Deprecated
	public File runXpp(){
		return(((XppOdeTransferAgent)this.transferAgent).runXpp());

	}

	@Deprecated
	public File runXpp(String cmds){
		return(((XppOdeTransferAgent)this.transferAgent).runXpp(cmds));
	}

	public XppResults execXpp(){
		return(((XppOdeTransferAgent)this.transferAgent).execXpp());

	}

	public XppResults execXpp(String cmds){
		return(((XppOdeTransferAgent)this.transferAgent).execXpp(cmds));
	}

	/**
	 * Prints the ODE text to standard output, found the same way as in getOdeText; println prints
	 * "null" when there is no text.
	 */
	public void show(){
		NodeList ode;
		String out=null;
		Text textNode;
		ode = storageRoot.getElementsByTagName("Ode");
		if(ode != null){
			if(ode.getLength() > 0){
				textNode = (Text)((Element)ode.item(0)).getFirstChild();
				if(textNode != null){
					out = textNode.getNodeValue();
				}
			}
		}
		System.out.println(out);
	}

	/**
	 * Matches XppVariableName ignoring case, e.g. "X" finds "x", and returns the first match's
	 * Value string, or null when no entry matches.
	 */
	public String getXppInitialCondition(String name){
		Vector out = new Vector();
		Element rootBlock = getInitialConditionInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppInitialCondition");
		Element parmnode;
		String n;
		String val = null;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppVariableName");
			if(n.equalsIgnoreCase(name)){
				val = parmnode.getAttribute("Value");
				break;
			}
		} 
		
		return(val);
	}

	/**
	 * Same lookup as getXppInitialCondition over XppParamName; null means no such parameter.
	 */
	public String getXppParameter(String name){
		Vector out = new Vector();
		Element rootBlock = getParameterInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppParameter");
		Element parmnode;
		String n;
		String val = null;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppParamName");
			if(n.equalsIgnoreCase(name)){
				val = parmnode.getAttribute("Value");
				break;
			}
		} 
		
		return(val);
	}
	
	/**
	 * Stores Double.toString(val), e.g. 0.5 as "0.5" and 0.0001 as "1.0E-4". An unknown name is
	 * ignored and no entry is added, so addXppParameter must come first.
	 */
	public void setXppParameter(String name,double val){
		Vector out = new Vector();
		Element rootBlock = getParameterInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppParameter");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppParamName");
			if(n.equalsIgnoreCase(name)){
				parmnode.setAttribute("Value",Double.toString(val));
				break;
			}
		} 
	}

	/**
	 * Stores val unchanged; getXppParameterSet later parses it with new Double, so a non-numeric
	 * string raises NumberFormatException there.
	 */
	public void setXppParameter(String name,String val){
		Vector out = new Vector();
		Element rootBlock = getParameterInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppParameter");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppParamName");
			if(n.equalsIgnoreCase(name)){
				parmnode.setAttribute("Value",val);
				break;
			}
		} 
	}

	/**
	 * Writes Double.toString(val) to the first case-insensitive match and does nothing for an
	 * unknown name, like setXppParameter(String,double).
	 */
	public void setXppInitialCondition(String name,double val){
		Vector out = new Vector();
		Element rootBlock = getInitialConditionInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppInitialCondition");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppVariableName");
			if(n.equalsIgnoreCase(name)){
				parmnode.setAttribute("Value",Double.toString(val));
				break;
			}
		} 
	}

	/**
	 * Stores val without parsing; getXppInitialConditionSet throws NumberFormatException if it is
	 * not numeric.
	 */
	public void setXppInitialCondition(String name,String val){
		Vector out = new Vector();
		Element rootBlock = getInitialConditionInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppInitialCondition");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppVariableName");
			if(n.equalsIgnoreCase(name)){
				parmnode.setAttribute("Value",val);
				break;
			}
		} 
	}

	/**
	 * Does nothing if the name already exists in any case. Otherwise it clones the template entry
	 * and sets XppOrder to the current count, e.g. "3" when three parameters exist. After a
	 * removal the count can repeat an order in use: with orders 0,1,2, removing order 1 and then
	 * adding gives order 2 again, and getXppParameters lists the new name after the older one.
	 */
	public void addXppParameter(String name){
		Integer val;
		if(this.hasXppParameter(name)){
			return;
		}
		NodeList dummyexps = this.templateDOM.getElementsByTagName("XppParameter");
		Element rootSupport;
		int numICS;
		Element newexp;
		if(dummyexps.getLength() != 1){
			throw(new RuntimeException("Template has been corrupted. Wrong number of support elements."));
		}
		rootSupport = this.getParameterInfoRoot();
		newexp = (Element) dummyexps.item(0).cloneNode(true);
		newexp.setAttribute("XppParamName",name);
		numICS = this.getNumberOfXppParameters();
		val = new Integer(numICS);
		newexp.setAttribute("XppOrder",val.toString());
		rootSupport.appendChild(newexp);
	}

	/**
	 * Same steps as addXppParameter, using XppVariableName and the initial-condition count as
	 * XppOrder.
	 */
	public void addXppInitialCondition(String name){
		Integer val;
		if(this.hasXppInitialCondition(name)){
			return;
		}
		NodeList dummyexps = this.templateDOM.getElementsByTagName("XppInitialCondition");
		Element rootSupport;
		int numICS;
		Element newexp;
		if(dummyexps.getLength() != 1){
			throw(new RuntimeException("Template has been corrupted. Wrong number of support elements."));
		}
		rootSupport = this.getInitialConditionInfoRoot();
		newexp = (Element) dummyexps.item(0).cloneNode(true);
		newexp.setAttribute("XppVariableName",name);
		numICS = this.getNumberOfXppInitialConditions();
		val = new Integer(numICS);
		newexp.setAttribute("XppOrder",val.toString());
		rootSupport.appendChild(newexp);
	}

	public void writeParFile(File x){
		((XppOdeTransferAgent)this.transferAgent).writeParFile(x);
	}

	public void writeICFile(File x){
		((XppOdeTransferAgent)this.transferAgent).writeICFile(x);
	}

	public void writeSetFile(File x){
		((XppOdeTransferAgent)this.transferAgent).writeSetFile(x);
	}

	public void replaceByOdeFile(File x){
		((XppOdeTransferAgent)this.transferAgent).replaceByOdeFile(x);
	}

	public void replaceByParFile(File x){
		((XppOdeTransferAgent)this.transferAgent).replaceByParFile(x);
	}

	/**
	 * getElementsByTagName looks at all descendants of the block, so this counts every
	 * XppInitialCondition under it.
	 */
	public int getNumberOfXppInitialConditions(){
		int out;
		NodeList ff = this.getInitialConditionInfoRoot().getElementsByTagName("XppInitialCondition");
		out = ff.getLength();
		return(out);
	}

	public int getNumberOfXppParameters(){
		int out;
		NodeList ff = this.getParameterInfoRoot().getElementsByTagName("XppParameter");
		out = ff.getLength();
		return(out);
	}

	public void importSetFile(File file){
		((XppOdeTransferAgent)this.transferAgent).importSetFile(file);
	}

	public void importICFile(File file){
		((XppOdeTransferAgent)this.transferAgent).importICFile(file);
	}

	public void importParFile(File file){
		((XppOdeTransferAgent)this.transferAgent).importParFile(file);
	}

	/**
	 * Rebuilds the names in XppOrder order. Orders need not form 0..n-1; gaps left by a removal
	 * are allowed, and entries with equal orders keep their document order.
	 */
	public Vector getXppParameters(){
		Vector out = new Vector();
		Element rootBlock = getParameterInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppParameter");
		Element parmnode;
		String n;
		Integer order;

		Vector orders = new Vector();
		// Names are kept sorted by their XppOrder attribute.
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppParamName");
			// new Integer throws NumberFormatException if an XppOrder attribute is missing or not
			// an integer.
			order = new Integer(parmnode.getAttribute("XppOrder"));
			// orders and out grow together, so the slot found in orders is the slot for the name.
			// E.g. entries c(2), a(0), b(1): c goes to 0, a to 0 giving [a,c], then b to 1 giving
			// [a,b,c].
			out.add(orderedPosition(orders,order),n);
		} 
		return(out);
	}

	/**
	 * Inserts order into the ascending list orders, after any equal order, and returns the
	 * position it took.
	 */
	private static int orderedPosition(Vector orders, Integer order){
		// Scans from the front past every order less than or equal to the new one, e.g. adding 2
		// to [0,2,5] gives position 2 and [0,2,2,5]. This linear scan makes the whole sort
		// quadratic in the entry count.
		int pos = 0;
		while(pos < orders.size() && ((Integer)orders.get(pos)).intValue() <= order.intValue()){
			pos++;
		}
		orders.add(pos,order);
		return pos;
	}

	/**
	 * Sorted as in getXppParameters, by XppOrder with ties in document order, but reading
	 * XppVariableName.
	 */
	public Vector getXppInitialConditions(){
		Vector out = new Vector();
		Element rootBlock = getInitialConditionInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppInitialCondition");
		Element parmnode;
		String n;
		Integer order;
		Vector orders = new Vector();

		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppVariableName");
			order = new Integer(parmnode.getAttribute("XppOrder"));
			out.add(orderedPosition(orders,order),n);
		} 
		return(out);
	}

	/**
	 * Fills a DblParamSet in XppOrder order, looking each name up again and parsing its Value with
	 * new Double; a non-numeric value throws NumberFormatException.
	 */
	public DblParamSet getXppParameterSet(){
		DblParamSet out = new DblParamSet();
		Vector params = this.getXppParameters();
		String pname;

		for(int j=0;j<params.size();j++){
			pname = (String) params.get(j);
			out.setParam(pname,new DblMatrix(new Double(this.getXppParameter(pname))));
		}
		return(out);
	}

	/**
	 * Built in the same way as getXppParameterSet, from getXppInitialConditions and
	 * getXppInitialCondition.
	 */
	public DblParamSet getXppInitialConditionSet(){
		DblParamSet out = new DblParamSet();
		Vector params = this.getXppInitialConditions();
		String pname;

		for(int j=0;j<params.size();j++){
			pname = (String) params.get(j);
			out.setParam(pname,new DblMatrix(new Double(this.getXppInitialCondition(pname))));
		}
		return(out);
	}


	/**
	 * Searches the whole storage tree and throws unless exactly one XppInitialConditionInfo
	 * exists; every initial-condition method, including the constructor's clear call, depends on
	 * it.
	 */
	protected Element getInitialConditionInfoRoot(){
		NodeList ff = this.storageRoot.getElementsByTagName("XppInitialConditionInfo");
		Element Result = null;
		if(ff.getLength() != 1){
			throw(new RuntimeException("The root InitialConditionInfo Element could not be found."));
		}
		Result = (Element)ff.item(0);
		this.initialConditionInfoRoot = Result;
		return(this.initialConditionInfoRoot);
	}

	/**
	 * Same check for XppParameterInfo; every parameter accessor runs this search.
	 */
	protected Element getParameterInfoRoot(){
		NodeList ff = this.storageRoot.getElementsByTagName("XppParameterInfo");
		Element Result = null;
		if(ff.getLength() != 1){
			throw(new RuntimeException("The root ParameterInfo Element could not be found."));
		}
		Result = (Element)ff.item(0);
		this.parameterInfoRoot = Result;
		return(this.parameterInfoRoot);
	}

	/**
	 * True when any XppVariableName equals name ignoring case; addXppInitialCondition uses it to
	 * skip duplicates.
	 */
	public boolean hasXppInitialCondition(String name){
		boolean out = false;
		Element rootBlock = getInitialConditionInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppInitialCondition");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppVariableName");
			if(n.equalsIgnoreCase(name)){
				out = true;
				break;
			}
		} 
		return(out);
	}

	/**
	 * Removes only the first case-insensitive match and ignores unknown names; other entries keep
	 * their XppOrder, leaving a gap.
	 */
	public void removeXppInitialCondition(String name){
		Element rootBlock = getInitialConditionInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppInitialCondition");
		Element parmnode;
		String n;
		// The loop stops right after removeChild, since the NodeList is live and shifts its
		// indices when a child is removed.
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppVariableName");
			if(n.equalsIgnoreCase(name)){
				rootBlock.removeChild(parmnode);
				break;
			}
		} 
	}

	/**
	 * Checks XppParamName in the same way as hasXppInitialCondition; addXppParameter uses it to
	 * skip duplicates.
	 */
	public boolean hasXppParameter(String name){
		boolean out = false;
		Element rootBlock = getParameterInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppParameter");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppParamName");
			if(n.equalsIgnoreCase(name)){
				out = true;
				break;
			}
		} 
		return(out);
	}

	/**
	 * Same as removeXppInitialCondition: first match only, with the remaining orders not
	 * renumbered.
	 */
	public void removeXppParameter(String name){
		Element rootBlock = getParameterInfoRoot();
		NodeList ff = rootBlock.getElementsByTagName("XppParameter");
		Element parmnode;
		String n;
		for(int j=0; j<ff.getLength(); j++){
			parmnode = (Element)ff.item(j);
			n = parmnode.getAttribute("XppParamName");
			if(n.equalsIgnoreCase(name)){
				rootBlock.removeChild(parmnode);
				break;
			}
		} 
	}

	/**
	 * Removes children from the last until none remain; each child is cast to Element, so the
	 * block must hold only element nodes, not whitespace text.
	 */
	public void clearXppParameters(){
		Element tr = this.getParameterInfoRoot();
		Element exp=null;
		while(tr.hasChildNodes()){
			exp = (Element) tr.getLastChild();
			tr.removeChild(exp);
		}
	}

	/**
	 * Empties the initial-condition block in the same way as clearXppParameters.
	 */
	public void clearXppInitialConditions(){
		Element tr = this.getInitialConditionInfoRoot();
		Element exp=null;
		while(tr.hasChildNodes()){
			exp = (Element) tr.getLastChild();
			tr.removeChild(exp);
		}
	}

	/**
	 * Copying parameter values in from another store or parameter set is done by the transfer
	 * agent.
	 */
	public void setXppParamsFrom(ParameterSetStorage storage){
		((XppOdeTransferAgent)this.transferAgent).setXppParamsFrom(storage);
	}

	public void setXppParamsFrom(DblParamSet paramSet){
		((XppOdeTransferAgent)this.transferAgent).setXppParamsFrom(paramSet);
	}

}
