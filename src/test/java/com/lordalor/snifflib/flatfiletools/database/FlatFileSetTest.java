/*
 * Writes CSV files and repository configuration files into a temporary home directory, with an XML
 * and a MariaDB repository for each kind of item. storeInXML creates the file items and a set of
 * both, the MariaDB test transfers them into SQL storages, and assertShown checks the table a
 * FlatFileSetFrame builds from them. Two further tests drive FlatFileSet and DataSetReader
 * directly on files.
 */
package com.lordalor.snifflib.flatfiletools.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DataSetReader;
import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two CSV files of the same columns described as FlatFile items, and a set of both, stored in an
 * XML repository and in MariaDB; the set's frame shows the rows of both files in file name order.
 */
public class FlatFileSetTest {

	private static final String DB = "sl_flatfile_test";
	private String home;
	private File dir;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("flatfile").toFile();
		// user.home is switched to the temporary directory, and the two configuration files below
		// are written there. tearDown puts the old value back.
		System.setProperty("user.home", dir.getPath());
		Files.writeString(new File(dir, "may.csv").toPath(), "site,day,temp\nB,1,12.5\nB,2,13.0\n");
		// april.csv uses CRLF line endings and may.csv plain LF, so both kinds are read in the
		// same set.
		Files.writeString(new File(dir, "april.csv").toPath(), "site,day,temp\r\nA,1,10.5\r\nA,2,11.0\r\nA,3,9.5\r\n");
		// This block ends with the package prefix of its protocol, so each configuration file
		// appends its own connection class name to it.
		String mysql = "host=127.0.0.1:3306\nuser=root\npassword=\ndatabase=" + DB + "\nprotocol=com.lordalor.snifflib.flatfiletools.database.";
		Files.writeString(new File(dir, ".myflatfilerepos").toPath(),
			"[xml]\ndatabase=" + new File(dir, "FlatFilesDB") + "\nprotocol=com.lordalor.snifflib.flatfiletools.database.FlatFileStorageXMLConnection\n\n"
			+ "[mysql]\n" + mysql + "FlatFileStorageSQLConnection\n");
		Files.writeString(new File(dir, ".myflatfilesetrepos").toPath(),
			"[xml]\ndatabase=" + new File(dir, "FlatFileSetsDB") + "\nprotocol=com.lordalor.snifflib.flatfiletools.database.FlatFileSetXMLConnection\n\n"
			+ "[mysql]\n" + mysql + "FlatFileSetSQLConnection\n");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	private static FlatFileToolsConfig toolsConfig(){
		FlatFileToolsConfig config = new FlatFileToolsConfig();
		config.initialize();
		return config;
	}

	private static FlatFileSetConfig setConfig(){
		FlatFileSetConfig config = new FlatFileSetConfig();
		config.initialize();
		return config;
	}

	/** The two files in the XML repositories, the set listing May before April. */
	private FlatFileSetStorage storeInXML(){
		FlatFileStorageXMLConnection files = new FlatFileStorageXMLConnection(toolsConfig(), "xml");
		files.createStorage(FlatFileStorage.class, "com.example.may");
		((FlatFileStorage) files.getStorage("com.example.may")).setFilename(new File(dir, "may.csv").getPath());
		files.createStorage(FlatFileStorage.class, "com.example.april");
		((FlatFileStorage) files.getStorage("com.example.april")).setFilename(new File(dir, "april.csv").getPath());
		FlatFileSetXML set = new FlatFileSetXML(new FlatFileSetXMLConnection(setConfig(), "xml"), "com.example.spring");
		// May is added before April, yet assertShown expects April's rows first, so the frame does
		// not show rows in list order.
		set.addFlatFile("com.example.may");
		set.addFlatFile("com.example.april");
		set.setSortProtocol(DefaultFlatFileSortUnit.class.getName());
		return set;
	}

	/** The frame's table holds April's three rows, then May's two, with the files' values. */
	private static void assertShown(FlatFileSetFrame frame){
		FlatFileSet table = frame.getFlatFileSet();
		// The frame is disposed at once, and its table can still be read after that.
		frame.dispose();
		assertEquals(5, table.getRowCount());
		assertEquals(3, table.getColumnCount());
		assertEquals("temp", table.getColumnName(2));
		String[][] rows = {{"A", "1", "10.5"}, {"A", "2", "11.0"}, {"A", "3", "9.5"}, {"B", "1", "12.5"}, {"B", "2", "13.0"}};
		for(int r = 0; r < rows.length; r++){
			for(int c = 0; c < 3; c++){
				assertEquals("row " + r, rows[r][c], table.getValueAt(r, c));
			}
		}
	}

	@Test
	public void xmlRepository(){
		storeInXML();
		// A fresh connection reads the set back from the XML files, with its list in the order
		// added.
		FlatFileSetStorage set = (FlatFileSetStorage) new FlatFileSetXMLConnection(setConfig(), "xml").getStorage("com.example.spring");
		assertEquals(Arrays.asList("com.example.may", "com.example.april"), set.getFlatFileNames());
		assertEquals(DefaultFlatFileSortUnit.class.getName(), set.getSortProtocol());
		// As "SniffLib flatfileset com.example.spring" opens it, from the first set repository.
		assertShown(new FlatFileSetFrame("com.example.spring"));
	}

