/*
 * Stores a Gaussian proposal as XML and uses it to draw and score moves of a parameter set. Each
 * repository element is looked up by tag name through find, and the MixingParameters element
 * resolves to the storage that holds each parameter's sigma. setNewProposal writes a proposal
 * drawn from an old set, and setNewLikelihood scores that same old/proposed pair, so it must run
 * after the proposal has been written. Log-normal parameters are kept as LogNormal children of one
 * block, and setLogNormal keeps each name there at most once.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.mcmctools.workbench.GaussianProposalFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Gaussian proposal held as XML: the elements MixingParameters, NewParameters and
 * OldParameters (attributes Configuration, Repository and Nickname, blank in a new proposal) and
 * a LogNormalParameters block of LogNormal elements naming the log-normal parameters. A parameter
 * with mixing parameter sigma moves to old + N(0, sigma), a log-normal one to
 * old * exp(N(0, sigma)); one without a mixing parameter stays.
 */
public class GaussianProposalDOM extends RepositoryStorageDOM implements GaussianProposalStorage{

	/**
	 * specifyStorage creates these three elements in this order, and each is later found again by
	 * its tag name alone.
	 */
	private static final String[] ELEMENTS = {"MixingParameters", "NewParameters", "OldParameters"};
	/**
	 * Static, so every proposal of every instance draws from this one generator.
	 */
	private static Random random = new Random();

	public GaussianProposalDOM(){
		super();
		// Empties the LogNormalParameters block, so a new proposal names no log-normal parameter;
		// setLogNormal clones its element from templateDOM rather than from this block.
		Element root = this.getLogNormalRoot();
		while(root.hasChildNodes()){
			root.removeChild(root.getLastChild());
		}
	}

	public Class getDefaultGraphicalEditorClass(){
		return GaussianProposalFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return GaussianProposalTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return GaussianProposalDOM.class;
	}

	public String getRootElementName(){
		return "GaussianProposal";
	}

	/**
	 * The single LogNormal named "untitled" is the element that setLogNormal later clones and
	 * renames.
	 */
	protected void specifyStorage(Document doc, Element root){
		for(int j = 0; j < ELEMENTS.length; j++){
			Element el = doc.createElement(ELEMENTS[j]);
			el.setAttribute("Configuration", "");
			el.setAttribute("Repository", "");
			el.setAttribute("Nickname", "");
			root.appendChild(el);
		}
		Element el = doc.createElement("LogNormalParameters");
		Element ln = doc.createElement("LogNormal");
		ln.setAttribute("Name", "untitled");
		el.appendChild(ln);
		root.appendChild(el);
	}

	private Element find(String name){
		// getElementsByTagName searches all descendants, so a tag that is missing or appears twice
		// anywhere under the root makes every accessor using that name throw.
		NodeList matches = storageRoot.getElementsByTagName(name);
		if(matches.getLength() != 1){
			throw new RuntimeException("The " + name + " Element could not be found.");
		}
		return (Element) matches.item(0);
	}

	private RepositoryElement getElement(String name){
		Element el = find(name);
		return new RepositoryElement(el.getAttribute("Configuration"), el.getAttribute("Repository"), el.getAttribute("Nickname"));
	}

	private void setElement(String name, RepositoryElement elem){
		Element el = find(name);
		el.setAttribute("Configuration", elem.getConfiguration());
		el.setAttribute("Repository", elem.getRepository());
		el.setAttribute("Nickname", elem.getNickname());
	}

	private Element getLogNormalRoot(){
		return find("LogNormalParameters");
	}

	public RepositoryElement getMixingParametersRepositoryElement(){
		return getElement("MixingParameters");
	}

	public void setMixingParametersRepositoryElement(RepositoryElement elem){
		setElement("MixingParameters", elem);
	}

	public RepositoryElement getNewParametersRepositoryElement(){
		return getElement("NewParameters");
	}

	public void setNewParametersRepositoryElement(RepositoryElement elem){
		setElement("NewParameters", elem);
	}

	public RepositoryElement getOldParametersRepositoryElement(){
		return getElement("OldParameters");
	}

	public void setOldParametersRepositoryElement(RepositoryElement elem){
		setElement("OldParameters", elem);
	}

	public ParameterSetStorage getMixingParameterStorage(){
		return (ParameterSetStorage) this.getMixingParametersRepositoryElement().getStorage();
	}

	public void setLogNormal(String pname){
		// isLogNormal returns the strings "true" or "false", so it is compared with equals;
		// returning early keeps each name at most once in the block.
		if(this.isLogNormal(pname).equals("true")){
			return;
		}
		Element el = (Element) templateDOM.getElementsByTagName("LogNormal").item(0).cloneNode(true);
		el.setAttribute("Name", pname);
		this.getLogNormalRoot().appendChild(el);
	}

