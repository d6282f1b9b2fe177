package com.lordalor.snifflib.reposconfig.database;

import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A repository in an SQLite file: the twin of RepositorySQLConnection with the SQLite driver; the
 * set's "database" setting is the file's path (made on first connection, with the skeleton's
 * tables). Items are RepositoryStorageSQLite.
 */
public class RepositorySQLiteConnection extends RepositorySQLConnection {

	public RepositorySQLiteConnection(ReposConfig config, String repos){
		this(config, repos, true);
	}

	public RepositorySQLiteConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect, "org.sqlite.JDBC");
	}

	protected String getConnectionURL(){
		return "jdbc:sqlite:" + getDatabase();
	}

	/** SQLite has forward-only results alone. */
	protected int getResultSetType(){
		// The SQLite driver offers no scrollable results, so rows can only be read once, in order.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public Class resolveStorageFor(Class iface){
		return RepositoryStorageSQLite.class;
	}

	/**
	 * names (name_id, nickname) and storage (name_id, comment, created_by, created_on, enabled).
	 * RepositoryStorageSQLite picks each new name_id itself and inserts the id alone, so a new
	 * item is enabled, dated today and uncommented by default. Its setSingleEntry updates when the
	 * insert of an existing key fails, so name_id is the key of both tables.
	 */
	public SQLDatabase getSkeleton(){
		// Both ids are INTEGER here; RepositoryStorageSQLite assigns new ids itself rather than
		// relying on SERIAL.
		return namesAndStorage("sqlite_database", "INTEGER", "INTEGER");
	}

	/** The file is made by connecting, so it exists once connected. */
	public boolean databaseExists(){
		// Connection is null only when connecting failed.
		return Connection != null;
	}

	public Vector getTables(){
		return metaTables(Connection);
	}

	public Vector getFields(String table){
		return metaFields(Connection, table);
	}

	public boolean isEmptyRepository(){
		return getTables().isEmpty();
	}

	/** The tables of the connection's schema, read from the driver's metadata. */
	static Vector metaTables(Connection c){
		Vector out = new Vector();
		try{
			// A null schema from getSchema() means the schema does not narrow the search. Only
			// "TABLE" is listed, so views are not counted by isEmptyRepository.
			ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), "%", new String[]{"TABLE"});
			while(rs.next()){
				out.add(rs.getString("TABLE_NAME"));
			}
			rs.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem getting SQL table list.", err);
		}
		return out;
	}

	/** The columns of a table, read from the driver's metadata. */
	static Vector metaFields(Connection c, String table){
		Vector out = new Vector();
		try{
			DatabaseMetaData md = c.getMetaData();
			// table is a pattern for the driver, so '_' or '%' in the name act as wildcards.
			ResultSet rs = md.getColumns(null, c.getSchema(), table, "%");
			while(rs.next()){
				out.add(rs.getString("COLUMN_NAME"));
			}
			rs.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem getting SQL fields.", err);
		}
		return out;
	}

	/**
	 * The skeleton both servers without MySQL's types share: names (name_id of idtype, unique
	 * nickname) and storage (name_id of storageidtype, comment, created_by, created_on, enabled),
	 * the header columns defaulting to an empty comment, today and enabled.
	 */
	static SQLDatabase namesAndStorage(String database, String idtype, String storageidtype){
		// Shared with RepositoryPostgreSQLConnection, so any change here alters both skeletons.
		SQLDatabase DB = new SQLDatabase(database);
		SQLTable table = new SQLTable("names");
		SQLField field = new SQLField("name_id", idtype);
		field.setKey("PRIMARY");
		table.addField(field);
		field = new SQLField("nickname", "TEXT");
		field.setNull("NOT NULL");
		// A unique nickname is what lets getNameID expect at most one row per nickname.
		field.setKey("UNIQUE");
		table.addField(field);
		DB.addTable(table);

		table = new SQLTable("storage");
		field = new SQLField("name_id", storageidtype);
		// name_id is also the key of storage, so each names row has at most one details row.
		// setSingleEntry relies on this.
		field.setKey("PRIMARY");
		table.addField(field);
		field = new SQLField("comment", "TEXT");
		field.setExtra("DEFAULT ''");
		table.addField(field);
		table.addField(new SQLField("created_by", "VARCHAR(50)"));
		field = new SQLField("created_on", "DATE");
		field.setExtra("DEFAULT CURRENT_DATE");
		table.addField(field);
		field = new SQLField("enabled", "BOOLEAN");
		field.setExtra("DEFAULT TRUE");
		table.addField(field);
		DB.addTable(table);
		return DB;
	}
}
