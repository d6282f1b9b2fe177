/*
 * Runs MCMC proposal steps from the command line against runs kept in a repository, adding the
 * commands listparams, newparameters, newobjects and newlikelihood to the inherited gateway
 * commands and handing every other command to the superclass. Each handler picks a config class
 * (from -config, else MCMCConfig) and a repository (from -repos, else the inherited default). It
 * builds a connectivity object by reflection from the repository's "protocol" setting and loads an
 * MCMCRunStorage for each run nickname. Every run must first pass the same gate: still running,
 * not asked to halt and not past its maximum iteration. The run's stored state then decides the
 * work, and the handler writes the state lock back to "false" once that work is done.
 */
package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.datatypes.database.MatrixStorageConnectivity;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryGatewayProcess;
import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConnectivity;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The class keeps no fields, so every command call repeats the config and connectivity setup from
 * its own arguments.
 */
public class MCMCProposalGatewayProcess extends RepositoryGatewayProcess{

	/**
	 * Runs one command line, "[-config configclass] [-repos repository] command [argument]...";
	 * without a command it prints the help.
	 */
	public static void main(String[] args){
		MCMCProposalGatewayProcess gateway = new MCMCProposalGatewayProcess();
		Vector options = new Vector();
		int k = 0;
		// Options are read as flag and value pairs until an argument not starting with "-" appears
		// or no value is left. For example "-repos r listparams run1" gives options [-repos, r]
		// with k=2, command "listparams" and rest [run1]. A value is taken as it stands even if it
		// also starts with "-".
		while(k + 1 < args.length && args[k].startsWith("-")){
			options.add(args[k]);
			options.add(args[k + 1]);
			k += 2;
		}
		// An empty argument list, or one made only of option pairs, leaves no command, so the help
		// text is printed.
		if(k >= args.length){
			gateway.processHelpCommand();
			return;
		}
		Vector rest = new Vector();
		for(int j = k + 1; j < args.length; j++){
			rest.add(args[j]);
		}
		// Everything after the command word is passed on as the run nicknames.
		gateway.process(options, args[k], rest);
	}

	/**
	 * Prints the inherited help first, then the proposal commands.
	 */
	public void processHelpCommand(){
		super.processHelpCommand();
		System.out.println("ProposalDistributionConfig commands");
		System.out.println("        listparams: List the current parameters under consideration.");
		System.out.println("        Example: To list current parameters of MCMCRun com.yourdomain.yourrun do");
		System.out.println("            <gatewaycmd> listparams com.yourdomain.yourrun");
		System.out.println("");
		System.out.println("        newparameters: Sets proposed parameters for a run.");
		System.out.println("        Example: To set new parameters for com.yourdomain.yourrun do");
		System.out.println("            <gatewaycmd> newparameters com.yourdomain.yourrun");
		System.out.println("");
		System.out.println("        newobjects: Sets proposed objects for a run.");
		System.out.println("        Example: To set new objects for com.yourdomain.yourrun do");
		System.out.println("            <gatewaycmd> newobjects com.yourdomain.yourrun");
		System.out.println("");
		System.out.println("        newlikelihood: Sets new likelihoods for proposed parameters and/or objects run.");
		System.out.println("        Example: To set new likelihoods for com.yourdomain.yourrun do");
		System.out.println("            <gatewaycmd> newlikelihoods com.yourdomain.yourrun");
		System.out.println("");
	}

	/**
	 * Handlers fall back to this class when no -config option is given.
	 */
	public Class getDefaultConfig(){
		Class out = MCMCConfig.class;
		return out;
	}

	/**
	 * The set comes from the superclass, so MCMCConfig is added to whatever configs it already
	 * lists.
	 */
	public Set providesConfigs(){
		Set out = super.providesConfigs();
		out.add(MCMCConfig.class);
		return out;
	}

	/**
	 * Matching is exact and case-sensitive; any other word, including a misspelt one, goes to the
	 * superclass.
	 */
	public void process(Vector options, String command, Vector command_args){
		if (command.equals("listparams")){
			processListParamsCommand(options, command_args);
		}	
		else if (command.equals("newparameters")){
			System.out.println("command was newparameters");
			processNewParametersCommand(options, command_args);
		}	
		else if (command.equals("newobjects")){
			processNewObjectsCommand(options, command_args);
		}	
		else if (command.equals("newlikelihood")){
			processNewLikelihoodCommand(options, command_args);
		}	
		else{
			super.process(options, command, command_args);
		}
	}

