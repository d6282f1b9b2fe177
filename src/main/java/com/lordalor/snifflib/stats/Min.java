package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DataSet;

import java.util.HashMap;
import java.util.Vector;

/**
This class finds the first minimum for every group in a given data set.
More specifically, the group will be collapsed into a single row,
where each response column with the minimum value for that element.
If there is a tie for the minimum value, then the first minimum is take.
*/
public class Min{
	private DataSet dataSet;
	private Vector byVariables;
	private Vector responseVars;
	private DataSet result;
	private DataSet N;
	/**
	 * When true, NaN responses are skipped. When false, a NaN replaces the group minimum.
	 */
	private boolean ignoreNaN;
	
	public Min(DataSet S){
		if (S == null){
			throw new IllegalArgumentException("Null DataSet encountered.");
		}
		dataSet = S;
		byVariables = new Vector();
		responseVars = new Vector();
		ignoreNaN = true;
	}	

	public void setIgnoreNaN(boolean x){
		ignoreNaN = x;
	}
	
	public boolean getIgnoreNaN(){
		return ignoreNaN;
	}
		

	public void addByVariable(String varname){
		byVariables.add(varname);
	}
	
	public void addResponseVariable(String varname){
		responseVars.add(varname);
	}

	public void removeByVariable(String varname){
		byVariables.remove(varname);
	}

	public void removeResponseVariable(String varname){
		responseVars.remove(varname);
	}

	public DataSet getN(){
		return N;
	}
	
	public DataSet getResult(){
		return result;
	}
	/**
	 * Output column 0 holds the group label and column k+1 the minimum of response k, headed
	 * "[name]". N holds the count of values used.
	 */
	public void run(){
		
		String[] headers = new String[responseVars.size()+1];
		headers[0] = "Group";
		Class[] types = new Class[responseVars.size()+1];
		types[0] = String.class;

		int [] v = new int[responseVars.size()];
		for (int k=0;k<responseVars.size();k++){
			headers[k+1] = "["+(String)responseVars.get(k)+"]";
			types[k+1] = Double.class;
			v[k] = dataSet.getColumnForName((String)responseVars.get(k));
		}


		HashMap rowGroups = new HashMap();

		result = new DataSet(headers, types);
		N = new DataSet(headers, types);

		//For each input row, we have some number of dimensions that specify
		//which output group this goes in.  We create a string label
		//for this unique group using those var values.
		//We map all groups from the input data set to their labels.
		Double cval, nval;

		int []c = null;
		// Without by-variables the whole data set falls into the single group "*".
		if (byVariables.size() > 0){
			c = new int[byVariables.size()];
			for (int j=0;j<byVariables.size();j++){
				c[j] = dataSet.getColumnForName((String)byVariables.get(j));
				if (c[j] < 0){
					throw new IllegalArgumentException("The by-variable "+(String)byVariables.get(j)+" is not in the data set.");
				}
			}
		}

		for (int r=0;r<dataSet.getRowCount();r++){	
			String group;
			if (byVariables.size() > 0){
				// Label joins by-variable values with "*", e.g. "a*3".
				group = dataSet.getValueAt(r, c[0]).toString();
				for (int j=1;j<c.length;j++){
					group = group.concat("*"+dataSet.getValueAt(r, c[j]).toString());
				}
			}else{
				group = "*";
			}
			Integer row;
			if (rowGroups.containsKey(group)){
				row = (Integer)rowGroups.get(group);
			}else{
				// New group index equals the count of groups seen so far, which matches the row
				// appended next, so output rows follow first appearance.
				row = new Integer(rowGroups.size());
				rowGroups.put(group, row);
				int m = result.getRowCount();
				result.addRow(m);
				N.addRow(m);
				result.setValueAt(group, row, 0);
				N.setValueAt(group, row, 0);
			}

			//Now we add the data in.
			for (int k=0;k<responseVars.size();k++){
				cval = (Double)result.getValueAt(row, k+1);
				nval = (Double)N.getValueAt(row, k+1);
				// An empty cell means the group has no value yet. Starting from +Infinity makes
				// the first real value the minimum, and N starts at 0.
				if (cval == null){
					cval = new Double(Double.POSITIVE_INFINITY);
					nval = new Double(0.0);
				}
				double current = cval.doubleValue();
				double currentN = nval.doubleValue();
				cval = (Double)dataSet.getValueAt(r, v[k]);
				if (Double.isNaN(cval.doubleValue())){
					if (!ignoreNaN){
						result.setValueAt(new Double(Double.NaN), row, k+1);
						N.setValueAt(new Double(currentN+1.0), row, k+1);
					}else{
						// A skipped NaN leaves the cell and count unchanged. If every value is
						// skipped, the cell stays null.
						continue;
					}
				}else{
					// Strict less-than keeps the earliest of tied minima. Once NaN is stored,
					// every comparison against it is false, so it stays.
					if (cval.doubleValue() < current){
						double val = cval.doubleValue();
						result.setValueAt(new Double(val), row, k+1);
					}
					N.setValueAt(new Double(currentN+1.0), row, k+1);
				}
			}
		}
	}
}
