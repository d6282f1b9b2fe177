/*
 * Manages one JDBC connection to a MySQL repository database and the table layout that database
 * must hold. openConnection reads the timeout and database name from the SQLConfig, retries while
 * the server reports too many connections, and then builds the skeleton tables (names and storage)
 * when the database has no tables. Storage objects are built by reflection through a public
 * constructor taking this connection and a name, and storageExists checks the names table. Callers
 * share the Connection field and one cached statement. The two threaded methods run one at a time
 * through claimConnection and the CONNECTION_IN_USE flag, and each reports success by incrementing
 * THREADED_TRANSFERS.
 */
package com.lordalor.snifflib.reposconfig.database;

import com.lordalor.snifflib.sqldig.database.SQLClause;
import com.lordalor.snifflib.sqldig.database.SQLConfig;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/***
Instances of this class will implement RepositoryConnectivity for a
SQL Repository.
**/

public class RepositorySQLConnection implements RepositoryConnectivity{
	
	/**
	 * The live JDBC connection. It is null until openConnection or retry succeeds and again after
	 * close(); most query methods dereference it directly, so they need an open connection.
	 */
	protected Connection Connection;
	protected SQLConfig Config;
	private String repository;
	private String database;
	private boolean sloppy;
	private long timeout; // connection wait time in milliseconds
	/**
	 * Count of background transfers that finished without throwing, read and reset through
	 * getThreadedTransfers and setThreadedTransfers.
	 */
	private int THREADED_TRANSFERS = 0;
	/**
	 * Set by claimConnection and cleared in the finally block of each background task, so at most
	 * one of those tasks runs at a time.
	 */
	private volatile boolean CONNECTION_IN_USE;
	/**
	 * The statement built by createStatement and handed to every later caller until close() closes
	 * and clears it.
	 */
	private Statement persistent_statement;
	
	/**
	 * Passes connect as true, so construction opens the connection and prepares the skeleton.
	 */
	public RepositorySQLConnection(ReposConfig config, String repos){
		this(config, repos, true);
	}
	
	public RepositorySQLConnection(ReposConfig config, String repos, boolean connect){
		// Uses the MySQL JDBC driver class by default.
		this(config, repos, connect, "com.mysql.jdbc.Driver");
	}

	/**
	 * config must be an SQLConfig or the cast throws. The driver is loaded before any connect
	 * attempt, and sloppy is set before openConnection() so the validity check there cannot throw.
	 * Connections to other servers pass their JDBC driver class here and override
	 * getConnectionURL().
	 */
	protected RepositorySQLConnection(ReposConfig config, String repos, boolean connect, String driver){
		Config = (SQLConfig) config;
		repository = repos;
		persistent_statement = null;
		Connection = null;
		try {
			// Loading the class lets the driver register itself with DriverManager before
			// getConnection is called.
			Class.forName(driver).newInstance();
		} catch(Exception e){
			throw new RuntimeException("JDBC driver " + driver + " not found. ", e);
		}
		sloppy = true;
		if(connect){
			openConnection();
		}
	}
	
	public Class getFindNameDialogForClass(Class storageclass){
		return null;
	} 
	
