/*
 * Supplies a DblMatrix initial condition, looked up by state name.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface InitialConditionSource{

   public DblMatrix getInitialConditionFor(String statename);
}
