package com.lordalor.snifflib.extensions;

/**
The Module interface that describes the required functionality for pluggable modules for SniffLib.
*/

public interface Module extends Runnable{
	/**
	 * Being Runnable, a module is started through run(); these getters provide the metadata shown
	 * for it.
	 */
	public String getAuthor();
	public String getDescription();
	public String getVersion();
	public String getLastModified();
	public String getCopyRight();
	public String getShortName();
}
