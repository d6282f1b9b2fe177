/*
 * Wraps DblMatrix.exp as a UniUniFunction with one input and one output.
 */
package com.lordalor.snifflib.functions.transcendental;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.UniUniFunction;

public class Exp extends UniUniFunction{
	public Exp(){
	}
	/**
	 * The inherited int and double overloads wrap their scalar in a DblMatrix and end up here.
	 */
	public DblMatrix getValueAt(DblMatrix X){
		DblMatrix out = DblMatrix.exp(X);
		return out;
	}
}
