/*
 * Approximates the inverse error function in closed form: with L = log(2/(π(x−1)²)) it returns
 * sqrt(L − log L)/√2. No iteration takes place, and a single pass of arithmetic gives the result.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class AsymptoticInvErfAlgorithm extends AbstractInvErfAlgorithm{
	private int maxiter;
	private DblMatrix eps;
	private DblMatrix sqrt2; 

	public AsymptoticInvErfAlgorithm(){
		super();
		this.maxiter=500;
		this.eps=new DblMatrix(1E-7);
		this.sqrt2 = DblMatrix.sqrt(DblMatrix.TWO);
		}

	public DblMatrix invErf(DblMatrix x){

		DblMatrix sum = null;
		DblMatrix log2dPixm1p2 = DblMatrix.log(
			DblMatrix.TWO.divideBy(DblMatrix.PI.times(x.minus(DblMatrix.ONE).pow(2)))
			);

		sum = DblMatrix.sqrt(
			log2dPixm1p2.minus(DblMatrix.log(log2dPixm1p2))
			);

		sum = sum.divideBy(this.sqrt2);
		return(sum);
		}

 	}
