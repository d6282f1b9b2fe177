package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * Householder QR factorization of an m x n matrix (m at least n). solveSystem gives the least
 * squares solution of A x = b, the exact one when A is square and not singular. Zero entries below
 * the diagonal are skipped, which spares work on sparse columns.
 */
public class SparseHHQRAlgorithm{

	private int m;
	private int n;
	/** R above the diagonal; the Householder vectors on and below it. */
	private double[][] qr;
	private double[] rdiag;

	public SparseHHQRAlgorithm(DblMatrix A){
		m = A.Size[0];
		// The column count is the total size over the rows.
		n = A.getN() / m;
		qr = new double[m][n];
		rdiag = new double[n];
		for(int r = 0; r < m; r++){
			for(int c = 0; c < n; c++) qr[r][c] = A.getDoubleAt(r + m * c).doubleValue();
		}
		for(int k = 0; k < n; k++){
			double nrm = 0;
			// hypot keeps the column norm from overflowing or underflowing.
			for(int r = k; r < m; r++) nrm = Math.hypot(nrm, qr[r][k]);
			if(nrm != 0){
				// The sign follows qr[k][k], so adding 1.0 below never cancels.
				if(qr[k][k] < 0) nrm = -nrm;
				for(int r = k; r < m; r++) qr[r][k] /= nrm;
				qr[k][k] += 1.0;
				for(int c = k + 1; c < n; c++){
					double s = 0;
					for(int r = k; r < m; r++) if(qr[r][k] != 0) s += qr[r][k] * qr[r][c];
					// After scaling, qr[k][k] is at least 1, so this division is never by zero.
					s = -s / qr[k][k];
					for(int r = k; r < m; r++) if(qr[r][k] != 0) qr[r][c] += s * qr[r][k];
				}
			}
			rdiag[k] = -nrm;
		}
	}

	public DblMatrix solveSystem(DblMatrix b){
		double[] y = new double[m];
		for(int r = 0; r < m; r++) y[r] = b.getDoubleAt(r).doubleValue();
		for(int k = 0; k < n; k++){
			// A zero column made no reflection, so there is nothing to apply.
			if(rdiag[k] == 0) continue;
			double s = 0;
			for(int r = k; r < m; r++) s += qr[r][k] * y[r];
			s = -s / qr[k][k];
			for(int r = k; r < m; r++) y[r] += s * qr[r][k];
		}
		DblMatrix x = new DblMatrix(n);
		for(int k = n - 1; k >= 0; k--){
			double s = y[k];
			for(int c = k + 1; c < n; c++) s -= qr[k][c] * x.getDoubleAt(c).doubleValue();
			x.setDoubleAt(s / rdiag[k], k);
		}
		return x;
	}
}
