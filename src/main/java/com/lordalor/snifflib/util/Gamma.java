package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The gamma function for positive arguments, elementwise, as exp(LogGamma).
 */
public class Gamma implements GammaAlgorithm{

	private LogGamma loggamma;

	public Gamma(){
		this.loggamma = new LogGamma();
		}

	public DblMatrix gamma(DblMatrix z){
		// Elementwise exp of logGamma; the result has the shape of z.
		return(DblMatrix.exp(this.loggamma.logGamma(z)));
		}
	}
