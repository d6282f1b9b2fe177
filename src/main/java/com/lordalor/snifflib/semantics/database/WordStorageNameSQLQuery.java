package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Name query over a word repository in MySQL. The subsetBy filters narrow the result by the words'
 * names (regular expression found anywhere ignoring case, or exact) and parts of speech (exact),
 * and sampling draws from everything getNames returns.
 */
public class WordStorageNameSQLQuery extends RepositoryStorageSQLNameQuery implements WordStorageNameQuery{

private WordStorageSQLConnection connection;
/** The nicknames the word filters keep, or null before any word filter. */
private HashSet kept;

public WordStorageNameSQLQuery(WordStorageSQLConnection con){
	super(con);
	connection = con;
}

	public void initialQuery(String nickname, boolean enabled){
		super.initialQuery(nickname, enabled);
		kept = null;
	}

	public String[] getNames(){
		String[] all = super.getNames();
		Vector out = new Vector();
		for(int j=0;j<all.length;j++){
			if(kept == null || kept.contains(all[j])){
				out.add(all[j]);
			}
		}
		return (String[]) out.toArray(new String[out.size()]);
	}

    public void subsetByExactName(String exactName){
		keep("SELECT n.nickname FROM names n, words w WHERE n.name_id = w.name_id AND BINARY w.name = ?;", exactName, null);
	}

	/** A blank pattern keeps all. */
	public void subsetByName(String name){
		if(name == null || name.trim().length() == 0){
			return;
		}
		keep("SELECT n.nickname, w.name FROM names n, words w WHERE n.name_id = w.name_id;", null, Pattern.compile(name.trim(), Pattern.CASE_INSENSITIVE));
	}

	public void subsetByPartOfSpeech(String POS){
		keep("SELECT n.nickname FROM names n, parts_of_speech p WHERE n.name_id = p.name_id AND p.part_of_speech = ?;", POS, null);
	}

	/**
	 * Keeps the current names that cmd returns in its first column, cmd taking value as its
	 * parameter unless value is null; with a pattern, only rows whose second column matches it.
	 */
	private void keep(String cmd, String value, Pattern p){
		HashSet found = new HashSet();
		try{
			PreparedStatement s = connection.prepareStatement(cmd);
			if(value != null){
				s.setString(1, value);
			}
			ResultSet rs = s.executeQuery();
			while(rs.next()){
				if(p == null || (rs.getString(2) != null && p.matcher(rs.getString(2)).find())){
					found.add(rs.getString(1));
				}
			}
			rs.close();
			s.close();
		}catch(SQLException err){
			throw new RuntimeException("Problem processing command: " + cmd, err);
		}
		String[] current = getNames();
		kept = new HashSet();
		for(int j=0;j<current.length;j++){
			if(found.contains(current[j])){
				kept.add(current[j]);
			}
		}
	}
	
	public String sampleWithoutReplacement(){
		Vector r = this.sampleWithoutReplacement(1);
		return (String) r.get(0);
	}

	/**
	 * Shuffles a copy of all names and takes the first N. Throws when N exceeds the result count;
	 * an N of 0 gives an empty Vector.
	 */
	public Vector sampleWithoutReplacement(int N){
	
		Vector out = new Vector();

		String[] results = this.getNames();
		
		if(N>results.length){
			throw new RuntimeException("Result set size is "+results.length+", but must be at least "+N+" to sample without replacement "+N+" times.");
		}
		
		Vector querySet = new Vector(results.length);
		
		for(int j=0;j<results.length;j++){
			querySet.add(results[j]);
		}
		
		Collections.shuffle(querySet);

		for(int j=0;j<N;j++){
			out.add((String)querySet.get(j));
		}
		
		return out;
	
	}
	
	public String sampleWithReplacement(){
		Vector r = this.sampleWithReplacement(1);
		return (String) r.get(0);
	}

	/**
	 * Each draw reshuffles the full list and takes its first element, so any name can come up on
	 * every draw. Throws on an empty result.
	 */
	public Vector sampleWithReplacement(int N){
	
		String[] results = this.getNames();

		if(results == null | results.length == 0){
			throw new RuntimeException("Result set size is 0, but must be at least 1 to sample with replacement "+N+" times.");
		}

		Vector querySet = new Vector(results.length);
		
		for(int j=0;j<results.length;j++){
			querySet.add(results[j]);
		}
		
		Vector out = new Vector();

		for(int j=0;j<N;j++){
			Collections.shuffle(querySet);
			out.add((String)querySet.get(0));
		}
		
		return out;
		
	}

}
