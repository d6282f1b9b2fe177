/*
 * Wraps DblMatrix.log10 as a UniUniFunction with one input and one output.
 */
package com.lordalor.snifflib.functions.transcendental;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.UniUniFunction;

public class Log10 extends UniUniFunction{
	public Log10(){
	}
	/**
	 * Scalar int or double calls, inherited from UniUniFunction, wrap their value in a DblMatrix
	 * and are evaluated here.
	 */
	public DblMatrix getValueAt(DblMatrix X){
		DblMatrix out = DblMatrix.log10(X);
		return out;
	}
}
