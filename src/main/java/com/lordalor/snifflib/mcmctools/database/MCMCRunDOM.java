/*
 * Keeps the configuration and bookkeeping of one MCMC run as an XML DOM tree under an "MCMCRun"
 * root element. Each linked storage (parent, sampler, proposal, parameter and object sets, traces
 * and six matrices) is one element whose Configuration, Repository and Nickname attributes are
 * turned into a RepositoryElement on every read and written back on every set. Scalar run state is
 * kept as text nodes, read and written through the base class's getTextNodeByElementName and
 * setTextNodeByElementName. specifyStorage builds the skeleton, the constructor blanks the links
 * and empties the lists, and initialize() resolves or creates every storage the run needs from
 * MCMCRunPrefs defaults. Parameter blocks and delegate states are child lists grown by cloning
 * prototypes from templateDOM, and start, stop and restart are forwarded to the
 * MCMCRunTransferAgent held in transferAgent.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.mcmctools.workbench.MCMCRunFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConnectivity;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every storage link is located by tag name with getElementsByTagName on storageRoot, and each
 * lookup throws unless exactly one element of that name exists. Because the search covers all
 * descendants, a nested element with the same tag would also fail that check.
 */
public class MCMCRunDOM extends RepositoryStorageDOM implements MCMCRunStorage{

	/**
	 * parameterBlockRoot and delegateStatesRoot are refreshed from storageRoot each time their
	 * getters run, so a cached value can go stale only between calls. objectChainRoot and
	 * parameterChainRoot are set only by the constructor.
	 */
	private Element objectChainRoot, parameterChainRoot, parameterBlockRoot, delegateStatesRoot;
	/**
	 * Created in the constructor with the same "INITIALIZE" value that specifyStorage writes into
	 * the MCMCRunState text node.
	 */
	private MCMCRunState statemachine;

	/**
	 * The clear calls below look up their elements in storageRoot, so super() must already have
	 * built the tree; otherwise the first clear call throws. After construction, every link has
	 * empty attributes instead of the "Untitled" nickname from specifyStorage. This is what makes
	 * initialize() take its default-naming branches, and it makes initialize() throw until a
	 * reference parameter set has been assigned.
	 */
	public MCMCRunDOM(){
		super();
		this.clearParent();
		this.clearSampler();
		this.clearProposalDistribution();
		this.clearCandidateParameterSet();
		this.clearPreviousParameterSet();
		this.clearReferenceParameterSet();
		this.clearCandidateObjectSet();
		this.clearPreviousObjectSet();
		this.clearParameterTrace();
		this.clearObjectTrace();
		// Removes every child of ParameterBlocks, including the skeleton's block and its
		// ParameterName prototype. A new run therefore starts with zero blocks, the case that
		// holdParameterFixed handles by building block 0 itself.
		this.clearParameterBlocks();
		this.clearALIKE();
		this.clearBLIKE();
		this.clearAPRIOR();
		this.clearBPRIOR();
		this.clearAPROP();
		this.clearBPROP();
		// Drops the "untitled" placeholder DelegateState, so the delegate list starts empty and
		// initialize() adds the first real state.
		this.clearDelegates();
		this.objectChainRoot = null;
		this.parameterChainRoot = null;
		this.parameterBlockRoot = null;
		this.statemachine=new MCMCRunState("INITIALIZE");
	}

	/**
	 * Relative stylesheet path that this class hands to the base storage class.
	 */
	protected String getProcessingInstructionRef(){
		return "styles/mcmcrun.xsl";
	}

