package com.lordalor.snifflib.spreadsheets;

import java.util.Vector;

/**
 * One cell: a value and, for a formula, a function. Setting the value tells the entry's listeners
 * (the formulas that read it). A formula entry listens to its input entries and evaluates its
 * function again whenever one of them changes; a formula that reaches itself again while it is
 * being evaluated is not evaluated a second time. A formula that cannot be evaluated gives NaN.
 */
public class DefaultSpreadsheetEntry implements SpreadsheetEntry{

	private DefaultSpreadsheetTable table;
	private DefaultSpreadsheetPanel panel;
	private Object value;
	private SpreadsheetFunction function;
	private boolean quiet;
	private boolean evaluating;
	private Vector listeners;
	private SpreadsheetEntryMatrix inputEntries;

	/** An empty entry of the given table and panel (both may be null for a detached entry). */
	public DefaultSpreadsheetEntry(DefaultSpreadsheetTable table, DefaultSpreadsheetPanel panel){
		this.table=table;
		this.panel=panel;
		// A fresh cell holds empty text, not null.
		this.value="";
		this.listeners=new Vector();
	}

	public DefaultSpreadsheetTable getTable(){
		return table;
	}

	public DefaultSpreadsheetPanel getPanel(){
		return panel;
	}

	public Object getValue(){
		return value;
	}

	/** Sets the value and, unless quiet, tells the listeners. */
	public void setValue(Object v){
		value=v;
		if(!quiet){
			SpreadsheetEntryEvent ev=new SpreadsheetEntryEvent(this,SpreadsheetEntryEvent.ENTRY_CHANGED);
			// The listeners are copied first because one may add or remove listeners while being
			// told, for example through setInputEntries during its evaluation.
			Object[] ls=listeners.toArray();
			for(int j=0;j<ls.length;j++){
				((SpreadsheetEntryListener)ls[j]).actionPerformed(ev);
			}
		}
	}

	public SpreadsheetFunction getFunction(){
		return function;
	}

	/** Sets the formula; null makes this a plain value and stops listening to the old inputs. */
	public void setFunction(SpreadsheetFunction f){
		if(f==null){
			// Clearing the inputs stops this cell from following its old inputs. A new function
			// listens only once it is evaluated.
			setInputEntries(null);
		}else{
			f.setParent(this);
		}
		function=f;
	}

	/** An input changed (or the caller asks for it): evaluates the function into the value. */
	public void actionPerformed(SpreadsheetEntryEvent e){
		// This guard breaks cycles. With A1=B1 and B1=A1, A1 sets its value, B1 re-evaluates and
		// sets its own, and A1 is told again while still evaluating, so that call returns.
		if((function==null) || evaluating){
			return;
		}
		evaluating=true;
		try{
			Object v;
			try{
				v=function.evaluate();
			}catch(RuntimeException err){
				// A failure is stored as the text "NaN", not as a Double.
				v=Double.toString(Double.NaN);
			}
			setValue(v);
		}finally{
			// The flag is cleared even when a listener throws, so the cell can evaluate again.
			evaluating=false;
		}
	}

	/** Takes the value and a copy of the function of e (the copy is not evaluated here). */
	public void transferFrom(SpreadsheetEntry e){
		// e must be a DefaultSpreadsheetEntry, or this throws ClassCastException.
		SpreadsheetFunction f=((DefaultSpreadsheetEntry)e).getFunction();
		if(f==null){
			setFunction(null);
		}else{
			// The copy has the same text but is bound to this cell; it has no inputs until it is
			// evaluated.
			DefaultSpreadsheetFunction g=new DefaultSpreadsheetFunction(this);
			g.setStringRepresentation(f.getStringRepresentation());
			setFunction(g);
		}
		// The value is set after the function, so listeners see both.
		setValue(e.getValue());
	}

	public void resetEntry(){
		setFunction(null);
		setValue("");
	}

	public boolean isQuiet(){
		return quiet;
	}

	/**
	 * While quiet, setValue changes the value without telling dependents, and they are not
	 * re-evaluated.
	 */
	public void setQuiet(boolean quiet){
		this.quiet=quiet;
	}

	public SpreadsheetEntryMatrix getInputEntries(){
		return inputEntries;
	}

	/** Stops listening to the old input entries and listens to the new ones (null for none). */
	public void setInputEntries(SpreadsheetEntryMatrix matrix){
		if(inputEntries!=null){
			// The old inputs are detached before the new ones are attached; a cell in both lists
			// ends up attached once.
			for(int k=0;k<inputEntries.getN();k++){
				inputEntries.getEntryAt(k).removeEntryListener(this);
			}
		}
		inputEntries=matrix;
		if(matrix!=null){
			for(int k=0;k<matrix.getN();k++){
				matrix.getEntryAt(k).addEntryListener(this);
			}
		}
	}

	public void addEntryListener(SpreadsheetEntryListener l){
		// A cell read twice, as in =sum(A1,A1:A2), gets one listener, so a change to it triggers
		// one evaluation.
		if(!listeners.contains(l)){
			listeners.add(l);
		}
	}

	public void removeEntryListener(SpreadsheetEntryListener l){
		listeners.remove(l);
	}
}
