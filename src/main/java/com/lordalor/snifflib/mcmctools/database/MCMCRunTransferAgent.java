/*
 * Manages an MCMC run whose state lives in the target storage held by the superclass, with every
 * method casting that target to MCMCRunStorage. Run flags and counters are kept as strings, so
 * start and stop compare the running flag against "true" or "false", and the reject fraction
 * parses the two counts. Restarting needs a halted run and overwrites both the candidate and the
 * previous parameter sets with new values. transferStorageCommands copies every run field from
 * another MCMCRunStorage into the target, rebuilding the parameter blocks from scratch.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class MCMCRunTransferAgent extends RepositoryStorageTransferAgent {

	public MCMCRunTransferAgent(RepositoryStorage storage) {
		super(storage);
	}

	/**
	 * Both counts are parsed from their stored strings, so a null or non-numeric count throws
	 * NumberFormatException. For example, reject "3" and accept "1" give 3 / 4 = 0.75; zero for
	 * both gives 0.0 / 0.0, which is NaN rather than an exception.
	 */
	public double getRejectFraction() {
		String rej = ((MCMCRunStorage) this.target).getRejectCount();
		String acc = ((MCMCRunStorage) this.target).getAcceptCount();
		Integer REJ = new Integer(rej);
		Integer ACC = new Integer(acc);
		// Dividing as doubles matters, since int division of 3 by 4 would give 0.
		Double num = new Double(REJ.intValue());
		Double denom = new Double(REJ.intValue() + ACC.intValue());
		double out = num / denom;
		return out;
	}

	/**
	 * Stop only requests a halt through the shouldHalt flag and leaves isStillRunning unchanged.
	 * If the flag reads anything other than "true" in any letter case, nothing happens.
	 */
	public void stop() {
		if (((MCMCRunStorage) this.target).getIsStillRunning().equalsIgnoreCase("true")) {
			((MCMCRunStorage) this.target).setShouldHalt("true");
		}
	}

	/**
	 * Start runs only when the flag reads "false", ignoring case; any other value, such as an
	 * empty string, leaves the run untouched. It clears the halt request before marking the run as
	 * running.
	 */
	public void start() {
		if (((MCMCRunStorage) this.target).getIsStillRunning().equalsIgnoreCase("false")) {
			((MCMCRunStorage) this.target).setShouldHalt("false");
			((MCMCRunStorage) this.target).setIsStillRunning("true");
		}
	}

	/**
	 * Needs a halted run. The names must match as a set of equal size: [a, b] against [b, a]
	 * passes, while [a, b] against [a, c] throws. The candidate set is written before the previous
	 * one.
	 */
	public void restartUsingParametersFrom(ParameterSetStorage stor) {
		if (((MCMCRunStorage) this.target).getIsStillRunning().equalsIgnoreCase("true")) {
			throw new java.lang.RuntimeException(
					"Before using these parameters to restart you must first halt this run (see setShouldHalt() and/or setIsStillRunning()).");
		}

		RepositoryElement elem = ((MCMCRunStorage) this.target).getCandidateParameterRepositoryElement();
		ParameterSetStorage cs = (ParameterSetStorage) elem.getStorage();
		Vector names = cs.parameterNames();
		Vector othernames = stor.parameterNames();
		if ((names.size() == othernames.size()) && names.containsAll(othernames)) {
			cs.copyStorage(stor);
		} else {
			throw new java.lang.RuntimeException(
					"Mismatch in parameter names. Either match names or consider creating/configuring a new run.");
		}

		// When this second check throws, the candidate set above has already been overwritten, so
		// a mismatch here leaves the two sets inconsistent.
		elem = ((MCMCRunStorage) this.target).getPreviousParameterRepositoryElement();
		cs = (ParameterSetStorage) elem.getStorage();
		names = cs.parameterNames();
		othernames = stor.parameterNames();
		if ((names.size() == othernames.size()) && names.containsAll(othernames)) {
			cs.copyStorage(stor);
		} else {
			throw new java.lang.RuntimeException(
					"Mismatch in parameter names. Either match names or consider creating/configuring a new run.");
		}
	}

	/**
	 * Same order and name check as the storage overload, but the values come from a DblParamSet
	 * and are written one name at a time with setParam.
	 */
	public void restartUsingParametersFrom(DblParamSet params) {
		if (((MCMCRunStorage) this.target).getIsStillRunning().equalsIgnoreCase("true")) {
			throw new java.lang.RuntimeException(
					"Before using these parameters to restart you must first halt this run (see setShouldHalt() and/or setIsStillRunning()).");
		}

		RepositoryElement elem = ((MCMCRunStorage) this.target).getCandidateParameterRepositoryElement();
		ParameterSetStorage cs = (ParameterSetStorage) elem.getStorage();
		Vector names = cs.parameterNames();
		Set othernames = params.keySet();
		if ((names.size() == othernames.size()) && names.containsAll(othernames)) {
			Iterator iter = othernames.iterator();
			while (iter.hasNext()) {
				String param = (String) iter.next();
				DblMatrix val = params.getParam(param);
				// Only the first entry of each matrix is stored, as text. A matrix whose first
				// cell holds 2.5 is stored as "2.5", and any further cells are dropped.
				cs.setParam(param,val.getDoubleAt(0).toString());
			}
		} else {
			throw new java.lang.RuntimeException(
					"Mismatch in parameter names. Either match names or consider creating/configuring a new run.");
		}

		elem = ((MCMCRunStorage) this.target).getPreviousParameterRepositoryElement();
		cs = (ParameterSetStorage) elem.getStorage();
		names = cs.parameterNames();
		othernames = params.keySet();
		if ((names.size() == othernames.size()) && names.containsAll(othernames)) {
			Iterator iter = othernames.iterator();
			while (iter.hasNext()) {
				String param = (String) iter.next();
				DblMatrix val = params.getParam(param);
				cs.setParam(param,val.getDoubleAt(0).toString());
			}
		} else {
			throw new java.lang.RuntimeException(
					"Mismatch in parameter names. Either match names or consider creating/configuring a new run.");
		}
	}

	@Override
	public void transferStorageCommands(RepositoryStorage that) {
		// The superclass transfer runs first, and then the run-specific fields are copied on top
		// of it.
		super.transferStorageCommands(that);

		MCMCRunStorage x;
		// A storage that is not an MCMCRunStorage makes this cast throw ClassCastException before
		// any field is copied.
		x = (MCMCRunStorage) that;

		((MCMCRunStorage) this.target).setMCMCRunState(x.getMCMCRunState());
		((MCMCRunStorage) this.target).setRecordParameterTrace(x.getRecordParameterTrace());
		((MCMCRunStorage) this.target).setRecordObjectTrace(x.getRecordObjectTrace());
		((MCMCRunStorage) this.target).setParentMCMCRepositoryElement(x.getParentMCMCRepositoryElement());
		((MCMCRunStorage) this.target).setParameterTraceRepositoryElement(x.getParameterTraceRepositoryElement());
		((MCMCRunStorage) this.target).setObjectTraceRepositoryElement(x.getObjectTraceRepositoryElement());
		((MCMCRunStorage) this.target).setMCMCRunIdentifier(x.getMCMCRunIdentifier());
		((MCMCRunStorage) this.target).setIsStillRunning(x.getIsStillRunning());
		((MCMCRunStorage) this.target).setIsStateLocked(x.getIsStateLocked());
		((MCMCRunStorage) this.target).setShouldRollBack(x.getShouldRollBack());
		((MCMCRunStorage) this.target).setShouldHalt(x.getShouldHalt());
		((MCMCRunStorage) this.target).setCurrentIterationNumber(x.getCurrentIterationNumber());
		((MCMCRunStorage) this.target).setCurrentLinkCount(x.getCurrentLinkCount());
		((MCMCRunStorage) this.target).setCurrentAlpha(x.getCurrentAlpha());
		((MCMCRunStorage) this.target).setMaximumIterationNumber(x.getMaximumIterationNumber());
		((MCMCRunStorage) this.target).setRejectCount(x.getRejectCount());
		((MCMCRunStorage) this.target).setAcceptCount(x.getAcceptCount());
		((MCMCRunStorage) this.target).setCurrentParameterBlockIndex(x.getCurrentParameterBlockIndex());

		// Both block counts are read before any block is removed, so the removal loop uses the
		// target's original count. Removal goes from the last index down to 0, so each index
		// passed stays in range even if removing a block shifts the later ones.
		int numblocks = x.getParameterBlockCount();
		int rmblocks = ((MCMCRunStorage) this.target).getParameterBlockCount();
		// Remove all the blocks
		for (int j = rmblocks - 1; j >= 0; j--) {
			((MCMCRunStorage) this.target).removeParameterBlock(j);
		}
		// Add as many blocks as in x
		for (int j = 0; j < numblocks; j++) {
			((MCMCRunStorage) this.target).addParameterBlock();
		}

		// Names, cycle counts and parameters are filled only after every block exists, so index j
		// is valid for each block copied from x.
		for (int j = 0; j < numblocks; j++) {
			((MCMCRunStorage) this.target).setParameterBlockName(j, x.getParameterBlockName(j));
			((MCMCRunStorage) this.target).setParameterBlockNumberOfCycles(j, x.getParameterBlockNumberOfCycles(j));
			// Parameter names are appended in the source vector's order into blocks that were just
			// created, so none of the target's old block parameters carry over.
			Vector paramnames = x.getParameterBlockParameters(j);
			for (int k = 0; k < paramnames.size(); k++) {
				((MCMCRunStorage) this.target).addParameterBlockParameter(j, (String) paramnames.get(k));
			}
		}

		// Delegate states are appended one at a time with addDelegateState, and no step here
		// clears the target's existing delegate states first.
		Vector delgateStates = x.getDelegateStates();
		for (int j = 0; j < delgateStates.size(); j++) {
			String state = (String) delgateStates.get(j);
			((MCMCRunStorage) this.target).addDelegateState(state);
		}

		((MCMCRunStorage) this.target).setReferenceParameterRepositoryElement(x.getReferenceParameterRepositoryElement());
		((MCMCRunStorage) this.target).setPreviousParameterRepositoryElement(x.getPreviousParameterRepositoryElement());
		((MCMCRunStorage) this.target).setPreviousObjectRepositoryElement(x.getPreviousObjectRepositoryElement());
		((MCMCRunStorage) this.target).setCandidateParameterRepositoryElement(x.getCandidateParameterRepositoryElement());
		((MCMCRunStorage) this.target).setCandidateObjectRepositoryElement(x.getCandidateObjectRepositoryElement());
		((MCMCRunStorage) this.target).setProposalDistributionRepositoryElement(x.getProposalDistributionRepositoryElement());

		((MCMCRunStorage) this.target).setALIKERepositoryElement(x.getALIKERepositoryElement());
		((MCMCRunStorage) this.target).setBLIKERepositoryElement(x.getBLIKERepositoryElement());
		((MCMCRunStorage) this.target).setAPRIORRepositoryElement(x.getAPRIORRepositoryElement());
		((MCMCRunStorage) this.target).setBPRIORRepositoryElement(x.getBPRIORRepositoryElement());
		((MCMCRunStorage) this.target).setAPROPRepositoryElement(x.getAPROPRepositoryElement());
		((MCMCRunStorage) this.target).setBPROPRepositoryElement(x.getBPROPRepositoryElement());
	}
}
