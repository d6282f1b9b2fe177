/*
 * Holds the options that an ODE solver reads: tolerances, step-size bounds, start and stop times,
 * requested output time points, the initial state, and flags for Jacobian handling and event
 * tracking. Each option is a public field with a plain getter and setter and no checks. Defaults
 * are absolute and relative tolerance 0.0001, initial step 0.01, maximum step positive infinity,
 * minimum step 0.0, times 0.0 to 1.0, initial value 0.10 and no time points.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class OdeSet
{
	public static final int SCALING_ABS_REL = 0;
	public DblMatrix absTol;
	public DblMatrix relTol;
	public DblMatrix maxDt;
	public DblMatrix minDt;
	public DblMatrix initDt;
	public DblMatrix tStart;
	public DblMatrix timePoints;
	public DblMatrix tStop;
	public DblMatrix initY;
	public boolean usingNumericalJacobian;
	public boolean usingJacobianPattern;
	public boolean trackingEvents;
	/**
	 * The scaling-method accessors read and write errorScaling, while the constructor sets
	 * YscaleMethod; the two fields are separate.
	 */
	public int errorScaling;
	/**
	 * subSteps and the boolean flags keep Java's defaults of 0 and false until they are set.
	 */
	public int subSteps;
	public int YscaleMethod;

	public OdeSet()
	{
		absTol = new DblMatrix(new Double(0.0001));
		relTol = new DblMatrix(new Double(0.0001));	
		maxDt = new DblMatrix(new Double(Double.POSITIVE_INFINITY));	
		minDt = new DblMatrix(new Double(0.0));	
		initDt = new DblMatrix(new Double(0.01));	
		tStart = new DblMatrix(0.0);
		// Null means no output times were requested; OdeDemoFrame and OdeModel's getPredictionAt
		// set them.
		timePoints = null;
		tStop = new DblMatrix(1.0);
		initY = new DblMatrix(0.10);	
		YscaleMethod=SCALING_ABS_REL;	
	}
	public void setTimePoints(DblMatrix t)
	{
		timePoints = t;
	}
	public DblMatrix getTimePoints()
	{
		return timePoints;
	}
	public void setStartTime(DblMatrix start)
	{
		tStart = start;
	}
	public DblMatrix getStartTime()
	{
		return tStart;
	}
	public void setStopTime(DblMatrix stop)
	{
		tStop = stop;
	}
	public DblMatrix getStopTime()
	{
		return tStop;
	}

	public void setInitialValue(DblMatrix init)
	{
		initY = init;
	}

	public DblMatrix getInitialValue()
	{
		return initY;
	}
	public void setInitialTimeStep(DblMatrix Tstep)
	{
		initDt = Tstep;
	}
	public DblMatrix getInitialTimeStep()
	{
		return initDt;
	}

	public void setMaxTimeStep(DblMatrix Tstep)
	{
		maxDt = Tstep;
	}
	public int getSubSteps()
	{
		return subSteps;
	}
	public void setSubSteps(int n)
	{
		subSteps = n;
	}
	public DblMatrix getMaxTimeStep()
	{
		return maxDt;
	}
	public void setMinTimeStep(DblMatrix Tstep)
	{
		minDt = Tstep;
	}
	public DblMatrix getMinTimeStep()
	{
		return minDt;
	}
	public void setAbsouteTolerance(DblMatrix abs)
	{
		absTol = abs;
	}
	public DblMatrix getAbsoluteTolerance()
	{
		return absTol;
	}
	public void setRelativeTolerance(DblMatrix rel)
	{
		relTol = rel;
	}
	public DblMatrix getRelativeTolerance() 
	{
		return relTol;
	}
	public void setUsingJacobianPattern(boolean s) 
	{
		usingJacobianPattern = s;
	}
	public boolean getUsingJacobianPattern() 
	{
		return usingJacobianPattern;
	}
	public void setUsingNumericalJacobian(boolean use)
	{
		usingNumericalJacobian = use;

	}
	public boolean getNumericalJacobian()
	{
		return usingNumericalJacobian;

	}
	public void setEventTracking(boolean s)
	{
		trackingEvents = s;
	}
	public boolean getEventTracking()
	{
		return trackingEvents;
	}
	public void setScalingMethod(int k)
	{
		errorScaling = k;
	}
	public int getScalingMethod()
	{
		return errorScaling;
	}
}
