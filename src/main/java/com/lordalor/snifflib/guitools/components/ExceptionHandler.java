/*
 * Default exception handler that prints the stack trace to standard error.
 */
package com.lordalor.snifflib.guitools.components;

public class ExceptionHandler
{
	public void processException(Exception err)
	{
		err.printStackTrace();
	}
}
