package com.lordalor.snifflib.spreadsheets;

/**
 * Wraps a value with its original index so a sort can report where each value came from.
 */
public class ValueSortUnit implements Comparable{
	
	public static final int SORT_AS_NUMERIC=0;
	public static final int SORT_AS_STRING=1;

	protected int Index;
	protected Object Value;
	protected boolean descending;
	protected int sort_style;
	
	public ValueSortUnit(Object v,int Index){
		this.Index=Index;
		this.Value=v;
		this.descending=false;
		// New units sort ascending by default, numbers as numbers.
		this.sort_style=this.SORT_AS_NUMERIC;
	}
	
	public void setSortStyle(int t){
		sort_style=t;
	}
	
	public int getSortStyle(){
		return sort_style;
	}
	
	public void setDescending(boolean x){
		descending=x;
	}
	
	public int getIndex(){
		return Index;
	}
	
	public Object getValue(){
		return Value;
	}
	
	/**
	 * Null values sort first; if both are null, the result is 0. The descending flag
	 * then reverses the result.
	 */
	public int compareTo(Object F){
		Object A=this.getValue();
		Object B=((ValueSortUnit)F).getValue();
		int comparison=0;
	
		if( A == null && B == null ){
			comparison=0;
		}
		else if( A == null ){
			comparison=-1;
		}
		else if( B == null ){
			comparison=1;
		}
		else if( this.sort_style == this.SORT_AS_STRING ){
			comparison=A.toString().compareTo(B.toString());
		}
		else{
			// Only the two known styles are accepted; the numeric style takes the
			// numeric-then-string path below.
			if((this.sort_style != this.SORT_AS_NUMERIC) && (this.sort_style != this.SORT_AS_STRING) ){
				throw new RuntimeException("Unrecognized sorting style.");
			}
	
			// Compare numerically when both values parse as numbers, otherwise as strings.
			try{
				// If either value fails to parse as a double, the whole comparison falls back to
				// string order, e.g. "10" vs "9" compares as 10 > 9 numerically, but "10" vs "9a"
				// compares as strings.
				double a=new Double(Double.parseDouble(A.toString()));
				double b=new Double(Double.parseDouble(B.toString()));

				if( a < b ){
					comparison=-1;
				}
				else if( a > b ){
					comparison=1;
				}
			}
			catch(Exception err){
				String a=A.toString();
				String b=B.toString();
				comparison=a.compareTo(b);
			}
		}

		if( this.descending ){
			comparison=-comparison;
		}
		return comparison;
	}


}
