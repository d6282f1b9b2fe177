package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
Objects whose value is a DblMatrix.
*/

public interface VectorValued{


	/**
	 * Returns the object's current value as a DblMatrix.
	 */
	public DblMatrix getValue();

}
