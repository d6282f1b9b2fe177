package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

/**
 * An objective for NMSimplex whose parameters live in a DblParamSet; subclasses read them with
 * getParam and compute getValueToMinimize.
 */
public abstract class AbstractSimplexObjective implements OptimizableScalar{

	protected DblParamSet Params;

	public AbstractSimplexObjective(){
		this.Params = new DblParamSet();
	}

	public abstract DblMatrix getValueToMinimize();

	/**
	 * Puts the entries of pt into the parameters in name order, one entry each, and returns the
	 * objective there.
	 */
	public DblMatrix getValueAt(DblMatrix pt){
		// pt needs one entry per parameter, in the order parameterSet returns, so this suits
		// scalar parameters.
		String[] names = this.parameterSet();
		for (int j=0; j<names.length; j++){
			// Parameters are overwritten in place; the previous point is not kept.
			this.setParam(names[j], pt.getDblAt(j));
		}
		return this.getValueToMinimize();
	}

	public DblMatrix getParam(String name){
		return this.Params.Dblget(name);
	}

	public void setParam(String name, DblMatrix value){
		this.Params.Dblput(name, value);
	}

	public void replaceParams(DblParamSet P){
		this.Params.replaceParams(P);
	}

	public boolean hasParameter(String name){
		return this.Params.hasParameter(name);
	}

	public String[] parameterSet(){
		return this.Params.parameterSet();
	}
}
