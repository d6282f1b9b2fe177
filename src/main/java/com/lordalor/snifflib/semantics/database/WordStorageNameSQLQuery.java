package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQLNameQuery;

import java.util.Collections;
import java.util.Vector;

/**
 * In this class the subsetBy filters leave the result unchanged, so sampling draws from everything
 * getNames returns.
 */
public class WordStorageNameSQLQuery extends RepositoryStorageSQLNameQuery implements WordStorageNameQuery{

public WordStorageNameSQLQuery(WordStorageSQLConnection con){
	super(con);
}


    public void subsetByExactName(String exactName){
	}

	public void subsetByName(String name){
	}
	public void subsetByPartOfSpeech(String POS){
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
