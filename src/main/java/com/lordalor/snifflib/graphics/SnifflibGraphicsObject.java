package com.lordalor.snifflib.graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree that a SnifflibGraphicsFilter draws (Axes, Line, Annotation). A new object
 * joins the children of its parent.
 */
public abstract class SnifflibGraphicsObject{
	/**
	 * What holds the filter drawing this object.
	 */
	private SnifflibGraphicsFilterHolder FilterHolder;
	/**
	 * The parent, null for the top of the tree.
	 */
	private SnifflibGraphicsObject Parent;
	/**
	 * The children in the order they were made.
	 */
	private ArrayList Children = new ArrayList();

	public SnifflibGraphicsObject(SnifflibGraphicsFilterHolder FilterHolder, SnifflibGraphicsObject parent){
		this.FilterHolder = FilterHolder;
		this.Parent = parent;
		// A top-level object has no parent list to join; every other object is added to its
		// parent's children here, so constructing an object is what builds the tree.
		if(parent != null){
			parent.Children.add(this);
		}
	}

	public SnifflibGraphicsFilterHolder getFilterHolder(){return this.FilterHolder;}

	public SnifflibGraphicsObject getParent(){return this.Parent;}

	/**
	 * This is the live list, not a copy, so changes made through it change the tree.
	 */
	public List getChildren(){return this.Children;}
}
