/*
 * Joins the rows of two data sets whose by-variable values match, giving one output row for each
 * matching pair of primary and secondary rows. Callers first register by-variables and map
 * response columns from each set to output names, then call run and read getResult. A by-variable
 * must exist in both sets with the same column class. run lays out the output columns as
 * by-variables, then primary responses, then secondary responses. It replaces both input fields
 * with copies sorted on the by-variables, walks the two in step, and throws when a primary row
 * finds no matching secondary row.
 */
package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DataSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
This class merges two data sets together on a specified column.
*/

public class Merge{
	/**
	 * run overwrites both fields with their sorted copies, so any read after run sees the sorted
	 * data.
	 */
	public DataSet Aset, Bset;

	/**
	 * By-variable names, in the order used for sorting, for building keys and for the leading
	 * output columns.
	 */
	public Vector byVariables;
	public HashMap primaryResponseVars;
	public HashMap secondaryResponseVars;
	//This is a map from variable names to output variable names.
	
	public DataSet mergeSet;

	public Merge(DataSet A, DataSet B){
		Aset = A;
		Bset = B;
		byVariables = new Vector();
		primaryResponseVars = new HashMap();
		secondaryResponseVars = new HashMap();
	}	
	
	public void addByVariable(String varname){
		int i, j;
		i = Aset.getColumnForName(varname);
		if (i < 0){
			throw new IllegalArgumentException("Primary merge data set does not contain the by-variable "+varname+".");
		}
		j = Bset.getColumnForName(varname);
		if (j < 0){
			throw new IllegalArgumentException("Secondary merge data set does not contain the by-variable "+varname+".");
		}
		// The classes must be equal because each output by-variable column takes its class from
		// the primary set only.
		if (Aset.getColumnClass(i) != Bset.getColumnClass(j)){
			throw new IllegalArgumentException("Class mis-match for by-variable "+varname+".");
		}
		byVariables.add(varname);
	}
	
	public void removeByVariable(String varname){
		byVariables.remove(varname);
	}

	public DataSet getResult(){
		return mergeSet;
	}
	
	public void addPrimaryResponseVariable(String varname, String outvar){
		if (secondaryResponseVars.containsKey(outvar)){
			throw new IllegalArgumentException("Non-disjoint variable mapping.");
		}
		primaryResponseVars.put(varname, outvar);
	}
	
	public void removePrimaryResponseVariable(String varname){
		primaryResponseVars.remove(varname);
	}
	
	public void addSecondaryResponseVariable(String varname, String outvar){
		if (primaryResponseVars.containsKey(outvar)){
			throw new IllegalArgumentException("Non-disjoint variable mapping.");
		}
		secondaryResponseVars.put(varname, outvar);
	}

	public void removeSecondaryResponseVariable(String varname){
		secondaryResponseVars.remove(varname);
	}
	
