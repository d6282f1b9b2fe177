/*
 * Advances a set of MCMC runs kept in a repository, one step of a string-named state machine at a
 * time. start() launches a dispatcher thread that repeatedly snapshots the managed run names. For
 * each name not already in progress, it claims a worker slot (bounded by thread_pool_size) and
 * spawns a worker that loads the run's storage and calls processAdvanceCommand. That method checks
 * the run's flags, does the work of the current state, writes the next state back, and locks the
 * run when a delegate is registered for that next state. The two name sets are guarded by
 * synchronizing on themselves, and active_threads counts live workers. stop() clears isRunning;
 * the dispatcher then waits for its workers and prints the elapsed time.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.database.DblMatrixConnectivity;
import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.datatypes.database.MatrixStorageSetterGetter;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.graphical.NameQueryTree;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConnectivity;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
This class provides a server for managing multiple ongoing MCMCrun processes asynchronously.

This Server maintains a list of MCMC runs which it is running.  
**/

public class MCMCServer implements MCMCServerProcess{
	/**
	 * Names of runs the dispatcher advances on each sweep, stored as Strings and guarded by
	 * synchronizing on this set; changes made through manage and ignore take effect at the next
	 * sweep's snapshot.
	 */
	protected HashSet managedMCMC;
	/**
	 * Names whose worker is currently stepping; guarded on itself and updated together with
	 * active_threads, so one run is never advanced by two workers at the same time.
	 */
	protected HashSet currentlyRunningMCMC;
	/**
	 * Set by start and cleared by stop; the dispatcher tests it only between sweeps, so a sweep in
	 * progress still finishes its launches.
	 */
	private boolean isRunning;
	private boolean shouldStop;
	/**
	 * Count of workers started and not yet finished; changed only inside
	 * synchronized(currentlyRunningMCMC), while the dispatcher reads it to throttle launches and
	 * to wait at shutdown.
	 */
	private volatile int active_threads;
	/**
	 * Upper bound on concurrent workers; the default of 1 advances runs one at a time.
	 */
	private int thread_pool_size;

	/**
	 * Replaced by setNameQuery and also by NameSearch.run, which stores each searched repository's
	 * query here.
	 */
	private RepositoryStorageNameQuery query;
	/**
	 * Configuration from which the dispatcher builds its connection handler; initialized in the
	 * constructor before start can use it.
	 */
	private MCMCRunConfig config;
	/**
	 * Name of the repository that the dispatcher and show() connect to.
	 */
	private String repos;
	/**
	 * Time of the most recent start(), from which the running time printed at shutdown is
	 * measured.
	 */
	private long startMillis;

	private File logfile;

	/**
	 * The server begins stopped with no managed runs; nothing runs until start() is called.
	 */
	public MCMCServer(String repository){
		query = null;
		isRunning = false;
		active_threads = 0;
		thread_pool_size = 1;
		repos = repository;
		managedMCMC = new HashSet();
		currentlyRunningMCMC = new HashSet();
		config = new MCMCRunConfig();
		config.initialize();
	}

	/**
	 * Appends msg as one line to "<runname>.log" in the working directory, creating the file if
	 * needed; any failure is rethrown as a RuntimeException after best-effort closing.
	 */
	public void writeToLog(String runname, String msg){
		File logfile = new File(runname + ".log");
		BufferedWriter writer = null;
		FileWriter fw = null;
		try{
			// A log above 100000 bytes is deleted and restarted, which keeps each run's log
			// bounded; File.length is 0 for a missing file, so the first write skips this.
			if(logfile.length() > 100000){
				logfile.delete();
			}
			if(!logfile.exists()){
				logfile.createNewFile();
			}
			// The true argument opens in append mode, so each call adds a line instead of
			// overwriting.
			fw = new FileWriter(logfile, true);
			writer = new BufferedWriter(fw);
			writer.write(msg);
			writer.newLine();
			writer.flush();
			fw.close();
			writer.close();
		}catch(Exception err){
			try{writer.flush();}catch(Exception err2){};
			try{fw.close();}catch(Exception err2){};
			try{writer.close();}catch(Exception err2){};
			try{logfile = null;}catch(Exception err2){};
			// The cause is kept in the thrown exception; the finally block still runs afterwards,
			// and each of its calls ignores its own failure.
			throw new RuntimeException("Unable to write file.",err);
		}finally{
			try{writer.flush();}catch(Exception err2){};
			try{fw.close();}catch(Exception err2){};
			try{writer.close();}catch(Exception err2){};
			try{logfile = null;}catch(Exception err2){};
		}
	}

	/**
	 * Returns a fresh Vector of the managed names in the set's iteration order, which a HashSet
	 * leaves unspecified; editing the result does not change the server.
	 */
	public Vector managedRuns(){
		Vector out = new Vector();
		Iterator iter = managedMCMC.iterator();
		while(iter.hasNext()){
			String runname = (String)iter.next();
			out.add(runname);
		}
		return out;
	}

	/**
	 * Read before every worker launch, so a change applies within the current sweep; zero or a
	 * negative value keeps the dispatcher waiting before any launch.
	 */
	public void setThreadPoolSize(int v){
		thread_pool_size = v;
	}

	public int getThreadPoolSize(int v){
		return thread_pool_size;
	}
	
	/**
	 * Adding a name that is already managed has no effect; the run is picked up at the next sweep.
	 */
	public void manage(String mcmc2manage){
		synchronized(managedMCMC){
			managedMCMC.add(mcmc2manage);	
		}
	}

	/**
	 * A worker already launched for this name still finishes its current step; later sweeps skip
	 * the name.
	 */
	public void ignore(String mcmc2manage){
		synchronized(managedMCMC){
			managedMCMC.remove(mcmc2manage);	
		}
	}

	public boolean isManaged(String mcmc2manage){
		synchronized(managedMCMC){
			return (managedMCMC.contains(mcmc2manage));
		}
	}

	public void setNameQuery(RepositoryStorageNameQuery q){
		query = q;	
	}

	public RepositoryStorageNameQuery getNameQuery(){
		return query;
	}


