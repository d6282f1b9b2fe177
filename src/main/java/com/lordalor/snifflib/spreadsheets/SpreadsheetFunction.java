/*
 * Base for formulas bound to a DefaultSpreadsheetEntry: subclasses implement evaluate, and the
 * string representation starts null until it is set. The bound entry can be replaced through
 * setParent or the public field.
 */
package com.lordalor.snifflib.spreadsheets;

public abstract class SpreadsheetFunction{

	public DefaultSpreadsheetEntry entry;
	private String stringrep;
	private Object result;

	public SpreadsheetFunction(DefaultSpreadsheetEntry ent){
		entry=ent;
		stringrep=null;
	}

	public String getStringRepresentation(){
		return stringrep;
	}

	public void setStringRepresentation(String newstrrep){
		stringrep=newstrrep;
	}

	public void setParent(DefaultSpreadsheetEntry par){
		entry=par;
	}

	public abstract Object evaluate();

}
