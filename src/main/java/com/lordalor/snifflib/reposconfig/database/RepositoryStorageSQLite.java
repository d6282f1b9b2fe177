/*
 * Keeps the descriptive metadata of one named repository object in a relational database reached
 * through a RepositorySQLiteConnection. A names table maps each nickname to a numeric key, and a
 * details table (storage by default) holds the created-on, created-by, enabled and comment columns
 * for that key. The constructor finds or creates the key, and every getter and setter afterwards
 * uses it as the row identifier. Generic helpers build SQL by pasting table and column names into
 * the text, bind only the values as parameters, and wrap each SQLException in a RuntimeException.
 * Batch mode turns autocommit off; setBatchSettingOff later flushes, commits and closes the
 * registered prepared statements and turns autocommit back on.
 */
package com.lordalor.snifflib.reposconfig.database;

import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/** 
    A RepositoryStorage implementation to work with relational databases.
 
    <strong>Table "NAMES"</strong><br />
    <ul>
    <li>name_id: The ID for an object</li>
    <li>nickname: The user defined name of the object. </li>
    </ul>
 
    <strong>Table "STORAGE"</strong><br />
    <ul>
    <li>name_id: The ID for the storage object</li>
    <li>created_on: The date of creation.</li>
    <li>created_by: Identifier of whoever created this object. </li>
    <li>enabled: Whether this object is enabled or disabled. </li>
    <li>comment: A free text comment. </li>
    </ul>
 
    @see RepositorySQLiteConnection
 */
public class RepositoryStorageSQLite extends AbstractRepositoryStorage{

    /** table ID */
    protected String name_id;

    /** Cache of nickname to name_id. */
    private HashMap name_map;


    /** Are we in batch setting? */
    private boolean batchSetting;

	/**
	 * Resolves the nickname to a key through getNameID, which checks the cache and then the names
	 * table. When the nickname has no key, the constructor allocates a new one and inserts a names
	 * row followed by a details row, so both tables hold the key before any accessor runs.
	 */
	public RepositoryStorageSQLite(RepositoryConnectivity conn, String nickname){
		super(nickname);

        // The cast fails with ClassCastException for any other connectivity type. The connection
        // and the three maps must be assigned before getNameID runs, because getNameID reads
        // name_map and queries through the connection.
        this.connection = (RepositorySQLiteConnection)conn;

        this.preparedStatements = new LinkedHashMap();
        this.batchCounts = new HashMap();
        this.name_map = new HashMap();
		
		name_id = this.getNameID(nickname);
	
		/* If name_id is null then add it. */
		if(name_id==null){
			try {
				Statement s = connection.createStatement();
				// SQLite has no sequences: the next key is one above the largest in names.
				String cmd = "SELECT COALESCE(MAX(name_id),0)+1 AS nextval FROM names;";
				// For example, an empty names table gives COALESCE(NULL,0)+1 = 1, and a largest
				// key of 7 gives 8. An aggregate without GROUP BY returns one row, so ID is filled
				// in.
				ResultSet rs = s.executeQuery(cmd);
				String ID = null;
				if (rs.next()){
					ID = rs.getString("nextval");
				}
				rs.close();

				cmd = "INSERT INTO names (name_id,nickname) VALUES (?,?);";
				PreparedStatement ps = connection.prepareStatement(cmd);
				ps.setString(1, ID);
				ps.setString(2, nickname);
				ps.executeUpdate();
				ps.close();
				// The details row receives only the key column. Its other columns keep their
				// defaults until the setters write them, which is why getCreatedOn and
				// getCreatedBy must handle null.
				String detailstable = getDetailsTable();
				String detailsid = getDetailsTableIDColumn();
				cmd = "INSERT INTO " + detailstable + " (" + detailsid + ") VALUES (?);";
				ps = connection.prepareStatement(cmd);
				ps.setString(1, ID);
				ps.executeUpdate();
				ps.close();

				name_id = ID;
				rs = null;
				s = null;
			}
			catch(java.sql.SQLException err){
				throw new RuntimeException(err);
			}

		}
	}

