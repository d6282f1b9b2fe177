/*
 * Drives one MCMC run from setup to finished trace through a server thread and the panel's
 * buttons, then checks what the run stored. setUp points user.home at a fresh temporary directory
 * holding a run-preferences file, and tearDown restores it. The test stores a start point and a
 * run, lets the server take it until it waits for a likelihood, hands the panel two scripts and
 * presses Go. It then polls the repository until the run stops and checks the trace mean, the
 * iteration count, the stored likelihood vector and the server's printed summary. Every poll
 * re-reads through run(), and waitFor bounds each wait.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.database.DblMatrixStorage;
import com.lordalor.snifflib.groovytools.database.GroovyScriptConfig;
import com.lordalor.snifflib.groovytools.database.GroovyScriptStorage;
import com.lordalor.snifflib.mcmctools.database.MCMCRunConfig;
import com.lordalor.snifflib.mcmctools.database.MCMCRunStorage;
import com.lordalor.snifflib.mcmctools.database.MCMCServer;
import com.lordalor.snifflib.mcmctools.database.MCMCTraceStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Wedge job on XML repositories: a run made from a stored parameter set (mu = 0) is stepped
 * by an MCMCServer while WedgePanel's Go supplies the likelihood of N(3,1) data through a stored
 * Groovy script; the trace ends near the data's mean.
 */
public class WedgePanelTest{

	/**
	 * One nickname ties together the stored run, the server's manage call and the log file that
	 * tearDown removes.
	 */
	static final String RUN = "com.example.run1";
	/**
	 * Holds the real user.home, so tearDown can put it back and later tests do not read from the
	 * temporary directory.
	 */
	private String userHome;

	@Before
	public void setUp() throws Exception{
		// Each test gets an empty directory as its home, so any file the code reads from the home
		// holds only what is written here.
		File home = Files.createTempDirectory("sl_mcmc_wedge").toFile();
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		// Written before the test creates any storage, so code that reads this preferences file
		// finds the [default] section from the start.
		FileWriter w = new FileWriter(new File(home, ".mymcmcrunprefs"));
		w.write("[default]\ndefaultParamTracesize=10\n");
		// FileWriter buffers its output, so the file may stay empty on disk until it is closed.
		w.close();
	}

	@After
	public void tearDown(){
		// user.home is a JVM-wide property, so it must be restored even though only this test
		// changed it.
		System.setProperty("user.home", userHome);
		// A relative File resolves against the working directory, not the temporary home, so the
		// run's log has to be deleted here.
		new File(RUN + ".log").delete();
	}

