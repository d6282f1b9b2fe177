/*
 * Initial condition built by passing zero to its superclass constructor.
 */
package com.lordalor.snifflib.pde;

public class DefaultInitialCondition extends AbstractInitialCondition {
	
	public DefaultInitialCondition(){
		super(new Double(0.));
	}
}
