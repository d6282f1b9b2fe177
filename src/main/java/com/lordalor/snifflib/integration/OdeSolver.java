/*
 * Wraps an AbstractOdeSolver and passes every call on to it. The two constructors that take an Ode
 * build a DefaultOdeSolver around an EulerOdeUpdater, and the third accepts any algorithm.
 * OdeDemoFrame calls start and then polls getStatus until it leaves RUNNING, while OdeModel calls
 * solve directly and then reads getY.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.Reporter;

public class OdeSolver implements OdeSolution
{

	public static final int NONSTIFF_SOLVER = 0;
	public static final int STIFF_SOLVER = 1;

	/**
	 * These status codes use values 2 and 3, apart from the solver kinds 0 and 1.
	 */
	public static final int IDLE = 2;
	public static final int RUNNING = 3;

	protected AbstractOdeSolver realalgorithm;

	public OdeSolver(Ode problem)
	{
		realalgorithm = new DefaultOdeSolver(new EulerOdeUpdater(problem));
	}

	public OdeSolver(Ode problem,OdeSet opts)
	{
		realalgorithm = new DefaultOdeSolver(new EulerOdeUpdater(problem,opts));
	}

	public OdeSolver(AbstractOdeSolver alg)
	{
		System.out.println("Ok here we are");
		realalgorithm = alg;
	}

	public boolean isRunning()
	{
		return realalgorithm.isRunning();
	}

	public int getStatus()
	{
		return realalgorithm.getStatus();
	}

	public void start()
	{
		realalgorithm.start();
	}

	public void solve()  throws SnifflibIntegrationException
	{
		realalgorithm.solve();
	}

	public DblMatrix getT()
	{
		return realalgorithm.getT();
	}

	public DblMatrix getY()
	{
		return realalgorithm.getY();
	}


	public void setOptions(OdeSet opts)
	{
		realalgorithm.setOptions(opts);
	}
	public OdeSet getOptions()
	{
		return realalgorithm.getOptions();
	}
	public void setOde(Ode problem)
	{
		realalgorithm.setOde(problem);
	}
	public Ode getOde()
	{
		return realalgorithm.getOde();
	}

	public Reporter getReporter()
	{
		return realalgorithm.getReporter();
	}

	public void setReporter(Reporter r)
	{
		realalgorithm.setReporter(r);
	}
	

}
