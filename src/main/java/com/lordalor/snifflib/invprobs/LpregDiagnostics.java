/*
 * A holder for the results of an Lpreg diagnostics pass: the coefficients, the prediction bias,
 * variance and confidence bounds, and the design matrix and response behind them. The fields are
 * public, and each setter stores the reference it is given.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class LpregDiagnostics{
	public DblMatrix beta;
	public DblMatrix pbias;
	public DblMatrix pcov;
	public DblMatrix[] pci;
	public DblMatrix design;
	public DblMatrix y;

	public void setY(DblMatrix in){
		y = in;
	}
	public DblMatrix getY(){
		return y;
	}

	public void setDesign(DblMatrix in){
		design = in;
	}
	public DblMatrix getDesign(){
		return design;
	}

	public void setBeta(DblMatrix in){
		beta = in;
	}

	public DblMatrix getBeta(){
		return beta;
	}

	public void setPredBias(DblMatrix in){
		pbias = in;
	}

	public DblMatrix getPredBias(){
		return pbias;
	}

	/**
	 * The prediction variance is kept in the pcov field, so getPredVar returns whatever was stored
	 * here.
	 */
	public void setPredVar(DblMatrix in){
		pcov = in;
	}

	public DblMatrix getPredVar(){
		return pcov;
	}
	

	/**
	 * LpregTest adds ci[0] and ci[1] to the predictions to get the lower and upper limits, so the
	 * entries are offsets rather than absolute bounds.
	 */
	public void setPredCI(DblMatrix[] ci){
		pci = ci;
	}

	public DblMatrix[] getPredCI(){
		return pci;
	}

}
