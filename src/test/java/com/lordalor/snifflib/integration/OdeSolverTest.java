/*
 * Solves the logistic equation with OdeSolver and compares the result with its closed form. It
 * also fits the rate with OdeModel and NMSimplex, and checks that OdeReporter stores each traced
 * two-component state as one row.
 */
package com.lordalor.snifflib.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.DefaultReporter;
import com.lordalor.snifflib.invprobs.NMSimplex;

import java.util.Iterator;

import org.junit.Test;

/**
 * The ODE jobs: OdeSolver solves the logistic equation with Euler steps, OdeModel fits its rate
 * through NMSimplex.
 */
public class OdeSolverTest{

	/** The closed form of the logistic equation with r, K = 1 and y(0) = 0.1. */
	private static DblMatrix logistic(DblMatrix t, double r){
		// Computes 1/(1 + 9e^(-rt)). At t = 0 this is 1/10 = 0.1, and it tends to 1 as t grows.
		return DblMatrix.ONE.divideBy(DblMatrix.exp(t.times(-r)).times(9.0).plus(1.0));
	}

	@Test
	public void logisticRisesTowardKAsItsClosedForm() throws Exception{
		OdeSolver solver = new OdeSolver(new Logistic());
		solver.getOptions().setStopTime(new DblMatrix(5.0));
		solver.solve();
		DblMatrix T = solver.getT();
		DblMatrix Y = solver.getY();
		assertEquals(5.0, T.getDoubleAt(T.getN()-1), 0.0);
		assertTrue(T.getN() > 20);
		// The Euler solution must stay within 0.02 of the closed form at every time step.
		assertTrue(DblMatrix.test(DblMatrix.Max(DblMatrix.abs(Y.minus(logistic(T, 1.0)))).lt(0.02)));
		// At t = 5 with r = 1, the closed form gives 1/(1 + 9e^-5) = 1/1.0606, about 0.943.
		assertEquals(0.94, Y.getDoubleAt(Y.getN()-1), 0.01);
		int frames = 0;
		for(Iterator it = ((DefaultReporter) solver.getReporter()).reportIterator(); it.hasNext(); it.next()){
			frames++;
		}
		// One report per step: T holds the start time plus one entry per step, so there are N-1
		// frames.
		assertEquals(T.getN()-1, frames);
	}

	@Test
	public void odeModelFitsTheRateThroughNMSimplex() throws Exception{
		DblMatrix t = DblMatrix.span(0.5, 5, 10);
		final OdeSolver solver = new OdeSolver(new Logistic());
		// The data come from the closed form with r = 1.5. The overridden likelihood rebuilds the
		// solver's Logistic from the current r before taking the residuals.
		OdeModel model = new OdeModel(solver, new DblMatrix[]{t}, logistic(t, 1.5)){
			public DblMatrix negLogLikelihood(){
				solver.setOde(new Logistic(getParam("r"), new DblMatrix(1.0)));
				return residuals().pow(2);
			}
		};
		model.declareParameter("r", new DblMatrix(0.5));
		NMSimplex s = new NMSimplex(model, model.getParams().copy());
		s.getOptions().setConfigValue("Verbose", "off");
		s.solve();
		assertEquals(1.5, s.getBestEstimate().getParam("r").getDoubleAt(0), 0.05);
		assertEquals(10, model.getPredictionAt(new DblMatrix[]{t}).getN());
	}

	@Test
	public void reporterTracesEachStepOfATwoComponentSystemAsARow(){
		OdeReporter rep = new OdeReporter();
		rep.traceSolution = true;
		for(int k=0; k<3; k++){
			// Each step adds the column [k; 10k], so row 2 is [2, 20].
			rep.addToSolutionTrace(new DblMatrix((double)k), new DblMatrix("[" + k + "; " + (10*k) + "]"));
		}
		assertEquals(3, rep.getY().Size[0]);
		assertEquals(20.0, rep.getY().getRow(2).getDoubleAt(1), 0.0);
	}
}
