package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps the ReportInstances a computation hands it and tells its listeners of each one with a
 * ReporterEvent (ADDED_TO_REPORT, REMOVED_FROM_REPORT, ADDED_TO_TRACE, REMOVED_FROM_TRACE). With
 * setSkip(n) only every n-th instance offered is taken: shouldAddToReport answers true for the
 * first, the (n+1)-th and so on. The variable names say which column of a reported value belongs
 * to which variable.
 */
public class DefaultReporter extends AbstractReporter{

	private Vector report;
	private Vector trace;
	private Vector reportListeners;
	private Vector traceListeners;
	private String[] variableNames;
	/**
	 * One offer in skip is taken. The counters count offers, not instances taken, and report and
	 * trace count separately.
	 */
	private int skip;
	private int reportOffers;
	private int traceOffers;

	public DefaultReporter(){
		super();
		report = new Vector();
		trace = new Vector();
		reportListeners = new Vector();
		traceListeners = new Vector();
		variableNames = null;
		skip = 1;
		reportOffers = 0;
		traceOffers = 0;
	}

	/**
	 * The offer counts are not reset, so the next offer taken depends on the offers made so far.
	 */
	public void setSkip(int n){
		if(n<1){
			throw new IllegalArgumentException("Skip must be at least 1.");
		}
		skip = n;
	}

	public String[] getVariableNames(){
		return variableNames;
	}

	public void setVariableNames(String[] names){
		variableNames = names;
	}

	/**
	 * The part of X that belongs to the variable name: a single value is shared by every variable;
	 * otherwise the variable's position among the variable names picks the element of a vector or
	 * the column of a matrix.
	 */
	public DblMatrix getVar(DblMatrix X, String name){
		// Without names, or for a single value, X is returned whole.
		if(variableNames==null || X.getN()==1){
			return X;
		}
		int j = -1;
		for(int k=0; k<variableNames.length; k++){
			if(variableNames[k].equals(name)){
				j = k;
				break;
			}
		}
		if(j<0){
			throw new IllegalArgumentException("The reporter has no variable "+name+".");
		}
		// A row or column vector is indexed by element; any other shape gives the whole column.
		if(X.Size[0]==1 || X.Size[1]==1){
			return X.getDblAt(j);
		}
		return X.getCol(j);
	}

	public boolean shouldAddToReport(Object ob){
		// Offers count from 0: with skip 3 the 1st, 4th and 7th offers are taken.
		boolean out = (reportOffers % skip)==0;
		reportOffers++;
		return out;
	}

	public boolean shouldAddToTrace(Object ob){
		boolean out = (traceOffers % skip)==0;
		traceOffers++;
		return out;
	}

	public boolean addToReport(Object ob){
		// Anything other than a ReportInstance is refused with false and fires no event.
		if(!(ob instanceof ReportInstance)){
			return false;
		}
		report.add(ob);
		fire(reportListeners, new ReporterEvent((ReportInstance)ob, ReporterEvent.ADDED_TO_REPORT));
		return true;
	}

	public boolean removeFromReport(Object ob){
		boolean out = report.remove(ob);
		// Fires only when ob was held. The cast holds because only ReportInstances are ever added.
		if(out){
			fire(reportListeners, new ReporterEvent((ReportInstance)ob, ReporterEvent.REMOVED_FROM_REPORT));
		}
		return out;
	}

	public boolean addToTrace(Object ob){
		if(!(ob instanceof ReportInstance)){
			return false;
		}
		trace.add(ob);
		fire(traceListeners, new ReporterEvent((ReportInstance)ob, ReporterEvent.ADDED_TO_TRACE));
		return true;
	}

	public boolean removeFromTrace(Object ob){
		boolean out = trace.remove(ob);
		if(out){
			fire(traceListeners, new ReporterEvent((ReportInstance)ob, ReporterEvent.REMOVED_FROM_TRACE));
		}
		return out;
	}

	public Iterator reportIterator(){
		return report.iterator();
	}

	public Iterator traceIterator(){
		return trace.iterator();
	}

	public void addReportListener(ReporterListener rl){
		reportListeners.add(rl);
	}

	public void removeReportListener(ReporterListener rl){
		reportListeners.remove(rl);
	}

	public void addTraceListener(ReporterListener rl){
		traceListeners.add(rl);
	}

	public void removeTraceListener(ReporterListener rl){
		traceListeners.remove(rl);
	}

	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	private void fire(Vector listeners, ReporterEvent ev){
		for(int k=0; k<listeners.size(); k++){
			((ReporterListener)listeners.get(k)).actionPerformed(ev);
		}
	}
}