	public void openConnection(){
		// Closing first means a reopen drops any earlier connection and its cached statement.
		close();
		// The timeout setting must parse as a long, or this throws NumberFormatException.
		Long to = new Long(Config.getConfigValue(repository, "timeout"));
		timeout = to.longValue();
		boolean retry = true;
		// start_time is fixed before the loop, so the timeout covers all attempts together. With
		// timeout 12000, attempts fail at about 0, 5 and 10 s and each sleeps; the attempt at
		// about 15 s finds 15000 > 12000 and throws. The wait can therefore pass the timeout by up
		// to one sleep.
		long start_time = System.currentTimeMillis();
		while(retry){
			try{
				// The database name is read before getConnectionURL, which puts it into the URL.
				database = Config.getConfigValue(repository,"database");
				Connection =  DriverManager.getConnection(getConnectionURL()); 
				if(Connection == null){
					System.out.println("The connection is null here!!!!!!!!!!!");
				}
				retry = false;
			}catch(SQLException e){
				// Only errors whose message contains "Too many connections" are retried; any other
				// SQLException fails at once.
				if( e.getMessage().contains("Too many connections") ){
					if(System.currentTimeMillis()-start_time > timeout){
						System.out.println("Current:"+ System.currentTimeMillis());
						System.out.println("Start:"+ start_time);
						retry = false;
						throw new RuntimeException("Connection timeout.  Unable to connect after "+timeout+" milliseconds.  Check connection and/or consider modifying timeout preferences.");
					}else{
						retry = true;
						System.out.println("Too many connections! Waiting 5 seconds and will try to connect again...");
						try{
							Thread.sleep(5000);
						}catch(InterruptedException err){
							throw new RuntimeException("Thread interrupted, unable to sleep.",err);
						}
					}
				}else{
					throw new RuntimeException("Unable to open a connection.  Verify connectivity and check settings.", e);
				}
			}	
		}
		
		// An empty database gets the tables of the skeleton.
		if (isEmptyRepository()){
			createSkeleton();
		}
		// The constructor sets sloppy to true, so an invalid table layout does not throw here.
		if (!isValidRepository() && !sloppy){
			throw new RuntimeException("Repository ["+repository+"] is not a valid pHtools repository.");
		}
	}
	
	public String getRepository(){
		return repository;
	}

	/** The JDBC URL for the repository's host, database, user and password settings. */
	protected String getConnectionURL(){
		// The user and password go in the URL's query string. zeroDateTimeBehavior=convertToNull
		// makes the MySQL driver read zero dates as null. The URL uses the database field, so
		// openConnection must set it first.
		return "jdbc:mysql://"
			+ Config.getConfigValue(repository,"host")+"/"
			+ database
			+"?user="
			+ Config.getConfigValue(repository, "user")
			+"&password="
			+ Config.getConfigValue(repository, "password")
			+ "&zeroDateTimeBehavior=convertToNull";
	}

	/**
	 * The result set type of the statements made here: scrollable, since the storages rewind
	 * their results with beforeFirst().
	 */
	protected int getResultSetType(){
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}
	
	public String getMySQLFormat(){
		SQLDatabase DB = this.getSkeleton();			
		return DB.mySQLFormat();		
	}

	/**
	 * Every interface maps to RepositoryStorageSQL here; a subclass can override this mapping.
	 */
	public Class resolveStorageFor(Class iface){
		return RepositoryStorageSQL.class;
	}

	public String getDatabase(){
		return database;
	}

	/** Creates storage named storagename using the storage class resolved for iface. */
	public boolean createStorage(Class iface, String storagename){
		boolean out = false;

		Class targetclass = this.resolveStorageFor(iface);
		Class[] cnstrargs = new Class[]{ 
			RepositoryConnectivity.class, String.class
		};
		Constructor cnstr = null;
		try{
			// The resolved class needs a public (RepositoryConnectivity, String) constructor.
			// Building the instance is what creates the storage, and the instance is then
			// discarded. The method returns true or throws; it never returns false.
			cnstr = targetclass.getConstructor(cnstrargs);
			if(cnstr == null) throw new RuntimeException("Constructor is null.");
		}catch(Exception err){
			throw new RuntimeException("Problem obtaining constructor for storage.", err);
		}
		try{
			cnstr.newInstance(this, storagename);
			out = true;
		}catch(Exception err){
			throw new RuntimeException("Unable to construct.", err);
		}
		return out;
	}	

	public RepositoryMaintenance getCustodian(){
		return null;
	}
	
	/**
	 * Unlike the reflective overload, this returns false and creates nothing when the name already
	 * exists.
	 */
	public boolean createStorage(String storagename){
		boolean out = false;
		if(!storageExists(storagename)){
			new RepositoryStorageSQL(this, storagename);
			out = true;
		}
		return out;
	}
	