	public HashSet commands(){
		// The cast needs the superclass to return a LinkedHashSet, otherwise a ClassCastException
		// is thrown. The four names then follow the inherited ones in iteration order.
		LinkedHashSet out = (LinkedHashSet) super.commands();
		out.add("listparams");
		out.add("newparameters");
		out.add("newobjects");
		out.add("newlikelihood");
		return out;
	}

	/**
	 * Prints the candidate parameter values of a run that passes the running, halt and iteration
	 * checks. The checks can also change the stored halt and running flags before anything is
	 * printed.
	 */
	public void processListParamsCommand(Vector options, Vector args){
		// indexOf finds the first match, and the value is the element right after the flag, as
		// main stores them.
		int configindex = options.indexOf("-config");
		int reposindex = options.indexOf("-repos");
		String config2use = null;
		String repos2use = null;
		if (configindex >= 0){
			config2use = (String) options.get(configindex+1);
		}
		if (reposindex >= 0){
			repos2use = (String) options.get(reposindex+1);
		}

		if  (config2use == null){
			Class defaultConfig = this.getDefaultConfig();	
			config2use = defaultConfig.getName();
		}

		ReposConfig reposConfig;
		if (config2use != null){
			try{	
				// The class is loaded by name and needs a public no-argument constructor; any
				// failure is rethrown with the config name.
				Class configClass = Class.forName(config2use);
				reposConfig = (ReposConfig) configClass.newInstance();
			}	
			catch(Exception err){
				throw new RuntimeException("Problem instantiating config " + config2use + ".", err);
			}	
			// The config is initialized before it is asked for preferences or protocol values.
			reposConfig.initialize();
		}
		else {
			throw new RuntimeException("Must specify a config for 'listparams' command.");
		}

		if  (repos2use == null){
			// The default comes from the superclass; if it is null the final else branch throws.
			repos2use = this.getDefaultRepository();
		}
	
		//If repository not null.	
		if (repos2use != null){
			RepositoryPrefs reposPrefs = null;
			Class reposPrefsClass = null;
			try{
				reposPrefsClass = reposConfig.getPreferencesClass();
				// The preferences class named by the config must also have a no-argument
				// constructor. If getPreferencesClass itself fails, the message shows null for the
				// class.
				reposPrefs = (RepositoryPrefs) reposPrefsClass.newInstance();
			}
			catch(Exception err){
				throw new RuntimeException("Unable to instantiate preferences "+reposPrefsClass, err);
			}
			
			reposPrefs.initialize();
	
			String connectionClassName = null;
			try{	
				// The repository's "protocol" entry names the connectivity class. That class needs
				// a public constructor taking (ReposConfig, String), which receives the config and
				// repository name.
				connectionClassName = reposConfig.getFirstSplitConfigValue(repos2use, "protocol");
				Class connectionClass = Class.forName(connectionClassName);
				Class[] argscls  = {ReposConfig.class, String.class};
				Constructor cnst = connectionClass.getConstructor(argscls);
				RepositoryConnectivity reposconn = (RepositoryConnectivity) cnst.newInstance(reposConfig, repos2use);
				MCMCRunStorage stor;
				// Every exception thrown in this block, including the "does not exist" errors
				// below and casting or null-value failures, reaches the outer catch. It is
				// rethrown there under the connection message, with the real cause chained.
				for (int i = 0; i<args.size(); i++) {
					String nickname = (String)args.get(i);	
					// The storage found under the nickname must be an MCMCRunStorage, or the cast
					// fails.
					stor = (MCMCRunStorage)reposconn.getStorage(nickname);
					//Check that is running right now.
					String isrunning=stor.getIsStillRunning();
				
					// A stopped run ends the whole command, so later nicknames are not looked at.
					if (isrunning.equals("false") || isrunning.equals("0")){
						return;
					}
					
					// A pending halt request is answered by marking the run as no longer running;
					// the command then stops.
					String shouldHalt=stor.getShouldHalt();
					if (shouldHalt.equals("true") || shouldHalt.equals("1")){
						stor.setIsStillRunning("false");
						return;
					}	

					Integer iteration = new Integer(stor.getCurrentIterationNumber());
					Integer max_iteration = new Integer(stor.getMaximumIterationNumber());
					Integer links_collected = new Integer(stor.getCurrentLinkCount());
					
					// The Integers are unboxed, so equal values pass: iteration 1000 with maximum
					// 1000 continues, 1001 sets the halt flag and returns. The run is then stopped
					// by the shouldHalt branch on the next call.
					if (iteration>max_iteration){
						stor.setShouldHalt("true");
						return;
					}	

					String currstate = stor.getMCMCRunState();
		
					ParameterSetStorage paramstor=null;
					// The candidate parameter set is found through the repository element kept in
					// the run, which carries its own connection.
					RepositoryElement elem = stor.getCandidateParameterRepositoryElement();	
					ParameterSetConnectivity paramconn = (ParameterSetConnectivity) elem.getConnection();
					// The storage is checked first, so a missing parameter set fails with its
					// nickname and repository in the message.
					if (paramconn.storageExists(elem.getNickname())){
						paramstor = (ParameterSetStorage) paramconn.getStorage(elem.getNickname());
					}
					else{
						throw new RuntimeException("Parameter repository storage " + elem.getNickname() + " does not exist in repository " + elem.getRepository() + ".");
					}
					//If code gets to here then we have a paramstor
					
					DblParamSet params = paramstor.getDblParamSet();
					// All parameters go on one line, each as a tab, its name, a tab and the first
					// double of its matrix. For example a=0.5 and b=2 print "\ta\t0.5\tb\t2.0"
					// followed by a newline.
					String[] names = params.parameterSet();
					DblMatrix val; String nam;
					for (int j=0; j<names.length; j++){
						nam = names[j];
						val = params.getParam(nam);
						System.out.print("\t" + nam + "\t" +val.getDoubleAt(0));
					}
					System.out.print("\n");
					//Only the first run given is listed.
					return;
				}
			}
			catch(Exception err){
				// This message also wraps failures that came after the connection was opened.
				throw new RuntimeException("Unable to open connection to repository "+repos2use + " using connection protocol " + connectionClassName + ".", err);
			}
	
		}
		else{
			throw new RuntimeException("Must specify a repository for 'listparams' command.");
		}
			
	}

