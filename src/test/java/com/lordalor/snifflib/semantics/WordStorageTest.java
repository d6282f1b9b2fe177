package com.lordalor.snifflib.semantics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.semantics.database.WordDOM;
import com.lordalor.snifflib.semantics.database.WordSQL;
import com.lordalor.snifflib.semantics.database.WordStorage;
import com.lordalor.snifflib.semantics.database.WordStorageConfig;
import com.lordalor.snifflib.semantics.database.WordStorageConnectivity;
import com.lordalor.snifflib.semantics.database.WordStorageNameQuery;
import com.lordalor.snifflib.semantics.database.WordXML;
import com.lordalor.snifflib.semantics.workbench.WordStorageEditorFrame;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Words kept in an XML and a MariaDB word repository of a WordStorageConfig read from a user file
 * in a temporary home, FillerText filling its slots from each, and the word editor uploading to
 * each (it needs a display).
 */
public class WordStorageTest {

	/**
	 * The schema is dropped and made anew before each test, so MariaDB runs start empty.
	 */
	private static final String DB = "sl_semantics_test";
	private String home;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		File dir = Files.createTempDirectory("semantics").toFile();
		System.setProperty("user.home", dir.getPath());
		// connect() finds the two sections, xml and mysql, by name in this file.
		Files.writeString(new File(dir, ".mywordrepos").toPath(),
			"[xml]\ndatabase=" + new File(dir, "WordDB") + "\n"
			+ "protocol=com.lordalor.snifflib.semantics.database.WordStorageXMLConnection\n\n"
			+ "[mysql]\nhost=127.0.0.1:3306\nuser=root\npassword=\ndatabase=" + DB + "\n"
			+ "protocol=com.lordalor.snifflib.semantics.database.WordStorageSQLConnection\n");
		try(Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")){
			root.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB);
			root.createStatement().executeUpdate("CREATE DATABASE " + DB);
		}
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	private static RepositoryConnectivity connect(String repos){
		// The empty nickname means the element serves only to open the repository.
		return new RepositoryElement(WordStorageConfig.class.getName(), repos, "").getConnection();
	}

	/** Stores the word name under com.example.name with exactly the parts of speech given. */
	private static WordStorage store(RepositoryConnectivity conn, String name, String... parts){
		conn.createStorage(WordStorage.class, "com.example." + name);
		WordStorage w = (WordStorage) conn.getStorage("com.example." + name);
		w.setName(name);
		// Cleared after naming, so the parts list holds only those added below; the name is still
		// read back later.
		w.clearAll();
		for(String p : parts){
			w.addPartOfSpeech(p);
		}
		return w;
	}

	private static void storeFoxQuickJumps(RepositoryConnectivity conn){
		store(conn, "fox", PartsOfSpeech.POS_NOUN);
		store(conn, "quick", PartsOfSpeech.POS_ADJECTIVE);
		store(conn, "jumps", PartsOfSpeech.POS_VERB_PARTICIPLE);
	}

	/**
	 * fox, quick and jumps go into the XML repository; the MariaDB one takes them by transfer from
	 * there, and both give them back through new connections.
	 */
	@Test
	public void storesWordsInXmlAndMariaDB() throws Exception {
		RepositoryConnectivity xml = connect("xml");
		storeFoxQuickJumps(xml);
		RepositoryConnectivity sql = connect("mysql");
		for(String n : new String[]{"fox", "quick", "jumps"}){
			sql.createStorage(WordStorage.class, "com.example." + n);
			// The MariaDB storage is filled by transfer from the XML one, not by its own setters.
			sql.getStorage("com.example." + n).transferStorage(xml.getStorage("com.example." + n));
		}
		// Read back through new connections, so the words must have been stored, not held by a
		// connection.
		sql.close();
		for(RepositoryConnectivity conn : new RepositoryConnectivity[]{connect("xml"), connect("mysql")}){
			WordStorage fox = (WordStorage) conn.getStorage("com.example.fox");
			assertEquals("fox", fox.getName());
			// POS_NOUN is stored as "N", POS_VERB_PARTICIPLE as "V".
			assertEquals(Arrays.asList("N"), fox.getPartsOfSpeech());
			assertEquals(Arrays.asList("V"), ((WordStorage) conn.getStorage("com.example.jumps")).getPartsOfSpeech());
			// The storage's DOM class must take a full copy by transferStorage.
			WordDOM dom = (WordDOM) fox.getDOMStorageClass().newInstance();
			dom.transferStorage(fox);
			assertEquals("fox", dom.getName());
			conn.close();
		}
		// The xml protocol gives WordXML storages.
		assertEquals(WordXML.class, connect("xml").getStorage("com.example.quick").getClass());
	}

	/**
	 * The README's slots are filled from each repository; a word found back by its name becomes a
	 * slot of its part of speech. "P" (preposition), "p" (plural), "V" (verb) and "v" (adverb)
	 * stay apart.
	 */
	@Test
	public void fillerTextFillsSlotsFromXmlAndMariaDB(){
		for(String repos : new String[]{"xml", "mysql"}){
			RepositoryConnectivity conn = connect(repos);
			storeFoxQuickJumps(conn);
			store(conn, "foxes", PartsOfSpeech.POS_PLURAL);
			// Removing "V" leaves "P" and "v": the codes are case-sensitive.
			store(conn, "over", PartsOfSpeech.POS_PREPOSITION, PartsOfSpeech.POS_ADVERB, PartsOfSpeech.POS_VERB_PARTICIPLE).removePartOfSpeech("V");
			assertEquals(Arrays.asList("P", "v"), ((WordStorage) conn.getStorage("com.example.over")).getPartsOfSpeech());
			WordStorageNameQuery q = (WordStorageNameQuery) conn.getStorageNameQuery();
			q.initialQuery();
			// over is the only word with the preposition part.
			q.subsetByPartOfSpeech(PartsOfSpeech.POS_PREPOSITION);
			assertArrayEquals(new String[]{"com.example.over"}, q.getNames());

			FillerText text = new FillerText((WordStorageConnectivity) conn);
			// Each "<X>[ ]" is a slot for part of speech X; autocomplete fills it with a stored
			// word of that part.
			text.importFromString("The <A>[ ] <N>[ ] <V>[ ] <P>[ ] it.");
			text.autoCompleteAllQueries();
			// foxes, stored as "p", is not taken for <N>; repos names the repository that failed.
			assertEquals(repos, "The quick fox jumps over it. ", text.asString());

			text.importFromString("The quick fox jumps.");
			// Word 1 (0 is "The") becomes an <A> slot because quick is stored as an adjective.
			text.convertToQuery(1);
			assertEquals(repos, "The <A>[               ] fox jumps. ", text.asString());
			conn.close();
		}
	}

	/** The editor shows a stored word, and uploads the word edited under a new nickname to each repository. */
	@Test
	public void editorLoadsEditsAndUploadsWord(){
		RepositoryConnectivity xml = connect("xml");
		store(xml, "fox", PartsOfSpeech.POS_NOUN);
		WordStorageEditorFrame ed = new WordStorageEditorFrame();
		try{
			assertEquals("xml", ed.getRepository());
			ed.setNickname("com.example.fox");
			ed.transferStorage(xml.getStorage("com.example.fox"));
			assertEquals("fox", ed.getName());
			// With the new nickname, upload stores com.example.foxes beside fox.
			ed.setNickname("com.example.foxes");
			ed.setName("foxes");
			ed.addPartOfSpeech(PartsOfSpeech.POS_PLURAL);
			// Plural added and noun removed leaves only "p".
			ed.removePartOfSpeech(PartsOfSpeech.POS_NOUN);
			for(String repos : new String[]{"xml", "mysql"}){
				ed.setRepository(repos);
				assertTrue(ed.upload());
				RepositoryConnectivity conn = connect(repos);
				WordStorage back = (WordStorage) conn.getStorage("com.example.foxes");
				assertEquals("foxes", back.getName());
				assertEquals(Arrays.asList("p"), back.getPartsOfSpeech());
				conn.close();
			}
		}finally{
			// Disposed in finally so a failed assertion leaves no window behind.
			ed.dispose();
		}
	}
}