	/** A set of PreparedStatements */
	private LinkedHashMap preparedStatements;

	/** When using prepared statements to add many records at once (a batch) we need 
	a flag to indicate how many statements are in the batch.
	*/
	private HashMap batchCounts;

	/** Sets the maximum number of records to put in a batch. */
	private static final int maxBatch=100;

	/** The database connection. */
	protected RepositorySQLiteConnection connection;

	/**
	 * Returns the live map rather than a copy, so changes made by the caller affect what
	 * executeAllBatchedStatements and setBatchSettingOff execute and close.
	 */
	public LinkedHashMap getPreparedStatements(){
		return preparedStatements;
	}

	public HashMap getBatchCounts(){
		return batchCounts;
	}

   public Class getDefaultGraphicalEditorClass(){
      return null;
   }

    /**
     * These overridable names decide which table and columns the constructor and every details
     * getter and setter address, so overriding them points the whole class at another schema.
     */
    protected  String getDetailsTable(){
        return "storage";
    }
    protected  String getDetailsTableIDColumn(){
        return "name_id";
    }
    protected  String getDetailsTableCreatedOnColumn(){
        return "created_on";
    }
    protected  String getDetailsTableCreatedByColumn(){
        return "created_by";
    }
    protected  String getDetailsTableEnabledColumn(){
        return "enabled";
    }
    protected  String getDetailsTableCommentColumn(){
        return "comment";
    }

	public boolean isBatchSettingOn(){
		return batchSetting;
	}

	/*
	when batch setting is on commits will be performed explicitly, i.e.
	not every update will be implicitly committed.
	*/
	public void setBatchSettingOn(){
		// Autocommit is changed only on the off-to-on transition, so repeated calls do not touch
		// the connection again.
		if(! isBatchSettingOn()){
			this.setAutoCommit(false);	
		}
		batchSetting = true;
	}