	/**
	 * Uses the same setup and gate as listparams. For each run in state
	 * PROPOSAL_SET_NEW_PARAMETERS it asks the proposal distribution to set a new proposal from the
	 * previous and candidate parameter sets, then unlocks the state. Unlike listparams, it goes on
	 * to the next nickname after each run.
	 */
	public void processNewParametersCommand(Vector options, Vector args){
		System.out.println("Inside processNewParametersCommand");
		int configindex = options.indexOf("-config");
		int reposindex = options.indexOf("-repos");
		String config2use = null;
		String repos2use = null;
		if (configindex >= 0){
			config2use = (String) options.get(configindex+1);
		}
		if (reposindex >= 0){
			repos2use = (String) options.get(reposindex+1);
		}

		if  (config2use == null){
			Class defaultConfig = this.getDefaultConfig();	
			config2use = defaultConfig.getName();
		}

		ReposConfig reposConfig;
		if (config2use != null){
			try{	
				Class configClass = Class.forName(config2use);
				reposConfig = (ReposConfig) configClass.newInstance();
			}	
			catch(Exception err){
				throw new RuntimeException("Problem instantiating config " + config2use + ".", err);
			}	
			reposConfig.initialize();
		}
		else {
			throw new RuntimeException("Must specify a config for 'trace' command.");
		}

		if  (repos2use == null){
			repos2use = this.getDefaultRepository();
		}
	
		//If repository not null.	
		if (repos2use != null){
			RepositoryPrefs reposPrefs = null;
			Class reposPrefsClass = null;
			try{
				reposPrefsClass = reposConfig.getPreferencesClass();
				reposPrefs = (RepositoryPrefs) reposPrefsClass.newInstance();
			}
			catch(Exception err){
				throw new RuntimeException("Unable to instantiate preferences "+reposPrefsClass, err);
			}
			
			reposPrefs.initialize();
	
			String connectionClassName = null;
			try{	
				connectionClassName = reposConfig.getFirstSplitConfigValue(repos2use, "protocol");
				Class connectionClass = Class.forName(connectionClassName);
				Class[] argscls  = {ReposConfig.class, String.class};
				Constructor cnst = connectionClass.getConstructor(argscls);
				RepositoryConnectivity reposconn = (RepositoryConnectivity) cnst.newInstance(reposConfig, repos2use);
				// Runs in any other state are passed over without a change.
				for (int i = 0; i<args.size(); i++) {
					String nickname = (String)args.get(i);	
		
					MCMCRunStorage stor = (MCMCRunStorage)reposconn.getStorage(nickname);
					//Check that is running right now.
					String isrunning=stor.getIsStillRunning();
				
					if (isrunning.equals("false") || isrunning.equals("0")){
						return;
					}
					
					String shouldHalt=stor.getShouldHalt();
					if (shouldHalt.equals("true") || shouldHalt.equals("1")){
						stor.setIsStillRunning("false");
						return;
					}	

					Integer iteration = new Integer(stor.getCurrentIterationNumber());
					Integer max_iteration = new Integer(stor.getMaximumIterationNumber());
					Integer links_collected = new Integer(stor.getCurrentLinkCount());
					
					if (iteration>max_iteration){
						stor.setShouldHalt("true");
						return;
					}	

					String currstate = stor.getMCMCRunState();
					System.out.println("The current state is: " + currstate);
					// PROPOSAL_SET_NEW_PARAMETERS, PROPOSAL_SET_NEW_OBJECTS, PROPOSAL_SET_NEW_LIKELIHOOD
					if (currstate.equalsIgnoreCase("PROPOSAL_SET_NEW_PARAMETERS")){
						// Here each storage is fetched through its element's getStorage with the
						// element's own connection, with no storageExists check first.
						RepositoryElement prevelem = stor.getPreviousParameterRepositoryElement();	
						RepositoryConnectivity paramconn = prevelem.getConnection();
						ParameterSetStorage prevstor = (ParameterSetStorage) prevelem.getStorage(paramconn);
		
						RepositoryElement candelem = stor.getCandidateParameterRepositoryElement();	
						RepositoryConnectivity candconn = candelem.getConnection();
						ParameterSetStorage candstor = (ParameterSetStorage) candelem.getStorage(candconn);

						RepositoryElement propelem = stor.getProposalDistributionRepositoryElement();	
						RepositoryConnectivity propconn = propelem.getConnection();
						ProposalDistributionStorage propstor = (ProposalDistributionStorage) propelem.getStorage(propconn);
						
						// The previous set comes first and the candidate set second; the proposal
						// storage decides what it writes.
						propstor.setNewProposal(prevstor, candstor);
						System.out.println("Just set new proposal");
						// The lock is cleared only after setNewProposal returns, so a failure
						// leaves the run locked.
						stor.setIsStateLocked("false");
					}
				}
			}
			catch(Exception err){
				throw new RuntimeException("Unable to open connection to repository "+repos2use + " using connection protocol " + connectionClassName + ".", err);
			}
	
		}
		else{
			throw new RuntimeException("Must specify a repository for 'trace' command.");
		}
			
	}

