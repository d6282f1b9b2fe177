/*
 * Diffusion coefficient built by passing zero to its superclass constructor.
 */
package com.lordalor.snifflib.pde;

public class DefaultDiffusionCoef extends AbstractDiffusionCoef {
	
	public DefaultDiffusionCoef(){
		super(new Double(0.));
	}
}