	/**
	 * Returns at once if already running, so each server has at most one dispatcher; the sweep
	 * loop runs on its own thread and this call does not block.
	 */
	public void start(){
		if(isRunning){
			return;
		}
		isRunning = true;
		// Reset on every start, so the printed running time covers only the latest start-to-stop
		// span.
		startMillis = System.currentTimeMillis();

		Thread th = new Thread(new Runnable(){
			public void run(){

				String repos2use = repos;

				ReposConfig reposConfig = (ReposConfig)config;
				RepositoryConnectionHandler handler = new RepositoryConnectionHandler(reposConfig);
				// One connection is opened for the life of the dispatcher and shared by every
				// worker it spawns.
				RepositoryConnectivity conn = handler.getConnection(repos);

				while(isRunning){

					String[] runs2advance;
					// The names are copied into an array under the lock so that manage and ignore
					// on other threads cannot disturb the iteration; runs added later wait for the
					// next sweep.
					synchronized(managedMCMC){
						Iterator iter = managedMCMC.iterator();
						runs2advance = new String[managedMCMC.size()];
						int k = 0;
						while(iter.hasNext()){
							runs2advance[k] = (String)iter.next();
							k++;
						}
					}

					for(int i=0;i<runs2advance.length;i++){
						// Throttle: while every slot is busy (for example, pool size 2 with two
						// live workers), poll in 500 ms steps until a worker's finally block frees
						// a slot.
						while (active_threads >= thread_pool_size){
							try{	
								Thread.sleep(500);
							}catch(Exception err){
								throw new RuntimeException("Problem sleeping thread.");
							}
						}

						String arun2use = runs2advance[i];
						//Check to make sure we're not already trying advance this one.
						boolean claimed;
						// Checking membership, adding the name and counting the slot under one
						// lock means a run still being stepped from an earlier sweep is skipped
						// rather than started twice.
						synchronized(currentlyRunningMCMC){
							claimed = !currentlyRunningMCMC.contains(arun2use);
							if(claimed){
								active_threads++;
								currentlyRunningMCMC.add(arun2use);
							}
						}
						if(claimed){
							// Each worker advances its run by exactly one state; the run moves
							// again only when a later sweep claims it anew.
							Thread th2 = new Thread(new Runnable(){
								public void run(){
									MCMCRunStorage mcmcrun = null;
									int num_read_fails = 0;
									try{
									// Loading is retried up to 10 times, 1 s apart, on exceptions
									// only; a call that returns, even with null, ends the loop
									// through the break below.
									while(num_read_fails < 10){
										try{
											mcmcrun = (MCMCRunStorage)conn.getStorage(arun2use);
										}catch(Exception err){
											num_read_fails++;
											try{	
												Thread.sleep(1000);
												continue;
											}catch(Exception err2){
												throw new RuntimeException("Problem sleeping thread.",err2);
											}
										}
										break;
									}
									// A null run with no failures means getStorage returned null
									// on the first try. A null run after failures means all 10
									// attempts threw. The worker still frees its slot and the name
									// in the finally block below.
									if(mcmcrun == null){
										if(num_read_fails == 0){
											throw new RuntimeException("Storage " + arun2use + " does not exist in repository.");
										}else{
											throw new RuntimeException("Too many failed attempts to get storage " + arun2use + ".");
										}
									}
									// Any exception from the step ends this worker's thread, but
									// the finally block still frees the slot, so the run is tried
									// again on the next sweep.
									processAdvanceCommand(mcmcrun);
									mcmcrun = null;
									}finally{
										// The slot and the name it was claimed under are freed
										// even when the step throws.
										synchronized(currentlyRunningMCMC){
											active_threads--;
											currentlyRunningMCMC.remove(arun2use);
										}
									}

								}

							});
							th2.start();
						}
					}

					// A short pause between sweeps keeps the loop from spinning while every
					// managed run is being advanced.
					try{
						Thread.sleep(10);
					}catch(Exception err){
						throw new RuntimeException("Problem sleeping thread.");
					}
				}

				//Wait for active threads to finish.
				while(active_threads > 0){
					try{	
						Thread.sleep(100);
					}catch(Exception err){
						throw new RuntimeException("Problem sleeping thread.");
					}
				}

				// For example, 3725000 ms elapsed prints as "1h:2m" through formatTime.
				long TIME_SPENT = System.currentTimeMillis() - startMillis;

				String TIME = formatTime(TIME_SPENT);

				System.out.println("--MCMC Server Stopped--");
				System.out.println("  Time Running:" + TIME);

			}
		});

		th.start();

	}

	/**
	 * Only clears the flag and returns at once; the dispatcher finishes its current sweep, waits
	 * for workers, then prints its summary.
	 */
	public void stop(){
		isRunning = false;
	}

	/**
	 * Prints the server settings, then one summary per managed run, using a fresh connection built
	 * from a new MCMCRunConfig rather than the dispatcher's connection.
	 */
	public void show(){
		System.out.println("");
		System.out.println("Currently Running : " + this.isRunning());
		System.out.println("Thread Pool Size  : " + thread_pool_size);
		System.out.println("Active Threads    : " + active_threads);
		System.out.println("Repository        : " + repos);	

		ReposConfig rconf = new MCMCRunConfig();
		rconf.initialize();

		RepositoryConnectionHandler hand = new RepositoryConnectionHandler(rconf);

		RepositoryConnectivity mconn = hand.getConnection(repos);

		Iterator iter = managedMCMC.iterator();
		String[] runs2advance = new String[managedMCMC.size()];
		int k = 0;
		while(iter.hasNext()){
			String mcmcrunname = (String)iter.next();
			System.out.println("");
			System.out.println("Summary for Run : " + mcmcrunname);

			// Each run is read from the repository at call time, so the printed state may be one a
			// worker is about to change.
			MCMCRunStorage thatrun = (MCMCRunStorage)mconn.getStorage(mcmcrunname);
			System.out.println("Is Running      : " + thatrun.getIsStillRunning());
			System.out.println("Current State   : " + thatrun.getMCMCRunState());
			System.out.println("Iterations      : " + thatrun.getCurrentIterationNumber());
			System.out.println("Reject Fraction : " + thatrun.getRejectFraction());

		}

	}

	/**
	 * Whole seconds only; hours hide seconds and minutes hide nothing. For example, 3725000 ms
	 * gives 3725 s, which is 62 minutes with 5 seconds left over, then 1 hour and 2 minutes, so
	 * the result is "1h:2m". 65000 ms gives "1m:5s", and 999 ms gives "0s".
	 */
	protected String formatTime(long ETA){
		int seconds = (int)((ETA/1000)%60);
		int minutes = (int)((ETA/1000)/60);
		int hours = (minutes/60);
		minutes = minutes%60;

		String fmtETA = "";

		if(hours > 0){
			fmtETA += hours + "h:";
			fmtETA += minutes + "m";
		}else if(minutes > 0){
			fmtETA += minutes + "m:";
			fmtETA += seconds + "s";
		}else{
			fmtETA += seconds + "s";
		}

		return fmtETA;

	}

	/**
	 * Reflects the flag only; after stop() it is false even while the dispatcher is still waiting
	 * for workers.
	 */
	public boolean isRunning(){
		return isRunning;
	}