	/**
	 * Reconnects with the same too-many-connections loop as openConnection. It does not close,
	 * re-read the config or check the skeleton, so it uses the timeout and database name from the
	 * last openConnection.
	 */
	private void retry(){
		boolean retry = true;
		long start_time = System.currentTimeMillis();
		while(retry){
			try{
				Connection =  DriverManager.getConnection(getConnectionURL()); 
				retry = false;
			}catch(SQLException e){
				if( e.getMessage().contains("Too many connections") ){
					if(System.currentTimeMillis()-start_time > timeout){
						System.out.println("Current:"+ System.currentTimeMillis());
						System.out.println("Start:"+ start_time);
						retry = false;
						throw new RuntimeException("Connection timeout.  Unable to connect after "+timeout+" milliseconds.  Check connection and/or consider modifying timeout preferences.");
					}else{
						retry = true;
						
						System.out.println("Too many connections! Waiting 5 seconds and will try to connect again...");
						try{
							Thread.sleep(5000);
						}catch(InterruptedException err){
							throw new RuntimeException("Thread interrupted, unable to sleep.",err);
						}
					}
				}else{
					throw new RuntimeException("Unable to open a connection.  Verify connectivity and check settings.", e);
				}
			}	
		}
	}
	
	public PreparedStatement prepareStatement(String s){
		PreparedStatement out = null;
		try{
			// Statements are scrollable and read-only, so callers can call beforeFirst() on their
			// results.
			out = Connection.prepareStatement(s, getResultSetType(), ResultSet.CONCUR_READ_ONLY);
		}catch(SQLException err){
			throw new RuntimeException("Problem setting auto commit.", err);
		}
		return out;
	}
	
	public void setAutoCommit(boolean f){
		try{
			Connection.setAutoCommit(f);
		}catch(SQLException err){
			throw new RuntimeException("Problem setting auto commit.", err);
		}
	}
	
	public void commit(){
		try{
			Connection.commit();
		}catch(SQLException err){
			throw new RuntimeException("Problem setting committing.", err);
		}
	}
	
	/**
	 * The cached statement is closed before the connection. Both fields are nulled, so a later
	 * createStatement reconnects through retry.
	 */
	public void close(){
		try{
			if(Connection != null){
				System.out.println("Closing SQL statment and connection for "+Connection);
				if (persistent_statement != null)
					persistent_statement.close();
				persistent_statement = null;
				if(Connection != null)
					Connection.close();
				Connection = null;
			}			
		}catch(SQLException err){
			throw new RuntimeException("Problem closing SQL connection.",err);
		}
	}
	
	/**
	 * Every call returns the same Statement. Under JDBC, running a new query on it closes the
	 * ResultSet of the previous one, so a caller must finish reading before anyone else queries.
	 * When the connection has been closed, it reconnects first.
	 */
	public Statement createStatement(){	
		Statement s = null;
		if(persistent_statement != null){
			s = persistent_statement;
		}else{
			try{
				if(this.Connection == null){
					this.retry();
				}
				persistent_statement = this.Connection.createStatement(getResultSetType(), ResultSet.CONCUR_READ_ONLY);
				s = persistent_statement;
			}catch(SQLException e){
				throw new RuntimeException("Problem creating statement. ", e);
			}
		}
		return s;
	}

	public void tearDownSkeleton(){
		// An empty database has nothing to drop. An invalid layout throws before any table is
		// dropped.
		if(this.isEmptyRepository()) return;

		if(this.isValidRepository()){
			SQLDatabase DB = this.getSkeleton();
			String[] tables = DB.getTableNames();
			Statement s = null;
			try{
				// A fresh forward-only statement, not the cached one.
				s = this.Connection.createStatement();
				for(int j = 0;j<tables.length;j++){
					s.executeUpdate("DROP TABLE "+tables[j]+";"); 
				}
			}catch(SQLException e){
				throw new RuntimeException("Problem with dropping table.", e);
			}
		}else{
			throw new RuntimeException("The repository "+database+" appears to have an invalid table structure.");
		}

	}
	
	
	
