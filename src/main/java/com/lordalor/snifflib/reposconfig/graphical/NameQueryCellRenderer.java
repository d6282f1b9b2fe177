/*
 * Draws each JTree cell as a label for a tree of NameQueryNode objects, taking the node either
 * directly or from a DefaultMutableTreeNode's user object. A node's dotted name is split at its
 * last dot: the part before the dot chooses an icon from the IconServer, and the part after it is
 * shown with the node's date and repository. One label instance is reconfigured and returned for
 * every cell.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.guitools.components.IconServer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/** 
 * Makes a nice tree for display.
 */
public class NameQueryCellRenderer extends JLabel implements TreeCellRenderer {

    private static final Color HIGHLIGHT_COLOR = new Color(0, 0, 128);
    private Icon openIcon;
    private Icon closedIcon;
    private Icon leafIcon;
    private IconServer iconServer;

    public NameQueryCellRenderer(IconServer server) {
        // Stock Swing folder and leaf icons are taken from a throwaway DefaultTreeCellRenderer.
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        openIcon = renderer.getOpenIcon();
        closedIcon = renderer.getClosedIcon();
        leafIcon = renderer.getLeafIcon();

		// A null server fails construction with a RuntimeException before any cell can be drawn.
		if (server == null){
			throw new RuntimeException("IconServer can not be null in constructor.");
		}

		this.iconServer = server;
        
        setOpaque(true);
        setIconTextGap(12);
    }

    public Component getTreeCellRendererComponent(
        JTree tree, Object value,
                        boolean isSelected,
                        boolean expanded,
                        boolean leaf, int row,
                        boolean hasFocus) {

        NameQueryNode queryNode = null;
		// This overrides the flag JTree passes in, so every cell holding a NameQueryNode takes the
		// name-splitting branch below.
		leaf = false;//Leaves are the inner most nodes. Nodes with children are domain names.

		// The same label is reused for every row, so a cell with no NameQueryNode, or one with a
		// null name, would otherwise keep the previous row's icon and text.
		setIcon(null);
		setText(null);

        // Only selected cells are opaque; unselected cells let the tree's own background show
        // through.
        if (isSelected) {
            setOpaque(true);
            setBackground(HIGHLIGHT_COLOR);
            setForeground(Color.white);
        } else{
            setOpaque(false);
            setBackground(Color.white);
            setForeground(Color.black);
        }
            


		if (value instanceof DefaultMutableTreeNode){
			Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
			if (userObject instanceof NameQueryNode)
				queryNode = (NameQueryNode) userObject;
		}else if (value instanceof NameQueryNode){
			queryNode = (NameQueryNode) value;
		}

        if (queryNode != null) {
            String domainname = queryNode.getName();
            setToolTipText(domainname);

            if (leaf){//This should never happen.
                setText(queryNode.getDate() + " [" + queryNode.getRepository() + "]");
            }
            else{

				if (domainname != null){
					ImageIcon icon;
					String name;

				
					// For example, "a.b.c" gives split 3, so "a.b" is used for the icon lookup and
					// the text reads "c:" plus the date and " [repo]". A name with no dot (-1) or
					// starting with a dot (0) is shown whole with the "-unknown-" icon.
					int split = domainname.lastIndexOf('.');
					String domain;
					if (split > 0) {//If it doesn't seem to have a domain then this should be FALSE.
						try{
							domain = domainname.substring(0, split);
					
							name = domainname.substring(split + 1, domainname.length());

							icon = iconServer.getIconForDomain(domain);
							
							if (icon != null){
								setIcon(icon);
							}
						}catch(Exception err){
							//This shouldn't throw an exception if the substringing operattions make sense.
							throw new RuntimeException("Problem rendering node.",err);
						}

						
					} else {
						name = domainname;
						icon = iconServer.getIconForDomain("-unknown-");
						if (icon != null){
							setIcon(icon);
						}
							
					}

					setText(name + ":" + queryNode.getDate() + " [" + queryNode.getRepository() + "]");

				}else{//Domain is null so prob belongs to top level node.
					// The root built by NameQueryTree has a null name, so it gets only the
					// fallback icon and no text.
					ImageIcon icon = iconServer.getIconForDomain("-unknown-");
					if (icon != null){
						setIcon(icon);
					}

				}

				
				
            }
        }

        return this;
    }
}
