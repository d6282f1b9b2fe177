package com.lordalor.snifflib.guitools.components;

/**
A domain that stands in a tree only to hold the domains below it, such as "a.b" put in by
HierarchyTree when "a.b.c" arrives before it.
*/

public class ServedDomainNameNode extends DomainNameNode{

	/**
	 * Carries no state of its own; its type alone marks it as a placeholder.
	 */
	public ServedDomainNameNode(){
		super();
	}
}
