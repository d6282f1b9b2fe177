/*
 * Computes incomplete gamma values from a continued fraction evaluated with a Lentz object: each
 * public method starts from the log of the upper incomplete gamma and combines it with
 * logGamma(alpha) to get the lower or the normalized forms.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class ContFracIncGamma extends AbstractIncGammaAlgorithm{
	protected Lentz lentz;
	private DblMatrix normlogGamma;
	private LogGamma loggamma;

	public ContFracIncGamma(){
		super();
		this.loggamma = new LogGamma();
		}

	public DblMatrix lowerIncGamma(DblMatrix x, DblMatrix alpha){
		DblMatrix out = this.logUpperIncGamma(x,alpha);
		this.normlogGamma = this.loggamma.logGamma(alpha);
		// The lower value is Γ(alpha) minus the upper value, both taken out of log space.
		out = DblMatrix.exp( (this.normlogGamma) ).minus( DblMatrix.exp(out) );
		return(out);
		}


	public DblMatrix upperIncGamma(DblMatrix x, DblMatrix alpha){
		DblMatrix out = this.logUpperIncGamma(x,alpha);
		return(DblMatrix.exp( out ));
		}

	public DblMatrix lowerNormIncGamma(DblMatrix x, DblMatrix alpha){
		return(DblMatrix.ONE.minus(this.upperNormIncGamma(x,alpha)));
		}
		
	public DblMatrix upperNormIncGamma(DblMatrix x, DblMatrix alpha){
		DblMatrix out = this.logUpperIncGamma(x,alpha);
		this.normlogGamma = this.loggamma.logGamma(alpha);
		out = DblMatrix.exp( out.minus( ( this.normlogGamma ) ) );
		return(out);
		}

	/**
	 * incGamma returns the normalized lower value.
	 */
	public DblMatrix incGamma(DblMatrix x, DblMatrix alpha){
		return(this.lowerNormIncGamma(x,alpha));
		}

	private DblMatrix logUpperIncGamma(DblMatrix x, DblMatrix alpha){
		this.lentz = new Lentz(new IncGammaContFracFun(x, alpha));
		this.lentz.givenPart(2);
		this.lentz.run();
		// log Γ(alpha, x) = alpha·log x − x + log of the continued fraction's result.
		DblMatrix tmp = alpha.times(DblMatrix.log(x)).minus(x).plus( DblMatrix.log(this.lentz.getResult()));
		return(tmp);
		}

	}
