package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

/**
 * A point of parameter space with the objective value found there; pairs order by that value,
 * NaN after every number and +Infinity.
 */
public class ParameterValuePair implements Comparable{

	public DblParamSet ParamSet;
	public DblMatrix Value;

	/**
	 * Both objects are stored as given, without copying.
	 */
	public ParameterValuePair(DblParamSet P, DblMatrix V){
		this.ParamSet = P;
		this.Value = V;
	}

	/**
	 * The parameter set is copied deeply; the value matrix is shared, since it is only ever
	 * replaced.
	 */
	public ParameterValuePair copy(){
		return new ParameterValuePair(this.ParamSet.copy(), this.Value);
	}

	/**
	 * o must be a ParameterValuePair or a ClassCastException follows. Only the first entry of each
	 * Value is compared.
	 */
	public int compareTo(Object o){
		ParameterValuePair other = (ParameterValuePair) o;
		// Double.compare puts NaN above +Infinity and makes two NaNs equal.
		return Double.compare(this.Value.getDoubleAt(0).doubleValue(), other.Value.getDoubleAt(0).doubleValue());
	}
}
