/*
 * Binds the MyrtleStorage interface to MyrtleSQL, extends the common schema with the table that
 * holds each workbook's XML, and supplies the SQL name query.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

/**
 * A MySQL (MariaDB) repository of workbooks, opened as MyrtleSQL; its skeleton adds the table
 * myrtledetails (name_id, workbook) to the common one.
 */
public class MyrtleSQLConnection extends RepositorySQLConnection implements MyrtleConnectivity{

	public MyrtleSQLConnection(ReposConfig config, String repos){
		super(config,repos);
	}

	public MyrtleSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config,repos,connect);
	}

	public Class resolveStorageFor(Class iface){
		// isAssignableFrom matches MyrtleStorage itself or any of its supertypes, such as
		// RepositoryStorage. Any other interface throws.
		if(iface.isAssignableFrom(MyrtleStorage.class)){
			return MyrtleSQL.class;
		}
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB=super.getSkeleton();
		SQLTable table=new SQLTable("myrtledetails");
		// name_id is the primary key, so there is at most one workbook row per item. MyrtleSQL
		// reads and writes that row by getNameID.
		SQLField field=new SQLField("name_id","INT");
		field.setNull("NOT NULL");
		field.setKey("PRIMARY");
		table.addField(field);
		// MEDIUMTEXT holds the whole workbook serialized as XML.
		field=new SQLField("workbook","MEDIUMTEXT");
		field.setNull("NOT NULL");
		table.addField(field);
		DB.addTable(table);
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery(){
		return new MyrtleNameSQLQuery(this);
	}
}
