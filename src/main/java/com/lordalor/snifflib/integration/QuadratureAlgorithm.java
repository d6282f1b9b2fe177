/*
 * Interface for computing a definite integral between lower and upper limits that can be set, each
 * given as a DblMatrix.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface QuadratureAlgorithm
{

	public DblMatrix getIntegral();
	public void setUpperLimit(DblMatrix U);
	public DblMatrix getUpperLimit();
	public void setLowerLimit(DblMatrix L);
	public DblMatrix getLowerLimit();
}