	/**
	 * Visits the keys in batchCounts' hash order, not the insertion order that preparedStatements
	 * keeps. Each key with a count above 0 has its batch executed and committed, and every
	 * statement is then closed. If any step throws, the method exits before batchSetting is
	 * cleared, so the flag stays on and both maps keep their entries.
	 */
	public void setBatchSettingOff(){
		if(isBatchSettingOn()){
			/* check to see if anything left in batch */
			Set batchKeys = batchCounts.keySet();
			Iterator iter = batchKeys.iterator();
			while(iter.hasNext()){
				String mapKey = (String) iter.next();
				PreparedStatement pstmt = (PreparedStatement)preparedStatements.get(mapKey);
				int count = (Integer)batchCounts.get(mapKey);
				if(count>0){
					try{
						// Autocommit is forced off again so that the executeBatch and the
						// following commit form one transaction, even if a caller switched it on
						// while batch mode was active.
						connection.setAutoCommit(false);
						pstmt.executeBatch();
						connection.commit();
						pstmt.clearBatch();
						pstmt.close();
					}
					catch(SQLException err){
						throw new RuntimeException("Problem executing batch of prepared statements.", err);
					}
					count = 0;
					batchCounts.put(mapKey,new Integer(count));
				}
				else{
					try{
						pstmt.clearBatch();
						pstmt.close();
					}
					catch(SQLException err){
						throw new RuntimeException("Problem executing batch of prepared statements.", err);
					}
				}
			}
			// Autocommit is restored only after every statement has been handled. Clearing both
			// maps means statements must be registered again through addPreparedStatement after
			// the next setBatchSettingOn.
			connection.setAutoCommit(true);
			batchCounts.clear();
			preparedStatements.clear();
		}
		batchSetting = false;
	}


	
	/** E.g. extract all dimension names from dimensions table
	@param tablename The table e.g. dimensions
	@param columnname the narrower column e.g. dim
	@param narrower the narrower for the table e.g. trace_id
	@param narrowvalue the value of the narrower e.g. ichannel23:eeee
	@return the result of the query as a Vector
	*/
	public Vector getMultipleData(String tablename, String columnname, String narrower, String narrowvalue){
		// Only narrowvalue is bound as a parameter; tablename, columnname and narrower go into the
		// SQL text as given. Every value is read as a string, and no matching rows give an empty
		// Vector, not null.
		Vector ids = null;
		try {
			String cmd  = "SELECT " + columnname + " FROM " + tablename 
					+ " WHERE " + narrower + "=?;";
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, narrowvalue);
			ResultSet rs = s.executeQuery();
			
			ids = new Vector();
			while(rs.next()){
				ids.add(rs.getString(columnname));
			}

			rs.close();
			s.close();
			rs = null;
			s = null;
		}
		catch(java.sql.SQLException err){
			throw new RuntimeException(err);
		}
		return ids;
	}

	@Override
	public void beforeTransferStorage(){

	}

	@Override
	public void afterTransferStorage(){
	}

	 public void setAutoCommit(boolean x){
		connection.setAutoCommit(x);
	 }

	 /**
	  * Only the field is replaced. Statements already held in preparedStatements were prepared on
	  * the previous connection, and name_id is not looked up again.
	  */
	 public void setConnection(RepositorySQLiteConnection conn){
		 this.connection = conn;
	 }

	 public RepositorySQLiteConnection getConnection(){
		 return this.connection;
	 }


	@Override
	public Class getDOMStorageClass(){
		return null;
	}

	@Override
	public void setComment(String comment){
	    // Writes through setSingleEntry, so the UPDATE branch is reached only when the INSERT for
	    // this key throws.
	    String ST = this.getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();

	    this.setSingleEntry(ST, COMCol, IDCol, name_id,comment);
	}

	@Override
	public String getComment(){
        String ST = this.getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();
        return this.getSingleEntry(ST, COMCol, IDCol, name_id);
	}


	@Override
	public String getCreatedOn(){
        String ST = this.getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();
        // A missing row or a NULL column gives the placeholder "0000-00-00" instead of null.
        String date =  this.getSingleEntry(ST, COCol, IDCol, name_id);
        if(date==null){
            date = "0000-00-00";
        }
		return date;
	}

	@Override
	public void setCreatedOn(String createdOn){
        String ST = getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();
        this.setSingleEntry(ST, COCol, IDCol, name_id, createdOn);
	}

	@Override
	public String getCreatedBy(){
        String ST = this.getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String CBCol = getDetailsTableCreatedByColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();
        // When the column is NULL, created-by receives the same date-shaped placeholder as
        // getCreatedOn.
        String date =  this.getSingleEntry(ST, CBCol, IDCol,name_id);
        if(date==null){
            date = "0000-00-00";
        }
		return date;
	}

	@Override
	public void setCreatedBy(String createdBy){
        String ST = getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String CBCol = getDetailsTableCreatedByColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();
        this.setSingleEntry(ST, CBCol, IDCol, name_id,createdBy);
	}

	@Override
	public String getNickname(){
		// Reads the nickname from the names row for this key, not the string that was passed to
		// the constructor.
		String name = this.getSingleEntry("names","nickname","name_id",name_id);
		return name;
	}

	@Override
	public void setNickname(String nickname){
	}

	@Override
	public String getEnabled(){
        String ST = this.getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String CBCol = getDetailsTableCreatedByColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();

        // Any stored form of true maps to "1", and everything else maps to "0", including NULL and
        // a missing row. For example, "TRUE" written by setEnabled reads back as "1", and "FALSE"
        // reads back as "0".
        String out = "0";
 
			String dbval =  this.getSingleEntry(ST, ENCol, IDCol, name_id);
            if(dbval!=null && (dbval.equalsIgnoreCase("1") || dbval.equalsIgnoreCase("true") || dbval.equalsIgnoreCase("t"))){
                out = "1";
            }
		return out;
	}

	@Override
	public void setEnabled(String enabled){
        String ST = this.getDetailsTable();
        String IDCol = getDetailsTableIDColumn();
        String COCol = getDetailsTableCreatedOnColumn();
        String CBCol = getDetailsTableCreatedByColumn();
        String ENCol = getDetailsTableEnabledColumn();
        String COMCol = getDetailsTableCommentColumn();

		/* "true" or "1" enable, anything else disables. */
		String dbval = "FALSE";
		// The values are stored as the strings "TRUE" and "FALSE", which getEnabled reads back as
		// "1" and "0". A null argument throws NullPointerException here. For example, "yes" stores
		// "FALSE".
		if(enabled.equalsIgnoreCase("true")){
			dbval="TRUE";
		}
		if(enabled.equalsIgnoreCase("1")){
			dbval="TRUE";
		}
        this.setSingleEntry(ST, ENCol, IDCol, name_id, dbval);
	}

	
	/**
	 * Scans every matching row and keeps the last value. Zero rows give null, and more than one
	 * row throws. Only identifier_value is bound; the table and column names are pasted into the
	 * SQL text.
	 */
	public String getSingleEntry(String tablename, String columnname, String identifier, String identifier_value)
	 {
		Date d = new Date();
		double then = d.getTime();
		String id = null;
        String result= null;
		try {
			String cmd = "SELECT " + columnname + " FROM " + tablename 
					+ " WHERE " + identifier + "=?;";
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, identifier_value);
			ResultSet rs = s.executeQuery();
			int count = 0;
			while (rs.next()){
				id = rs.getString(columnname);
				count++;
			}
			rs.close();
			s.close();
			// The uniqueness check comes after both close calls, so the statement is already
			// released when the exception is thrown.
			if(count>1){
				throw new RuntimeException("Expecting a unique value for " + columnname		
						+ " but found multiple matches.");
			}
			rs = null;
			s = null;

		}
		catch(java.sql.SQLException err){
			throw new RuntimeException(err);
		}
		 d = new Date();
		 double now = d.getTime();
		return id;

	 }

	/**
	 * Works the same way as getSingleEntry with a second equality condition. The parameters are
	 * bound in WHERE order, identifier_value first and then ident_value.
	 */
	public String getNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String ident, String ident_value)
	{
		String id = null;
		String result= null;
		try {
			String cmd = "SELECT " + columnname + " FROM " + tablename 
					+ " WHERE " + identifier + "=?" 
					+ " AND " + ident + "=?;";

			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, identifier_value);
			s.setString(2, ident_value);
			ResultSet rs = s.executeQuery();
			int count = 0;
			while (rs.next()){
				id = rs.getString(columnname);
				count++;
			}
			rs.close();
			s.close();
			if(count>1){
				throw new RuntimeException("Expecting a unique value for " + columnname		
						+ " but found multiple matches.");
			}
			return id;
		}
		catch(java.sql.SQLException err){
			throw new RuntimeException(err);
		}
	}

	/**
	 * Adds a third equality condition to the getSingleEntry pattern and binds the three values in
	 * WHERE order. The result is null for zero rows, and more than one row throws.
	 */
	public String getDoublyNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String ident, String ident_value, String dident, String dident_value)
	{
		String id = null;
		String result= null;
		try {
			String cmd = "SELECT " + columnname + " FROM " + tablename 
					+ " WHERE " + identifier + "=?" 
					+ " AND " + ident + "=?" 
					+ " AND " + dident + "=?;";

			PreparedStatement s = connection.prepareStatement(cmd);
			s.setString(1, identifier_value);
			s.setString(2, ident_value);
			s.setString(3, dident_value);
			ResultSet rs = s.executeQuery();
			int count = 0;
			while (rs.next()){
				id = rs.getString(columnname);
				count++;
			}
			rs.close();
			s.close();
			if(count>1){
				throw new RuntimeException("Expecting a unique value for " + columnname		
						+ " but found multiple matches.");
			}
			return id;
		}
		catch(java.sql.SQLException err){
			throw new RuntimeException(err);
		}
	}

	/**
	 * Executes pending batches in the insertion order of preparedStatements and resets each count
	 * to 0. It neither commits nor closes, so the statements stay registered; in batch mode the
	 * rows become permanent only after commit() or setBatchSettingOff.
	 */
	public void executeAllBatchedStatements(){
		Set keys = preparedStatements.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			String mapKey = (String) iter.next();
			PreparedStatement pstmt = (PreparedStatement) preparedStatements.get(mapKey);
			if(pstmt !=null){
			// Unboxing relies on addPreparedStatement having stored a count for every key it
			// registered.
			int batched_counts = (Integer) batchCounts.get(mapKey);
			try{
				pstmt.executeBatch();
				pstmt.clearBatch();
				batched_counts = 0;
				batchCounts.put(mapKey,new Integer(batched_counts));
			}
			catch(SQLException err){
				throw new RuntimeException("Problem executing batch statements for " + mapKey + ".", err);
			}
			}
		}
	}

	/**
	 * Tries an INSERT of the key and the single column first. Any SQLException from that insert,
	 * not only a duplicate key, switches to an UPDATE of the same column.
	 */
	public void setSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String value){
		String cmd = null;
		try {
			/* need to do an insert and if that fails do an update. */
			cmd = "INSERT INTO " + tablename 
				+ " (" + identifier + ", " + columnname + ")" 
				+ " VALUES" 
				+ " (?, ?);";
		
			try{
		    PreparedStatement s = connection.prepareStatement(cmd);
		    try{
		    s.setString(1, identifier_value);
		    s.setString(2, value);
		    s.executeUpdate();
		    }
		    finally{
		    // The finally block closes the insert statement even when executeUpdate throws, and
		    // the close happens before the UPDATE fallback prepares its own statement.
		    s.close();
		    }
			}
			catch(SQLException err){
    			// If the UPDATE matches no row, nothing is written and no error is raised. If it
    			// throws, the outer handler reports this UPDATE text, because cmd holds the
    			// command built last.
    			cmd = "UPDATE " + tablename 
						+ " SET " + columnname + " = ?" 
						+ " WHERE " + identifier + " = ?;";
						PreparedStatement s = connection.prepareStatement(cmd);
						s.setString(1, value);
						s.setString(2, identifier_value);
						s.executeUpdate();
						s.close();
			}
		
		}
		catch(SQLException err2){
			throw new RuntimeException("Problem processing command:" + cmd, err2);
		}
	}

	/**
	 * Runs an UPDATE only, so a combination of key values that matches no row writes nothing and
	 * raises no error. The value is bound first, followed by the three WHERE values in order.
	 */
	public void setDoublyNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String narrower, String nvalue, String dnarrower, String dnvalue, String value){
	
		String cmd1 = "UPDATE " + tablename + 
						" SET " + columnname + "= ?" +
						" WHERE " + identifier + "= ?" +
						" AND " + narrower + "= ?" +
						" AND " + dnarrower + "= ?;";

		try{
			PreparedStatement s = connection.prepareStatement(cmd1);
			s.setString(1, value);
			s.setString(2, identifier_value);
			s.setString(3, nvalue);
			s.setString(4, dnvalue);
			s.executeUpdate();
			s.close();
		}
			catch(java.sql.SQLException err){
			throw new RuntimeException(err);	
		}
	}

	/**
	 * Runs an UPDATE only, with the same rule: no matching row means a silent no-op. The value is
	 * bound first, followed by the key and then the narrower value.
	 */
	public void setNarrowerSingleEntry(String tablename, String columnname, String identifier, String identifier_value, String narrower, String nvalue, String value){

		String cmd1 = "UPDATE " + tablename + 
						" SET " + columnname + "= ?" +
						" WHERE " + identifier + "= ?" +
						" AND " + narrower + "= ?;";

		try{
			PreparedStatement s = connection.prepareStatement(cmd1);
			s.setString(1, value);
			s.setString(2, identifier_value);
			s.setString(3, nvalue);
			s.executeUpdate();
			s.close();
		}
  		catch(java.sql.SQLException err){
			throw new RuntimeException(err);	
		}
	}
	
	protected Statement createStatement(){	
		return connection.createStatement();
	}

	protected PreparedStatement getPreparedStatement(String mapKey){
		return (PreparedStatement) preparedStatements.get(mapKey);
	}

	protected Integer getBatchCount(String mapKey){
		return (Integer) batchCounts.get(mapKey);
	}

	protected void setBatchCount(String mapKey,Integer count){
		batchCounts.put(mapKey,count);
	}

	protected void commit(){
		connection.commit();
	}

	/**
	 * Registers the statement with a count of 0. setBatchSettingOff executes a batch only when the
	 * count is above 0, so callers that call addBatch must raise the count through setBatchCount.
	 */
	protected PreparedStatement addPreparedStatement(String mapKey,String cmd1){

		PreparedStatement pstmt =  connection.prepareStatement(cmd1);
		preparedStatements.put(mapKey,pstmt);
		batchCounts.put(mapKey,new Integer(0));
		return pstmt;
	}

	/**
	 * Only returned to callers; nothing in this class compares a batch count with this limit of
	 * 100.
	 */
	protected int getMaxBatchCount(){
		return maxBatch;
	}

	protected String getNameID(){
		return name_id;
	}

	/**
	 * Seeds the nickname cache directly, without querying the database.
	 */
	protected void putNameID(String name, String id){
		name_map.put(name,id);
	}

	/**
	 * On a cache miss the method queries names and caches the result, even when it is null. A
	 * cached null still reads as a miss, so an unknown nickname is queried again on every call.
	 */
	protected String getNameID(String name){

		String out = (String)name_map.get(name);
		if(out==null){
			out = this.getSingleEntry("names","name_id","nickname", name);
			name_map.put(name,out);
		}

		return out;
	}

	/**
	 * Reverse lookup that goes straight to the names table without using name_map.
	 */
	protected String getNameByID(String id){
		return this.getSingleEntry("names","nickname","name_id", id);
	}

	
   /**
    * Does not use this object's connection. It loads the element's configuration class by name
    * through its no-argument constructor and initializes it. It then reads the repository's
    * "protocol" value as the name of a connectivity class, builds that class with a (ReposConfig,
    * String) constructor, and returns the named storage, throwing if no storage with that nickname
    * exists.
    */
   public RepositoryStorage getStorage(RepositoryElement elem){

	   	  String trconfig = elem.getConfiguration();
		  String trrepos = elem.getRepository();
		  String trnickname = elem.getNickname();

		  ReposConfig traceConfig = null;
		  Constructor cnst;

		  try{
			  Class configClass = Class.forName(trconfig);
			  traceConfig = (ReposConfig) configClass.newInstance();
		  }
		  catch(Exception err){
			  throw new RuntimeException("Problem instantiating config " +  trconfig + ".", err);
		  }
		  traceConfig.initialize();

		RepositoryStorage trstor = null;
		RepositoryConnectivity traceconn = null;
		try{
			String connectionClassName = traceConfig.getFirstSplitConfigValue(trrepos,"protocol");
			Class connectionClass = Class.forName(connectionClassName);
			Class[] argscls = {ReposConfig.class, String.class };
				cnst = connectionClass.getConstructor(argscls);
			traceconn = (RepositoryConnectivity) cnst.newInstance(traceConfig, trrepos);
		}
		catch(Exception err){
			throw new RuntimeException("Problem establishing connectivity.",err);
		}

		if(traceconn.storageExists(trnickname)){
			trstor = traceconn.getStorage(trnickname);
		}
		else{
			throw new RuntimeException("Storage " + trnickname + " does not exist.");
		}

		return trstor;
   }




    
	private boolean noAfterTransferExecuteBatch=false;
	public void setNoAfterTransferExecuteBatch(boolean x){
		this.noAfterTransferExecuteBatch = x;
	}

}
