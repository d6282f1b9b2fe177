/*
 * Base for Reporter implementations in which every operation is abstract. These cover adding
 * objects to and removing them from a report and a trace, asking whether an object should be
 * added, iterating each collection, and registering listeners for each.
 */
package com.lordalor.snifflib.graphics;

import java.util.Iterator;

/**
Base class for reporters.

*/

public abstract class AbstractReporter implements Reporter{
	public AbstractReporter(){
	}
	/**
	 * Each add and remove returns a boolean for the caller to check.
	 */
	public abstract boolean addToReport(Object ob);
	public abstract boolean addToTrace(Object ob);
	public abstract boolean removeFromReport(Object ob);
	public abstract boolean removeFromTrace(Object ob);
	public abstract boolean shouldAddToReport(Object ob);
	public abstract boolean shouldAddToTrace(Object ob);
	public abstract Iterator reportIterator();
	public abstract Iterator traceIterator();
	public abstract void addReportListener(ReporterListener rl);
	public abstract void removeReportListener(ReporterListener rl);
	public abstract void addTraceListener(ReporterListener rl);
	public abstract void removeTraceListener(ReporterListener rl);
}
