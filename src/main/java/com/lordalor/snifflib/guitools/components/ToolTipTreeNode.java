package com.lordalor.snifflib.guitools.components;

/**
A tree node that supplies its own tooltip text.

Implementations provide the getToolTipText() method.
*/

public interface ToolTipTreeNode{
	/**
	 * Returns the text to show as this node's tooltip.
	 */
	public String getToolTipText();
}
