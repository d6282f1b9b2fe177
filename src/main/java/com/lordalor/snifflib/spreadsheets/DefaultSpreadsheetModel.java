package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.datatypes.Subscript;

import javax.swing.table.AbstractTableModel;

/**
 * The table model of one sheet over a SpreadsheetEntryMatrix (100 rows and 26 columns to begin
 * with). getValueAt gives the entry itself; the columns are named A..Z, AA, AB, ... Editing a cell
 * (setValueAt) turns text starting with "=" into a formula and anything else into a plain value,
 * and records the change for undo. While quiet the model sends no table events of its own.
 */
public class DefaultSpreadsheetModel extends AbstractTableModel implements SpreadsheetModel{

	private DefaultSpreadsheetTable table;
	private DefaultSpreadsheetPanel panel;
	private SpreadsheetEntryMatrix data;
	private boolean quiet;

	public DefaultSpreadsheetModel(DefaultSpreadsheetTable table, DefaultSpreadsheetPanel panel){
		this.table=table;
		this.panel=panel;
		this.data=new SpreadsheetEntryMatrix(table,panel,new int[]{100,26});
	}

	public int getRowCount(){
		return data.Size[0];
	}

	public int getColumnCount(){
		return data.Size[1];
	}

	public Object getValueAt(int row, int col){
		return data.getEntryAt(data.subIntoIndex(new int[]{row,col}));
	}

	public String getColumnName(int col){
		return integerToColname(col);
	}

	/** Enters text into a cell as typed: "=..." becomes a formula and is evaluated. */
	public void setValueAt(Object val, int row, int col){
		// The earlier value and formula are read before the edit so the undo event can put them
		// back.
		DefaultSpreadsheetEntry ent=(DefaultSpreadsheetEntry)getValueAt(row,col);
		String pval=textOf(ent.getValue());
		String pfun=textOf(ent.getFunction());
		String text=(val==null) ? "" : val.toString();
		// Leading spaces do not stop a formula, so "  =sum(A1:A4)" is still one; it is stored
		// trimmed.
		if(text.trim().startsWith("=")){
			DefaultSpreadsheetFunction f=new DefaultSpreadsheetFunction(ent);
			f.setStringRepresentation(text.trim());
			ent.setFunction(f);
			// A new formula is evaluated at once rather than waiting for a later event.
			ent.actionPerformed(new SpreadsheetEntryEvent(ent,SpreadsheetEntryEvent.ENTRY_CHANGED));
		}else{
			// Plain text drops any earlier formula, so the cell keeps exactly the typed text as
			// its value.
			ent.setFunction(null);
			ent.setValue(text);
		}
		// The edit is recorded for undo only when the model has both a panel and a table.
		if((panel!=null) && (table!=null)){
			panel.addNewUndoEvent(new SpreadsheetTableDataUndoEvent(SpreadsheetTableDataUndoEvent.ENTRY_MODIFIED,
				table.getTitle(),row,col,pval,pfun,textOf(ent.getValue()),textOf(ent.getFunction())));
		}
		if(!quiet){
			// Every row is reported as updated, not only the edited one; while quiet, nothing is
			// sent.
			fireTableRowsUpdated(0,getRowCount()-1);
		}
	}

	/**
	 * Formulas become their text, so undo events hold strings rather than live function objects.
	 */
	private static String textOf(Object v){
		if(v instanceof SpreadsheetFunction){
			return ((SpreadsheetFunction)v).getStringRepresentation();
		}
		return (v==null) ? null : v.toString();
	}

	public boolean isQuiet(){
		return quiet;
	}

	public void setQuiet(boolean quiet){
		this.quiet=quiet;
	}

	/** Copies of the entries at the rows subs[0] and the columns subs[1]. */
	public SpreadsheetEntryMatrix getSubMatrix(Subscript[] subs){
		return data.getSubMatrix(subs);
	}

	/** Copies m into the cells at subs; the formulas copied in are evaluated there. */
	public void setSubMatrix(SpreadsheetEntryMatrix m, Subscript[] subs){
		data.setSubMatrix(m,subs);
		// The subscript values are doubles and are cut to int indices; each formula is evaluated
		// only after the whole block is in place.
		for(int c=0;c<subs[1].Value.getN();c++){
			for(int r=0;r<subs[0].Value.getN();r++){
				evaluate((SpreadsheetEntry)getValueAt(subs[0].Value.getDoubleAt(r).intValue(),subs[1].Value.getDoubleAt(c).intValue()));
			}
		}
	}

	/** Puts m in place of the cells (as a resize does) and evaluates its formulas. */
	public void setBackingMatrix(SpreadsheetEntryMatrix m){
		// No table event is sent here; the caller tells the view about the new size.
		data=m;
		for(int k=0;k<m.getN();k++){
			evaluate(m.getEntryAt(k));
		}
	}

	private static void evaluate(SpreadsheetEntry e){
		if(((DefaultSpreadsheetEntry)e).getFunction()!=null){
			e.actionPerformed(new SpreadsheetEntryEvent(e,SpreadsheetEntryEvent.ENTRY_CHANGED));
		}
	}

	/** The name of the 0-based column k0: 0 is A, 25 is Z, 26 is AA. */
	public static String integerToColname(int k0){
		StringBuilder out=new StringBuilder();
		// This is base 26 without a zero digit. For k0=27, k=28 gives 'B' and then k=1 gives 'A',
		// so the result is "AB".
		for(int k=k0+1;k>0;k=(k-1)/26){
			out.insert(0,(char)('A'+(k-1)%26));
		}
		return out.toString();
	}

	/** The 1-based number of a column name: A is 1, AA is 27; -1 when it is not a column name. */
	public static int colnameToInteger(String name){
		String s=name.trim().toUpperCase();
		if(s.length()==0){
			return -1;
		}
		int out=0;
		for(int k=0;k<s.length();k++){
			char ch=s.charAt(k);
			if((ch<'A') || (ch>'Z')){
				return -1;
			}
			// For "AB" this gives 1*26+2=28. Names of seven letters such as ZZZZZZZ already pass
			// the int range and wrap.
			out=out*26+(ch-'A'+1);
		}
		return out;
	}

	/** {row, column} of a cell name, both 1-based: "B5" gives {5,2}; -1 for a part that cannot be read. */
	public static int[] parseRowCol(String cell){
		String s=cell.trim().toUpperCase();
		int k=0;
		// The leading letters are the column and the rest is the row. "5B" has no letters and
		// gives {-1,-1}, and "B0" gives {-1,2}.
		while((k<s.length()) && (s.charAt(k)>='A') && (s.charAt(k)<='Z')){
			k++;
		}
		int[] out=new int[]{-1,colnameToInteger(s.substring(0,k))};
		try{
			out[0]=Integer.parseInt(s.substring(k));
			if(out[0]<1){
				out[0]=-1;
			}
		}catch(NumberFormatException err){
		}
		return out;
	}
}
