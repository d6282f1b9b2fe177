/*
 * Keeps the canonical set in the canonicalsetdetails table of a generic SQL backend, with rows
 * keyed by trace_id and element_index. Writes and deletes use prepared statements from
 * prepareSetCommand. Reading a single element goes through getNarrowerSingleEntry, with one lookup
 * per column. addElementsToSet and clearSet have empty bodies, so bulk inserts and clears through
 * this storage store or delete nothing.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalSetFrame;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class CanonicalSetSQL extends RepositoryStorageSQL implements CanonicalSetStorage{

	public CanonicalSetSQL(RepositoryConnectivity conn, String repos){
		super(conn, repos);
	}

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
	 * Borrows the connection, result-set type and concurrency from a fresh statement, as the
	 * PostgreSQL storage does, so the beforeFirst calls below are possible.
	 */
	private PreparedStatement prepareSetCommand(String cmd) throws SQLException{
		Statement base = this.createStatement();
		return base.getConnection().prepareStatement(cmd, base.getResultSetType(), base.getResultSetConcurrency());
	}

    /**
     * Empty body: calls return without writing any element, including those made by the transfer
     * agent.
     */
    public void addElementsToSet(int j, Vector elems){
		
	}

	/**
	 * Plain INSERT with no update fallback, so writing to an index that already has a row depends
	 * on the table's constraints. Any failure is rethrown with the SQL text as the message.
	 */
	public void addElementToSet(int j, RepositoryElement elem){
	String cmd=null;
	String trace_id = this.getNameID();

	try{
	// INSERT ... SET column=value is MySQL syntax rather than the standard VALUES form.
	cmd = "INSERT INTO canonicalsetdetails SET element_index='" + j + "', trace_id=?";
	cmd = cmd + ", element_config=?";
	cmd = cmd + ", element_repos=?";
	cmd = cmd + ", element_nickname=?;";

        PreparedStatement s = this.prepareSetCommand(cmd);
        s.setString(1, trace_id);
        s.setString(2, elem.getConfiguration());
        s.setString(3, elem.getRepository());
        s.setString(4, elem.getNickname());
        s.executeUpdate();
	}catch(Exception err){
		throw new RuntimeException(cmd, err);
	}


	}

	public boolean addElementToSet(RepositoryElement elem) {
	int j = this.sizeOfSet();
	this.addElementToSet(j,elem);
	return true;
	}

	/**
	 * Empty body: the set's rows are left as they are.
	 */
	public void clearSet(){

	}

	/**
	 * Makes three separate lookups, one per column, for trace_id and index j. The result is never
	 * null, even when no row exists.
	 */
	public RepositoryElement getElement(int j){

		RepositoryElement out = null;

		Integer J = j;
		String kk = J.toString();
		if (kk != null){
		String config = this.getNarrowerSingleEntry("canonicalsetdetails", "element_config", "trace_id", this.getNameID(), "element_index", kk);
		String repos = this.getNarrowerSingleEntry("canonicalsetdetails", "element_repos", "trace_id", this.getNameID(), "element_index", kk);
		String nickname = this.getNarrowerSingleEntry("canonicalsetdetails", "element_nickname", "trace_id", this.getNameID(), "element_index", kk);
		out = new RepositoryElement(config, repos, nickname);
		}
	return out;

	}

	/**
	 * Reads before deleting so the removed element can be returned. The remaining indexes are not
	 * renumbered.
	 */
	public RepositoryElement removeElement(int k){
	RepositoryElement out = this.getElement(k);
		if (out != null){
			String cmd=null;
			try{
				cmd = "DELETE FROM canonicalsetdetails WHERE trace_id=? AND element_index='" + k + "';";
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
	 * Counts this trace_id's rows to find the next append index.
	 */
	public int sizeOfSet(){
		int out = 0;

                        try{
                                String trace_id = this.getNameID();
                                String count_what = "COUNT(element_index)";
                                String cmd = "SELECT " + count_what + " FROM canonicalsetdetails WHERE trace_id=?;";
                                PreparedStatement s = this.prepareSetCommand(cmd);
                                s.setString(1, trace_id);

                                ResultSet rs = s.executeQuery();
                                rs.beforeFirst();
                                rs.next();
                                // The column is looked up by its expression text, which is how
                                // MySQL labels an unaliased aggregate column.
                                Integer count = new Integer(rs.getString(count_what));
                                rs.close();
                                out = count.intValue();
                                return out;
                        }catch (SQLException err){
                                throw new RuntimeException(err);
                        }
	}

	/**
	 * Returns the previous element at k and overwrites the three columns with separate
	 * setNarrowerSingleEntry calls.
	 */
	public RepositoryElement setElement(int k, RepositoryElement elem){

			RepositoryElement out  = this.getElement(k);

			if(out != null){
				Integer K = k;
				String kk = K.toString();
				if (kk != null){

				this.setNarrowerSingleEntry("canonicalsetdetails", "element_config", "trace_id", this.getNameID(), "element_index", kk, elem.getConfiguration());
				this.setNarrowerSingleEntry("canonicalsetdetails", "element_repos", "trace_id", this.getNameID(), "element_index", kk, elem.getRepository());
				this.setNarrowerSingleEntry("canonicalsetdetails", "element_nickname", "trace_id", this.getNameID(), "element_index", kk, elem.getNickname());

				}
			}
			return out;
	}

	/**
	 * Removes and returns the element at index 0. Later indexes are not shifted down.
	 */
	public RepositoryElement poll(){
	RepositoryElement head = this.removeElement(0);
		return head;
	}

	public void offer(RepositoryElement elem){
	this.addElementToSet(elem);
	}

	/**
	 * Inclusive range i..j ordered by index. Gaps are skipped, and the vector stays empty when
	 * nothing matches.
	 */
	public Vector getElementsFromSet(int i, int j){
                String trace_id = this.getNameID();

                String cmd=null;

                cmd = "SELECT element_index,element_config,element_repos,element_nickname FROM canonicalsetdetails ";
                cmd = cmd + "WHERE trace_id=? AND element_index>='" + i + "' ";
                cmd = cmd + "AND element_index<='" + j + "' ORDER BY element_index;";

                PreparedStatement s=null;

                Vector out = new Vector();
                try{
                        s = this.prepareSetCommand(cmd);
                        s.setString(1, trace_id);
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
                }catch(Exception err){
                throw new RuntimeException("Unable to set elements of trace.", err);
        }
        return out;

	}


}
