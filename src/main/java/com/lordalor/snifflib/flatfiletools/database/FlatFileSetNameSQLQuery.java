/*
 * Supplies the SQL name query base class with the flatfilesetdetails table and the names of its
 * id, creation date, creator, comment and enabled columns, so name lookups for flat file sets read
 * that table; the constructor only hands the connection up.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

public class FlatFileSetNameSQLQuery extends RepositoryStorageSQLNameQuery{

	public FlatFileSetNameSQLQuery(FlatFileSetSQLConnection con){
		super(con);
	}

	protected String getDetailsTable(){
		return "flatfilesetdetails";
	}

	protected String getDetailsTableIDColumn(){
		return "name_id";
	}

	protected String getDetailsTableCreatedOnColumn(){
		return "created_on";
	}

	protected String getDetailsTableCreatedByColumn(){
		return "created_by";
	}

	protected String getDetailsTableCommentColumn(){
		return "comment";
	}

	protected String getDetailsTableEnabledColumn(){
		return "enabled";
	}

}
