/*
 * Stores one ODE model in a PostgreSQL repository, keyed by the name id from getNameID. The
 * equation text and set-file text sit in the model's ode_details row, and its parameters and
 * initial conditions are name/value rows in the parameters and initialconds tables. Single values
 * are read and written through the inherited getNarrowerSingleEntry and setNarrowerSingleEntry,
 * narrowed first by ode_id and then by the parameter or variable name. Adding, removing and
 * clearing rows run SQL here. File export, file import and running xpp are handed to the
 * XppOdeTransferAgent in the inherited transferAgent field.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStoragePostgreSQL;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

/**
 * @brief Represents an ode file 
 */
public class XppOdePostgreSQL extends RepositoryStoragePostgreSQL implements XppOdeStorage{

	public XppOdePostgreSQL(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	/**
	 * No graphical editor class is offered, so callers always get null.
	 */
	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	/**
	 * The delegating methods below cast the inherited transferAgent to XppOdeTransferAgent, so
	 * they expect it to be an instance of the class returned here.
	 */
	public Class getStorageTransferAgentClass(){
		return XppOdeTransferAgent.class;
	}

	public Class	getDOMStorageClass(){
		return XppOdeDOM.class;
	}

	/**
	 * Borrows the connection from the repository's Statement so placeholders can be bound; that
	 * Statement is shared by the repository's other users and stays open.
	 */
	private PreparedStatement prepareCommand(String cmd) throws java.sql.SQLException{
		return this.createStatement().getConnection().prepareStatement(cmd);
		}


	/**
	 * Removes every parameter row of this model in one statement, and rows of other models are
	 * untouched because the delete is narrowed to this ode_id. A failure is rethrown unchecked
	 * with the SQL text as its message.
	 */
	public void clearXppParameters(){
        String cmd = null;
        try{
            String ode_id = getNameID();
            cmd = "DELETE FROM parameters WHERE ode_id='" + ode_id + "';";
            Statement s = this.createStatement();
            s.executeUpdate(cmd);
            }
        catch(java.sql.SQLException err){
            throw new RuntimeException(cmd, err);
            }
		}
	

	/**
	 * Runs no SQL itself and hands the override straight to the transfer agent, as
	 * removeOptionOverride does for removal.
	 */
	public void putOptionOverride(String opt, String val){
		((XppOdeTransferAgent)transferAgent).putOptionOverride(opt, val);
		}

	public void removeOptionOverride(String opt){
		((XppOdeTransferAgent)transferAgent).removeOptionOverride(opt);
		}

	/**
	 * Works like clearXppParameters but on initialconds; a model with no rows is not an error,
	 * because the delete then affects none.
	 */
	public void clearXppInitialConditions(){
        String cmd = null;
        try{
            String ode_id = getNameID();
            cmd = "DELETE FROM initialconds WHERE ode_id='" + ode_id + "';";
            Statement s = this.createStatement();
            s.executeUpdate(cmd);
            }
        catch(java.sql.SQLException err){
            throw new RuntimeException(cmd, err);
            }
		}

	/**
	 * Each write method passes the target file straight to the transfer agent, and this class adds
	 * no checks on it.
	 */
	public void writeOdeFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).writeOdeFile(x);
		}

	public void writeParFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).writeParFile(x);
		}

	public void writeICFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).writeICFile(x);
		}

	public void writeSetFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).writeSetFile(x);
		}

	/**
	 * Kept for callers that want a File back; execXpp below returns an XppResults instead.
	 */
	@Deprecated
	public java.io.File runXpp(){
		return ((XppOdeTransferAgent)transferAgent).runXpp();
		}

	@Deprecated
	public java.io.File runXpp(String cmds){
		return ((XppOdeTransferAgent)transferAgent).runXpp(cmds);
		}


	public XppResults execXpp(){
		return ((XppOdeTransferAgent)transferAgent).execXpp();
		}

	public XppResults execXpp(String cmds){
		return ((XppOdeTransferAgent)transferAgent).execXpp(cmds);
		}


	/**
	 * Imports go through the transfer agent like the writes, with nothing added before or after
	 * the call.
	 */
	public void importOdeFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).importOdeFile(x);
		}

	public void importParFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).importParFile(x);
		}

	public void importICFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).importICFile(x);
		}

	public void importSetFile(java.io.File x){
		((XppOdeTransferAgent)transferAgent).importSetFile(x);
		}

	public Vector getXppInitialConditions(){
        //Widget variables 'X', 'Y', 'Z' should return as ['X','Y','Z']
        Vector out = new Vector();
        out = getMultipleData("initialconds", "variable_name","ode_id ",getNameID());
		return out;
		}

	public Vector getXppParameters(){
        //Parameters 'p1', 'p2', 'p3' should return as ['p1','p2','p3']
        Vector out = new Vector();
        out = getMultipleData("parameters", "parameter_name","ode_id ",getNameID());
		return out;
		}

	/**
	 * Builds the set with one query for the names and then one lookup per name, so n parameters
	 * cost n + 1 queries. Each stored string is parsed by new Double. For example, a row p1
	 * holding '1.0', as addXppParameter stores it, becomes p1 mapped to a DblMatrix of 1.0. A null
	 * or non-numeric value throws NullPointerException or NumberFormatException, and then no set
	 * is returned.
	 */
	public DblParamSet getXppParameterSet(){
		DblParamSet out = new DblParamSet();
		Vector params = getXppParameters();
		for (int j=0; j < params.size(); j++){
			String pname = (String)params.get(j);
			out.setParam(pname, new DblMatrix(new Double(getXppParameter(pname))));
			}
		return out;
		}

	/**
	 * Follows the same steps as getXppParameterSet, over initialconds and its initial_value
	 * column.
	 */
	public DblParamSet getXppInitialConditionSet(){
        DblParamSet out = new DblParamSet();
		Vector params = getXppInitialConditions();
		for (int j=0; j < params.size(); j++){
			String pname = (String)params.get(j);
			out.setParam(pname, new DblMatrix(new Double(getXppInitialCondition(pname))));
			}
		return out;
		}


	/**
	 * Presence is judged by a non-null parameter_value, so the answer depends on
	 * getNarrowerSingleEntry giving null when no row matches this ode_id and name.
	 */
	public boolean hasXppParameter(String name){
		boolean out=false;
		String pval = getNarrowerSingleEntry("parameters","parameter_value", "ode_id", getNameID(), "parameter_name", name);
		if(pval!=null) out=true;
		return out;
		}

	public boolean hasXppInitialCondition(String name){
		boolean out=false;
		String pval = getNarrowerSingleEntry("initialconds","initial_value", "ode_id", getNameID(), "variable_name", name);
		if(pval!=null) out=true;
		return out;
		}


	/**
	 * The double is stored through Double.toString, so 0.5 becomes '0.5' and 1e-7 becomes
	 * '1.0E-7'. The String overload below stores the text exactly as given.
	 */
	public void setXppInitialCondition(String var, double val){
		//val is a double
		setNarrowerSingleEntry("initialconds","initial_value", "ode_id", getNameID(), "variable_name", var,Double.toString(val));
		}

	public void setXppInitialCondition(String var, String val){
		setNarrowerSingleEntry("initialconds","initial_value", "ode_id", getNameID(), "variable_name", var, val );
		}

	/**
	 * Returns the stored text unparsed, and getXppInitialConditionSet needs it to be numeric.
	 */
	public String getXppInitialCondition(String var){
		String pval;
		pval = getNarrowerSingleEntry("initialconds", "initial_value", "ode_id", getNameID(), "variable_name", var);
		return pval;
		}

	public void setXppParameter(String var, double val){
		setNarrowerSingleEntry("parameters","parameter_value", "ode_id", getNameID(), "parameter_name", var,Double.toString(val));
		}

	public void setXppParameter(String var, String val){
		setNarrowerSingleEntry("parameters","parameter_value", "ode_id", getNameID(), "parameter_name", var, val );
		}

	public String getXppParameter(String var){
		String pval;
		pval = getNarrowerSingleEntry("parameters", "parameter_value", "ode_id", getNameID(), "parameter_name", var);
		return pval;
		}

	/**
	 * Inserts a row for this model with the name bound as a parameter and a starting value of 1.0;
	 * the literal joins the SQL as '1.0'. Nothing here checks for an existing row with the same
	 * name.
	 */
	public void addXppParameter(String var){
		String cmd = null;
		try {
            String ode_id = getNameID();
            cmd = "INSERT INTO parameters (ode_id,parameter_name,parameter_value) VALUES ('" + ode_id + "', ?, '" + 1.0 + "');";
            PreparedStatement s = prepareCommand(cmd);
            s.setString(1, var);
            s.executeUpdate();
			}
		catch(java.sql.SQLException err){
			//pass
			}
        }

	/**
	 * Deletes every row of this model with that parameter name. A name with no row deletes nothing
	 * and raises no error, and failures come back as a RuntimeException carrying the SQL text.
	 */
	public void removeXppParameter(String var){
		String cmd = null;
        try{
            String ode_id = getNameID();
            cmd = "DELETE FROM parameters WHERE ode_id='" + ode_id + "' AND parameter_name=?;";
            PreparedStatement s = prepareCommand(cmd);
            s.setString(1, var);
            s.executeUpdate();
            }
        catch(java.sql.SQLException err){
            throw new RuntimeException(cmd, err);
            }
        }


	/**
	 * Works like addXppParameter for initialconds, so a new variable starts at 1.0.
	 */
	public void addXppInitialCondition(String var){
		String cmd = null;
		try {
            String ode_id = getNameID();
            cmd = "INSERT INTO initialconds (ode_id,variable_name,initial_value) VALUES ('" + ode_id + "', ?, '" + 1.0 + "');";
            PreparedStatement s = prepareCommand(cmd);
            s.setString(1, var);
            s.executeUpdate();
			}
		catch(java.sql.SQLException err){
			//pass
			}
        }

	public void removeXppInitialCondition(String var){
		String cmd = null;
        try{
            String ode_id = getNameID();
            cmd = "DELETE FROM initialconds WHERE ode_id='" + ode_id + "' AND variable_name=?;";
            PreparedStatement s = prepareCommand(cmd);
            s.setString(1, var);
            s.executeUpdate();
            }
        catch(java.sql.SQLException err){
            throw new RuntimeException(cmd, err);
            }
        }




	/**
	 * Reads the ODE text from this model's ode_details row, keyed by the name_id field rather than
	 * by a getNameID call.
	 */
	public String getOdeText(){
		return getSingleEntry("ode_details","ode_text","ode_id",name_id);
		}

	/**
	 * Stored as it is: setSingleEntry binds the text as a parameter, so quotes (x' in an
	 * equation) and backslashes need no escaping.
	 */
	public void setOdeText(String n){
		setSingleEntry("ode_details","ode_text","ode_id",name_id,n);
		}


	public String getSetFileText(){
        return getSingleEntry("ode_details","setfile_text","ode_id",name_id);
		}

	public void setSetFileText(String str){
		setSingleEntry("ode_details","setfile_text","ode_id",name_id,str);
		}

	/**
	 * Copying a stored parameter set into the model is left to the transfer agent; the DblParamSet
	 * overload below does the same for an in-memory set.
	 */
	public void setXppParamsFrom(ParameterSetStorage var){
		((com.lordalor.snifflib.xppauttools.database.XppOdeTransferAgent)transferAgent).setXppParamsFrom(var);
		}

	public void setXppParamsFrom(DblParamSet var){
		((com.lordalor.snifflib.xppauttools.database.XppOdeTransferAgent)transferAgent).setXppParamsFrom(var);
		}

}
