/*
 * Groups NameQueryNode objects by name into a two-level structure under an unnamed root. insert
 * fills the structure, and getTree and show read it, copying it into Swing DefaultMutableTreeNodes
 * for display or printing it to standard output.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class NameQueryTree {

	private NameQueryNode root;

	public NameQueryTree() {
		this.root = new NameQueryNode();
	}

	/**
	 * Counts distinct names only; nodes filed under an existing name are not counted.
	 */
	public int size() {
		TreeMap nameMap = root.getChildren();
		return nameMap.size();
	}

	public void show() {
		TreeMap nameMap = root.getChildren();
		Set nameSet = nameMap.keySet();
		Iterator nameiter = nameSet.iterator();
		while (nameiter.hasNext()) {
			String name = (String) nameiter.next();
			NameQueryNode child = (NameQueryNode) root.getChildren().get(name);
			System.out.println(name);

			System.out.print("\t");
			System.out.print(child.getDate() + ":[" + child.getRepository() + "]");

			Set datereposSet = child.getChildren().keySet();
			Iterator daterepositer = datereposSet.iterator();
			while (daterepositer.hasNext()) {
				System.out.print("\n\t");
				System.out.print((String) daterepositer.next());
			}

		}
	}

	public DefaultMutableTreeNode getTree() {
		
		// The root's user object has a null name, which the cell renderer draws as an icon only.
		DefaultMutableTreeNode out = new DefaultMutableTreeNode(root);
		
		TreeMap nameMap = root.getChildren();
		Set nameSet = nameMap.keySet();
		Iterator nameiter = nameSet.iterator();
		while (nameiter.hasNext()) {
			String name = (String) nameiter.next();
			NameQueryNode nextNameNode = (NameQueryNode) root.getChildren().get(name);
			DefaultMutableTreeNode parent = new DefaultMutableTreeNode(nextNameNode);
			out.add(parent);

			TreeMap children = nextNameNode.getChildren();
			Set datereposSet = children.keySet();
			Iterator daterepositer = datereposSet.iterator();
			while (daterepositer.hasNext()) {
				// Only two levels are copied; children of the second-level nodes are not walked.
				parent.add(new DefaultMutableTreeNode(children.get((String) daterepositer.next())));
			}

		}
		
		return out;
	}

	//The node passed in becomes owned by the tree (not a copy);
	public void insert(NameQueryNode obj) {

		String key = obj.getName();

		if (key == null)
			throw new RuntimeException("NameQueryNode name can not be null.");

		// The first node with a given name becomes the group head. Later nodes with that name go
		// under it, keyed "date:[repository]", for example "d:[r]" for date "d" and repository
		// "r". A later node with the same name, date and repository replaces the earlier one in
		// that map.
		if (!root.getChildren().containsKey(key)) {
			root.getChildren().put(key, obj);
		} else {
			NameQueryNode parent = (NameQueryNode) root.getChildren().get(key);
			key = obj.getDate() + ":[" + obj.getRepository() + "]";
			parent.addChild(key, obj);
		}

	}

}
