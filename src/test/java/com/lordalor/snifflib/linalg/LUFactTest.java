/*
 * Tests LU factorization in two ways: L·U must reproduce a 4×4 matrix, and NRLUAlgorithm must
 * solve a 4×4 system to its known answer, both within 0.0001.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

import junit.framework.TestCase;

public class LUFactTest extends TestCase{
	
	public LUFactTest(String test){
		super(test);
	}

	public LUFactTest(){
	}

	public void setUp(){
	}
	
	public void tearDown(){
	}

	public void testLUSimple(){
		DblMatrix X = new DblMatrix("[1 2 3 4; 5 6 7 8; 1 2 1 2; 1 3 2 4]");
		LUFact LU = new LUFact(X);
		DblMatrix L = LU.getL();
		DblMatrix U = LU.getU();
		double tolerance = .0001;
		// Every entry of the residual X − L·U must fall below the tolerance.
		X = X.minus(L.dot(U));
		assertTrue( DblMatrix.test( DblMatrix.All( DblMatrix.abs(X).lt(tolerance) ) ) );

	}

	public void testLUSolveSystem(){
		DblMatrix X = new DblMatrix("[1 2 -3 4; 4 8 12 -8; 2 3 2 1; -3 -1 1 -4]");
		DblMatrix Y = new DblMatrix("[3;60;1;5]");

		DblMatrix truB = new DblMatrix("[12;6;-13;-15]");

		// Passes the same algorithm that the LUFact(DblMatrix) constructor would pick by default.
		LUFact LU = new LUFact( new NRLUAlgorithm(X) );

		DblMatrix b = LU.solveSystem(Y);
		double tol = .0001;
		assertTrue( DblMatrix.test( DblMatrix.All( DblMatrix.abs(b.minus(truB)).lt(tol) ) ));
	}


}
