package com.lordalor.snifflib.spreadsheets.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageQuery;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetEntry;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetPanel;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetTable;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A workbook stored in an XML and a MariaDB repository of a MyrtleConfig read from a user file in
 * a temporary home, found by the name query and read back by a new connection. Needs a display.
 */
public class MyrtleRepositoryTest{

	/**
	 * The same name is written into the repository file and dropped and re-created before the
	 * MariaDB test.
	 */
	private static final String DB="sl_spreadsheet_test";
	private String home;
	/**
	 * The temporary home; the XML repository's database path lies inside it.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception{
		home=System.getProperty("user.home");
		dir=Files.createTempDirectory("sl_spreadsheet").toFile();
		System.setProperty("user.home",dir.getPath());
		// The xml section names a path under the temporary home; both sections give the connection
		// class by its name.
		Files.writeString(new File(dir,".mymyrtlerepos").toPath(),
			"[xml]\ndatabase="+new File(dir,"MyrtleDB")+"\nprotocol="+MyrtleXMLConnection.class.getName()+"\n\n"
			+"[mysql]\nhost=127.0.0.1:3306\nuser=root\npassword=\ndatabase="+DB+"\nprotocol="+MyrtleSQLConnection.class.getName()+"\n");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home",home);
	}

	/**
	 * Each call makes a new config and initializes it, so every connection is built from its own
	 * config.
	 */
	private MyrtleConfig config(){
		MyrtleConfig config=new MyrtleConfig();
		config.initialize();
		return config;
	}

	/** Stores a one-formula workbook as com.example.book and reads it back through reopen. */
	private void storeAndReadBack(RepositoryConnectivity conn, RepositoryConnectivity reopen){
		DefaultSpreadsheetPanel panel=new DefaultSpreadsheetPanel();
		DefaultSpreadsheetTable t=panel.getSheet("Sheet1");
		// Cells are set as strings; A1 holds the number 4.
		t.getModel().setValueAt("4",0,0);
		// A2 holds the formula; read back, it should evaluate to 4 + 1 = 5.
		t.getModel().setValueAt("=sum(A1,1)",1,0);
		// The bookmark "Four" in category "General" points at Sheet1!A1, which rangeOf must return
		// after the round trip.
		panel.addBookmark("General","Four","Sheet1!A1");
		MyrtleDOM dom=new MyrtleDOM();
		// The panel fills a DOM, and the DOM is then transferred into a newly created storage of
		// the connection.
		panel.writeTo(dom);
		conn.createStorage(MyrtleStorage.class,"com.example.book");
		conn.getStorage("com.example.book").transferStorage(dom);

		RepositoryStorageNameQuery query=conn.getStorageNameQuery();
		// The query on "book" must return exactly this one nickname.
		query.initialQuery("book",true);
		assertArrayEquals(new String[]{"com.example.book"},((RepositoryStorageQuery)query).getNames());
		// Reading through the second connection shows that the data reached the repository, not
		// just the writing connection.
		MyrtleStorage back=(MyrtleStorage)reopen.getStorage("com.example.book");
		// The storage keeps the formula text, not its computed value.
		assertEquals("=sum(A1,1)",back.getEntryFunctionAt("Sheet1",1,0));
		DefaultSpreadsheetPanel opened=new DefaultSpreadsheetPanel();
		opened.readFrom(back);
		// After readFrom the formula is evaluated again: sum(4, 1) gives 5.0.
		assertEquals(5.0,((DefaultSpreadsheetEntry)opened.getSheet("Sheet1").getModel().getValueAt(1,0)).getValue());
		assertEquals("Sheet1!A1",opened.rangeOf("Four"));
	}

	@Test
	public void xmlRepository(){
		// Two separate XML connections open the same "xml" section, one to write and one to read.
		storeAndReadBack(new MyrtleXMLConnection(config(),"xml"),new MyrtleXMLConnection(config(),"xml"));
	}

	@Test
	public void mariaDBRepository() throws Exception{
		// The database is dropped and re-created, so the run starts from an empty schema.
		try(Connection root=DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS "+DB);
			root.createStatement().executeUpdate("CREATE DATABASE "+DB);
		}
		MyrtleSQLConnection conn=new MyrtleSQLConnection(config(),"mysql");
		MyrtleSQLConnection reopen=new MyrtleSQLConnection(config(),"mysql");
		try{
			storeAndReadBack(conn,reopen);
		}finally{
			// Both connections are closed even when an assertion inside fails.
			conn.close();
			reopen.close();
		}
	}
}
