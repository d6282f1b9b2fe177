/*
 * Factors a symmetric positive definite matrix A into a lower triangular L with A = L·L^T (Chol),
 * and solves A x = b from such an L (CholBksb), which reads only L's diagonal and lower triangle.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

/**
Cholesky factorization and back substitution.
*/

public class CholFact{
	DblMatrix X;

	public CholFact(DblMatrix X){
		this.X = X;
	}

	/**
	 * Solves L y = b forward, then L^T x = y backward, reusing x for y. For example, L = [2 0; 1
	 * 2] and b = [8; 9] give y = [4; 2.5], then x = [1.375; 1.25].
	 */
	public static DblMatrix CholBksb(DblMatrix L, DblMatrix b){
		DblMatrix x = new DblMatrix(b.Size);
		Subscript subs_rowi[] = new Subscript[2];
		subs_rowi[0] = new Subscript(new Double(0.0));
		subs_rowi[1] = new Subscript(DblMatrix.span(0, L.Size[0] - 1, L.Size[0]));
		Subscript subs_rowx[] = new Subscript[2];
		subs_rowx[1] = new Subscript(new Double(0.0));
		// Shares the column Subscript of subs_rowi, so moving its stop also moves the rows read
		// from x.
		subs_rowx[0] = subs_rowi[1];

		for(int i=0; i < L.Size[0]; i++){
			subs_rowi[0].Value.setDoubleAt(new Double(i), 0);
			DblMatrix running_sum = b.getDblAt(i);
			if(i>0){
				subs_rowi[1].setStop(i - 1);
				DblMatrix Lik = L.getSubMatrix(subs_rowi);
				running_sum = running_sum.minus(Lik.dot(x.getSubMatrix(subs_rowx)));
			}
			x.setDblAt(running_sum.divideBy(L.getDblAt(i + L.Size[0] * i)),i);
		}

		subs_rowi[0] = new Subscript(DblMatrix.span(0, L.Size[0] - 1, L.Size[0]));
		subs_rowi[1] = new Subscript(new Double(0.0));
		subs_rowi[0].setStop(L.Size[0] - 1);
		subs_rowx[1] = new Subscript(new Double(0.0));
		subs_rowx[0] = subs_rowi[0];
		for(int i=L.Size[0] -1 ; i > -1; i--){
			subs_rowi[1].Value.setDoubleAt(new Double(i), 0);
			DblMatrix running_sum = x.getDblAt(i);
			subs_rowi[0].setStart(i + 1);
			DblMatrix Lik = L.getSubMatrix(subs_rowi);
			Lik = Lik.times(x.getSubMatrix(subs_rowx));
			running_sum = running_sum.minus(Lik.sum(1));
			x.setDblAt(running_sum.divideBy(L.getDblAt(i + L.Size[0] * i)), i);
		}

		return x;
	}


	/**
	 * For each j >= i, takes A(i, j) minus the sum over k < i of L(i, k)·L(j, k). The diagonal
	 * gets its square root, L(j, i) gets that value over the diagonal, and entry (i, j) is zeroed.
	 * For example, A = [4 2; 2 5] gives L = [2 0; 1 2].
	 */
	public static DblMatrix Chol(DblMatrix A){
		DblMatrix L = A.copy();
		Subscript subs_rowi[] = new Subscript[2];
		subs_rowi[0] = new Subscript(new Double(0.0));
		subs_rowi[1] = new Subscript(DblMatrix.span(0, L.Size[0] - 1, L.Size[0]));
		subs_rowi[1].setStart(0);
		subs_rowi[1].setStop(0);
		Subscript subs_rowj[] = new Subscript[2];
		subs_rowj[0] = new Subscript(new Double(0.0));
		subs_rowj[1] = subs_rowi[1];
		int diag = 0;

		DblMatrix denom = new DblMatrix(1);
		for(int i=0; i < A.Size[0]; i++){
			subs_rowi[0].Value.setDoubleAt(new Double(i), 0);
			subs_rowi[1].setStop(i - 1);
			for(int j=i; j < A.Size[0]; j ++ ){
				subs_rowj[0].Value.setDoubleAt(new Double(j), 0);
				// Entry (i, j) still holds A's value here, because earlier rows wrote only below
				// the diagonal.
				DblMatrix sum = L.getDblAt(i + A.Size[0] * j);
				DblMatrix Lik = L.getSubMatrix(subs_rowi);
				DblMatrix Ljk = L.getSubMatrix(subs_rowj);
				Lik = Lik.times(Ljk);
				Lik = Lik.sum(2);
				Lik = sum.minus(Lik);
				if(i==j){
					if(DblMatrix.test(Lik.leq(0))){
						throw new IllegalArgumentException("Matrix is not positive definite.");
					}else{
						denom = DblMatrix.sqrt(Lik);
						L.setDblAt(DblMatrix.sqrt(Lik), i + A.Size[0] * j);
					}
				}else{
					L.setDblAt(Lik.divideBy(denom), j + A.Size[0] * i);
					L.setDoubleAt(new Double(0.0), i + A.Size[0] * j);
				}
			}
		}

		return L;
	}
}
