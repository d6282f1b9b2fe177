package com.lordalor.snifflib.xppauttools.database;

import java.util.EventObject;

/**
 * A step of an XppBetty run, sent by its transfer agent with the storage as source. Types: 0 the
 * batch starts, 1 paused, 2 cancelled, 3 the internal sets are being queried (refresh), 4 a set
 * has finished, 5 all done. The counts and the milliseconds spent since the start are those of the
 * batch; events made without them hold zeros.
 */
public class XppBettyProgressEvent extends EventObject{

	/**
	 * One of the types 0 to 5 listed above; the constructors do not check the range.
	 */
	private int eventType;
	private int jobsCompleted;
	private int totalJobs;
	private long timeSpent;

	public XppBettyProgressEvent(XppBettyStorage source, int type){
		this(source, type, 0, 0, 0L);
	}

	public XppBettyProgressEvent(XppBettyStorage source, int type, int completed, int total, long time){
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
		eventType = type;
		jobsCompleted = completed;
		totalJobs = total;
		timeSpent = time;
	}

	public int getEventType(){
		return eventType;
	}

	public int getJobsCompleted(){
		return jobsCompleted;
	}

	public int getTotalJobs(){
		return totalJobs;
	}

	/** Milliseconds since the batch started. */
	public long getTimeSpent(){
		return timeSpent;
	}

}
