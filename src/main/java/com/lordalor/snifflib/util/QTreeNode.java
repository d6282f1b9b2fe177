package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * One node of a Qdecomp quadtree: its coordinate and response data, the indices of its points in
 * the original data (bisection only), its lower corner Node and width Extent (1 x Dimension rows)
 * and its Level (the root is level 0; a split makes 2^Dimension children one level down, child 0
 * staying at its parent's index).
 */
public class QTreeNode {

	public DblMatrix[] XData;
	public DblMatrix YData;
	public DblMatrix Indices;
	public DblMatrix Node;
	public DblMatrix Extent;
	public int Dimension;
	public int Level;
	public String Method;
	private Qdecomp quad;

	public QTreeNode(Qdecomp q){
		this.quad = q;
		this.Dimension = q.Dimension;
		this.Method = q.Method;
		this.Level = 0;
	}

	/**
	 * Splits the node held at index I of the tree in 2^Dimension around its centre, and the
	 * children in turn, while a node holds more than the tree's MinCount responses and lies above
	 * its MaxLevel. A grid node (method "unitized") needs at least two entries along each axis.
	 */
	public void rsplit(int I){
		// These checks end the recursion: a node at MaxLevel, or with MinCount responses or fewer,
		// stays a leaf.
		if(this.Level >= quad.MaxLevel || this.YData.getN() <= quad.MinCount){
			return;
		}
		boolean grid = this.Method.equalsIgnoreCase("unitized");
		DblMatrix center;
		if(grid){
			// (s-1)/2 is integer division: s = 5 gives centre index 2, and s = 4 gives 1.
			center = new DblMatrix(this.Dimension).transpose();
			for(int k = 0; k < this.Dimension; k++){
				int s = this.XData[0].Size[k];
				// An axis with fewer than two entries cannot be split, so the node stays a leaf.
				if(s < 2){
					return;
				}
				center.setDoubleAt((s - 1) / 2, k);
			}
		}else{
			// The centre of the box that runs from Node to Node + Extent.
			center = this.Node.plus(this.Extent.times(0.5));
		}
		DblMatrix[][] parts = Qdecomp.solveBin(this.XData, this.YData, center, this.Method, this.Indices);
		// When solveBin gives null there is no split, and the node stays a leaf.
		if(parts == null){
			return;
		}
		int newLevel = this.Level + 1;
		int[] children = Qdecomp.indexOfChildren(I, this.Dimension, newLevel);
		// The array is grown until the last child index fits.
		while(children[children.length - 1] >= quad.QuadTree.length){
			quad.growQuadtree();
		}
		DblMatrix node = this.Node;
		DblMatrix half = this.Extent.times(0.5);
		for(int c = 0; c < children.length; c++){
			// Child 0 is this node itself, so its data, level and box are overwritten here.
			QTreeNode child = (c == 0) ? this : new QTreeNode(quad);
			child.XData = new DblMatrix[this.Dimension];
			System.arraycopy(parts[c], 0, child.XData, 0, this.Dimension);
			child.YData = parts[c][this.Dimension];
			if(!grid){
				// Only bisection nodes carry Indices.
				child.Indices = parts[c][this.Dimension + 1];
			}
			child.Level = newLevel;
			child.Node = node.copy();
			child.Extent = half.copy();
			for(int k = 0; k < this.Dimension; k++){
				if(grid){
					DblMatrix x = child.XData[k];
					child.Node.setDoubleAt(x.getDoubleAt(0), k);
					// Grid children take their corner and width from the first and last
					// coordinates of their own data.
					child.Extent.setDoubleAt(x.getDoubleAt(x.getN() - 1) - x.getDoubleAt(0), k);
				}else if(((c >> k) & 1) == 1){
					child.Node.setDblAt(center.getDblAt(k), k);
				}
			}
			quad.QuadTree[children[c]] = child;
		}
		// Every child is stored first; then each one is split in turn at its own index.
		for(int c = 0; c < children.length; c++){
			quad.QuadTree[children[c]].rsplit(children[c]);
		}
	}

	public void show(String label){
		System.out.println(label + ": level " + this.Level + ", " + this.YData.getN() + " responses");
		this.Node.show("Node");
		this.Extent.show("Extent");
	}
}
