/*
 * Exercises MCMC runs stored in XML repositories under a temporary user.home. newRun saves a
 * parameter set and builds a run from it, then initializes, unlocks and starts the run. Each test
 * advances the run with MCMCServer. reopen reads the run back from its repository, so the checks
 * see what was saved. The last test copies one MCMCRunDOM onto another in memory.
 */
package com.lordalor.snifflib.mcmctools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs kept in XML repositories below a temporary home: a run made from a stored parameter set is
 * initialized and stepped by MCMCServer; the gateway performs the step a run is locked in from
 * the command line, and a parameter held fixed keeps its value in the proposals.
 */
public class MCMCRunTest{

	/**
	 * The run's nickname, also used as the stem of the log file removed in tearDown.
	 */
	static final String RUN = "com.example.run1";
	private String userHome;
	private File home;

	@Before
	public void setUp() throws Exception{
		home = Files.createTempDirectory("sl_mcmc_run").toFile();
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		// A preferences file in the temporary home that sets the parameter trace size to 5.
		FileWriter w = new FileWriter(new File(home, ".mymcmcrunprefs"));
		w.write("[default]\ndefaultParamTracesize=5\n");
		w.close();
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", userHome);
		// The log named after the run is in the working directory, outside the temporary home, so
		// it is deleted here.
		new File(RUN + ".log").delete();
	}

	/** A started run made and initialized from a stored parameter set holding the given values. */
	static MCMCRunStorage newRun(String[] names, String[] values){
		RepositoryConnectivity pconn = new RepositoryElement(ParameterSetConfig.class.getName(), "default", "").getConnection();
		pconn.createStorage(ParameterSetStorage.class, "com.example.start");
		ParameterSetStorage start = (ParameterSetStorage)pconn.getStorage("com.example.start");
		for(int j = 0; j < names.length; j++){
			start.addParam(names[j]);
			start.setParam(names[j], values[j]);
		}
		RepositoryConnectivity runs = new RepositoryElement(MCMCRunConfig.class.getName(), "default", "").getConnection();
		runs.createStorage(MCMCRunStorage.class, RUN);
		MCMCRunStorage run = (MCMCRunStorage)runs.getStorage(RUN);
		// The reference parameters are copied from the start set before initialize, and the lock
		// is cleared before start.
		run.setReferenceParametersFrom(start);
		run.initialize();
		run.setIsStateLocked("false");
		run.start();
		return run;
	}

	static MCMCRunStorage reopen(){
		// Loads the run again from the default repository by its nickname, rather than using the
		// object the server changed in memory.
		return (MCMCRunStorage)new RepositoryElement(MCMCRunConfig.class.getName(), "default", RUN).getStorage();
	}

	@Test
	public void gatewayPerformsTheLockedProposalStep(){
		MCMCRunStorage run = newRun(new String[]{"mu"}, new String[]{"0.0"});
		run.addDelegateState("PROPOSAL_SET_NEW_PARAMETERS");
		MCMCServer server = new MCMCServer("default");
		// After two advances, the run is in the delegated state and locked. The gateway call below
		// performs that step and clears the lock.
		server.processAdvanceCommand(run);
		server.processAdvanceCommand(run);
		run = reopen();
		assertEquals("PROPOSAL_SET_NEW_PARAMETERS", run.getMCMCRunState());
		assertEquals("true", run.getIsStateLocked());

		MCMCProposalGatewayProcess.main(new String[]{"newparameters", RUN});

		run = reopen();
		assertEquals("false", run.getIsStateLocked());
		assertEquals("0.0", run.getPreviousParameterStorage().getParam("mu"));
		// The previous set keeps the start value 0.0, while the candidate mu holds a new proposal.
		assertFalse("0.0".equals(run.getCandidateParameterStorage().getParam("mu")));
	}

	@Test
	public void parameterHeldFixedKeepsItsValue(){
		MCMCRunStorage run = newRun(new String[]{"mu", "s"}, new String[]{"0.0", "1.0"});
		run.holdParameterFixed("s");
		// With s held fixed, the first block holds only mu.
		assertEquals("[mu]", run.getParameterBlockParameters(0).toString());
		MCMCServer server = new MCMCServer("default");
		for(int j = 0; j < 3; j++){
			server.processAdvanceCommand(run);
		}
		assertEquals("PROPOSAL_SET_NEW_OBJECTS", run.getMCMCRunState());
		// After three advances, the candidate s is still 1.0 while mu has moved away from 0.0.
		assertEquals("1.0", run.getCandidateParameterStorage().getParam("s"));
		assertFalse("0.0".equals(run.getCandidateParameterStorage().getParam("mu")));
	}

	@Test
	public void copyingARunReplacesAllBlocksOfTheTarget(){
		MCMCRunDOM from = new MCMCRunDOM();
		from.addParameterBlock();
		from.addParameterBlockParameter(0, "mu");
		MCMCRunDOM to = new MCMCRunDOM();
		to.addParameterBlock();
		to.addParameterBlock();
		to.addParameterBlockParameter(0, "old");
		// The target's two blocks and its old parameter are dropped, leaving only the source's
		// single block [mu].
		to.transferStorage(from);
		assertEquals(1, to.getParameterBlockCount());
		assertEquals("[mu]", to.getParameterBlockParameters(0).toString());
	}
}
