/*
 * Contract for objects that take exceptions and decide how to report them.
 */
package com.lordalor.snifflib.guitools.components;

public interface FaultBarrier
{

	public void processException(Exception err);

}
