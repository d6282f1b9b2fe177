package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

/**
 * A word repository in MySQL (MariaDB): every item is a WordSQL, its name in the table words and
 * its parts of speech, one row each, in parts_of_speech (made with the other tables).
 */
public class WordStorageSQLConnection extends RepositorySQLConnection implements WordStorageConnectivity{

	public WordStorageSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public WordStorageSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/** WordStorage, its supertypes and its implementations (a word editor) resolve to WordSQL. */
	public Class resolveStorageFor(Class iface){
		// Both directions match, so createStorage(RepositoryStorage.class, n) also makes a
		// WordSQL. An unrelated class throws.
		if(iface.isAssignableFrom(WordStorage.class) || WordStorage.class.isAssignableFrom(iface)){
			return WordSQL.class;
		}
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
	}

	/**
	 * Adds words (name_id, name) and parts_of_speech (name_id, part_of_speech); the abbreviations
	 * are compared case-sensitively, as "V" and "v" differ.
	 */
	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		SQLTable table = new SQLTable("words");
		// name_id ties these rows to an item. No key or index is declared for it here.
		SQLField field = new SQLField("name_id", "INT");
		field.setNull("NOT NULL");
		table.addField(field);
		// TINYTEXT holds at most 255 bytes, so multibyte names fit fewer characters.
		table.addField(new SQLField("name", "TINYTEXT"));
		DB.addTable(table);
		table = new SQLTable("parts_of_speech");
		field = new SQLField("name_id", "INT");
		field.setNull("NOT NULL");
		table.addField(field);
		// BINARY makes MySQL compare the values byte by byte. Abbreviations longer than 8
		// characters do not fit.
		field = new SQLField("part_of_speech", "VARCHAR(8) BINARY");
		field.setNull("NOT NULL");
		table.addField(field);
		DB.addTable(table);
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new WordStorageNameSQLQuery(this);
	}
}
