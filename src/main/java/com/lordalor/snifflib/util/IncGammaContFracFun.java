package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The even part of the continued fraction for the upper incomplete gamma function,
 * upper(x, alpha) = exp(-x) x^alpha (1/(x+1-alpha- 1(1-alpha)/(x+3-alpha- 2(2-alpha)/(x+5-alpha- ...)))),
 * written as b0 + a1/(b1 + a2/(b2 + ...)) with b0 = 0, a1 = 1, a_j = -(j-1)(j-1-alpha) and
 * b_j = x + 2j - 1 - alpha. It converges quickly for x above alpha + 1.
 */
public class IncGammaContFracFun extends AbstractContFracFun{
	private DblMatrix x;
	private DblMatrix alpha;

	public IncGammaContFracFun(DblMatrix x, DblMatrix alpha){
		super();
		this.x = x;
		this.alpha = alpha;
		}

	public Object evenTermA(int j){
		// convergent never uses a0, so j = 0 and j = 1 both give 1.
		if (j <= 1) return(new DblMatrix(1.0));
		// -(j-1)(j-1-alpha)
		return(this.alpha.minus(j-1).times(j-1));
		}

	public Object evenTermB(int j){
		// Since b0 = 0, the whole fraction is a1/(b1 + ...).
		if (j == 0) return(new DblMatrix(0.0));
		return(this.x.minus(this.alpha).plus(2*j-1));
		}

	/**
	 * The value b0 + a1/(b1 + ... a_n/b_n) evaluated from the tail.
	 */
	public Object convergent(int n){
		// Starts from the last denominator b_n. convergent(1) is 1/(x+1-alpha), which is 1/3 for x
		// = 3 and alpha = 1.
		DblMatrix f = (DblMatrix) this.evenTermB(n);
		for (int j=n; j>=1; j--){
			f = ((DblMatrix) this.evenTermB(j-1)).plus(((DblMatrix) this.evenTermA(j)).divideBy(f));
			}
		return(f);
		}
	}
