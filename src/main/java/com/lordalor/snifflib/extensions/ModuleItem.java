/*
 * Pairs a getter and setter for each descriptive string of a module, letting callers fill in and
 * read module details through DefaultModuleItem or another implementation.
 */
package com.lordalor.snifflib.extensions;

public interface ModuleItem{
	public String getAuthor();
	public String getDescription();
	public String getVersion();
	public String getLastModified();
	public String getCopyRight();
	public String getShortName();

	public void setAuthor(String x);			
	public void setDescription(String x);			
	public void setVersion(String x);			
	public void setLastModified(String x);			
	public void setCopyRight(String x);			
	public void setShortName(String x);			
}
