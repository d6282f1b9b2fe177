/*
 * Stores a Groovy script through one repository connection, reads it back through a second
 * connection to the same named section, then parses it and runs it with a = 21, expecting 42. The
 * same round trip runs against the XML, SQLite and PostgreSQL backends. setUp points user.home at
 * a fresh temporary directory and writes a repository config there whose section names match the
 * ones passed to each connection; tearDown puts user.home back. The PostgreSQL tests recreate
 * their database first, and the batching test builds on the plain PostgreSQL round trip by calling
 * it.
 */
package com.lordalor.snifflib.groovytools.database;

import static org.junit.Assert.assertEquals;

import groovy.lang.Script;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A stored script, opened again through a new connection, parses into a Script that reads its
 * binding.
 */
public class GroovyScriptRepositoryTest{

	/**
	 * Must match the database name in the pg section of the config written in setUp, since the
	 * PostgreSQL test drops and recreates it by this name.
	 */
	private static final String DB = "sl_groovy_test";
	/** Kept as typed: a quote used to come back doubled from the SQL backends. */
	private static final String TEXT = "return a*2 // a's double";
	private String home;

	@Before
	public void setUp() throws Exception{
		// Saved so that tearDown can put back the real home for whatever runs afterwards.
		home = System.getProperty("user.home");
		File dir = Files.createTempDirectory("groovy").toFile();
		System.setProperty("user.home", dir.getPath());
		// Three sections, default, sqlite and pg. Each connection below names one of them, and
		// each data file lands inside the temporary directory.
		Files.writeString(new File(dir, ".mygroovyscriptrepos").toPath(),
			"[default]\ndatabase=" + new File(dir, "GroovyScriptDB") + "\n\n"
			+ "[sqlite]\ndatabase=" + new File(dir, "scripts.db") + "\n"
			+ "protocol=com.lordalor.snifflib.groovytools.database.GroovyScriptSQLiteConnection\n\n"
			+ "[pg]\nhost=127.0.0.1:5432\nuser=postgres\npassword=\ndatabase=" + DB + "\n"
			+ "protocol=com.lordalor.snifflib.groovytools.database.GroovyScriptPostgreSQLConnection\n");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	private static GroovyScriptConfig config(){
		// initialize() runs before the config is handed to a connection, and each call builds a
		// new config, so the two connections in a test share no config object.
		GroovyScriptConfig config = new GroovyScriptConfig();
		config.initialize();
		return config;
	}

	/** Stores the script through conn and runs it, opened through again, with a = 21. */
	static Object storeAndRun(GroovyScriptConnectivity conn, GroovyScriptConnectivity again, String text){
		// The storage has to exist before getStorage can return it under the same name.
		conn.createStorage(GroovyScriptStorage.class, "com.example.double");
		GroovyScriptStorage stor = (GroovyScriptStorage)conn.getStorage("com.example.double");
		stor.setGroovyText(text);
		stor.setCategory("Math");
		// Reading through the second connection shows that the text and category went through the
		// backend and are not just kept on the first storage object.
		GroovyScriptStorage back = (GroovyScriptStorage)again.getStorage("com.example.double");
		assertEquals(text, back.getGroovyText());
		assertEquals("Math", back.getCategory());
		Script script = back.parseGroovyScript();
		// With a = 21, each text here evaluates a*2 to 42.
		script.getBinding().setVariable("a", 21);
		return script.run();
	}

	@Test
	public void xmlScriptParsesAndRunsWithBinding(){
		Object out = storeAndRun(new GroovyScriptXMLConnection(config(), "default"), new GroovyScriptXMLConnection(config(), "default"), "return a*2");
		assertEquals(42, out);
	}

	@Test
	public void sqliteScriptRunsWithBinding(){
		GroovyScriptSQLiteConnection conn = new GroovyScriptSQLiteConnection(config(), "sqlite");
		GroovyScriptSQLiteConnection again = new GroovyScriptSQLiteConnection(config(), "sqlite");
		try{
			assertEquals(42, storeAndRun(conn, again, TEXT));
		}finally{
			// Both connections are closed even when an assertion fails, so the SQLite file is left
			// without open handles.
			conn.close();
			again.close();
		}
	}

	@Test
	public void postgreSQLScriptRunsWithBinding() throws Exception{
		// Connects as postgres to the postgres maintenance database on the same host and port as
		// the pg section. WITH (FORCE) ends other sessions so that the drop succeeds, and every
		// run starts from an empty database.
		try(Connection root = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres?user=postgres")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
			root.createStatement().executeUpdate("CREATE DATABASE " + DB);
		}
		GroovyScriptPostgreSQLConnection conn = new GroovyScriptPostgreSQLConnection(config(), "pg");
		GroovyScriptPostgreSQLConnection again = new GroovyScriptPostgreSQLConnection(config(), "pg");
		try{
			assertEquals(42, storeAndRun(conn, again, TEXT));
		}finally{
			conn.close();
			again.close();
		}
	}
	/** With batching on (auto-commit off), a second text for the same script replaces the first. */
	@Test
	public void postgreSQLScriptTextIsReplacedWhileBatching() throws Exception{
		// Runs the whole round trip first, so the database is fresh and com.example.double already
		// holds TEXT before the batched write.
		postgreSQLScriptRunsWithBinding();
		GroovyScriptPostgreSQLConnection conn = new GroovyScriptPostgreSQLConnection(config(), "pg");
		try{
			GroovyScriptPostgreSQL stor = (GroovyScriptPostgreSQL)conn.getStorage("com.example.double");
			stor.setBatchSettingOn();
			stor.setGroovyText("return a*3");
			stor.setBatchSettingOff();
			// The read goes through the same connection after batching is turned off, and expects
			// the second text rather than the stored TEXT or a duplicate row.
			assertEquals("return a*3", ((GroovyScriptStorage)conn.getStorage("com.example.double")).getGroovyText());
		}finally{
			conn.close();
		}
	}
}
