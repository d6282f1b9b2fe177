package com.lordalor.snifflib.sqldig.database;

/**
 * One column of an SQLTable: its name and type, and optionally a null rule ("NOT NULL"), a key
 * ("PRIMARY" becomes PRIMARY KEY, anything else is written as given) and an extra such as
 * AUTO_INCREMENT.
 */
public class SQLField {

	private String name;
	private String type;
	private String nullRule;
	private String key;
	private String extra;

	public SQLField(String name, String type){
		this.name = name;
		this.type = type;
	}

	public String getName(){
		return name;
	}

	public void setNull(String s){
		nullRule = s;
	}

	public void setKey(String s){
		key = s;
	}

	public void setExtra(String s){
		extra = s;
	}

	/**
	 * The column definition as it goes inside CREATE TABLE, e.g. "name_id INT NOT NULL PRIMARY KEY
	 * AUTO_INCREMENT".
	 */
	public String mySQLFormat(){
		// The type is written as given, e.g. "VARCHAR(255)". The parts come in a fixed order:
		// name, type, null rule, key, extra.
		String out = name + " " + type;
		if(nullRule != null){
			out = out + " " + nullRule;
		}
		if(key != null){
			// equalsIgnoreCase lets "primary" also become PRIMARY KEY. A key "UNIQUE" gives "id
			// INT NOT NULL UNIQUE".
			out = out + (key.equalsIgnoreCase("PRIMARY") ? " PRIMARY KEY" : " " + key);
		}
		if(extra != null){
			out = out + " " + extra;
		}
		return out;
	}
}
