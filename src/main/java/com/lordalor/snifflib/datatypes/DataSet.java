/*
 * Holds a table of named, typed columns and exposes it to Swing as a table model, so a table view
 * can show and edit it. Values are stored column by column. The headers, types and data Vectors
 * run in parallel by column index, and each entry of data is a Vector of cells for that column,
 * with all columns kept at the same length. Rows grow through addRow, which setValueAt calls
 * whenever a write lands past the last row; addRow pads every column with nulls. The where, vars
 * and classMatrix methods build new DataSet objects from this one. The arithmetic and Math methods
 * read Double columns row by row and write into a Double column they add when it is absent, while
 * the static factories and updateFromDblMatrix copy values in from DblMatrix objects.
 */
package com.lordalor.snifflib.datatypes;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

/**
 * Extending AbstractTableModel supplies the listener list that the fire... calls notify; the
 * overrides below answer row, column, name, class and cell queries from the column Vectors.
 */
public class DataSet extends AbstractTableModel implements Nameable{

	/**
	 * Column names by column index; getColumnForName searches this with indexOf, so when names
	 * repeat only the first is ever found.
	 */
	protected Vector headers;
	/**
	 * Class of each column, parallel to headers; setValueAt compares every non-null value's class
	 * against the entry here.
	 */
	protected Vector types;
	/**
	 * One Vector of cells per column, parallel to headers; getRowCount reads only the first, so
	 * every column must stay the same length.
	 */
	protected Vector data;
	/**
	 * Query codes for the where methods. The Number overload handles GEQ through GT, and REGEXP is
	 * handled only by the String overload. Any code without a case leaves the match list empty and
	 * returns a result with the same columns and no rows.
	 */
	public static final int REGEXP = 0;
	public static final int GEQ=1;
	public static final int LEQ=2;
	public static final int EQUALS=3;
	public static final int LT=4;
	public static final int GT=5;

	/**
	 * Label that show() prints instead of the default whenever it is not null.
	 */
	private String title;

	/**
	 * Free text handed back by about(); only setAboutString changes it.
	 */
	private String aboutString;

	/**
	 * Name kept for the Nameable interface; nothing else in this class reads it.
	 */
	private String name;

	//************************************************
	public DataSet() {

		// Starts with no columns and no rows; the other constructors run this first and then add
		// their columns.
		types  =  new Vector();
		headers = new Vector();
		data = new Vector();
		this.title = null;
		this.aboutString="";

	}

	//************************************************
	public DataSet(String h, Class c){
		// Builds a single empty column of class c named h.
		this();
		this.types.add(c);
		this.headers.add(h);
		this.data.add(new Vector());
		this.title = null;
	}

	//************************************************
	public DataSet(String[] h, Class[] t){
		this();
		// Headers and classes pair up by index, so unequal lengths are rejected before any column
		// is made.
		if(h.length != t.length){
			throw new IllegalArgumentException("Header and class arrays not equal length.");
		}
		for(int j=0;j<t.length;j++){
			types.add(t[j]);
			headers.add(h[j]);
			data.add(new Vector());
		}
	}

	//************************************************
	public DataSet(Vector h, Vector t){
		this();
		if(h.size() != t.size()){
			throw new IllegalArgumentException("Header and class Vectors not equal length.");
		}
		// The clones replace the empty Vectors made by this(), so later changes to the caller's
		// Vectors do not reach this set; the where methods rely on this when they pass in their
		// own headers and types.
		this.types = (Vector) t.clone();
		this.headers = (Vector) h.clone();
		for(int j=0;j<h.size();j++){
			// One empty cell Vector per header keeps data parallel to headers.
			this.data.add(new Vector());
		}
	}

	//***
	public void setName(String n){
		this.name = n;
	}

	//***
	public String getName(){
		return this.name;
	}

	public void setTitle(String t){
		this.title =t;
	}

	public String getTitle(){
		return this.title;
	}

