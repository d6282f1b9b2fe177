package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * Evaluates a continued fraction b0 + a1/(b1 + a2/(b2 + ...)) by the modified Lentz method,
 * elementwise on DblMatrix terms, until every element's last factor is within 1e-15 of one.
 * givenPart picks which terms of the ContinuedFractionFunction are used: 0 termA/termB (the
 * default), 1 oddTermA/oddTermB, 2 evenTermA/evenTermB.
 */
public class Lentz{
	private ContinuedFractionFunction fun;
	private int part;
	private int maxiter;
	private double eps;
	private double tiny;
	private DblMatrix result;

	public Lentz(ContinuedFractionFunction f){
		this.fun = f;
		this.part = 0;
		this.maxiter = 10000;
		this.eps = 1E-15;
		this.tiny = 1E-300;
		}

	public void givenPart(int p){
		this.part = p;
		}

	private DblMatrix termA(int j){
		if (this.part == 1) return((DblMatrix) this.fun.oddTermA(j));
		if (this.part == 2) return((DblMatrix) this.fun.evenTermA(j));
		return((DblMatrix) this.fun.termA(j));
		}

	private DblMatrix termB(int j){
		if (this.part == 1) return((DblMatrix) this.fun.oddTermB(j));
		if (this.part == 2) return((DblMatrix) this.fun.evenTermB(j));
		return((DblMatrix) this.fun.termB(j));
		}

	/**
	 * Replaces zero elements by a tiny number so that no division by zero happens.
	 */
	private DblMatrix noZero(DblMatrix X){
		for (int i=0; i<X.getN(); i++){
			if (X.getDoubleAt(i).doubleValue() == 0.0) X.setDoubleAt(this.tiny, i);
			}
		return(X);
		}

	public void run(){
		// f0 = b0, with a zero replaced by tiny because C starts as f0 and is divided by.
		DblMatrix f = noZero(new DblMatrix(termB(0)));
		DblMatrix C = f;
		// D starts at zero, so the first D is 1/b1.
		DblMatrix D = new DblMatrix(f.Size);
		for (int j=1; j<=this.maxiter; j++){
			DblMatrix a = termA(j);
			DblMatrix b = termB(j);
			// D_j = 1/(b_j + a_j D_(j-1)) and C_j = b_j + a_j/C_(j-1). A zero is made tiny before
			// it is divided by.
			D = noZero(b.plus(a.times(D)));
			C = noZero(b.plus(a.divideBy(C)));
			D = DblMatrix.ONE.divideBy(D);
			DblMatrix delta = C.times(D);
			f = f.times(delta);
			// Stops only when every element's delta is within eps of one. After maxiter steps the
			// last f is kept as it is.
			if (DblMatrix.test(DblMatrix.abs(delta.minus(1.0)).lt(this.eps))) break;
			}
		this.result = f;
		}

	/**
	 * Null until run has been called.
	 */
	public DblMatrix getResult(){
		return(this.result);
		}
	}