	public void run(){

		Vector merge_variables = new Vector();
		Vector merge_classes = new Vector();
	
		// A and B hold each by-variable's column index in the primary and secondary set, so the
		// same key part is read from both.
		int []A = new int[byVariables.size()];
		int []B = new int[byVariables.size()];
		String var;
		for (int i=0;i<byVariables.size();i++){
			var = (String)byVariables.get(i);
			merge_variables.add(var);
			A[i] = Aset.getColumnForName(var);
			B[i] = Bset.getColumnForName(var);
			merge_classes.add(Aset.getColumnClass(A[i]));
		}

		// C and D are filled in HashMap key order, which is also the order the output names are
		// appended in. So C[b] feeds output column byVariables.size()+b, and D[b] feeds the column
		// after all the primary ones.
		int []C = new int[primaryResponseVars.size()];
		Set keys = primaryResponseVars.keySet();
		Iterator iter = keys.iterator();
		String key;
		int i=0;
		while (iter.hasNext()){
			key = (String)iter.next();
			var = (String)primaryResponseVars.get(key);
			merge_variables.add(var);
			C[i] = Aset.getColumnForName(key);
			merge_classes.add(Aset.getColumnClass(C[i]));
			i = i+1;
		}

		int []D = new int[secondaryResponseVars.size()];
		keys = secondaryResponseVars.keySet();
		iter = keys.iterator();
		i=0;
		while (iter.hasNext()){
			key = (String)iter.next();
			var = (String)secondaryResponseVars.get(key);
			merge_variables.add(var);
			D[i] = Bset.getColumnForName(key);
			merge_classes.add(Bset.getColumnClass(D[i]));
			i = i+1;
		}
		
		mergeSet = new DataSet(merge_variables, merge_classes);
		
		// Both sorts get the same by-variables, so rows with equal keys form contiguous runs in
		// both results, which the single forward scan below relies on.
		Sort sortA, sortB;
		sortA = new Sort(Aset);
		sortB = new Sort(Bset);
		for (int k=0;k<byVariables.size();k++){
			var = (String)byVariables.get(k);
			sortA.addByVariable(var);
			sortB.addByVariable(var);
		}
		sortA.run();
		Aset = sortA.getResult();

		sortB.run();
		Bset = sortB.getResult();

		int Brow = 0;
		// By-variable values are cast to String, length-prefixed and concatenated to compare keys.
		String oldAcode = "";
		String Acode = "";
		String Bcode = "";

		int mergeRow = 0;
		boolean atleastonematchalready = false;
		// nextBrow is the first secondary row after the run that matched the previous distinct
		// key.
		int nextBrow = 0;
		int lastStartBrow = 0;	
		//For duplicate occurrences of [oldAcode], this is the first
		//row in the B dataset where the old Acodes match.	
		String cval;
		
		for (int Arow=0;Arow<Aset.getRowCount();Arow++){
			atleastonematchalready = false;
			Acode = "";
			for(int k=0;k<byVariables.size();k++){
				cval = (String)Aset.getValueAt(Arow, A[k]);
				// The length prefix keeps the boundaries between parts unambiguous: "ab","c"
				// encodes as "2:ab1:c" while "a","bc" encodes as "1:a2:bc".
				Acode = Acode+String.valueOf(cval).length()+":"+cval;
				mergeSet.setValueAt(cval, mergeRow, k);
			}
			// A new key resumes after the previous key's run. A repeated key starts from
			// lastStartBrow again, so two primary rows and three secondary rows sharing one key
			// produce six output rows.
			if (!oldAcode.equals(Acode)){
				Brow = nextBrow;
				lastStartBrow = nextBrow;
			}

			oldAcode = Acode;

			// Consumes consecutive secondary rows while their key equals Acode; the first mismatch
			// or the end of the set ends the run.
			while (Brow < Bset.getRowCount()){
				Bcode="";
				for(int k=0;k<byVariables.size();k++){
					cval = (String)Bset.getValueAt(Brow, B[k]);
					Bcode = Bcode+String.valueOf(cval).length()+":"+cval;
				}
				if (Acode.equals(Bcode)){
					for(int k=0;k<byVariables.size();k++){
						mergeSet.setValueAt(Aset.getValueAt(Arow, A[k]), mergeRow, k);
					}
					for(int b=0;b<primaryResponseVars.size();b++){
						mergeSet.setValueAt(Aset.getValueAt(Arow, C[b]), mergeRow, byVariables.size()+b);
					}
					for(int b=0;b<secondaryResponseVars.size();b++){
						// Secondary values go past the by-variable columns and all the primary
						// response columns.
						mergeSet.setValueAt(Bset.getValueAt(Brow, D[b]), mergeRow, byVariables.size()+C.length+b);
					}
				}else{
					break;
				}
				atleastonematchalready = true;
				Brow = Brow+1;
				mergeRow = mergeRow + 1;
			}
			// Record where this run ended, then rewind to its start so that a following primary
			// row with the same key sees the same run.
			nextBrow = Brow;
			Brow = lastStartBrow;
			// No matching run at the scan position is an error, and the message carries the
			// length-prefixed key.
			if(!atleastonematchalready){
				throw new IllegalArgumentException("Unable to find matching by-variable combination "+Acode+" in second merge data set.");
			}
		}

	}

}
