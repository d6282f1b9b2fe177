package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface Optimizable extends NamedParameters
{
   /**
   Return the quantity to be minimimized.
   This exists as a separate interface because optimizable objects
   may not simply be optimizing scalars, but vectors, instead.
   */
    public DblMatrix getMinimizationValues();
}
