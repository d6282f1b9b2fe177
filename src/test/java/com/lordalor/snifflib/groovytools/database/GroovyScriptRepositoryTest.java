package com.lordalor.snifflib.groovytools.database;

import static org.junit.Assert.assertEquals;

import groovy.lang.Script;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A stored script, opened again through a new connection, parses into a Script that reads its
 * binding.
 */
public class GroovyScriptRepositoryTest{

	private String home;

	@Before
	public void setUp() throws Exception{
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("groovy").toFile().getPath());
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	private static GroovyScriptConfig config(){
		GroovyScriptConfig config = new GroovyScriptConfig();
		config.initialize();
		return config;
	}

	/** Stores the script through conn and runs it, opened through again, with a = 21. */
	static Object storeAndRun(GroovyScriptConnectivity conn, GroovyScriptConnectivity again, String text){
		conn.createStorage(GroovyScriptStorage.class, "com.example.double");
		GroovyScriptStorage stor = (GroovyScriptStorage)conn.getStorage("com.example.double");
		stor.setGroovyText(text);
		stor.setCategory("Math");
		GroovyScriptStorage back = (GroovyScriptStorage)again.getStorage("com.example.double");
		assertEquals(text, back.getGroovyText());
		assertEquals("Math", back.getCategory());
		Script script = back.parseGroovyScript();
		script.getBinding().setVariable("a", 21);
		return script.run();
	}

	@Test
	public void xmlScriptParsesAndRunsWithBinding(){
		Object out = storeAndRun(new GroovyScriptXMLConnection(config(), "default"), new GroovyScriptXMLConnection(config(), "default"), "return a*2");
		assertEquals(42, out);
	}
}