	//************************************************
	//Doesn't work if data.size has been reset to 0.
	public void addRow(int row){

		if(row == -1){
			//This means that we were trying to get the index of the row
			//for some element that is not in this DataSet
			//thus informativ exception.
			throw new IllegalArgumentException("Can not add row at position "+row+".");
		}
		// A row at or past the end pads each column with nulls until it holds row+1 cells. For
		// example, addRow(5) on a 2-row set adds rows 2 to 5, yet the event fired below reports
		// only row 5.
		if(row >= this.getRowCount()){
			int c=0;
			Vector col;
			for(c=0;c<this.headers.size();c++){
				col = ((Vector) this.data.get(c));
				while(col.size() < (row+1)){
					col.add(null);
				}
				//By this time col should be the right size
			}	
		}
		else{
			int c=0;
			Vector col;
			for(c=0;c<this.headers.size();c++){
				col = ((Vector) this.data.get(c));
				// Inside the table, a null is inserted at row in every column, which shifts the
				// old row and every row below it down by one.
				col.insertElementAt(null,row);
			}	
		}
		fireTableRowsInserted(row,row);
	}

	public void setColumnName(int k, String name){
		// Removing and then re-adding at k keeps the name in the same position; the types and
		// cells are untouched, and no table event is fired here.
		this.headers.remove(k);
		this.headers.add(k,name);
	}

	//************************************************
	public void addRows(int row, int n){
		int j;
		// Each pass calls addRow with the same index. Past the end, the first call pads to row+1
		// rows and later calls insert at row. For example, with 2 rows, addRows(5,2) first pads to
		// 6 rows and then inserts at 5, leaving 7.
		for(j=0;j<n;j++){
			addRow(row);
		}
	}

	//************************************************
	public void removeRow(int row){
		int c;
		Vector col;
		// Removes cell row from every column so that the lengths stay equal; an index outside 0 to
		// rowCount-1 makes removeElementAt throw.
		for(c=0;c<this.headers.size();c++){
			col = (Vector) this.data.get(c);
			col.removeElementAt(row);
		}
		fireTableRowsDeleted(row,row);
	}

	//************************************************
	//Return a variable as a vector instead of an array...
	public Vector getVariable(String name){
		Vector out = null;
		int col = this.getColumnForName(name);
		if(col>=0){
			// The stored column Vector itself is returned, so writes through it skip the class
			// check in setValueAt and fire no events; an unknown name gives null.
			out = (Vector) this.data.get(col);
		}
		return out;
	}

	//************************************************
	public int getRowCount(){
		int count = 0;
		// With no columns there are no rows; otherwise every column is as long as the first.
		if(this.data==null || this.data.size()==0){
			//Do nothing
		}
		else{
			Vector firstcol;
			//Only need to count one column.  Load first column
			firstcol = (Vector) this.data.get(0);
			//Length of first column gives length of all columns
			count = firstcol.size();
		}
		return count;
	}

	//************************************************	
	public Vector getHeaders(){
		// This is the live header Vector, so changing it changes the column names and count that
		// the table reports.
		return this.headers;

	}

	//************************************************

	public int getColumnCount() {
		return this.headers.size();
	}

	//************************************************

	public String getColumnName(int c){
		return (String) this.headers.get(c);
	}

	//************************************************
	//returns the column number for name
	//if name doesn't exist the 'index of' call returns -1
	public int getColumnForName(String name){
		return this.headers.indexOf(name);
	}

	//************************************************
	public Class getColumnClass(int c){
		// This is the class stored for column c. A table view can use it to choose a renderer, and
		// setValueAt enforces it on every write.
		return (Class) this.types.get(c);
	}

	//************************************************
	public Object getValueAt(int r, int c){
		// Rows are checked against both bounds here, but columns only for being negative; a column
		// index past the end makes data.get throw ArrayIndexOutOfBoundsException.
		if(r >= this.getRowCount()){
			throw new IllegalArgumentException("Row index exceeds data dimension.");
		}
		if(r<0){
			throw new IllegalArgumentException("Row index is negative.");
		}
		if(c<0){
			throw new IllegalArgumentException("Column index is negative.");
		}
		Vector col = (Vector) this.data.get(c);
		return col.get(r);
	}

