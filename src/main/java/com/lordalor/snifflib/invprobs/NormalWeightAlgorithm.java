package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**Weight information according to a quadratic exponential.  If TrueDensity is used, then 1/sqrt(2*pi) is used as pre-factor.  Otherwise, no pre-factor is used.
*/
public class NormalWeightAlgorithm extends AbstractWeightAlgorithm
{
  private static final double NormalizingFactor = Math.sqrt(2*Math.PI);

  public NormalWeightAlgorithm()
  {
    super();
  }

  public DblMatrix getWeight(DblMatrix D)
  {
    // Weight exp(-D^2/2): distance 0 gives 1 and distance 2 gives about 0.135.
    DblMatrix W = DblMatrix.exp((D.pow(2)).times(-.5));
    if (this.isTrueDensity())
    {
      // Dividing by sqrt(2*pi) turns the kernel into the standard normal density.
      W = W.divideBy(NormalizingFactor);
    }
    return W;
  }

}
