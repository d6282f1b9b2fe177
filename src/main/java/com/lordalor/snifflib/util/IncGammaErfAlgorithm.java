package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * erf and erfc through the incomplete gamma function with alpha = 1/2:
 * erf(x) = sign(x) lower(x^2, 1/2)/sqrt(pi) and erfc(x) = upper(x^2, 1/2)/sqrt(pi) for x >= 0
 * (2 minus that for x < 0). Each element goes through CompositeIncGammaAlgorithm on its own, so
 * each gets the method that suits it.
 */
public class IncGammaErfAlgorithm extends AbstractErfAlgorithm{
	private CompositeIncGammaAlgorithm incgamma;
	private DblMatrix half;
	private double sqrtpi;

	public IncGammaErfAlgorithm(){
		super();
		this.incgamma = new CompositeIncGammaAlgorithm();
		this.half = new DblMatrix(0.5);
		// Computed once. lower(x^2, 1/2) runs from 0 up to Gamma(1/2) = sqrt(pi).
		this.sqrtpi = Math.sqrt(Math.PI);
		}

	public DblMatrix erf(DblMatrix x){
		DblMatrix out = new DblMatrix(x.Size);
		for (int i=0; i<x.getN(); i++){
			double xi = x.getDoubleAt(i).doubleValue();
			// Squaring drops the sign, so it is put back below. x = 0 gives 0.
			double v = this.incgamma.lowerIncGamma(new DblMatrix(xi*xi), this.half).getDoubleAt(0).doubleValue()/this.sqrtpi;
			out.setDoubleAt(xi < 0 ? -v : v, i);
			}
		return(out);
		}

	public DblMatrix erfc(DblMatrix x){
		DblMatrix out = new DblMatrix(x.Size);
		for (int i=0; i<x.getN(); i++){
			double xi = x.getDoubleAt(i).doubleValue();
			double v = this.incgamma.upperIncGamma(new DblMatrix(xi*xi), this.half).getDoubleAt(0).doubleValue()/this.sqrtpi;
			// For negative x, erfc(x) = 2 - erfc(|x|). x = 0 gives upper(0, 1/2)/sqrt(pi) = 1.
			out.setDoubleAt(xi < 0 ? 2.0-v : v, i);
			}
		return(out);
		}
	}
