package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

/**
 * A grid of spreadsheet entries stored column-major like DblMatrix: entry (r,c) sits at the
 * linear index r+c*Size[0]. A new matrix is filled with empty entries. getSubMatrix returns copies
 * of the entries and setSubMatrix copies values and functions into the entries already in place,
 * so formulas that listen to those entries keep listening.
 */
public class SpreadsheetEntryMatrix{

	/** {rows, columns}. */
	public int[] Size;
	private SpreadsheetEntry[] entries;
	private DefaultSpreadsheetTable table;
	private DefaultSpreadsheetPanel panel;

	/** A matrix of new empty entries that belong to the given table and panel. */
	public SpreadsheetEntryMatrix(DefaultSpreadsheetTable t, DefaultSpreadsheetPanel p, int[] size){
		this.table=t;
		this.panel=p;
		// The size is copied, so a later change to the caller's array does not resize this matrix.
		this.Size=new int[]{size[0],size[1]};
		this.entries=new SpreadsheetEntry[size[0]*size[1]];
		for(int k=0;k<entries.length;k++){
			// Each position gets its own new entry. From the one-argument constructor, the table
			// and panel are null.
			entries[k]=new DefaultSpreadsheetEntry(t,p);
		}
	}

	/** A matrix of new empty entries that belong to no table. */
	public SpreadsheetEntryMatrix(int[] size){
		this(null,null,size);
	}

	public int getN(){
		return entries.length;
	}

	public SpreadsheetEntry getEntryAt(int k){
		return entries[k];
	}

	/** Puts the entry itself (not a copy) at linear index k. */
	public void setEntryAt(int k, SpreadsheetEntry e){
		entries[k]=e;
	}

	/** The linear index of {row, column}. */
	public int subIntoIndex(int[] subs){
		return DblMatrix.subIntoIndex(subs,Size);
	}

	/** Copies of the entries at the rows subs[0] and the columns subs[1]. */
	public SpreadsheetEntryMatrix getSubMatrix(Subscript[] subs){
		int nr=subs[0].Value.getN();
		int nc=subs[1].Value.getN();
		SpreadsheetEntryMatrix out=new SpreadsheetEntryMatrix(table,panel,new int[]{nr,nc});
		for(int c=0;c<nc;c++){
			for(int r=0;r<nr;r++){
				// Subscript values are doubles cut to int. Example: in a 5x3 matrix with rows
				// {2,4} and column {1}, the output is 2x1, and its (1,0) comes from (4,1) at index
				// 4+1*5=9.
				int k=subIntoIndex(new int[]{subs[0].Value.getDoubleAt(r).intValue(),subs[1].Value.getDoubleAt(c).intValue()});
				// The output starts with fresh entries, so changing it leaves this matrix's
				// entries in place.
				out.entries[r+c*nr].transferFrom(entries[k]);
			}
		}
		return out;
	}

	/** Copies the values and functions of m into the entries at the rows subs[0] and the columns subs[1]. */
	public void setSubMatrix(SpreadsheetEntryMatrix m, Subscript[] subs){
		int nr=subs[0].Value.getN();
		int nc=subs[1].Value.getN();
		for(int c=0;c<nc;c++){
			for(int r=0;r<nr;r++){
				int k=subIntoIndex(new int[]{subs[0].Value.getDoubleAt(r).intValue(),subs[1].Value.getDoubleAt(c).intValue()});
				// m is read by position (r,c), so it must be at least nr by nc. This matrix keeps
				// its own entry objects.
				entries[k].transferFrom(m.getEntryAt(m.subIntoIndex(new int[]{r,c})));
			}
		}
	}

	/** Copies of the entries with rows and columns exchanged. */
	public SpreadsheetEntryMatrix transpose(){
		SpreadsheetEntryMatrix out=new SpreadsheetEntryMatrix(table,panel,new int[]{Size[1],Size[0]});
		for(int c=0;c<Size[1];c++){
			for(int r=0;r<Size[0];r++){
				// Position (r,c) here goes to (c,r) in the output. For 2x3, (1,2) at index 1+2*2=5
				// lands at (2,1), index 2+1*3=5, of the 3x2 result.
				out.entries[out.subIntoIndex(new int[]{c,r})].transferFrom(entries[subIntoIndex(new int[]{r,c})]);
			}
		}
		return out;
	}

	/** The values, one line per row with tabs between the columns (empty text for no value). */
	public String toString(){
		StringBuilder out=new StringBuilder();
		// The loop runs row by row over column-major storage, so each text line is one row.
		for(int r=0;r<Size[0];r++){
			for(int c=0;c<Size[1];c++){
				if(c>0){
					out.append('\t');
				}
				Object v=entries[subIntoIndex(new int[]{r,c})].getValue();
				out.append(v==null ? "" : v.toString());
			}
			out.append('\n');
		}
		return out.toString();
	}
}