	/**
	 * Performs at most one state's work per call. The guards are tested in this order: not
	 * running, halt, rollback, locked, iteration limit. The states then cycle INITIALIZE,
	 * RUN_UPDATE_BLOCK, PROPOSAL_SET_NEW_PARAMETERS, PROPOSAL_SET_NEW_OBJECTS,
	 * COMPUTE_SET_LIKELIHOOD, COMPUTE_SET_PRIOR, PROPOSAL_SET_NEW_LIKELIHOOD, RUN_SET_ALPHA, then
	 * an accept or reject pair of states, and back to RUN_UPDATE_BLOCK. Before storing the next
	 * state, each branch locks the run if that state has a delegate.
	 */
	protected void processAdvanceCommand(MCMCRunStorage stor){
		System.out.println("Running advance on " + stor.getNickname());
		String nickname = stor.getNickname();

		// Preferences supply the default configuration and repository names used wherever a run's
		// repository element is left blank.
		MCMCRunPrefs mcmcrunPrefs = new MCMCRunPrefs();
		mcmcrunPrefs.initialize();


		String isrunning = stor.getIsStillRunning();
		// Only "false" or "0" count as stopped; any other string lets the step proceed.
		if(isrunning.equals("false") || isrunning.equals("0")){
			writeToLog(nickname, "MCMCRun is not running. Nothing to do...");
			return;
		}

		String shouldHalt = stor.getShouldHalt();
		// Halting also clears isStillRunning, so later sweeps stop at the first guard without
		// logging the halt again.
		if(shouldHalt.equals("true") || shouldHalt.equals("1")){
			writeToLog(nickname, "MCMCRun should halt. Nothing to do...");
			stor.setIsStillRunning("false");
			return;
		}

		// A rollback restarts the update cycle at the proposal step; the iteration count and block
		// position are kept. RUN_SET_ALPHA sets this flag when both likelihood matrices are empty.
		if(stor.getShouldRollBack().equalsIgnoreCase("true")){
			writeToLog(nickname, "!!!!!!!!!ROLLBACK!!!!!!!!!");
			/**
			Roll the chain state back to the beginning of the parameter update block cycle to begin anew.
			**/
			stor.setMCMCRunState("PROPOSAL_SET_NEW_PARAMETERS");
			stor.setShouldRollBack("false");
			if(stor.hasDelegateState("PROPOSAL_SET_NEW_PARAMETERS").equals("true")){
				stor.setIsStateLocked("true");
			}
		}

		String isLocked = stor.getIsStateLocked();
		// This method never sets the lock back to false, so the run stays parked on its state
		// until the lock flag is cleared by whatever handles that delegate state.
		if(isLocked.equals("true") || isLocked.equals("1")){
			String currstate = stor.getMCMCRunState();
			writeToLog(nickname, "MCMCRun state is locked. Expecting a delegate to complete the action for " + currstate + ".");
			return;
		}

		// Counts are stored as strings; a non-numeric value makes the Integer constructor throw,
		// which ends this worker and leaves the run unchanged.
		Integer iteration = new Integer(stor.getCurrentIterationNumber());
		Integer max_iteration = new Integer(stor.getMaximumIterationNumber());
		Integer acceptcount = new Integer(stor.getCurrentLinkCount());

		// Strictly greater: with a maximum of 100, iteration 100 still steps and 101 is halted;
		// the halt itself is applied on the next call through the shouldHalt guard.
		if(iteration.intValue() > max_iteration.intValue()){
			writeToLog(nickname, "MCMCRun max iterations exceeded. Nothing to do...");
			stor.setShouldHalt("true");
			return;
		}

		String currstate = stor.getMCMCRunState();

		writeToLog(nickname, "The current state is: " + currstate);
		// The stored state becomes INITIALIZE, but the local currstate stays "RESET", so no branch
		// below matches and the initialization runs on the next sweep.
		if(currstate.equalsIgnoreCase("RESET")){
			stor.setMCMCRunState("INITIALIZE");
		}

		String stateLocked = stor.getIsStateLocked();
		if(stateLocked.equals("true")){
			return;
		}

		/**
		The goal of the {@link processAdvanceCommand} is to issue status change notifications to the MCMC construct at an adquate level
		of granularity.  These state notifications will be forwarded to the appropriate delegate, which will act as a sort of job queue manager.  
		These delegates will have to report completion status back to the MCMC chain independently.
		It is allowed that the MCMCRun be issued arbitrary state change notifications by the user, however certain states require prerequisites in order 
		to tolerate the resetting of the state.  That is, certain states require specific information to be filled in and fetched as appropriate.
		"states" are just strings to iterate through serially as MCMC chains sweep through.
		**/

		/**
		@state INTIALIZE Start a markov chain from scratch.  This requires certain prerequisites to be fulfilled.  
		**/
		if(currstate.equalsIgnoreCase("INITIALIZE")){

			//Check to see if the previous parameters element is set before running.
			RepositoryElement previousParams = stor.getPreviousParameterRepositoryElement();
			// The previous parameter element must have a configuration, repository and nickname
			// and its storage must exist; if any is missing, the run logs the reason and stays in
			// INITIALIZE, so the check repeats every sweep until it passes.
			try{

				String conf = previousParams.getConfiguration().trim();
				if(conf == null || conf.length() == 0){
					writeToLog(nickname, "Previous parameter configuration must be set prior to running.");
					return;
				}

				String repos = previousParams.getRepository().trim();
				if(repos == null || repos.length() == 0){
					writeToLog(nickname, "Previous parameter repository must be set prior to running.");
					return;
				}

				String nname = previousParams.getNickname().trim();
				if(nname == null || nname.length() == 0){
					writeToLog(nickname, "Previous parameter nickname must be set prior to running.");
					return;
				}

				RepositoryConnectivity msconn = previousParams.getConnection();
				if(!msconn.storageExists(previousParams.getNickname())){
					writeToLog(nickname, "Previous parameter storage element must exist prior to running.");
					return;
				}

			}catch(Exception err){
				throw new RuntimeException("Unable to run due to Previous Parameter failure.",err);
			}

			RepositoryElement candidateParams = stor.getCandidateParameterRepositoryElement();

			//Automatically create a candiate set of parameters if needed.  This is just a copy of the previous parameters.
			try{

				// Candidate parameters get the same three checks, but a missing candidate storage
				// is created and filled from the previous parameters; an existing candidate
				// storage is left as it is.
				String conf = candidateParams.getConfiguration().trim();
				if(conf == null || conf.length() == 0){
					writeToLog(nickname, "Candidate parameter configuration must be set prior to running.");
					return;
				}

				String repos = candidateParams.getRepository().trim();
				if(repos == null || repos.length() == 0){
					writeToLog(nickname, "Candidate parameter repository must be set prior to running.");
					return;
				}

				String nname = candidateParams.getNickname().trim();
				if(nname == null || nname.length() == 0){
					writeToLog(nickname, "Candidate parameter nickname must be set prior to running.");
					return;
				}

				RepositoryConnectivity msconn = candidateParams.getConnection();
				if(!msconn.storageExists(candidateParams.getNickname())){

					//Copy over previous parameters.
					RepositoryConnectivity prevmsconn = previousParams.getConnection();

					//Create new storage
					ParameterSetStorage candstor = createIfNeededNewParameterSet(msconn, candidateParams.getNickname());

					ParameterSetStorage prevstor = (ParameterSetStorage)previousParams.getStorage(prevmsconn);

					//Copy Storage from previous -> candidate.
					candstor.transferStorage(prevstor);
				}

			}catch(Exception err){
				throw new RuntimeException("Unable to run due to Candidate Parameter failure.",err);
			}

			RepositoryElement trElem = stor.getParameterTraceRepositoryElement();
			String conf = trElem.getConfiguration().trim();
			String rep = trElem.getRepository().trim();
			String trNickname = trElem.getNickname().trim();
			// With a trace nickname, the trace is created if absent and, if empty, filled with
			// defaultParamTracesize parameter sets; for a run named r and a size of 3 these are
			// r_partrace_0, r_partrace_1 and r_partrace_2, each created only if missing.
			if(trNickname == null || trNickname.length() == 0){
				writeToLog(nickname, "Note: No parameter trace repository was specified.");
			}else{
				//Fill an empty trace with the default number of parameter sets.
				MCMCTraceConnectivity trconn = (MCMCTraceConnectivity)trElem.getConnection();
				MCMCTraceStorage trstor = createIfNeededNewMCMCTrace(trconn,trNickname);	
				if(trstor.sizeOfTrace() == 0){
					Integer N = new Integer(mcmcrunPrefs.getConfigValue("defaultParamTracesize"));
					int numtrace = N;
					String pconf = mcmcrunPrefs.getConfigValue("defaultParamconfig");
					String prepos = mcmcrunPrefs.getConfigValue("defaultParamrepos");
					for(int k=0;k<numtrace;k++){
						String pname = nickname + "_partrace_" + k;
						RepositoryElement pelem = new RepositoryElement(pconf, prepos, pname);
						ParameterSetConnectivity pconn = (ParameterSetConnectivity)pelem.getConnection();
						ParameterSetStorage pstor = createIfNeededNewParameterSet(pconn,pname);

						trstor.addElementToTrace(pelem);	
					}

				}
			}

			/**
			For every set of repository elements, not already set we will create them all with defaults;
			we also create the storage that will hold the log like info.  This is then stored within the model storage.  
			**/
			RepositoryElement elem = stor.getALIKERepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultALIKEconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultALIKErepos");
			}
			String nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_ALIKE";
			}
			RepositoryElement newElem = new RepositoryElement(conf, rep, nname);
			stor.setALIKERepositoryElement(newElem);	