	/**
	 * Same setup and gate as newparameters. A run in state PROPOSAL_SET_NEW_OBJECTS only has its
	 * state lock cleared; no objects are written here.
	 */
	public void processNewObjectsCommand(Vector options, Vector args){
		int configindex = options.indexOf("-config");
		int reposindex = options.indexOf("-repos");
		String config2use = null;
		String repos2use = null;
		if (configindex >= 0){
			config2use = (String) options.get(configindex+1);
		}
		if (reposindex >= 0){
			repos2use = (String) options.get(reposindex+1);
		}

		if  (config2use == null){
			Class defaultConfig = this.getDefaultConfig();	
			config2use = defaultConfig.getName();
		}

		ReposConfig reposConfig;
		if (config2use != null){
			try{	
				Class configClass = Class.forName(config2use);
				reposConfig = (ReposConfig) configClass.newInstance();
			}	
			catch(Exception err){
				throw new RuntimeException("Problem instantiating config " + config2use + ".", err);
			}	
			reposConfig.initialize();
		}
		else {
			throw new RuntimeException("Must specify a config for 'trace' command.");
		}

		if  (repos2use == null){
			repos2use = this.getDefaultRepository();
		}
	
		//If repository not null.	
		if (repos2use != null){
			RepositoryPrefs reposPrefs = null;
			Class reposPrefsClass = null;
			try{
				reposPrefsClass = reposConfig.getPreferencesClass();
				reposPrefs = (RepositoryPrefs) reposPrefsClass.newInstance();
			}
			catch(Exception err){
				throw new RuntimeException("Unable to instantiate preferences "+reposPrefsClass, err);
			}
			
			reposPrefs.initialize();
	
			String connectionClassName = null;
			try{	
				connectionClassName = reposConfig.getFirstSplitConfigValue(repos2use, "protocol");
				Class connectionClass = Class.forName(connectionClassName);
				Class[] argscls  = {ReposConfig.class, String.class};
				Constructor cnst = connectionClass.getConstructor(argscls);
				RepositoryConnectivity reposconn = (RepositoryConnectivity) cnst.newInstance(reposConfig, repos2use);
				for (int i = 0; i<args.size(); i++) {
					String nickname = (String)args.get(i);	
		
					MCMCRunStorage stor = (MCMCRunStorage)reposconn.getStorage(nickname);
					//Check that is running right now.
					String isrunning=stor.getIsStillRunning();
				
					if (isrunning.equals("false") || isrunning.equals("0")){
						return;
					}
					
					String shouldHalt=stor.getShouldHalt();
					if (shouldHalt.equals("true") || shouldHalt.equals("1")){
						stor.setIsStillRunning("false");
						return;
					}	

					Integer iteration = new Integer(stor.getCurrentIterationNumber());
					Integer max_iteration = new Integer(stor.getMaximumIterationNumber());
					Integer links_collected = new Integer(stor.getCurrentLinkCount());
					
					if (iteration>max_iteration){
						stor.setShouldHalt("true");
						return;
					}	

					String currstate = stor.getMCMCRunState();
					System.out.println("The current state is: " + currstate);
					// PROPOSAL_SET_NEW_PARAMETERS, PROPOSAL_SET_NEW_OBJECTS, PROPOSAL_SET_NEW_LIKELIHOOD
					if (currstate.equalsIgnoreCase("PROPOSAL_SET_NEW_OBJECTS")){
						// The state itself is not changed here, only the lock flag.
						stor.setIsStateLocked("false");
					}
				}
			}
			catch(Exception err){
				throw new RuntimeException("Unable to open connection to repository "+repos2use + " using connection protocol " + connectionClassName + ".", err);
			}
	
		}
		else{
			throw new RuntimeException("Must specify a repository for 'trace' command.");
		}
			
	}

