/*
 * Parameter-set name query on an XppOdeSQLiteConnection, returning "XppOde" from onlyStorageName,
 * like XppOdeDOM's root element name.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.statmodeltools.database.ParameterSetNameSQLiteQuery;

public class XppOdeNameSQLiteQuery extends ParameterSetNameSQLiteQuery{

        public XppOdeNameSQLiteQuery(XppOdeSQLiteConnection con){
                super(con);
        }

        public String onlyStorageName(){
                return("XppOde");
        }

}
