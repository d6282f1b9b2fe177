/*
 * Binds the variable names a statistical model declares to columns of a DataSet, and computes
 * element-wise math over those columns. Names enter the mappings table through declareVariable
 * with no column, mapName then attaches a column name, and getColumnForName and
 * getColumnNameForName resolve a name through that table, falling back to the raw column name when
 * the name is not declared. Each column method resolves its arguments that way, walks every row of
 * the current DataSet and returns a new DblMatrix of that row count. setDataSet keeps declared
 * names but unmaps them all and notifies registered listeners, while setModel drops every
 * declaration.
 */
package com.lordalor.snifflib.datatypes;

import com.lordalor.snifflib.invprobs.StatisticalModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DataSetAdapter {
	
	/**
	 * The data that names resolve into; it is null until set, and every lookup or column operation
	 * dereferences it, so it must be set before any of them is called.
	 */
	protected DataSet dataset;
	/**
	 * Maps a declared model variable name to a dataset column name, or to null while the variable
	 * is declared but not yet mapped; its key set is the set of declared variables.
	 */
	protected HashMap mappings;
	/**
	 * Model whose name appears in the mapName error message; replacing it through setModel wipes
	 * all mappings.
	 */
	protected StatisticalModel model;
	/**
	 * Listeners told about dataset changes, in registration order; transient keeps them out of
	 * Java serialization of the adapter.
	 */
	private transient Vector dataSetChangeListeners;

	/**
	 * Each constructor starts with an empty mapping table, so variables must be declared before
	 * mapName accepts them.
	 */
	public DataSetAdapter(){
		this.model = null;
		this.dataset = null;
		this.mappings = new HashMap();
		this.dataSetChangeListeners = new Vector();
	}
	
	public DataSetAdapter(StatisticalModel mod){
		this.model = mod;
		this.dataset = null;
		this.mappings = new HashMap();
		this.dataSetChangeListeners = new Vector();
	}

	/**
	 * The listener list is created before fireDataSetChanged runs, because that method iterates
	 * it.
	 */
	public DataSetAdapter(DataSet S, StatisticalModel mod){
		this.model = mod;
		this.mappings = new HashMap();
		this.dataSetChangeListeners = new Vector();
		this.dataset = S;
		
		DataSetChangeEvent ev = new DataSetChangeEvent(S);
		this.fireDataSetChanged(ev);
		
	}

	/**
	 * Looks up the column name mapped to the variable and asks the dataset for that column; a name
	 * never declared, or declared but unmapped, passes a null key.
	 */
	public Vector getVariable(String name){
		String key = (String) this.mappings.get(name);
		return (this.dataset.getVariable(key));
	}

	/**
	 * Copies the declared names into a new array in HashMap iteration order, not declaration
	 * order; changing the array leaves the mappings untouched.
	 */
	public String[] variableSet(){
		String[] OUT = new String[this.mappings.size()];
		Set vars = this.mappings.keySet();
		Iterator iter = vars.iterator();
		int k = 0;
		while(iter.hasNext()){
			OUT[k] = (String) iter.next();
			k++;
		}
		return(OUT);
	}
	
	/**
	 * Returns the live key set of mappings, so removing a name through it also revokes that
	 * variable.
	 */
	public Set getDeclaredVariables(){
		return(this.mappings.keySet());
	}
	
	/**
	 * Declares a name with no column; declaring a name that is already mapped resets its column to
	 * null.
	 */
	public void declareVariable(String modelvariable){
		this.mappings.put(modelvariable, null);
	}
	
	public void revokeVariable(String modelvariable){
		this.mappings.remove(modelvariable);
	}
	
	/**
	 * Only declared names may be mapped; an undeclared name raises IllegalArgumentException.
	 * Mapping again replaces the previous column name.
	 */
	public void mapName(String modelvariable, String datasetcolname){
		if(!this.mappings.containsKey(modelvariable)){
		    throw new IllegalArgumentException("DataSetAdapter for the model "+this.model.getName()+" does not know about the variable "+modelvariable);
		}
		this.mappings.put(modelvariable, datasetcolname);
	}
	
	/**
	 * Keeps the name declared but clears its column; because it uses put, calling it on an
	 * undeclared name declares that name.
	 */
	public void unMapName(String modelvariable){
		this.mappings.put(modelvariable, null);
	}
	
	public DataSet getDataSet(){
		return(this.dataset);
	}

	/**
	 * The new dataset is stored before the event is built, so listeners calling getDataSet see it;
	 * every declared name stays declared but loses its column, so mapName must be called again for
	 * the new data.
	 */
	public void setDataSet(DataSet S){
		this.dataset = S;
		String[] vars = this.variableSet();
		for(int j=0;j<vars.length;j++){
			this.unMapName(vars[j]);
		}

		DataSetChangeEvent E = new DataSetChangeEvent(this.dataset);
		this.fireDataSetChanged(E);
	}

	public void addDataSetChangeListener(DataSetChangeListener L){
		this.dataSetChangeListeners.add(L);
	}

	public void removeDataSetChangeListener(DataSetChangeListener L){
		this.dataSetChangeListeners.remove(L);
	}

	/**
	 * Calls each listener synchronously on the caller's thread, in the order they were added.
	 */
	protected void fireDataSetChanged(DataSetChangeEvent ev){
		for(int i=0;i<this.dataSetChangeListeners.size();i++){
			((DataSetChangeListener) this.dataSetChangeListeners.get(i)).updateForDataSet(ev);
		}
	}

	/**
	 * Unlike setDataSet, this clears declarations as well as columns, so variables must be
	 * declared again for the new model; no event is fired.
	 */
	public void setModel(StatisticalModel M){
		this.model = M;
		this.mappings.clear();
	}

	public StatisticalModel getModel(){
		return(this.model);
	}

	/**
	 * Resolves a name to a column name: a declared name returns its mapped column, which is null
	 * while unmapped; any other name is returned as is if the dataset has a column of that name,
	 * else null. Example: with x mapped to temp, x gives temp, temp gives temp and an unknown y
	 * gives null.
	 */
	public String getColumnNameForName(String name){
		int out = -1;
		String VarA = null;
		if(this.mappings.containsKey(name)){
			VarA = (String) this.mappings.get(name);
		}else{
			if(this.dataset.getColumnForName(name) >=0){
				VarA = name;
			}
		}

		return(VarA);
	}

	/**
	 * Resolves a name to a column index the same way: a declared name goes through its mapped
	 * column name, any other name straight to the dataset, so a model variable and a raw column
	 * name both work. Example: with x mapped to temp, x and temp give the same index.
	 */
	public int getColumnForName(String name){
		
		int out = -1;
		if(this.mappings.containsKey(name)) {
			String VarA = (String) this.mappings.get(name);
			out = this.dataset.getColumnForName(VarA);
		}else {
			out = this.dataset.getColumnForName(name);
		}
		
		return(out);
	}
	
		/**
		 * Every column operation here follows one pattern: resolve each name through
		 * getColumnForName, then for each row read the cell as a Double, apply the operation and
		 * store the result at the same row of a new DblMatrix sized to the row count. Each cell
		 * read must hold a Double: another type throws ClassCastException and a null cell throws
		 * NullPointerException on unboxing.
		 */
		public DblMatrix multiply(String VarA, String VarB){
			DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
			int[] c = new int[2];
			c[0] = this.getColumnForName(VarA);
			c[1] = this.getColumnForName(VarB);

			for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(A.doubleValue() * B.doubleValue());
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		/**
		 * Follows IEEE division instead of throwing: 1/0 gives Infinity and 0/0 gives NaN in that
		 * row.
		 */
		public DblMatrix divide(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(A.doubleValue() / B.doubleValue());
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		public DblMatrix add(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(A.doubleValue() + B.doubleValue());
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		public DblMatrix subtract(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(A.doubleValue() - B.doubleValue());
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		/**
		 * VarA is the base and VarB the exponent in each row, e.g. 2 and 3 give 8; a negative base
		 * with a fractional exponent gives NaN.
		 */
		public DblMatrix pow(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(Math.pow(A.doubleValue() , B.doubleValue()));
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		public DblMatrix abs(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.abs(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Inputs outside -1..1 give NaN; results are radians in 0..π.
		 */
		public DblMatrix acos(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.acos(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Inputs outside -1..1 give NaN; results are radians in -π/2..π/2.
		 */
		public DblMatrix asin(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.asin(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix atan(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.atan(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * VarA is the y coordinate and VarB the x coordinate, so the quadrant is kept: y=1, x=-1
		 * gives 3π/4, where atan(1/-1) would give -π/4.
		 */
		public DblMatrix atan2(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(Math.atan2(A.doubleValue() , B.doubleValue()));
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}

	
		/**
		 * Negative inputs work here, unlike pow with exponent 1/3: -8 gives -2.
		 */
		public DblMatrix cbrt(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.cbrt(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Rounds toward positive infinity: -1.5 gives -1.0 and 1.2 gives 2.0.
		 */
		public DblMatrix ceil(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.ceil(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix cos(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.cos(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix cosh(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.cosh(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix exp(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.exp(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Computes e^x - 1 accurately for x near zero, where exp(x) - 1 would lose precision.
		 */
		public DblMatrix expm1(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.expm1(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Rounds toward negative infinity: -1.5 gives -2.0.
		 */
		public DblMatrix floor(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.floor(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Square root of the sum of squares without intermediate overflow: 3 and 4 give 5.
		 */
		public DblMatrix hypot(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(Math.hypot(A.doubleValue() , B.doubleValue()));
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}

	
		/**
		 * The quotient is rounded to the nearest integer rather than truncated as with %: 5 and 3
		 * give 5 - 2*3 = -1, where 5 % 3 gives 2.
		 */
		public DblMatrix IEEEremainder(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(Math.IEEEremainder(A.doubleValue() , B.doubleValue()));
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		/**
		 * Natural log: 0 gives -Infinity and negatives give NaN.
		 */
		public DblMatrix log(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.log(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix log10(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.log10(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Computes log(1 + x) accurately for x near zero; -1 gives -Infinity.
		 */
		public DblMatrix log1p(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.log1p(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * If either value in a row is NaN, that row's result is NaN.
		 */
		public DblMatrix max(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(Math.max(A.doubleValue() , B.doubleValue()));
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}


		/**
		 * As with max, a NaN in either column makes that row NaN.
		 */
		public DblMatrix min(String VarA, String VarB){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int[] c = new int[2];
		c[0] = this.getColumnForName(VarA);
		c[1] = this.getColumnForName(VarB);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c[0]);
			Double B = (Double) this.dataset.getValueAt(r,c[1]);
			Double C = new Double(Math.min(A.doubleValue() , B.doubleValue()));
			OUT.setDoubleAt(C, r);
		}

		return(OUT);
		}

		/**
		 * Reads no column: each row gets an independent draw from Math.random in [0, 1), so only
		 * the dataset's row count matters.
		 */
		public DblMatrix random(){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		
		for(int r=0;r<this.dataset.getRowCount();r++){
			double A = (Math.random());
			OUT.setDoubleAt(A, r);
		}

		return(OUT);
		}

		/**
		 * Ties go to the even integer: 2.5 gives 2.0 and 3.5 gives 4.0.
		 */
		public DblMatrix rint(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.rint(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Math.round returns a long, boxed here as a Double; ties round up, so 2.5 gives 3.0 and
		 * -2.5 gives -2.0.
		 */
		public DblMatrix round(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.round(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Gives -1.0, 0.0 or 1.0 by sign, keeping the sign of a zero, and NaN for NaN.
		 */
		public DblMatrix signum(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.signum(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * The trigonometric operations take radians; a degree column can first be converted with
		 * toRadians.
		 */
		public DblMatrix sin(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.sin(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}



		public DblMatrix sinh(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.sinh(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Negative inputs give NaN.
		 */
		public DblMatrix sqrt(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.sqrt(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix tan(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.tan(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		public DblMatrix tanh(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.tanh(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * π radians gives 180 degrees.
		 */
		public DblMatrix toDegrees(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.toDegrees(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * 180 degrees gives π radians.
		 */
		public DblMatrix toRadians(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.toRadians(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}


		/**
		 * Gives the gap between the value and the next double of larger magnitude: 1.0 gives
		 * 2^-52.
		 */
		public DblMatrix ulp(String VarA){
		DblMatrix OUT = new DblMatrix(this.dataset.getRowCount());
		int c = this.getColumnForName(VarA);

		for(int r=0;r<this.dataset.getRowCount();r++){
			Double A = (Double) this.dataset.getValueAt(r,c);
			Double B = new Double(Math.ulp(A.doubleValue()));
			OUT.setDoubleAt(B, r);
		}

		return(OUT);
		}

		
	
}
