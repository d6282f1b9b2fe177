package com.lordalor.snifflib.pde;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;

import org.junit.Test;

/**
 * The boundary-value job: one solve() of GaussSeidel relaxes to its steady state, linear between
 * the boundary values held by the ghost points.
 */
public class GaussSeidelTest{

	@Test
	public void gaussSeidelRelaxesToTheLinearSteadyState() throws Exception{
		GaussSeidel gs = new GaussSeidel(new NDGrid(DblMatrix.span(0, 1, 4)), new BoundaryCondition());
		DblMatrix u = gs.getSolution();
		u.setDoubleAt(1.0, 0);
		u.setDoubleAt(3.0, 5);
		gs.solve();
		for(int i=0;i<6;i++){
			assertEquals(1.0 + 2.0*i/5, gs.getSolution().getDoubleAt(i), 1e-4);
		}
	}
}
