/*
 * Keeps the four references of a Wedge job as attributes of four child elements of the storage
 * root. specifyStorage lays out the template with those children. Every getter and setter locates
 * its child through find, which insists on exactly one element with that tag name, and then reads
 * or writes the three attributes Configuration, Repository and Nickname.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.mcmctools.workbench.WedgeFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Wedge job held as XML: the elements InitializerScript, LikelihoodScript, PriorScript (in the
 * Groovy script repositories) and MCMCRun (in the run repositories), each with the attributes
 * Configuration, Repository and Nickname of a RepositoryElement.
 */
public class WedgeDOM extends RepositoryStorageDOM implements WedgeStorage{

	public WedgeDOM(){
		super();
	}

	public Class getDefaultGraphicalEditorClass(){
		return WedgeFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return WedgeTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return WedgeDOM.class;
	}

	public String getRootElementName(){
		return "Wedge";
	}

	protected void specifyStorage(Document doc, Element root){
		String scripts = "com.lordalor.snifflib.groovytools.database.GroovyScriptConfig";
		// The order matters: the first three names (j < 3 below) get the Groovy script config and
		// the last gets the MCMC run config. Inserting a name before MCMCRun would give it the
		// wrong configuration.
		String[] names = {"InitializerScript", "LikelihoodScript", "PriorScript", "MCMCRun"};
		for(int j = 0; j < names.length; j++){
			Element el = doc.createElement(names[j]);
			el.setAttribute("Configuration", j < 3 ? scripts : "com.lordalor.snifflib.mcmctools.database.MCMCRunConfig");
			// Each reference starts in the repository named default with an empty nickname.
			el.setAttribute("Repository", "default");
			el.setAttribute("Nickname", "");
			root.appendChild(el);
		}
	}

	private Element find(String name){
		// getElementsByTagName searches all descendants, not only direct children, so a nested
		// element with the same tag name would also be counted.
		NodeList matches = storageRoot.getElementsByTagName(name);
		// Zero matches (a file without this part) and several matches both throw, rather than
		// picking one.
		if(matches.getLength() != 1){
			throw new RuntimeException("The " + name + " Element could not be found.");
		}
		return (Element) matches.item(0);
	}

	private RepositoryElement getElement(String name){
		Element el = find(name);
		return new RepositoryElement(el.getAttribute("Configuration"), el.getAttribute("Repository"), el.getAttribute("Nickname"));
	}

	/**
	 * Overwrites all three attributes. A null elem throws NullPointerException at the first getter
	 * call, before anything is changed.
	 */
	private void setElement(String name, RepositoryElement elem){
		Element el = find(name);
		el.setAttribute("Configuration", elem.getConfiguration());
		el.setAttribute("Repository", elem.getRepository());
		el.setAttribute("Nickname", elem.getNickname());
	}

	public void setInitializerScript(RepositoryElement elem){
		setElement("InitializerScript", elem);
	}

	public RepositoryElement getInitializerScript(){
		return getElement("InitializerScript");
	}

	public void setLikelihoodScript(RepositoryElement elem){
		setElement("LikelihoodScript", elem);
	}

	public RepositoryElement getLikelihoodScript(){
		return getElement("LikelihoodScript");
	}

	public void setPriorScript(RepositoryElement elem){
		setElement("PriorScript", elem);
	}

	public RepositoryElement getPriorScript(){
		return getElement("PriorScript");
	}

	public void setMCMCRun(RepositoryElement elem){
		setElement("MCMCRun", elem);
	}

	public RepositoryElement getMCMCRun(){
		return getElement("MCMCRun");
	}
}