	public String getLastInsertID(String table){
		String ID = null;

		try{
			Statement s = this.Connection.createStatement();
			// MySQL keeps LAST_INSERT_ID per connection, so this reports the last auto-increment
			// insert made on this Connection. The query returns one row per row of the table, so
			// an empty table yields null.
			s.executeQuery("SELECT LAST_INSERT_ID() FROM "+table+";");
			ResultSet rs = s.getResultSet();
			if(rs.next()){
				ID = rs.getString("LAST_INSERT_ID()");
			}
			rs.close();
			rs = null;
			s.close();
			s = null;
		}catch(SQLException e){
			throw new RuntimeException("Problem with getting LAST_INSERT_ID().", e);
		}
		return ID;
	}

	public boolean createSkeleton(){
		boolean success = true;
		int[] flag = null;
		String[] cmds = null;
		int j = 0;
		// The database named in the config must exist, or this throws.
		if(this.databaseExists()){
			SQLDatabase DB = this.getSkeleton();
			try{
				Statement s = this.Connection.createStatement();
				/** mysql doesn't like it when you send multiple commands to the database with one executeUpdate() **/
				String cmd = DB.mySQLFormat();
				// The script is split on ';' because each execute call sends one command. The loop
				// stops before the last element of the split array, and each executed piece gets
				// its ';' back. A ';' inside a statement's text would split that statement.
				cmds = cmd.split(";");
				for(j = 0;j<cmds.length-1;j++){
					s.execute(cmds[j]+";");
				}	
			}catch(SQLException e){
				// j is declared outside the try, so it still holds the index of the command that
				// failed.
				System.out.println("Problem executing the SQL statement:\n"+cmds[j]);
				throw new RuntimeException("Problem with creating skeleton. ", e);
			}
		}else{
			throw new RuntimeException("The repository "+repository+ "exists and is non-empty but appears to be and invalid pHtools database.");
		}		
		return success;
	}

	/**
	 * The names table has an auto-increment primary key name_id and a unique nickname. The unique
	 * key uses a 255-character prefix because MySQL needs a key length on TINYTEXT. The storage
	 * table holds the metadata columns for a name_id and declares no key of its own.
	 */
	public SQLDatabase getSkeleton(){
		SQLDatabase DB = new SQLDatabase("sql_database");

		SQLTable table = null;

		table = new SQLTable("names");

		SQLField field = new SQLField("name_id","INT");
		field.setNull("NOT NULL");
		field.setKey("PRIMARY");
		field.setExtra("AUTO_INCREMENT");
		table.addField(field);

		field = new SQLField("nickname","TINYTEXT");
		field.setNull("NOT NULL");
		table.addField(field);

		SQLClause clause = new SQLClause("UNIQUE (nickname(255))");
		table.addClause(clause);

		DB.addTable(table);

		table = new SQLTable("storage");

		field = new SQLField("name_id","INT");
		field.setNull("NOT NULL");
		table.addField(field);


		field = new SQLField("comment","MEDIUMTEXT");
		field.setNull("NOT NULL");
		table.addField(field);

		field = new SQLField("created_by","VARCHAR(50)");
		field.setNull("NOT NULL");
		table.addField(field);

		field = new SQLField("created_on","DATE");
		field.setNull("NOT NULL");
		table.addField(field);

		field = new SQLField("enabled","BOOLEAN");
		field.setNull("NOT NULL");
		table.addField(field);

		DB.addTable(table);


		return DB;
	}

	public boolean databaseExists(){
		boolean success = false;
		try{
			Statement s = this.Connection.createStatement();
			s.executeQuery("SHOW DATABASES;");
			ResultSet rs = s.getResultSet();
			while(rs.next()){
				String name = rs.getString("Database");
				// The name must match exactly, including case.
				if(name.equals(this.database)){
					success = true;
					break;
				}
			}		
			rs.close();
			rs = null;
			s.close();
			s = null;
		}catch(SQLException e){
			throw new RuntimeException("Problem determining if database exists.",e);
		}
		return success;
	}

