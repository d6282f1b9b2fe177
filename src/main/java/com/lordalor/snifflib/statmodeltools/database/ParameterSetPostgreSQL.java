/*
 * Keeps a parameter set as rows of the shared parameters table, each tied to this storage by its
 * name ID, and every method filters on that ID. Writes go through the private update helper and
 * reads through the inherited entry getters. getDblParamSet runs its own query, and
 * setUsingDblParamSet is built from clearParameters, addParam and setParam in that order.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStoragePostgreSQL;
import com.lordalor.snifflib.statmodeltools.workbench.ParameterSetFrame;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Same table layout as the MySQL and SQLite variants: rows in parameters keyed by set_id (this
 * storage's getNameID()) and parameter_name, with the value stored as text.
 */
public class ParameterSetPostgreSQL extends RepositoryStoragePostgreSQL implements ParameterSetStorage{

	public ParameterSetPostgreSQL(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getDefaultGraphicalEditorClass(){
		return ParameterSetFrame.class;
	}
	public Class getStorageTransferAgentClass(){
		return ParameterSetTransferAgent.class;
	}
	public Class getDOMStorageClass(){
		return ParameterSetDOM.class;
	}

	/** Runs cmd with the values bound untyped, so that PostgreSQL reads them as the column's type. */
	private void update(String cmd, String[] values){
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			for(int j = 0; j < values.length; j++){
				// JDBC parameters are 1-based, hence j + 1; values bind in array order, so each
				// caller lists them in the order of the ? marks.
				s.setObject(j + 1, values[j], Types.OTHER);
			}
			s.executeUpdate();
			s.close();
		}
		catch(SQLException err){
			// The command text becomes the message, so the failing statement shows in the
			// unchecked exception.
			throw new RuntimeException(cmd,err);
		}
	}

	public Vector parameterNames(){
		return getMultipleData("parameters", "parameter_name", "set_id", this.getNameID());
	}

	public int numberOfParams(){
		// Counts by fetching every name, so it costs a full query of the set's rows.
		return parameterNames().size();
	}

	/** New rows start at 1.0 until setParam overwrites them. */
	public void addParam(String name){
		update("INSERT INTO parameters (set_id, parameter_name, parameter_value) VALUES (?, ?, '1.0');", new String[]{this.getNameID(), name});
	}

	public void removeParam(String name){
		update("DELETE FROM parameters WHERE set_id=? AND parameter_name=?;", new String[]{this.getNameID(), name});
	}

	public String getParam(String name){
		return getNarrowerSingleEntry("parameters", "parameter_value", "set_id", this.getNameID(), "parameter_name", name);
	}

	public void setParam(String name, String value){
		setNarrowerSingleEntry("parameters", "parameter_value", "set_id", this.getNameID(), "parameter_name", name, value);
	}

	/**
	 * Overwrites the value of every row in this set and leaves names untouched; an empty set
	 * changes nothing.
	 */
	public void setAllParam(String value){
		update("UPDATE parameters SET parameter_value=? WHERE set_id=?;", new String[]{value, this.getNameID()});
	}

	public void setUsingDblParamSet(DblParamSet X){
		// Clearing first makes this a replacement, so names absent from X are gone afterwards.
		clearParameters();
		String pnames[] = X.parameterSet();
		for(int j = 0; j < pnames.length; j++){
			// The row is inserted before its value is set, and only the first element of each
			// matrix is kept; a matrix holding 2.5 and 3.0 stores "2.5".
			addParam(pnames[j]);
			DblMatrix val = X.getParam(pnames[j]);
			setParam(pnames[j], val.getDoubleAt(0).toString());
		}
	}

	public boolean hasParameter(String name){
		return getParam(name) != null;
	}

	public void clearParameters(){
		update("DELETE FROM parameters WHERE set_id=?;", new String[]{this.getNameID()});
	}

	/** Each stored value must parse as a Double. */
	public DblParamSet getDblParamSet(){
		DblParamSet out = new DblParamSet();
		String cmd = "SELECT parameter_name, parameter_value FROM parameters WHERE set_id=?;";
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			s.setObject(1, this.getNameID(), Types.OTHER);
			ResultSet rs = s.executeQuery();
			while(rs.next()){
				// A value that is not a number makes new Double throw NumberFormatException, which
				// is not caught here; the query has no ORDER BY, so the order is whatever the
				// database returns.
				out.setParam(rs.getString("parameter_name"), new DblMatrix(new Double(rs.getString("parameter_value"))));
			}
			rs.close();
			s.close();
		}
		catch(SQLException err){
			throw new RuntimeException(cmd,err);
		}
		return out;
	}

	/**
	 * The cast succeeds only when the transfer agent is a ParameterSetTransferAgent.
	 */
	public void copyParameters(RepositoryStorage that){
		((ParameterSetTransferAgent)this.transferAgent).copyParameters(that);
	}
}
