/*
 * Computes a QR factorization with Givens rotations, all inside the constructor. A
 * ModiClarkeScheduler yields batches of (row, row, column) triples, and each triple rotates two
 * rows of the working matrix A so that the first row's entry in that column becomes zero. Every
 * rotation also multiplies Qtransp, which starts as the m×m identity; getR returns A, and getQ
 * returns the transpose of Qtransp.
 */
package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.SblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

import java.util.Vector;

/**
QR factorization by Givens rotations, applied in the order given by a ModiClarkeScheduler.
*/

public class ModiClarkeQRAlgorithm extends AbstractQRAlgorithm{

	private DblMatrix A;
	private DblMatrix Qtransp;
	private int m;
	private int n;

	public ModiClarkeQRAlgorithm(DblMatrix X){
		super(X);
		A = X;
		m = A.Size[0];
		n = A.Size[1];

		int siz[] = new int[2];
		siz[0]=m;
		siz[1]=m;
		Qtransp = DblMatrix.I(siz);

		int numpivots = 1;
		int nnz = (2 + m);


		ModiClarkeScheduler sched = new ModiClarkeScheduler(X.Size[0], X.Size[1], numpivots);
		Vector queue;
		while( (queue = sched.getNext()) != null){
			while(queue.size() > 0){
				Vector index = (Vector)queue.remove(0);
				int i = (Integer)index.get(0);
				int j = (Integer)index.get(1);
				int xc = (Integer)index.get(2);
				givensRotation(i, j, xc);
			}
		}


	}//end of constructor

	/**
	 * With a = A(i, xc), b = A(j, xc), r = sqrt(a^2 + b^2), c = a/r and s = b/r, row i becomes
	 * c·row i + s·row j and holds r at xc, while row j becomes −s·row i + c·row j and holds 0. For
	 * example, a = 3 and b = 4 give r = 5, c = 0.6 and s = 0.8.
	 */
	private void givensRotation(int j, int i, int xc){	
		Subscript subs[]= new Subscript[2];
		subs[0]= new Subscript(1);
		subs[1]= new Subscript(1);
		subs[1].Value.setDoubleAt(new Double(xc), 0);

		subs[0].Value.setDoubleAt(new Double(i), 0);
		DblMatrix a = A.getSubMatrix(subs);

		subs[0].Value.setDoubleAt(new Double(j), 0);
		DblMatrix b = A.getSubMatrix(subs);

		DblMatrix norm = DblMatrix.sqrt(
				a.pow(2).plus(
					b.pow(2)));
		// Both entries are already zero, so there is nothing to rotate, and c and s would be 0/0.
		if (norm.getDoubleAt(0) == 0.0) {
			return;
		}
		DblMatrix c = a.divideBy(norm);
		DblMatrix s = b.divideBy(norm);

		int siz[] = new int[2];
		siz[0]=A.Size[0];
		siz[1]=siz[0];
		SblMatrix P = SblMatrix.I(siz);

		subs[0].Value.setDoubleAt(new Double(i), 0);
		subs[1].Value.setDoubleAt(new Double(i), 0);
		P.setSubMatrix(c, subs);

		subs[1].Value.setDoubleAt(new Double(j), 0);
		P.setSubMatrix(s, subs);

		subs[0].Value.setDoubleAt(new Double(j), 0);
		P.setSubMatrix(c, subs);

		subs[1].Value.setDoubleAt(new Double(i), 0);
		P.setSubMatrix(s.times(-1.0),subs);

		A = P.dot(A);
		// Applying the same rotation keeps Qtransp times the input matrix equal to A after every
		// step.
		Qtransp = P.dot(Qtransp);
	}

	public DblMatrix QtransDot(DblMatrix X){
		return new DblMatrix(1.0);
	}

	public DblMatrix getQ(){
		return Qtransp.transpose();
	}

	public DblMatrix getR(){
		return A;
	}

	public DblMatrix getFullR(){
		return new DblMatrix(1.0);
	}

	public DblMatrix getFullQ(){
		return new DblMatrix(1.0);
	}

	public void update(){
	}

	public boolean isSingular(){
		return false;
	}

	public DblMatrix solveSystem(DblMatrix X){
		return new DblMatrix(1.0);
	}


}
