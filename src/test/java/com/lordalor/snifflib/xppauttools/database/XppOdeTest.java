/*
 * Round-trips an XppOde model through two parameter-set repositories, one SQLite file and one
 * PostgreSQL database, and then runs xppaut on each reloaded copy. setUp points user.home at a
 * temp directory that holds the xppaut preferences and the repository list, and drops and
 * recreates the PostgreSQL test database so each test starts empty. The tests need a local server
 * on port 5432 that accepts the user postgres, and an xppaut executable on the path. A second test
 * checks list bookkeeping in XppOdeDOM on its own.
 */
package com.lordalor.snifflib.xppauttools.database;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An XppOde model imported from an .ode file with two internal sets goes into an SQLite and a
 * PostgreSQL repository (sets of the parameter-set config) and comes back whole; execXpp runs the
 * real xppaut on what came back, with its stored initial condition and an option override.
 */
public class XppOdeTest{

	private static final String DB = "sl_xpp_ode";
	/**
	 * A logistic model with parameters r and k, initial value x = 0.1, the run options total and
	 * dt, and two named sets: slow with r = 0.5 and fast with r = 2.
	 */
	private static final String ODE = "# logistic growth\npar r=1, k=1\ninit x=0.1\nx'=r*x*(1-x/k)\n"
		+ "@ total=5,dt=0.01\nset slow {r=0.5}\nset fast {r=2}\ndone\n";
	private String home;
	private File dir;

	@Before
	public void setUp() throws Exception{
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("xppode").toFile();
		System.setProperty("user.home", dir.getPath());
		Files.writeString(new File(dir, ".myxppodeprefs").toPath(), "[default]\nxppautpath=xppaut\n");
		String pkg = "protocol=com.lordalor.snifflib.xppauttools.database.";
		Files.writeString(new File(dir, ".myparametersetrepos").toPath(),
			"[sqlite]\ndatabase=" + new File(dir, "odes.db") + "\n" + pkg + "XppOdeSQLiteConnection\n"
			+ "[postgresql]\nhost=127.0.0.1:5432\nuser=postgres\ndatabase=" + DB + "\n" + pkg + "XppOdePostgreSQLConnection\n");
		// Connects to the postgres maintenance database, because PostgreSQL cannot drop a database
		// while a session is connected to it.
		try(Connection root = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres?user=postgres")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB);
			root.createStatement().executeUpdate("CREATE DATABASE " + DB);
		}
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	/** x at the last time of an output file, whose rows are "t x". */
	private static double[] last(File f) throws Exception{
		List lines = Files.readAllLines(f.toPath());
		// Splits the trimmed last line on whitespace and returns t at index 0 and x at index 1, so
		// that line needs at least two columns.
		String[] w = ((String)lines.get(lines.size() - 1)).trim().split("\\s+");
		return new double[]{Double.parseDouble(w[0]), Double.parseDouble(w[1])};
	}

	@Test
	public void importedModelRoundTripsInSQLiteAndPostgreSQLAndRuns() throws Exception{
		File odefile = new File(dir, "two.ode");
		Files.writeString(odefile.toPath(), ODE);
		XppOdeDOM model = new XppOdeDOM(odefile);
		// Replaces the file's initial x = 0.1 with 0.3 before storing, so each stored copy must
		// carry 0.3.
		model.setXppInitialCondition("x", "0.3");
		for(String repos : new String[]{"sqlite", "postgresql"}){
			RepositoryConnectivity conn = new RepositoryElement(ParameterSetConfig.class.getName(), repos, "").getConnection();
			conn.createStorage(XppOdeStorage.class, "com.example.two");
			((XppOdeStorage)conn.getStorage("com.example.two")).transferStorage(model);
			conn.close();

			XppOdeStorage back = (XppOdeStorage)new RepositoryElement(ParameterSetConfig.class.getName(), repos, "com.example.two").getStorage();
			// The .ode text must come back exactly, and the parameters keep their file order, r
			// and then k.
			assertEquals(repos, ODE, back.getOdeText());
			assertEquals(repos, Arrays.asList("r", "k"), back.getXppParameters());
			assertEquals(repos, 1.0, Double.parseDouble(back.getXppParameter("k")), 0.0);
			assertEquals(repos, Arrays.asList("x"), back.getXppInitialConditions());
			assertEquals(repos, 0.3, back.getXppInitialConditionSet().getParam("x").getDoubleAt(0), 0.0);

			// The override total=2 shortens the run from the file's 5 time units to 2.
			back.putOptionOverride("total", "2");
			XppResults res = back.execXpp("-internset 0 -uset slow");
			// x(t) = 1/(1 + (1 - x0)/x0 exp(-r t)) with x0 = 0.3, r = 0.5 (set slow) up to t = 2
			assertEquals(repos, 2.0, last(res.getOutFile())[0], 1e-9);
			// With r = 0.5 and t = 2, r·t = 1, so x = 1/(1 + 7/3·e^-1) ≈ 0.538.
			assertEquals(repos, 1/(1 + 7.0/3*Math.exp(-1.0)), last(res.getOutFile())[1], 1e-4);
		}
	}

	@Test
	public void removingAMiddleEntryKeepsTheOthersListed(){
		XppOdeDOM model = new XppOdeDOM();
		for(String n : new String[]{"a", "b", "c"}){
			model.addXppParameter(n);
			model.addXppInitialCondition(n);
		}
		// Removing a from the parameters and b from the initial conditions leaves the other
		// entries in their order, and the later add of d goes at the end.
		model.removeXppParameter("a");
		model.removeXppInitialCondition("b");
		model.addXppParameter("d");
		assertEquals(Arrays.asList("b", "c", "d"), model.getXppParameters());
		assertEquals(Arrays.asList("a", "c"), model.getXppInitialConditions());
	}
}
