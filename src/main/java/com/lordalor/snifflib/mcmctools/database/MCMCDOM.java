package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stored MCMC held as XML: a block MCMCRuns whose MCMCRun children name the runs of the MCMC in
 * their Nickname attribute. A new MCMC has no runs; the template holds one blank MCMCRun.
 */
public class MCMCDOM extends RepositoryStorageDOM implements MCMCStorage{

	public MCMCDOM(){
		super();
		// Relies on specifyStorage having built the MCMCRuns block during super(); without it
		// item(0) is null and the loop throws NullPointerException.
		Element runs = (Element) storageRoot.getElementsByTagName("MCMCRuns").item(0);
		// Removes the template's blank MCMCRun so that a new MCMC lists no runs; taking the last
		// child on each pass avoids shifting the remaining children.
		while(runs.hasChildNodes()){
			runs.removeChild(runs.getLastChild());
		}
	}

	public String getRootElementName(){
		return "MCMC";
	}

	protected void specifyStorage(Document doc, Element root){
		Element runs = doc.createElement("MCMCRuns");
		Element run = doc.createElement("MCMCRun");
		// A blank nickname, serving only as a placeholder in the template.
		run.setAttribute("Nickname", "");
		runs.appendChild(run);
		root.appendChild(runs);
	}

	public Vector getMCMCRunNames(){
		Vector out = new Vector();
		// Searches all descendants in document order, so the names come back in file order.
		NodeList runs = storageRoot.getElementsByTagName("MCMCRun");
		for(int j=0;j<runs.getLength();j++){
			out.add(((Element) runs.item(j)).getAttribute("Nickname"));
		}
		return out;
	}
}
