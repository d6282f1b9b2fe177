/*
 * Holds a single mutable domain name string, which may be null.
 */
package com.lordalor.snifflib.guitools.components;

public class DomainString
{
	private String domainName;

	public DomainString(String dn)
	{
		domainName= dn;
	}
	public String getDomainName()
	{
		return domainName;
	}
	public void setDomainName(String dn)
	{
		domainName = dn;
	}
}
