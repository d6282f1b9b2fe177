package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.guitools.components.DomainNameNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
Draws a HierarchyTree row: a DomainNameNode shows the last part of its dotted domain, its image if
it has one, and the full domain as its tooltip. Other rows are drawn as usual.
*/

public class HierarchicalCellRenderer extends DefaultTreeCellRenderer{

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
		// The default text and icon are set first; the branches below only override them.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// One component draws every row, so a tooltip left from an earlier row must be cleared.
		setToolTipText(null);
		if(value instanceof DefaultMutableTreeNode){
			Object uo = ((DefaultMutableTreeNode) value).getUserObject();
			if(uo instanceof DomainNameNode){
				DomainNameNode node = (DomainNameNode) uo;
				String domain = node.getDomain();
				if(domain != null){
					// "a.b.c" shows "c". A null domain keeps the default text.
					setText(domain.substring(domain.lastIndexOf('.') + 1));
				}
				// Without an image the default leaf or folder icon stays.
				if(node.getImage() != null){
					setIcon(node.getImage());
				}
				setToolTipText(node.getToolTipText());
			}
		}
		return this;
	}
}
