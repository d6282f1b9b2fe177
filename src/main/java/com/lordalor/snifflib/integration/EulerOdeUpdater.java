package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * Euler's method: each update takes the step y += dt*f(t,y) from the state set by setState. It
 * fills the OdeUpdate with the new t and y, the error estimate dt/2*(f(t+dt,ynew) - f(t,y)), the
 * acceptance of the step (the error within absTol + relTol*|ynew| of the options in every
 * component) and the next step size that error suggests, kept within the options' minimum and
 * maximum step.
 */
public class EulerOdeUpdater implements OdeUpdater
{
	protected Ode ode;
	protected OdeSet options;
	protected DblMatrix t;
	protected DblMatrix y;
	protected DblMatrix dt;

	public EulerOdeUpdater(Ode problem)
	{
		this(problem,new OdeSet());
	}

	public EulerOdeUpdater(Ode problem, OdeSet opts)
	{
		ode = problem;
		options = opts;
	}

	public Ode getOde()
	{
		return ode;
	}

	public void setOde(Ode problem)
	{
		ode = problem;
	}

	public OdeSet getOptions()
	{
		return options;
	}

	public void setOptions(OdeSet opts)
	{
		options = opts;
	}

	/**
	 * The point (t,y) the next update steps from, and its step size.
	 */
	public void setState(DblMatrix t, DblMatrix y, DblMatrix dt)
	{
		this.t = t;
		this.y = y;
		this.dt = dt;
	}

	public OdeUpdate update() throws SnifflibIntegrationException
	{
		DblMatrix f = ode.getDerivative(t,y);
		DblMatrix ynew = y.plus(f.times(dt));
		DblMatrix tnew = t.plus(dt);
		DblMatrix err = ode.getDerivative(tnew,ynew).minus(f).times(dt.times(0.5));
		// A value that is NaN or infinite ends the integration instead of being used as an error
		// estimate.
		if(!DblMatrix.test(DblMatrix.isReal(ynew)) || !DblMatrix.test(DblMatrix.isReal(err)))
		{
			throw new SnifflibIntegrationException("The Euler step from t = "+t.getDoubleAt(0)+" gives a value that is not a finite number.");
		}
		// A step too small to change t in floating point would otherwise be repeated forever.
		if(DblMatrix.test(tnew.eq(t)))
		{
			throw new SnifflibIntegrationException("The step size at t = "+t.getDoubleAt(0)+" is too small to advance.");
		}
		// Tolerance per component; e.g. absTol 1e-6, relTol 1e-3 and |ynew| = 2 give 2.001e-3.
		DblMatrix tol = options.getAbsoluteTolerance().plus(options.getRelativeTolerance().times(DblMatrix.abs(ynew)));
		double ratio = DblMatrix.Max(DblMatrix.abs(err).divideBy(tol)).getDoubleAt(0);
		// The factor 0.9/sqrt(ratio) is kept between 0.2 and 5; e.g. ratio 4 gives 0.45, and ratio
		// 0.01 gives 9, capped at 5. Zero error grows by the full 5.
		double grow = (ratio == 0) ? 5.0 : Math.min(5.0,Math.max(0.2,0.9/Math.sqrt(ratio)));
		DblMatrix next = DblMatrix.max(DblMatrix.min(dt.times(grow),options.getMaxTimeStep()),options.getMinTimeStep().getDoubleAt(0));
		OdeUpdate out = new OdeUpdate();
		out.setTnew(tnew);
		out.setYnew(ynew);
		out.setError(err);
		// A step at or below the minimum is accepted whatever its error, because the suggested
		// retry could be no smaller.
		out.setStepAcceptance(Boolean.valueOf(ratio <= 1.0 || DblMatrix.test(dt.leq(options.getMinTimeStep()))));
		out.setSuggestedNextInterval(next);
		return out;
	}
}
