package com.lordalor.snifflib.guitools.components;

/**
A domain that names a parameter; in a HierarchyTree these are the rows that can be edited.
*/

public class NamedParameterNode extends DomainNameNode{

	/**
	 * Adds no state; the class itself is what tells this node apart from other DomainNameNodes.
	 */
	public NamedParameterNode(){
		super();
	}
}
