/*
 * Maps one domain name string to another; each implementation decides the rewrite.
 */
package com.lordalor.snifflib.guitools.components;

public interface DomainNameFilter{

	public String filterName(String name);
}