	/**
	 * Same setup and gate as the other proposal commands. For a run in state
	 * PROPOSAL_SET_NEW_LIKELIHOOD whose lock reads exactly "true", it gathers the proposal
	 * distribution, the APROP matrix and two parameter sets and asks the proposal storage to set
	 * the new likelihood. It then unlocks the state.
	 */
	public void processNewLikelihoodCommand(Vector options, Vector args){
		int configindex = options.indexOf("-config");
		int reposindex = options.indexOf("-repos");
		String config2use = null;
		String repos2use = null;
		if (configindex >= 0){
			config2use = (String) options.get(configindex+1);
		}
		if (reposindex >= 0){
			repos2use = (String) options.get(reposindex+1);
		}

		if  (config2use == null){
			Class defaultConfig = this.getDefaultConfig();	
			config2use = defaultConfig.getName();
		}

		ReposConfig reposConfig;
		if (config2use != null){
			try{	
				Class configClass = Class.forName(config2use);
				reposConfig = (ReposConfig) configClass.newInstance();
			}	
			catch(Exception err){
				throw new RuntimeException("Problem instantiating config " + config2use + ".", err);
			}	
			reposConfig.initialize();
		}
		else {
			throw new RuntimeException("Must specify a config for 'trace' command.");
		}

		if  (repos2use == null){
			repos2use = this.getDefaultRepository();
		}
	
		//If repository not null.	
		if (repos2use != null){
			RepositoryPrefs reposPrefs = null;
			Class reposPrefsClass = null;
			try{
				reposPrefsClass = reposConfig.getPreferencesClass();
				reposPrefs = (RepositoryPrefs) reposPrefsClass.newInstance();
			}
			catch(Exception err){
				throw new RuntimeException("Unable to instantiate preferences "+reposPrefsClass, err);
			}
			
			reposPrefs.initialize();
	
			String connectionClassName = null;
			try{	
				connectionClassName = reposConfig.getFirstSplitConfigValue(repos2use, "protocol");
				Class connectionClass = Class.forName(connectionClassName);
				Class[] argscls  = {ReposConfig.class, String.class};
				Constructor cnst = connectionClass.getConstructor(argscls);
				RepositoryConnectivity reposconn = (RepositoryConnectivity) cnst.newInstance(reposConfig, repos2use);
				for (int i = 0; i<args.size(); i++) {
					String nickname = (String)args.get(i);	
		
					MCMCRunStorage stor = (MCMCRunStorage)reposconn.getStorage(nickname);
					//Check that is running right now.
					String isrunning=stor.getIsStillRunning();
				
					if (isrunning.equals("false") || isrunning.equals("0")){
						return;
					}
					
					String shouldHalt=stor.getShouldHalt();
					if (shouldHalt.equals("true") || shouldHalt.equals("1")){
						stor.setIsStillRunning("false");
						return;
					}	

					Integer iteration = new Integer(stor.getCurrentIterationNumber());
					Integer max_iteration = new Integer(stor.getMaximumIterationNumber());
					Integer links_collected = new Integer(stor.getCurrentLinkCount());
					
					if (iteration>max_iteration){
						stor.setShouldHalt("true");
						return;
					}	

					//If is waiting on candidate likelihood
					String currstate = stor.getMCMCRunState();
					// The lock is read before the state test so that both can be checked together
					// below.
					String stateLocked = stor.getIsStateLocked();
					// PROPOSAL_SET_NEW_PARAMETERS, PROPOSAL_SET_NEW_OBJECTS, PROPOSAL_SET_NEW_LIKELIHOOD
					if (currstate.equalsIgnoreCase("PROPOSAL_SET_NEW_LIKELIHOOD")){
						// Only the exact string "true" counts here, unlike the halt and running
						// checks, which also accept "1" and "0".
						if (stateLocked.equals("true")){
							RepositoryElement pelem = stor.getProposalDistributionRepositoryElement();
							RepositoryConnectivity propconn = pelem.getConnection();
							ProposalDistributionStorage propstor = (ProposalDistributionStorage)pelem.getStorage(propconn);
	
							// By the code, oldstorelem is the candidate parameter element and
							// currstorelem is the previous one. They are passed to
							// setNewLikelihood in that order.
							RepositoryElement oldstorelem = stor.getCandidateParameterRepositoryElement();
							RepositoryElement currstorelem = stor.getPreviousParameterRepositoryElement();
							
							//Check to see that APROP exists.
							RepositoryElement newpropelem = stor.getAPROPRepositoryElement();	
						
							// APROP must already exist as a DblMatrixStorage; it is not created
							// here.
							MatrixStorageConnectivity msconn = (MatrixStorageConnectivity) newpropelem.getConnection();
							DblMatrixStorage APROPstor = null;
							if (msconn.storageExists(newpropelem.getNickname())){
								APROPstor = (DblMatrixStorage)msconn.getStorage(newpropelem.getNickname());
							}	
							else{
								throw new RuntimeException("APROP repository storage " + newpropelem.getNickname() + " does not exist in repository " + newpropelem.getRepository() + ".");
							}
							//If we get to here then we should have APROPstor
								
							ParameterSetConnectivity pconn = (ParameterSetConnectivity) oldstorelem.getConnection();
							// pconn is reused below for the second parameter set after being
							// reassigned to that element's connection.
							ParameterSetStorage oldParamsStor = null;
							if (pconn.storageExists(oldstorelem.getNickname())){
								oldParamsStor = (ParameterSetStorage) pconn.getStorage(oldstorelem.getNickname());
							}
							else{
								throw new RuntimeException("Old parameter repository storage " + oldstorelem.getNickname() + " does not exist in repository " + oldstorelem.getRepository() + ".");
							}	
							//At this point we have oldParamsStor

							pconn = (ParameterSetConnectivity) currstorelem.getConnection();
							ParameterSetStorage currParamsStor = null;
							if (pconn.storageExists(currstorelem.getNickname())){
								currParamsStor = (ParameterSetStorage) pconn.getStorage(currstorelem.getNickname());
							}
							else{
								throw new RuntimeException("Old parameter repository storage " + currstorelem.getNickname() + " does not exist in repository " + currstorelem.getRepository() + ".");
							}	
							//AT this point we have currParamsStor

							try{
								// A failure here is wrapped once as "Unable to set new likelihood"
								// and again by the outer catch, and the lock stays "true".
								propstor.setNewLikelihood(APROPstor, oldParamsStor, currParamsStor);
							}	
							catch(Exception err){
								throw new RuntimeException("Unable to set new likelihood.", err);
							}	
							stor.setIsStateLocked("false");
						}
						// The first run found in the likelihood state ends the command, whether it
						// was locked or not.
						return;
					}
				}
			}
			catch(Exception err){
				// Wraps every failure from the loop under the connection message, as in the other
				// handlers.
				throw new RuntimeException("Unable to open connection to repository "+repos2use + " using connection protocol " + connectionClassName + ".", err);
			}
	
		}
		else{
			throw new RuntimeException("Must specify a repository for 'trace' command.");
		}
			
	}


