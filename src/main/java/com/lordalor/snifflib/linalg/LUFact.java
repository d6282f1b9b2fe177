package com.lordalor.snifflib.linalg;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
<dl>
<dt>Purpose:</dt>
<dd>
This class provides methods for solving systems of linear equations by factoring a matrix into lower triangular form (L) and upper triangular form (U).
</dd>
</dl>
@see LUFactTest
*/

public class LUFact implements LUAlgorithm{

	private AbstractLUAlgorithm realAlgorithm;

	public LUFact(AbstractLUAlgorithm Alg){
		realAlgorithm = Alg;
	}

	public LUFact(DblMatrix X){
		// NRLUAlgorithm is used unless an algorithm is passed in.
		realAlgorithm = new NRLUAlgorithm(X);
	}

	public DblMatrix getL(){
		return realAlgorithm.getL();
	}

	public DblMatrix getU(){
		return realAlgorithm.getU();
	}

	public void setAlgorithm(AbstractLUAlgorithm a){
		realAlgorithm = null;
		realAlgorithm = a;
	}

	public AbstractLUAlgorithm getAlgorithm(){
		return realAlgorithm;
	}
	
	public boolean isSingular(){
		return realAlgorithm.isSingular();
	}

	public DblMatrix solveSystem(DblMatrix b){
		return realAlgorithm.solveSystem(b);
	}


	public int getSwapFactor(){
		return realAlgorithm.getSwapFactor();
	}


	

}
