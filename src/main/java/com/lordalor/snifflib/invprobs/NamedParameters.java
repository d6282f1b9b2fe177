/*
 * Defines the name-keyed access to DblMatrix parameters that optimizers use to read, set and
 * replace a model's parameters.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

public interface NamedParameters
{
public DblMatrix getParam(String name); 

public void setParam(String name, DblMatrix value);

public void replaceParams(DblParamSet param);

public boolean hasParameter(String name);

public String[] parameterSet();
}
