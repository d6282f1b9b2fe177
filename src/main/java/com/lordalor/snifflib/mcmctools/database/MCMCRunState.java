package com.lordalor.snifflib.mcmctools.database;

/**
 * The name of a state of an MCMC run's state machine, such as INITIALIZE or RUN_SET_ALPHA.
 */
public class MCMCRunState{

	/**
	 * Set only in the constructor; there is no setter, so a state object never changes.
	 */
	private String state;

	public MCMCRunState(String state){
		this.state = state;
	}

	public String getState(){
		return state;
	}
}
