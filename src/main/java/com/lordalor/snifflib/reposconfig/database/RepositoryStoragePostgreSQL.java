/*
 * Stores a repository storage's details in PostgreSQL: each storage is one row in "names" (id and
 * nickname) plus one row with the same id in the details table. The constructor resolves the
 * nickname to its id, creating both rows from a fresh sequence value when none exists. The getters
 * and setters for details go through getSingleEntry and setSingleEntry, which build the SQL from
 * table and column names and bind every value as untyped text. Batch mode is a protocol:
 * setBatchSettingOn turns auto-commit off, addPreparedStatement registers keyed statements,
 * executeAllBatchedStatements flushes them, and setBatchSettingOff runs what is left, commits,
 * closes, restores auto-commit and empties both maps.
 */
package com.lordalor.snifflib.reposconfig.database;

import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

public class RepositoryStoragePostgreSQL extends AbstractRepositoryStorage{

	protected String name_id;
	/**
	 * Cache from nickname to name_id, filled by getNameID and putNameID. A lookup that found no
	 * row stores null, and the next get returns null again, so it is queried once more.
	 */
	private HashMap name_map;
	private boolean batchSetting;
	/**
	 * Batched statements by caller-chosen key. Insertion order is kept, so
	 * executeAllBatchedStatements runs the batches in the order they were registered.
	 */
	private LinkedHashMap preparedStatements;
	/**
	 * Number of rows queued per key, with the same keys as preparedStatements.
	 * addPreparedStatement sets both maps together, and the flush code expects every statement key
	 * to have a count here.
	 */
	private HashMap batchCounts;
	/**
	 * Returned to callers by getMaxBatchCount; nothing in this class flushes on reaching it.
	 */
	private static final int maxBatch = 100;
	protected RepositoryPostgreSQLConnection connection;

	public RepositoryStoragePostgreSQL(RepositoryConnectivity conn, String nickname){
		super(nickname);
		// The connectivity must be the PostgreSQL connection type, otherwise this cast throws
		// ClassCastException.
		connection = (RepositoryPostgreSQLConnection)conn;
		preparedStatements = new LinkedHashMap();
		batchCounts = new HashMap();
		name_map = new HashMap();
		// A null id means the nickname has no row in "names" yet, so the block below creates one.
		name_id = getNameID(nickname);
		if(name_id == null){
			try{
				Statement s = connection.createStatement();
				// The id is drawn from the sequence first so that the names row and the details
				// row can share it.
				String cmd = "SELECT nextval('names_name_id_seq');";
				s.executeQuery(cmd);
				ResultSet rs = s.getResultSet();
				rs.beforeFirst();
				String ID = null;
				if(rs.next()){
					ID = rs.getString("nextval");
				}
				rs.close();
				PreparedStatement ps = connection.prepareStatement("INSERT INTO names (name_id,nickname) VALUES (?,?);");
				bindValue(ps,1,ID);
				bindValue(ps,2,nickname);
				ps.executeUpdate();
				ps.close();
				// The details row is created with only its id; the other columns are filled later
				// by the setters, which address the row by this id.
				String detailstable = getDetailsTable();
				String detailsid = getDetailsTableIDColumn();
				ps = connection.prepareStatement("INSERT INTO " + detailstable + " (" + detailsid + ") VALUES (?);");
				bindValue(ps,1,ID);
				ps.executeUpdate();
				ps.close();
				name_id = ID;
			}catch(SQLException err){
				throw new RuntimeException(err);
			}
		}

	}

	/**
	 * Types.OTHER leaves the type to PostgreSQL, so a text such as an id or TRUE can be stored
	 * into a numeric or boolean column without the caller converting it.
	 */
	private static void bindValue(PreparedStatement pstmt, int index, String value) throws SQLException{
		pstmt.setObject(index, value, Types.OTHER);
	}