	/**
	 * Loads a config class by name and initializes it, builds its connectivity from the
	 * repository's "protocol" value, and returns the existing trace storage under the nickname. If
	 * that nickname is absent it throws.
	 */
	private MCMCTraceStorage getMCMCTraceStorage(String trconfig, String trrepos, String trnickname){


		ReposConfig traceConfig = null;	
		try{
			Class configClass = Class.forName(trconfig);
			traceConfig = (ReposConfig) configClass.newInstance();
		}
		catch(Exception err){
			throw new RuntimeException("Problem instantiating config " + trconfig + ".", err);
		}
		traceConfig.initialize();

		MCMCTraceStorage trstor=null;
		RepositoryConnectivity traceconn=null;
		try{
			String connectionClassName = traceConfig.getFirstSplitConfigValue(trrepos, "protocol");
			Class connectionClass = Class.forName(connectionClassName);
			Class[] argscls  = {ReposConfig.class, String.class};
			Constructor cnst = connectionClass.getConstructor(argscls);
			traceconn = (RepositoryConnectivity) cnst.newInstance(traceConfig, trrepos);
		}
		catch(Exception err){
			throw new RuntimeException("Problem establishing connectivity.", err);
		}

		// traceconn is never null here, because every failure above throws first.
		if (traceconn.storageExists(trnickname)){
			trstor = (MCMCTraceStorage) traceconn.getStorage(trnickname);	
		}
		else{
			throw new RuntimeException("Trace storage " + trnickname + " does not exist.");
		}	

		return trstor;
	}

