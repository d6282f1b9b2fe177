/*
 * Gives the inherited SQL name query the GLM details table glmstoragedetails, its name_id key and
 * its creation, comment and enabled columns, and reports GLMStorage as the storage name.
 */
package com.lordalor.snifflib.statmodeltools.database;

public class GLMStorageNameSQLQuery extends StatisticalModelNameSQLQuery{

	public GLMStorageNameSQLQuery(GLMStorageSQLConnection con){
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