	/**
	 * Order matters here. The reference set must already exist, because the candidate and previous
	 * sets are copied from it. The mixing parameters are then copied from the previous set. Only
	 * after that is the proposal pointed at the candidate and previous sets. The method can be
	 * called again: existing storages are reused under their recorded nicknames and are cleared or
	 * refilled rather than recreated.
	 */
	public void initialize(){

		// A fresh prefs object is built on each call, and initialize() must run before any
		// getConfigValue lookup.
		com.lordalor.snifflib.mcmctools.database.MCMCRunPrefs runprefs = new com.lordalor.snifflib.mcmctools.database.MCMCRunPrefs();

		runprefs.initialize();

		// The reference set is the one link with no default, so it is checked first and its
		// storage is resolved before anything is copied from it.
		RepositoryElement elem=this.getReferenceParameterRepositoryElement();
		String paramNickname=elem.getNickname();
		if (paramNickname!=null){
			paramNickname=paramNickname.trim();
		}	

		// An empty nickname is what the constructor leaves behind. Callers must set the reference
		// set first, for example with setReferenceParametersFrom.
		if (paramNickname == null || paramNickname.length()==0) {
			throw new RuntimeException("Can not initialize until reference parameter storage exists and has been set.");
		}

		ParameterSetStorage refstor = (ParameterSetStorage) elem.getStorage();

		RepositoryElement candelem=this.getCandidateParameterRepositoryElement();
		paramNickname=candelem.getNickname();
		if (paramNickname!=null){
			paramNickname=paramNickname.trim();
		}	

		// The default name is derived from the run's nickname. For a run nicknamed "run1" this
		// gives "run1_candparams" in the default parameter configuration and repository. The new
		// element is written back into the DOM right away.
		if (paramNickname == null || paramNickname.length()==0) {
			String pconf = runprefs.getConfigValue("defaultParamconfig");
			String prepos = runprefs.getConfigValue("defaultParamrepos");
			paramNickname = this.getNickname()+"_candparams";
			candelem=new RepositoryElement(pconf, prepos, paramNickname);
			this.setCandidateParameterRepositoryElement(candelem);
		}	
		RepositoryConnectivity paramconn = candelem.getConnection();
		// The storage is created only when missing, so a second initialize() call reuses the same
		// storage under the same nickname.
		if (!paramconn.storageExists(paramNickname)) {
			paramconn.createStorage(ParameterSetStorage.class, paramNickname);
		}

		ParameterSetStorage candstor = (ParameterSetStorage) candelem.getStorage();
		// Clearing first means the candidate holds nothing from an earlier initialize() except
		// what copyStorage writes from the reference.
		candstor.clearParameters();
		candstor.copyStorage(refstor);

		// Same resolve, create and copy steps as for the candidate, with the default nickname
		// suffix "_prevparams". Both sets end up as copies of the same reference.
		RepositoryElement prevelem=this.getPreviousParameterRepositoryElement();
		paramNickname=prevelem.getNickname();
		if (paramNickname!=null){
			paramNickname=paramNickname.trim();
		}	

		if (paramNickname == null || paramNickname.length()==0) {
			String pconf = runprefs.getConfigValue("defaultParamconfig");
			String prepos = runprefs.getConfigValue("defaultParamrepos");
			paramNickname = this.getNickname()+"_prevparams";
			prevelem=new RepositoryElement(pconf, prepos, paramNickname);
			this.setPreviousParameterRepositoryElement(prevelem);
		}	
		paramconn = prevelem.getConnection();
		if (!paramconn.storageExists(paramNickname)) {
			paramconn.createStorage(ParameterSetStorage.class, paramNickname);
		}

		ParameterSetStorage prevstor = (ParameterSetStorage) prevelem.getStorage();
		prevstor.clearParameters();
		prevstor.copyStorage(refstor);


		// Frick, I guess we have to make a fake RepositoryElement
		elem=this.getProposalDistributionRepositoryElement();
		// Each of the three attributes falls back to its own default on its own. A proposal with a
		// configuration but no nickname keeps that configuration and receives the nickname "<run
		// nickname>_PROPOSAL".
		String conf=elem.getConfiguration().trim();
		if (conf==null || conf.length()==0){
			conf=runprefs.getConfigValue("defaultProposalconfig");
		}	
		String rep=elem.getRepository().trim();
		if (rep==null || rep.length()==0){
			rep=runprefs.getConfigValue("defaultProposalrepos");
		}	
		String nname=elem.getNickname().trim();
		if (nname==null || nname.length()==0){
			nname=this.nickname+"_PROPOSAL";
		}	
		RepositoryElement newElem=new RepositoryElement(conf, rep, nname);
		RepositoryConnectivity propconn = newElem.getConnection();
		if (!propconn.storageExists(nname)) {
			// A missing proposal is created as a GaussianProposalStorage. An existing storage
			// under that nickname is kept as it is and only needs to be castable to
			// ProposalDistributionStorage.
			propconn.createStorage(GaussianProposalStorage.class, nname);
		}
		// The resolved element is written back before the storage is opened, so the DOM names the
		// proposal the run will actually use.
		this.setProposalDistributionRepositoryElement(newElem);
		// Reuses the connection already opened for the existence check, instead of opening the
		// storage through a new connection.
		ProposalDistributionStorage propdist = (ProposalDistributionStorage) newElem.getStorage(propconn);
		
		//Now the mixing params
		elem = propdist.getMixingParametersRepositoryElement();
		// The mixing parameter link lives inside the proposal storage rather than in this DOM, so
		// it is read from and written back to propdist. Its defaults use the "_MIXING" suffix.
		conf=elem.getConfiguration().trim();
		if (conf==null || conf.length()==0){
			conf=runprefs.getConfigValue("defaultMixingParamconfig");
		}	
		rep=elem.getRepository().trim();
		if (rep==null || rep.length()==0){
			rep=runprefs.getConfigValue("defaultMixingParamrepos");
		}	
		nname=elem.getNickname().trim();
		if (nname==null || nname.length()==0){
			nname=this.nickname+"_MIXING";
		}	
		newElem=new RepositoryElement(conf, rep, nname);
		RepositoryConnectivity mconn = newElem.getConnection();
		if (!mconn.storageExists(nname)) {
			mconn.createStorage(ParameterSetStorage.class, nname);
		}
		
		propdist.setMixingParametersRepositoryElement(newElem);
		ParameterSetStorage mixingstor = (ParameterSetStorage) newElem.getStorage();
		// Copying from the previous set gives the mixing set one entry per parameter name, which
		// the loop below then overwrites.
		mixingstor.copyStorage(prevstor);
		//Now default all std devs to 0.01
		Vector paramNames = mixingstor.parameterNames();
		// Every value is replaced as a string. For previous parameters a and b, the mixing set
		// ends as a = "0.01" and b = "0.01", whatever values it held before.
		for (int i=0; i<paramNames.size(); i++){
			mixingstor.setParam((String) paramNames.get(i), "0.01");
		}

		// Make sure the proposal knows what to operate on
		propdist.setNewParametersRepositoryElement(candelem);
		// The proposal reads from the previous set and writes to the candidate set. Both are the
		// two storages just filled from the reference.
		propdist.setOldParametersRepositoryElement(prevelem);

		// Only a preference value equal to "true", ignoring case, turns tracing on. Any other
		// string records "false" and skips trace setup entirely.
		if (runprefs.getConfigValue("defaultRecordParamTrace").equalsIgnoreCase("true")){
			this.setRecordParameterTrace("true");
			elem=this.getParameterTraceRepositoryElement();
			String traceNickname=elem.getNickname();
			if (traceNickname!=null){
				traceNickname=traceNickname.trim();
			}	

			if (traceNickname == null || traceNickname.length()==0) {
				String tconf = runprefs.getConfigValue("defaultParamTraceconfig");
				String trepos = runprefs.getConfigValue("defaultParamTracerepos");
				traceNickname = this.getNickname()+"_partrace";
				elem=new RepositoryElement(tconf, trepos, traceNickname);
				this.setParameterTraceRepositoryElement(elem);
			}	

			RepositoryConnectivity traceconn = elem.getConnection();
			MCMCTraceStorage trstor = null;
			// Remembers whether the trace was created now, so creator stamps go only onto a new
			// trace and never overwrite those on a reused one.
			boolean createdTrace=false;
			if (!traceconn.storageExists(traceNickname)) {
				traceconn.createStorage(MCMCTraceStorage.class, traceNickname);
				createdTrace=true;
			}
			trstor = (MCMCTraceStorage) elem.getStorage(traceconn);
			// The trace is emptied before it is refilled. Re-running initialize() therefore
			// rebuilds the list instead of appending to an old one.
			trstor.clearTrace();
			if (createdTrace){
				trstor.setCreatedBy(runprefs.getConfigValue("createdby"));
				trstor.setCreatedOn(runprefs.getConfigValue("createdon"));
			}

			// The size preference is parsed as an integer, so a non-numeric value throws a
			// NumberFormatException here. A value of 0 leaves the trace empty.
			Integer traceSize= new Integer(runprefs.getConfigValue("defaultParamTracesize"));
			int numtrace = traceSize.intValue();
			String pconf = runprefs.getConfigValue("defaultParamconfig");
			String prepos = runprefs.getConfigValue("defaultParamrepos");
			for (int k=0; k<numtrace; k++) {
				// Slot names come from the run's nickname, not from the trace's nickname. With a
				// size of 3 and run "run1" the slots are "run1_partrace_0" to "run1_partrace_2",
				// all stored in the default parameter configuration and repository.
				String pname = this.nickname+"_partrace_"+k;
				RepositoryElement pelem = new RepositoryElement(pconf, prepos, pname);
				ParameterSetConnectivity pconn = (ParameterSetConnectivity) pelem.getConnection();
				// Each slot storage is reused if present or created and stamped. It is then
				// emptied, so each slot starts with no parameters before being linked into the
				// trace.
				ParameterSetStorage out = createIfNeededNewParameterSet(runprefs, pconn, pname);
				out.clearParameters();
				trstor.addElementToTrace(pelem);
			}
		}
		else{
			this.setRecordParameterTrace("false");
		}

		// The six matrix links (ALIKE, BLIKE, APRIOR, BPRIOR, APROP, BPROP) each follow the same
		// steps. A blank nickname is replaced by "<run nickname>_<tag>" with defaults from
		// preferences keyed by the tag. A DblMatrixStorage is created if missing, and its contents
		// are wiped with clearAll.
		elem=this.getALIKERepositoryElement();
		String matNickname=elem.getNickname();
		if (matNickname!=null){
			matNickname=matNickname.trim();
		}	

		if (matNickname == null || matNickname.length()==0) {
			String mconf = runprefs.getConfigValue("defaultALIKEconfig");
			String mrepos = runprefs.getConfigValue("defaultALIKErepos");
			matNickname = this.getNickname()+"_ALIKE";
			elem=new RepositoryElement(mconf, mrepos, matNickname);
			this.setALIKERepositoryElement(elem);
		}	

		RepositoryConnectivity matconn = elem.getConnection();
		if (!matconn.storageExists(matNickname)) {
			matconn.createStorage(DblMatrixStorage.class, matNickname);
		}

		// Whether the matrix storage was reused or just created, clearAll leaves it empty at the
		// start of the run.
		DblMatrixStorage mstor = (DblMatrixStorage) elem.getStorage();
		mstor.clearAll();

		// BLIKE follows the same steps, with defaults keyed by "BLIKE" and the suffix "_BLIKE".
		elem=this.getBLIKERepositoryElement();
		matNickname=elem.getNickname();
		if (matNickname!=null){
			matNickname=matNickname.trim();
		}	

		if (matNickname == null || matNickname.length()==0) {
			String mconf = runprefs.getConfigValue("defaultBLIKEconfig");
			String mrepos = runprefs.getConfigValue("defaultBLIKErepos");
			matNickname = this.getNickname()+"_BLIKE";
			elem=new RepositoryElement(mconf, mrepos, matNickname);
			this.setBLIKERepositoryElement(elem);
		}	

		matconn = elem.getConnection();
		if (!matconn.storageExists(matNickname)) {
			matconn.createStorage(DblMatrixStorage.class, matNickname);
		}

		mstor = (DblMatrixStorage) elem.getStorage();
		mstor.clearAll();

		// APRIOR follows the same steps, with defaults keyed by "APRIOR" and the suffix "_APRIOR".
		elem=this.getAPRIORRepositoryElement();
		matNickname=elem.getNickname();
		if (matNickname!=null){
			matNickname=matNickname.trim();
		}	

		if (matNickname == null || matNickname.length()==0) {
			String mconf = runprefs.getConfigValue("defaultAPRIORconfig");
			String mrepos = runprefs.getConfigValue("defaultAPRIORrepos");
			matNickname = this.getNickname()+"_APRIOR";
			elem=new RepositoryElement(mconf, mrepos, matNickname);
			this.setAPRIORRepositoryElement(elem);
		}	

		matconn = elem.getConnection();
		if (!matconn.storageExists(matNickname)) {
			matconn.createStorage(DblMatrixStorage.class, matNickname);
		}

		mstor = (DblMatrixStorage) elem.getStorage();
		mstor.clearAll();

		// BPRIOR follows the same steps, with defaults keyed by "BPRIOR" and the suffix "_BPRIOR".
		elem=this.getBPRIORRepositoryElement();
		matNickname=elem.getNickname();
		if (matNickname!=null){
			matNickname=matNickname.trim();
		}	

		if (matNickname == null || matNickname.length()==0) {
			String mconf = runprefs.getConfigValue("defaultBPRIORconfig");
			String mrepos = runprefs.getConfigValue("defaultBPRIORrepos");
			matNickname = this.getNickname()+"_BPRIOR";
			elem=new RepositoryElement(mconf, mrepos, matNickname);
			this.setBPRIORRepositoryElement(elem);
		}	

		matconn = elem.getConnection();
		if (!matconn.storageExists(matNickname)) {
			matconn.createStorage(DblMatrixStorage.class, matNickname);
		}

		mstor = (DblMatrixStorage) elem.getStorage();
		mstor.clearAll();

		// APROP follows the same steps, with defaults keyed by "APROP" and the suffix "_APROP".
		elem=this.getAPROPRepositoryElement();
		matNickname=elem.getNickname();
		if (matNickname!=null){
			matNickname=matNickname.trim();
		}	

		if (matNickname == null || matNickname.length()==0) {
			String mconf = runprefs.getConfigValue("defaultAPROPconfig");
			String mrepos = runprefs.getConfigValue("defaultAPROPrepos");
			matNickname = this.getNickname()+"_APROP";
			elem=new RepositoryElement(mconf, mrepos, matNickname);
			this.setAPROPRepositoryElement(elem);
		}	

		matconn = elem.getConnection();
		if (!matconn.storageExists(matNickname)) {
			matconn.createStorage(DblMatrixStorage.class, matNickname);
		}

		mstor = (DblMatrixStorage) elem.getStorage();
		mstor.clearAll();


		// BPROP follows the same steps, with defaults keyed by "BPROP" and the suffix "_BPROP".
		elem=this.getBPROPRepositoryElement();
		matNickname=elem.getNickname();
		if (matNickname!=null){
			matNickname=matNickname.trim();
		}	

		if (matNickname == null || matNickname.length()==0) {
			String mconf = runprefs.getConfigValue("defaultBPROPconfig");
			String mrepos = runprefs.getConfigValue("defaultBPROPrepos");
			matNickname = this.getNickname()+"_BPROP";
			elem=new RepositoryElement(mconf, mrepos, matNickname);
			this.setBPROPRepositoryElement(elem);
		}	

		matconn = elem.getConnection();
		if (!matconn.storageExists(matNickname)) {
			matconn.createStorage(DblMatrixStorage.class, matNickname);
		}

		mstor = (DblMatrixStorage) elem.getStorage();
		mstor.clearAll();

		// addDelegateState ignores names already listed, so repeated initialize() calls still
		// leave a single COMPUTE_SET_LIKELIHOOD entry.
		this.addDelegateState("COMPUTE_SET_LIKELIHOOD");

		return;
	}

