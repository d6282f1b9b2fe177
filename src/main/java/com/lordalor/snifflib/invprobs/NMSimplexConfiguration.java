/*
 * Builds the option set for NMSimplex from the parameters of an initial guess. Every parameter
 * gets an upper bound of positive infinity, a lower bound of negative infinity (each the same size
 * as that parameter) and a step Delta of 0.05. NMSimplex reads these back through getConfigValue
 * under the keys "UpperBnd", "LowerBnd", "Delta", "UseProportionalDelta" and "NoChangeLimit".
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class NMSimplexConfiguration extends InvProbConfiguration
{

	public NMSimplexConfiguration(DblParamSet Params)
	{
	  initialize();
	  DblParamSet LowerBnd = new DblParamSet();
	  DblParamSet UpperBnd = new DblParamSet();
	  DblParamSet delta = new DblParamSet();

	  Set keys = Params.keySet();
	  Iterator iter = keys.iterator();

	  while (iter.hasNext())
	  {
	      String param = (String)iter.next();
	      DblMatrix Value = (DblMatrix)Params.Dblget(param);

	      UpperBnd.setParam(param,DblMatrix.fill(Double.POSITIVE_INFINITY,Value.Size));
	      LowerBnd.setParam(param,DblMatrix.fill(Double.NEGATIVE_INFINITY,Value.Size));
	      // Combined with the default UseProportionalDelta of true, this gives each starting
	      // vertex a 5% step from the guess; for example, 4 becomes 4.2.
	      delta.setParam(param,new DblMatrix(0.05));
	  }
      
	  this.setConfigValue("UpperBnd",UpperBnd);
	  this.setConfigValue("LowerBnd",LowerBnd);
	  this.setConfigValue("Delta",delta);
	}

	/**
	* Get a linked hash map containing the default configuration information.
	* @return java.util.LinkedHashMap linked hash map containing default configuration information.
	*/
	public LinkedHashMap getDefaultConfig()
	{
	// The bound and delta sets are empty here; the constructor replaces them with one entry per
	// parameter.
	LinkedHashMap configmap = super.getDefaultConfig();
	/*Options for the NMSimplex class.*/
	configmap.put("LowerBnd",new DblParamSet());
	configmap.put("Delta",new DblParamSet());
	configmap.put("UpperBnd",new DblParamSet());
	configmap.put("UseProportionalDelta",new Boolean(true));
	// Integer.MAX_VALUE disables the no-change stop, because an int count can never exceed it.
	configmap.put("NoChangeLimit",new Integer(Integer.MAX_VALUE));
	return configmap;
	}

}
