package com.lordalor.snifflib.timertools.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryMaintenance;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Timer items in an XML and a MariaDB repository of a TimerToolsConfig read from a user file in a
 * temporary home: stored, found by the name query, loaded, disabled and cleaned; and the config
 * file written back keeps its sets in order.
 */
public class TimerRepositoryTest {

	/**
	 * Database named by the mysql set of the user file; sqlSetNameQueryFindsStoredItem replaces it
	 * with a database of its own.
	 */
	private static final String DB = "sl_reposcore_test";
	private String home;
	private File dir;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("reposcore").toFile();
		System.setProperty("user.home", dir.getPath());
		// The password is given as an empty value, matching the password= of the root JDBC URLs
		// below.
		Files.writeString(new File(dir, ".mytimerrepos").toPath(),
			"[xml]\ndatabase=" + new File(dir, "TimersDB") + "\n"
			+ "protocol=com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection\n\n"
			+ "[mysql]\nhost=127.0.0.1:3306\nuser=root\npassword=\ndatabase=" + DB + "\n"
			+ "protocol=com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection\n");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	/**
	 * Reads .mytimerrepos from the temporary home; each call builds a fresh config, which
	 * savedConfigKeepsSetsAndOrder uses to read the saved file again.
	 */
	private TimerToolsConfig config(){
		TimerToolsConfig config = new TimerToolsConfig();
		config.initialize();
		return config;
	}

	/** Store, find, load, disable and clean com.example.t1 in one repository. */
	private void storeFindLoadDisableClean(RepositoryConnectivity conn, Class storageClass, RepositoryStorageNameQuery query) throws Exception {
		// getConstructor matches exact parameter types, so storageClass must declare a
		// (RepositoryConnectivity, String) constructor; constructing it with a new nickname is
		// what stores t1 and t2 here.
		storageClass.getConstructor(RepositoryConnectivity.class, String.class).newInstance(conn, "com.example.t1");
		storageClass.getConstructor(RepositoryConnectivity.class, String.class).newInstance(conn, "com.example.t2");
		RepositoryStorage t1 = conn.getStorage("com.example.t1");
		t1.setComment("Tea, 3 minutes");
		// A new item starts enabled, as "1"; an unknown nickname gives null.
		assertEquals("1", t1.getEnabled());
		assertNull(conn.getStorage("com.example.none"));

		// true limits the query to enabled items: both t1 and t2 match example, and the comment
		// subset keeps only t1, since "tea" matches "Tea, 3 minutes" without regard to case.
		query.initialQuery("example", true);
		query.subsetByComment("tea");
		assertArrayEquals(new String[]{"com.example.t1"}, ((RepositoryStorageQuery) query).getNames());

		// Constructing with an existing nickname loads the stored item instead of making a new
		// one.
		RepositoryStorage back = (RepositoryStorage) storageClass.getConstructor(RepositoryConnectivity.class, String.class).newInstance(conn, "com.example.t1");
		assertEquals("Tea, 3 minutes", back.getComment());
		assertEquals("com.example.t1", back.getNickname());

		back.setEnabled("0");
		// Once disabled, t1 drops out of the enabled query; with false and an empty name the query
		// lists t1 but not the enabled t2.
		query.initialQuery("t1", true);
		assertEquals(0, ((RepositoryStorageQuery) query).getNames().length);
		query.initialQuery("", false);
		assertArrayEquals(new String[]{"com.example.t1"}, ((RepositoryStorageQuery) query).getNames());

		RepositoryMaintenance custodian = conn.getManager();
		// Both nicknames are offered for cleaning, but only the disabled t1 is removed: the count
		// is 1, and t2 remains and stays enabled.
		custodian.setDisabledStorageToClean(new Vector(Arrays.asList("com.example.t1", "com.example.t2")));
		assertEquals(1, custodian.cleanDisabledStorage());
		assertFalse(conn.storageExists("com.example.t1"));
		assertEquals("1", conn.getStorage("com.example.t2").getEnabled());
	}

	@Test
	public void xmlRepository() throws Exception {
		RepositoryXMLConnection conn = new RepositoryXMLConnection(config(), "xml");
		storeFindLoadDisableClean(conn, TimerXML.class, new TimerNameXMLQuery(conn));
	}

