/*
 * Wraps an incomplete beta algorithm as a StatisticalModel: getValueAt evaluates the subclass's
 * incBeta at Z, taking a and b from the model parameters named "a" and "b".
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

public abstract class AbstractIncBetaAlgorithm extends StatisticalModel implements IncBetaAlgorithm{
		
	public DblMatrix getValueAt(DblMatrix Z){
		return(incBeta(Z,this.getParam("a"),this.getParam("b")));
		}

	public abstract DblMatrix incBeta(DblMatrix x, DblMatrix a, DblMatrix b);
	
	public String about(){
		String out=new String("Incomplete Beta function at X.");
		return(out);
		}
	}
