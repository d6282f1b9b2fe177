package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
Objects that can report a sum of squares.
*/

public interface SumOfSquares{

	/**
	 * Returns the sum of squares as a DblMatrix, not a primitive double.
	 */
	public DblMatrix getSumOfSquares();
}