			elem = stor.getBLIKERepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultBLIKEconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultBLIKErepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_BLIKE";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			stor.setBLIKERepositoryElement(newElem);	


			elem = stor.getAPROPRepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultAPROPconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultAPROPrepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_APROP";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			stor.setAPROPRepositoryElement(newElem);	


			elem = stor.getBPROPRepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultBPROPconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultBPROPrepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_BPROP";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			stor.setBPROPRepositoryElement(newElem);	


			elem = stor.getAPRIORRepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultAPRIORconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultAPRIORrepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_APRIOR";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			stor.setAPRIORRepositoryElement(newElem);	


			elem = stor.getBPRIORRepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultBPRIORconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultBPRIORrepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_BPRIOR";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			stor.setBPRIORRepositoryElement(newElem);	

			// Backing matrices for the six elements are created only when absent, so
			// re-initializing keeps any existing matrix contents; the returned storages are not
			// used further here.
			elem = stor.getALIKERepositoryElement();
			DblMatrixConnectivity matconn = (DblMatrixConnectivity)elem.getConnection();
			DblMatrixStorage matstor = createIfNeededNewDblMatrix(matconn,elem.getNickname());

			elem = stor.getBLIKERepositoryElement();
			matconn = (DblMatrixConnectivity)elem.getConnection();
			matstor = createIfNeededNewDblMatrix(matconn,elem.getNickname());

			elem = stor.getAPRIORRepositoryElement();
			matconn = (DblMatrixConnectivity)elem.getConnection();
			matstor = createIfNeededNewDblMatrix(matconn,elem.getNickname());

			elem = stor.getBPRIORRepositoryElement();
			matconn = (DblMatrixConnectivity)elem.getConnection();
			matstor = createIfNeededNewDblMatrix(matconn,elem.getNickname());

			elem = stor.getAPROPRepositoryElement();
			matconn = (DblMatrixConnectivity)elem.getConnection();
			matstor = createIfNeededNewDblMatrix(matconn,elem.getNickname());

			elem = stor.getBPROPRepositoryElement();
			matconn = (DblMatrixConnectivity)elem.getConnection();
			matstor = createIfNeededNewDblMatrix(matconn,elem.getNickname());

			elem = stor.getProposalDistributionRepositoryElement();
			// The proposal distribution element is defaulted like the matrices, with suffix
			// _PROPOSAL, but its storage is fetched with getStorage and is not created here when
			// missing.
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultProposalconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultProposalrepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_PROPOSAL";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			stor.setProposalDistributionRepositoryElement(newElem);	

			RepositoryConnectivity propconn = newElem.getConnection();
			ProposalDistributionStorage propdist = (ProposalDistributionStorage)newElem.getStorage(propconn);

			//Set the Mixing Parametes for the Proposal Distribution.
			RepositoryConnectivity msconn = previousParams.getConnection();
			ParameterSetStorage prevstor = (ParameterSetStorage)previousParams.getStorage(msconn);

			// Mixing parameters are defaulted with suffix _MIXING, then filled by copying the
			// previous parameter set, so they hold the same parameter names.
			elem = propdist.getMixingParametersRepositoryElement();
			conf = elem.getConfiguration().trim();
			if(conf == null || conf.length() == 0){
				conf = mcmcrunPrefs.getConfigValue("defaultMixingParamconfig");
			}
			rep = elem.getRepository().trim();
			if(rep == null || rep.length() == 0){
				rep = mcmcrunPrefs.getConfigValue("defaultMixingParamrepos");
			}
			nname = elem.getNickname().trim();
			if(nname == null || nname.length() == 0){
				nname = nickname + "_MIXING";
			}
			newElem = new RepositoryElement(conf, rep, nname);
			propdist.setMixingParametersRepositoryElement(newElem);

