/*
 * Supplies a two-parameter objective, (X1-3)^2 + (X2-5)^2, that a minimizer such as NMSimplex
 * drives by setting X1 and X2 and then reading getValueToMinimize. Both parameters start at 0,
 * which gives 9 + 25 = 34, and the value falls to its minimum of 0 at X1=3, X2=5.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import java.util.Iterator;
import java.util.Set;

public class MyQuadratic implements OptimizableScalar
{
    public DblParamSet Param = new DblParamSet();

    public MyQuadratic()
    {
        Param.Dblput("X1",0);
        Param.Dblput("X2",0);
    }

    public boolean hasParameter(String name)
    {
	return Param.hasParameter(name);
    }

    public DblMatrix getParam(String name)
    {
	return Param.Dblget(name);
    }

    public void setParam(String name, DblMatrix value)
    {
	Param.Dblput(name,value);
    }

    public void replaceParam(DblParamSet NewParam)
    {
	// This merges rather than replaces. Each key in NewParam overwrites or adds an entry in Param,
	// and keys missing from NewParam keep their current values.
	Set keys = NewParam.keySet();
	Iterator iter = keys.iterator();
	while (iter.hasNext())
	    {
		String paramName = (String)iter.next();
		Param.Dblput(paramName,NewParam.Dblget(paramName));
	    }
    }

    public DblMatrix getValueAt(DblMatrix x)
    {
	DblMatrix OUT;
	OUT = new DblMatrix(0.0);
	return OUT;
    }

    public DblMatrix getValueToMinimize()
    {
	DblMatrix VALUE1,VALUE2,OUT;
	VALUE1 = Param.Dblget("X1").minus(3);
	VALUE2 = Param.Dblget("X2").minus(5);
	VALUE1 = (DblMatrix.pow(VALUE1,2)).plus( (DblMatrix.pow(VALUE2,2)));
	OUT=VALUE1;
	return OUT;
    }


    public void replaceParams(DblParamSet X)
    {
	Param = null;
	// Unlike replaceParam, this swaps the whole set, so any key not present in X is dropped from
	// Param.
	Param = X.copy();
    }

    public String[] parameterSet()
    {
	Set theKeys = Param.keySet();
	String[] OUT;
	
	if (theKeys == null)
	    {
		/*no parameter set.*/
		OUT = null;
	    }
	else
	    {
		OUT = (String[])theKeys.toArray(new String[0]);
	    }
	return OUT;
    }

}