	public void unSetLogNormal(String pname){
		NodeList lns = this.getLogNormalRoot().getElementsByTagName("LogNormal");
		// The NodeList is live and shrinks on each removal, so walking from the end keeps the
		// remaining indices valid; every element carrying the name is removed, duplicates
		// included.
		for(int j = lns.getLength() - 1; j >= 0; j--){
			if(((Element) lns.item(j)).getAttribute("Name").equals(pname)){
				this.getLogNormalRoot().removeChild(lns.item(j));
			}
		}
	}

	public Vector getAllLogNormal(){
		Vector out = new Vector();
		NodeList lns = this.getLogNormalRoot().getElementsByTagName("LogNormal");
		for(int j = 0; j < lns.getLength(); j++){
			out.add(((Element) lns.item(j)).getAttribute("Name"));
		}
		return out;
	}

	public void setAllLogNormal(Collection pnames){
		Iterator iter = new ArrayList(pnames).iterator();
		while(iter.hasNext()){
			this.setLogNormal((String) iter.next());
		}
	}

	public void unSetAllLogNormal(Collection pnames){
		Iterator iter = new ArrayList(pnames).iterator();
		while(iter.hasNext()){
			this.unSetLogNormal((String) iter.next());
		}
	}

	public String isLogNormal(String pname){
		return this.getAllLogNormal().contains(pname) ? "true" : "false";
	}

	/** The spread of each parameter of old: its mixing parameter, 0 when it has none. */
	private double sigma(ParameterSetStorage mix, String name){
		// A mixing value that is not a number makes parseDouble throw NumberFormatException, which
		// ends the calling loop.
		return mix.hasParameter(name) ? Double.parseDouble(mix.getParam(name)) : 0.0;
	}

	public void setNewProposal(ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){
		ParameterSetStorage mix = this.getMixingParameterStorage();
		Vector lognormal = this.getAllLogNormal();
		Vector names = oldstorage.parameterNames();
		for(int j = 0; j < names.size(); j++){
			String name = (String) names.get(j);
			double x = Double.parseDouble(oldstorage.getParam(name));
			// With sigma 2 fixed at 0.5 and a draw of 1.2, z is 0.6: a plain parameter at x = 2
			// moves to 2.6, and a log-normal one moves to 2*exp(0.6), about 3.64. With sigma 0, z
			// is 0 and both kinds stay at x.
			double z = random.nextGaussian() * sigma(mix, name);
			double y = lognormal.contains(name) ? x * Math.exp(z) : x + z;
			// Names missing from the proposal are added; names found only in the proposal storage
			// are left as they are.
			if(!proposalstorage.hasParameter(name)){
				proposalstorage.addParam(name);
			}
			proposalstorage.setParam(name, Double.toString(y));
		}
	}

	/**
	 * A column of q(y|x) for each parameter with a positive mixing parameter sigma, x its old and
	 * y its proposed value: the normal density of y - x, or for a log-normal parameter the
	 * log-normal density of y about x.
	 */
	public void setNewLikelihood(DblMatrixStorage likestorage, ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage){
		ParameterSetStorage mix = this.getMixingParameterStorage();
		Vector lognormal = this.getAllLogNormal();
		Vector names = oldstorage.parameterNames();
		// Starts empty and gains one column per parameter with a positive sigma, in the order of
		// oldstorage's names, so skipped parameters shift the column of every later one.
		DblMatrix q = new DblMatrix(0);
		for(int j = 0; j < names.size(); j++){
			String name = (String) names.get(j);
			double s = sigma(mix, name);
			if(s <= 0){
				continue;
			}
			double x = Double.parseDouble(oldstorage.getParam(name));
			double y = Double.parseDouble(proposalstorage.getParam(name));
			boolean ln = lognormal.contains(name);
			// For log-normal, x = 1, y = e and sigma 1 give d = 1 and p =
			// exp(-0.5)/(sqrt(2*pi)*e), about 0.089; the extra factor y comes from the log change
			// of variable. For normal, x = 2, y = 2.6 and sigma 0.5 give p of about 0.388. A
			// log-normal parameter needs positive x and y, since otherwise the log yields NaN or
			// -Infinity.
			double d = ln ? Math.log(y) - Math.log(x) : y - x;
			double p = Math.exp(-d * d / (2 * s * s)) / (s * Math.sqrt(2 * Math.PI) * (ln ? y : 1.0));
			q = q.concat(new DblMatrix(p), 1);
		}
		// The whole matrix is written in one call, replacing what likestorage held.
		likestorage.copyFromDblMatrix(q);
	}
}
