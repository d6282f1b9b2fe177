package com.lordalor.snifflib.sqldig.database;

import java.util.LinkedHashMap;

/**
 * The schema of a repository: named tables in the order they were added. mySQLFormat() gives the
 * CREATE TABLE statements that the SQL connections run to build an empty repository.
 */
public class SQLDatabase {

	private String name;
	private LinkedHashMap tables;

	public SQLDatabase(String name){
		this.name = name;
		tables = new LinkedHashMap();
	}

	public String getName(){
		return name;
	}

	/** A table added under a name already present replaces the earlier one. */
	public void addTable(SQLTable t){
		// Replacing a table under an existing name keeps that name's original position, as
		// LinkedHashMap does on re-put.
		tables.put(t.getName(), t);
	}

	public String[] getTableNames(){
		// This is a copy, in the order the tables were added.
		return (String[]) tables.keySet().toArray(new String[0]);
	}

	/** The field names of the named table, or an empty array when there is no such table. */
	public String[] getFieldNames(String table){
		SQLTable t = (SQLTable) tables.get(table);
		return t == null ? new String[0] : t.getFieldNames();
	}

	/** Each table's CREATE TABLE statement, ";"-terminated, one per line. */
	public String mySQLFormat(){
		StringBuffer out = new StringBuffer();
		Object[] all = tables.values().toArray();
		for(int j = 0; j < all.length; j++){
			// Tables are written in the order they were added. An empty database gives "".
			out.append(((SQLTable) all[j]).mySQLFormat()).append("\n");
		}
		return out.toString();
	}
}