	/**
	 * Follows the same config and protocol steps as getMCMCTraceStorage but returns the
	 * connectivity itself. Callers can then check, create or fetch storages of any kind.
	 */
	private RepositoryConnectivity getRepositoryConnectivity(String trconfig, String trrepos){


		ReposConfig tconfig = null;	
		try{
			Class configClass = Class.forName(trconfig);
			tconfig = (ReposConfig) configClass.newInstance();
		}
		catch(Exception err){
			throw new RuntimeException("Problem instantiating config " + trconfig + ".", err);
		}
		tconfig.initialize();

		RepositoryConnectivity trconn=null;
		try{
			String connectionClassName = tconfig.getFirstSplitConfigValue(trrepos, "protocol");
			Class connectionClass = Class.forName(connectionClassName);
			Class[] argscls  = {ReposConfig.class, String.class};
			Constructor cnst = connectionClass.getConstructor(argscls);
			trconn = (RepositoryConnectivity) cnst.newInstance(tconfig, trrepos);
		}
		catch(Exception err){
			throw new RuntimeException("Problem instantiating connectivity " + trconfig + ".", err);
		}

		return trconn;

	}


	/**
	 * Creates a matrix storage under a nickname that must not exist yet; an existing one is never
	 * overwritten.
	 */
	private DblMatrixStorage createNewDblMatrix(RepositoryConnectivity trconn, String trNickname){
			
		if (trconn.storageExists(trNickname)){
			throw new RuntimeException("Matrix storage having the nickname " + trNickname + " already exists.");
		}	
		else{
			// The new storage is read back with getStorage, so the caller gets the same view as
			// any later lookup.
			trconn.createStorage(DblMatrixStorage.class, trNickname);	

			DblMatrixStorage out = (DblMatrixStorage) trconn.getStorage(trNickname);
			return out;
		}
	}

