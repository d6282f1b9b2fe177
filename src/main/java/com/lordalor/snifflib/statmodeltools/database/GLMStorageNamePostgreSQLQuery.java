/*
 * Supplies the inherited PostgreSQL name query with GLM details-table names (glmstoragedetails
 * keyed by name_id, plus created_on, created_by, comment and enabled columns) and reports
 * GLMStorage as the storage name.
 */
package com.lordalor.snifflib.statmodeltools.database;

public class GLMStorageNamePostgreSQLQuery extends StatisticalModelNamePostgreSQLQuery{

	public GLMStorageNamePostgreSQLQuery(GLMStoragePostgreSQLConnection con){
		super(con);
	}

	protected String getDetailsTable(){ return "glmstoragedetails";}

	protected String getDetailsTableIDColumn(){ return "name_id";}

	protected String getDetailsTableCreatedOnColumn(){ return "created_on"; }

	protected String getDetailsTableCreatedByColumn(){ return "created_by"; }

	protected String getDetailsTableCommentColumn(){ return "comment"; }

	protected String getDetailsTableEnabledColumn(){ return "enabled"; }

	public String onlyStorageName()	{ return "GLMStorage"; }

}