	/** The XML items transferred into MariaDB, where the frame finds the files first. */
	@Test
	public void mariaDBRepository() throws Exception {
		// The test database is dropped and recreated on the local server, so each run starts from
		// empty tables.
		try(Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB);
			root.createStatement().executeUpdate("CREATE DATABASE " + DB);
		}
		FlatFileSetStorage xmlSet = storeInXML();
		RepositoryConnectivity xmlFiles = new FlatFileStorageXMLConnection(toolsConfig(), "xml");
		FlatFileStorageSQLConnection files = new FlatFileStorageSQLConnection(toolsConfig(), "mysql");
		FlatFileSetSQLConnection sets = new FlatFileSetSQLConnection(setConfig(), "mysql");
		try{
			// Each file item is created in MariaDB and filled from its XML counterpart before the
			// set that refers to them is transferred.
			for(String name : new String[]{"com.example.april", "com.example.may"}){
				files.createStorage(FlatFileStorage.class, name);
				files.getStorage(name).transferStorage(xmlFiles.getStorage(name));
			}
			sets.createStorage(FlatFileSetStorage.class, "com.example.spring");
			sets.getStorage("com.example.spring").transferStorage(xmlSet);
			// Stored again: the set's files, May before April, replace themselves.
			sets.getStorage("com.example.spring").transferStorage(xmlSet);
			// The file configuration is rewritten with only the MariaDB repository, so the frame
			// can find the files only there.
			new File(dir, ".myflatfilerepos").delete();
			Files.writeString(new File(dir, ".myflatfilerepos").toPath(), "[mysql]\nhost=127.0.0.1:3306\nuser=root\npassword=\ndatabase=" + DB
				+ "\nprotocol=com.lordalor.snifflib.flatfiletools.database.FlatFileStorageSQLConnection\n");

			FlatFileSetStorage set = (FlatFileSetStorage) sets.getStorage("com.example.spring");
			assertEquals(FlatFileSetSQL.class, set.getClass());
			assertEquals(FlatFileSQL.class, sets.getStorage("com.example.may").getClass());
			assertEquals(DefaultFlatFileSortUnit.class.getName(), set.getSortProtocol());
			assertShown(new FlatFileSetFrame(set));

			// The set's list operations, as in the XML set.
			assertEquals(1, set.indexOfFlatFile("com.example.april"));
			assertTrue(set.containsAllFlatFiles(Arrays.asList("com.example.april", "com.example.may")));
			// Removing May moves April to index 0, and adding May again appends it at index 1.
			set.removeFlatFile("com.example.may");
			assertFalse(set.containsFlatFile("com.example.may"));
			assertEquals(0, set.indexOfFlatFile("com.example.april"));
			set.addFlatFile("com.example.may");
			assertEquals(1, set.indexOfFlatFile("com.example.may"));
			assertEquals(-1, set.indexOfFlatFile("com.example.none"));
		}finally{
			// Both SQL connections are closed in finally, even when an assertion fails.
			files.close();
			sets.close();
		}
	}

	/** An empty file between others takes no row; removing a file drops its rows. */
	@Test(timeout = 10000)
	public void emptyFileBetweenOthers() throws Exception {
		// Five one-column files, each with header v, where file 2 has no data row. The set holds
		// four rows, 0, 1, 3 and 4, so row 2 is "3". After file 0 is removed the rows are 1, 3 and
		// 4, so row 2 is "4". The test fails if it runs past ten seconds.
		FlatFileDOM[] doms = new FlatFileDOM[5];
		for(int k = 0; k < doms.length; k++){
			File f = new File(dir, "f" + k + ".csv");
			Files.writeString(f.toPath(), k == 2 ? "v\n" : "v\n" + k + "\n");
			doms[k] = new FlatFileDOM();
			doms[k].setFilename(f.getPath());
		}
		FlatFileSet table = new FlatFileSet(doms);
		assertEquals(4, table.getRowCount());
		assertEquals("3", table.getValueAt(2, 0));
		table.removeFlatFile(0);
		assertEquals(3, table.getRowCount());
		assertEquals("4", table.getValueAt(2, 0));
	}

	/** Lines before and after the header are skipped; without read headers columns are col_k. */
	@Test
	public void readerSkipsLinesAndNamesColumns() throws Exception {
		File f = new File(dir, "logger.txt");
		// The file has one line before the header t;v and one units line after it, then two data
		// lines, the last with only one field.
		Files.writeString(f.toPath(), "logger 7\nt;v\nunits: s;mV\n0;1.5\n1\n");
		FlatFileDOM dom = new FlatFileDOM();
		dom.setFilename(f.toURI().toString());
		dom.setIsURL("1");
		dom.setFieldDelimiter(";");
		dom.setPreHeaderLines("1");
		dom.setPostHeaderLines("1");
		DataSetReader reader = new DataSetReader(dom);
		assertEquals(2, reader.getRowCount());
		assertEquals("v", reader.getColumnName(1));
		assertEquals("1.5", reader.getValueAt(0, 1));
		// The short last line has no second field, and that field reads as null.
		assertNull(reader.getValueAt(1, 1));
		dom.setReadHeaders("0");
		// The k in col_k is the zero-based column index.
		assertEquals("col_1", new DataSetReader(dom).getColumnName(1));
		dom.setHasHeaderLine("0");
		dom.setPostHeaderLines("0");
		// With no header line and no post-header lines, the header and units lines count as data.
		// Four rows therefore follow the one pre-header line, and row 0 holds t and v.
		assertEquals(4, dom.getRowCount());
		assertArrayEquals(new Object[]{"t", "v"}, new Object[]{new DataSetReader(dom).getValueAt(0, 0), new DataSetReader(dom).getValueAt(0, 1)});
	}
}
