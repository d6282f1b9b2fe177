package com.lordalor.snifflib.sqldig.database;

/**
 * A table constraint written after the columns of an SQLTable, e.g. "UNIQUE (nickname(255))".
 */
public class SQLClause {

	private String clause;

	public SQLClause(String clause){
		// Kept verbatim; mySQLFormat adds no quoting or checks.
		this.clause = clause;
	}

	public String mySQLFormat(){
		return clause;
	}
}
