/*
 * Contract for a solvable equation with named parameters that exposes its solution and its
 * dimension.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.NamedParameters;

public interface PartialDifferentialEquation extends NamedParameters{

	public DblMatrix getSolution();

	public void solve() throws SnifflibPdeException;

	public int getDimension();


}
