package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * An optimizer that carries a temperature which falls as it iterates.
 */
public interface SimulatedAnnealing{

	public DblMatrix getTemperature();

	public void setTemperature(DblMatrix T);

	public DblMatrix evaluateTemperature();
}
