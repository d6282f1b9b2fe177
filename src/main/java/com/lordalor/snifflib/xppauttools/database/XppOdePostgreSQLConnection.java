package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetPostgreSQLConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 *@brief Establish a connection to the database so one can work with ODE files.
 */
public class XppOdePostgreSQLConnection extends ParameterSetPostgreSQLConnection implements  XppOdeConnectivity{

    public XppOdePostgreSQLConnection(ReposConfig config, String repos, boolean connect) {
        super(config, repos, connect);
    }


    public XppOdePostgreSQLConnection(ReposConfig config, String dbname) {
        super(config, dbname);
    }





	/**
	 * Any interface assignable to XppOdeStorage maps to the PostgreSQL storage; anything else
	 * throws rather than returning null.
	 */
	public Class resolveStorageFor(Class iface){
		Class out=null;
		if(XppOdeStorage.class.isAssignableFrom(iface)){
			out=com.lordalor.snifflib.xppauttools.database.XppOdePostgreSQL.class;
			return out;
			}
		throw new RuntimeException("Unable to resolve storage class for "+iface+".");
		}

    /**
     * Adds ode_details and initialconds to the parent skeleton and keys its parameters by ode_id.
     */
    public SQLDatabase getSkeleton(){
        SQLDatabase DB = super.getSkeleton();

        // Create a table for the ODE details.
        // First step to create the table is to construct it.
        SQLTable table = new SQLTable("ode_details");
        SQLField field = new SQLField("ode_id", "INT");
        field.setNull("NOT NULL");//this part says not to insert the row unless the ode_id is present....
        field.setKey("PRIMARY");// one row per model, which setSingleEntry updates
        table.addField(field);
        field = new SQLField("ode_text", "TEXT");
        table.addField(field);
        field = new SQLField("setfile_text", "TEXT");
        table.addField(field);
        DB.addTable(table);

		table = new SQLTable("initialconds");
        field = new SQLField("ode_id", "INT");
        field.setNull("NOT NULL");
        table.addField(field);
		field = new SQLField("variable_name", "TINYTEXT");
        field.setNull("NOT NULL");
        table.addField(field);
		field = new SQLField("initial_value", "DOUBLE");
        field.setNull("NOT NULL");
        table.addField(field);
        DB.addTable(table);

		// The models' parameters, which the storage classes query by ode_id, in place of the
		// parameter sets' table.
		table = new SQLTable("parameters");
        field = new SQLField("ode_id", "INT");
        field.setNull("NOT NULL");
        table.addField(field);
		field = new SQLField("parameter_name", "TINYTEXT");
        field.setNull("NOT NULL");
        table.addField(field);
        table.addField(new SQLField("parameter_value", "TINYTEXT"));
        DB.addTable(table);

        return DB;
        }

	public  com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery getStorageNameQuery(){
		com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery OUT=null;
		OUT = new com.lordalor.snifflib.xppauttools.database.XppOdeNamePostgreSQLQuery(this);
		return OUT;
		}


        /**
         * Any nickname present in names maps to XppOdePostgreSQL; an unknown nickname returns
         * null. The ResultSet is closed only when a row is found.
         */
        public Class determineClassOf(String storagename){
                Class out=null;
                try {
                        String cmd = "SELECT name_id FROM names WHERE nickname=?;" ;
                        PreparedStatement s = Connection.prepareStatement(cmd);
                        s.setString(1, storagename);
                        ResultSet rs=s.executeQuery();
                        if(rs.next()){
                                out=com.lordalor.snifflib.xppauttools.database.XppOdePostgreSQL.class;
                                rs.close();
                        }
                        return out;
                }
                catch(java.sql.SQLException err){throw new RuntimeException(err);}
        }


        public RepositoryStorage getStorage(String storagename){
                RepositoryStorage out=null;
                out = super.getStorage(storagename);
                return out;
        }


        public boolean storageExists(String storagename){
                boolean out=false;
                out=super.storageExists(storagename);
                return out;
        }


	public Class getFindNameDialogForClass(Class storageclass){
		return null;	
		}


	}
