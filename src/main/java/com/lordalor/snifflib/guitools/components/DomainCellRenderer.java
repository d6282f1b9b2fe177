package com.lordalor.snifflib.guitools.components;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer for the domain to icon map: a DomainNameNode shows its domain next to its icon,
 * with the domain as tool tip. (Name query trees, whose nodes carry names, dates and repositories,
 * use NameQueryCellRenderer.)
 */
public class DomainCellRenderer extends DefaultTreeCellRenderer{

	public Component getTreeCellRendererComponent(JTree t, Object v, boolean s, boolean e, boolean l, int r, boolean f){
		// Calling super first sets the default icon and text; the domain's image then replaces the
		// icon only when it has one.
		super.getTreeCellRendererComponent(t, v, s, e, l, r, f);
		// Accepts both a tree node wrapping a DomainNameNode and a bare value.
		Object node = v instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)v).getUserObject() : v;
		if(node instanceof DomainNameNode){
			DomainNameNode dn = (DomainNameNode)node;
			if(dn.getImage() != null){
				setIcon(dn.getImage());
			}
			setToolTipText(dn.getToolTipText());
		}
		return this;
	}
}
