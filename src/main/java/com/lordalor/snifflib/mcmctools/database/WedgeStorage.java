package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

/**
 * A Wedge job, whatever the backend: the stored Groovy scripts that initialize a run and compute
 * its likelihood and prior, and the MCMC run they serve.
 */
public interface WedgeStorage extends RepositoryStorage{
	/**
	 * Each getter and setter pair holds one RepositoryElement: the configuration, repository and
	 * nickname of the stored item.
	 */
	public void setInitializerScript(RepositoryElement elem);
	public RepositoryElement getInitializerScript();
	public void setLikelihoodScript(RepositoryElement elem);
	public RepositoryElement getLikelihoodScript();
	public void setPriorScript(RepositoryElement elem);
	public RepositoryElement getPriorScript();
	public void setMCMCRun(RepositoryElement elem);
	public RepositoryElement getMCMCRun();
}
