/*
 * Shared base for continued-fraction functions: it keeps the computed terms of the two sequences
 * in historyA and historyB, which subclasses fill and read when forming convergents, and every
 * term method throws until a subclass overrides it.
 */
package com.lordalor.snifflib.util;

import java.util.Vector;

public abstract class AbstractContFracFun implements ContinuedFractionFunction{
	protected Vector historyA;
	protected Vector historyB;
	private boolean keep_history;

	public AbstractContFracFun(){
		this.historyA = new Vector();
		this.historyB = new Vector();
		this.keep_history=true;
		}

	public void keepHistory(boolean tf){
		this.keep_history = tf;
		}

	public void setHistoryA(Vector h){
		this.historyA=h;
		}

	public void setHistoryB(Vector h){
		this.historyB=h;
		}

	/**
	 * Pads historyA with nulls up to index j and then stores H there, so addToHistoryA(3,H) on an
	 * empty list leaves slots 0 to 2 null; when history is switched off the call does nothing.
	 */
	public void addToHistoryA(int j, Object H){
		if(this.keep_history){
			while(this.historyA.size() <= j) this.historyA.add(null);
			this.historyA.set(j,H);
			}
		}

	public void addToHistoryB(int j, Object H){
		if(this.keep_history){
			while(this.historyB.size() <= j) this.historyB.add(null);
			this.historyB.set(j,H);
			}
		}

	public Vector getHistoryA(){return(this.historyA);}
	public Vector getHistoryB(){return(this.historyB);}

	public abstract Object convergent(int n);

	/**
	 * Evaluates the convergent at the last index of historyA, so at least one A term must already
	 * be recorded.
	 */
	public Object convergent(){
		if(this.historyA.size()==0) throw(new IllegalArgumentException("Sorry, no history"));
		return(this.convergent(this.historyA.size()-1));
		}

	public Object termA(int j){
		throw(new IllegalArgumentException("Method is not available."));
		}

	public Object termB(int j){
		throw(new IllegalArgumentException("Method is not available."));
		}

	public Object evenTermA(int j){
		throw(new IllegalArgumentException("Method is not available."));
		}

	public Object evenTermB(int j){
		throw(new IllegalArgumentException("Method is not available."));
		}

	public Object oddTermA(int j){
		throw(new IllegalArgumentException("Method is not available."));
		}

	public Object oddTermB(int j){
		throw(new IllegalArgumentException("Method is not available."));
		}

	}
