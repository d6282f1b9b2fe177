/*
 * Base for incomplete gamma algorithms; normIncGamma divides the subclass's incGamma result by
 * gamma(alpha), taken from the Gamma instance each object creates.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class AbstractIncGammaAlgorithm implements IncGammaAlgorithm{
	protected Gamma gam;

	public AbstractIncGammaAlgorithm(){
		this.gam=new Gamma();
		}

	public abstract DblMatrix incGamma(DblMatrix x, DblMatrix alpha);

	public DblMatrix normIncGamma(DblMatrix x, DblMatrix alpha){
		return(this.incGamma(x,alpha).divideBy(this.gam.gamma(alpha)));
		}

	}
