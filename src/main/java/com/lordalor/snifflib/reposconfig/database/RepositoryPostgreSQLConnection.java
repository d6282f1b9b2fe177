package com.lordalor.snifflib.reposconfig.database;

import com.lordalor.snifflib.sqldig.database.SQLDatabase;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Vector;

/**
 * A repository in a PostgreSQL database: the twin of RepositorySQLConnection with the PostgreSQL
 * driver and URL. The database must exist; an empty one gets the skeleton's tables, with the
 * MySQL column types that subclasses' skeletons use turned into PostgreSQL ones. Items are
 * RepositoryStoragePostgreSQL.
 */
public class RepositoryPostgreSQLConnection extends RepositorySQLConnection {

	public RepositoryPostgreSQLConnection(ReposConfig config, String repos){
		this(config, repos, true);
	}

	public RepositoryPostgreSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect, "org.postgresql.Driver");
	}

	protected String getConnectionURL(){
		return "jdbc:postgresql://" + Config.getConfigValue(getRepository(), "host") + "/" + getDatabase()
			+ "?user=" + Config.getConfigValue(getRepository(), "user")
			+ "&password=" + Config.getConfigValue(getRepository(), "password");
	}

	public Class resolveStorageFor(Class iface){
		return RepositoryStoragePostgreSQL.class;
	}

	/**
	 * names (name_id, nickname) and storage (name_id, comment, created_by, created_on, enabled).
	 * name_id is SERIAL, whose sequence names_name_id_seq gives RepositoryStoragePostgreSQL its
	 * new ids. The id alone is inserted, so a new item is enabled, dated today and uncommented by
	 * default; name_id keys both tables, as setSingleEntry updates when an insert fails.
	 */
	public SQLDatabase getSkeleton(){
		// names gets SERIAL so the database numbers it; storage's name_id is plain INT because it
		// copies the id from names.
		return RepositorySQLiteConnection.namesAndStorage("postgresql_database", "SERIAL", "INT");
	}

	/** Runs the skeleton's statements with TINYTEXT, MEDIUMTEXT, LONGTEXT, DOUBLE, DATETIME mapped. */
	public boolean createSkeleton(){
		// Example: "MEDIUMTEXT" becomes "TEXT", "DATETIME" becomes "TIMESTAMP", and "DOUBLE"
		// becomes "DOUBLE PRECISION". The lookahead stops an existing "DOUBLE PRECISION" from
		// growing a second PRECISION. Word boundaries leave longer names that contain these words
		// unchanged.
		String cmd = getSkeleton().mySQLFormat().replaceAll("\\b(TINYTEXT|MEDIUMTEXT|LONGTEXT)\\b", "TEXT")
			.replaceAll("\\bDOUBLE\\b(?! PRECISION)", "DOUBLE PRECISION").replaceAll("\\bDATETIME\\b", "TIMESTAMP");
		// Statements are split on every ';', so no statement may hold a ';' inside a literal or
		// default. The empty piece after the last ';' is skipped below.
		String[] cmds = cmd.split(";");
		try{
			Statement s = Connection.createStatement();
			for(int j = 0; j < cmds.length; j++){
				if(cmds[j].trim().length() > 0){
					// split dropped the terminator, so it is put back.
					s.execute(cmds[j] + ";");
				}
			}
			s.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem with creating skeleton. ", err);
		}
		// Always true; any failure throws instead.
		return true;
	}

	/** Connecting fails for a missing database, so it exists once connected. */
	public boolean databaseExists(){
		// Connection stays null when connecting failed.
		return Connection != null;
	}

	public Vector getTables(){
		return RepositorySQLiteConnection.metaTables(Connection);
	}

	public Vector getFields(String table){
		return RepositorySQLiteConnection.metaFields(Connection, table);
	}

	public boolean isEmptyRepository(){
		return getTables().isEmpty();
	}

	public boolean getAutoCommit(){
		try{
			return Connection.getAutoCommit();
		}catch(SQLException err){
			throw new RuntimeException("Problem getting auto commit.", err);
		}
	}

	/**
	 * JDBC refuses savepoints in auto-commit mode, so callers check getAutoCommit() first.
	 */
	public Savepoint setSavepoint(String name){
		try{
			return Connection.setSavepoint(name);
		}catch(SQLException err){
			throw new RuntimeException("Problem setting savepoint " + name + ".", err);
		}
	}

	public void releaseSavepoint(Savepoint sp){
		try{
			Connection.releaseSavepoint(sp);
		}catch(SQLException err){
			throw new RuntimeException("Problem releasing savepoint.", err);
		}
	}

	public void rollback(Savepoint sp){
		try{
			Connection.rollback(sp);
		}catch(SQLException err){
			throw new RuntimeException("Problem rolling back to savepoint.", err);
		}
	}
}
