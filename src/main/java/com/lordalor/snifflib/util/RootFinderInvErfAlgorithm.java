/*
 * Inverts an error function numerically for targets in [0,1]: it widens a bracket around the
 * target by repeated doubling, then a scalar root locator searches inside it.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.ScalarRootLocator;

public class RootFinderInvErfAlgorithm extends AbstractInvErfAlgorithm {
	private Erf erf;

	public RootFinderInvErfAlgorithm(){
		erf = new Erf();
		}

	public RootFinderInvErfAlgorithm(Erf ef){
		erf = ef;
		}

	public void setErf(Erf ef){
		erf = ef;
		}

	public Erf getErf(){
		return erf;
		}

	public DblMatrix invErf(DblMatrix x){
		if (DblMatrix.test(x.lt(0.0)) || DblMatrix.test(x.gt(1.0))) {
			throw new IllegalArgumentException("Invalid input value "+x.getDoubleAt(0));
		}
		DblMatrix lbnd = new DblMatrix(-1.0);
		DblMatrix ubnd = new DblMatrix(1.0);
		DblMatrix y = erf.erf(ubnd);
		// When erf(1) is below x, the upper bound doubles (2, 4, ...) and the old bound becomes
		// the lower one; e.g. erf(1) < x <= erf(2) gives [1,2]. Otherwise the lower bound doubles
		// downward from -1.
		if (DblMatrix.test(y.lt(x))) {
			while (DblMatrix.test(y.lt(x))) {
				lbnd = ubnd;
				ubnd = ubnd.times(2.0);
				y = erf.erf(ubnd);
			}
		} else {
			y = erf.erf(lbnd);
			while (DblMatrix.test(y.gt(x))) {
				ubnd = lbnd;
				lbnd = lbnd.times(2.0);
				y = erf.erf(lbnd);
			}
		}

		ScalarRootLocator rl = new ScalarRootLocator(erf,lbnd,ubnd);
		rl.setTargetValue(x);
		rl.run();
		return rl.getResult();	
	}
}
