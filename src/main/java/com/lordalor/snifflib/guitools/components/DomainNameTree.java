/*
 * Keeps domain names as a tree keyed by their dot-separated labels taken left to right, each node
 * holding a domain string and an image. insert and remove walk the labels from the root, and
 * getImageFile and getImage walk them to find a domain's image, falling back to the -unknown-
 * entry. getTree copies the hierarchy into Swing nodes for display, and domainSet flattens it into
 * a sorted set of names. Children are read through TreeMaps, so siblings come out in key order.
 */
package com.lordalor.snifflib.guitools.components;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class DomainNameTree
{
	private DomainNameNode root;

	public DomainNameTree()
	{
		root = new  DomainNameNode();
	}

	public void show()
	{
		this.show(0, root.getChildren());
	}

	/**
	 * Prints each key indented by one tab per depth, with children right after their parent; the
	 * extra newline leaves a blank line between entries.
	 */
	private void show(int level, TreeMap children)
	{
		Set keys = children.keySet();
		Iterator iter = keys.iterator();

		String tabs="";
		for(int i = 0; i < level; i++) tabs = tabs + "\t";

		while(iter.hasNext())
		{
			String part = (String) iter.next();
			DomainNameNode child = (DomainNameNode) children.get(part);
			System.out.println(tabs + part + "\n");
			if ( child.getChildren().size() > 0 )
				this.show(level+1, child.getChildren());
		}
	}

	public Set domainSet()
	{
		// A TreeSet sorts the names and drops duplicates.
		Set out = new TreeSet(); 
		String d = root.getDomain();
		if ( d != null ) out.add(d);
		this.domainSet(out, root.getChildren());
		// The <clear> entry that getTree adds is not a real domain, so it is taken out.
		out.remove("<clear>");
		return out;
	}

	private void domainSet(Set parentSet, TreeMap children)
	{
		Set keys = children.keySet();
		Iterator iter = keys.iterator();

		while(iter.hasNext())
		{
			String part = (String) iter.next();
			DomainNameNode child = (DomainNameNode) children.get(part);
			String d = child.getDomain();
			if ( d != null ) parentSet.add(d);
			if ( child.getChildren().size() > 0 )
			{
				this.domainSet(parentSet, child.getChildren());
			}
		}
	}


	public DefaultMutableTreeNode getTree()
	{
		// Each call first puts a <clear> node under the root, so both the copy and this tree
		// contain it from then on.
		DefaultMutableTreeNode out = new DefaultMutableTreeNode(root);
		DomainNameNode clearnode = new DomainNameNode("<clear>","");
		root.addChild("<clear>",clearnode);
		getTree(out, root.getChildren());
		return out;
	}

	private void getTree(DefaultMutableTreeNode parent, TreeMap children)
	{
		Set keys = children.keySet();
		Iterator iter = keys.iterator();

		while(iter.hasNext())
		{
			String part = (String) iter.next();
			DomainNameNode child = (DomainNameNode) children.get(part);
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			// Children are filled in before childNode is attached, giving a depth-first copy.
			if ( child.getChildren().size() > 0 )
			{
				getTree(childNode, child.getChildren());
			}
			parent.add(childNode);
		}

	}

	public String getImageFile(String domain)
	{
		// A null domain is looked up as -unknown-.
		if ( domain == null ) return this.getImageFile("-unknown-");
		String[] parts = domain.split("\\.");
		String out=null;
		DomainNameNode node = root;
		for(int j = 0; j < parts.length; j++)
		{
			// Labels are matched from the first, so a.b.c visits root, a, b, c. On the first
			// missing label the walk stops and the deepest node found supplies the path, so a.b.x
			// gets the image path of a.b.
			if ( node.getChildren().containsKey(parts[j]) ) 
			{
				node = (DomainNameNode) node.getChildren().get(parts[j]);
			}
			else
			{
				System.out.println("Does not contain key " + parts[j]);
				break;
			}
		}
		try
		{
			out = node.getImagePath();
			if ( out != null ) out = out.trim();
		}
		catch(Exception err)
		{
			throw new RuntimeException("Problem getting icon for domain name '"+node.toString()+"' at "+node.getImagePath(),err);
		}

		if ( out == null )
		{
			return null;
		}

		// An empty path falls back to the -unknown- entry; if -unknown- is empty too, the bundled
		// untitled.png is used, which ends the recursion. A null path is returned as null with no
		// fallback.
		if ( out.length() == 0 )
		{
			if ( domain.equals("-unknown-") == false )
			{
				out = this.getImageFile("-unknown-");
			}
			else
			{
				out = "/com/lordalor/snifflib/guitools/images/untitled.png";
			}
		}
		return out;
	}

	public ImageIcon getImage(String domain)
	{
		if ( domain == null )return this.getImage("-unknown-");
		String[] parts = domain.split("\\.");
		ImageIcon out=null;
		DomainNameNode node = root;
		for(int j = 0; j < parts.length; j++)
		{
			if ( node.getChildren().containsKey(parts[j]) ) 
			{
				node = (DomainNameNode) node.getChildren().get(parts[j]);
			}
			else
			{
				// Unlike getImageFile, any missing label gives null at once instead of using an
				// ancestor.
				return out;
			}
		}
		
		out = node.getImage();
		// A matched node without an image uses the image of -unknown-; the domain check keeps that
		// lookup from recursing again.
		if ( out == null && domain.equals("-unknown-") == false )
		{
			out = this.getImage("-unknown-");
		}

		return out;

	}
	public void remove(DomainNameNode domainNode)
	{	
		String[] parts = domainNode.getDomain().split("\\.");

		DomainNameNode parent = root;
		for(int j = 0; j < parts.length-1; j++)
		{
			// Nothing to remove if an ancestor of the domain is missing
			if ( !parent.getChildren().containsKey(parts[j]) )
			{
				return;
			}
			parent = parent.getChild(parts[j]);	
		}
		// Only the last label is removed from its parent; descendants hang under that child and
		// are detached with it.
		parent.removeChild(parts[parts.length-1]);
	}

	public void insert(DomainNameNode domainNode)
	{	
		String[] parts = domainNode.getDomain().split("\\.");

		// realm tracks each ancestor's domain: inserting a.b.c creates any missing a and a.b nodes
		// with those domains, then puts the node under key c.
		String realm="";
		DomainNameNode parent = root;
		for(int j = 0; j < parts.length-1; j++)
		{
			if ( j > 0 )
			{
				realm = realm + "." + parts[j];
			}
			else
			{
				realm = parts[j];
			}
			if ( !parent.getChildren().containsKey(parts[j]) )
			{
				DomainNameNode newNode = new DomainNameNode();
				newNode.setDomain(realm);
				parent.addChild(parts[j], newNode);
			}
			parent = parent.getChild(parts[j]);
			
		}

		// An existing node at the path keeps its children and takes the new domain and image path;
		// otherwise the given object itself is linked in.
		if ( parent.getChildren().containsKey(parts[parts.length-1]) )
		{
			DomainNameNode oldnode = parent.getChild(parts[parts.length-1]);
			oldnode.setDomain(domainNode.getDomain());
			oldnode.setImagePath(domainNode.getImagePath());
		}
		else
		{
			parent.addChild(parts[parts.length-1], domainNode);
		}
	}
}
