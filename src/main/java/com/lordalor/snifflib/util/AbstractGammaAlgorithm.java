/*
 * Wraps a gamma-function algorithm as a StatisticalModel: getValueAt returns the subclass's gamma
 * at Z and about gives a fixed description.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

public abstract class AbstractGammaAlgorithm extends StatisticalModel implements GammaAlgorithm{
		
	public DblMatrix getValueAt(DblMatrix Z){
		return(gamma(Z));
		}

	public abstract DblMatrix gamma(DblMatrix z);
	
	public String about(){
		String out=new String("Gamma function at X.");
		return(out);
		}
	}
