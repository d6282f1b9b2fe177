/*
 * Keeps a tree of domain-name nodes in which each level adds one dot-separated label from the
 * left, so "a.b.c" sits under "a.b", which sits under "a". insertDomainNameNode walks that prefix
 * chain from the hidden root and creates ServedDomainNameNode placeholders for missing levels.
 * getDomainNameNodeForDomain and removeDomainNameNode walk the same chain and give up at the first
 * missing level. Every visited child's user object is cast to DomainNameNode, so any other kind of
 * user object at a searched level throws ClassCastException. Mouse clicks select nodes or start
 * editing them, and the cell editor records the click that began editing.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.guitools.components.DomainNameNode;
import com.lordalor.snifflib.guitools.components.NamedParameterNode;
import com.lordalor.snifflib.guitools.components.ServedDomainNameNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class HierarchyTree extends JTree
{
	public HierarchyTree()
	{
		// The root holds no user object and is hidden by setRootVisible(false), so its children
		// show as top-level rows.
		super(new DefaultMutableTreeNode());
		MouseListener ml = new HierarchicalMouseAdapter(this);
		this.addMouseListener(ml);
		this.setCellRenderer( new HierarchicalCellRenderer() );
		// Both accessors for the last editing mouse event cast the cell editor to
		// HierarchicalCellEditor, so setting a different editor later breaks them.
		this.setCellEditor( new HierarchicalCellEditor(this) );
		this.setRootVisible(false);
		// Editing must be on for the whole tree for startEditingAtPath to work; isPathEditable
		// then decides node by node.
		this.setEditable(true);
	}

	public HierarchyTree(DefaultMutableTreeNode node)
	{
		super(node);
		MouseListener ml = new HierarchicalMouseAdapter(this);
		this.addMouseListener(ml);
		this.setCellRenderer( new HierarchicalCellRenderer() );
		this.setCellEditor( new HierarchicalCellEditor(this) );
		this.setRootVisible(false);
		this.setEditable(true);
	}

	public Vector getLeafNodes()
	{
		Vector out = new Vector();
		DefaultTreeModel model = (DefaultTreeModel) this.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		// depthFirstEnumeration visits children before their parents, and the returned Vector
		// keeps that order. Childless placeholder nodes count as leaves, and an empty tree yields
		// the root itself, since a root with no children is a leaf.
		Enumeration allnodes = root.depthFirstEnumeration();
		while( allnodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) allnodes.nextElement();
			if( node.isLeaf() )
			{
				out.add(node);
			}
		}
	return(out);
	}
	///////////////////////////////////////////////////////////////////////////
	public void removeDomainNameNode(DomainNameNode newnode)
	{
		String domain = newnode.getDomain();
		removeDomainNameNode(domain);
	}
	public void removeDomainNameNode(String domain)
	{
		// The value "<clear>" is ignored and leaves the tree untouched.
		if( domain.equals("<clear>"))
		{
			return;
		}
		DefaultTreeModel model = (DefaultTreeModel) this.getModel();
		// For "a.b.c" the parts are a, b and c, and the loop below matches "a", then "a.b", then
		// "a.b.c", one level at a time.
		String[] parts = domain.split("\\.");
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) model.getRoot();
		String realm = "";
		// With zero or one part there are no dots to walk, so the whole string is matched against
		// the top-level children only; split drops trailing empty strings, so "..." gives zero
		// parts.
		if( parts.length <= 1 )
		{
			realm = domain;
			Enumeration childs = parent.children();
			boolean found = false;
			while( childs.hasMoreElements() )
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) childs.nextElement();
				DomainNameNode domainnode = (DomainNameNode) child.getUserObject();
				domain = domainnode.getDomain();
				if( domain.equals(realm) )
				{	
					parent = child;
					found = true;
					break;
				}
			}
			// An unknown single-label domain leaves the tree unchanged.
			if( !found )
			{
				//A do nothing catch
				return;
			}
		}
		else
		{
			for(int j =0; j < parts.length; j++)
			{
				if( j > 0 )
				{
					realm += "." + parts[j];
				}
				else
				{
					realm = parts[j];
				}
				Enumeration childs = parent.children();
				boolean found = false;
				while( childs.hasMoreElements() )
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) childs.nextElement();
					DomainNameNode domainnode = (DomainNameNode) child.getUserObject();
					domain = domainnode.getDomain();
					if( domain.equals(realm) )
					{	
						parent = child;
						found = true;
						break;
					}
				}
				// Stops at the first missing prefix, so removing "a.b.c" when only "a" exists does
				// nothing.
				if( !found )
				{
					//A do nothing catch
					return;
				}
			}
			
		}
		// removeNodeFromParent also drops the node's whole subtree, so removing "a" removes "a.b"
		// and "a.b.c" too; the check keeps the root itself from being removed.
		if( !parent.isRoot() )
		{
			model.removeNodeFromParent(parent);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	public DomainNameNode getDomainNameNodeForDomain(String targetdomain)
	{
		System.out.println("Inside getDomainNameNodeForDomain for "+targetdomain);
		// Stays null when any prefix level is missing.
		DomainNameNode out = null;
		DomainNameNode newnode = new DomainNameNode(targetdomain,null);
		DefaultTreeModel model = (DefaultTreeModel) this.getModel();
		DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(newnode);
		String domain = newnode.getDomain();
		String[] parts = domain.split("\\.");
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) model.getRoot();
		String realm = "";
		if( parts.length <= 1 )
		{
			realm = targetdomain;
			Enumeration childs = parent.children();
			boolean found = false;
			while( childs.hasMoreElements() )
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) childs.nextElement();
				DomainNameNode domainnode = (DomainNameNode) child.getUserObject();
				domain = domainnode.getDomain();
				if( domain.equals(realm) )
				{	
					parent = child;
					found = true;
					break;
				}
			}
			if( !found )
			{
				//A do nothing catch
				return out;
			}
		}
		else
		{
			for(int j =0; j < parts.length; j++)
			{
				if( j > 0 )
				{
					realm += "." + parts[j];
				}
				else
				{
					realm = parts[j];
				}
				Enumeration childs = parent.children();
				boolean found = false;
				while( childs.hasMoreElements() )
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) childs.nextElement();
					DomainNameNode domainnode = (DomainNameNode) child.getUserObject();
					domain = domainnode.getDomain();
					if( domain.equals(realm) )
					{	
						parent = child;
						found = true;
						break;
					}
				}
				if( !found )
				{
					//A do nothing catch
					return out;
				}
			}
			
		}
		System.out.println("");
		// After the walk, parent is the node whose domain equals targetdomain; its user object may
		// be a placeholder rather than a node that was inserted.
		out = (DomainNameNode) parent.getUserObject();
		return(out);
	}
	///////////////////////////////////////////////////////////////////////////
	public void insertDomainNameNode(DomainNameNode newnode)
	{
		DefaultTreeModel model = (DefaultTreeModel) this.getModel();
		DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(newnode);
		String domain = newnode.getDomain();
		String[] parts = domain.split("\\.");
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) model.getRoot();
		String realm = "";
		// The loop stops one part short because the full domain is matched separately below.
		if( parts.length > 1 )
		{
			for(int j =0; j < parts.length-1; j++)
			{
				if( j > 0 )
				{
					realm += "." + parts[j];
				}
				else
				{
					realm = parts[j];
				}
				Enumeration childs = parent.children();
				boolean found = false;
				while( childs.hasMoreElements() )
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) childs.nextElement();
					DomainNameNode domainnode = (DomainNameNode) child.getUserObject();
					domain = domainnode.getDomain();
					if( domain.equals(realm) )
					{	
						parent = child;
						found = true;
						break;
					}
				}
				// For example, inserting "a.b.c" into an empty tree appends placeholder "a", then
				// placeholder "a.b" beneath it, and finally the new node under "a.b".
				if( !found )
				{
					//Insert domain place holder ServedDomainNameNode.
					ServedDomainNameNode tofill = new ServedDomainNameNode();
					tofill.setDomain(realm);
					DefaultMutableTreeNode fill = new DefaultMutableTreeNode(tofill);
					// insertNodeInto fires model events so the view updates; new children go after
					// existing siblings and are not sorted.
					model.insertNodeInto(fill,parent,parent.getChildCount());
					parent = fill;
				}
			}
		}
		realm = newnode.getDomain();
		Enumeration childs = parent.children();
		boolean found = false;
		while( childs.hasMoreElements() )
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) childs.nextElement();
			DomainNameNode domainnode = (DomainNameNode) child.getUserObject();
			domain = domainnode.getDomain();
			if( domain.equals(realm) )
			{	
				parent = child;
				found = true;
				break;
			}
		}
		// An existing node for the same domain, such as an earlier placeholder, keeps its position
		// and children and only gets the new user object.
		if( !found )
		{
			model.insertNodeInto(newChild,parent,parent.getChildCount());
		}
		else
		{
			parent.setUserObject(newnode);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	public class HierarchicalMouseAdapter extends MouseAdapter {
		/**
		 * The tree this adapter was built for; each click reads its rows and paths and changes its
		 * selection or editing.
		 */
		private JTree tree;
	
		public HierarchicalMouseAdapter( JTree t )
		{
			tree = t;
		}
	
		public void mouseClicked(MouseEvent eo) {
			// Clicks are ignored while a cell is being edited.
			TreePath path = tree.getEditingPath();
			if( path != null )
			{
				return;
			}
			// getRowForLocation returns -1 off any row, getPathForRow then returns null, and the
			// click is ignored.
			int iIndex = tree.getRowForLocation(eo.getX(), eo.getY());
			path = tree.getPathForRow(iIndex);
			if( path == null )
			{
				return;
			}
			// A middle click selects only rows that hold a DomainNameNode; left clicks get no
			// extra handling here.
			if( eo.getButton() == MouseEvent.BUTTON2 )
			{
				System.out.println("Middle mouse button clicked! Select!...");
				DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
				if( target == null )
				{
					return;
				}
				Object uo = target.getUserObject();
				if( uo == null )
				{
					return;
				}
				if( uo instanceof DomainNameNode )
				{
					System.out.println("Setting selection path!");
					tree.setSelectionPath(path);
				}
			}

			if( eo.getButton() == MouseEvent.BUTTON3 )
			{
				System.out.println("Right mouse button clicked! Starting editing...");
				DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
				if( target == null )
				{
					return;
				}
				Object uo = target.getUserObject();
				if( uo == null )
				{
					return;
				}
				// A right click starts editing only on rows whose user object is a
				// NamedParameterNode.
				if( uo instanceof NamedParameterNode )
				{
					// The triggering event is stored in the cell editor before editing starts.
					setLastEditingMouseEvent(eo);
					System.out.println("startediting...");
					tree.startEditingAtPath(path);
				}
			}

		}
	}
	///////////////////////////////////////////////////////////////////////////
	public void setLastEditingMouseEvent(MouseEvent ev )
	{
		( (HierarchicalCellEditor) this.getCellEditor()).setLastEditingMouseEvent(ev);
	}
	///////////////////////////////////////////////////////////////////////////
	public MouseEvent getLastEditingMouseEvent()
	{
		return( ( (HierarchicalCellEditor) this.getCellEditor()).getLastEditingMouseEvent());
	}
	///////////////////////////////////////////////////////////////////////////
	public boolean  isPathEditable(TreePath path)
	{
		// Swing's tree UI consults this before editing. Nodes holding a String are read-only, and
		// any other user object, null included, is editable.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object term = node.getUserObject();
		if( term instanceof String )
		{
			return(false);
		}
		return(true);
	}
	///////////////////////////////////////////////////////////////////////////
}
