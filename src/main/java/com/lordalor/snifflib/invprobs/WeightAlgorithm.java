package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
Weight algorithms are often used in data transformations as 'pre' or 'post' functions.  The interface provides for queries of the algorithm to determine if the algorithm is a true density function and for obtaining the values of the algorithm for a given domain.
<p>
The 'true density' is a density that integrates to one.
*/

public interface WeightAlgorithm{

	/**
	If 'true density' == true then function values are scaled if possible to get the integral of the function over the naturals domain of the function is unity.
	If 'true density' == false, the function is not scaled to integrate to unity.
	@param x set to true if function values are scaled in the case that integral unity is possible.  Set to false otherwise.
	*/

	public void useTrueDensity(boolean x);

	/**
	Queries of the algorithm to determine if it is set to true density property. Returns true if 'true density' == true, false otherwise.
	*/

	public boolean isTrueDensity();

	/**
	Take vector of obtain value of function at each element of D.
	DblMatrix D; function should be evaluated for natural domain of function.
	@return DblMatrix with each element the value of function at corresponding element of D. Depending on algorithm used, return values may or may not incorporate the 'true density' property.
	*/

	public DblMatrix getWeight(DblMatrix D);
}
