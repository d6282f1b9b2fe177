package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DataSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts the rows of a DataSet on one or more by-variables, the first added deciding first. Values
 * compare by their natural order (empty cells first), and rows with equal keys keep their order.
 * The result is a new DataSet with the same columns; the input is left as it is.
 */
public class Sort{
	private DataSet dataSet;
	private Vector byVariables;
	private DataSet result;

	public Sort(DataSet S){
		dataSet = S;
		byVariables = new Vector();
	}

	public void addByVariable(String varname){
		// Checked here so that run never looks up a missing column; -1 means the name was not
		// found.
		if (dataSet.getColumnForName(varname) < 0){
			throw new IllegalArgumentException("The by-variable "+varname+" is not in the data set.");
		}
		byVariables.add(varname);
	}

	/**
	 * Null until run has been called.
	 */
	public DataSet getResult(){
		return result;
	}

	public void run(){
		final int[] c = new int[byVariables.size()];
		for (int j=0;j<c.length;j++){
			c[j] = dataSet.getColumnForName((String)byVariables.get(j));
		}
		// Sorts row numbers rather than rows, then copies each cell once into the new DataSet.
		Vector rows = new Vector();
		for (int r=0;r<dataSet.getRowCount();r++){
			rows.add(new Integer(r));
		}
		// Collections.sort is a stable merge sort.
		Collections.sort(rows, new Comparator(){
			public int compare(Object a, Object b){
				int ra = ((Integer)a).intValue();
				int rb = ((Integer)b).intValue();
				for (int j=0;j<c.length;j++){
					Comparable va = (Comparable)dataSet.getValueAt(ra, c[j]);
					Comparable vb = (Comparable)dataSet.getValueAt(rb, c[j]);
					int k;
					if (va == null || vb == null){
						// An empty cell sorts before a filled one; two empty cells tie, and the
						// next by-variable decides.
						k = (va == null ? 0 : 1) - (vb == null ? 0 : 1);
					}else{
						k = va.compareTo(vb);
					}
					if (k != 0) return k;
				}
				return 0;
			}
		});
		// Same headers and column classes as the input, in the same order.
		result = new DataSet(dataSet.getHeaders(), typesOf(dataSet));
		for (int r=0;r<rows.size();r++){
			int from = ((Integer)rows.get(r)).intValue();
			for (int col=0;col<dataSet.getColumnCount();col++){
				result.setValueAt(dataSet.getValueAt(from, col), r, col);
			}
		}
	}

	private static Vector typesOf(DataSet S){
		Vector t = new Vector();
		for (int col=0;col<S.getColumnCount();col++){
			t.add(S.getColumnClass(col));
		}
		return t;
	}
}
