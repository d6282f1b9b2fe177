/*
 * Declares the operations a stored run offers and holds no code; MCMCRunXML implements each by
 * forwarding to MCMCRunDOM. The state, the flags and most counters travel as Strings that callers
 * format and parse themselves. The exceptions are getRejectFraction (double),
 * getParameterBlockCount (int) and the int block indices. Blocks are addressed by position, and
 * the parameters inside a block by name.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.Vector;

/**
 * An MCMC run, whatever the backend (the public methods of MCMCRunDOM): the state of its state
 * machine, its lock, counters and flags as text ("true"/"false", numbers), its parameter blocks
 * and delegate states, and the RepositoryElements of the parameter sets, proposal, trace and the
 * six likelihood, prior and proposal matrices it works on.
 */
public interface MCMCRunStorage extends RepositoryStorage{
	public void initialize();
	/**
	 * Both this and restartUsingParametersFrom come in two overloads, reading either a stored
	 * ParameterSetStorage or an in-memory DblParamSet.
	 */
	public void setReferenceParametersFrom(ParameterSetStorage source);
	public String getShouldRollBack();
	public void setShouldRollBack(String bool);
	public void setReferenceParametersFrom(DblParamSet params);
	/**
	 * The previous, candidate and reference sets are reachable both as storages here and as
	 * RepositoryElements below, each element with its own setter; the mixing set has only this
	 * storage getter.
	 */
	public ParameterSetStorage getPreviousParameterStorage();
	public ParameterSetStorage getCandidateParameterStorage();
	public ParameterSetStorage getReferenceParameterStorage();
	public ParameterSetStorage getMixingParameterStorage();
	public ProposalDistributionStorage getProposalDistributionStorage();
	public String hasDelegateState(String state);
	public void addDelegateState(String state);
	public void removeDelegateState(String state);
	public Vector getDelegateStates();
	/**
	 * Candidate and previous also carry an object element beside the parameter element; the
	 * reference set has no object element.
	 */
	public RepositoryElement getCandidateParameterRepositoryElement();
	public void setCandidateParameterRepositoryElement(RepositoryElement elem);
	public RepositoryElement getCandidateObjectRepositoryElement();
	/**
	 * Returned as a double, while getRejectCount and getAcceptCount below return text.
	 */
	public double getRejectFraction();
	public void stop();
	public void start();
	public void restartUsingParametersFrom(ParameterSetStorage stor);
	public void restartUsingParametersFrom(DblParamSet params);
	public void setCandidateObjectRepositoryElement(RepositoryElement elem);
	public RepositoryElement getPreviousParameterRepositoryElement();
	public void setPreviousParameterRepositoryElement(RepositoryElement elem);
	public RepositoryElement getReferenceParameterRepositoryElement();
	public void setReferenceParameterRepositoryElement(RepositoryElement elem);
	public RepositoryElement getPreviousObjectRepositoryElement();
	public void setPreviousObjectRepositoryElement(RepositoryElement elem);
	/**
	 * The state is a String name; advanceMCMCRunState takes no argument, so the order of states is
	 * decided by the implementation, not the caller.
	 */
	public String getMCMCRunState();
	public void setMCMCRunState(String state);
	public void advanceMCMCRunState();
	public void setMCMCRunIdentifier(String s);
	public String getMCMCRunIdentifier();
	/**
	 * From here on flags and counters come as String get/set pairs; a caller storing iteration 42
	 * passes "42" and must parse the text it reads back.
	 */
	public String getIsStateLocked();
	public void setIsStateLocked(String boole);
	public String getIsStillRunning();
	public void setIsStillRunning(String boole);
	public String getShouldHalt();
	public void setShouldHalt(String boole);
	public String getCurrentIterationNumber();
	public void setCurrentIterationNumber(String v);
	public String getCurrentLinkCount();
	public void setCurrentLinkCount(String v);
	public void setCurrentParameterBlockCycleNumber(String x);
	public String getCurrentParameterBlockCycleNumber();
	public String getCurrentAlpha();
	public void setCurrentAlpha(String prob);
	public String getMaximumIterationNumber();
	public void setMaximumIterationNumber(String v);
	public String getRejectCount();
	public void setRejectCount(String v);
	public String getAcceptCount();
	public void setAcceptCount(String v);
	public void setIsPriorFlat(String bool);
	public String getIsPriorFlat();
	public void setIsProposalSymmetric(String bool);
	public String getIsProposalSymmetric();
	/**
	 * A String, while the block methods below take an int, so the caller parses it first, e.g. "2"
	 * becomes getParameterBlockName(2).
	 */
	public String getCurrentParameterBlockIndex();
	public void setCurrentParameterBlockIndex(String x);
	/**
	 * addParameterBlock appends a block, insertParameterBlock places one at a given position;
	 * getParameterBlockCount tells how many positions exist.
	 */
	public void addParameterBlock();
	public int getParameterBlockCount();
	public void insertParameterBlock(int index);
	public void removeParameterBlock(int index);
	public void setParameterBlockName(int index, String name);
	public String getParameterBlockName(int index);
	public String getParameterBlockNumberOfCycles(int index);
	public Vector getParameterBlockParameters(int index);
	public void addParameterBlockParameter(int index, String pname);
	public void removeParameterBlockParameter(int index, String pname);
	/**
	 * Names a parameter without any block index, unlike the block parameter methods beside it.
	 */
	public void holdParameterFixed(String pname);
	public void setParameterBlockNumberOfCycles(int index, String num);
	public void setMCMCSamplerRepositoryElement(RepositoryElement elem);
	public RepositoryElement getMCMCSamplerRepositoryElement();
	/**
	 * The six matrix elements ALIKE, BLIKE, APRIOR, BPRIOR, APROP and BPROP match the six matrix
	 * defaults listed in MCMCRunPrefs.
	 */
	public RepositoryElement getAPROPRepositoryElement();
	public RepositoryElement getBPROPRepositoryElement();
	public RepositoryElement getAPRIORRepositoryElement();
	public RepositoryElement getBPRIORRepositoryElement();
	public RepositoryElement getALIKERepositoryElement();
	public RepositoryElement getBLIKERepositoryElement();
	public void setAPROPRepositoryElement(RepositoryElement elem);
	public void setBPROPRepositoryElement(RepositoryElement elem);
	public void setAPRIORRepositoryElement(RepositoryElement elem);
	public void setBPRIORRepositoryElement(RepositoryElement elem);
	public void setALIKERepositoryElement(RepositoryElement elem);
	public void setBLIKERepositoryElement(RepositoryElement elem);
	public void setProposalDistributionRepositoryElement(RepositoryElement elem);
	/**
	 * Parameter and object traces each have an element, a String capacity and a String record
	 * flag.
	 */
	public RepositoryElement getObjectTraceRepositoryElement();
	public RepositoryElement getParameterTraceRepositoryElement();
	public void setObjectTraceRepositoryElement(RepositoryElement elem);
	public void setParameterTraceRepositoryElement(RepositoryElement elem);
	public void setParentMCMCRepositoryElement(RepositoryElement elem);
	public RepositoryElement getParentMCMCRepositoryElement();
	public RepositoryElement getProposalDistributionRepositoryElement();
	public void setParameterTraceCapacity(String siz);
	public String getParameterTraceCapacity();
	public void setObjectTraceCapacity(String siz);
	public String getObjectTraceCapacity();
	public void setRecordParameterTrace(String bool);
	public String getRecordParameterTrace();
	public void setRecordObjectTrace(String bool);
	public String getRecordObjectTrace();
}
