/*
 * Contract for a coefficient evaluated at spatial coordinates, with or without a time.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface PDECoefficient{
	public DblMatrix getValueAt(DblMatrix[] x);
	public DblMatrix getValueAt(DblMatrix[] x, DblMatrix time);
}
