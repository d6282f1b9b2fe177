/*
 * Parameter-set name query on an XppOdePostgreSQLConnection, whose onlyStorageName returns
 * "XppOde", the root name XppOdeDOM uses.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.statmodeltools.database.ParameterSetNamePostgreSQLQuery;

public class XppOdeNamePostgreSQLQuery extends ParameterSetNamePostgreSQLQuery{

        public XppOdeNamePostgreSQLQuery(XppOdePostgreSQLConnection con){
                super(con);
        }

        @Override
	public String onlyStorageName(){
		return("XppOde");
	}
}
