/*
 * Stores an ordered set of repository elements in PostgreSQL as rows of canonsetdetails, one row
 * per element, keyed by this storage's name id (set_id) and an integer element_index. Every
 * statement is built by prepareSetCommand, and the readers rewind results with beforeFirst.
 * Appends take sizeOfSet as the next index. Index order is therefore dense only while elements are
 * added at the end and never removed from the middle; removeElement and poll delete a row without
 * renumbering the others. SQL errors reach callers as RuntimeException wrapping the cause.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStoragePostgreSQL;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalSetFrame;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Vector;

public class CanonicalSetPostgreSQL extends RepositoryStoragePostgreSQL implements CanonicalSetStorage{

	public CanonicalSetPostgreSQL(RepositoryConnectivity conn, String repos){
		super(conn, repos);
	}

	/**
	 * The editor, transfer agent and DOM classes returned here are the same three that
	 * CanonicalSetSQL and CanonicalSetXML return.
	 */
	public Class getDefaultGraphicalEditorClass(){
		return CanonicalSetFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return CanonicalSetTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return CanonicalSetDOM.class;
	}

	/**
	 * Creates a throwaway statement only to borrow its connection, result-set type and
	 * concurrency. The prepared statement then matches the base class's settings, and the
	 * beforeFirst calls in the readers need a type that is not forward-only.
	 */
	private PreparedStatement prepareSetCommand(String cmd) throws SQLException{
		Statement base = this.createStatement();
		return base.getConnection().prepareStatement(cmd, base.getResultSetType(), base.getResultSetConcurrency());
	}

	/**
	 * Builds one multi-row INSERT with one VALUES tuple per element, numbered from first upward.
	 * For example, first=3 with two elements gives "(3,?,?,?,?), (4,?,?,?,?);". An empty vector
	 * returns before any SQL is sent, which the transfer agent relies on when copying an empty
	 * set.
	 */
	public void addElementsToSet(int first, Vector elems){

		if(elems.size()==0){
			return;
		}

		String set_id = this.getNameID();
		String cmd=null;
		cmd = "INSERT INTO canonsetdetails (element_index,set_id,element_config,element_repos,element_nickname) VALUES ";
		int j = first;
		for(int i=0;i<elems.size();i++){

			// Every tuple but the last ends with a comma, and the last ends the statement with a
			// semicolon.
			if(i<elems.size()-1){
			cmd = cmd + " ('" + j + "',?,?,?,?), ";
			}else{
			cmd = cmd + " ('" + j + "',?,?,?,?);";
			}
		j++;
		}

		PreparedStatement s=null;
		try{
			s = this.prepareSetCommand(cmd);
			int p = 1;
			// p keeps counting across rows, so row i binds parameters 4i+1 to 4i+4, in the same
			// column order as the tuple text.
			for(int i=0;i<elems.size();i++){
				RepositoryElement elem = (RepositoryElement) elems.get(i);
				s.setString(p++, set_id);
				s.setString(p++, elem.getConfiguration());
				s.setString(p++, elem.getRepository());
				s.setString(p++, elem.getNickname());
			}
			// All rows go in one statement, so a failing row stops the whole batch rather than
			// leaving part of it stored.
			s.executeUpdate();
		}catch(Exception err){
			throw new RuntimeException("Unable to set elements of trace.", err);
		}


	}

	/**
	 * Writes the element at index j. It tries an INSERT first and, if that throws, updates the
	 * existing row at j instead. Both attempts run with auto-commit off, each behind its own
	 * savepoint, and every exit path restores the saved auto-commit mode.
	 */
	public void addElementToSet(int j, RepositoryElement elem){
	String cmd=null;
	String set_id = this.getNameID();
	Savepoint svpt1=null;
	Savepoint svpt2=null;
	boolean commitmode;
	// Saved so every path can put the connection's mode back.
	commitmode = this.connection.getAutoCommit();
	try{
		this.connection.setAutoCommit(false);
		// PostgreSQL rejects further statements in a transaction after an error until it is rolled
		// back. SP_1 lets the failed INSERT be undone without losing the transaction, so the
		// UPDATE can still run.
		svpt1 = this.connection.setSavepoint("SP_1");
	}catch(Exception err){
		this.connection.releaseSavepoint(svpt1);
		this.connection.setAutoCommit(commitmode);
		throw new RuntimeException("Unable to get savepoint.", err);
	}

	PreparedStatement s=null;
	try{
	cmd = "INSERT INTO canonsetdetails (element_index,set_id,element_config,element_repos,element_nickname)";
	cmd = cmd + "VALUES ('" + j + "',?,?,?,?);";
	s = this.prepareSetCommand(cmd);
	s.setString(1, set_id);
	s.setString(2, elem.getConfiguration());
	s.setString(3, elem.getRepository());
	s.setString(4, elem.getNickname());
	s.executeUpdate();
	// The savepoint is released before the commit, and the caller's auto-commit mode is restored
	// only after the work is committed.
	this.connection.releaseSavepoint(svpt1);
	this.connection.commit();
	this.connection.setAutoCommit(commitmode);
	}catch(Exception err){
	// On insert failure, fall back to updating the existing row.
	this.connection.rollback(svpt1);
	try{
		// SP_2 guards the UPDATE the same way SP_1 guarded the INSERT.
		svpt2 = this.connection.setSavepoint("SP_2");
		cmd = "UPDATE canonsetdetails SET (element_config,element_repos,element_nickname) = ";
		cmd = cmd + "(?,?,?) ";
		// If no row matches both the index and set_id, the UPDATE changes zero rows without an
		// error and the method returns normally.
		cmd = cmd + "WHERE element_index='" + j+ "' AND set_id=?;";
		s = this.prepareSetCommand(cmd);
		s.setString(1, elem.getConfiguration());
		s.setString(2, elem.getRepository());
		s.setString(3, elem.getNickname());
		s.setString(4, set_id);
		s.executeUpdate();
		this.connection.releaseSavepoint(svpt2);
		this.connection.commit();
		this.connection.setAutoCommit(commitmode);
	}catch(Exception er){
		this.connection.rollback(svpt2);
		this.connection.setAutoCommit(commitmode);
		// The exception thrown here has the INSERT failure (err) as its cause, not the UPDATE
		// failure (er).
		throw new RuntimeException("Unable to get update.", err);
	}
	}

	}

	/**
	 * Appends at index sizeOfSet(). With rows 0..n-1 present the new element becomes n. With rows
	 * 0 and 2 present the count is 2, so the INSERT hits index 2 and the element replaces that row
	 * instead. Always returns true.
	 */
	public boolean addElementToSet(RepositoryElement elem) {
	int j = this.sizeOfSet();
	this.addElementToSet(j,elem);
	return true;
	}

	/**
	 * Deletes every row for this set_id; rows of other sets are untouched.
	 */
	public void clearSet(){
		String set_id = this.getNameID();
		String cmd=null;
		cmd = "DELETE from canonsetdetails WHERE set_id=?;";
		PreparedStatement s=null;
		try{
			s = this.prepareSetCommand(cmd);
			s.setString(1, set_id);
			s.executeUpdate();
		}catch(Exception err){
			throw new RuntimeException("Unable to clear Canonical Set.", err);
		}
	}

	/**
	 * Reads the first row matching set_id and index j. A missing index still yields a
	 * RepositoryElement, with null configuration, repository and nickname, so callers never get
	 * null back.
	 */
	public RepositoryElement getElement(int j){

        RepositoryElement out = null;
		Integer J = j;
		String kk = J.toString();

		if(kk != null){
        String cmd=null;
        cmd = "SELECT element_index,element_config,element_repos,element_nickname FROM canonsetdetails WHERE set_id=? AND element_index='" + kk + "';";

        PreparedStatement s=null;

        String config=null;
        String repos=null;
        String nickname=null;

        try{
            s = this.prepareSetCommand(cmd);
            s.setString(1, this.getNameID());
            ResultSet rs = s.executeQuery();
            rs.beforeFirst();
            if (rs.next()){
                config=rs.getString("element_config");
                repos=rs.getString("element_repos");
                nickname=rs.getString("element_nickname");
            }
            rs.close();
        }catch(Exception err){
            throw new RuntimeException("Unable to set elements of trace.", err);
        }

        out = new RepositoryElement(config,repos,nickname);

        }

		return out;

	}

	/**
	 * Returns the elements whose index lies in the inclusive range i..j, in ascending index order.
	 * Missing indexes are skipped, so a position in the vector need not equal the element's index.
	 */
	public Vector getElementsFromSet(int i, int j){
		String set_id = this.getNameID();
		String cmd=null;
		cmd = "SELECT element_index,element_config,element_repos,element_nickname FROM canonsetdetails ";
		cmd = cmd + "WHERE set_id=? AND element_index>='" + i + "' ";
		cmd = cmd + "AND element_index<='" + j + "' ORDER BY element_index;";

		PreparedStatement s=null;

		Vector out = new Vector();
		try{
			s = this.prepareSetCommand(cmd);
			s.setString(1, set_id);
			ResultSet rs = s.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				String config=rs.getString("element_config");
				String repos=rs.getString("element_repos");
				String nn=rs.getString("element_nickname");
				RepositoryElement elem = new RepositoryElement(config,repos,nn);
				out.add(elem);
			}
			rs.close();
			return out;
		}catch(Exception err){
        	throw new RuntimeException("Unable to set elements of trace.", err);
        }

	}

	/**
	 * Reads the element first so it can be returned after the row is deleted. Because getElement
	 * never yields null, the DELETE always runs. The indexes of the remaining elements are not
	 * shifted.
	 */
	public RepositoryElement removeElement(int k){
	RepositoryElement out = this.getElement(k);
		if (out != null){
			String cmd=null;
			try{
				cmd = "DELETE FROM canonsetdetails WHERE set_id=? AND element_index='" + k + "';";
				PreparedStatement s = this.prepareSetCommand(cmd);
				s.setString(1, this.getNameID());
				s.executeUpdate();
			}catch(SQLException err){
				throw new RuntimeException(cmd, err);
			}
		}
	return out;

	}

        /**
         * Counts this set's rows. The result is the number of elements, not the highest index plus
         * one.
         */
        public int sizeOfSet(){
                int out = 0;

                        try{
                                String set_id = this.getNameID();
                                String count_what = "COUNT(element_index)";
                                String cmd = "SELECT " + count_what + " FROM canonsetdetails WHERE set_id=?;";
                                PreparedStatement s = this.prepareSetCommand(cmd);
                                s.setString(1, set_id);

                                ResultSet rs = s.executeQuery();
                                rs.beforeFirst();
                                rs.next();
                                // PostgreSQL names an unaliased COUNT column "count", which is why
                                // the value is read by that label.
                                Integer count = new Integer(rs.getString("count"));
                                rs.close();
                                out = count.intValue();
                                return out;
                        }catch (SQLException err){
                                throw new RuntimeException(err);
                        }
        }


	/**
	 * Returns the element stored at k before the change. The three columns are then overwritten
	 * one at a time through setNarrowerSingleEntry, which is not done as a single statement.
	 */
	public RepositoryElement setElement(int k, RepositoryElement elem){

			RepositoryElement out  = getElement(k);

			if(out != null){
				Integer K = k;
				String kk = K.toString();
				if (kk != null){
				this.setNarrowerSingleEntry("canonsetdetails", "element_config", "set_id", this.getNameID(), "element_index", kk, elem.getConfiguration());
				this.setNarrowerSingleEntry("canonsetdetails", "element_repos", "set_id", this.getNameID(), "element_index", kk, elem.getRepository());
				this.setNarrowerSingleEntry("canonsetdetails", "element_nickname", "set_id", this.getNameID(), "element_index", kk, elem.getNickname());
				}
			}
			return out;

	}

	/**
	 * Treats index 0 as the head. Once it is removed, index 0 stays empty until something is
	 * written there again, so a second poll returns an element with null fields.
	 */
	public RepositoryElement poll(){
	RepositoryElement head = this.removeElement(0);
		return head;
	}

	/**
	 * Queue-style insert that appends at index sizeOfSet() through addElementToSet.
	 */
	public void offer(RepositoryElement elem){
	this.addElementToSet(elem);
	}


}