	//************************************************
	public void setValueAt(Object value, int r, int c){
		Class expected;
		expected = this.getColumnClass(c);

		// The class must match exactly, so a Double column rejects an Integer, and a column typed
		// Number would reject a Double. A null value passes for any column.
		if((value != null) && value.getClass() != expected){
			throw new IllegalArgumentException("Expected to set data class"+expected.getName()+" but found "+value.getClass().getName());
		}
		// If data has been set to null, an empty cell Vector is made for each header before the
		// write.
		if(this.data==null){
			this.data = new Vector();
			Vector col; 
			int j;
			for(j=0;j<this.headers.size();j++){
				col = new Vector();
				this.data.add(col);
			}
		}

		// A row past the end is created by addRow, which pads every column to r+1 cells and fires
		// a row-inserted event; a write to an existing row fires no event from this method.
		if(r>=this.getRowCount()){
			this.addRow(r);
		}
		Vector col = (Vector) this.data.get(c);
		col.set(r,value);
	}

	public boolean isCellEditable(int r,int c){
		// Every cell is reported editable, so a table view sends each edit back through setValueAt
		// and its class check.
		return true;
	}

	//************************************************
	public void addColumn(String name, Class c){
		// The name and class are appended to the parallel Vectors first. The new column is then
		// filled with nulls up to the current row count, so all columns keep equal length; for the
		// first column that count is 0.
		this.headers.add(name);
		this.types.add(c);
		Vector newcol = new Vector();
		int j;
		for(j=0;j<this.getRowCount();j++){
			newcol.add(null);
		}
		if(this.data == null){
			this.data = new Vector();
		}
		this.data.add(newcol);
		// A structure event makes listeners rebuild their view of the columns.
		fireTableStructureChanged();
	}

	//************************************************
	public void addColumn(int col, String name, Class c){
		// Inserting at col shifts every later column's index up by one, so any column index looked
		// up earlier must be looked up again.
		this.headers.add(col,name);
		this.types.add(col,c);
		Vector newcol = new Vector();

		int j;
		for(j=0;j<this.getRowCount();j++){
			newcol.add(null);
		}

		if(this.data == null){
			this.data = new Vector();
		}
		this.data.add(col,newcol);
		fireTableStructureChanged();
	}
	//************************************************
	public void removeColumn(int c){
		// Removing the only column leaves data empty, and getRowCount then reports 0 rows.
		this.data.remove(c);
		this.headers.remove(c);
		this.types.remove(c);
		fireTableStructureChanged();
	}

	public void show(){
		// Falls back to the fixed label when no title has been set.
		String label = "DataSet";
		if(this.title != null){
			label = this.title;
		}
		this.show(label);
	}

	public void show(String label){
		int i,j;
		int n=0;
		if(this.data!=null){
			n = this.getRowCount();
		}
		// Prints a line such as [label:n=3], then the header names separated by eight spaces, then
		// each row in the same layout; null cells print as null.
		System.out.println("["+label+":n="+n+"]");
		for(j=0;j<this.headers.size();j++){
			if(j > 0){
				System.out.print("        ");
			}
			System.out.print((String) this.headers.get(j));
		}
		System.out.print("\n");
		// With data null, only the label line and the header line are printed.
		if(this.data == null){
			return;
		}
		for(i=0;i<this.getRowCount();i++){
			for(j=0;j<this.headers.size();j++){
				if(j > 0){
					System.out.print("        ");
				}
				System.out.print(this.getValueAt(i,j));
			}
			System.out.print("\n");
		}
	}

