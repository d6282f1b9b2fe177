/*
 * Carries the result of one update step from an OdeUpdater: the new time and state, an error
 * estimate, whether the step was accepted, and a suggested next interval and sub-step count. Every
 * field starts null, and the boxed Integer and Boolean types let null mean that no value was
 * supplied.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class OdeUpdate
{
	protected Integer SuggestedNextSubSteps = null;
	protected Boolean StepAcceptance = null;
	protected DblMatrix Yerr = null;
	protected DblMatrix Ynew = null;
	protected DblMatrix Tnew = null;
	protected DblMatrix suggestedNextInterval = null;

	public void setYnew(DblMatrix ynew)
	{
		Ynew = ynew;
	}
	public DblMatrix getYnew()
	{
		return Ynew;
	}
	public void setTnew(DblMatrix tnew)
	{
		Tnew = tnew;
	}
	public DblMatrix getTnew()
	{
		return Tnew;
	}
	public DblMatrix getSuggestedNextInterval()
	{
		return suggestedNextInterval;
	}
	public void setSuggestedNextInterval(DblMatrix dT)
	{
		suggestedNextInterval = dT;
	}
	public Integer getSuggestedNextSubSteps()
	{
		return SuggestedNextSubSteps;
	}
	public void setSuggestedNextSubSteps(Integer N)
	{
		SuggestedNextSubSteps  = N;
	}
	public Boolean getStepAcceptance()
	{
		return StepAcceptance;
	}
	public void setStepAcceptance(Boolean a)
	{
		StepAcceptance = a;
	}
	public DblMatrix getError()
	{
		return Yerr;
	}
	public void setError(DblMatrix E)
	{
		Yerr = E;
	}
}