	/**
	 * Same create-then-fetch steps as createNewDblMatrix, for a trace storage; an existing
	 * nickname throws.
	 */
	private MCMCTraceStorage createNewMCMCTrace(RepositoryConnectivity trconn, String trNickname){
			
		if (trconn.storageExists(trNickname)){
			throw new RuntimeException("Parameter storage having the nickname " + trNickname + " already exists.");
		}	
		else{
			trconn.createStorage(MCMCTraceStorage.class, trNickname);	

			MCMCTraceStorage out = (MCMCTraceStorage) trconn.getStorage(trNickname);
			return out;
		}
	}

	/**
	 * Same create-then-fetch steps for a parameter set storage; an existing nickname throws.
	 */
	private ParameterSetStorage createNewParameterSet(RepositoryConnectivity paramconn, String paramNickname){
			
		if (paramconn.storageExists(paramNickname)){
			throw new RuntimeException("Parameter storage having the nickname " + paramNickname + " already exists.");
		}	
		else{
			paramconn.createStorage(ParameterSetStorage.class, paramNickname);	

			ParameterSetStorage out = (ParameterSetStorage) paramconn.getStorage(paramNickname);
			return out;
		}
	}

	/**
	 * Uses the same config, repository and protocol setup as the proposal commands, but without
	 * the running checks. Each nickname names an MCMCStorage whose run names are printed, and
	 * every nickname given is processed.
	 */
	public void processListRunsCommand(Vector options, Vector args){
		int configindex = options.indexOf("-config");
		int reposindex = options.indexOf("-repos");
		String config2use = null;
		String repos2use = null;
		if (configindex >= 0){
			config2use = (String) options.get(configindex+1);
		}
		if (reposindex >= 0){
			repos2use = (String) options.get(reposindex+1);
		}

		if  (config2use == null){
			Class defaultConfig = this.getDefaultConfig();	
			config2use = defaultConfig.getName();
		}

		ReposConfig reposConfig;
		if (config2use != null){
			try{	
				Class configClass = Class.forName(config2use);
				reposConfig = (ReposConfig) configClass.newInstance();
			}	
			catch(Exception err){
				throw new RuntimeException("Problem instantiating config " + config2use + ".", err);
			}	
			reposConfig.initialize();
		}
		else {
			throw new RuntimeException("Must specify a non-null config for 'listruns' command.");
		}

		if  (repos2use == null){
			repos2use = this.getDefaultRepository();
		}
	
		//If repository not null.	
		if (repos2use != null){
			RepositoryPrefs reposPrefs = null;
			Class reposPrefsClass = null;
			try{
				reposPrefsClass = reposConfig.getPreferencesClass();
				reposPrefs = (RepositoryPrefs) reposPrefsClass.newInstance();
			}
			catch(Exception err){
				throw new RuntimeException("Unable to instantiate preferences "+reposPrefsClass, err);
			}
			
			reposPrefs.initialize();
	
			String connectionClassName = null;
			try{	
				connectionClassName = reposConfig.getFirstSplitConfigValue(repos2use, "protocol");
				Class connectionClass = Class.forName(connectionClassName);
				Class[] argscls  = {ReposConfig.class, String.class};
				Constructor cnst = connectionClass.getConstructor(argscls);
				RepositoryConnectivity reposconn = (RepositoryConnectivity) cnst.newInstance(reposConfig, repos2use);
				MCMCStorage stor;
				Vector names;
				for (int i = 0; i<args.size(); i++) {
					String nickname = (String)args.get(i);	
					// Here the storage must be an MCMCStorage rather than a single run's
					// MCMCRunStorage.
					stor = (MCMCStorage)reposconn.getStorage(nickname);
					// Names are printed one per line in the order of the returned Vector.
					names = stor.getMCMCRunNames();	
					for ( int j =0; j<names.size(); j++){
						System.out.println((String)names.get(j));
					}
				}
			}
			catch(Exception err){
				throw new RuntimeException("Unable to open connection to repository "+repos2use + " using connection protocol " + connectionClassName + ".", err);
			}
	
		}
		else{
			throw new RuntimeException("Must specify a non-null repository for 'listruns' command.");
		}
			
	}
}
