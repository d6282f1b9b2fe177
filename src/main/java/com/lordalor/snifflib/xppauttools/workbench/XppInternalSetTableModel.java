/*
 * Swing table model for a four-column table of named internal sets: a Complete check box, the set
 * name, an editable Use check box and a Does text. Each row is a Vector stored in a different
 * order from the columns (name, use, does, complete), and getValueAt, setValueAt and
 * getColumnClass translate between the two. A HashSet of names follows the rows for exact-match
 * membership, while the by-name getters and setters scan rows ignoring case and act only on the
 * first match. Inserts, deletions and by-name updates fire the matching table event.
 */
package com.lordalor.snifflib.xppauttools.workbench;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class XppInternalSetTableModel extends AbstractTableModel {
    /**
     * One Vector per row in display order, holding name, use, does and complete at slots 0 to 3.
     * Every insert or replace resets complete to false.
     */
    private Vector internSets;
    /**
     * The names of all rows, kept in step by add, remove, replace and clear. Being a set, it holds
     * a repeated name only once.
     */
    private HashSet setnames;

    public XppInternalSetTableModel(){
	    internSets = new Vector();
	    setnames = new HashSet();
    }


    public String getColumnName(int col){
    	String out="";
    	switch(col){
    		case 0: out="Complete";break;
	    	case 1: out="SetName";break;
    		case 2: out="Use";break;
    		case 3: out="Does";break;
    		default: throw new RuntimeException("Unexpected row count.");
    	};
		return out;
    }

    /**
     * Exact, case-sensitive test against setnames, unlike the by-name scans below, which ignore
     * case.
     */
    public boolean hasElement(String nn){
	    return setnames.contains(nn);
    }

    /**
     * Inserts at index j and shifts later rows down. j must lie in 0..getRowCount(), or Vector.add
     * throws before setnames or any listener is touched.
     */
    public void addInternSet(int j,String name, Boolean use, String does){
        Vector row = new Vector();
        row.add(name);
        row.add(use);
        row.add(does);
        row.add(new Boolean(false));
    		this.internSets.add(j,row);
		this.setnames.add(name);
		this.fireTableRowsInserted(j,j);
    }

    /**
     * Names come in HashSet iteration order, not row order, copied into a new Vector.
     */
    public Vector getInternalSets(){
        Vector out = new Vector();
        Iterator iter = this.setnames.iterator();
        while(iter.hasNext()){
            out.add((String)iter.next());
        }
        return out;
    }


    /**
     * N is read before the add, so it equals the new row's index. For example, with 3 rows N is 3
     * and row 3 is reported as inserted. Returns Vector.add's result, which is always true.
     */
    public boolean addInternSet(String name, Boolean use, String does){
    		this.setnames.add(name);
        int N = getRowCount();
        Vector row = new Vector();
        row.add(name);
        row.add(use);
        row.add(does);
        row.add(new Boolean(false));
        boolean out = this.internSets.add(row);
        this.fireTableRowsInserted(N,N);
        return out;
    }

    public Vector getInternSet(int j){
	    return (Vector)this.internSets.get(j);
    }

    public Vector removeElement(int k) {
	    Vector old = (Vector)this.internSets.get(k);
	    this.internSets.remove(k);
	    this.setnames.remove((String)old.get(0));
        fireTableRowsDeleted(k,k);
        return old;
    }

    /**
     * Replaces row k as a whole, resetting its complete flag, and swaps the old name for the new
     * one in setnames. k must be an existing row.
     */
    public Vector setInternSet(int k,String name,Boolean use, String does){
        Vector old = (Vector)this.internSets.get(k);
        Vector row = new Vector();
        row.add(name);
        row.add(use);
        row.add(does);
        row.add(new Boolean(false));
        this.internSets.set(k,row);
	    this.setnames.remove((String)old.get(0));
	    this.setnames.add(name);
        fireTableRowsUpdated(k,k);
        return old;
    }

    public int getRowCount(){
    		return this.internSets.size();
    }


    /**
     * The size is captured before clearing so the deleted range is 0..stop-1. The guard avoids
     * firing an empty range such as (0,-1).
     */
    public void clearAllSets(){
    		if(this.internSets.size()>0){
	    		int stop = this.internSets.size();
	    		this.internSets.clear();
	    		this.setnames.clear();
            	fireTableRowsDeleted(0,stop-1);
    		}
    }

    public int getColumnCount(){
	return 4;
    }

    /**
     * Only column 2, Use, is editable, so the JTable lets the user toggle that check box and keeps
     * every other cell read-only.
     */
    public boolean isCellEditable(int r, int c){
    		boolean out=false;
    		if(c==2){
    				out=true;
    		}
    		return out;
    }

    /**
     * The break stops after the first case-insensitive match, which also keeps the loop from
     * reading rows that shifted when removeElement shrank the vector.
     */
    public void removeSet(String setname){
        for(int j=0;j<this.getRowCount();j++){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(setname)){
	    		this.removeElement(j);
                break;
            }
        }
    }

    /**
     * Returns the string "false" when the first match has Use set, and "true" otherwise, including
     * when no row matches. For any name that exists, the result is the opposite of hasXppUSet.
     */
    public String hasXppRSet(String nam){
        String out="true";
        int j=0;
        while(j<this.getRowCount()){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(nam)){
                if((Boolean)row.get(1)){
                    //Use is true.
                    out="false";
                }
                break;
            }
            j++;
        }
        return out;
    }
    
    /**
     * Returns "true" only when a matching row has Use set; no match, or Use off, gives "false".
     */
    public String hasXppUSet(String nam){
        String out="false";
        int j=0;
        while(j<this.getRowCount()){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(nam)){
                if((Boolean)row.get(1)){
                    //Use is true.
                    out="true";
                }
                break;
            }
            j++;
        }
        return out;
    }


    /*
    * JTable uses this method to determine the default renderer/editor for each cell.  If we didn't implement this method, then the Boolean
    * columns would contain text ("true"/"false"), rather than a check box.
    */
    public Class getColumnClass(int col) {
        Class out=null;
        switch(col){
            case 0: out=Boolean.class;break;
            case 1: out=String.class;break;
            case 2: out=Boolean.class;break;
            case 3: out=String.class;break;
            default: throw new RuntimeException("Unexpected col index "+col);
        };
	    return out;
    }

    /**
     * Maps a column to its storage slot: column 0 reads slot 3, column 1 reads slot 0, column 2
     * reads slot 1 and column 3 reads slot 2.
     */
    public Object getValueAt(int r, int c){
	        Vector row = (Vector)this.internSets.get(r);
		Object out = null;
		switch(c){
			case 0: out=(Boolean)row.get(3);break;
			case 1: out=(String)row.get(0);break;
			case 2: out=(Boolean)row.get(1);break;
			case 3: out=(String)row.get(2);break;
			default: throw new RuntimeException("Unexpected column index "+c);
		}
		return out;
    }

    /**
     * Returns the Does text of the first row whose name matches ignoring case, or null when no row
     * matches.
     */
    public String getSetDoes(String setname){
    		String out = null;
    		for(int j=0;j<this.getRowCount();j++){
	            Vector row = (Vector)this.internSets.get(j);
	            String name = (String)row.get(0);
	            if(name.equalsIgnoreCase(setname)){
	            		out = (String)row.get(2);
	                break;
	            }
        }
        return out;
    }

    /**
     * Edits the stored row vector in place, so a caller still holding it from getInternSet sees
     * the change. A name that matches no row changes nothing.
     */
    public void setSetDoes(String setname,String does){
        for(int j=0;j<this.getRowCount();j++){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(setname)){
                row.setElementAt(does,2);
                fireTableRowsUpdated(j,j);
                break;
            }
        }
    }

    public void setComplete(String setname,Boolean comp){
        for(int j=0;j<this.getRowCount();j++){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(setname)){
                row.setElementAt(comp,3);
                fireTableRowsUpdated(j,j);
                break;
            }
        }
    }

    public void setUse(String setname,Boolean comp){
        for(int j=0;j<this.getRowCount();j++){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(setname)){
                System.out.println("Setting "+setname+"use to "+comp);
                row.setElementAt(comp,1);
                fireTableRowsUpdated(j,j);
                break;
            }
        }
    }

    public boolean isComplete(String setname){
        Boolean out=new Boolean(false);
        for(int j=0;j<this.getRowCount();j++){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(setname)){
		            out = (Boolean)row.get(3);
                break;
            }
        }
        return out;
    }

    public boolean isUse(String setname){
        Boolean out=new Boolean(false);
        for(int j=0;j<this.getRowCount();j++){
            Vector row = (Vector)this.internSets.get(j);
            String name = (String)row.get(0);
            if(name.equalsIgnoreCase(setname)){
                out = (Boolean)row.get(1);
                break;
            }
        }
        return out;
    }


    /**
     * Writes through the same column-to-slot mapping as getValueAt. For example, a check box edit
     * in column 2 is stored in slot 1, use.
     */
    public void setValueAt(Object val, int r, int c){
        Vector row = (Vector)this.internSets.get(r);
	    Object out = null;
	    switch(c){
		    case 0: row.setElementAt((Boolean)val,3);break;
		    case 1: row.setElementAt((String)val,0);break;
		    case 2: row.setElementAt((Boolean)val,1);break;
		    case 3: row.setElementAt((String)val,2);break;
		    default: throw new RuntimeException("Unexpected column index "+c);
    	}
    }
}
