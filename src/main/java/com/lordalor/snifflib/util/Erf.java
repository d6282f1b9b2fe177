/*
 * Evaluates the error function, its complement and its inverse by delegating to replaceable
 * algorithm objects, by default an incomplete-gamma one for erf and erfc and a series one for the
 * inverse. As an OptimizableScalar it has no parameters: lookups return null or false, setters
 * ignore their input, and getValueAt is erf.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.OptimizableScalar;

/** The error function and inverse error function.
*/
public class Erf implements ErfAlgorithm, InvErfAlgorithm, OptimizableScalar{
	private  AbstractErfAlgorithm realalgorithm;
	private AbstractInvErfAlgorithm realInvalgorithm;

	public Erf(){
		super();
		this.realalgorithm = new IncGammaErfAlgorithm();
		this.realInvalgorithm = new SeriesInvErfAlgorithm();
		}

	public void setErfAlgorithm(AbstractErfAlgorithm r){ this.realalgorithm = r; }

	public void setInvErfAlgorithm(AbstractInvErfAlgorithm r){ this.realInvalgorithm = r; }

	public DblMatrix erf(DblMatrix X){
		return( this.realalgorithm.erf(X) );
		}

	public DblMatrix erfc(DblMatrix x){
		return( this.realalgorithm.erfc(x) );
		}

	public DblMatrix invErf(DblMatrix p){
		return( this.realInvalgorithm.invErf(p) );
		}

  public DblMatrix getParam(String name){
    DblMatrix out=null;
    return(out);
    }

  public void setParam(String name,DblMatrix value){
    }

  public boolean hasParameter(String name){
    return(false);
    }

  public void replaceParams(DblParamSet X){
    }

  public String[] parameterSet(){
    String[] out=null;
    return(out);
    }

  /**
   * A constant 1 is returned regardless of state.
   */
  public DblMatrix getValueToMinimize(){
		return(new DblMatrix(1.0));
		}

  public DblMatrix getValueAt(DblMatrix Y){
    return(this.erf(Y));
    }


}
