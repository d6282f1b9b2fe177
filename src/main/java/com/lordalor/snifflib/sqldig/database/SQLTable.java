package com.lordalor.snifflib.sqldig.database;

import java.util.Vector;

/**
 * A table of an SQLDatabase: its fields in the order they were added, then its clauses.
 */
public class SQLTable {

	private String name;
	private Vector fields;
	private Vector clauses;

	public SQLTable(String name){
		this.name = name;
		fields = new Vector();
		clauses = new Vector();
	}

	public String getName(){
		return name;
	}

	public void addField(SQLField f){
		fields.add(f);
	}

	public void addClause(SQLClause c){
		clauses.add(c);
	}

	public String[] getFieldNames(){
		// This returns a new array in the order the fields were added.
		String[] out = new String[fields.size()];
		for(int j = 0; j < out.length; j++){
			out[j] = ((SQLField) fields.get(j)).getName();
		}
		return out;
	}

	/**
	 * One ";"-terminated statement: "CREATE TABLE name (field, ..., clause, ...);".
	 */
	public String mySQLFormat(){
		StringBuffer out = new StringBuffer("CREATE TABLE " + name + " (");
		for(int j = 0; j < fields.size(); j++){
			// The separator goes before every field but the first.
			out.append(j > 0 ? ", " : "").append(((SQLField) fields.get(j)).mySQLFormat());
		}
		for(int j = 0; j < clauses.size(); j++){
			// Clauses always follow the fields. Example: field "id INT" and clause "UNIQUE (id)"
			// give "CREATE TABLE t (id INT, UNIQUE (id));".
			out.append(", ").append(((SQLClause) clauses.get(j)).mySQLFormat());
		}
		return out.append(");").toString();
	}
}