	private boolean noAfterTransferExecuteBatch = false;
	/*
	*	Sets whether executing the batches after each individual transfer should be skipped.
	*/
	public void setNoAfterTransferExecuteBatch(boolean flag){
		this.noAfterTransferExecuteBatch = flag;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it alter what the batch methods
	 * flush and close.
	 */
	public LinkedHashMap getPreparedStatements(){
		return preparedStatements;
	}
	
	public HashMap getBatchCounts(){
		return batchCounts;
	}
	/*
	*	Default graphical editor for this storage.
	*/
	public Class getDefaultGraphicalEditorClass(){
	  return null;
	}

	/*
	*	Table holding the storage details.
	*/
	protected String getDetailsTable(){
		// Table and column names for the storage details; a subclass can override these to point
		// the constructor and the detail getters and setters at another table.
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

	public boolean isBatchSettingOn(){
		return this.batchSetting;
	}

	/**
	 * Auto-commit is switched off only on the first call; calling it again while batching is
	 * already on changes nothing.
	 */
	public void setBatchSettingOn(){
		if( !isBatchSettingOn() ){
			this.setAutoCommit(false);
		}
		this.batchSetting = true;
	}


	/**
	 * Runs every non-empty batch and commits it, closes all registered statements, then restores
	 * auto-commit and forgets all keys. Later batching must register its statements again.
	 */
	public void setBatchSettingOff(){
		if( isBatchSettingOn() ){
			//loop over the prepared statement batches that were created and tidy them up
			//(so those PreparedStatement connections get closed.).
			Set batchKeys = this.batchCounts.keySet();
			Iterator iter = batchKeys.iterator();
			// Iterates the keys of batchCounts, so only statements that have a count are visited.
			while(iter.hasNext()){
				String mapKey = (String)iter.next();
				PreparedStatement pstmt = (PreparedStatement)this.preparedStatements.get(mapKey);
				int count = ( (Integer)this.batchCounts.get(mapKey) ).intValue();
				if(count > 0 ){
					try{
						// Each key's batch is committed on its own, so if a later key fails,
						// earlier keys stay committed. The exception then skips the reset below,
						// leaving batchSetting true and both maps filled.
						this.connection.setAutoCommit(false);
						pstmt.executeBatch();
						this.connection.commit();
						pstmt.clearBatch();
						pstmt.close();
					}catch(SQLException err){
						throw new RuntimeException("Problem executing batch of prepared statements.",err);
					}
					count = 0;
					this.batchCounts.put(mapKey,new Integer(count));
				}else{
					try{
						pstmt.clearBatch();
						pstmt.close();
					}catch(SQLException err){
						throw new RuntimeException("Problem executing batch of prepared statements.",err);
					}
				}
			}
			this.connection.setAutoCommit(true);
			this.batchCounts.clear();
			this.preparedStatements.clear();
		}
		this.batchSetting = false;	
	}



	/**
	 * Returns every value of one column where another column equals narrowvalue, read as strings.
	 * The result is an empty Vector when nothing matches. Table and column names go into the SQL
	 * text; only the compared value is bound.
	 */
	public Vector getMultipleData(String tablename, String columnname, String narrower, String narrowvalue){
		Vector ids = null;
		try{
			String cmd = "SELECT " + columnname + " FROM " + tablename + " WHERE " + narrower + "=?;";
			PreparedStatement s = this.connection.prepareStatement(cmd);
			bindValue(s,1,narrowvalue);
			ResultSet rs = s.executeQuery();
			ids = new Vector();
			while(rs.next()){
				ids.add(rs.getString(columnname));
			}
			rs.close();
			s.close();
		}catch(SQLException err){
			throw new RuntimeException(err);
		}
		return ids;
	}


	public void beforeTransferStorage() {}
	public void afterTransferStorage() {}


	public void setAutoCommit(boolean autoCommit){
		this.connection.setAutoCommit(autoCommit);
	}

	
	public void setConnection(RepositoryPostgreSQLConnection conn){
		connection = conn;
	}

	public RepositoryPostgreSQLConnection getConnection(){
		return connection;
	}

	public Class getDOMStorageClass(){
		return null;
	}


	public void setComment(String comment){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		//comment might contain single quotes or backslashes; it is passed on as a bound value.
		this.setSingleEntry(ST,COMCol,IDCol,name_id,comment);
	}

    public String getComment(){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		return this.getSingleEntry(ST,COMCol,IDCol,name_id);
	}

	public String getCreatedOn(){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		String date = this.getSingleEntry(ST,COCol,IDCol,name_id);
		// A missing creation date is reported as the fixed text "0000-00-00" rather than null.
		if(date == null){
			date = "0000-00-00";
		}
		return date;
	}

	public void setCreatedOn(String value){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		this.setSingleEntry(ST,COCol,IDCol,name_id,value);
	}

	public String getCreatedBy(){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String CBCol = getDetailsTableCreatedByColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		String date = this.getSingleEntry(ST,CBCol,IDCol,name_id);
		// When no creator is stored, the same date-shaped placeholder as getCreatedOn is returned.
		if(date == null){
			date = "0000-00-00";
		}
		return date;
	}

	public void setCreatedBy(String value){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String CBCol = getDetailsTableCreatedByColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		this.setSingleEntry(ST,CBCol,IDCol,name_id,value);
	}

	public String getNickname(){
		String name = this.getSingleEntry("names","nickname","name_id",name_id);
		return name;
	}

	/**
	 * Empty body: the nickname in "names" is never changed through this object.
	 */
	public void setNickname(String nickname){
		//usually not allowed.
	}

	/**
	 * Maps the stored flag to "1" or "0". PostgreSQL booleans read as text come back as "t" or
	 * "f", so "t" gives "1"; "1" and "true" in any case also give "1"; anything else, or a missing
	 * row or value, gives "0".
	 */
	public String getEnabled(){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String CBCol = getDetailsTableCreatedByColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		//PostgreSQL specific boolean handling.
		String out = "0";
		String dbval = this.getSingleEntry(ST,ENCol,IDCol,name_id);
		if(dbval != null){ //null results presumably zero value..
			if(dbval.equalsIgnoreCase("1") || dbval.equalsIgnoreCase("true") || dbval.equalsIgnoreCase("t")){
				out = "1";
			} else {
				out = "0";
			}
		}
		return out;
	}

	public void setEnabled(String value){
		String ST = getDetailsTable();
		String IDCol = getDetailsTableIDColumn();
		String COCol = getDetailsTableCreatedOnColumn();
		String CBCol = getDetailsTableCreatedByColumn();
		String ENCol = getDetailsTableEnabledColumn();
		String COMCol = getDetailsTableCommentColumn();
		//PostgreSQL specific boolean handling.
		String dbval = "FALSE";
		// A null value throws NullPointerException here. Only "true" or "1" in any case store
		// TRUE; every other text stores FALSE.
		if(value.equalsIgnoreCase("true")){
			dbval = "TRUE";
		}
		if(value.equalsIgnoreCase("1")){
			dbval = "TRUE";
		}
		this.setSingleEntry(ST,ENCol,IDCol,name_id,dbval);
	}


	/**
	 * Returns the value from the only matching row, or null if no row matches or the column is SQL
	 * NULL. The time readings taken around the query do not affect the result.
	 */
	public String getSingleEntry(String tablename,String columnname,String identifier,String identifier_value){
		java.util.Date d = new java.util.Date();
		double then = d.getTime();
		String id = null;
		String result = null;
		
		try{
			String cmd = "SELECT " + columnname + " FROM " + tablename + " WHERE " + identifier + "=?;";
			PreparedStatement s = this.connection.prepareStatement(cmd);
			try{
				bindValue(s,1,identifier_value);
				ResultSet rs = s.executeQuery();
				int count = 0;
				while(rs.next()){
					id = rs.getString(columnname);
					count += 1;
				}
				// The check runs after every row has been read, so two matches throw even if they
				// hold the same value. The finally block still closes the statement.
				if(count > 1){
					throw new RuntimeException("Expecting a unique value for " + columnname + " but found multiple matches.");
				}
				rs.close();
				rs = null;
			}finally{
				s.close();
			}
			s = null;
		}catch(SQLException err){
			throw new RuntimeException(err);
		}
		
		d = new java.util.Date();
		double now = d.getTime();

		return id;
	}	
		
	/**
	 * Same contract as getSingleEntry with a second equality condition. Here the statement is
	 * closed before the uniqueness check, and an exception from the query leaves it open.
	 */
	public String getNarrowerSingleEntry(String tablename,String columnname,String identifier,String identifier_value, String ident, String ident_value){
		String id = null;
		String result = null;
		try{
			String cmd = "SELECT " + columnname + " FROM " + tablename + " WHERE " + identifier + "=?" + " AND " + ident + "=?;";
			PreparedStatement s = this.connection.prepareStatement(cmd);
			bindValue(s,1,identifier_value);
			bindValue(s,2,ident_value);
			ResultSet rs = s.executeQuery();
			int count = 0;
			while(rs.next()){
				id = rs.getString(columnname);
				count += 1;
			}
			rs.close();
			s.close();
			if(count > 1){
				throw new RuntimeException("Expecting a unique value for " + columnname + " but found multiple matches.");
			}
		}catch(SQLException err){
			throw new RuntimeException(err);
		}
		return id;
	}	

	/**
	 * Three-condition form of the same lookup: null when there is no row, an exception when there
	 * is more than one.
	 */
	public String getDoublyNarrowerSingleEntry(String tablename,String columnname,String identifier,String identifier_value, String ident, String ident_value, String dident, String dident_value ){
		String id = null;
		String result = null;
		try{
			String cmd = "SELECT " + columnname + " FROM " + tablename + " WHERE " + identifier + "=?" + " AND " + ident + "=?" + " AND " + dident + "=?;";
			PreparedStatement s = this.connection.prepareStatement(cmd);
			bindValue(s,1,identifier_value);
			bindValue(s,2,ident_value);
			bindValue(s,3,dident_value);
			ResultSet rs = s.executeQuery();
			int count = 0;
			while(rs.next()){
				id = rs.getString(columnname);
				count += 1;
			}
			rs.close();
			s.close();
			if(count > 1){
				throw new RuntimeException("Expecting a unique value for " + columnname + " but found multiple matches.");
			}
		}catch(SQLException err){
			throw new RuntimeException(err);
		}
		return id;
	}	


	/**
	 * Sends each registered batch and resets its count to zero, without committing or closing. The
	 * caller commits through commit() or ends batching with setBatchSettingOff.
	 */
	public void executeAllBatchedStatements(){
		Set keys = this.preparedStatements.keySet();
		Iterator iter = keys.iterator(); 
		while(iter.hasNext())
		{
			String mapKey = (String)iter.next();
			PreparedStatement pstmt = (PreparedStatement)this.preparedStatements.get(mapKey);
			if(pstmt != null){
				// A key in preparedStatements with no count in batchCounts would throw
				// NullPointerException here; addPreparedStatement keeps the two in step.
				int batched_counts = ( (Integer)this.batchCounts.get(mapKey) ).intValue();
				try{
					pstmt.executeBatch();
					pstmt.clearBatch();
					batched_counts = 0;
					this.batchCounts.put( mapKey,new Integer(batched_counts) );
				}catch(SQLException err){
					throw new RuntimeException("Problem executing batch statements for " + mapKey + ".",err);
				}
				
			}
		}

	}
	/*
	*	Setting a single entry
	*/

	public void setSingleEntry(String tablename,String columnname,String identifier,String identifier_value, String value){
		// This acts as an upsert: the INSERT is tried first, and any SQLException from it, not
		// only a duplicate key, leads to the UPDATE. Only an error from the UPDATE is rethrown.
		// With auto-commit off a failed INSERT aborts the transaction, so it is first rolled back
		// to a savepoint taken before the INSERT.
		String cmd = null;
		try{
			// The plain JDBC connection is reached through a statement, for access to its
			// auto-commit state and to savepoints.
			java.sql.Connection jdbc = this.connection.createStatement().getConnection();
			// With auto-commit on, the failed INSERT is its own transaction and needs no rollback,
			// so no savepoint is taken.
			Savepoint before = jdbc.getAutoCommit() ? null : jdbc.setSavepoint();
			//need to perform upsert
			cmd = "INSERT INTO " + tablename + " (" + identifier + ", " + columnname + ") VALUES (?, ?);";
			try{
				PreparedStatement s = this.connection.prepareStatement(cmd);
				try{
					bindValue(s,1,identifier_value);
					bindValue(s,2,value);
					s.executeUpdate();
				}finally{
					s.close();
				}
			}catch(SQLException err){
				if(before != null){
					jdbc.rollback(before);
				}
			 	// Example: setComment("x") on the storage with id 7. If the INSERT of (7, "x")
			 	// fails, this runs UPDATE storage SET comment = x WHERE name_id = 7. If no row has
			 	// that id, the UPDATE changes nothing and no error is raised.
			 	cmd = "UPDATE " + tablename + " SET " + columnname + " = ? WHERE " + identifier + " = ?;";
				PreparedStatement s = this.connection.prepareStatement(cmd);
				try{
					bindValue(s,1,value);
					bindValue(s,2,identifier_value);
					s.executeUpdate();
				}finally{
					s.close();
				}
			}
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command:" + cmd,err);
		}
	}

	/**
	 * Update only, with no insert fallback: when no row matches all three conditions the table is
	 * left as it was, without an error.
	 */
	public void setDoublyNarrowerSingleEntry(String tablename,String columnname,String identifier,String identifier_value, String narrower,String nvalue, String dnarrower, String dnvalue, String value){
		String cmd1 = "UPDATE " + tablename + " SET " + columnname + "= ? WHERE " + identifier + "= ? AND " + narrower+ "= ? AND " + dnarrower + "= ?;";
			try{
				PreparedStatement s = this.connection.prepareStatement(cmd1);
				bindValue(s,1,value);
				bindValue(s,2,identifier_value);
				bindValue(s,3,nvalue);
				bindValue(s,4,dnvalue);
				s.executeUpdate();
				s.close();
			}catch(SQLException err){
				throw new RuntimeException(err);
			}
	}

	/**
	 * Two-condition form of the update-only setter; a missing row is not created.
	 */
	public void setNarrowerSingleEntry(String tablename,String columnname,String identifier,String identifier_value, String narrower,String nvalue, String value){
		String cmd1 = "UPDATE " + tablename + " SET " + columnname + "= ? WHERE " + identifier + "= ? AND " + narrower+ "= ?;";
			try{
				PreparedStatement s = this.connection.prepareStatement(cmd1);
				bindValue(s,1,value);
				bindValue(s,2,identifier_value);
				bindValue(s,3,nvalue);
				s.executeUpdate();
				s.close();
			}catch(SQLException err){
				throw new RuntimeException(err);
			}
	}

	protected Statement createStatement(){
		return this.connection.createStatement();
	}

	protected PreparedStatement getPreparedStatement(String mapKey){
		return (PreparedStatement)this.preparedStatements.get(mapKey);
	}

	protected Integer getBatchCount(String mapKey){
		return (Integer) this.batchCounts.get(mapKey);
	}

	protected void setBatchCount(String mapKey, Integer k){
		this.batchCounts.put(mapKey,k);
	}

	protected void commit(){
		this.connection.commit();
	}

	/**
	 * Prepares the statement on the current connection and starts its count at zero. Reusing a key
	 * replaces the earlier statement and restarts its count.
	 */
	protected PreparedStatement addPreparedStatement(String mapKey, String cmd1){
		PreparedStatement pstmt = this.connection.prepareStatement(cmd1);
		this.preparedStatements.put(mapKey,pstmt);
		this.batchCounts.put( mapKey, new Integer(0) );
		return pstmt;
	}

	protected int getMaxBatchCount(){
		return RepositoryStoragePostgreSQL.maxBatch;
	}

	protected String getNameID(){
		return name_id;
	}


	protected void putNameID(String name,String id){
		name_map.put(name,id);
	}

	/**
	 * Checks the cache first and queries "names" on a miss, caching whatever it finds, null
	 * included.
	 */
	protected String getNameID(String name){
		String out = (String)name_map.get(name); 
		if(out == null){
			out = this.getSingleEntry( "names", "name_id", "nickname", name);
			name_map.put(name,out);
		} 
		return out;
	}

	protected String getNameByID(String id){
		return this.getSingleEntry("names","nickname","name_id",id);
	}



	/**
	 * Builds a separate storage from an element's settings, and each call creates a new
	 * configuration and a new connectivity. The configuration class named by the element is
	 * created through its no-argument constructor and initialized.
	 */
	public RepositoryStorage getStorage(RepositoryElement elem){
		String trconfig = elem.getConfiguration();
		String trrepos = elem.getRepository();
		String trnickname = elem.getNickname();
		ReposConfig traceConfig = null;
		try{
			Class configClass = Class.forName(trconfig);
			traceConfig = (ReposConfig)configClass.newInstance();
		}catch(Exception err){
			throw new RuntimeException("Problem instantiating config " + trconfig + ".",err);
		}

		traceConfig.initialize();
		RepositoryStorage trstor = null;
		RepositoryConnectivity traceconn = null;

		try{
			// The repository's "protocol" value must name a connectivity class with a
			// (ReposConfig, String) constructor; any failure to load or construct it is rethrown
			// as a RuntimeException.
			String connectionClassName = traceConfig.getFirstSplitConfigValue(trrepos,"protocol");
			Class connectionClass = Class.forName(connectionClassName);
			Class[] argscls = {ReposConfig.class, String.class};
			Constructor cnst = connectionClass.getConstructor(argscls);
			traceconn = (RepositoryConnectivity)cnst.newInstance(traceConfig,trrepos);
		}catch(Exception err){
			throw new RuntimeException("Problem establishing connectivity.",err);
		}
		// The storage is looked up by nickname on that connectivity; a nickname it does not know
		// raises a RuntimeException instead of returning null.
		if( traceconn.storageExists(trnickname) ){
			trstor = traceconn.getStorage(trnickname);
		} else {
			throw new RuntimeException("Storage " + trnickname + " does not exist.");
		}
		return trstor;
	}





}
