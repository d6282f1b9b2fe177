/*
 * Stores one named parameter set as rows of a SQLite `parameters` table keyed by the storage's
 * name id, with one row per parameter name and its value kept as text. The methods match the
 * MySQL-backed storage except for the quoting rule, the column-list INSERT form and how the
 * query's result set is obtained. Writes build literal SQL from escaped values. Reads use the
 * inherited lookups or a direct SELECT that rebuilds a DblParamSet of one-element matrices, and
 * copy and display calls go to the transfer agent.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLite;
import com.lordalor.snifflib.statmodeltools.workbench.ParameterSetFrame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ParameterSetSQLite extends RepositoryStorageSQLite implements ParameterSetStorage{

	public ParameterSetSQLite(RepositoryConnectivity conn, String storagename){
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

	// Escapes a value for use inside a single-quoted SQLite string literal.
	private static String escape(String value){
		// SQLite treats a backslash as an ordinary character, so only single quotes are doubled:
		// a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	public Vector parameterNames(){
		Vector out = new Vector();
		out = getMultipleData("parameters", "parameter_name", "set_id ", this.getNameID());
		return out;
	}

	public int numberOfParams(){
		Vector pars = parameterNames();
		return pars.size();
	}

	public void addParam(String name){
		String cmd=null;
		try{
			String set_id = this.getNameID();
			// The inserted value 1.0 is a placeholder that setParam overwrites during bulk loads
			// and copies.
			cmd = "INSERT INTO parameters (set_id, parameter_name, parameter_value) VALUES ('"+escape(set_id)+"', '"+escape(name)+"', '1.0');";
			Statement s = createStatement();
			s.executeUpdate(cmd);
		}
		catch(SQLException err){
			// The SQL text that failed is carried as the message so the statement can be seen in
			// the trace.
			throw new RuntimeException(cmd,err);
		}
	}
	public void removeParam(String name){
		String cmd=null;
		try{
			String set_id = this.getNameID();
			cmd = "DELETE FROM parameters WHERE set_id='"+escape(set_id)+"' AND parameter_name='"+escape(name)+"';";
			Statement s = createStatement();
			s.executeUpdate(cmd);
		}
		catch(SQLException err){
			throw new RuntimeException(cmd,err);
		}

	}
	public String getParam(String name){
		String pval = getNarrowerSingleEntry("parameters", "parameter_value", "set_id", this.getNameID(), "parameter_name", name);
		return pval;
	}
	public void setParam(String name, String value){
		setNarrowerSingleEntry("parameters", "parameter_value", "set_id", this.getNameID(),"parameter_name", name,  value);
	}
	/**
	 * Updates only names already stored for this set, one setParam call each.
	 */
	public void setAllParam(String value){
		Vector params = parameterNames();
		for(int j = 0; j<params.size(); j++){
			String pname = (String)params.get(j);
			setParam(pname, value);
		}
				
	}

	/**
	 * Clears first, then for each name inserts and overwrites the placeholder; with X = {a: [0.3]}
	 * the table ends with a single row a = 0.3 for this set.
	 */
	public void setUsingDblParamSet(DblParamSet X){
		clearParameters();
		String pnames[] = X.parameterSet();
		for(int j = 0; j<pnames.length; j++){
			addParam(pnames[j]);
			DblMatrix val = X.getParam(pnames[j]);
			setParam(pnames[j], val.getDoubleAt(0).toString());
		}
	}

	/**
	 * A null result from the narrowed lookup is read as the parameter being absent.
	 */
	public boolean hasParameter(String name){
		boolean out = false;
		String pval = getNarrowerSingleEntry("parameters", "parameter_value", "set_id", this.getNameID(), "parameter_name", name);
		if (pval!=null){
			out = true;
		}	
		return out;
	}

	public void clearParameters(){
		String cmd=null;
		try{
			String set_id = this.getNameID();
			cmd = "DELETE FROM parameters WHERE set_id='"+escape(set_id)+"';";
			Statement s = createStatement();
			s.executeUpdate(cmd);
		}
		catch(SQLException err){
			throw new RuntimeException(cmd,err);
		}
	}


	public DblParamSet getDblParamSet(){
		DblParamSet out = new DblParamSet();
		String cmd="";
		try{
			String set_id = this.getNameID();
			cmd = "SELECT * FROM parameters WHERE set_id='"+escape(set_id)+"';";
			Statement s = createStatement();
			// The result set comes straight from executeQuery and is read forward once.
			ResultSet rs = s.executeQuery(cmd);
			int count =0;
			while(rs.next()){
				String pname = rs.getString("parameter_name");
				String pval = rs.getString("parameter_value");
				// new Double throws NumberFormatException on a non-numeric stored value, and
				// nothing here catches it.
				out.setParam(pname, new DblMatrix(new Double(pval)));
				count++;
			}
		}
		catch(SQLException err){
			throw new RuntimeException(cmd,err);
		}

		return out;
	}
	
	/**
	 * Forwards to the transfer agent, which must be a ParameterSetTransferAgent for the cast to
	 * hold.
	 */
	public void copyParameters(RepositoryStorage that){
		((ParameterSetTransferAgent)this.transferAgent).copyParameters(that);
	}
	
	public void show(){
		((ParameterSetTransferAgent)this.transferAgent).show();
	}
	public void show(String n){
		((ParameterSetTransferAgent)this.transferAgent).show(n);
	}
}
