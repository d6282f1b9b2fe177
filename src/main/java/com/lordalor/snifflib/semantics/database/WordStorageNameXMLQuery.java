package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXMLNameQuery;

import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Name query over an XML word repository, limited to Word items: the twin of
 * WordStorageNameSQLQuery, with the same filters and sampling.
 */
public class WordStorageNameXMLQuery extends RepositoryStorageXMLNameQuery implements WordStorageNameQuery{

	private WordStorageXMLConnection connection;
	/** The nicknames the part-of-speech filter keeps, or null before it ran. */
	private HashSet kept;

	public WordStorageNameXMLQuery(WordStorageXMLConnection con){
		super(con);
		connection = con;
	}

	public String onlyStorageName(){
		return "Word";
	}

	public void initialQuery(String nickname, boolean enabled){
		super.initialQuery(nickname, enabled);
		// A new search drops the part-of-speech filter.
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

	public void subsetByName(String name){
		// Narrows the element results while kept stays, so getNames returns names that pass both
		// filters.
		limitByMainAttributeRegExp("Name", name);
	}

	/** Case-sensitive: the whole name must equal exactName. */
	public void subsetByExactName(String exactName){
		// Pattern.quote makes exactName literal, and (?-i) undoes the CASE_INSENSITIVE flag set by
		// limitByMainAttributeRegExp. "Run" keeps "Run" but neither "run" nor "Rune".
		limitByMainAttributeRegExp("Name", "(?-i)^" + Pattern.quote(exactName) + "$");
	}

	public void subsetByPartOfSpeech(String POS){
		// Reads through getNames, so a second call filters within the first one's kept set. Each
		// name opens its WordXML item.
		String[] current = getNames();
		kept = new HashSet();
		for(int j=0;j<current.length;j++){
			if(new WordXML(connection, current[j]).getPartsOfSpeech().contains(POS)){
				kept.add(current[j]);
			}
		}
	}

	public String sampleWithoutReplacement(){
		return (String) sampleWithoutReplacement(1).get(0);
	}

	/** Shuffles a copy of all names and takes the first N; throws when N exceeds their count. */
	public Vector sampleWithoutReplacement(int N){
		Vector names = new Vector();
		Collections.addAll(names, getNames());
		// An N of 0 gives an empty Vector, while a negative N makes subList throw.
		if(N>names.size()){
			throw new RuntimeException("Result set size is "+names.size()+", but must be at least "+N+" to sample without replacement "+N+" times.");
		}
		Collections.shuffle(names);
		return new Vector(names.subList(0, N));
	}

	public String sampleWithReplacement(){
		return (String) sampleWithReplacement(1).get(0);
	}

	/** Each draw takes any of the names; throws on an empty result. */
	public Vector sampleWithReplacement(int N){
		String[] names = getNames();
		if(names.length == 0){
			throw new RuntimeException("Result set size is 0, but must be at least 1 to sample with replacement "+N+" times.");
		}
		Vector out = new Vector();
		for(int j=0;j<N;j++){
			// Math.random() is below 1, so the index stays below the length. With 3 names, 0.99
			// gives index 2.
			out.add(names[(int)(Math.random()*names.length)]);
		}
		return out;
	}
}