	/**
	 * Depth-first search in component order that returns the first button with exactly this text,
	 * or null when there is none.
	 */
	static AbstractButton button(Component c, String text){
		if(c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())){
			return (AbstractButton)c;
		}
		if(c instanceof Container){
			for(Component k : ((Container)c).getComponents()){
				AbstractButton b = button(k, text);
				if(b != null){
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Creates a Groovy script storage under the given name in the "default" repository, sets its
	 * text and returns an element naming it, so the panel can look the script up itself.
	 */
	static RepositoryElement script(String name, String text){
		RepositoryElement elem = new RepositoryElement(GroovyScriptConfig.class.getName(), "default", name);
		RepositoryConnectivity conn = elem.getConnection();
		conn.createStorage(GroovyScriptStorage.class, name);
		((GroovyScriptStorage)conn.getStorage(name)).setGroovyText(text);
		return elem;
	}

	/**
	 * Builds a new element on every call, so the test never reuses the storage object it created
	 * and works from what the repository holds.
	 */
	static MCMCRunStorage run(){
		return (MCMCRunStorage)new RepositoryElement(MCMCRunConfig.class.getName(), "default", RUN).getStorage();
	}

	/**
	 * Checks the condition before each 200 ms sleep, so a condition that is already true returns
	 * at once; after 120000 ms (two minutes) the assertion fails and names what was awaited.
	 */
	static void waitFor(String what, java.util.function.BooleanSupplier cond) throws Exception{
		long end = System.currentTimeMillis() + 120000;
		while(!cond.getAsBoolean()){
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	/**
	 * Any exception while reading the state counts as false, so waitFor keeps polling instead of
	 * failing on one bad read.
	 */
	static boolean state(String s){
		try{
			return s.equals(run().getMCMCRunState());
		}catch(Exception err){
			return false;
		}
	}

	@Test
	public void goSuppliesTheLikelihoodUntilTheChainNearsTheDataMean() throws Exception{
		// A fixed seed fixes the 20 samples, so the 0.75 tolerance on the trace mean gives the
		// same outcome on every run.
		Random r = new Random(3);
		// Each sample is preceded by a space; the whole list is later pasted between '[' and ']'
		// to form the DblMatrix literal in the likelihood script.
		String data = "";
		double mean = 0;
		double[] x = new double[20];
		for(int j = 0; j < x.length; j++){
			x[j] = 3 + r.nextGaussian();
			data += " " + x[j];
			// Adding each sample divided by 20 builds the sample mean directly.
			mean += x[j] / x.length;
		}
		// The empty nickname only serves to reach a connection to the "default" parameter-set
		// repository.
		RepositoryConnectivity pconn = new RepositoryElement(ParameterSetConfig.class.getName(), "default", "").getConnection();
		pconn.createStorage(ParameterSetStorage.class, "com.example.mu0");
		ParameterSetStorage start = (ParameterSetStorage)pconn.getStorage("com.example.mu0");
		start.addParam("mu");
		// Values are stored as strings; the chain starts at mu = 0, about three units from where
		// the data are centred.
		start.setParam("mu", "0.0");
		RepositoryConnectivity runs = new RepositoryElement(MCMCRunConfig.class.getName(), "default", "").getConnection();
		runs.createStorage(MCMCRunStorage.class, RUN);
		MCMCRunStorage run = (MCMCRunStorage)runs.getStorage(RUN);
		// The reference parameters are set before initialize, and the iteration limit and lock are
		// set before start, in the order the run is built here.
		run.setReferenceParametersFrom(start);
		run.initialize();
		// Thirty iterations, which is the accept-plus-reject total asserted at the end.
		run.setMaximumIterationNumber("30");
		run.setIsStateLocked("false");
		run.start();
		MCMCServer server = new MCMCServer("default");
		server.setThreadPoolSize(2);
		// The server handles only this one run, so the state it reaches is set by this test alone.
		server.manage(RUN);
		server.start();
		// The run waits for a delegate once its first candidate needs a likelihood.
		waitFor("the first likelihood", () -> state("COMPUTE_SET_LIKELIHOOD"));

		// The panel is created only after the run is waiting, so Go meets a run that already needs
		// a likelihood.
		final WedgePanel wedge = new WedgePanel();
		// The server's INITIALIZE step has set every mixing spread to 0.01.
		wedge.setInitializerScript(script("com.example.init", "mcmcrun.getMixingParameterStorage().setParam('mu', '1.5')"));
		// The script subtracts the current mu from every data point and returns the N(mu,1)
		// density of each one, exp(-r²/2)/√(2π), as 20 values. For example, a point equal to mu
		// gives 1/√(2π) ≈ 0.3989.
		wedge.setLikelihoodScript(script("com.example.normal",
			"import com.lordalor.snifflib.datatypes.DblMatrix\n"
			+ "def r = new DblMatrix('[" + data + "]').minus(Params.getParam('mu').getDoubleAt(0))\n"
			+ "DblMatrix.exp(r.pow(2).times(-0.5)).times(1/Math.sqrt(2*Math.PI))\n"));
		wedge.setMCMCRun(new RepositoryElement(MCMCRunConfig.class.getName(), "default", RUN));
		// Swing components are clicked on the event dispatch thread; invokeAndWait returns only
		// after doClick has run.
		SwingUtilities.invokeAndWait(() -> button(wedge, "Go").doClick());
		// Polls until the stored flag reads the string "false"; a read that throws counts as still
		// running.
		waitFor("the end of the chain", () -> {
			try{
				return run().getIsStillRunning().equals("false");
			}catch(Exception err){
				return false;
			}
		});
		// Pause is pressed on the event thread, the same way as Go, before the server is stopped.
		SwingUtilities.invokeAndWait(() -> button(wedge, "Pause").doClick());
		server.stop();

		// Re-read after the chain has ended, so the counts and references below are those the
		// repository holds.
		run = run();
		MCMCTraceStorage trace = (MCMCTraceStorage)run.getParameterTraceRepositoryElement().getStorage();
		double traced = 0;
		// Averages mu over every stored trace entry, dividing each term by the trace size.
		for(int k = 0; k < trace.sizeOfTrace(); k++){
			traced += Double.parseDouble(((ParameterSetStorage)trace.getElement(k).getStorage()).getParam("mu")) / trace.sizeOfTrace();
		}
		assertEquals(mean, traced, 0.75);
		// Every iteration ends in exactly one accept or one reject, so the two counts add up to
		// the 30-iteration limit.
		assertEquals(30, Integer.parseInt(run.getAcceptCount()) + Integer.parseInt(run.getRejectCount()));
		// Each candidate is compared with the likelihood of the last accepted parameters.
		double mu = Double.parseDouble(run.getPreviousParameterStorage().getParam("mu"));
		// The loop recomputes the N(mu,1) density of each sample at the last accepted mu and
		// requires it to match the stored vector within 1e-9.
		DblMatrix B = ((DblMatrixStorage)run.getBLIKERepositoryElement().getStorage()).getDblMatrix();
		for(int j = 0; j < x.length; j++){
			assertEquals(Math.exp(-0.5 * (x[j] - mu) * (x[j] - mu)) / Math.sqrt(2 * Math.PI), B.getDoubleAt(j), 1e-9);
		}

		// Standard output is captured only while show runs, and the finally block restores it even
		// if show throws.
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown));
		try{
			server.show();
		}finally{
			System.setOut(out);
		}
		assertTrue(shown.toString().contains("Reject Fraction : "));
	}
}