	public DataSet where(String colname, int querytype, Number value){
		Vector MATCHES = new Vector();
		// The result gets copies of this set's headers and types through the Vector constructor,
		// so it starts with the same columns and no rows.
		DataSet OUT = new DataSet(this.headers,this.types);
		// An unknown column name gives -1, so the first getValueAt call then throws the
		// negative-column IllegalArgumentException; this does not happen when the set has no rows.
		int col = this.getColumnForName(colname);
		int j;
		// Each case scans every row and records, in order, the indices of the rows that match.
		// Cell and bound are compared as doubles, so an Integer 3 equals a Double 3.0 under
		// EQUALS, and a null cell throws NullPointerException.
		switch(querytype){
		case GEQ:
			for(j=0;j<this.getRowCount();j++){
				Number val = (Number) this.getValueAt(j,col);
				if(val.doubleValue() >= value.doubleValue()){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case LEQ:
			for(j=0;j<this.getRowCount();j++){
				Number val = (Number) this.getValueAt(j,col);
				if(val.doubleValue() <= value.doubleValue()){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case EQUALS: 
			for(j=0;j<this.getRowCount();j++){
				Number val = (Number) this.getValueAt(j,col);
				if(val.doubleValue() == value.doubleValue()){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case LT: 
			for(j=0;j<this.getRowCount();j++){
				Number val = (Number) this.getValueAt(j,col);
				if(val.doubleValue() < value.doubleValue()){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case GT: 
			for(j=0;j<this.getRowCount();j++){
				Number val = (Number) this.getValueAt(j,col);
				if(val.doubleValue() > value.doubleValue()){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		}
		Iterator iter = MATCHES.iterator();
		int r=0,k=0;
		int c;
		Object d;
		// Matched rows are copied to consecutive rows k of the result, so source rows 1 and 4
		// become rows 0 and 1. Null cells are not written, because any row that setValueAt creates
		// is already padded with null. The cell objects are shared with this set, not duplicated.
		while(iter.hasNext()){
			r = ((Integer) iter.next()).intValue();
			for(c=0;c<this.headers.size();c++){
				d = this.getValueAt(r,c);
				if(d != null){
					OUT.setValueAt(d,k,c);
				}
			}
			k++;
		}
		return OUT;
	}

	public DataSet where(String colname, int querytype, String value){
		Vector MATCHES = new Vector();
		DataSet OUT = new DataSet(this.headers,this.types);
		int col = this.getColumnForName(colname);
		int j;
		switch(querytype){
		case REGEXP:
			// The pattern is compiled before the column type is checked, so an invalid pattern
			// throws PatternSyntaxException even when the column is not a String column.
			Pattern p = Pattern.compile(value);
			if(types.get(col)!=String.class){
				throw new IllegalArgumentException("Can only apply regular expression to String.");
			}
			for(j=0;j<this.getRowCount();j++){
				String val = (String) this.getValueAt(j,col);
				// find() accepts a match anywhere in the cell, so the pattern b matches abc; a
				// pattern that must cover the whole value needs ^ and $.
				Matcher m = p.matcher(val);
				if(m.find()){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		// The remaining cases compare each cell's toString() with value as Strings, so the order
		// is lexicographic even for numbers. For example, 10 sorts before 9, so GT with value 9
		// rejects a cell holding 10. A null cell throws NullPointerException.
		case GEQ:
			for(j=0;j<this.getRowCount();j++){
				String val = this.getValueAt(j,col).toString();
				if(val.compareTo(value) >= 0){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case LEQ:
			for(j=0;j<this.getRowCount();j++){
				String val = this.getValueAt(j,col).toString();
				if(val.compareTo(value) <= 0){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case EQUALS:
			for(j=0;j<this.getRowCount();j++){
				String val = this.getValueAt(j,col).toString();
				if(val.compareTo(value) == 0){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case LT:
			for(j=0;j<this.getRowCount();j++){
				String val = this.getValueAt(j,col).toString();
				if(val.compareTo(value) < 0){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		case GT: 
			for(j=0;j<this.getRowCount();j++){
				String val = this.getValueAt(j,col).toString();
				if(val.compareTo(value)> 0){
					MATCHES.add(new Integer(j));
				}
			}
			break;
		}
		// Matched rows are copied into the result exactly as in the Number overload.
		Iterator iter = MATCHES.iterator();
		int r=0,k=0;
		int c;
		Object d;
		while(iter.hasNext()){
			r = ((Integer) iter.next()).intValue();
			for(c=0;c<this.headers.size();c++){
				d = this.getValueAt(r,c);
				if(d != null){
					OUT.setValueAt(d,k,c);
				}
			}
			k++;
		}
		return OUT;
	}


	public DataSet vars(String[] newheaders){

		// Each requested name is looked up to take its class. A name missing from headers gives
		// -1, and types.get(-1) then throws, so every name must exist.
		Class[] newclass = new Class[newheaders.length];
		int k;
		int item;
		for(k=0;k<newheaders.length;k++){
			item = this.headers.indexOf(newheaders[k]);
			newclass[k]=(Class) this.types.get(item);
		}
		// Names may be in any order or repeat; the result holds exactly the requested columns in
		// that order.
		DataSet out = new DataSet(newheaders,newclass);
		int r,c;
		// Copies column by column. The writes to the first column create the rows through
		// setValueAt padding, and the cell objects are shared with this set. A set with no rows
		// gives columns but no rows.
		for(c=0;c<newheaders.length;c++){
			for(r=0;r<this.getRowCount();r++){
				int col = this.headers.indexOf(newheaders[c]);
				out.setValueAt(this.getValueAt(r,col),r,c);
			}
		}
		return out;
	}


	/**
	 * Builds one indicator column per distinct combination of the given columns. Each row's values
	 * are joined with * into a key, so a and x give a*x. The key's column gets 1.0 in that row,
	 * and the cells of all other columns in that row stay null.
	 */
	public DataSet classMatrix(String[] vars){
		int r,j;
		int[] c = new int[vars.length];
		for(j=0;j<vars.length;j++){
			c[j] = this.getColumnForName(vars[j]);
		}
		// out is created on the first row, so a set with no rows returns null.
		DataSet out=null;
		String val;
		int k;
		for(r=0;r<this.getRowCount();r++){
			// A null cell in any of the listed columns makes toString throw NullPointerException.
			val = this.getValueAt(r,c[0]).toString();
			for(j=1;j<vars.length;j++){
				val = val.concat("*"+this.getValueAt(r,c[j]).toString());
			}

			if(out==null){
				// The first key names the first column, and each later new key is appended in the
				// order it is first met.
				out = new DataSet(val,Double.class);
			}
			// Writing at row r pads every column, so each row exists even when its key column was
			// only just added. For example, values a, b, a give columns a and b, with 1.0 under a
			// in rows 0 and 2 and under b in row 1.
			k=out.getColumnForName(val);

			if(k<0){
				out.addColumn(val,Double.class);
				k=out.getColumnCount()-1;	
			}

			//At this point now we should have the column for
			//this class group
			out.setValueAt(new Double(1.0),r,k);
		}
		return out;
	}

	/**
	 * Same indicator build as the array form, with each key taken from a single column's
	 * toString().
	 */
	public DataSet classMatrix(String var){
		int r;
		int c = this.getColumnForName(var);
		DataSet out=null;
		String val;
		int k;
		for(r=0;r<this.getRowCount();r++){
			val = this.getValueAt(r,c).toString();
			if(out==null){
				out = new DataSet(val,Double.class);
			}
			k=out.getColumnForName(val);

			if(k<0){
				out.addColumn(val,Double.class);
				k=out.getColumnCount()-1;	
			}

			//At this point now we should have the column for
			//this class group
			out.setValueAt(new Double(1.0),r,k);
		}
		return out;
	}

	public void multiply(String VarA,String VarB,String OutVar){
		// Every arithmetic and Math method below follows this pattern: it adds OutVar as a Double
		// column when it is absent, looks up the column indices, then writes one Double per row.
		// The indices are found after addColumn, so none is out of date. OutVar may name an input
		// column, which is then overwritten row by row after each cell is read.
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		// Input cells must hold Double objects: an Integer cell throws ClassCastException and a
		// null cell throws NullPointerException. An existing OutVar column of another class makes
		// setValueAt throw IllegalArgumentException.
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(A.doubleValue()*B.doubleValue());
			this.setValueAt(C,r,c[2]);
		}
	}

	/**
	 * Division by zero follows double rules, so 1/0 gives Infinity and 0/0 gives NaN, with no
	 * exception thrown.
	 */
	public void divide(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(A.doubleValue()/B.doubleValue());
			this.setValueAt(C,r,c[2]);
		}

	}

	public void add(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(A.doubleValue()+B.doubleValue());
			this.setValueAt(C,r,c[2]);
		}	
	}

	public void subtract(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(A.doubleValue()-B.doubleValue());
			this.setValueAt(C,r,c[2]);
		}
	}

	/**
	 * Raises each VarA cell to the power in the VarB cell of the same row, so 2 and 3 give 8.0.
	 */
	public void pow(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(Math.pow(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[2]);
		}
	}

	/**
	 * Overloads that take a constant apply it to every row; the Double forms throw
	 * NullPointerException on a null constant once there is a row.
	 */
	public void pow(String VarA,Double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.pow(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void pow(String VarA,double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.pow(A.doubleValue(),B));
			this.setValueAt(C,r,c[1]);
		}
	}
	/**
	 * The int exponent is converted to a Double once before the loop, so an exponent of 2 squares
	 * every cell.
	 */
	public void pow(String VarA,int b,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double C;
		Double A;
		Double B = new Double(b);
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.pow(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}

	/**
	 * Uses a constant base with the exponent taken from the column, so a base of 2 and a cell of
	 * 10 give 1024.0.
	 */
	public void pow(Double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.pow(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void pow(double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.pow(A,B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	/**
	 * The int base is converted to a Double once before the loop.
	 */
	public void pow(int a,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double C;
		Double A ;
		Double B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);
		A = new Double(a);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.pow(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}

	public void abs(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.abs(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}

	/**
	 * Inputs outside -1 to 1 give NaN rather than an error, and the results are in radians; asin
	 * below behaves the same way.
	 */
	public void acos(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.acos(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}

	public void asin(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.asin(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	public void atan(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.atan(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * The first argument to Math.atan2 is the y coordinate, so VarA acts as y and VarB as x; A=1
	 * and B=0 give about 1.5708.
	 */
	public void atan2(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(Math.atan2(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[2]);
		}
	}
	public void atan2(String VarA,Double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.atan2(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void atan2(Double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.atan2(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void cbrt(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			// The double result is autoboxed to Double, the class setValueAt expects for this
			// column; the cube root of -8 is -2.0.
			B = Math.cbrt(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	public void ceil(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.ceil(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * Inputs are taken as radians.
	 */
	public void cos(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.cos(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	public void cosh(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.cosh(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	public void exp(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.exp(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * expm1 gives e to the x minus 1 and keeps its accuracy for x near 0, where exp(x)-1 loses
	 * digits.
	 */
	public void expm1(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.expm1(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}

	/**
	 * Rounds toward negative infinity, so -1.5 gives -2.0.
	 */
	public void floor(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];
		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.floor(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * 3 and 4 give 5.0, and Math.hypot avoids overflow in the intermediate squares.
	 */
	public void hypot(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(Math.hypot(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[2]);
		}
	}
	public void hypot(String VarA,Double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.hypot(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void hypot(Double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.hypot(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	/**
	 * The quotient is rounded to the nearest integer, unlike the % operator, so 5 and 3 give -1.0
	 * (5 - 2*3), whereas 5 % 3 is 2.
	 */
	public void IEEEremainder(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(Math.IEEEremainder(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[2]);
		}
	}
	public void IEEEremainder(String VarA,Double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.IEEEremainder(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void IEEEremainder(Double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.IEEEremainder(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	/**
	 * The log of 0 is -Infinity and the log of a negative value is NaN, with no exception; log1p
	 * below computes log(1+x), so its limits sit at -1.
	 */
	public void log(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.log(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	public void log10(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.log10(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	public void log1p(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.log1p(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * A NaN in either input gives NaN.
	 */
	public void max(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(Math.max(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[2]);
		}
	}
	public void max(String VarA,Double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.max(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void max(Double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.max(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void min(String VarA,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B,C;
		int[]c = new int[3];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(VarB);
		c[2]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = (Double) this.getValueAt(r,c[1]);
			C = new Double(Math.min(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[2]);
		}
	}
	public void min(String VarA,Double B,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.min(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	public void min(Double A,String VarB,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double B,C;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarB);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			B = (Double) this.getValueAt(r,c[0]);
			C = new Double(Math.min(A.doubleValue(),B.doubleValue()));
			this.setValueAt(C,r,c[1]);
		}
	}
	/**
	 * Needs no input column. Each row gets a fresh Math.random() value of at least 0 and below 1,
	 * and a set with no rows gets only the empty column.
	 */
	public void rand(String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		int c;
		double A;

		c=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = Math.random();
			this.setValueAt(A,r,c);
		}
	}
	/**
	 * Halves round to the even neighbour, so 2.5 gives 2.0 and 3.5 gives 4.0.
	 */
	public void rint(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.rint(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * Math.round returns a long that is wrapped back into a Double. Halves round up, so 2.5 gives
	 * 3.0 and -2.5 gives -2.0.
	 */
	public void round(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.round(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * Gives -1.0, 0.0 or 1.0 by sign, so -3.0 gives -1.0.
	 */
	public void signum(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);

		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = Math.signum(A.doubleValue());
			this.setValueAt(B,r,c[1]);
		}
	}
	public void sin(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.sin(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	public void sinh(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.sinh(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * A negative input gives NaN, with no exception.
	 */
	public void sqrt(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.sqrt(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	public void tan(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.tan(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	public void tanh(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.tanh(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * Converts radians to degrees, so pi gives 180.0.
	 */
	public void toDegrees(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.toDegrees(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
		
	}
	public void toRadians(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.toRadians(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}
	/**
	 * Gives the distance to the next double of larger magnitude, which for 1.0 is 2 to the power
	 * -52.
	 */
	public void ulp(String VarA,String OutVar){
		if(this.getColumnForName(OutVar)<0){
			this.addColumn(OutVar,Double.class);
		}
		int r;
		Double A,B;
		int[]c = new int[2];

		c[0]=this.getColumnForName(VarA);
		c[1]=this.getColumnForName(OutVar);
	
		for(r=0;r<this.getRowCount();r++){
			A = (Double) this.getValueAt(r,c[0]);
			B = new Double(Math.ulp(A.doubleValue()));
			this.setValueAt(B,r,c[1]);
		}
	}

	public void setAboutString(String x){
		this.aboutString = x;
	}

	/**
	 * Returns the text that setAboutString last stored.
	 */
	public String about(){
		return this.aboutString;
	}

	public static DataSet fromDblMatrix(DblMatrix X){
		// Makes one label per X.Size[1], named col_0, col_1 and so on. The array from
		// DblMatrix.toArray(X,2) then goes to the labelled factory, which reads one entry per
		// label.
		String[] lab = new String[X.Size[1]];
		int k;
		for(k=0;k<X.Size[1];k++){
			lab[k]="col_"+k;
		}
		DataSet OUT = DataSet.fromDblMatrix(lab,DblMatrix.toArray(X,2));
		return OUT;
	}

	public static DataSet fromDblMatrix(String[] labels, DblMatrix[] cols){
		// Starts empty and adds each column before filling it. Writing a row past the end pads
		// every earlier column with null, so for columns of lengths 3 then 5, rows 3 and 4 of the
		// first column are null.
		DataSet out = new DataSet();
		Class usecls =Double.class;
		int c,row;
		for(c=0;c<labels.length;c++){
			out.addColumn(labels[c],usecls);
			for(row=0;row<cols[c].getN();row++){
				// cols needs at least as many entries as there are labels, and each entry is read
				// for its own getN() rows.
				out.setValueAt(cols[c].getDoubleAt(row),row,c);
			}
		}
		return out;
	}

	public void updateFromDblMatrix(String[] labels, DblMatrix cols){
		
	Class usecls = Double.class;
		int c,row,col;
		for(c=0;c<labels.length;c++){
			// Existing columns are overwritten in place, and missing ones are appended as Double
			// columns; the index is looked up again after addColumn because col is -1 before it.
			col=this.getColumnForName(labels[c]);
			if(col<0){
				this.addColumn(labels[c],usecls);
			}
			col=this.getColumnForName(labels[c]);
			for(row=0;row<cols.Size[0];row++){
				// Each label's values sit in one block of Size[0] entries, stored one block after
				// another, so with Size[0] = 3, label 1 reads entries 3, 4 and 5.
				this.setValueAt(cols.getDoubleAt(row+c*cols.Size[0]),row,col);
			}
		}
	
	}

	public void updateFromDblMatrix(String[] labels, DblMatrix[] cols){

		Class usecls = Double.class;
		int c,row,col;
		for(c=0;c<labels.length;c++){
			col=this.getColumnForName(labels[c]);
			if(col<0){
				this.addColumn(labels[c],usecls);
			}
			col=this.getColumnForName(labels[c]);
			// Same update as above, but with one DblMatrix per label, each read for its own getN()
			// rows.
			for(row=0;row<cols[c].getN();row++){
				this.setValueAt(cols[c].getDoubleAt(row),row,col);
			}
		}

	}




}
