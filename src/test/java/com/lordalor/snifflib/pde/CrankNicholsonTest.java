package com.lordalor.snifflib.pde;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.AbstractFunction;

import org.junit.Test;

/**
 * The diffusion job: CrankNicholson diffuses a bump under Neumann and Dirichlet boundaries.
 */
public class CrankNicholsonTest{

	/** The Dirichlet values f(x) = 2x: 0 and 2 at the ends of the grid. */
	private static final AbstractFunction TWICE_X = new AbstractFunction(){
		public DblMatrix getValueAt(DblMatrix X){
			return X;
		}
		public DblMatrix getValueAt(DblMatrix[] X){
			return X[0].times(2.0);
		}
	};

	/** Sum of u without its first and last (ghost) points. */
	private static double interiorSum(DblMatrix u){
		return DblMatrix.Sum(u).getDoubleAt(0) - u.getDoubleAt(0) - u.getDoubleAt(u.getN()-1);
	}

	@Test
	public void neumannDiffusionKeepsTheTotal() throws Exception{
		NDGrid g = new NDGrid(DblMatrix.span(0, 1, 11));
		CrankNicholson cn = new CrankNicholson(g, new BoundaryCondition(new NeummanCondition()));
		DblMatrix u = new DblMatrix(g.getUSize(1));
		u.setDoubleAt(1.0, 6);
		cn.setParam("u", u);
		cn.setParam("tstop", new DblMatrix(5.0));
		cn.solve();
		DblMatrix v = cn.getSolution();
		assertEquals(1.0, interiorSum(v), 1e-9);
		assertEquals(v.getDoubleAt(1), v.getDoubleAt(11), 1e-9);
		assertEquals(true, v.getDoubleAt(6) < 0.5 && v.getDoubleAt(1) > 0.01);
	}

	@Test
	public void neumannDiffusionKeepsTheTotalInTwoDimensions() throws Exception{
		NDGrid g = new NDGrid(DblMatrix.span(0, 1, 5), DblMatrix.span(0, 1, 5));
		CrankNicholson cn = new CrankNicholson(g, new BoundaryCondition(new NeummanCondition()));
		DblMatrix u = new DblMatrix(g.getUSize(1));
		u.setDoubleAt(1.0, 3+7*3);
		cn.setParam("u", u);
		cn.setParam("tstop", new DblMatrix(0.5));
		cn.solve();
		DblMatrix v = cn.getSolution();
		double sum = 0;
		for(int x=1;x<6;x++){
			for(int y=1;y<6;y++){
				sum += v.getDoubleAt(x+7*y);
			}
		}
		assertEquals(1.0, sum, 1e-9);
		// No flux: an edge ghost point equals its interior neighbour.
		assertEquals(v.getDoubleAt(1+7*3), v.getDoubleAt(7*3), 1e-12);
		assertEquals(v.getDoubleAt(3+7*1), v.getDoubleAt(3), 1e-12);
	}

	@Test
	public void dirichletDiffusionSettlesLinearBetweenTheBoundaryValues() throws Exception{
		CrankNicholson cn = new CrankNicholson(new NDGrid(DblMatrix.span(0, 1, 11)), new BoundaryCondition(new DirichletCondition(TWICE_X)));
		cn.setParam("tstop", new DblMatrix(100.0));
		cn.solve();
		DblMatrix u = cn.getSolution();
		for(int i=0;i<13;i++){
			assertEquals(2.0*i/12, u.getDoubleAt(i), 1e-3);
		}
	}

	/** With D growing along x, the steady flux D·du/dx, not the slope, is the same on every link. */
	@Test
	public void varyingCoefficientSettlesToAnEvenFlux() throws Exception{
		CrankNicholson cn = new CrankNicholson(new NDGrid(DblMatrix.span(0, 1, 11)), new BoundaryCondition(new DirichletCondition(TWICE_X)));
		cn.setDiffusionCoefficient(new DiffusionCoefficient(){
			public DblMatrix getValueAt(DblMatrix[] X, DblMatrix T){
				return X[0].times(0.9).plus(0.1);
			}
		});
		cn.setParam("tstop", new DblMatrix(100.0));
		cn.solve();
		DblMatrix u = cn.getSolution();
		// Link j joins points j and j+1; its D is taken at x = 0.1*j, the right end.
		double first = 0.1*(u.getDoubleAt(1) - u.getDoubleAt(0));
		double last = (0.9*1.1 + 0.1)*(u.getDoubleAt(12) - u.getDoubleAt(11));
		assertEquals(first, last, 1e-3*first);
	}
}
