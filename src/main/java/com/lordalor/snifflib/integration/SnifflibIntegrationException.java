package com.lordalor.snifflib.integration;

/**
 * Checked exception for a failed integration, such as a step that gives a value that is not a
 * finite number.
 */
public class SnifflibIntegrationException extends Exception{
	/**
	 * The usual four constructors; pass the cause when wrapping another exception so its trace is
	 * kept.
	 */
	public SnifflibIntegrationException(){
		super();
	}

	public SnifflibIntegrationException(String msg){
		super(msg);
	}

	public SnifflibIntegrationException(String msg, Throwable cause){
		super(msg,cause);
	}

	public SnifflibIntegrationException(Throwable cause){
		super(cause);
	}
}
