package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DataSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
This class finds the median for every group in a data set.
Of course, the computational time required is $O(N\log N)$
where $N$ is the number rows in the data set.
*/
public class Percentile{
	private DataSet dataSet;
	private Vector byVariables;
	private Vector responseVars;
	private DataSet result;
	private DataSet N;
	private boolean ignoreNaN;
	
	public Percentile(DataSet S){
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
	 * run() computes the median of each response within each group. Output column 0 holds the
	 * group label, column k+1 the median of response k, and N the number of values it was taken
	 * from.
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
		HashMap vectorGroups = new HashMap();
		result = new DataSet(headers, types);
		N = new DataSet(headers, types);

		//For each input row, we have some number of dimensions that specify
		//which output group this goes in.  We create a string label
		//for this unique group using those var values.
		//We map all groups from the input data set to their labels.

		int []c = new int[byVariables.size()];
		for (int j=0;j<byVariables.size();j++){
			c[j] = dataSet.getColumnForName((String)byVariables.get(j));
			if (c[j] < 0){
				throw new IllegalArgumentException("The by-variable "+(String)byVariables.get(j)+" is not in the data set.");
			}
		}

		for (int r=0;r<dataSet.getRowCount();r++){			
			//Generate grouping labels.
			String group = dataSet.getValueAt(r, c[0]).toString();
			for (int j=1;j<c.length;j++){
				group = group.concat("*"+dataSet.getValueAt(r, c[j]).toString());
			}
			Vector []vectors;
			Integer row;
			if (rowGroups.containsKey(group)){
				row = (Integer)rowGroups.get(group);
				vectors = (Vector[])vectorGroups.get(group);
			}else{
				// Group index equals the number of groups seen so far, matching the row appended
				// below, so rows follow first appearance.
				row = new Integer(rowGroups.size());
				rowGroups.put(group, row);
				vectors = new Vector[responseVars.size()];
				for (int k=0;k<responseVars.size();k++){
					vectors[k] = new Vector();
				}
				vectorGroups.put(group, vectors);
				int m = result.getRowCount();
				result.addRow(m);
				N.addRow(m);
				result.setValueAt(group, row, 0);
				N.setValueAt(group, row, 0);
			}

			//Now we add the data in.
			for (int k=0;k<responseVars.size();k++){
				Double cval = (Double)dataSet.getValueAt(r, v[k]);
				if (Double.isNaN(cval.doubleValue())){
					if (!ignoreNaN){
						// A kept NaN sorts after every number, since Double ordering places NaN
						// last.
						vectors[k].add(new Double(Double.NaN));
					}else{
						//Don't even bother adding it.
						continue;
					}
				}else{
					vectors[k].add(cval);
					//We know we can use default comparison
					//because it's a vector of Double's.
				}
			}
		}
		
		
		//Now we fill the data into the result.
		for (int r=0;r<result.getRowCount();r++){
			// Labels are read back from the result to find each group's collected values.
			String group = (String)result.getValueAt(r, 0);
			Vector []vectors=(Vector[])vectorGroups.get(group);
			int target;
			for (int k=0;k<responseVars.size();k++){
				Vector vector=vectors[k];
				Collections.sort(vector);
				// An empty list yields NaN with a count of 0.
				if (vector.size() == 0){
					//Every observation was an ignored NaN.
					result.setValueAt(new Double(Double.NaN), r, k+1);
				}else if (2*(vector.size()/2) == vector.size()){
					//Then even number of observations.
					target = (vector.size()/2)-1;
					// An even count averages the two middle values, e.g. 4 values use elements 1
					// and 2.
					Double cval, ccval;
					cval = (Double)vector.elementAt(target);
					ccval = (Double)vector.elementAt(target+1);
					double val = (cval+ccval)/2.0;
					result.setValueAt(new Double(val), r, k+1);
				}else{
					// An odd count takes the middle element, e.g. 5 values use element 2.
					target = (vector.size()+1)/2-1;
					Double cval;
					cval = (Double)vector.elementAt(target);
					double val = cval.doubleValue();
					result.setValueAt(new Double(val), r, k+1);
				}
				//Add in the number of observations.
				N.setValueAt(new Double(vector.size()), r, k+1);
			}
		}


	}
}
