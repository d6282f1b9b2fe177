package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

/** 
A VisualScalarOptimizer finds parameter values that minimize a given objective function.  Objects of this class will usually need to only be created, completed, solved, and queried for the resulting parameter values and function values.  */

public abstract class VisualScalarOptimizer{

protected OptimizableScalar Model;
protected DblParamSet InitialGuess;
protected int NumParams;


/**
 * NumParams is counted once, from the key set of the initial guess. Later changes to that set are
 * not reflected in it.
 */
public  VisualScalarOptimizer(OptimizableScalar Model, DblParamSet InitGuess){
		this.Model = Model; 
		this.InitialGuess = InitGuess;
		NumParams = InitialGuess.keySet().size();
	}




/**
 * Runs the optimization. Subclasses decide when the best estimate and value become available.
 */
public abstract void solve();

public abstract DblParamSet getBestEstimate();

public abstract DblMatrix getBestValue();

/**
Triggers a visual interface to configure the optimizer. 
*/

public abstract void visuallyConfigure();

/**
Triggers a visual interface that displays results of optimization. 
*/

public abstract void visualDiagnostics();



}
