/*
 * Minimizes MyQuadratic with NMSimplex, once through solve and once through repeated update calls.
 * Also fits a straight-line StatisticalModel with LeastSquaresCalibrationPanel, checks the MaxIter
 * stop, and checks that getValueAt leaves the model's own parameters unchanged. Finally checks how
 * DblParamSetSimplex ranks vertices, including infinity and NaN.
 */
package com.lordalor.snifflib.invprobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import org.junit.Test;

/**
 * NMSimplex minimises MyQuadratic and, through LeastSquaresCalibrationPanel, a StatisticalModel's
 * sum of squares; it stops at MaxIter; vertices order by value with NaN last.
 */
public class NMSimplexTest{

	/** y = b0 + b1 x, its negative log likelihood the squared residuals. */
	static class Line extends StatisticalModel{
		/**
		 * Both coefficients are declared with the value 0.
		 */
		Line(){
			declareParameter("b0", new DblMatrix(0.0));
			declareParameter("b1", new DblMatrix(0.0));
		}
		public DblMatrix getPredictionAt(DblMatrix[] X){
			return getParam("b0").plus(X[0].times(getParam("b1")));
		}
		public DblMatrix negLogLikelihood(){
			// The data lie on y = 1 + 2x, so b0 = 1 and b1 = 2 make every squared residual zero.
			return residuals().pow(2);
		}
		public String about(){
			return "line";
		}
	}

	@Test
	public void minimisesMyQuadratic(){
		MyQuadratic q = new MyQuadratic();
		NMSimplex s = new NMSimplex(q, q.Param.copy());
		s.getOptions().setConfigValue("Verbose","off");
		s.solve();
		assertEquals(3.0, s.getBestEstimate().Dblget("X1").getDoubleAt(0).doubleValue(), 0.01);
		assertEquals(5.0, s.getBestEstimate().Dblget("X2").getDoubleAt(0).doubleValue(), 0.01);
	}

	@Test
	public void calibrationFitsModelSumOfSquares(){
		Line l = new Line();
		l.setX(new DblMatrix[]{new DblMatrix("[0;1;2;3]")});
		l.setY(new DblMatrix("[1;3;5;7]"));
		new LeastSquaresCalibrationPanel(l).runCalibration();
		assertEquals(1.0, l.getParam("b0").getDoubleAt(0).doubleValue(), 0.01);
		assertEquals(2.0, l.getParam("b1").getDoubleAt(0).doubleValue(), 0.01);
	}

	@Test
	public void stopsAtMaxIter(){
		MyQuadratic q = new MyQuadratic();
		NMSimplex s = new NMSimplex(q, q.Param.copy());
		s.getOptions().setConfigValue("Verbose","off");
		s.getOptions().setConfigValue("MaxIter", Integer.valueOf(3));
		s.solve();
		assertEquals("MaxIter of 3.", s.ConvergenceMsg);
		// Iter ends one past the limit: with MaxIter 3, the count is 4 when the run stops.
		assertEquals(4, s.Iter);
	}

	@Test
	public void valueAtAParamSetKeepsTheModelsParameters(){
		Line l = new Line();
		l.setX(new DblMatrix[]{new DblMatrix("[0;1;2;3]")});
		l.setY(new DblMatrix("[1;3;5;7]"));
		DblParamSet P = new DblParamSet();
		P.Dblput("b0", new DblMatrix(1.0));
		P.Dblput("b1", new DblMatrix(2.0));
		// At b0 = 1 and b1 = 2 the line fits [1;3;5;7] exactly, so the value is 0.
		assertEquals(0.0, l.getValueAt(P).getDoubleAt(0).doubleValue(), 1e-12);
		// b1 is still its declared 0, so evaluating at P did not copy P into the model.
		assertEquals(0.0, l.getParam("b1").getDoubleAt(0).doubleValue(), 0);
	}

	@Test
	public void updateStepsAFreshOptimizer(){
		MyQuadratic q = new MyQuadratic();
		NMSimplex s = new NMSimplex(q, q.Param.copy());
		s.getOptions().setConfigValue("Verbose","off");
		// One update is made before hasNotConverged is first asked. Stepping this way must reach
		// the same minimum as solve.
		s.update();
		while(s.hasNotConverged()){
			s.update();
		}
		assertEquals(3.0, s.getBestEstimate().Dblget("X1").getDoubleAt(0).doubleValue(), 0.01);
	}

	private static ParameterValuePair pair(double v){
		DblParamSet p = new DblParamSet();
		p.Dblput("x", new DblMatrix(v));
		// The parameter x and the value are the same number, so a vertex's rank follows v.
		return new ParameterValuePair(p, new DblMatrix(v));
	}

	@Test
	public void verticesOrderByValueWithNaNLast(){
		DblParamSetSimplex s = new DblParamSetSimplex();
		ParameterValuePair nan = pair(Double.NaN);
		ParameterValuePair inf = pair(Double.POSITIVE_INFINITY);
		ParameterValuePair low = pair(-1.0);
		s.add(nan);
		s.add(pair(2.0));
		s.add(inf);
		s.add(low);
		s.add(pair(2.0));
		assertEquals(5, s.size());
		assertSame(low, s.getBest());
		// Ranked by value the order is -1, 2, 2, +infinity, then NaN last. So NaN is the worst
		// vertex and infinity the next to worst, and both vertices valued 2 are kept, giving size
		// 5.
		assertSame(nan, s.getWorst());
		assertSame(inf, s.getNextToWorst());
	}
}
