package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.util.Collection;
import java.util.Vector;

/**
 * A Gaussian proposal: each parameter moves by N(0, sigma), sigma being its mixing parameter, or
 * for the parameters marked log-normal is multiplied by exp(N(0, sigma)). isLogNormal answers
 * "true" or "false".
 */
public interface GaussianProposalStorage extends ProposalDistributionStorage{
	public ParameterSetStorage getMixingParameterStorage();
	public void setLogNormal(String pname);
	public void unSetLogNormal(String pname);
	public Vector getAllLogNormal();
	public void setAllLogNormal(Collection pnames);
	public void unSetAllLogNormal(Collection pnames);
	/**
	 * Returns the flag as the string "true" or "false", so callers compare text rather than test a
	 * boolean.
	 */
	public String isLogNormal(String pname);
}
