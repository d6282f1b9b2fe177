package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.Reporter;

/**
 * Base of the ODE solvers: holds the equation, the options, the reporter and the solution T (a
 * column of times) and Y (one row per time). start() runs solve() on a thread of its own; the
 * status is OdeSolver.RUNNING from the call of start() until that run ends, and OdeSolver.IDLE
 * otherwise.
 */
public abstract class AbstractOdeSolver implements OdeSolution
{
	protected Ode ode;
	protected OdeSet options;
	protected Reporter reporter;
	protected DblMatrix T;
	protected DblMatrix Y;
	/**
	 * volatile so a thread polling getStatus or isRunning sees the change the solver thread makes.
	 */
	protected volatile int status = OdeSolver.IDLE;

	public abstract void solve() throws SnifflibIntegrationException;

	public boolean isRunning()
	{
		return status == OdeSolver.RUNNING;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * A failed run prints its message.
	 */
	public void start()
	{
		// Set before the thread starts, so isRunning is already true when start returns.
		status = OdeSolver.RUNNING;
		Thread run = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					solve();
				}
				catch(SnifflibIntegrationException err)
				{
					System.out.println(err.getMessage());
				}
				finally
				{
					// Also runs when solve throws an unchecked exception, so the status never
					// stays RUNNING after the thread ends.
					status = OdeSolver.IDLE;
				}
			}
		});
		run.start();
	}

	public DblMatrix getT()
	{
		return T;
	}

	public DblMatrix getY()
	{
		return Y;
	}

	public void setOde(Ode problem)
	{
		ode = problem;
	}

	public Ode getOde()
	{
		return ode;
	}

	public void setOptions(OdeSet s)
	{
		options = s;
	}

	public OdeSet getOptions()
	{
		return options;
	}

	public Reporter getReporter()
	{
		return reporter;
	}

	public void setReporter(Reporter r)
	{
		reporter = r;
	}
}
