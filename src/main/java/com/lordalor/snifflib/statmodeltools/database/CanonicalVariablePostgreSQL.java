/*
 * Stores a canonical variable's coefficients as rows of the canonvars table, one row per variable,
 * all tied to this storage by the set_id that getNameID supplies. The coefficient methods required
 * by CanonicalVariableStorage forward to the parameter methods, which this class redefines to work
 * on canonvars. Inserts and deletes build SQL text with names escaped by quoteLiteral, while
 * single-value reads and writes go through the inherited getNarrowerSingleEntry and
 * setNarrowerSingleEntry helpers. In the methods that build their own statements, an SQLException
 * is rethrown as a RuntimeException whose message is the statement text.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFrame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class CanonicalVariablePostgreSQL extends ParameterSetPostgreSQL implements CanonicalVariableStorage{


public CanonicalVariablePostgreSQL(RepositoryConnectivity conn,String storagename){
        super(conn,storagename);
	return;
	}

public Class getDefaultGraphicalEditorClass(){
	return CanonicalVariableFrame.class;
	}

public Class getStorageTransferAgentClass(){
	return CanonicalVariableTransferAgent.class;
	}

public Class getDOMStorageClass(){
	return CanonicalVariableDOM.class;
	}


/**
 * Coefficient methods forward through this, so they reach the canonvars versions of the parameter
 * methods defined further down.
 */
public void clearCoefficients(){
	this.clearParameters();
	return;
	}


public void addCoefficient(String name){
	this.addParam(name);
	return;
	}

public int numberOfCoefficients(){
	return this.numberOfParams();
	}

public Vector coefficientNames(){
	return this.parameterNames();
	}

public void removeCoefficient(String name){
	this.removeParam(name);
	return;
	}

public String getCoefficient(String name){
	return this.getParam(name);
	}

public void setCoefficient(String name,String value){
	this.setParam(name,value);	
	return;
	}

public void copyCoefficients(RepositoryStorage that){
	this.copyParameters(that);
	return;
	}

public boolean hasCoefficient(String s){
	return this.hasParameter(s);
	}


//This makes use of the fact that the access to the SQL table through this class
//is via the name_id the method getNameID, found in the parent classes.  This ID 
//links the parameter set with the name in the table "names". 
//The set_id entry serves to disambiguate one set from another set.
//So by modifying the access to work with table "canonvars", we basically get parameter setting
//for free.

public Vector parameterNames(){ 
	Vector out = new Vector();
	out = this.getMultipleData("canonvars","variable_name","set_id ",this.getNameID());
	return out;
	}

//Doubles single quotes so a value can sit inside a quoted SQL literal.
private static String quoteLiteral(String text){
	// A null input comes back as null, and string concatenation then writes the word null between
	// the quotes.
	if(text==null){
		return null;
		}
	// Example: the name a'b becomes a''b, which SQL reads back as a'b inside a quoted literal.
	return text.replace("'","''");
	}

/**
 * Each new row starts with variable_value 1.0, since the double 1.0 concatenates as the text 1.0;
 * setParam must follow to store the real value.
 */
public void addParam(String name){
	String cmd=null;	
	try{
		String set_id = this.getNameID();
		cmd = "INSERT INTO canonvars (set_id,variable_name,variable_value) VALUES ('"+set_id+"', '"+quoteLiteral(name)+"', '"+1.0+"');";
		Statement s = this.createStatement();
		s.executeUpdate(cmd);
		}
	catch(SQLException err){
		throw new RuntimeException(cmd,err);
		}
	}

/**
 * Deletes every row of this set with that name, so duplicate rows go together; an absent name
 * deletes nothing and does not throw.
 */
public void removeParam(String name){
	String cmd=null;	
	try{
		String set_id = this.getNameID();
		cmd = "DELETE FROM canonvars WHERE set_id='"+set_id+"' AND variable_name='"+quoteLiteral(name)+"';";
		Statement s = this.createStatement();
		s.executeUpdate(cmd);
		}
	catch(SQLException err){
		throw new RuntimeException(cmd,err);
		}
	return;
	}

/**
 * Adds no missing-name check of its own and returns whatever the inherited lookup yields for this
 * set and name.
 */
public String getParam(String name){
	String pval = this.getNarrowerSingleEntry("canonvars","variable_value","set_id",this.getNameID(),"variable_name",name);
	return pval;
	}

public void setParam(String name,String value){
	this.setNarrowerSingleEntry("canonvars","variable_value","set_id",this.getNameID(),"variable_name",name,value);
	return;
	}

/**
 * Presence is decided only by a non-null value from the same lookup getParam uses.
 */
public boolean hasParameter(String name){
	boolean out = false;
	String pval = this.getNarrowerSingleEntry("canonvars","variable_value","set_id",this.getNameID(),"variable_name",name);
	if(pval!=null){
		out = true;
		}
	return out;
	}

/**
 * Deletes only the rows of this set; rows with other set_id values stay. clearCoefficients ends up
 * here.
 */
public void clearParameters(){
	String cmd=null;	
	try{
		String set_id = this.getNameID();
		cmd = "DELETE FROM canonvars WHERE set_id='"+set_id+"';";
		Statement s = this.createStatement();
		s.executeUpdate(cmd);
		}
	catch(SQLException err){
		throw new RuntimeException(cmd,err);
		}
	return;
	}

/**
 * Reads every canonvars row of this set and stores each name with its value parsed by new Double;
 * a non-numeric value throws NumberFormatException, which the SQLException handler does not catch.
 */
public DblParamSet getDblParamSet(){
	DblParamSet out = new DblParamSet();
	String cmd="";
	try{
		String set_id = this.getNameID();
		cmd = "SELECT * FROM canonvars WHERE set_id='"+set_id+"';";
		Statement s = this.createStatement();
		s.executeQuery(cmd);
		ResultSet rs = s.getResultSet();
		rs.beforeFirst();
		int count=0;
		while(rs.next()){
			String pname = rs.getString("variable_name");
			String pval = rs.getString("variable_value");
			out.setParam(pname,new DblMatrix(new Double(pval))); 	
			++count;
			}
		}
	catch(SQLException err){
		throw new RuntimeException(cmd,err);
		}
	return out;
	}

/**
 * Both show overloads defer to the transfer agent, cast to ParameterSetTransferAgent.
 */
public void show(){
	((ParameterSetTransferAgent)this.transferAgent).show();
	}
	
public void show(final String n){
	((ParameterSetTransferAgent)this.transferAgent).show(n);
	}


}
