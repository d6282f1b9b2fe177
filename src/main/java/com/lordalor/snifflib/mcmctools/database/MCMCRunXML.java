/*
 * Keeps no fields of its own: every method casts getDOM() to MCMCRunDOM and forwards its arguments
 * unchanged, so the run's data lives only in that DOM and its file. The getters read through
 * getDOM() and return without writing. Each method that may change the DOM calls
 * writeXML(getXMLFilename()) right after the DOM call, so the whole file is rewritten once per
 * such call. No setter here parses or checks its text.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.mcmctools.workbench.MCMCRunFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.Vector;

/**
 * An MCMC run in an XML repository: its MCMCRunDOM, read from the item's file when opened and
 * written to it after each call that may change it, so that the server, the Wedge window and the
 * gateway, each opening the run anew, see one another's steps.
 */
public class MCMCRunXML extends RepositoryStorageXML implements MCMCRunStorage{

	/**
	 * Hands the connection and item name to RepositoryStorageXML, which supplies getDOM and
	 * getXMLFilename; this constructor adds nothing.
	 */
	public MCMCRunXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	/**
	 * Class objects, not instances, name the editor frame and the transfer agent for this kind of
	 * item.
	 */
	public Class getDefaultGraphicalEditorClass(){
		return MCMCRunFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return MCMCRunTransferAgent.class;
	}

	/**
	 * Every method below casts getDOM() to MCMCRunDOM, so the DOM held must be of that type or
	 * each call throws ClassCastException.
	 */
	public Class getDOMStorageClass(){
		return MCMCRunDOM.class;
	}

	public void initialize(){
		((MCMCRunDOM)getDOM()).initialize();
		// One write after the DOM has done its setup, so the file goes from its old content to the
		// initialized run in a single rewrite rather than one per field.
		writeXML(getXMLFilename());
	}

	/**
	 * Both overloads, from a stored set here and from a DblParamSet below, end with the same
	 * write; the source storage is only passed to the DOM, not written by this class.
	 */
	public void setReferenceParametersFrom(ParameterSetStorage source){
		((MCMCRunDOM)getDOM()).setReferenceParametersFrom(source);
		writeXML(getXMLFilename());
	}

	/**
	 * Getters such as this one never call writeXML, so reading a flag costs no file write.
	 */
	public String getShouldRollBack(){
		return ((MCMCRunDOM)getDOM()).getShouldRollBack();
	}

	public void setShouldRollBack(String bool){
		((MCMCRunDOM)getDOM()).setShouldRollBack(bool);
		writeXML(getXMLFilename());
	}

	public void setReferenceParametersFrom(DblParamSet params){
		((MCMCRunDOM)getDOM()).setReferenceParametersFrom(params);
		writeXML(getXMLFilename());
	}

	/**
	 * The storage getters return whatever object the DOM hands back; this class neither caches nor
	 * wraps it.
	 */
	public ParameterSetStorage getPreviousParameterStorage(){
		return ((MCMCRunDOM)getDOM()).getPreviousParameterStorage();
	}

	public ParameterSetStorage getCandidateParameterStorage(){
		return ((MCMCRunDOM)getDOM()).getCandidateParameterStorage();
	}

	public ParameterSetStorage getReferenceParameterStorage(){
		return ((MCMCRunDOM)getDOM()).getReferenceParameterStorage();
	}

	public ParameterSetStorage getMixingParameterStorage(){
		return ((MCMCRunDOM)getDOM()).getMixingParameterStorage();
	}

	public ProposalDistributionStorage getProposalDistributionStorage(){
		return ((MCMCRunDOM)getDOM()).getProposalDistributionStorage();
	}

	/**
	 * Answers from the DOM as a String; addDelegateState and removeDelegateState below write after
	 * each change, so adding three states rewrites the file three times.
	 */
	public String hasDelegateState(String state){
		return ((MCMCRunDOM)getDOM()).hasDelegateState(state);
	}

	public void addDelegateState(String state){
		((MCMCRunDOM)getDOM()).addDelegateState(state);
		writeXML(getXMLFilename());
	}

	public void removeDelegateState(String state){
		((MCMCRunDOM)getDOM()).removeDelegateState(state);
		writeXML(getXMLFilename());
	}

	public Vector getDelegateStates(){
		return ((MCMCRunDOM)getDOM()).getDelegateStates();
	}

