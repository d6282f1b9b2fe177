package com.lordalor.snifflib.invprobs;

/**
 * Receives the ParameterChangeEvents of a StatisticalModel.
 */
public interface ParameterChangeListener{

	/**
	 * The event's type tells whether the named parameter was added, removed or changed.
	 */
	public void actionPerformed(ParameterChangeEvent ev);
}
