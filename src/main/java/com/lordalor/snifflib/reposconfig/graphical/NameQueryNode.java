/*
 * Holds one entry's name, repository and date, plus a TreeMap of child nodes keyed by string, so
 * children come back sorted by key. The no-argument constructor leaves all three fields null and
 * is used as a tree's root.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import java.util.TreeMap;

/**
 * Used to put together a dumb list of tree nodes.
 */
public class NameQueryNode {

	private String name;
	private String repository;
	private String date;
	/**
	 * getChild casts stored values back to NameQueryNode, so only such nodes belong here.
	 * getChildren hands out this live map, so callers can change it.
	 */
	private TreeMap children;

	public NameQueryNode() {
		this.name = null;
		this.date = null;
		this.repository = null;
		this.children = new TreeMap();
	}

	public NameQueryNode(String repos, String name, String date) {
		this.name = name;
		this.date = date;
		this.repository = repos;
		this.children = new TreeMap();
	}

	public String toString() {
		return this.name;
	}

	public void addChild(String key, NameQueryNode child) {
		this.children.put(key, child);
	}

	public NameQueryNode getChild(String key) {
		return (NameQueryNode) this.children.get(key);
	}

	public String getRepository() {
		return this.repository;
	}

	public void setRepository(String repos) {
		this.repository = repos;
	}

	public TreeMap getChildren() {
		return this.children;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

}
