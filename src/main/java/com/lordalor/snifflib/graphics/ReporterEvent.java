/*
 * Defines an AWT event whose source is a ReportInstance. Its ids run from 2000 to 2005 and mark
 * additions, removals and modifications of reports and traces.
 */
package com.lordalor.snifflib.graphics;

import java.awt.AWTEvent;

public class ReporterEvent extends AWTEvent{

    public static final int REPORT_FIRST   = 2000;

	public static final int ADDED_TO_REPORT = 2000;
	public static final int REMOVED_FROM_REPORT = 2001;
	public static final int MODIFIED_REPORT = 2002;
	public static final int ADDED_TO_TRACE = 2003;
	public static final int REMOVED_FROM_TRACE = 2004;
	public static final int MODIFIED_TRACE = 2005;

	public ReporterEvent(ReportInstance frame, int id){
		super(frame, id);			
	}
	
}