			msconn = newElem.getConnection();
			ParameterSetStorage mixingstor = (ParameterSetStorage)newElem.getStorage(msconn);

			//Copy the previous parameters into the mixing parameters.
			mixingstor.copyStorage(prevstor);

			//Fill the parameters with a default value
			Vector paramNames = mixingstor.parameterNames();
			// After the copy, every mixing parameter is overwritten with "0.01", whatever value
			// the previous set held.
			for(int m=0;m<paramNames.size();m++){
				mixingstor.setParam((String)paramNames.get(m), "0.01");
			}

			// The proposal distribution is pointed at the candidate set as its new parameters and
			// the previous set as its old ones, which PROPOSAL_SET_NEW_PARAMETERS relies on.
			propdist.setNewParametersRepositoryElement(candidateParams);
			propdist.setOldParametersRepositoryElement(previousParams);

			if(stor.hasDelegateState("RUN_UPDATE_BLOCK").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "RUN_UPDATE_BLOCK";
			stor.setMCMCRunState(currstate);

			return;
		}

		// Advances the block schedule. While the cycle number is below the block's cycle count it
		// is incremented; once it reaches the count, it resets and the block index moves on, and
		// wrapping past the last block adds one iteration. With two blocks of one cycle each, the
		// stored (block, cycle) pairs step (0,0) to (0,1) to (1,0) to (1,1) to (0,0) plus an
		// iteration. Without blocks, every pass adds an iteration.
		if(currstate.equalsIgnoreCase("RUN_UPDATE_BLOCK")){
			boolean increase_iteration = false;

			int nblocks = stor.getParameterBlockCount();
			if(nblocks > 0){
				//Determine which block we're in, and how many times we've been through it.
				Integer currblock = new Integer(stor.getCurrentParameterBlockIndex());
				int currblockval = currblock.intValue();
				Integer cycles2run = new Integer(stor.getParameterBlockNumberOfCycles(currblockval));
				Integer currentcycle = new Integer(stor.getCurrentParameterBlockCycleNumber());
				if(currentcycle.intValue() >= cycles2run.intValue()){
					//Reset cycle count and move on to the next block.
					currentcycle = new Integer(0);
					currblock = new Integer(currblock.intValue() + 1);
					if(currblock.intValue() >= nblocks){
						//Cycled through all of the blocks.
						currblock = new Integer(0);
						increase_iteration = true;
					}
					stor.setCurrentParameterBlockIndex(currblock.toString());
					stor.setCurrentParameterBlockCycleNumber(currentcycle.toString());
				}else{
					//Increase the current cycle and execute again.
					currentcycle = new Integer(currentcycle.intValue() + 1);
					stor.setCurrentParameterBlockCycleNumber(currentcycle.toString());
				}
			}else{
				increase_iteration = true;
			}

			if(increase_iteration){
				Integer myiteration = new Integer(stor.getCurrentIterationNumber());
				int val = myiteration.intValue();
				myiteration = new Integer(val + 1);
				stor.setCurrentIterationNumber(myiteration.toString());
			}

			// The proposal step reads the block index stored above, so it uses the block just
			// moved to.
			if(stor.hasDelegateState("PROPOSAL_SET_NEW_PARAMETERS").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "PROPOSAL_SET_NEW_PARAMETERS";
			stor.setMCMCRunState(currstate);

			return;
		}

		// Asks the proposal distribution to write a new candidate from the previous parameters.
		// With blocks, every candidate parameter not listed for the current block is reset to its
		// previous value, so only that block's parameters move. A blank proposal nickname throws
		// before the state changes, so the same state is tried again on the next sweep.
		if(currstate.equalsIgnoreCase("PROPOSAL_SET_NEW_PARAMETERS")){
			RepositoryElement elem = stor.getProposalDistributionRepositoryElement();
			ProposalDistributionStorage propdist = null;
			//The proposal distribution, if set, will vary the parameters.
			if(elem.getNickname() != null && elem.getNickname().length()!=0){
				ProposalDistributionConnectivity propconn = (ProposalDistributionConnectivity)elem.getConnection();
				propdist = (ProposalDistributionStorage)elem.getStorage(propconn);

				RepositoryElement ParamElem = stor.getCandidateParameterRepositoryElement();
				ParameterSetConnectivity ParamConn = (ParameterSetConnectivity)ParamElem.getConnection();
				ParameterSetStorage candidateParams = (ParameterSetStorage)ParamElem.getStorage(ParamConn);

				ParamElem = stor.getPreviousParameterRepositoryElement();
				ParamConn = (ParameterSetConnectivity)ParamElem.getConnection();
				ParameterSetStorage previousParams = (ParameterSetStorage)ParamElem.getStorage(ParamConn);

				propdist.setNewProposal(previousParams, candidateParams);

				if(stor.getParameterBlockCount() > 0){
					//Determine which parameters of proposal vary with respect to parameter blocks.
					Integer currblock = new Integer(stor.getCurrentParameterBlockIndex());
					int currblockval = currblock.intValue();

					System.out.println("Current parameter block is " + currblockval + " of " +  stor.getParameterBlockCount());

					Vector varythese = stor.getParameterBlockParameters(currblockval);

					Vector pnames = candidateParams.parameterNames();
					for(int p=0;p<pnames.size();p++){
						String name = (String)pnames.get(p);
						if(varythese.contains(name)){
							continue;
						}
						System.out.println("Returning invariant parameter " + name + " to previous value.");
						candidateParams.setParam(name,previousParams.getParam(name));
					}
				}

			}else{
				throw new RuntimeException("Proposal distribution can not be null.");
			}

			if(stor.hasDelegateState("PROPOSAL_SET_NEW_OBJECTS").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "PROPOSAL_SET_NEW_OBJECTS";
			stor.setMCMCRunState(currstate);

			return;
		}


		// This state and the next two do no computation here; each only moves the state on and
		// locks when a delegate is registered for the state it moves to.
		if(currstate.equalsIgnoreCase("PROPOSAL_SET_NEW_OBJECTS")){
			if(stor.hasDelegateState("COMPUTE_SET_LIKELIHOOD").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "COMPUTE_SET_LIKELIHOOD";
			stor.setMCMCRunState(currstate);

			return;
		}

		if(currstate.equalsIgnoreCase("COMPUTE_SET_LIKELIHOOD")){
			if(stor.hasDelegateState("COMPUTE_SET_PRIOR").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "COMPUTE_SET_PRIOR";
			stor.setMCMCRunState(currstate);

			return;
		}

		if(currstate.equalsIgnoreCase("COMPUTE_SET_PRIOR")){
			if(stor.hasDelegateState("PROPOSAL_SET_NEW_LIKELIHOOD").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "PROPOSAL_SET_NEW_LIKELIHOOD";
			stor.setMCMCRunState(currstate);

			return;
		}

		// ISSYMMETRIC is fixed false, so the branch below always runs, writing proposal densities
		// into the APROP and BPROP matrices.
		if(currstate.equalsIgnoreCase("PROPOSAL_SET_NEW_LIKELIHOOD")){
			/**
			If the proposal distribution is symmetric, meaning that q(x'|x)=q(x|x'), then we can skip the computation
			of proposal probability densitites.
			**/
			boolean ISSYMMETRIC = false;
			if(!ISSYMMETRIC){
				//Set the new proposal distribution
				RepositoryElement elem = stor.getProposalDistributionRepositoryElement();
				ProposalDistributionStorage propdist = null;
				//The proposal distribution, if set, will vary the parameters.
				if(elem.getNickname() != null && elem.getNickname().length()!=0){
					ProposalDistributionConnectivity propconn = (ProposalDistributionConnectivity)elem.getConnection();
					propdist = (ProposalDistributionStorage)elem.getStorage(propconn);
				}else{
					// A blank proposal nickname falls back to a new GaussianProposalDOM instead of
					// failing as in PROPOSAL_SET_NEW_PARAMETERS.
					propdist = new GaussianProposalDOM();
				}

				RepositoryElement ParamElem = stor.getCandidateParameterRepositoryElement();
				ParameterSetConnectivity ParamConn = (ParameterSetConnectivity)ParamElem.getConnection();
				ParameterSetStorage candidateParams = (ParameterSetStorage)ParamElem.getStorage(ParamConn);

				ParamElem = stor.getPreviousParameterRepositoryElement();
				ParamConn = (ParameterSetConnectivity)ParamElem.getConnection();
				ParameterSetStorage previousParams = (ParameterSetStorage)ParamElem.getStorage(ParamConn);

				//Set the APROP and BPROP new likelihoods.
				RepositoryElement propLikeElem = stor.getAPROPRepositoryElement();
				DblMatrixConnectivity dconn = (DblMatrixConnectivity)propLikeElem.getConnection();
				DblMatrixStorage propLike = (DblMatrixStorage) propLikeElem.getStorage(dconn);	
				//For a normal distribution the likelihood should be q(x'|x) (increase likelihood when nearby).
				propdist.setNewLikelihood(propLike,previousParams,candidateParams);

				propLikeElem = stor.getBPROPRepositoryElement();
				dconn = (DblMatrixConnectivity)propLikeElem.getConnection();
				propLike = (DblMatrixStorage) propLikeElem.getStorage(dconn);	
				//For a normal distribution the likelihood should be q(x|x') at bpropA (decrease likelihood when nearby)
				propdist.setNewLikelihood(propLike,previousParams,candidateParams);
			}

			if(stor.hasDelegateState("RUN_SET_ALPHA").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "RUN_SET_ALPHA";
			stor.setMCMCRunState(currstate);

			return;
		}

		// The log acceptance ratio is the sum of log(ALIKE) minus log(BLIKE), where ALIKE holds
		// the candidate's likelihoods and BLIKE the current point's. For a row of [0.2, 0.5]
		// against [0.4, 0.5], the sum is log 0.5, and exp gives alpha 0.5.
		if(currstate.equalsIgnoreCase("RUN_SET_ALPHA")){
			//Compute Alpha.
			RepositoryElement elemA = stor.getALIKERepositoryElement();
			RepositoryElement elemB = stor.getBLIKERepositoryElement();
			DblMatrixStorage ASTOR = (DblMatrixStorage)elemA.getStorage();
			DblMatrixStorage BSTOR = (DblMatrixStorage)elemB.getStorage();
			int [] siz = BSTOR.getMatrixSize();
			// An empty BLIKE is filled from ALIKE, giving alpha exp(0) = 1, which always accepts;
			// if both are empty, a rollback is requested instead and the state is left unchanged.
			if(siz[0] == 0){
				int [] siz2 = ASTOR.getMatrixSize();
				if(siz2[0] == 0){
					stor.setShouldRollBack("true");
					return;	
				}
				BSTOR.copyStorage(ASTOR);
			}
			DblMatrix A = new DblMatrix(new MatrixStorageSetterGetter(ASTOR));
			DblMatrix B = new DblMatrix(new MatrixStorageSetterGetter(BSTOR));
			DblMatrix alpha = DblMatrix.Sum(DblMatrix.log(A).minus(DblMatrix.log(B)));

			//The prior is treated as flat.
			boolean ISFLATPRIOR = true;
			// ISFLATPRIOR is fixed true, so the prior ratio never enters alpha.
			if(!ISFLATPRIOR){
				elemA = stor.getAPRIORRepositoryElement();
				elemB = stor.getBPRIORRepositoryElement();
				ASTOR = (DblMatrixStorage)elemA.getStorage();
				BSTOR = (DblMatrixStorage)elemB.getStorage();
				A = new DblMatrix(new MatrixStorageSetterGetter(ASTOR));
				B = new DblMatrix(new MatrixStorageSetterGetter(BSTOR));
				alpha = alpha.plus(DblMatrix.Sum(DblMatrix.log(A).minus(DblMatrix.log(B))));
			}
	
			//The proposal distribution is treated as symmetric.
			boolean ISSYMMETRIC = true;
			// ISSYMMETRIC is fixed true here, so the proposal density ratio never enters alpha
			// either.
			if(!ISSYMMETRIC){
				elemA = stor.getAPROPRepositoryElement();
				elemB = stor.getBPROPRepositoryElement();
				ASTOR = (DblMatrixStorage)elemA.getStorage();
				BSTOR = (DblMatrixStorage)elemB.getStorage();
				A = new DblMatrix(new MatrixStorageSetterGetter(ASTOR));
				B = new DblMatrix(new MatrixStorageSetterGetter(BSTOR));
				alpha = alpha.plus(DblMatrix.Sum(DblMatrix.log(A).minus(DblMatrix.log(B))));
			}

			alpha = DblMatrix.exp(alpha);
			// Capping at 1 turns alpha into a probability; any candidate with a higher likelihood
			// than the current point is accepted.
			alpha = DblMatrix.min(alpha, new Double(1));
			System.out.println("alpha=" + alpha.getDoubleAt(0));

			Random rand = new Random();
			// R is uniform in [0, 1), so the chance of acceptance equals alpha; the accept and
			// reject counters are stored as strings and incremented by one.
			Double R = rand.nextDouble();
			if(R < alpha.getDoubleAt(0)){
				Integer vc = new Integer(stor.getAcceptCount());
				vc = new Integer(vc.intValue() + 1);
				stor.setAcceptCount(vc.toString());
				System.out.println("------------------ ACCEPT ------------------");
				if(stor.hasDelegateState("RUN_ADD_CANDIDATE_PARAMETERS_TO_CHAIN").equals("true")){
					stor.setIsStateLocked("true");
				}
				currstate = "RUN_ADD_CANDIDATE_PARAMETERS_TO_CHAIN";
				stor.setMCMCRunState(currstate);
			}else{
				Integer vc = new Integer(stor.getRejectCount());
				vc = new Integer(vc.intValue() + 1);
				stor.setRejectCount(vc.toString());

				System.out.println("------------------ REJECT ------------------");
				if(stor.hasDelegateState("RUN_ADD_PREVIOUS_PARAMETERS_TO_CHAIN").equals("true")){
					stor.setIsStateLocked("true");
				}
				currstate = "RUN_ADD_PREVIOUS_PARAMETERS_TO_CHAIN";
				stor.setMCMCRunState(currstate);
			}

			return;
		}

		// On acceptance, the previous and candidate element references are swapped rather than
		// copied, so the storage that held the old point becomes the target for the next
		// candidate.
		if(currstate.equalsIgnoreCase("RUN_ADD_CANDIDATE_PARAMETERS_TO_CHAIN")){
			//Replace the previous parameters with the current candidate parameters.
			RepositoryElement elem = stor.getPreviousParameterRepositoryElement();
			RepositoryElement addelem = stor.getCandidateParameterRepositoryElement();
			stor.setPreviousParameterRepositoryElement(addelem);
			stor.setCandidateParameterRepositoryElement(elem);
			//The accepted likelihood (ALIKE) becomes the one the next candidate is compared with (BLIKE).
			RepositoryElement likeelem = stor.getALIKERepositoryElement();
			stor.setALIKERepositoryElement(stor.getBLIKERepositoryElement());
			stor.setBLIKERepositoryElement(likeelem);

			//Add the accepted parameters to the MCMCTraceRepositoryElement trace
			if(stor.getRecordParameterTrace().equalsIgnoreCase("true")){
				elem = stor.getParameterTraceRepositoryElement();
				boolean newtrace = false;
				String conf = elem.getConfiguration().trim();
				if(conf == null || conf.length() == 0){
					newtrace = true;
					conf = mcmcrunPrefs.getConfigValue("defaultParamTraceconfig");
				}
				String rep = elem.getRepository().trim();
				if(rep == null || rep.length() == 0){
					newtrace = true;
					rep = mcmcrunPrefs.getConfigValue("defaultParamTracerepos");
				}
				String nname = elem.getNickname().trim();
				if(nname == null || nname.length() == 0){
					newtrace = true;
					nname = nickname + "_partrace";
				}
				if(newtrace){
					elem = new RepositoryElement(conf, rep, nname);
					stor.setParameterTraceRepositoryElement(elem);
				}
				MCMCTraceConnectivity trconn = (MCMCTraceConnectivity)elem.getConnection();
				MCMCTraceStorage trace = (MCMCTraceStorage)elem.getStorage(trconn);

				// An element is taken with poll and put back with offer, and the parameter set it
				// names is then overwritten with the accepted parameters.
				RepositoryElement trelem = trace.poll();
				trace.offer(trelem);

				//Dont duplicate store too much.  Previous duplicate is two stores back.
				int N = trace.sizeOfTrace();
				// If the element two places before the end has the same nickname as the recycled
				// one, that copy is removed, so the trace does not hold the same name twice in
				// succession.
				if(N >= 2){
					RepositoryElement fixchk = trace.getElement(N - 2);
					if(fixchk.getNickname().equals(trelem.getNickname())){
						trace.removeElement(N - 2);	
					}
				}

				ParameterSetConnectivity parconn = (ParameterSetConnectivity)trelem.getConnection();
				ParameterSetStorage par = (ParameterSetStorage)trelem.getStorage(parconn);
				ParameterSetConnectivity parconn2 = (ParameterSetConnectivity)addelem.getConnection();
				ParameterSetStorage par2 = (ParameterSetStorage)addelem.getStorage(parconn2);
				par.copyStorage(par2);
			}

			if(stor.hasDelegateState("RUN_ADD_CANDIDATE_OBJECTS_TO_CHAIN").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "RUN_ADD_CANDIDATE_OBJECTS_TO_CHAIN";
			stor.setMCMCRunState(currstate);

			return;
		}

		// On rejection, nothing is swapped; the previous parameters are recorded again, so the
		// trace repeats the current point.
		if(currstate.equalsIgnoreCase("RUN_ADD_PREVIOUS_PARAMETERS_TO_CHAIN")){

			//Add previous parameters element to the MCMCTraceRepositoryElement trace
			RepositoryElement addelem = stor.getPreviousParameterRepositoryElement();

			// Trace recording here follows the same steps as in the accept state, but copies from
			// the previous parameters.
			if(stor.getRecordParameterTrace().equalsIgnoreCase("true")){
				RepositoryElement elem = stor.getParameterTraceRepositoryElement();
				boolean newtrace = false;
				String conf = elem.getConfiguration().trim();
				if(conf == null || conf.length() == 0){
					newtrace = true;
					conf = mcmcrunPrefs.getConfigValue("defaultParamTraceconfig");
				}
				String rep = elem.getRepository().trim();
				if(rep == null || rep.length() == 0){
					newtrace = true;
					rep = mcmcrunPrefs.getConfigValue("defaultParamTracerepos");
				}
				String nname = elem.getNickname().trim();
				if(nname == null || nname.length() == 0){
					newtrace = true;
					nname = nickname + "_partrace";
				}
				if(newtrace){
					elem = new RepositoryElement(conf, rep, nname);
					stor.setParameterTraceRepositoryElement(elem);
				}
				MCMCTraceConnectivity trconn = (MCMCTraceConnectivity)elem.getConnection();
				MCMCTraceStorage trace = (MCMCTraceStorage)elem.getStorage(trconn);
			
				RepositoryElement trelem = trace.poll();
				trace.offer(trelem);

				//Dont duplicate store too much.  Previous duplicate is two stores back.
				int N = trace.sizeOfTrace();
				if(N >= 2){
					RepositoryElement fixchk = trace.getElement(N - 2);
					if(fixchk.getNickname().equals(trelem.getNickname())){
						trace.removeElement(N - 2);	
					}
				}

				ParameterSetConnectivity parconn = (ParameterSetConnectivity)trelem.getConnection();
				ParameterSetStorage par = (ParameterSetStorage)trelem.getStorage(parconn);
				ParameterSetConnectivity parconn2 = (ParameterSetConnectivity)addelem.getConnection();
				ParameterSetStorage par2 = (ParameterSetStorage)addelem.getStorage(parconn2);
				par.copyStorage(par2);
			}

			if(stor.hasDelegateState("RUN_ADD_PREVIOUS_OBJECTS_TO_CHAIN").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "RUN_ADD_PREVIOUS_OBJECTS_TO_CHAIN";
			stor.setMCMCRunState(currstate);

			return;
		}

		// Completes an acceptance by swapping the previous and candidate object elements, then
		// returns to RUN_UPDATE_BLOCK for the next proposal.
		if(currstate.equalsIgnoreCase("RUN_ADD_CANDIDATE_OBJECTS_TO_CHAIN")){

			RepositoryElement elem = stor.getPreviousObjectRepositoryElement();
			stor.setPreviousObjectRepositoryElement(stor.getCandidateObjectRepositoryElement());
			stor.setCandidateObjectRepositoryElement(elem);

			if(stor.hasDelegateState("RUN_UPDATE_BLOCK").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "RUN_UPDATE_BLOCK";
			stor.setMCMCRunState(currstate);

			return;
		}

		// Completes a rejection; the objects are left as they are and the cycle returns to
		// RUN_UPDATE_BLOCK.
		if(currstate.equalsIgnoreCase("RUN_ADD_PREVIOUS_OBJECTS_TO_CHAIN")){

			RepositoryElement elem = stor.getParameterTraceRepositoryElement();
			MCMCTraceConnectivity trconn = (MCMCTraceConnectivity)elem.getConnection();
			MCMCTraceStorage trace = (MCMCTraceStorage)elem.getStorage(trconn);

			if(stor.hasDelegateState("RUN_UPDATE_BLOCK").equals("true")){
				stor.setIsStateLocked("true");
			}
			currstate = "RUN_UPDATE_BLOCK";
			stor.setMCMCRunState(currstate);

			return;
		}
		// A state string matched by no branch reaches this point and does nothing, so the run
		// stays on that state every sweep.
		return;
	}

	/**
	 * Runnable that collects storage names from every enabled repository, or from only one when
	 * onlyThisRepository is set, into a new NameQueryTree. It then installs that tree as the root
	 * of resultsTreeModel, and it also overwrites the server's query field.
	 */
	public class NameSearch implements Runnable{

		private NameQueryTree nameTree;
		private ReposConfig config;
		private DefaultTreeModel resultsTreeModel;
		private String onlyThisRepository;
		private RepositoryConnectionHandler connectionHandler;

		public NameSearch(String repos, NameQueryTree tree, ReposConfig con, RepositoryConnectionHandler handler){
			nameTree = tree;
			config = con;
			// The model starts on the tree passed in; run() later replaces its root with a freshly
			// built tree.
			resultsTreeModel = new DefaultTreeModel(nameTree.getTree());
			onlyThisRepository = repos;
			connectionHandler = handler;
		}

		public void run(){

			try{

				try{
					nameTree = new NameQueryTree();
				}catch(Exception err){
					throw new RuntimeException("Could not create new NameQueryTree",err);
				}

				Set repos;
				try{
					if(config == null){
						throw new RuntimeException("Config is null.");
					}
					repos = config.getRepositories();
				}catch(Exception err){
					throw new RuntimeException("Could not get repositories.",err);
				}

				if(repos == null){
					throw new RuntimeException("List of repositories was null.");
				}

				nameTree = new NameQueryTree();

				for (Iterator riter = repos.iterator(); riter.hasNext();){


					String nrepos = (String)riter.next();

					try{
						// A repository whose "enabled" value is not exactly "yes" is skipped.
						if (!config.getConfigValue(nrepos,"enabled").equals("yes")){
							continue;
						}
						// A null onlyThisRepository means every enabled repository is searched,
						// and all of their names go into one tree.
						if(onlyThisRepository == null || onlyThisRepository.equals(nrepos)){
							//Connect to the repository.
							RepositoryConnectivity con = (RepositoryConnectivity)connectionHandler.getConnection(nrepos);
							query = con.getStorageNameQuery();
							if(query == null){
								throw new RuntimeException("Storage name query from connection " + con.getClass().getName() + " to repository " + nrepos + " was null.");
							}
							query.initialQuery("", true);
							query.insertNameQueryNodes(nrepos, nameTree);
						}
					}catch(Exception err){
						// A failure in any one repository aborts the whole search, and the model
						// keeps its earlier root.
						throw new RuntimeException("Problem searching for storage.",err);	
					}

				}

				// The root is replaced only after every repository has been searched, and reload
				// notifies the model's listeners of the new tree.
				resultsTreeModel.setRoot(nameTree.getTree());
				resultsTreeModel.reload();

			}catch(Exception err){
				throw new RuntimeException("Problem running search.",err);	
			}

		}

	}

	/**
	 * Creates the named matrix storage only if it is absent and then returns it, so repeated calls
	 * never replace existing data.
	 */
	private DblMatrixStorage createIfNeededNewDblMatrix(RepositoryConnectivity trconn, String trNickname){
		if(!trconn.storageExists(trNickname)){
			trconn.createStorage(DblMatrixStorage.class,trNickname);
		}
		DblMatrixStorage out = (DblMatrixStorage)trconn.getStorage(trNickname);
		return out;
	}

	/**
	 * Same create-if-absent pattern for a trace; INITIALIZE relies on it so that an existing trace
	 * keeps its elements.
	 */
	private MCMCTraceStorage createIfNeededNewMCMCTrace(RepositoryConnectivity trconn, String trNickname){
		if(!trconn.storageExists(trNickname)){
			trconn.createStorage(MCMCTraceStorage.class,trNickname);
		}
		MCMCTraceStorage out = (MCMCTraceStorage)trconn.getStorage(trNickname);
		return out;
	}

	/**
	 * Same create-if-absent pattern for a parameter set; it is used for candidate parameters and
	 * for each trace slot.
	 */
	private ParameterSetStorage createIfNeededNewParameterSet(RepositoryConnectivity paramconn, String paramNickname){
		if(!paramconn.storageExists(paramNickname)){
			paramconn.createStorage(ParameterSetStorage.class, paramNickname);
		}
		ParameterSetStorage out = (ParameterSetStorage)paramconn.getStorage(paramNickname);
		return out;
	}

}
