/*
 * Wraps a log-gamma algorithm as a StatisticalModel: getValueAt returns the subclass's logGamma at
 * Z, and about returns a fixed description.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

public abstract class AbstractLogGammaAlgorithm extends StatisticalModel implements LogGammaAlgorithm{
	public DblMatrix getValueAt(DblMatrix Z){
		return(logGamma(Z));
		}

	public abstract DblMatrix logGamma(DblMatrix z);
	public String about(){
		String out=new String("Natural log of the Gamma function at X.");
		return(out);
		}
	}
