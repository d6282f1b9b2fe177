package com.lordalor.snifflib.mcmctools.database;

import java.util.Vector;

/**
 * A process that moves the MCMC runs it manages (by nickname) on, one state at a time, between
 * start() and stop(); show() prints its settings and the status of each run.
 */
public interface MCMCServerProcess{
	/**
	 * Runs are named by nickname; manage and ignore change the set that managedRuns reports.
	 */
	public void manage(String run);
	public void ignore(String run);
	public boolean isManaged(String run);
	public Vector managedRuns();
	public void start();
	public void stop();
	public boolean isRunning();
	public void show();
}
