package com.lordalor.snifflib.statmodeltools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Parameter sets in XML, SQLite, PostgreSQL and MariaDB repositories of a ParameterSetConfig read
 * from a user file in a temporary home; canonical variable coefficients in PostgreSQL and in XML
 * (CanonicalVariableConfig's default protocol); a canonical
 * set's order; a GLM specification in XML.
 */
public class StatModelStorageTest {

	/**
	 * Base name of the server databases; the canonical variable and GLM tests append _cv and _glm,
	 * so the server tests never share a database.
	 */
	private static final String DB = "sl_paramset_test";
	private String home;
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Saved before it is overwritten, so tearDown can restore it and later tests see the real
		// home.
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("paramset").toFile();
		System.setProperty("user.home", dir.getPath());
		// Prefix of each protocol line; the class name appended to it picks the connection class
		// of that set.
		String pkg = "protocol=com.lordalor.snifflib.statmodeltools.database.";
		// Four sets, one per backend: the XML and SQLite sets keep their files inside the
		// temporary directory, while the server sets name the database that createDatabase
		// recreates.
		Files.writeString(new File(dir, ".myparametersetrepos").toPath(),
			"[xml]\ndatabase=" + new File(dir, "xml") + "\n" + pkg + "ParameterSetXMLConnection\n"
			+ "[sqlite]\ndatabase=" + new File(dir, "sets.db") + "\n" + pkg + "ParameterSetSQLiteConnection\n"
			+ "[postgresql]\nhost=127.0.0.1:5432\nuser=postgres\ndatabase=" + DB + "\n" + pkg + "ParameterSetPostgreSQLConnection\n"
			+ "[mysql]\nhost=127.0.0.1:3306\nuser=root\ndatabase=" + DB + "\n" + pkg + "ParameterSetSQLConnection\n");
		// Two sets for canonical variables: a PostgreSQL one with its own database, and an xml one
		// whose directory is cvxml in the temporary home.
		Files.writeString(new File(dir, ".mycanonicalvariablerepos").toPath(),
			"[postgresql]\nhost=127.0.0.1:5432\nuser=postgres\ndatabase=" + DB + "_cv\n" + pkg + "CanonicalVariablePostgreSQLConnection\n"
			+ "[xml]\ndatabase=" + new File(dir, "cvxml") + "\n");
		// Only a MariaDB set; the XML GLM test builds its connection from the parameter set config
		// instead.
		Files.writeString(new File(dir, ".myglmrepos").toPath(),
			"[mysql]\nhost=127.0.0.1:3306\nuser=root\ndatabase=" + DB + "_glm\n" + pkg + "GLMStorageSQLConnection\n");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	/**
	 * Drops and recreates the named database through a server-level connection, so each run starts
	 * with no tables left from an earlier one; the name goes into the SQL text unquoted, so it
	 * must be a plain identifier.
	 */
	private static void createDatabase(String url, String name) throws Exception {
		try(Connection root = DriverManager.getConnection(url)){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + name);
			root.createStatement().executeUpdate("CREATE DATABASE " + name);
		}
	}

	/**
	 * Reads the parameter set file from the temporary home; initialize is called here, before any
	 * connection is given the config.
	 */
	private static ParameterSetConfig config(){
		ParameterSetConfig config = new ParameterSetConfig();
		config.initialize();
		return config;
	}

	/**
	 * Checks the pair every round trip writes: names in the order a, b and values 1.5 and -2.0,
	 * compared with zero tolerance, so any change from storing the values as text fails the test.
	 */
	private static void assertAB(DblParamSet p){
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(p.parameterSet()));
		assertEquals(1.5, p.getParam("a").getDoubleAt(0), 0.0);
		assertEquals(-2.0, p.getParam("b").getDoubleAt(0), 0.0);
	}

	@Test
	public void parameterSetRoundTripsInEveryBackend() throws Exception {
		// Only the two server backends need a database made up front; the XML and SQLite sets
		// point into the temporary directory.
		createDatabase("jdbc:postgresql://127.0.0.1:5432/postgres?user=postgres", DB);
		createDatabase("jdbc:mysql://127.0.0.1:3306/?user=root&password=", DB);
		DblParamSet ab = new DblParamSet();
		ab.setParam("a", new DblMatrix(1.5));
		ab.setParam("b", new DblMatrix(-2.0));
		String[] repos = {"xml", "sqlite", "postgresql", "mysql"};
		for(int j = 0; j < repos.length; j++){
			// Each pass uses the same nickname in a different set, so every pass reads back the
			// item its own backend stored.
			RepositoryElement elem = new RepositoryElement(ParameterSetConfig.class.getName(), repos[j], "com.example.ab");
			RepositoryConnectivity conn = elem.getConnection();
			conn.createStorage(ParameterSetStorage.class, "com.example.ab");
			((ParameterSetStorage) conn.getStorage("com.example.ab")).setUsingDblParamSet(ab);
			// Closing and opening a new connection makes the read go to the store, not to whatever
			// the first connection still holds.
			conn.close();
			conn = elem.getConnection();
			ParameterSetStorage back = (ParameterSetStorage) elem.getStorage(conn);
			assertAB(back.getDblParamSet());
			// getParam gives the value as text: -2.0 comes back as "-2.0".
			assertEquals("-2.0", back.getParam("b"));
			conn.close();
		}
	}

	@Test
	public void canonicalVariableCoefficientsRoundTripInPostgreSQL() throws Exception {
		createDatabase("jdbc:postgresql://127.0.0.1:5432/postgres?user=postgres", DB + "_cv");
		RepositoryElement elem = new RepositoryElement(CanonicalVariableConfig.class.getName(), "postgresql", "com.example.cv");
		RepositoryConnectivity conn = elem.getConnection();
		conn.createStorage(CanonicalVariableStorage.class, "com.example.cv");
		CanonicalVariableStorage cv = (CanonicalVariableStorage) conn.getStorage("com.example.cv");
		// Each coefficient is added before it gets a value; the values go in as text, and "-2"
		// must still read back as -2.0 in assertAB.
		cv.addCoefficient("a");
		cv.setCoefficient("a", "1.5");
		cv.addCoefficient("b");
		cv.setCoefficient("b", "-2");
		conn.close();

		conn = elem.getConnection();
		CanonicalVariableStorage back = (CanonicalVariableStorage) elem.getStorage(conn);
		// The protocol line of the postgresql set decides which storage class comes back.
		assertEquals(CanonicalVariablePostgreSQL.class, back.getClass());
		assertAB(back.getDblParamSet());
		CanonicalVariableDOM dom = new CanonicalVariableDOM();
		// Copies into an in-memory DOM; the untitled check shows that the copy holds only the
		// transferred names.
		dom.transferStorage(back);
		assertAB(dom.getDblParamSet());
		assertTrue(dom.hasCoefficient("b") && !dom.hasCoefficient("untitled"));
		conn.close();
	}

	@Test
	public void canonicalVariableCoefficientsRoundTripInXMLByDefault(){
		RepositoryElement elem = new RepositoryElement(CanonicalVariableConfig.class.getName(), "xml", "com.example.cv");
		RepositoryConnectivity conn = elem.getConnection();
		conn.createStorage(CanonicalVariableStorage.class, "com.example.cv");
		CanonicalVariableStorage cv = (CanonicalVariableStorage) conn.getStorage("com.example.cv");
		// "old" is added first so the test shows that setUsingDblParamSet replaces the
		// coefficients, since assertAB expects exactly a and b.
		cv.addCoefficient("old");
		DblParamSet ab = new DblParamSet();
		ab.setParam("a", new DblMatrix(1.5));
		ab.setParam("b", new DblMatrix(-2.0));
		cv.setUsingDblParamSet(ab);

		// Read through a second connection while the first is still open.
		CanonicalVariableStorage back = (CanonicalVariableStorage) elem.getStorage(elem.getConnection());
		assertEquals(CanonicalVariableXML.class, back.getClass());
		assertAB(back.getDblParamSet());
		// The value set from DblMatrix(-2.0) comes back as the text "-2.0".
		assertEquals("-2.0", back.getCoefficient("b"));
	}

	@Test
	public void canonicalSetGivesElementsBackInOrder(){
		// The set is kept in the xml set of the parameter set config, and its members are elements
		// of that same set.
		RepositoryXMLConnection conn = new CanonicalSetXMLConnection(config(), "xml");
		conn.createStorage(CanonicalSetStorage.class, "com.example.set");
		CanonicalSetStorage set = (CanonicalSetStorage) conn.getStorage("com.example.set");
		String[] names = {"first", "second", "third"};
		for(int j = 0; j < names.length; j++){
			set.offer(new RepositoryElement(ParameterSetConfig.class.getName(), "xml", names[j]));
		}
		// Opened again, the set is the one stored.
		set = (CanonicalSetStorage) conn.getStorage("com.example.set");
		assertEquals(3, set.sizeOfSet());
		// poll returns the oldest element and, as the next lines show, also removes it from the
		// stored set.
		assertEquals("first", set.poll().getNickname());
		// A fresh read after poll: the range 0 to 2 gives the two remaining elements in order,
		// each still carrying its repository name.
		Vector rest = ((CanonicalSetStorage) conn.getStorage("com.example.set")).getElementsFromSet(0, 2);
		assertEquals(2, rest.size());
		assertEquals("second", ((RepositoryElement) rest.get(0)).getNickname());
		assertEquals("third", ((RepositoryElement) rest.get(1)).getNickname());
		assertEquals("xml", ((RepositoryElement) rest.get(1)).getRepository());
	}

	@Test
	public void glmSpecificationRoundTripsInXML(){
		// Built directly from the xml set of the parameter set config rather than through a
		// RepositoryElement.
		GLMStorageXMLConnection conn = new GLMStorageXMLConnection(config(), "xml");
		conn.createStorage(GLMStorage.class, "com.example.glm");
		GLMStorage glm = (GLMStorage) conn.getStorage("com.example.glm");
		glm.setModelLeftHandSide("Yield");
		glm.setModelRightHandSideTerms("Dose + Block");
		glm.setAnalysisByTerms("Site");
		glm.addClassTerm("Block");
		glm.addRandomTerm("Site");
		glm.addVariable("Dose");
		glm.addVariable("Block");
		// Each parameter and mapped variable is declared before its value is set; "0.25" goes in
		// as text and comes back as a double.
		glm.addDoubleParameter("slope");
		glm.setDoubleParameterValueFor("slope", "0.25");
		glm.addMappedVariable("Dose");
		glm.setDataSetColumnMappedFor("Dose", "dose_mg");
		glm.setFlatFileSetStorageNickname("com.example.trial");

		// Read again through getStorage and copied into a DOM; the loop then holds both to the
		// same expected values.
		GLMStorage back = (GLMStorage) conn.getStorage("com.example.glm");
		assertEquals(GLMStorageXML.class, back.getClass());
		GLMStorageDOM dom = new GLMStorageDOM();
		dom.transferStorage(back);
		GLMStorage[] both = {back, dom};
		for(int j = 0; j < both.length; j++){
			assertEquals("Yield", both[j].getModelLeftHandSide());
			assertEquals("Dose + Block", both[j].getModelRightHandSideTerms());
			assertEquals("Site", both[j].getAnalysisByTerms());
			assertEquals(Arrays.asList("Block"), both[j].getClassTerms());
			assertEquals(Arrays.asList("Site"), both[j].getRandomTerms());
			// Variables keep the order they were added in.
			assertEquals(Arrays.asList("Dose", "Block"), both[j].getVariables());
			assertEquals(0.25, both[j].getParameterSet().getParam("slope").getDoubleAt(0), 0.0);
			assertEquals("dose_mg", both[j].getDataSetColumnMappedFor("Dose"));
			assertEquals("com.example.trial", both[j].getFlatFileSetStorageNickname());
		}
	}

	@Test
	public void glmParameterWithoutValueLeavesTheSetReadableInMariaDB() throws Exception {
		createDatabase("jdbc:mysql://127.0.0.1:3306/?user=root&password=", DB + "_glm");
		RepositoryElement elem = new RepositoryElement(GLMStorageConfig.class.getName(), "mysql", "com.example.glm");
		RepositoryConnectivity conn = elem.getConnection();
		conn.createStorage(GLMStorage.class, "com.example.glm");
		GLMStorage glm = (GLMStorage) conn.getStorage("com.example.glm");
		// slope gets a value while intercept is left without one; reading the parameter set must
		// still succeed and give slope's value.
		glm.addDoubleParameter("slope");
		glm.setDoubleParameterValueFor("slope", "0.25");
		glm.addDoubleParameter("intercept");
		assertEquals(0.25, glm.getParameterSet().getParam("slope").getDoubleAt(0), 0.0);
		conn.close();
	}
}
