package com.lordalor.snifflib.reposconfig.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * An item of a MySQL repository (RepositorySQLConnection), the twin of RepositoryStorageSQLite
 * and RepositoryStoragePostgreSQL.
 *
 * <strong>Table "names"</strong>: name_id (auto-increment), nickname.<br />
 * <strong>Table "storage"</strong> (the details table; subclasses may name another):
 * name_id, comment, created_by, created_on, enabled.<br />
 * A new nickname gets its names row and a details row holding the default header: no comment,
 * the current user, today, enabled.
 */
public class RepositoryStorageSQL extends AbstractRepositoryStorage {

	/** The names row of this item. */
	protected String name_id;

	/** The database connection. */
	protected RepositorySQLConnection connection;

	/** Cache of nickname to name_id. */
	private HashMap name_map;

	public RepositoryStorageSQL(RepositoryConnectivity conn, String nickname){
		super(nickname);
		// Throws ClassCastException for any other connectivity; the PostgreSQL and SQLite
		// connections qualify because they extend this class.
		connection = (RepositorySQLConnection) conn;
		name_map = new HashMap();
		// An existing nickname reuses its row; only a new one gets the two inserts below.
		name_id = getNameID(nickname);
		if(name_id == null){
			try{
				PreparedStatement ps = connection.prepareStatement("INSERT INTO names (nickname) VALUES (?);");
				ps.setString(1, nickname);
				ps.executeUpdate();
				ps.close();
				// LAST_INSERT_ID() is per connection, and the insert above ran on this one.
				String ID = connection.getLastInsertID("names");
				ps = connection.prepareStatement("INSERT INTO " + getDetailsTable() + " ("
						+ getDetailsTableIDColumn() + ", " + getDetailsTableCommentColumn() + ", "
						+ getDetailsTableCreatedByColumn() + ", " + getDetailsTableCreatedOnColumn() + ", "
						+ getDetailsTableEnabledColumn() + ") VALUES (?,?,?,?,?);");
				// The details row is keyed by the new names id, so both rows share one name_id.
				ps.setString(1, ID);
				// The header defaults are written explicitly rather than left to column defaults,
				// so every backend stores the same values.
				ps.setString(2, "");
				ps.setString(3, System.getProperty("user.name"));
				ps.setString(4, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				ps.setString(5, "1");
				ps.executeUpdate();
				ps.close();
				name_id = ID;
				// Cached so a later getNameID for this nickname skips the query.
				putNameID(nickname, ID);
			}catch(SQLException err){
				throw new RuntimeException("Problem creating storage " + nickname + ".", err);
			}
		}
	}

	public Class getDOMStorageClass(){
		return RepositoryStorageDOM.class;
	}

	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	/**
	 * Table and column names used by the header accessors and the constructor. A subclass can
	 * override them to point at another details table.
	 */
	protected String getDetailsTable(){
		return "storage";
	}

	protected String getDetailsTableIDColumn(){
		return "name_id";
	}

	protected String getDetailsTableCreatedOnColumn(){
		return "created_on";
	}

	protected String getDetailsTableCreatedByColumn(){
		return "created_by";
	}

	protected String getDetailsTableEnabledColumn(){
		return "enabled";
	}

	protected String getDetailsTableCommentColumn(){
		return "comment";
	}

	public void setComment(String comment){
		setSingleEntry(getDetailsTable(), getDetailsTableCommentColumn(), getDetailsTableIDColumn(), name_id, comment);
	}

	public String getComment(){
		return getSingleEntry(getDetailsTable(), getDetailsTableCommentColumn(), getDetailsTableIDColumn(), name_id);
	}

	public void setCreatedOn(String createdOn){
		setSingleEntry(getDetailsTable(), getDetailsTableCreatedOnColumn(), getDetailsTableIDColumn(), name_id, createdOn);
	}

	/** The date as yyyy-MM-dd, or "0000-00-00" when none is stored. */
	public String getCreatedOn(){
		String date = getSingleEntry(getDetailsTable(), getDetailsTableCreatedOnColumn(), getDetailsTableIDColumn(), name_id);
		// Callers always get a date-shaped string, never null.
		return date == null ? "0000-00-00" : date;
	}

	public void setCreatedBy(String createdBy){
		setSingleEntry(getDetailsTable(), getDetailsTableCreatedByColumn(), getDetailsTableIDColumn(), name_id, createdBy);
	}

	public String getCreatedBy(){
		return getSingleEntry(getDetailsTable(), getDetailsTableCreatedByColumn(), getDetailsTableIDColumn(), name_id);
	}

	/** The nickname as stored in names. */
	public String getNickname(){
		// Always the names table, whatever details table a subclass names.
		return getSingleEntry("names", "nickname", "name_id", name_id);
	}

	/** The nickname is the key of the item and is not changed here. */
	public void setNickname(String nickname){
	}

	/** "1" when the stored flag is 1 or true, else "0". */
	public String getEnabled(){
		String dbval = getSingleEntry(getDetailsTable(), getDetailsTableEnabledColumn(), getDetailsTableIDColumn(), name_id);
		boolean on = dbval != null && (dbval.equals("1") || dbval.equalsIgnoreCase("true"));
		return on ? "1" : "0";
	}

	/** "true" or "1" store 1; anything else stores 0. */
	public void setEnabled(String enabled){
		// A null value throws NullPointerException.
		boolean on = enabled.equalsIgnoreCase("true") || enabled.equals("1");
		setSingleEntry(getDetailsTable(), getDetailsTableEnabledColumn(), getDetailsTableIDColumn(), name_id, on ? "1" : "0");
	}

	/**
	 * The one value of columnname in the row where identifier is identifier_value; null when no
	 * row matches, and more than one match throws. Table and column names go into the SQL as
	 * given, the value as a parameter.
	 */
	public String getSingleEntry(String tablename, String columnname, String identifier, String identifier_value){
		// A null identifier_value matches no row, since "= NULL" is never true in SQL, so the
		// result is null.
		return query("SELECT " + columnname + " FROM " + tablename + " WHERE " + identifier + "=?;",
				columnname, new String[]{identifier_value});
	}

	/** As getSingleEntry, with both conditions required to match. */
	public String getNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String ident, String ident_value){
		return query("SELECT " + columnname + " FROM " + tablename + " WHERE " + identifier + "=? AND " + ident + "=?;",
				columnname, new String[]{identifier_value, ident_value});
	}

