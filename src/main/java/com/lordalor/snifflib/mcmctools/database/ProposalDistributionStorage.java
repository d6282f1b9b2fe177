package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

/**
 * The proposal distribution q of an MCMC run, whatever the backend: it draws new parameters from
 * old ones, with the mixing parameters (one spread per parameter) of a stored parameter set, and
 * writes the proposal densities of a step into a stored matrix. It also names the parameter sets
 * it works on (new = the run's candidate set, old = its previous set).
 */
public interface ProposalDistributionStorage extends RepositoryStorage{
	/** Fills proposalstorage with parameters drawn from q(.|oldstorage). */
	public void setNewProposal(ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage);
	/** Writes the densities q(proposal|old), one per varied parameter, into likestorage. */
	public void setNewLikelihood(DblMatrixStorage likestorage, ParameterSetStorage oldstorage, ParameterSetStorage proposalstorage);
	/**
	 * The stored parameter set whose values serve as the spreads of q, one per parameter.
	 */
	public RepositoryElement getMixingParametersRepositoryElement();
	public void setMixingParametersRepositoryElement(RepositoryElement elem);
	/**
	 * The run's candidate parameter set.
	 */
	public RepositoryElement getNewParametersRepositoryElement();
	public void setNewParametersRepositoryElement(RepositoryElement elem);
	/**
	 * The run's previous parameter set, the one q proposes from.
	 */
	public RepositoryElement getOldParametersRepositoryElement();
	public void setOldParametersRepositoryElement(RepositoryElement elem);
}
