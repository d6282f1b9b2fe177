package com.lordalor.snifflib.reposconfig.database;

import com.lordalor.snifflib.reposconfig.graphical.NameQueryNode;
import com.lordalor.snifflib.reposconfig.graphical.NameQueryTree;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Searches the items of an SQL repository (MySQL, SQLite or PostgreSQL connection): the header
 * of each names row joined with its details row, filtered as RepositoryStorageNameQuery says.
 * Subclasses whose storage keeps its header in another details table override the
 * getDetailsTable*() names as their storage class does.
 */
public class RepositoryStorageSQLNameQuery implements RepositoryStorageNameQuery, RepositoryStorageQuery {

	private RepositorySQLConnection connection;
	/** One String[]{nickname, created_by, created_on, comment} per item found. */
	private Vector results;

	public RepositoryStorageSQLNameQuery(RepositorySQLConnection con){
		connection = con;
		results = new Vector();
	}

	/** The item type searched; the SQL tables do not record it, so this is unused here. */
	public String onlyStorageName(){
		return null;
	}

	protected String getDetailsTable(){
		return "storage";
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

	public void initialQuery(){
		initialQuery("", true);
	}

	public void initialQuery(String nickname, boolean enabled){
		results = new Vector();
		// The SQL filters neither nickname nor enabled; both are applied in Java afterwards, so
		// every joined row is read. The column order here fixes the indexes 1 to 5 read below and
		// the 0 to 3 indexes that limit uses.
		String cmd = "SELECT n.nickname, d." + getDetailsTableCreatedByColumn() + ", d." + getDetailsTableCreatedOnColumn()
				+ ", d." + getDetailsTableCommentColumn() + ", d." + getDetailsTableEnabledColumn()
				+ " FROM names n, " + getDetailsTable() + " d WHERE n.name_id = d." + getDetailsTableIDColumn() + ";";
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			ResultSet rs = s.executeQuery();
			while(rs.next()){
				String on = rs.getString(5);
				// Enabled is compared as text: "1", "true" or "t" in any case count as on, while
				// null and anything else count as off.
				boolean isOn = on != null && (on.equals("1") || on.equalsIgnoreCase("true") || on.equalsIgnoreCase("t"));
				if(isOn == enabled){
					results.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
				}
			}
			rs.close();
			s.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
		// Nickname filtering runs only after all rows are read; a blank nickname keeps every row.
		limit(0, nickname);
	}

	public void subsetByCreatedBy(String pattern){
		limit(1, pattern);
	}

	public void subsetByCreatedOn(String pattern){
		limit(2, pattern);
	}

	public void subsetByComment(String pattern){
		limit(3, pattern);
	}

	/** Keeps the results whose column k matches pattern; a blank pattern keeps all. */
	private void limit(int k, String pattern){
		if(pattern == null || pattern.trim().length() == 0){
			return;
		}
		// The trimmed pattern is a case-insensitive regular expression found anywhere in the
		// value, so "ab" keeps "cab". An invalid pattern throws PatternSyntaxException.
		Pattern p = Pattern.compile(pattern.trim(), Pattern.CASE_INSENSITIVE);
		Vector kept = new Vector();
		for(int j = 0; j < results.size(); j++){
			String value = ((String[]) results.get(j))[k];
			// A null column never matches a non-blank pattern, so that row is dropped.
			if(value != null && p.matcher(value).find()){
				kept.add(results.get(j));
			}
		}
		results = kept;
	}

	public String[] getNames(){
		String[] out = new String[results.size()];
		for(int j = 0; j < out.length; j++){
			out[j] = ((String[]) results.get(j))[0];
		}
		return out;
	}

	public void insertNameQueryNodes(String repos, NameQueryTree tree){
		for(int j = 0; j < results.size(); j++){
			String[] row = (String[]) results.get(j);
			// Nodes get the nickname and created_on, which is index 2 of the row.
			tree.insert(new NameQueryNode(repos, row[0], row[2]));
		}
	}
}
