/*
 * Checks LU and Cholesky solves, QR and two vector norms on small matrices with known answers.
 * Results are compared within a tolerance through near.
 */
package com.lordalor.snifflib.linalg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;

import org.junit.Test;

/**
 * The linear systems job: LU and Cholesky solves, the Givens QR and the vector norms.
 */
public class LinearSystemsTest{

	private static boolean near(DblMatrix X, DblMatrix Y, double tol){
		// True only when every entry of |X - Y| is below tol.
		return DblMatrix.test(DblMatrix.All(DblMatrix.abs(X.minus(Y)).lt(tol)));
	}

	@Test
	public void luSolvesThreeByThree(){
		// With x = [1;2;3], A x = [0+2+3; 1+2+3; 2+2+9] = [7;6;13].
		DblMatrix A = new DblMatrix("[0 2 1; 1 1 1; 2 1 3]");
		DblMatrix x = new LUFact(A).solveSystem(new DblMatrix("[7; 6; 13]"));
		assertTrue(near(x, new DblMatrix("[1; 2; 3]"), 1e-10));
	}

	@Test
	public void cholReproducesSpdMatrix(){
		DblMatrix S = new DblMatrix("[4 2 2; 2 5 3; 2 3 6]");
		DblMatrix L = CholFact.Chol(S);
		assertTrue(near(L.dot(L.transpose()), S, 1e-10));
		// Counting entries down the columns, entry 3 is row 0, column 1, which lies above the
		// diagonal of the lower factor.
		assertEquals(0.0, L.getDoubleAt(3), 0);
		DblMatrix b = new DblMatrix("[1; 2; 3]");
		assertTrue(near(S.dot(CholFact.CholBksb(L, b)), b, 1e-10));
	}

	@Test
	public void qrAndNorms(){
		DblMatrix A = new DblMatrix("[1 2; 3 4; 5 6]");
		ModiClarkeQRAlgorithm qr = new ModiClarkeQRAlgorithm(A);
		assertTrue(near(qr.getQ().dot(qr.getR()), A, 1e-10));
		// Q is the full 3 by 3 factor, so Q^T Q must equal the 3 by 3 identity.
		assertTrue(near(qr.getQ().transpose().dot(qr.getQ()), DblMatrix.I(3), 1e-10));
		assertEquals(0.0, qr.getR().getDoubleAt(1), 1e-10);
		// sqrt(3^2 + 4^2) = 5, and the infinity norm is the largest magnitude, |-7| = 7.
		assertEquals(5.0, new EuclideanVectorNormAlgorithm().getNorm(new DblMatrix("[3 4]")).getDoubleAt(0), 1e-12);
		assertEquals(7.0, new InfinityVectorNormAlgorithm().getNorm(new DblMatrix("[-7 2]")).getDoubleAt(0), 0);
	}

	@Test
	public void qrOfAZeroColumnStaysFinite(){
		// A zero first column leaves nothing to rotate away, yet the product must still rebuild A.
		DblMatrix A = new DblMatrix("[0 1; 0 2; 0 3]");
		ModiClarkeQRAlgorithm qr = new ModiClarkeQRAlgorithm(A);
		assertTrue(near(qr.getQ().dot(qr.getR()), A, 1e-10));
	}
}
