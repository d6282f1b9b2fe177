/*
 * Contract for a continued fraction: term accessors for the A and B sequences (also split into
 * even and odd terms), history lists that record computed terms, and convergents up to a given
 * index.
 */
package com.lordalor.snifflib.util;

import java.util.Vector;

public interface ContinuedFractionFunction{

	public Object termA(int j);
	public Object termB(int j);
	public Object evenTermA(int j);
	public Object evenTermB(int j);
	public Object oddTermA(int j);
	public Object oddTermB(int j);

	public void addToHistoryA(int j, Object H);
	public void addToHistoryB(int j, Object O);
	public void keepHistory(boolean tf);
	public void setHistoryA(Vector h);
	public void setHistoryB(Vector h);
	public Object convergent(int end);
	public Object convergent();
	public Vector getHistoryA();
	public Vector getHistoryB();
	}
