package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The MySQL (MariaDB) database of the flat file tools. It holds FlatFile specifications
 * (flatfiledetails) and FlatFileSets (flatfilesetdetails, and in support one row per member file:
 * flatfilename_id, flatfilesetname_id, sort_position), all named in names, since a set's members
 * are the FlatFile items of the same database.
 */
public class FlatFileSQLConnection extends RepositorySQLConnection {

	public FlatFileSQLConnection(ReposConfig config, String repos, boolean connect){
		super(config, repos, connect);
	}

	public FlatFileSQLConnection(ReposConfig config, String repos){
		super(config, repos);
	}

	/** FlatFileStorage and its supertypes give FlatFileSQL, FlatFileSetStorage FlatFileSetSQL. */
	public Class resolveStorageFor(Class iface){
		// isAssignableFrom accepts FlatFileStorage and any of its supertypes. This test comes
		// first, so an interface shared by both storage types resolves to FlatFileSQL.
		if(iface.isAssignableFrom(FlatFileStorage.class)){
			return FlatFileSQL.class;
		}else if(iface.isAssignableFrom(FlatFileSetStorage.class)){
			return FlatFileSetSQL.class;
		}
		// Any other interface throws instead of returning null.
		throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
	}

	/** FlatFileSetSQL for a set, FlatFileSQL for a file, null for any other name. */
	public Class determineClassOf(String storagename){
		// Sets are checked before files, so a nickname with a row in both tables is taken as a
		// set. One with neither gives null.
		if(hasDetails("flatfilesetdetails", storagename)){
			return FlatFileSetSQL.class;
		}
		return hasDetails("flatfiledetails", storagename) ? FlatFileSQL.class : null;
	}

	private boolean hasDetails(String table, String storagename){
		try{
			// table is concatenated into the SQL and is only ever one of the two literals passed
			// by determineClassOf. The nickname is bound as a parameter.
			PreparedStatement ps = prepareStatement("SELECT d.name_id FROM " + table + " d, names n WHERE d.name_id = n.name_id AND n.nickname=?;");
			ps.setString(1, storagename);
			ResultSet rs = ps.executeQuery();
			// One matching row is enough; further rows are not read.
			boolean out = rs.next();
			rs.close();
			ps.close();
			return out;
		}catch(SQLException err){
			throw new RuntimeException("Problem looking up " + storagename + " in " + table + ".", err);
		}
	}

	public SQLDatabase getSkeleton(){
		SQLDatabase DB = super.getSkeleton();
		// Every column after the header is TEXT and nullable, which is why FlatFileSQL stores
		// flags such as is_url as strings.
		DB.addTable(details("flatfiledetails", new String[]{"filename", "is_url", "has_header_line", "read_headers",
			"pre_header_lines", "post_header_lines", "field_delimiter", "record_delimiter", "format"}));
		// A set row holds only its sort protocol; its member files live in support.
		DB.addTable(details("flatfilesetdetails", new String[]{"sort_protocol"}));
		SQLTable table = new SQLTable("support");
		// One support row per member: file name_id, set name_id and the file's position in the
		// set. None of the three may be NULL.
		String[] ids = {"flatfilename_id", "flatfilesetname_id", "sort_position"};
		for(int j = 0; j < ids.length; j++){
			SQLField field = new SQLField(ids[j], "INT");
			field.setNull("NOT NULL");
			table.addField(field);
		}
		DB.addTable(table);
		return DB;
	}

	/** A details table: the header columns of the storage table, then text columns. */
	private SQLTable details(String name, String[] columns){
		SQLTable table = new SQLTable(name);
		// The same five header columns start both details tables and are all NOT NULL, so each
		// item needs all of them on insert.
		String[][] header = {{"name_id", "INT"}, {"comment", "MEDIUMTEXT"}, {"created_by", "VARCHAR(50)"},
			{"created_on", "DATE"}, {"enabled", "BOOLEAN"}};
		for(int j = 0; j < header.length; j++){
			SQLField field = new SQLField(header[j][0], header[j][1]);
			field.setNull("NOT NULL");
			table.addField(field);
		}
		for(int j = 0; j < columns.length; j++){
			table.addField(new SQLField(columns[j], "TEXT"));
		}
		return table;
	}
}
