package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface OptimizableScalar extends NamedParameters
{
    /**
    Return the current value of the quantity to be minimized.
    */
    public DblMatrix getValueToMinimize();

    /**
    Return the value of the quantity to be minimized with the current parameters replaced with values in point pt.
    * @param pt DblMatrix parameter values to be used in evaluating the objective function of the model.
    @return DblMatrix containing evaluation of the objective function of the model.
    */
    public DblMatrix getValueAt(DblMatrix pt);

}