	@Test
	public void mariaDBRepository() throws Exception {
		// Recreated so that items from an earlier run cannot show up in the queries.
		try(Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB);
			root.createStatement().executeUpdate("CREATE DATABASE " + DB);
		}
		RepositorySQLConnection conn = new RepositorySQLConnection(config(), "mysql");
		try{
			storeFindLoadDisableClean(conn, TimerSQL.class, new TimerNameSQLQuery(conn));
		}finally{
			conn.close();
		}
	}

	/** A threaded fetch of a missing item fails; a threaded fetch started after it still completes. */
	@Test
	public void threadedFetchAfterAFailedOneCompletes() throws Exception {
		try(Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB);
			root.createStatement().executeUpdate("CREATE DATABASE " + DB);
		}
		RepositorySQLConnection conn = new RepositorySQLConnection(config(), "mysql");
		try{
			conn.createStorage(TimerStorage.class, "com.example.t1");
			conn.getStorage("com.example.t1").setComment("Tea");
			ConcurrentHashMap out = new ConcurrentHashMap();
			// The missing item is fetched first; the 500 ms pause gives that fetch time to fail
			// before the second fetch starts.
			conn.getStorageThreaded(out, "com.example.none");
			Thread.sleep(500);
			conn.getStorageThreaded(out, "com.example.t1");
			// Results land in out under their nickname; the test waits up to 50 polls of 100 ms,
			// about 5 s, for t1.
			for(int i = 0; i < 50 && !out.containsKey("com.example.t1"); i++){
				Thread.sleep(100);
			}
			assertTrue(out.containsKey("com.example.t1"));
			assertEquals("Tea", ((RepositoryStorage) out.get("com.example.t1")).getComment());
		}finally{
			conn.close();
		}
	}

	/** The search dialog's path: the name query of the MariaDB set's RepositorySQLConnection finds its item. */
	@Test
	public void sqlSetNameQueryFindsStoredItem() throws Exception {
		try(Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS sl_findsql_test");
			root.createStatement().executeUpdate("CREATE DATABASE sl_findsql_test");
		}
		TimerToolsConfig config = config();
		// Set before the handler is built, so its mysql connection uses the fresh database.
		config.setConfigValue("mysql", "database", "sl_findsql_test");
		RepositoryConnectionHandler handler = new RepositoryConnectionHandler(config);
		// An item in the xml set of the same handler, which the mysql name query must not return.
		handler.getConnection("xml").createStorage(RepositoryStorage.class, "com.example.xmltea");
		RepositoryConnectivity conn = handler.getConnection("mysql");
		try{
			conn.createStorage(RepositoryStorage.class, "com.example.sqltea");
			RepositoryStorageNameQuery query = conn.getStorageNameQuery();
			query.initialQuery("example", true);
			assertArrayEquals(new String[]{"com.example.sqltea"}, ((RepositoryStorageQuery) query).getNames());
		}finally{
			conn.close();
		}
	}

	/** Through the default set of TimerToolsConfig, whose first protocol is the timer XML connection. */
	@Test
	public void repositoryElementGetsStoredTimer() throws Exception {
		// Without a user file the config holds "default" alone, with its default settings.
		new File(dir, ".mytimerrepos").delete();
		// Built from the config class name, a set name and a nickname; the connection and the
		// storage both come through the config.
		RepositoryElement elem = new RepositoryElement(TimerToolsConfig.class.getName(), "default", "com.example.t1");
		elem.getConnection().createStorage(TimerStorage.class, "com.example.t1");
		RepositoryStorage t1 = elem.getStorage();
		assertEquals(TimerXML.class, t1.getClass());
		assertEquals("com.example.t1", t1.getNickname());
	}

	/**
	 * A stored timer event is found again as a TimerListenerXML by a new connection and keeps its
	 * settings, an infinite bound included; a transfer copies them into another item.
	 */
	@Test
	public void xmlRepositoryKeepsTimerEvent() throws Exception {
		TimerStorageXMLConnection conn = new TimerStorageXMLConnection(config(), "xml");
		conn.createStorage(TimerListenerStorage.class, "com.example.expired");
		// Low bound negative infinity, high bound 0, to check that an infinite value is written
		// and read back.
		DefaultTimerListener expired = new DefaultTimerListener(Double.NEGATIVE_INFINITY, 0.0);
		expired.setSoundPath("sounds/pluck1s.wav");
		expired.setCheckWhileInside(true);
		((TimerListenerStorage) conn.getStorage("com.example.expired")).setTimerListener(expired);

		// A second connection object, so the values are read from the stored XML.
		RepositoryStorage back = new TimerStorageXMLConnection(config(), "xml").getStorage("com.example.expired");
		assertEquals(TimerListenerXML.class, back.getClass());
		DefaultTimerListener l = ((TimerListenerStorage) back).getTimerListener();
		assertEquals(Double.NEGATIVE_INFINITY, l.getLow(), 0.0);
		assertEquals(0.0, l.getHigh(), 0.0);
		assertEquals("sounds/pluck1s.wav", l.getSoundPath());
		assertTrue(l.isCheckWhileInside());

		TimerListenerXML copy = new TimerListenerXML(conn, "com.example.copy");
		copy.transferStorage(back);
		// A new TimerListenerXML for the copy's nickname reloads what transferStorage wrote.
		assertEquals(Double.NEGATIVE_INFINITY, new TimerListenerXML(conn, "com.example.copy").getTimerListener().getLow(), 0.0);
	}

	@Test
	public void savedConfigKeepsSetsAndOrder() throws Exception {
		TimerToolsConfig config = config();
		// zeta is not in the user file, and setting a value on it adds the set; alpha is added
		// with no values.
		config.setConfigValue("zeta", "database", "/z");
		config.addRepository("alpha");
		config.saveConfig();
		TimerToolsConfig again = config();
		// Sets come back in file order, followed by the added ones in the order they were added.
		assertEquals(Arrays.asList("xml", "mysql", "zeta", "alpha"), new Vector(again.getRepositories()));
		assertEquals("/z", again.getConfigValue("zeta", "database"));
		assertEquals("root", again.getConfigValue("mysql", "user"));
		// The file written by setUp has no timeout, so the value read back is one the config
		// supplies itself.
		assertEquals("300000", again.getConfigValue("mysql", "timeout"));
	}
}