	/** As getSingleEntry, with all three conditions required to match. */
	public String getDoublyNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String ident, String ident_value, String dident, String dident_value){
		return query("SELECT " + columnname + " FROM " + tablename + " WHERE " + identifier + "=? AND " + ident + "=? AND " + dident + "=?;",
				columnname, new String[]{identifier_value, ident_value, dident_value});
	}

	private String query(String cmd, String columnname, String[] values){
		String out = null;
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			for(int j = 0; j < values.length; j++){
				s.setString(j + 1, values[j]);
			}
			ResultSet rs = s.executeQuery();
			int count = 0;
			while(rs.next()){
				// The last row's value is kept; count only serves the uniqueness check.
				out = rs.getString(columnname);
				count++;
			}
			rs.close();
			s.close();
			// Checked after closing, so statement and results are released first. This
			// RuntimeException is not caught by the SQLException handler.
			if(count > 1){
				throw new RuntimeException("Expecting a unique value for " + columnname + " but found multiple matches.");
			}
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
		return out;
	}

	/** Updates the row where identifier is identifier_value, and inserts it when there is none. */
	public void setSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String value){
		String cmd = "UPDATE " + tablename + " SET " + columnname + "=? WHERE " + identifier + "=?;";
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, value);
			s.setString(2, identifier_value);
			// rows can be 0 while the row exists, so the existence check below stops a
			// duplicate-key insert.
			int rows = s.executeUpdate();
			s.close();
			// Selects the key column itself: null means no row, and more than one row throws.
			if(rows == 0 && getSingleEntry(tablename, identifier, identifier, identifier_value) == null){
				// Only the key and this column are written; the other columns take their defaults,
				// e.g. enabled TRUE and today's created_on.
				cmd = "INSERT INTO " + tablename + " (" + identifier + ", " + columnname + ") VALUES (?,?);";
				s = connection.prepareStatement(cmd);
				s.setString(1, identifier_value);
				s.setString(2, value);
				s.executeUpdate();
				s.close();
			}
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
	}

	/** Update only: when no row matches both conditions nothing is written. */
	public void setNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String narrower, String nvalue, String value){
		// Unlike setSingleEntry this never inserts, so a missing row stays missing.
		String cmd = "UPDATE " + tablename + " SET " + columnname + "=? WHERE " + identifier + "=? AND " + narrower + "=?;";
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, value);
			s.setString(2, identifier_value);
			s.setString(3, nvalue);
			s.executeUpdate();
			s.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
	}

	/** Every value of columnname where narrower is narrowvalue; empty when none. */
	public Vector getMultipleData(String tablename, String columnname, String narrower, String narrowvalue){
		Vector ids = new Vector();
		// A null narrowvalue matches nothing, giving an empty Vector.
		String cmd = "SELECT " + columnname + " FROM " + tablename + " WHERE " + narrower + "=?;";
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, narrowvalue);
			ResultSet rs = s.executeQuery();
			while(rs.next()){
				ids.add(rs.getString(columnname));
			}
			rs.close();
			s.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
		return ids;
	}

	/** The connection's shared statement; callers must not close it. */
	protected Statement createStatement(){
		return connection.createStatement();
	}

	protected String getNameID(){
		return name_id;
	}

	protected void putNameID(String name, String id){
		name_map.put(name, id);
	}

	/** The name_id of a nickname, or null when it has none; found ids are cached. */
	protected String getNameID(String name){
		// The cache is per instance and never cleared, so renames or deletes done elsewhere are
		// not seen here.
		String out = (String) name_map.get(name);
		if(out == null){
			// nickname is unique in names, so at most one row comes back; duplicates would make
			// the query throw.
			out = getSingleEntry("names", "name_id", "nickname", name);
			if(out != null){
				name_map.put(name, out);
			}
		}
		return out;
	}
}