	public RepositoryElement getCandidateParameterRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getCandidateParameterRepositoryElement();
	}

	public void setCandidateParameterRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setCandidateParameterRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getCandidateObjectRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getCandidateObjectRepositoryElement();
	}

	/**
	 * The only getter returning a number; the fraction is whatever the DOM computes, and this
	 * class does no arithmetic on the stored counts.
	 */
	public double getRejectFraction(){
		return ((MCMCRunDOM)getDOM()).getRejectFraction();
	}

	/**
	 * stop and start change the DOM first and then write; without that write, the change would
	 * stay in this object's DOM and the file would keep the previous state.
	 */
	public void stop(){
		((MCMCRunDOM)getDOM()).stop();
		writeXML(getXMLFilename());
	}

	public void start(){
		((MCMCRunDOM)getDOM()).start();
		writeXML(getXMLFilename());
	}

	/**
	 * The two restart overloads differ only in the type of their source, a stored
	 * ParameterSetStorage or an in-memory DblParamSet, and each writes once afterwards.
	 */
	public void restartUsingParametersFrom(ParameterSetStorage stor){
		((MCMCRunDOM)getDOM()).restartUsingParametersFrom(stor);
		writeXML(getXMLFilename());
	}

	public void restartUsingParametersFrom(DblParamSet params){
		((MCMCRunDOM)getDOM()).restartUsingParametersFrom(params);
		writeXML(getXMLFilename());
	}

	public void setCandidateObjectRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setCandidateObjectRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getPreviousParameterRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getPreviousParameterRepositoryElement();
	}

	public void setPreviousParameterRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setPreviousParameterRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getReferenceParameterRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getReferenceParameterRepositoryElement();
	}

	public void setReferenceParameterRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setReferenceParameterRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getPreviousObjectRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getPreviousObjectRepositoryElement();
	}

	public void setPreviousObjectRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setPreviousObjectRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public String getMCMCRunState(){
		return ((MCMCRunDOM)getDOM()).getMCMCRunState();
	}

	/**
	 * Stores the given name as is; advanceMCMCRunState below takes no argument, lets the DOM
	 * choose the next state, then writes.
	 */
	public void setMCMCRunState(String state){
		((MCMCRunDOM)getDOM()).setMCMCRunState(state);
		writeXML(getXMLFilename());
	}

	public void advanceMCMCRunState(){
		((MCMCRunDOM)getDOM()).advanceMCMCRunState();
		writeXML(getXMLFilename());
	}

	public void setMCMCRunIdentifier(String s){
		((MCMCRunDOM)getDOM()).setMCMCRunIdentifier(s);
		writeXML(getXMLFilename());
	}

	public String getMCMCRunIdentifier(){
		return ((MCMCRunDOM)getDOM()).getMCMCRunIdentifier();
	}

	public String getIsStateLocked(){
		return ((MCMCRunDOM)getDOM()).getIsStateLocked();
	}

	/**
	 * The lock flag is text passed straight to the DOM, and each setIsStateLocked call is followed
	 * by its own write.
	 */
	public void setIsStateLocked(String boole){
		((MCMCRunDOM)getDOM()).setIsStateLocked(boole);
		writeXML(getXMLFilename());
	}

	public String getIsStillRunning(){
		return ((MCMCRunDOM)getDOM()).getIsStillRunning();
	}

	public void setIsStillRunning(String boole){
		((MCMCRunDOM)getDOM()).setIsStillRunning(boole);
		writeXML(getXMLFilename());
	}

	public String getShouldHalt(){
		return ((MCMCRunDOM)getDOM()).getShouldHalt();
	}

	public void setShouldHalt(String boole){
		((MCMCRunDOM)getDOM()).setShouldHalt(boole);
		writeXML(getXMLFilename());
	}

	public String getCurrentIterationNumber(){
		return ((MCMCRunDOM)getDOM()).getCurrentIterationNumber();
	}

	/**
	 * Counters arrive as text: after iteration 41 the caller passes "42", formatted by itself,
	 * since nothing here converts numbers.
	 */
	public void setCurrentIterationNumber(String v){
		((MCMCRunDOM)getDOM()).setCurrentIterationNumber(v);
		writeXML(getXMLFilename());
	}

	public String getCurrentLinkCount(){
		return ((MCMCRunDOM)getDOM()).getCurrentLinkCount();
	}

	public void setCurrentLinkCount(String v){
		((MCMCRunDOM)getDOM()).setCurrentLinkCount(v);
		writeXML(getXMLFilename());
	}

	public void setCurrentParameterBlockCycleNumber(String x){
		((MCMCRunDOM)getDOM()).setCurrentParameterBlockCycleNumber(x);
		writeXML(getXMLFilename());
	}

	public String getCurrentParameterBlockCycleNumber(){
		return ((MCMCRunDOM)getDOM()).getCurrentParameterBlockCycleNumber();
	}

	public String getCurrentAlpha(){
		return ((MCMCRunDOM)getDOM()).getCurrentAlpha();
	}

	/**
	 * Alpha, like the counters, is passed as a String with no range check in this class.
	 */
	public void setCurrentAlpha(String prob){
		((MCMCRunDOM)getDOM()).setCurrentAlpha(prob);
		writeXML(getXMLFilename());
	}

	public String getMaximumIterationNumber(){
		return ((MCMCRunDOM)getDOM()).getMaximumIterationNumber();
	}

	public void setMaximumIterationNumber(String v){
		((MCMCRunDOM)getDOM()).setMaximumIterationNumber(v);
		writeXML(getXMLFilename());
	}

	public String getRejectCount(){
		return ((MCMCRunDOM)getDOM()).getRejectCount();
	}

	public void setRejectCount(String v){
		((MCMCRunDOM)getDOM()).setRejectCount(v);
		writeXML(getXMLFilename());
	}

	public String getAcceptCount(){
		return ((MCMCRunDOM)getDOM()).getAcceptCount();
	}

	public void setAcceptCount(String v){
		((MCMCRunDOM)getDOM()).setAcceptCount(v);
		writeXML(getXMLFilename());
	}

	public void setIsPriorFlat(String bool){
		((MCMCRunDOM)getDOM()).setIsPriorFlat(bool);
		writeXML(getXMLFilename());
	}

	public String getIsPriorFlat(){
		return ((MCMCRunDOM)getDOM()).getIsPriorFlat();
	}

	public void setIsProposalSymmetric(String bool){
		((MCMCRunDOM)getDOM()).setIsProposalSymmetric(bool);
		writeXML(getXMLFilename());
	}

	public String getIsProposalSymmetric(){
		return ((MCMCRunDOM)getDOM()).getIsProposalSymmetric();
	}

	public String getCurrentParameterBlockIndex(){
		return ((MCMCRunDOM)getDOM()).getCurrentParameterBlockIndex();
	}

	/**
	 * The block index is text here, while the block methods below take an int; a caller holding
	 * "2" must parse it before calling, say, getParameterBlockName(2).
	 */
	public void setCurrentParameterBlockIndex(String x){
		((MCMCRunDOM)getDOM()).setCurrentParameterBlockIndex(x);
		writeXML(getXMLFilename());
	}

	public void addParameterBlock(){
		((MCMCRunDOM)getDOM()).addParameterBlock();
		writeXML(getXMLFilename());
	}

	public int getParameterBlockCount(){
		return ((MCMCRunDOM)getDOM()).getParameterBlockCount();
	}

	/**
	 * The int index goes to the DOM unchecked; what happens for an index beyond the block count is
	 * up to MCMCRunDOM.
	 */
	public void insertParameterBlock(int index){
		((MCMCRunDOM)getDOM()).insertParameterBlock(index);
		writeXML(getXMLFilename());
	}

	public void removeParameterBlock(int index){
		((MCMCRunDOM)getDOM()).removeParameterBlock(index);
		writeXML(getXMLFilename());
	}

	public void setParameterBlockName(int index, String name){
		((MCMCRunDOM)getDOM()).setParameterBlockName(index, name);
		writeXML(getXMLFilename());
	}

	public String getParameterBlockName(int index){
		return ((MCMCRunDOM)getDOM()).getParameterBlockName(index);
	}

	public String getParameterBlockNumberOfCycles(int index){
		return ((MCMCRunDOM)getDOM()).getParameterBlockNumberOfCycles(index);
	}

	public Vector getParameterBlockParameters(int index){
		return ((MCMCRunDOM)getDOM()).getParameterBlockParameters(index);
	}

	/**
	 * Adds or removes one parameter name in the block at index and writes after each, so moving a
	 * parameter between blocks by a remove and an add writes twice.
	 */
	public void addParameterBlockParameter(int index, String pname){
		((MCMCRunDOM)getDOM()).addParameterBlockParameter(index, pname);
		writeXML(getXMLFilename());
	}

	public void removeParameterBlockParameter(int index, String pname){
		((MCMCRunDOM)getDOM()).removeParameterBlockParameter(index, pname);
		writeXML(getXMLFilename());
	}

	/**
	 * Takes only the parameter name, with no block index; the DOM decides where the change is
	 * made, and one write follows.
	 */
	public void holdParameterFixed(String pname){
		((MCMCRunDOM)getDOM()).holdParameterFixed(pname);
		writeXML(getXMLFilename());
	}

	public void setParameterBlockNumberOfCycles(int index, String num){
		((MCMCRunDOM)getDOM()).setParameterBlockNumberOfCycles(index, num);
		writeXML(getXMLFilename());
	}

	/**
	 * The element setters from here on hand the given RepositoryElement to the DOM for the
	 * sampler, matrices, proposal, traces or parent MCMC, each followed by a write.
	 */
	public void setMCMCSamplerRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setMCMCSamplerRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getMCMCSamplerRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getMCMCSamplerRepositoryElement();
	}

	public RepositoryElement getAPROPRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getAPROPRepositoryElement();
	}

	public RepositoryElement getBPROPRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getBPROPRepositoryElement();
	}

	public RepositoryElement getAPRIORRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getAPRIORRepositoryElement();
	}

	public RepositoryElement getBPRIORRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getBPRIORRepositoryElement();
	}

	public RepositoryElement getALIKERepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getALIKERepositoryElement();
	}

	public RepositoryElement getBLIKERepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getBLIKERepositoryElement();
	}

	/**
	 * Each of the six matrix setters writes on its own, so setting all six elements rewrites the
	 * file six times.
	 */
	public void setAPROPRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setAPROPRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setBPROPRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setBPROPRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setAPRIORRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setAPRIORRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setBPRIORRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setBPRIORRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setALIKERepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setALIKERepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setBLIKERepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setBLIKERepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setProposalDistributionRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setProposalDistributionRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getObjectTraceRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getObjectTraceRepositoryElement();
	}

	public RepositoryElement getParameterTraceRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getParameterTraceRepositoryElement();
	}

	public void setObjectTraceRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setObjectTraceRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setParameterTraceRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setParameterTraceRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public void setParentMCMCRepositoryElement(RepositoryElement elem){
		((MCMCRunDOM)getDOM()).setParentMCMCRepositoryElement(elem);
		writeXML(getXMLFilename());
	}

	public RepositoryElement getParentMCMCRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getParentMCMCRepositoryElement();
	}

	public RepositoryElement getProposalDistributionRepositoryElement(){
		return ((MCMCRunDOM)getDOM()).getProposalDistributionRepositoryElement();
	}

	/**
	 * Capacities are passed as text, such as "100", the default MCMCRunPrefs gives for the
	 * parameter trace size; no conversion happens here.
	 */
	public void setParameterTraceCapacity(String siz){
		((MCMCRunDOM)getDOM()).setParameterTraceCapacity(siz);
		writeXML(getXMLFilename());
	}

	public String getParameterTraceCapacity(){
		return ((MCMCRunDOM)getDOM()).getParameterTraceCapacity();
	}

	public void setObjectTraceCapacity(String siz){
		((MCMCRunDOM)getDOM()).setObjectTraceCapacity(siz);
		writeXML(getXMLFilename());
	}

	public String getObjectTraceCapacity(){
		return ((MCMCRunDOM)getDOM()).getObjectTraceCapacity();
	}

	/**
	 * The record flags are Strings too; setRecordParameterTrace and setRecordObjectTrace each
	 * write once after the DOM change.
	 */
	public void setRecordParameterTrace(String bool){
		((MCMCRunDOM)getDOM()).setRecordParameterTrace(bool);
		writeXML(getXMLFilename());
	}

	public String getRecordParameterTrace(){
		return ((MCMCRunDOM)getDOM()).getRecordParameterTrace();
	}

	public void setRecordObjectTrace(String bool){
		((MCMCRunDOM)getDOM()).setRecordObjectTrace(bool);
		writeXML(getXMLFilename());
	}

	/**
	 * Like every getter in this class, ends without writeXML, leaving the file untouched.
	 */
	public String getRecordObjectTrace(){
		return ((MCMCRunDOM)getDOM()).getRecordObjectTrace();
	}
}