	/**
	 * Opens the storage through the given connection by nickname. Creator and creation-date stamps
	 * from the preferences are applied only when this call created the storage, so an existing
	 * storage keeps its original stamps.
	 */
	private ParameterSetStorage createIfNeededNewParameterSet(MCMCRunPrefs rprefs, RepositoryConnectivity paramconn, String paramNickname) {
		boolean created=false;
		if (!paramconn.storageExists(paramNickname)) {
			paramconn.createStorage(ParameterSetStorage.class, paramNickname);
			created=true;
		}
		ParameterSetStorage out = (ParameterSetStorage) paramconn.getStorage(paramNickname);
		if (created) {
			out.setCreatedBy(rprefs.getConfigValue("createdby"));
			out.setCreatedOn(rprefs.getConfigValue("createdon"));
		}
		return out;
	}

	/**
	 * Points the reference link at a storage, creating "<run nickname>_refparams" from the default
	 * preferences when no nickname is set, and then copies the source into it. This storage is not
	 * cleared first, unlike the candidate and previous sets in initialize().
	 */
	public void setReferenceParametersFrom(ParameterSetStorage source){

		RepositoryElement pelem=this.getReferenceParameterRepositoryElement();
		String paramNickname=pelem.getNickname();
		if (paramNickname!=null){
			paramNickname=paramNickname.trim();
		}	

		// Preferences are loaded only in this branch, because the existing-nickname path needs no
		// defaults.
		if (paramNickname == null || paramNickname.length()==0) {
			//Then create it.
			com.lordalor.snifflib.mcmctools.database.MCMCRunPrefs runprefs = new com.lordalor.snifflib.mcmctools.database.MCMCRunPrefs();
			runprefs.initialize();
			String pconf = runprefs.getConfigValue("defaultParamconfig");
			String prepos = runprefs.getConfigValue("defaultParamrepos");
			paramNickname = this.getNickname()+"_refparams";
			pelem=new RepositoryElement(pconf, prepos, paramNickname);
			RepositoryConnectivity paramconn = pelem.getConnection();
			if (!paramconn.storageExists(paramNickname)) {
				paramconn.createStorage(ParameterSetStorage.class, paramNickname);
			}
			this.setReferenceParameterRepositoryElement(pelem);
		}
		// Resolved from pelem, which is either the element already in the DOM or the one just
		// created and written back.
		ParameterSetStorage pstor = (ParameterSetStorage) pelem.getStorage();
		pstor.copyStorage(source);

		return;
	}

	/**
	 * Text node that specifyStorage initializes to "false". The value is stored and returned as a
	 * string, without any normalization.
	 */
	public String getShouldRollBack(){
		return this.getTextNodeByElementName("ShouldRollBack");
	}

	public void setShouldRollBack(String bool){
		this.setTextNodeByElementName("ShouldRollBack", bool);
		return;
	}

	/**
	 * Same link resolution as the overload above, but preferences are loaded in every case,
	 * because createIfNeededNewParameterSet needs them for its creation stamps. The values are
	 * then written from the in-memory parameter set.
	 */
	public void setReferenceParametersFrom(DblParamSet params) {

		RepositoryElement pelem=this.getReferenceParameterRepositoryElement();
		String paramNickname=pelem.getNickname();
		if (paramNickname!=null){
			paramNickname=paramNickname.trim();
		}	

		com.lordalor.snifflib.mcmctools.database.MCMCRunPrefs runprefs = new com.lordalor.snifflib.mcmctools.database.MCMCRunPrefs();
		runprefs.initialize();

		if (paramNickname == null || paramNickname.length()==0) {
			String pconf = runprefs.getConfigValue("defaultParamconfig");
			String prepos = runprefs.getConfigValue("defaultParamrepos");
			paramNickname = this.getNickname()+"_refparams";
			pelem=new RepositoryElement(pconf, prepos, paramNickname);
			this.setReferenceParameterRepositoryElement(pelem);
		}	

		RepositoryConnectivity paramconn = pelem.getConnection();
		// Creates the storage and stamps its creator only when missing, whether or not the
		// nickname came from the DOM.
		ParameterSetStorage pstor = createIfNeededNewParameterSet(runprefs, paramconn, paramNickname);
		pstor.setUsingDblParamSet(params);

		return;
	}

