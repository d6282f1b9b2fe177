package com.lordalor.snifflib.util;

import java.util.Set;

/**
 * Named settings of an algorithm: defaults set by initialize, read and written by name.
 */
public interface Configuration{

	/**
	 * Sets each setting to its default value.
	 */
	public void initialize();

	public Object getConfigValue(String config);

	public void setConfigValue(String config, Object value);

	public Set getConfigKeys();

	public void show();
}
