/*
 * Keeps one named parameter set in a MySQL-style `parameters` table. Each row ties a set_id, the
 * storage's name id, to a parameter name and a value held as text. Reads use the inherited
 * single-value and multi-value lookups, while inserts and deletes build literal SQL strings from
 * escaped values. Bulk replacement deletes the set's rows, adds each name with a placeholder and
 * then overwrites it, and getDblParamSet turns the rows back into one-element matrices. Copying
 * and display are handed to the inherited transfer agent.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;
import com.lordalor.snifflib.statmodeltools.workbench.ParameterSetFrame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ParameterSetSQL extends RepositoryStorageSQL implements ParameterSetStorage{

	public ParameterSetSQL(RepositoryConnectivity conn, String storagename){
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

	// Escapes a value for use inside a single-quoted MySQL string literal.
	private static String escape(String value){
		// Backslashes are doubled as well as quotes because MySQL reads a backslash inside a
		// string literal as an escape; a value of a'b becomes a''b, and a null passes through as
		// null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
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
			// New rows start at the placeholder value 1.0, so a caller that needs a real value
			// follows with setParam.
			cmd = "INSERT INTO parameters SET set_id='"+escape(set_id)+"', parameter_name='"+escape(name)+"', parameter_value='1.0';";
			Statement s = createStatement();
			s.executeUpdate(cmd);
		}
		catch(SQLException err){
			// The failed SQL text becomes the exception message, and the checked SQLException is
			// wrapped as its cause.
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
	 * Only names already stored for this set are touched, with one setParam call each.
	 */
	public void setAllParam(String value){
		Vector params = parameterNames();
		for(int j = 0; j<params.size(); j++){
			String pname = (String)params.get(j);
			setParam(pname, value);
		}
				
	}

	/**
	 * Replaces the whole set, so rows whose names are absent from X are deleted, and only element
	 * 0 of each matrix is kept; a value [2.5] is stored as the text 2.5.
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
	 * A parameter counts as present whenever the narrowed lookup returns a non-null value.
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
			// One statement deletes every row of this set, and rows of other sets in the same
			// table are left alone.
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
			s.executeQuery(cmd);
			ResultSet rs = s.getResultSet();
			rs.beforeFirst();
			int count =0;
			while(rs.next()){
				String pname = rs.getString("parameter_name");
				String pval = rs.getString("parameter_value");
				// Each stored text is parsed with new Double, so a row holding a non-numeric value
				// raises NumberFormatException, which is not caught here and ends the whole read.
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
	 * The cast requires the inherited transferAgent to be a ParameterSetTransferAgent.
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