	public Class getDefaultGraphicalEditorClass(){
	    return MCMCRunFrame.class;
	}

	public Class getStorageTransferAgentClass(){
	    return MCMCRunTransferAgent.class;
	}

	public Class getDOMStorageClass(){
	    return MCMCRunDOM.class;
	}

	/**
	 * Must match the root tag of the document the base class builds, since every lookup searches
	 * under storageRoot.
	 */
	public String getRootElementName(){
	    return "MCMCRun";
	}

	/**
	 * Removes children from the end until none remain, so the order in which the list is emptied
	 * does not matter.
	 */
	protected void clearDelegates(){
		Element root = this.getDelegateStatesRoot();
		Element last=null;
		while(root.hasChildNodes()){
			last = (Element) root.getLastChild();
			root.removeChild(last);
		}	
	}

	/**
	 * Each clear method finds its single element by tag, throws if there is not exactly one, and
	 * sets Configuration, Repository and Nickname to empty strings. The element itself stays in
	 * place, so later getters and setters still find it.
	 */
	protected void clearParent(){
		NodeList matches = this.storageRoot.getElementsByTagName("MCMCParent");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The MCMCParent Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearSampler(){
		NodeList matches = this.storageRoot.getElementsByTagName("MCMCSampler");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The MCMCSampler Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearProposalDistribution(){
		NodeList matches = this.storageRoot.getElementsByTagName("ProposalDistribution");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ProposalDistribution Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearCandidateParameterSet(){
		NodeList matches = this.storageRoot.getElementsByTagName("CandidateParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The CandidateParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearPreviousParameterSet(){
		NodeList matches = this.storageRoot.getElementsByTagName("PreviousParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The PreviousParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearReferenceParameterSet(){
		NodeList matches = this.storageRoot.getElementsByTagName("ReferenceParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ReferenceParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	/**
	 * Same blanking as the other link elements, applied to CandidateObjectSet.
	 */
	protected void clearCandidateObjectSet(){
		NodeList matches = this.storageRoot.getElementsByTagName("CandidateObjectSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The PreviousObjectSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearPreviousObjectSet(){
		NodeList matches = this.storageRoot.getElementsByTagName("PreviousObjectSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The PreviousObjectSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	/**
	 * Same blanking, applied to the ParameterTrace link. Only the link is blanked; the trace
	 * storage it named is left untouched.
	 */
	protected void clearParameterTrace(){
		NodeList matches = this.storageRoot.getElementsByTagName("ParameterTrace");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ObjectTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearObjectTrace(){
		NodeList matches = this.storageRoot.getElementsByTagName("ObjectTrace");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ObjectTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	/**
	 * The six matrix links are blanked in the same way, one method per tag.
	 */
	protected void clearALIKE(){
		NodeList matches = this.storageRoot.getElementsByTagName("ALIKE");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ALIKE Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearBLIKE(){
		NodeList matches = this.storageRoot.getElementsByTagName("BLIKE");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BLIKE Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearAPRIOR(){
		NodeList matches = this.storageRoot.getElementsByTagName("APRIOR");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APRIOR Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearBPRIOR(){
		NodeList matches = this.storageRoot.getElementsByTagName("BPRIOR");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearAPROP(){
		NodeList matches = this.storageRoot.getElementsByTagName("APROP");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	protected void clearBPROP(){
		NodeList matches = this.storageRoot.getElementsByTagName("BPROP");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BPROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", "");
		found.setAttribute("Repository", "");
		found.setAttribute("Nickname", "");
	}	

	/**
	 * Same backward removal as clearDelegates. Afterwards getParameterBlockCount() returns 0 until
	 * a block is added.
	 */
	protected void clearParameterBlocks(){
		Element root = this.getParameterBlockRoot();
		Element last=null;
		while(root.hasChildNodes()){
			last = (Element) root.getLastChild();
			root.removeChild(last);
		}	
	}

	/**
	 * Builds the default element tree into root, in the order below. The link elements carry a
	 * configuration class name, the repository "default" and the nickname "Untitled". Scalar state
	 * elements carry text defaults. The lists hold exactly one ParameterBlock, one ParameterName
	 * and one DelegateState. addParameterBlock, insertParameterBlock, addParameterBlockParameter
	 * and addDelegateState each throw unless templateDOM holds exactly one of their prototype.
	 */
	protected void specifyStorage(Document doc, Element root){

		//There are no attributes in this element.
		Element el = doc.createElement("MCMCRunState");
		// Starts with the same state name the constructor gives the statemachine field.
		el.appendChild(doc.createTextNode("INITIALIZE"));	
		root.appendChild(el);	

		//Elements to hold configurations
		el = doc.createElement("MCMCParent");
		// Link elements are given their three attributes as explicit Attr nodes. Later reads and
		// writes go through getAttribute and setAttribute by name.
		Attr att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.mcmctools.database.MCMCConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("MCMCSampler");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.mcmctools.database.MCMCConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("ProposalDistribution");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.mcmctools.database.ProposalDistributionConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("ReferenceParameterSet");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("CandidateParameterSet");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("PreviousParameterSet");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");	
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		// The object set links use the parameter-set configuration class, just like the parameter
		// set links above.
		el = doc.createElement("CandidateObjectSet");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("PreviousObjectSet");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("ParameterTrace");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("ObjectTrace");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		// Default run identifier text, replaced through setMCMCRunIdentifier.
		el = doc.createElement("MCMCRunIdentifier");
		el.appendChild(doc.createTextNode("_run_"));
		root.appendChild(el);

		// Run-control flags are stored as strings. setIsStillRunning("false") also resets
		// ShouldHalt, and restartUsingParametersFrom(DblParamSet) refuses to run while
		// IsStillRunning reads "true".
		el = doc.createElement("IsStillRunning");
		el.appendChild(doc.createTextNode("false"));
		root.appendChild(el);

		el = doc.createElement("ShouldHalt");
		el.appendChild(doc.createTextNode("false"));
		root.appendChild(el);

		el = doc.createElement("ShouldRollBack");
		el.appendChild(doc.createTextNode("false"));
		root.appendChild(el);

		// Defaults to "true". This class reads and writes the value but never acts on it.
		el = doc.createElement("IsStateLocked");
		el.appendChild(doc.createTextNode("true"));
		root.appendChild(el);

		// Counters start as the text "0" and the iteration limit as "1000". Callers parse and
		// format them as numbers.
		el = doc.createElement("CurrentIterationNumber");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		el = doc.createElement("CurrentLinkCount");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		el = doc.createElement("CurrentAlpha");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		el = doc.createElement("MaximumIterationNumber");
		el.appendChild(doc.createTextNode("1000"));
		root.appendChild(el);

		el = doc.createElement("RejectCount");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		el = doc.createElement("AcceptCount");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		// These two flags go through setters and getters that accept only true, false, 1 or 0,
		// ignoring case, and normalize them to "true" or "false".
		el = doc.createElement("ProposalIsSymmetric");
		el.appendChild(doc.createTextNode("true"));
		root.appendChild(el);

		el = doc.createElement("PriorIsFlat");
		el.appendChild(doc.createTextNode("true"));
		root.appendChild(el);

		// Both trace flags default to "false". initialize() overwrites RecordParameterTrace
		// according to the defaultRecordParamTrace preference.
		el = doc.createElement("RecordParameterTrace");
		el.appendChild(doc.createTextNode("false"));
		root.appendChild(el);

		el = doc.createElement("RecordObjectTrace");
		el.appendChild(doc.createTextNode("false"));
		root.appendChild(el);

		// All six matrix links use the matrix storage configuration class. initialize() later
		// creates them as DblMatrixStorage.
		el = doc.createElement("ALIKE");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.datatypes.database.MatrixStorageConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("BLIKE");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.datatypes.database.MatrixStorageConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("APRIOR");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.datatypes.database.MatrixStorageConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("BPRIOR");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.datatypes.database.MatrixStorageConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("APROP");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.datatypes.database.MatrixStorageConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		el = doc.createElement("BPROP");
		att = doc.createAttribute("Configuration");
		att.setValue("com.lordalor.snifflib.datatypes.database.MatrixStorageConfig");
		el.setAttributeNode(att);
		att = doc.createAttribute("Repository");
		att.setValue("default");
		el.setAttributeNode(att);
		att = doc.createAttribute("Nickname");
		att.setValue("Untitled");
		el.setAttributeNode(att);
		root.appendChild(el);

		// Position and cycle counters for walking the parameter blocks. holdParameterFixed resets
		// both to "0" when it builds the first block.
		el = doc.createElement("CurrentParameterBlockIndex");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		el = doc.createElement("CurrentParameterBlockCycleNumber");
		el.appendChild(doc.createTextNode("0"));
		root.appendChild(el);

		// The prototype block is given index 0, one cycle and the name "block". addParameterBlock
		// overwrites all three on each clone.
		el = doc.createElement("ParameterBlocks");
		Element pb = doc.createElement("ParameterBlock");
		att = doc.createAttribute("ParameterBlockName");
		att.setValue("block");
		pb.setAttributeNode(att);
		att = doc.createAttribute("NumberOfCycles");
		att.setValue("1");
		pb.setAttributeNode(att);

		att = doc.createAttribute("Index");
		att.setValue("0");
		pb.setAttributeNode(att);

		el.appendChild(pb);
		// The ParameterName prototype cloned by addParameterBlockParameter sits beside the block,
		// so blocks cloned from the template start empty.
		Element pn = doc.createElement("ParameterName");
		pn.setAttribute("Name", "untitled");
		el.appendChild(pn);
		root.appendChild(el);

		// A single placeholder state serves as the prototype cloned by addDelegateState. In a live
		// run the constructor removes it.
		el = doc.createElement("DelegateStates");
		pb = doc.createElement("DelegateState");
		att = doc.createAttribute("StateName");
		att.setValue("untitled");
		pb.setAttributeNode(att);
		el.appendChild(pb);
		root.appendChild(el);

	}


	/**
	 * Each storage getter rebuilds the RepositoryElement from the current DOM attributes and opens
	 * its storage. A link changed through a setter therefore takes effect on the next call.
	 */
	public ParameterSetStorage getPreviousParameterStorage(){

		RepositoryElement pelem=this.getPreviousParameterRepositoryElement();
		return (ParameterSetStorage) pelem.getStorage();
	}

	public ParameterSetStorage getCandidateParameterStorage(){

		RepositoryElement pelem=this.getCandidateParameterRepositoryElement();
		return (ParameterSetStorage) pelem.getStorage();
	}

	public ParameterSetStorage getReferenceParameterStorage(){

		RepositoryElement pelem=this.getReferenceParameterRepositoryElement();
		return (ParameterSetStorage) pelem.getStorage();
	}

	/**
	 * Takes two lookups, first the proposal from this DOM and then the mixing link stored inside
	 * the proposal. This only resolves after initialize() has wired the proposal to a mixing set.
	 */
	public ParameterSetStorage getMixingParameterStorage(){
		ProposalDistributionStorage prop=this.getProposalDistributionStorage();
		RepositoryElement elem = prop.getMixingParametersRepositoryElement();
		return (ParameterSetStorage) elem.getStorage();		
	}

	public ProposalDistributionStorage getProposalDistributionStorage(){

		RepositoryElement pelem=this.getProposalDistributionRepositoryElement();
		ProposalDistributionStorage prop = (ProposalDistributionStorage) pelem.getStorage();
		return prop;
	}


	/**
	 * Returns the text "true" or "false" rather than a boolean. The match on StateName is exact
	 * and case-sensitive, and the loop stops at the first hit.
	 */
	public String hasDelegateState(String state){
		Element rootSupport = getDelegateStatesRoot();
		NodeList exps = rootSupport.getElementsByTagName("DelegateState");
		boolean found=false;
		String result="false";
		for(int k=0; k<exps.getLength(); k++){
			Element parmnode = (Element) exps.item(k);
			String name = parmnode.getAttribute("StateName");
			if (state.equals(name)){
				found=true;
				break;
			}	
		}
		if (found==true){
			result="true";
		}	

		return result;
	}	

	/**
	 * A name already present is ignored, so each state appears at most once when added through
	 * this method. New entries go at the end of the list, after a clone of the template prototype
	 * is given the new name.
	 */
	public void addDelegateState(String state){

		if (this.hasDelegateState(state).equalsIgnoreCase("true")){
			return;
		}	

		NodeList dummyexps = templateDOM.getElementsByTagName("DelegateState");
		if (dummyexps.getLength()!=1){
			throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
		}	
		Element newexp = (Element) dummyexps.item(0).cloneNode(true);				
		Element rootSupport = this.getDelegateStatesRoot();
		newexp.setAttribute("StateName", state);
		rootSupport.appendChild(newexp);
		return;
	}

	/**
	 * Removes only the first entry whose name matches exactly. The break also keeps the loop from
	 * running over a live NodeList that has just shrunk. A name that is not listed leaves the DOM
	 * unchanged.
	 */
	public void removeDelegateState(String state){
		Element rootSupport = this.getDelegateStatesRoot();
		NodeList exps = rootSupport.getElementsByTagName("DelegateState");
		for(int k=0; k<exps.getLength(); k++){
			Element parmnode = (Element) exps.item(k);
			String name = parmnode.getAttribute("StateName");
			if (state.equals(name)){
				rootSupport.removeChild(parmnode);
				break;	
			}	
		}
	}	

	/**
	 * Collects state names in document order, which is the order in which they were added.
	 */
	public Vector getDelegateStates(){
		Vector out = new Vector();
		Element exp = this.getDelegateStatesRoot();
		if (exp == null) {
			throw new RuntimeException("No node exists.");
		}
		NodeList exps = exp.getElementsByTagName("DelegateState");
		for(int k=0; k<exps.getLength(); k++){
			Element parmnode = (Element) exps.item(k);
			out.add(parmnode.getAttribute("StateName"));
		}
		return out;
	}	

	/**
	 * Looks up the element again on every call and stores it in the field, so the field matches
	 * the current tree after each call.
	 */
	protected Element getDelegateStatesRoot(){
		NodeList matches = this.storageRoot.getElementsByTagName("DelegateStates");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The root DelegateStates Element could not be found.");
		}	
		found = (Element) matches.item(0);
		this.delegateStatesRoot=found;
		return this.delegateStatesRoot;
	}

	/**
	 * Returns a new RepositoryElement built from the attributes. Editing it does not change the
	 * DOM until it is passed to setCandidateParameterRepositoryElement.
	 */
	public RepositoryElement getCandidateParameterRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("CandidateParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The CandidateParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	/**
	 * Overwrites all three attributes from elem, which must be non-null because its getters are
	 * called directly.
	 */
	public void setCandidateParameterRepositoryElement(RepositoryElement elem){
		NodeList matches = this.storageRoot.getElementsByTagName("CandidateParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The CandidateParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	/**
	 * Builds a RepositoryElement from the CandidateObjectSet attributes, in the same way as the
	 * parameter link getters.
	 */
	public RepositoryElement getCandidateObjectRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("CandidateObjectSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The CandidateParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	/**
	 * Forwarded to the transfer agent, which must be an MCMCRunTransferAgent or the cast throws a
	 * ClassCastException. The same holds for stop, start and the ParameterSetStorage restart
	 * overload.
	 */
	public double getRejectFraction() {
		return ((MCMCRunTransferAgent) this.transferAgent).getRejectFraction();
	}

	public void stop(){
		((MCMCRunTransferAgent) this.transferAgent).stop();
		return;
	}

	public void start(){
		((MCMCRunTransferAgent) this.transferAgent).start();
		return;
	}

	public void restartUsingParametersFrom(ParameterSetStorage stor){
		((MCMCRunTransferAgent) this.transferAgent).restartUsingParametersFrom(stor);
		return;
	}

	/**
	 * Overwrites the candidate set and then the previous set with values taken from params. The
	 * run must not be marked as still running. Each storage must have exactly the same parameter
	 * names as params, checked by equal size plus containment, so an extra or missing name in
	 * either side makes the call throw.
	 */
	public void restartUsingParametersFrom(DblParamSet params) {
		if (this.getIsStillRunning().equalsIgnoreCase("true")){
			throw new RuntimeException("Before using these parameters to restart you must first halt this run (see setShouldHalt() and/or setIsStillRunning()).");
		}	
		RepositoryElement elem=this.getCandidateParameterRepositoryElement();
		ParameterSetStorage cs=(ParameterSetStorage) elem.getStorage();
		Vector names=cs.parameterNames();
		Set othernames=params.keySet();
		// For example, a candidate with names a and b and params with keys a and b passes. Params
		// with only a fails the size test, and params with a and c fails the containment test.
		if (names.size()!=othernames.size() || !names.containsAll(othernames)){
			throw new RuntimeException("Mismatch in parameter names. Either match names or consider creating/configuring a new run.");
		}	
		
		Iterator iter = othernames.iterator();
		while(iter.hasNext()){
			String param=(String) iter.next();
			DblMatrix val = params.getParam(param);
			// Only the first element of each matrix is stored, as a decimal string. A value [2.5,
			// 3.0] is written as "2.5".
			cs.setParam(param, val.getDoubleAt(0).toString());
		}

		elem=this.getPreviousParameterRepositoryElement();
		cs=(ParameterSetStorage) elem.getStorage();
		names=cs.parameterNames();
		othernames=params.keySet();

		if (names.size()!=othernames.size() || !names.containsAll(othernames)){
			throw new RuntimeException("Mismatch in parameter names. Either match names or consider creating/configuring a new run.");
		}	
		
		Iterator prevIter = othernames.iterator();
		while(prevIter.hasNext()){
			String param=(String) prevIter.next();
			DblMatrix val = params.getParam(param);
			cs.setParam(param, val.getDoubleAt(0).toString());
		}
		return;
	}

	/**
	 * Writes the CandidateObjectSet link attributes, the counterpart of
	 * getCandidateObjectRepositoryElement.
	 */
	public void setCandidateObjectRepositoryElement(RepositoryElement elem){
		NodeList matches = this.storageRoot.getElementsByTagName("CandidateObjectSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The CandidateObjectSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}


	/**
	 * Rebuilt from the DOM on each call, like the other link getters. initialize() relies on this
	 * to read a blank nickname and replace it.
	 */
	public RepositoryElement getPreviousParameterRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("PreviousParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The PreviousParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public void setPreviousParameterRepositoryElement(RepositoryElement elem){
		NodeList matches = this.storageRoot.getElementsByTagName("PreviousParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The PreviousParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	/**
	 * The reference link read here is what initialize() requires to have a non-blank nickname.
	 */
	public RepositoryElement getReferenceParameterRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("ReferenceParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ReferenceParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public void setReferenceParameterRepositoryElement(RepositoryElement elem){
		NodeList matches = this.storageRoot.getElementsByTagName("ReferenceParameterSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ReferenceParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	/**
	 * Builds a RepositoryElement from the PreviousObjectSet attributes.
	 */
	public RepositoryElement getPreviousObjectRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("PreviousObjectSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ObjectParameterSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public void setPreviousObjectRepositoryElement(RepositoryElement elem){
		NodeList matches = this.storageRoot.getElementsByTagName("PreviousObjectSet");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The PreviousObjectSet Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	/**
	 * Like getDelegateStatesRoot, this refreshes the cached field on each call.
	 */
	protected Element getParameterBlockRoot(){
		NodeList matches = this.storageRoot.getElementsByTagName("ParameterBlocks");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The root ParameterBlocks Element could not be found.");
		}	
		found = (Element) matches.item(0);
		this.parameterBlockRoot=found;
		return this.parameterBlockRoot;
	}

	/**
	 * Selects a block by its position in document order, not by its Index attribute. An index at
	 * or above the count throws. A negative index reaches NodeList.item, which returns null for
	 * out-of-range positions, and that is why callers test for null. With 2 blocks, index 2 throws
	 * and index -1 yields null.
	 */
	protected Element getParameterBlock(int index){
		Element rootBlock = this.getParameterBlockRoot();
		NodeList matches = rootBlock.getElementsByTagName("ParameterBlock");
		if (index>=matches.getLength()){	
			throw new RuntimeException("ParameterBlock index "+index+" exceeds maximum block index "+matches.getLength()+".");
		}
		Element block = (Element) matches.item(index);
		return block;
	}

	/**
	 * The run state is kept only as a text node, set directly by callers.
	 */
	public String getMCMCRunState() { return this.getTextNodeByElementName("MCMCRunState"); }
	public void setMCMCRunState(String state) { this.setTextNodeByElementName("MCMCRunState", state); }
	public void advanceMCMCRunState(){ 
		this.getMCMCRunState();
		return;
	}

	public void setMCMCRunIdentifier(String s){
		this.setTextNodeByElementName("MCMCRunIdentifier", s);
		return;
	}	

	public String getMCMCRunIdentifier(){ return this.getTextNodeByElementName("MCMCRunIdentifier");}	

	public String getIsStateLocked(){ return this.getTextNodeByElementName("IsStateLocked");}
	public void setIsStateLocked(String boole) { this.setTextNodeByElementName("IsStateLocked", boole); }

	public String getIsStillRunning(){ return this.getTextNodeByElementName("IsStillRunning");}
	/**
	 * Marking a run as not running also writes "false" to ShouldHalt, so a halt request does not
	 * remain set after the run stops.
	 */
	public void setIsStillRunning(String boole) { 
		this.setTextNodeByElementName("IsStillRunning", boole); 
		if (boole.equalsIgnoreCase("false")) {
			this.setShouldHalt("false");	
		}	
	}

	public String getShouldHalt(){ return this.getTextNodeByElementName("ShouldHalt");}
	public void setShouldHalt(String boole) { this.setTextNodeByElementName("ShouldHalt", boole); }

	public String getCurrentIterationNumber(){ return this.getTextNodeByElementName("CurrentIterationNumber");}
	public void setCurrentIterationNumber(String v){ this.setTextNodeByElementName("CurrentIterationNumber", v);}

	public String getCurrentLinkCount(){ return this.getTextNodeByElementName("CurrentLinkCount");}
	public void setCurrentLinkCount(String v){ this.setTextNodeByElementName("CurrentLinkCount", v);}

	public void setCurrentParameterBlockCycleNumber(String x) { this.setTextNodeByElementName("CurrentParameterBlockCycleNumber", x);}
	public String getCurrentParameterBlockCycleNumber() { return this.getTextNodeByElementName("CurrentParameterBlockCycleNumber");}

	public String getCurrentAlpha(){ return this.getTextNodeByElementName("CurrentAlpha");}
	public void setCurrentAlpha(String prob){ this.setTextNodeByElementName("CurrentAlpha", prob);}

	public String getMaximumIterationNumber(){ return this.getTextNodeByElementName("MaximumIterationNumber");}
	public void setMaximumIterationNumber(String v){ this.setTextNodeByElementName("MaximumIterationNumber", v);}

	public String getRejectCount(){ return this.getTextNodeByElementName("RejectCount");}
	public void setRejectCount(String v){ this.setTextNodeByElementName("RejectCount", v);}

	public String getAcceptCount(){ return this.getTextNodeByElementName("AcceptCount");}
	public void setAcceptCount(String v){ this.setTextNodeByElementName("AcceptCount", v);}

	/**
	 * Accepts "true", "1", "false" or "0" in any case and stores the normalized form. "TRUE" is
	 * stored as "true" and "1" as "true", while any other text such as "yes" throws without
	 * changing the DOM.
	 */
	public void setIsPriorFlat(String bool){ 
		String val="false";	
		if (bool.equalsIgnoreCase("true") || bool.equalsIgnoreCase("1")) {
			val="true";
		}
		else if (bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("0")) {
			val="false";
		}
		else{
			throw new RuntimeException("Invalid input for boolean string "+bool);
		}	

		this.setTextNodeByElementName("PriorIsFlat", val);
		return;
	}

	/**
	 * Applies the same normalization on read, so text put into the node by other means, such as
	 * "0", still comes back as "false". Unrecognized text throws.
	 */
	public String getIsPriorFlat(){
		String val="false";
		String bool = this.getTextNodeByElementName("PriorIsFlat");
		if (bool.equalsIgnoreCase("true") || bool.equalsIgnoreCase("1")) {
			val="true";
		}
		else if (bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("0")) {
			val="false";
		}
		else{
			throw new RuntimeException("Invalid output for boolean string "+bool);
		}	
		return val;
	}

	/**
	 * Same accepted inputs and normalization as setIsPriorFlat, stored in ProposalIsSymmetric.
	 */
	public void setIsProposalSymmetric(String bool){ 
		String val="false";	

		if (bool.equalsIgnoreCase("true") || bool.equalsIgnoreCase("1")) {
			val="true";
		}
		else if (bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("0")) {
			val="false";
		}
		else{
			throw new RuntimeException("Invalid input for boolean string "+bool);
		}	

		this.setTextNodeByElementName("ProposalIsSymmetric", val);
		return;
	}

	/**
	 * Same read-side normalization as getIsPriorFlat, applied to ProposalIsSymmetric.
	 */
	public String getIsProposalSymmetric(){
		String val="false";
		String bool = this.getTextNodeByElementName("ProposalIsSymmetric");
		if (bool.equalsIgnoreCase("true") || bool.equalsIgnoreCase("1")) {
			val="true";
		}
		else if (bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("0")) {
			val="false";
		}
		else{
			throw new RuntimeException("Invalid output for boolean string "+bool);
		}	
		return val;
	}

	/**
	 * The value is a string holding a block position. This class does not check it against
	 * getParameterBlockCount().
	 */
	public String getCurrentParameterBlockIndex(){
		return this.getTextNodeByElementName("CurrentParameterBlockIndex");
	}	

	public void setCurrentParameterBlockIndex(String x) {
		this.setTextNodeByElementName("CurrentParameterBlockIndex", x);
		return;
	}
	
	/**
	 * Appends a clone of the template block. Its Index is set to the current count, its name to
	 * "block" plus that count, and its cycles to "1". With 2 blocks already present, the new block
	 * gets Index "2" and the name "block2". Removing blocks later does not renumber the Index
	 * attributes of the remaining blocks.
	 */
	public void addParameterBlock(){
		NodeList dummyexps = templateDOM.getElementsByTagName("ParameterBlock");
		if (dummyexps.getLength()!=1){
			throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
		}	
		int N=this.getParameterBlockCount();
		Element newexp = (Element) dummyexps.item(0).cloneNode(true);				
		Element rootSupport = this.getParameterBlockRoot();
		Integer ind = new Integer(N);
		newexp.setAttribute("Index", ind.toString());
		newexp.setAttribute("ParameterBlockName", "block"+ind.toString());
		newexp.setAttribute("NumberOfCycles", "1");
		rootSupport.appendChild(newexp);


		return;
	}

	/**
	 * Counts ParameterBlock descendants of the ParameterBlocks element. This count is also the
	 * position limit used by getParameterBlock.
	 */
	public int getParameterBlockCount(){
		Element rootSupport = this.getParameterBlockRoot();
		NodeList exps = rootSupport.getElementsByTagName("ParameterBlock");
		return exps.getLength();
	}

	/**
	 * Inserts a template clone in front of the block at the given position, which shifts that
	 * block and every later one up by one position. The clone keeps the template's attributes,
	 * because none are reset here. The index must be less than the current count, so appending
	 * requires addParameterBlock. Any failure, including an out-of-range index, is rethrown
	 * wrapped as "Problem inserting ParameterBlock node."
	 */
	public void insertParameterBlock(int index){

		NodeList dummyexps = templateDOM.getElementsByTagName("ParameterBlock");
		if (dummyexps.getLength()!=1){
			throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
		}	
		Element newexp = (Element) dummyexps.item(0).cloneNode(true);				

		Element rootSupport = this.getParameterBlockRoot();
    	NodeList exps = rootSupport.getElementsByTagName("ParameterBlock");

		Element insrtpt=null;

		try{
			if (index>=exps.getLength()){
				throw new RuntimeException("Trying to insert Node at "+index+" which is beyond current size of "+exps.getLength()+".");
			}	

			insrtpt = (Element) exps.item(index);	
			rootSupport.insertBefore(newexp, insrtpt);
		}
		catch(Exception err){
			throw new RuntimeException("Problem inserting ParameterBlock node.", err);
		}	

		return;
	}

	/**
	 * Removal shifts every later block down one position. getParameterBlock already throws for
	 * positions at or above the count.
	 */
	public void removeParameterBlock(int index){
		Element exp = this.getParameterBlock(index);
		if (exp!=null){
			Element rootSupport = this.getParameterBlockRoot();
			rootSupport.removeChild(exp);
		}
	}

	/**
	 * Only the name attribute changes. The block keeps its position and Index.
	 */
	public void setParameterBlockName(int index, String name){
		Element exp = this.getParameterBlock(index);
		if (exp!=null){
			exp.setAttribute("ParameterBlockName",name);
		}	
	}

	public String getParameterBlockName(int index) {
		Element exp = this.getParameterBlock(index);
		String out=null;
		if (exp == null) {
			throw new RuntimeException("No node exists at index "+index+".");
		}
		out = exp.getAttribute("ParameterBlockName");
		return out;
    }

    /**
     * Returns the attribute text unparsed, for example "1" for a block made by addParameterBlock.
     */
    public String getParameterBlockNumberOfCycles(int index) {
		Element exp = this.getParameterBlock(index);
		String out=null;
		if (exp == null) {
			throw new RuntimeException("No node exists at index "+index+".");
		}
		out = exp.getAttribute("NumberOfCycles");
		return out;
    }
    	
	/**
	 * Lists names in document order. A block cloned from the template starts with none, because
	 * the ParameterName prototype is not inside the template block.
	 */
	public Vector getParameterBlockParameters(int index) {

		Vector out = new Vector();
		Element exp = this.getParameterBlock(index);
		if (exp == null) {
			throw new RuntimeException("No node exists.");
		}
		NodeList exps = exp.getElementsByTagName("ParameterName");
		for(int k=0; k<exps.getLength(); k++){
			Element parmnode = (Element) exps.item(k);
			out.add(parmnode.getAttribute("Name"));
		}
		return out;
	}	

	/**
	 * A name already in this block is ignored. The same name may still be added to other blocks,
	 * because only this block is searched.
	 */
	public void addParameterBlockParameter(int index, String pname){

		//Get the parameter block node.
		Element exp = this.getParameterBlock(index);
		if (exp == null) {
			throw new RuntimeException("No node exists.");
		}

		NodeList exps = exp.getElementsByTagName("ParameterName");
		for(int k=0; k<exps.getLength(); k++){
			Element parmnode = (Element) exps.item(k);
			String name = parmnode.getAttribute("Name");
			if (pname.equals(name)){
				return;
			}	
		}

		exps = templateDOM.getElementsByTagName("ParameterName");
		if (exps.getLength()!=1){
			throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
		}	

		Element newParam = (Element) exps.item(0).cloneNode(true);
		newParam.setAttribute("Name", pname);
		exp.appendChild(newParam);
	
		return;

	}


	/**
	 * Removes the first matching name and leaves the block unchanged when the name is absent.
	 */
	public void removeParameterBlockParameter(int index, String pname){

		Element exp = this.getParameterBlock(index);
		if (exp == null) {
			throw new RuntimeException("No node exists.");
		}

		NodeList exps = exp.getElementsByTagName("ParameterName");
		for(int k=0; k<exps.getLength(); k++){
			Element parmnode = (Element) exps.item(k);
			String name = parmnode.getAttribute("Name");
			if (pname.equals(name)){
				exp.removeChild(parmnode);	
				break;
			}	
		}

		return;
	}

	/**
	 * With no blocks, block 0 is first built from every candidate parameter name and both block
	 * counters are reset to "0", so the candidate set must be resolvable. The name is then removed
	 * from every block. For candidates a, b and c with no blocks, holding b leaves block 0 as {a,
	 * c}.
	 */
	public void holdParameterFixed(String pname){
		int nblocks = this.getParameterBlockCount();
		if (nblocks == 0) {
			//Create one block holding all candidate parameters.
			this.addParameterBlock();
			ParameterSetStorage cand = this.getCandidateParameterStorage();
			Vector names = cand.parameterNames();
			for(int j=0; j<names.size(); j++){
				this.addParameterBlockParameter(0, (String) names.get(j));	
			}
			this.setCurrentParameterBlockIndex("0");
			this.setCurrentParameterBlockCycleNumber("0");
		}	
		nblocks = this.getParameterBlockCount();
		for(int b=0; b<nblocks; b++){
			this.removeParameterBlockParameter(b, pname);
		}	
	}	

	/**
	 * Stores the text as given, without checking that it is a number.
	 */
	public void setParameterBlockNumberOfCycles(int index, String num) {

		Element exp = this.getParameterBlock(index);
		if (exp == null) {
			throw new RuntimeException("No node exists.");
		}
		exp.setAttribute("NumberOfCycles", num);
	}	

	/**
	 * Writes the MCMCSampler link attributes. elem must be non-null.
	 */
	public void setMCMCSamplerRepositoryElement(RepositoryElement elem){
		NodeList matches = this.storageRoot.getElementsByTagName("MCMCSampler");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The MCMCSampler Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;

	}
	
	/**
	 * Builds a RepositoryElement from the MCMCSampler attributes.
	 */
	public RepositoryElement getMCMCSamplerRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("MCMCSampler");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The MCMCSampler Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	/**
	 * The six matrix getters below share one shape: find the single element by tag and return a
	 * new RepositoryElement from its three attributes.
	 */
	public RepositoryElement getAPROPRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("APROP");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public RepositoryElement getBPROPRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("BPROP");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BPROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public RepositoryElement getAPRIORRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("APRIOR");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APRIOR Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public RepositoryElement getBPRIORRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("BPRIOR");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BPRIOR Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public RepositoryElement getALIKERepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("ALIKE");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ALIKE Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	public RepositoryElement getBLIKERepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("BLIKE");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BLIKE Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nickname = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nickname);
		return out;
	}

	/**
	 * The six matrix setters reject a null element before touching the DOM, and then overwrite all
	 * three link attributes.
	 */
	public void setAPROPRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("APROP");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	public void setBPROPRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("BPROP");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BPROP Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}


	public void setAPRIORRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("APRIOR");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The APRIOR Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	public void setBPRIORRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("BPRIOR");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BPRIOR Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	public void setALIKERepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("ALIKE");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ALIKE Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	public void setBLIKERepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("BLIKE");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The BLIKE Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	/**
	 * Called by initialize() with the resolved proposal element before that storage is opened.
	 */
	public void setProposalDistributionRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("ProposalDistribution");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ProposalDistribution Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}

	/**
	 * Builds a RepositoryElement from the ObjectTrace attributes.
	 */
	public RepositoryElement getObjectTraceRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("ObjectTrace");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ObjectTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nn = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nn);
		return out;
	}	

	/**
	 * initialize() replaces a blank nickname here with "<run nickname>_partrace" when tracing is
	 * on.
	 */
	public RepositoryElement getParameterTraceRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("ParameterTrace");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ParameterTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nn = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nn);
		return out;
	}	

	/**
	 * Rejects a null element, then writes the ObjectTrace link attributes.
	 */
	public void setObjectTraceRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("ObjectTrace");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ObjectTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}	


	/**
	 * Rejects a null element, then writes the ParameterTrace link attributes.
	 */
	public void setParameterTraceRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("ParameterTrace");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ParameterTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}	

	/**
	 * Rejects a null element, then writes the MCMCParent link attributes.
	 */
	public void setParentMCMCRepositoryElement(RepositoryElement elem){
		if (elem==null){
			throw new RuntimeException("RepositoryElement can not be null.");
		}	
		NodeList matches = this.storageRoot.getElementsByTagName("MCMCParent");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The MCMCParent Element could not be found.");
		}	
		found = (Element) matches.item(0);
		found.setAttribute("Configuration", elem.getConfiguration());
		found.setAttribute("Repository", elem.getRepository());
		found.setAttribute("Nickname", elem.getNickname());
		return;
	}	

	/**
	 * Builds a RepositoryElement from the MCMCParent attributes.
	 */
	public RepositoryElement getParentMCMCRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("MCMCParent");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ParameterTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nn = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nn);
		return out;
	}	

	/**
	 * Read by initialize(), by getProposalDistributionStorage and by getMixingParameterStorage to
	 * locate the proposal.
	 */
	public RepositoryElement getProposalDistributionRepositoryElement(){
		NodeList matches = this.storageRoot.getElementsByTagName("ProposalDistribution");
		Element found=null;
		if (matches.getLength()!=1){
			throw new RuntimeException("The ParameterTrace Element could not be found.");
		}	
		found = (Element) matches.item(0);
		String config = found.getAttribute("Configuration");
		String repos = found.getAttribute("Repository");
		String nn = found.getAttribute("Nickname");
		RepositoryElement out = new RepositoryElement(config, repos, nn);
		return out;
	}	



	/**
	 * Capacities are stored as unparsed text nodes through the base class helpers.
	 */
	public void setParameterTraceCapacity(String siz){ 
		this.setTextNodeByElementName("ParameterTraceCapacity", siz); 
		return;
	}

	public String getParameterTraceCapacity(){ 
		return this.getTextNodeByElementName("ParameterTraceCapacity");
	}

	public void setObjectTraceCapacity(String siz){ 
		this.setTextNodeByElementName("ObjectTraceCapacity", siz); 
		return;
	}

	public String getObjectTraceCapacity(){ 
		return this.getTextNodeByElementName("ObjectTraceCapacity");
	}


	/**
	 * initialize() writes "true" or "false" here according to the defaultRecordParamTrace
	 * preference. Other callers may store any text.
	 */
	public void setRecordParameterTrace(String bool){ 
		this.setTextNodeByElementName("RecordParameterTrace", bool); 
		return;
	}

	public String getRecordParameterTrace(){ 
		return this.getTextNodeByElementName("RecordParameterTrace");
	}

	public void setRecordObjectTrace(String bool){ 
		this.setTextNodeByElementName("RecordObjectTrace", bool); 
		return;
	}

	public String getRecordObjectTrace(){ 
		return this.getTextNodeByElementName("RecordObjectTrace");
	}


}
