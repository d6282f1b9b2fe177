package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.DefaultReporter;

/**
 * Integrates from the options' start time and initial value through an EulerOdeUpdater, taking
 * the steps the updater suggests (the first one the options' initial step) and repeating those it
 * rejects. With time points set in the options the solution holds the values at those times (the
 * steps land on them); without, at every step up to the stop time. Each accepted step is offered
 * to the reporter, by default a DefaultReporter, as an OdeReportInstance. The equation and the
 * options are the updater's unless set on the solver.
 */
public class DefaultOdeSolver extends AbstractOdeSolver
{
	protected OdeUpdater updater;

	public DefaultOdeSolver(OdeUpdater u)
	{
		updater = u;
		// The updater must be an EulerOdeUpdater; any other OdeUpdater fails here with a
		// ClassCastException.
		EulerOdeUpdater euler = (EulerOdeUpdater)u;
		ode = euler.getOde();
		options = euler.getOptions();
		if(options == null)
		{
			options = new OdeSet();
		}
		reporter = new DefaultReporter();
	}

	public void solve() throws SnifflibIntegrationException
	{
		EulerOdeUpdater euler = (EulerOdeUpdater)updater;
		euler.setOde(ode);
		euler.setOptions(options);
		DblMatrix t = options.getStartTime();
		DblMatrix y = options.getInitialValue();
		DblMatrix h = options.getInitialTimeStep();
		DblMatrix tp = options.getTimePoints();
		// Without time points the single target is the stop time; with them each entry is a target
		// in turn.
		DblMatrix targets = (tp == null) ? options.getStopTime() : DblMatrix.vec(tp);
		DblMatrix TT = new DblMatrix(0);
		DblMatrix YY = new DblMatrix(0);
		// Without time points the start is the first row of the solution; with them only the
		// target times are recorded.
		if(tp == null)
		{
			TT = t;
			YY = y.transpose();
		}
		int k = 0;
		for(int j=0;j<targets.getN();j++)
		{
			DblMatrix target = targets.getDblAt(j);
			while(DblMatrix.test(t.lt(target)))
			{
				// A step that would reach or pass the target is shortened to land exactly on it.
				boolean last = DblMatrix.test(h.geq(target.minus(t)));
				euler.setState(t,y,last ? target.minus(t) : h);
				OdeUpdate up = updater.update();
				if(up.getStepAcceptance().booleanValue())
				{
					// Snaps to the target so rounding in t+h cannot leave t just below it and
					// force a tiny extra step.
					t = last ? target : up.getTnew();
					y = up.getYnew();
					k++;
					if(tp == null)
					{
						TT = TT.concat(t,1);
						YY = YY.concat(y.transpose(),1);
					}
					OdeReportInstance frame = new OdeReportInstance();
					frame.setIteration(k);
					frame.setTime(t);
					frame.setValue(y.transpose());
					if(reporter.shouldAddToReport(frame))
					{
						reporter.addToReport(frame);
					}
				}
				// Also taken after a rejected step, so that step is retried with the smaller
				// suggested size.
				h = up.getSuggestedNextInterval();
			}
			// A target at or before the current time adds a row with t and y unchanged.
			if(tp != null)
			{
				TT = TT.concat(t,1);
				YY = YY.concat(y.transpose(),1);
			}
		}
		T = TT;
		Y = YY;
	}
}
