package com.lordalor.snifflib.graphics;

import java.util.Iterator;

/**
*<p>Interface used to indicate that an object wants to report itself to a ReportInstance.</p>
*<p>Note that objects that report take any actions necessary based on the assumption that 
*its report is attached to a ReportInstance which is attached to an SLAxes that has isHold() true.
*If there is no SLAxes for that ReportInstance or the SLAxes is not in hold mode then the reports aren't being shown anywhere.</p>
*@see ReportInstance
*/
public interface Reporter{
	/**
	*<p>Called whenever this reporter adds itself to a report.</p>
	*@param report is the ReportInstance that it added itself to.
	*@return boolean indicating whether the object added itself successfully to the report. More specifically, the value indicates whether the report contains the Reporter (return.equals(true) if whether or not the report was modified).
	*/
	public boolean addToReport(Object report);

	/**
	*<p>Called whenever this reporter attempts to remove itself from a report.</p>
	*@param report is the ReportInstance that it removes itself from.
	*@return boolean indicating whether the object removed itself from the report. return.equals(true) if the report was modified. return.equals(false) if the report was not modified.
	*/
	public boolean removeFromReport(Object report);

	/**
	*Called when determining whether or not an object should add itself to a report.
	*@param report is the ReportInstance in question.
	*@return boolean indicating whether or not the object should add itself to the given report.
	*/
	public boolean shouldAddToReport(Object report);
	
	/**
	*Return an iterator over all of the ReportInstances that this Reporter has been added to.
	*@return Iterator over all of the ReportInstances that this Reporter has been added to.
	**/
	public Iterator reportIterator();

	/**
	*Add a reporter listener to this Reporter.
	**/
	public void addReportListener(ReporterListener listener);

	/**
	*Remove a reporter listener from this Reporter.
	**/
	public void removeReportListener(ReporterListener listener);

}