	public Vector getFields(String table){
		Vector out = new Vector();
		try{
			Statement s = this.Connection.createStatement();
			int count = 0;
			// USE changes the connection's default database, and the change lasts for later
			// statements on this Connection.
			s.executeUpdate("USE "+this.database+";");
			s.executeQuery("DESCRIBE "+table+";");
			ResultSet rs = s.getResultSet();
			count = 0;
			while(rs.next()){
				count = count + 1;
				String name = rs.getString("Field");
				out.add(name);
			}
			rs.close();
			rs = null;
		}catch(SQLException e){
			throw new RuntimeException("Problem getting SQL fields.",e);
		}
		return out;
	}


	public Vector getTables(){
		Vector out = new Vector();
		try{
			Statement s = this.Connection.createStatement();
			int count = 0;
			s.executeUpdate("USE "+this.database+";");
			s.executeQuery("SHOW TABLES;");
			ResultSet rs = s.getResultSet();
			count = 0;
			while(rs.next()){
				count = count + 1;
				// SHOW TABLES labels its column "Tables_in_" followed by the database name.
				String name = rs.getString("Tables_in_"+this.database);
				out.add(name);
			}
			rs.close();
			rs = null;
		}catch(SQLException e){
			throw new RuntimeException("Problem getting SQL table list.",e);
		}
		return out;
	}
	
	

	public String mySQLFormat(){
		SQLDatabase DB = this.getSkeleton();			
		return DB.mySQLFormat();	
	}

	/**
	A valid repository is one whose database exists and contains the tables and columns
	of the skeleton repository.
	**/	
	public boolean isValidRepository(){
		boolean success = true;

		if(this.databaseExists()){
			SQLDatabase DB = this.getSkeleton();
			String[] table_names = DB.getTableNames();
			String[] fields = null;
			Vector tables = (Vector) this.getTables();
			Vector columns = null;
			for(int j = 0;j<table_names.length;j++){
				fields = DB.getFieldNames(table_names[j]);
				// Only missing tables or columns make the layout invalid; extra ones are allowed.
				if(!tables.contains(table_names[j])) {
					success = false;
					break;
				}else{
					tables.remove(table_names[j]);
					columns = getFields(table_names[j]);
					for(int k = 0;k<fields.length;k++){
						if(!columns.contains(fields[k])){
							success = false;
							break;
						}else{
							columns.remove(fields[k]);
						}
					}
				}
				// The inner break leaves only the column loop, so this line leaves the table loop
				// too.
				if(success == false) break;
			}
		} else{
			success = false;
		}
		return success;
	}
	
	/**
	 * Returns true when SHOW TABLES returns no rows, stopping at the first row it finds. It lists
	 * the connection's current database.
	 */
	public boolean isEmptyRepository(){
		boolean success = true;
		try{
			Statement s = this.Connection.createStatement();
			int count = 0;
			s.executeQuery("SHOW TABLES;");
			ResultSet rs = s.getResultSet();
			count = 0;
			while(rs.next()){
				count = count + 1;
				if(count > 0){
					success = false;
					break;
				}
			}
			rs.close();
			rs = null;

		}catch(SQLException err){
			throw new RuntimeException(err);
		}
		return success;
	}
	public RepositoryMaintenance getManager(){
		// Returns a new custodian on each call, while getCustodian returns null.
		RepositoryMaintenance out = new RepositorySQLCustodian(this);
		return out;
	}
	
	public RepositoryStorageNameQuery getStorageNameQuery(){
		RepositoryStorageNameQuery out = new RepositoryStorageSQLNameQuery(this);
		return out;
	}
	
	
	public Class determineClassOf(String storagename){
		// Always null, so getStorage falls back to resolveStorageFor.
		Class out = null;
		return out;
	}

	/**
	 * Opens a stored item with the class determineClassOf finds, or else the one resolved for
	 * RepositoryStorage; null when there is no such item.
	 */
	public RepositoryStorage getStorage(String storagename){
		RepositoryStorage out = null;
		if(storageExists(storagename)){
			Class cls = determineClassOf(storagename);
			if(cls == null){
				cls = resolveStorageFor(RepositoryStorage.class);
			}
			try{
				Constructor cnstr = cls.getConstructor(new Class[]{RepositoryConnectivity.class, String.class});
				out = (RepositoryStorage) cnstr.newInstance(this, storagename);
			}catch(Exception err){
				throw new RuntimeException("Unable to construct " + cls + " for " + storagename + ".", err);
			}
		}
		return out;
	}

