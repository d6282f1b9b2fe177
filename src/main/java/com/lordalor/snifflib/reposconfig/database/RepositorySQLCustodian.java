/*
 * Deletes repository entries whose names were given to setDisabledStorageToClean and whose storage
 * row has enabled=0. cleanDisabledStorage first finds each name's name_id in names, then keeps the
 * ids with a disabled storage row, then deletes their storage and names rows and returns the
 * count. It needs the connection to be a RepositorySQLConnection and uses its cached statement.
 */
package com.lordalor.snifflib.reposconfig.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class RepositorySQLCustodian extends RepositoryCustodian{
	
	public RepositorySQLCustodian(RepositoryConnectivity c){
		super(c);
	}
	
	/**
	Attempt to clean "disabled" storage among the names set to be cleaned.
	Ignore storage which is not disabled.
	**/
	@Override
	public int cleanDisabledStorage(){
		Vector eids = null;
		Vector cids = null;
		Vector tids = null;
		int num_cleaned = 0;
		boolean ok = true;
		try{
			// Any other connectivity type makes the cast throw ClassCastException.
			Statement s = ((RepositorySQLConnection) this.connection).createStatement();

			// When the list is empty, eids stays null, the delete loop runs zero times, and the
			// method returns 0.
			if(this.storage2clean.size()>0){
				/**
				Retain only storage which is disabled.
				**/
				Vector retaineids = new Vector();
				/**
				Find name ids
				**/
				PreparedStatement ps = ((RepositorySQLConnection) this.connection).prepareStatement("SELECT name_id FROM names WHERE nickname=?");
				for(int j = 0;j<this.storage2clean.size();j++){
					String intendedName = (String) this.storage2clean.get(j);
					ps.setString(1, intendedName);
					ResultSet rs = ps.executeQuery();
					// beforeFirst works because prepareStatement makes scrollable results.
					rs.beforeFirst();
					while(rs.next()){
						String val = rs.getString("name_id");
						retaineids.add(val);
					}
					rs.close();
				}
				ps.close();

				/**
				Find name ids of storage that is "disabled"
				**/
				eids = new Vector();
				for(int j = 0;j<retaineids.size();j++){
					// A name whose storage row is enabled, or that has no storage row, adds
					// nothing here and is not cleaned.
					String cmd = "SELECT name_id FROM storage WHERE enabled=0 AND name_id="+retaineids.get(j);
					s.executeQuery(cmd);
					ResultSet rs = s.getResultSet();
					rs.beforeFirst();
					while(rs.next()){
						String val = rs.getString("name_id");
						eids.add(val);
					}
					rs.close();
				}
			}
			
			for(int j = 0; eids != null && j<eids.size();j++){
				String exp_id = (String) eids.get(j);
				// The storage rows are removed before the names row for the same id.
				String cmd = "DELETE FROM storage WHERE name_id=\'"+exp_id+"\';";
				s.executeUpdate(cmd);

				cmd = "DELETE FROM names WHERE name_id=\'"+exp_id+"\';";
				s.executeUpdate(cmd);
	
				num_cleaned++;
			}
		}catch(SQLException err){
			throw new RuntimeException(err);
		}	 

		return num_cleaned;		
	}


	@Override
	public void setDisabledStorageToClean(Vector names){
		// The vector is kept as given. Its elements must be Strings, since cleanDisabledStorage
		// casts each one.
		this.storage2clean = names;
	}

}
