/*
 * Adapts the generic SQL parameter set to CanonicalVariableStorage: it names the canonical
 * variable editor, transfer agent and DOM classes, and maps each coefficient method onto the
 * inherited parameter method, so coefficients are stored exactly as ParameterSetSQL stores
 * parameters.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFrame;

import java.util.Vector;

public class CanonicalVariableSQL extends ParameterSetSQL implements CanonicalVariableStorage{


public CanonicalVariableSQL(RepositoryConnectivity conn,String storagename){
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
 * Calls go through super, so they reach ParameterSetSQL's parameter methods even if a subclass
 * overrides them.
 */
public void clearCoefficients(){
	super.clearParameters();
	return;
	}

public void addCoefficient(String name){
	super.addParam(name);
	return;
	}

public int numberOfCoefficients(){
	return super.numberOfParams();
	}

public Vector coefficientNames(){
	return super.parameterNames();
	}

public void removeCoefficient(String name){
	super.removeParam(name);
	return;
	}

public String getCoefficient(String name){
	return super.getParam(name);
	}

public void setCoefficient(String name,String value){
	super.setParam(name,value);	
	return;
	}

public void copyCoefficients(RepositoryStorage that){
	super.copyParameters(that);
	return;
	}

public boolean hasCoefficient(String s){
	return super.hasParameter(s);
	}

public void show(){
	((ParameterSetTransferAgent)this.transferAgent).show();
	}
	
public void show(final String n){
	((ParameterSetTransferAgent)this.transferAgent).show(n);
	}


}