	/** Return a boolean indicating the existence of storagename. */
	public boolean storageExists(String storagename){
		boolean out = false;
		try{
			// Exact match on nickname; true when at least one row comes back.
			PreparedStatement ps = prepareStatement("SELECT name_id FROM names WHERE nickname=?;");
			ps.setString(1, storagename);
			ResultSet rs = ps.executeQuery();
			out = rs.next();
			rs.close();
			ps.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem looking up storage " + storagename + ".", err);
		}
		return out;
	}
	
	/**
	 * Runs in the background and returns at once. Completion is seen only through
	 * getThreadedTransfers(). If the work throws, the counter is not incremented.
	 */
	public void createAndTransferStorageThreaded(RepositoryStorage storage){
		final RepositoryStorage stor = storage;
		
		Thread th = new Thread(new Runnable(){
			public void run(){
				// Polls once a second until this task wins the flag. claimConnection is called
				// only from the two threaded methods, so it orders only background tasks.
				while(!claimConnection()){
					try{
						Thread.sleep(1000);
					}catch(Exception err){
						throw new RuntimeException("Problem sleeping thread.",err);
					}
				}
				CONNECTION_IN_USE = true;
				try{
				String Storagename = stor.getNickname();
				// A missing storage is created first, passing stor's runtime class as the
				// interface to resolve.
				if(!RepositorySQLConnection.this.storageExists(Storagename)){
					Class cls = stor.getClass();
					RepositorySQLConnection.this.createStorage(cls, Storagename);
				}
				RepositoryStorage Storage = RepositorySQLConnection.this.getStorage(Storagename);
				// Copies the contents of the given storage into the repository's storage of the
				// same name.
				Storage.transferStorage(stor);
								
				THREADED_TRANSFERS++;
				}finally{
				CONNECTION_IN_USE = false;
				}
			}
		});	
		th.start();
	}

	public void getStorageThreaded(ConcurrentHashMap out, String storagename){
		final ConcurrentHashMap OUT = out;
		final String Storagename = storagename;
		
		Thread th = new Thread(new Runnable(){
			public void run(){
				while(!claimConnection()){
					try{
						Thread.sleep(1000);
					}catch(Exception err){
						throw new RuntimeException("Problem sleeping thread.",err);
					}
				}
				CONNECTION_IN_USE = true;
				try{
				RepositoryStorage Storage = RepositorySQLConnection.this.getStorage(Storagename);
				RepositoryStorageDOM DOM = null;
				try{
					// The DOM storage class needs a public no-argument constructor. Any failure in
					// building it or loading it is rethrown, and the counter is not incremented.
					DOM = (RepositoryStorageDOM) Storage.getDOMStorageClass().newInstance();
					DOM.transferStorage(Storage);
				}catch(Exception err){
					throw new RuntimeException("Unable to instantiate and transfer.", err);
				}
				// The loaded copy is stored in the caller's map, keyed by storage name.
				OUT.put(Storagename, DOM);
				
				THREADED_TRANSFERS++;
				}finally{
				CONNECTION_IN_USE = false;
				}
			}
		});	
		th.start();
	}
	
	/**
	 * Being synchronized makes this test-and-set atomic across threads on this instance.
	 */
	private synchronized boolean claimConnection(){
		if(CONNECTION_IN_USE) return false;
		CONNECTION_IN_USE = true;
		return true;
	}

	public int getThreadedTransfers(){
		return THREADED_TRANSFERS;
	}
	/**
	 * For example, resetting the count to 0 before starting three transfers lets a caller wait for
	 * getThreadedTransfers() to reach 3.
	 */
	public void setThreadedTransfers(int n){
		THREADED_TRANSFERS = n;
	}
	

}
