package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * LU factorization of a square matrix by Crout's method with partial pivoting (rows are swapped
 * to bring the largest pivot up). getL folds the row swaps back in, so that L.dot(U) equals the
 * matrix; solveSystem solves X x = b by forward and back substitution.
 */
public class NRLUAlgorithm extends AbstractLUAlgorithm{

	private int n;
	/** Combined factors: U on and above the diagonal, L (unit diagonal) below, in pivoted order. */
	private double[][] lu;
	/** perm[k] is the row of the matrix that ended up as row k. */
	private int[] perm;
	private int swapFactor = 1;
	private boolean singular = false;

	public NRLUAlgorithm(DblMatrix X){
		super(X);
		// X must be square. It is read column-major at r + n*c.
		n = X.Size[0];
		lu = new double[n][n];
		perm = new int[n];
		for(int r = 0; r < n; r++){
			perm[r] = r;
			for(int c = 0; c < n; c++) lu[r][c] = X.getDoubleAt(r + n * c).doubleValue();
		}
		for(int k = 0; k < n; k++){
			int p = k;
			// The pivot is the largest absolute entry of column k at or below row k.
			for(int r = k + 1; r < n; r++) if(Math.abs(lu[r][k]) > Math.abs(lu[p][k])) p = r;
			if(p != k){
				// Whole rows are swapped, so the multipliers already stored in them move with
				// them.
				double[] t = lu[p]; lu[p] = lu[k]; lu[k] = t;
				int ti = perm[p]; perm[p] = perm[k]; perm[k] = ti;
				swapFactor = -swapFactor;
			}
			// A zero pivot marks the matrix singular and skips only this column's elimination, so
			// getL and getU still return factors.
			if(lu[k][k] == 0){
				singular = true;
				continue;
			}
			for(int r = k + 1; r < n; r++){
				// The multiplier is stored in place below the diagonal.
				lu[r][k] /= lu[k][k];
				for(int c = k + 1; c < n; c++) lu[r][c] -= lu[r][k] * lu[k][c];
			}
		}
	}

	/** +1 or -1 by the parity of the row swaps. */
	public int getSwapFactor(){
		return swapFactor;
	}

	/** The lower factor with its rows put back in the matrix's order, so L.dot(U) is the matrix. */
	public DblMatrix getL(){
		DblMatrix L = new DblMatrix(new int[]{n, n});
		for(int k = 0; k < n; k++){
			for(int c = 0; c <= k; c++){
				// Row k of the pivoted L goes to row perm[k], so L.dot(U) gives X itself rather
				// than the row-swapped X.
				L.setDoubleAt((c == k) ? 1.0 : lu[k][c], perm[k] + n * c);
			}
		}
		return L;
	}

	public DblMatrix getU(){
		DblMatrix U = new DblMatrix(new int[]{n, n});
		for(int r = 0; r < n; r++){
			for(int c = r; c < n; c++) U.setDoubleAt(lu[r][c], r + n * c);
		}
		return U;
	}

	public boolean isSingular(){
		return singular;
	}

	public DblMatrix solveSystem(DblMatrix b){
		if(singular) throw new IllegalArgumentException("Matrix is singular.");
		double[] x = new double[n];
		for(int r = 0; r < n; r++){
			// b is permuted like the rows. L has a unit diagonal, so forward substitution needs no
			// division.
			double s = b.getDoubleAt(perm[r]).doubleValue();
			for(int c = 0; c < r; c++) s -= lu[r][c] * x[c];
			x[r] = s;
		}
		for(int r = n - 1; r >= 0; r--){
			double s = x[r];
			for(int c = r + 1; c < n; c++) s -= lu[r][c] * x[c];
			x[r] = s / lu[r][r];
		}
		DblMatrix out = new DblMatrix(n);
		for(int r = 0; r < n; r++) out.setDoubleAt(x[r], r);
		return out;
	}
}
