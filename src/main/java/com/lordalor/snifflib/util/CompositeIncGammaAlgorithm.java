/*
 * Picks between the series and continued-fraction incomplete gamma algorithms on each call: the
 * series one is used when DblMatrix.test accepts x < alpha + 1 and the continued fraction one
 * otherwise, so x = 2, alpha = 3 goes to the series and x = 5, alpha = 3 to the continued
 * fraction.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class CompositeIncGammaAlgorithm extends AbstractIncGammaAlgorithm{
	protected SeriesIncGamma series;
	protected ContFracIncGamma contfrac;

	public CompositeIncGammaAlgorithm(){
		super();
		this.series = new SeriesIncGamma();
		this.contfrac = new ContFracIncGamma();
		}

	public DblMatrix upperIncGamma(DblMatrix x, DblMatrix alpha){
		if(DblMatrix.test(x.lt(alpha.plus(1)))) return(this.series.upperIncGamma(x,alpha));
		return(this.contfrac.upperIncGamma(x,alpha));
		}

	public DblMatrix lowerIncGamma(DblMatrix x, DblMatrix alpha){
		if(DblMatrix.test(x.lt(alpha.plus(1)))) return(this.series.lowerIncGamma(x,alpha));
		return(this.contfrac.lowerIncGamma(x,alpha));
		}

	public DblMatrix upperNormIncGamma(DblMatrix x, DblMatrix alpha){
		if(DblMatrix.test(x.lt(alpha.plus(1)))) return(this.series.upperNormIncGamma(x,alpha));
		return(this.contfrac.upperNormIncGamma(x,alpha));
		}

	public DblMatrix lowerNormIncGamma(DblMatrix x, DblMatrix alpha){
		// This variant also prints the chosen method to standard output.
		if(DblMatrix.test(x.lt(alpha.plus(1)))){
			System.out.println("Using series method");
			return(this.series.lowerNormIncGamma(x,alpha));
			}
		System.out.println("Using continued fraction method");
		return(this.contfrac.lowerNormIncGamma(x,alpha));
		}

	/**
	 * incGamma follows the same split, returning whatever the chosen algorithm's incGamma gives.
	 */
	public DblMatrix incGamma(DblMatrix x, DblMatrix alpha){
		if(DblMatrix.test(x.lt(alpha.plus(1)))) return(this.series.incGamma(x,alpha));
		return(this.contfrac.incGamma(x,alpha));
		}

	}
