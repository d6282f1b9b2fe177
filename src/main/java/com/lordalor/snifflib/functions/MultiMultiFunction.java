package com.lordalor.snifflib.functions;

import com.lordalor.snifflib.datatypes.DblMatrix;

public abstract class MultiMultiFunction extends AbstractFunction{
	public MultiMultiFunction(){
	}
	/**
	 * Must override if a three dimensional plot is to be generated.
	 */
	public void plotOver(DblMatrix[] X){
		// This behaves like the inherited version; override it to get a three dimensional plot.
		DblMatrix Y = this.getValueAt(X);
		Y.show("Response");
	}

}
