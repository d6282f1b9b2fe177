/*
 * Forwards every Diffusion and parameter call to a replaceable AbstractDiffuse delegate. Each call
 * reaches whichever delegate is current when it is made, so coefficients, conditions or parameters
 * set before setAlgorithm stay on the earlier delegate and are not seen by the new one.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

public class Diffuse implements Diffusion{
    //All calls are delegated to the underlying algorithm.
    protected AbstractDiffuse realAlgorithm;

    /**
     * The delegate starts as a DefaultDiffuse on Grid from Tstart to Tstop. A real solver must be
     * supplied through setAlgorithm.
     */
    public Diffuse(NDGrid Grid, DblMatrix Tstart, DblMatrix Tstop){
        realAlgorithm = new DefaultDiffuse();
        realAlgorithm.setGrid(Grid);
        // Start and stop times are stored under the parameter names "time" and "tstop".
        realAlgorithm.setParam("time",Tstart);
        realAlgorithm.setParam("tstop",Tstop);
    }

    /**
     * Only the reference changes; the grid and times set in the constructor are not copied to M,
     * so M must be configured on its own.
     */
    public void setAlgorithm(AbstractDiffuse M){
        realAlgorithm = M;
    }

    public AbstractDiffuse getAlgorithm(){
        return realAlgorithm;
    }

	//IMPLEMENT PartialDifferentialEquation
	
	public void solve() throws SnifflibPdeException{
		// With the initial DefaultDiffuse delegate this call does nothing.
		realAlgorithm.solve();
	}

	//IMPLEMENT Diffusion
	
	public void setDiffusionCoefficient(DiffusionCoefficient D){
		realAlgorithm.setDiffusionCoefficient(D);
	}

	public void setInitialCondition(InitialCondition IC){
		realAlgorithm.setInitialCondition(IC);
	}

	public BoundaryCondition getBoundaryCondition(){
		return realAlgorithm.getBoundaryCondition();
	}

	public void setBoundaryCondition(BoundaryCondition B){
		realAlgorithm.setBoundaryCondition(B);
	}

	public DiffusionCoefficient getDiffusionCoefficient(){
		return realAlgorithm.getDiffusionCoefficient();
	}

	public InitialCondition getInitialCondition(){
		return realAlgorithm.getInitialCondition();
	}

	public DblMatrix getSolution(){
		return realAlgorithm.getSolution();
	}

	public int getDimension(){
		return realAlgorithm.getDimension();
	}

	public DblMatrix getParam(String name){

		return realAlgorithm.getParam(name);
	} 

	public boolean hasParameter(String name){
		return realAlgorithm.hasParameter(name);
	}

	public void setParam(String name, DblMatrix value){
		realAlgorithm.setParam(name,value);
	}

	public void replaceParams(DblParamSet X){
		realAlgorithm.replaceParams(X);
	}

	public String[] parameterSet(){
		return realAlgorithm.parameterSet();
	}
	
	
}
