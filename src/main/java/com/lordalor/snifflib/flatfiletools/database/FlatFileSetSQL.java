/*
 * Keeps a flat file set in SQL tables: one flatfilesetdetails row per set holds its defaults and
 * sort protocol, and support rows link the set's name id to member flat file name ids at
 * sort_position values. The constructor creates the details row when it is missing, so later calls
 * can read and write it. Reads join support with names to return nicknames in position order.
 * Positional inserts and removals shift sort_position so positions stay 0 to size-1 with no gaps,
 * which clearFlatFiles relies on.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class FlatFileSetSQL extends RepositoryStorageSQL implements FlatFileSetStorage {

	public FlatFileSetSQL(RepositoryConnectivity conn, String storagename){
		super(conn,storagename);
		String nid = getSingleEntry("flatfilesetdetails","name_id","name_id",getNameID());
		System.out.println("Here is the gotten name_id from details:"+nid);
		// A null lookup means this set has no details row yet; INSERT IGNORE (MySQL syntax) turns
		// a duplicate-key error into a skipped row, and created_on gets today's date as
		// year-month-day.
		if (nid == null){
			System.out.println("Details do not exist yet!!!");
			try{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String formatted_date = formatter.format( new Date());
				Statement s = (Statement) ((FlatFileSQLConnection)connection).createStatement();
				String cmd = "INSERT IGNORE INTO flatfilesetdetails SET name_id=?, enabled='1', comment='No comment.', created_on=?, created_by='nobody';";
				System.out.println("cmd="+ cmd);
				PreparedStatement ps = prepareLike(s, cmd);
				ps.setString(1, String.valueOf(name_id));
				ps.setString(2, formatted_date);
				ps.executeUpdate();				
			}
			catch(SQLException err){
				// SQL failures surface as an unchecked RuntimeException wrapping the cause, here
				// and in each method below that runs SQL.
				throw new RuntimeException(err);
			}

		}
	}

	/**
	 * Prepares sql on the connection behind s with the same result set type and concurrency, so
	 * prepared queries behave like those of createStatement(); s itself is never executed.
	 */
	private PreparedStatement prepareLike(Statement s, String sql) throws SQLException{
		return s.getConnection().prepareStatement(sql, s.getResultSetType(), s.getResultSetConcurrency());
	}

	public Class getDefaultGraphicalEditorClass(){
		return FlatFileSetFrame.class;
	}

	/**
	 * These names must match the table and columns that the constructor's INSERT writes and that
	 * FlatFileSetNameSQLQuery reports.
	 */
	protected String getDetailsTable(){
		return "flatfilesetdetails";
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

	public Class getStorageTransferAgentClass(){
		return FlatFileSetTransferAgent.class;
	}
	public Class getDOMStorageClass(){
		return FlatFileSetDOM.class;
	}

	/**
	 * The protocol lives in the sort_protocol column of this set's details row, which the
	 * constructor makes sure exists.
	 */
	public void setSortProtocol(String proto){
		setSingleEntry("flatfilesetdetails","sort_protocol","name_id",getNameID(), proto);
	}

	public String getSortProtocol(){
		return getSingleEntry("flatfilesetdetails","sort_protocol","name_id",getNameID());
	}

	/**
	 * Returns the nicknames of the files linked to this set. It also caches each nickname's id so
	 * later getNameID(name) calls resolve without another lookup. A file linked at several
	 * positions is listed once per position, in sort_position order.
	 */
	public Vector getFlatFileNames(){
		Vector names = new Vector();
		String result = null;
		try{
			Statement s = createStatement();
			PreparedStatement ps = prepareLike(s, "SELECT n.name_id,n.nickname FROM support s, names n WHERE s.flatfilesetname_id=? AND s.flatfilename_id=n.name_id ORDER BY s.sort_position;");
			ps.setString(1, getNameID());
			ResultSet rs = ps.executeQuery();
			// Under JDBC, rewinding a forward-only result set throws SQLException, so this call
			// depends on the scrollable type that prepareLike copies from createStatement().
			rs.beforeFirst();
			String n = null;
			String id = null;
			while (rs.next()){
				n = rs.getString("nickname");
				id = rs.getString("name_id");
				names.add(n);
				putNameID(n, id);	
			}
			rs.close();
			return names;
		}
		catch(SQLException err){
			throw new RuntimeException(err);
		}
	}
	
	/**
	 * The lookup filters support on the file id, this set's id and the position; any non-null
	 * value counts as a match.
	 */
	private boolean hasSupportingFlatFile(int position, String exp){	
		boolean does = false;
		String this_id = getNameID();
		String exp_id = getNameID(exp);
		String pos = Integer.toString(position);
		String result = getDoublyNarrowerSingleEntry("support", "flatfilename_id", "flatfilename_id", exp_id, "flatfilesetname_id", this_id, "sort_position", pos);
		if(result != null){
			does = true;
		}
		return does;

	}
	
	public void addFlatFile(int index, String name){
		// Only insertion at an existing position is allowed: with 3 files, index 0 to 2 works and
		// index 3 throws, so appending goes through addFlatFile(name).
		int k = fileSetSize();
		if(index >= k){
			throw new RuntimeException("Insertion index "+index+" is outside of current list size "+k+".");
		}
		String flatfile_id = getNameID(name);
		try{
			// An unknown nickname first gets a new FlatFile storage, then its id is looked up
			// again.
			if(flatfile_id == null){
				boolean success = connection.createStorage(FlatFileStorage.class,name);
				if(!success){
					throw new RuntimeException("Failed to create FlatFile storage.");
				}
				flatfile_id = getNameID(name);
			}
			if(!hasSupportingFlatFile(index, name)){
				String cmd = "INSERT INTO support SET sort_position=?, flatfilename_id=?, flatfilesetname_id=?;";
				Statement s = createStatement();
				// The shift runs first so the new row is not shifted too: for index 1, positions 1
				// and 2 become 2 and 3, then the new row takes 1.
				PreparedStatement ps = prepareLike(s, "UPDATE support SET sort_position=sort_position+1 WHERE flatfilesetname_id=? AND sort_position>=?;");
				ps.setString(1, getNameID());
				ps.setInt(2, index);
				ps.executeUpdate();
				ps = prepareLike(s, cmd);
				ps.setString(1, Integer.toString(index));
				ps.setString(2, flatfile_id);
				ps.setString(3, getNameID());
				ps.executeUpdate();
			}
		}
		catch(SQLException err){
			throw new RuntimeException(err);
		}

	}
	
	public void addFlatFile(String name){
		// The current size is the new position, e.g. 3 files at 0..2 put the new one at 3; there
		// is no duplicate check, so a file can appear more than once.
		int index = fileSetSize();
		String flatfile_id = getNameID(name);
		try{
			if(flatfile_id == null){
				boolean success = connection.createStorage(FlatFileStorage.class, name);
				if(!success){
					throw new RuntimeException("Failed to create FlatFile storage.");
				}
				flatfile_id = getNameID(name);
			}
			String cmd = "INSERT INTO support SET sort_position=?, flatfilename_id=?, flatfilesetname_id=?;";
			Statement s = createStatement();
			PreparedStatement ps = prepareLike(s, cmd);
			ps.setString(1, Integer.toString(index));
			ps.setString(2, flatfile_id);
			ps.setString(3, getNameID());
			ps.executeUpdate();
		}
		catch(SQLException err){
			throw new RuntimeException(err);
		}
	}
	
	public void addAllFlatFiles(int index, Collection s){
		// Names go to index, index+1 and so on in iteration order; each call's bound check keeps
		// holding because the size grows with k.
		int k = index;
		Iterator iter = s.iterator();
		String nn;
		while(iter.hasNext()){
			nn = (String) iter.next();
			addFlatFile(k, nn);
			k++;	
		}
	}
	
	/**
	 * Runs the full names query on every call, so the count is of support rows in this set.
	 */
	public int fileSetSize(){
		Vector current_support = getFlatFileNames();
		return current_support.size();
	}
	
	public void addAllFlatFiles(Collection s){
		Iterator iter = s.iterator();
		String nn;
		while(iter.hasNext()){
			nn = (String) iter.next();
			addFlatFile(nn);	
		}
	}
	
	public void clearFlatFiles(){
		Vector current_support = getFlatFileNames();
		String ffname;
		// Row k must hold the k-th name, which is true only while positions have no gaps.
		for(int k=0;k<current_support.size();k++){
			ffname = (String) current_support.get(k);
			if(hasSupportingFlatFile(k, ffname)){
				try{
					String exp_id = getNameID(ffname);
					Statement s = createStatement();
					PreparedStatement ps = prepareLike(s, "DELETE FROM support WHERE flatfilename_id=? AND flatfilesetname_id=? AND sort_position=?;");
					ps.setString(1, exp_id);
					ps.setString(2, getNameID());
					ps.setString(3, Integer.toString(k));
					ps.executeUpdate();	
				}
				catch(SQLException err){
					throw new RuntimeException(err);
				}		
			}
			else{
				// A gap, e.g. positions 0 and 2, leaves no row at k=1, so this throws; rows
				// deleted before that stay deleted.
				throw new RuntimeException("The FlatFile "+ffname+" does not support this set at position "+k+".");
			}
		}
	}
	
	public boolean containsFlatFile(String nickname){
		return indexOfFlatFile(nickname) >= 0;
	}
	
	public boolean containsAllFlatFiles(Collection nicknames){
		// Compares with equals against the current nickname list; an empty collection gives true.
		return getFlatFileNames().containsAll(nicknames);
	}
	
	/**
	 * Deletes the support row at that position and moves the later files up one, so positions
	 * stay 0..size-1; an unknown position removes nothing.
	 */
	public void removeFlatFile(int index){
		try{
			Statement s = createStatement();
			PreparedStatement ps = prepareLike(s, "DELETE FROM support WHERE flatfilesetname_id=? AND sort_position=?;");
			ps.setString(1, getNameID());
			ps.setInt(2, index);
			// Rows shift only when a row was deleted; later rows move down into the freed slot, so
			// removing 1 from 0..3 turns 2 and 3 into 1 and 2.
			if(ps.executeUpdate() > 0){
				ps = prepareLike(s, "UPDATE support SET sort_position=sort_position-1 WHERE flatfilesetname_id=? AND sort_position>?;");
				ps.setString(1, getNameID());
				ps.setInt(2, index);
				ps.executeUpdate();
			}
		}
		catch(SQLException err){
			throw new RuntimeException(err);
		}
	}
	
	public void removeFlatFile(String nickname){
		// Removes only the first occurrence; an absent nickname gives -1, which matches no row
		// because positions start at 0.
		removeFlatFile(indexOfFlatFile(nickname));
	}
	
	public void removeAllFlatFiles(Collection nicknames){
		Iterator iter = nicknames.iterator();
		while(iter.hasNext()){
			removeFlatFile((String) iter.next());
		}
	}
	
	/** The first position of the file in this set, or -1. */
	public int indexOfFlatFile(String nickname){
		try{
			Statement s = createStatement();
			PreparedStatement ps = prepareLike(s, "SELECT MIN(s.sort_position) FROM support s, names n WHERE s.flatfilesetname_id=? AND s.flatfilename_id=n.name_id AND n.nickname=?;");
			ps.setString(1, getNameID());
			ps.setString(2, nickname);
			ResultSet rs = ps.executeQuery();
			// MIN over no matching rows still returns one row holding NULL, so the null check, not
			// rs.next(), detects absence and yields -1.
			int out = rs.next() && rs.getString(1) != null ? rs.getInt(1) : -1;
			rs.close();
			return out;
		}
		catch(SQLException err){
			throw new RuntimeException(err);
		}
	}

}
