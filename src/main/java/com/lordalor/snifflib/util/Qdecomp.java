/*
 * Builds and maintains a region tree over response data. The data is either scattered points given
 * as column vectors ("bisection"), split by comparing coordinates with a centre, or gridded arrays
 * ("unitized"), split by index ranges. All nodes live in one flat array: a node at slot i and
 * level L keeps slot i for its first child and puts the others at i + k·2^(d·(L−1)), so parent,
 * child and grid-cell indices are all computed arithmetically. The constructor builds the root,
 * decompose starts the recursive split through QTreeNode.rsplit, and rejoin and the coalesce
 * methods merge children back. locate, getNeighbors and quadBlkProc then query or transform the
 * leaves, and getNeighbors relies on the neighbourhood size that updateQuadNhood keeps in step
 * with the tree depth.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Displayable;
import com.lordalor.snifflib.datatypes.Subscript;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

public class Qdecomp implements
		Displayable {

	/**
	 * Flat node store with the root in slot 0; an empty position is null, which the backward scans
	 * in maxLevel and the coalesce methods rely on to find the highest occupied slot.
	 */
	public QTreeNode[] QuadTree;
	/**
	 * Either "bisection" for single-column coordinate arrays or "unitized" for gridded ones,
	 * chosen once in the constructor from the shape of XData[0].
	 */
	protected String Method;
	protected int Dimension;
	/**
	 * Children per split, 2^Dimension; SplitSize − 1 is the child on the upper side of every axis,
	 * which rejoin and rlocate use as the reference child.
	 */
	protected int SplitSize;
	/**
	 * One of "matrix", "ndbook" or "simplend", set by the constructor's shape checks.
	 */
	protected String ResponseType;
	/**
	 * Split limits given defaults in the constructor; of these only MinCount has a setter here.
	 */
	protected int MaxCount;
	protected int MinCount;
	protected DblMatrix MaxExtent;
	protected DblMatrix MinExtent;
	public int MaxLevel;
	protected DblMatrix Threshold;
	public QuadTreeFun QuadFun;
	/**
	 * Block neighbourhood that getNeighbors uses to list the cells around a quad's border; its
	 * side has to follow the finest grid, 2^maxLevel cells.
	 */
	protected Nhood QuadNhood;
	/**
	 * Root box corners fixed at construction; locate rejects points outside them, bounds included
	 * as inside.
	 */
	protected DblMatrix UpperBounds;
	protected DblMatrix LowerBounds;

	/**
	 * The number of coordinate arrays gives the dimension, and the shape of the first array picks
	 * the method. The root node then receives all the data and its box, with the lower corner in
	 * Node and the per-axis widths in Extent.
	 */
	public Qdecomp(DblMatrix[] XData, DblMatrix YData) {
		this.Dimension = XData.length;
		this.SplitSize = 1 << this.Dimension;
		// Room for the root and one level of children; growQuadtree reallocates a larger array.
		int allocation = 1 << this.Dimension;
		this.QuadTree = new QTreeNode[allocation];
		this.Threshold = new DblMatrix(new Double(0));
		this.MaxCount = Integer.MAX_VALUE;
		this.MinCount = 10;
		int[] size = new int[2];
		size[0] = 1;
		size[1] = this.Dimension;

		this.MaxExtent = DblMatrix.fill(0.0, size);
		this.MinExtent = DblMatrix.fill(0.0, size);
		this.MaxLevel = 16;
		this.QuadFun = null;

		size[1] = 1;
		this.QuadNhood = new Nhood(size);

		if (XData[0].Size[1] == 1 && XData[0].Size.length == 2) {
			this.Method = "bisection";

			// YData may have at most one more dimension than there are coordinate arrays; exactly
			// one more is treated as a stack of pages.
			if (YData.Size.length > XData.length + 1) {
				throw new IllegalArgumentException(
						"Invalid response data given the coordinate data.");
			} else if (YData.Size.length == XData.length + 1) {
				this.ResponseType = "ndbook";
			} else {
				this.ResponseType = "matrix";
			}

			this.QuadTree[0] = new QTreeNode(this);
			this.QuadTree[0].XData = XData;
			this.QuadTree[0].YData = YData;
			// Numbers every response entry 0..N−1 so that solveBin can carry the points' original
			// positions into each child.
			this.QuadTree[0].Indices = DblMatrix.span(0,
					(int) YData.getN() - 1, (int) YData.getN());

			this.QuadTree[0].Node = (new DblMatrix(XData.length)).transpose();
			this.QuadTree[0].Extent = (new DblMatrix(XData.length)).transpose();

			for (int k = 0; k < XData.length; k++) {
				// Node takes the per-axis minimum and Extent briefly holds the maximum; Extent is
				// turned into a width below.
				this.QuadTree[0].Node.setDblAt(DblMatrix.Min(XData[k]), k);

				this.QuadTree[0].Extent.setDblAt(DblMatrix.Max(XData[k]), k);
			}
			// The box is padded by one hundred-thousandth of the magnitude of the smallest lower
			// corner, so that points on the edge fall strictly inside it.
			DblMatrix EPS = DblMatrix.abs(DblMatrix.Min(this.QuadTree[0].Node))
					.divideBy(100000);
			// When the smallest lower corner is 0, EPS is 0 and no padding is added. Otherwise,
			// with min 10 and max 20, EPS is 0.0001, Node becomes 9.9999 and Extent becomes
			// 20.0002 − 9.9999 = 10.0003.
			this.QuadTree[0].Node = this.QuadTree[0].Node.minus(EPS);
			this.QuadTree[0].Extent = this.QuadTree[0].Extent.plus(EPS
					.times(2));
			this.QuadTree[0].Extent = this.QuadTree[0].Extent
					.minus(this.QuadTree[0].Node);
		} else {
			this.Method = "unitized";

			// Every coordinate array must have the same shape as the first.
			if (XData.length > 1) {
				for (int k = 0; k < XData.length; k++) {
					for (int j = 0; j < XData[0].Size.length; j++) {
						if (XData[k].Size[j] != XData[0].Size[j]) {
							throw new IllegalArgumentException(
									"Coodinate data is not conformable.");
						}

					}
				}
			}
			if (YData.Size.length == XData[0].Size.length + 1) {
				// The last extent of YData must be a multiple of the coordinate rank: with rank 2,
				// a last extent of 6 passes (2·3) but 5 fails (2·2 = 4).
				if (XData[0].Size.length
						* (YData.Size[YData.Size.length - 1] / XData[0].Size.length) != YData.Size[YData.Size.length - 1]) {
					throw new IllegalArgumentException(
							"Pages of NDBook response are not equal.");
				}
				this.ResponseType = "ndbook";
			} else if (YData.Size.length > 2) {
				// For a response of rank above 2, every extent after the first must match the
				// coordinate arrays.
				for (int k = 1; k < XData[0].Size.length; k++) {
					if (YData.Size[k] != XData[0].Size[k]) {
						throw new IllegalArgumentException(
								"SimpleND response is not correctly dimensioned with respect to the coordinate data.");
					}
				}
				this.ResponseType = "simplend";
			} else {
				this.ResponseType = "matrix";
			}
			this.QuadTree[0] = new QTreeNode(this);

			this.QuadTree[0].XData = XData;
			this.QuadTree[0].YData = YData;
			this.QuadTree[0].Node = (new DblMatrix(XData.length)).transpose();
			this.QuadTree[0].Extent = (new DblMatrix(XData.length)).transpose();

			// The box comes from the first and last element of each coordinate array rather than
			// from its minimum and maximum, so Extent ends as last − first.
			for (int k = 0; k < XData.length; k++) {
				this.QuadTree[0].Node.setDoubleAt(
						XData[k].getDoubleAt((int) 0), k);
				this.QuadTree[0].Extent.setDoubleAt(
						XData[k]
								.getDoubleAt((int) (XData[k].getN() - 1)), k);
			}

			this.QuadTree[0].Extent = this.QuadTree[0].Extent
					.minus(this.QuadTree[0].Node);
		}

		this.LowerBounds = QuadTree[0].Node.copy();
		this.UpperBounds = this.LowerBounds.plus(QuadTree[0].Extent);
	}

	public void setMinCount(int K) {
		this.MinCount = K;
	}

	/**
	 * Maps a cell index on the finest grid (side 2^Level per axis) to a tree slot by applying the
	 * inverse of a bit permutation over Dim·Level bits; getNeighbors uses it to turn neighbour
	 * cells back into slots.
	 */
	public static int indToQind(int Dim, int Level, int I1) {

		int mm = Dim * Level;
		int N = 1<<mm; 

		// N = 2^(Dim·Level) is the number of cells at that level.
		if (I1 > N ){ 
			throw new IllegalArgumentException("Node number does not exist at given level.");
		} 

	    int [] j = new int[(int)mm];
		int []  PERM = new int[j.length];
		for (int k=0;k<j.length;k++){
			j[k] = k; 
			int W = mm-j[k];
			int V = W/Level;
			int R = W%Level;
			if (R != 0){
				V = V+1;
			}
			// Bit k gets V = ceil((mm − k)/Level) and the target mm − V − Dim·(k mod Level); for
			// Dim 2 and Level 2 this yields PERM = [2, 0, 3, 1].
			PERM[k] = mm - V - Dim*( j[k]%Level);
		}

		int Q = Binary.bitInvPerm(I1,PERM);
		return Q;
	}


	/**
	 * Builds the same permutation as indToQind but applies it forward with Binary.bitPerm, turning
	 * a tree slot into a finest-grid cell index for getNeighbors.
	 */
	public static int qindToInd(int Dim, int Level, int I1) {

		int mm = Dim * Level;
		int N = 1<<mm; 

		if (I1 > N ){ 
			throw new IllegalArgumentException("Node number does not exist at given level.");
		} 

	    int [] j = new int[(int)mm];
		int []  PERM = new int[j.length];
		for (int k=0;k<j.length;k++){
			j[k] = k; 
			int W = mm-j[k];
			int V = W/Level;
			int R = W%Level;
			if (R != 0){
				V = V+1;
			}
			PERM[k] = mm - V - Dim*( j[k]%Level);
		}

		int Q = Binary.bitPerm(I1,PERM);
		return Q;
	}
	

	/**
	 * Splits one node's data into 2^d children around CenterOfQuad. Row c holds the child whose
	 * code c has bit k set when it lies on the upper side of axis k: the coordinate arrays come
	 * first, then the response, then (for bisection only) the carried Indices.
	 */
	public static DblMatrix[][] solveBin(DblMatrix[] XData, DblMatrix YData,
			DblMatrix CenterOfQuad, String Method, DblMatrix Indices) {

		// The child count comes from the number of columns of the centre, not from XData.length.
		int newquads = (1 << CenterOfQuad.Size[1]); 
		
		DblMatrix [][] outData ;
		if (Method.equalsIgnoreCase("unitized")) {
			outData = new DblMatrix[newquads][XData.length+1];
		}else{
			outData = new DblMatrix[newquads][XData.length+2];
		}
		
		int yindex = XData.length;


		if (Method.equalsIgnoreCase("unitized")) {

			// Unitized splits cut index ranges, so the centre is an index: along axis k the lower
			// child gets 0..centre[k] and the upper child centre[k]+1..end.
			Subscript[] subs = new Subscript[XData[0].Size.length];

			

			for (int k = 0; k < XData[0].Size.length; k++) {
				subs[k] = new Subscript(0, XData[0].Size[k] - 1,1);
			}

			for (int c = 0; c < newquads; c++) {

				int code = c;
				
				if (code == 0) {
					for (int k = 0; k < CenterOfQuad.getN(); k++) {
						subs[k].setStart(0);
						subs[k].setStop(CenterOfQuad.getDoubleAt(k).intValue());
					}

				} else {
					int k = 0;

					// Axes above the highest set bit of c are not touched and keep the lower range
					// written for smaller codes, so the children must be built in increasing order
					// of c.
					while (code!=0) {
						if (2 * (code / 2) != code) {
							subs[k].setStart(CenterOfQuad.getDoubleAt(k).intValue() + 1);
							subs[k].setStop(XData[0].Size[k] - 1);
						} else {
							subs[k].setStart(0); 
							subs[k].setStop(CenterOfQuad.getDoubleAt(k).intValue());
						}

						code = code >> 1;
						k = k + 1;
					}
				}

				for (int j = 0; j < CenterOfQuad.Size[1]; j++) {
					outData[c][j] = XData[j].getSubMatrix(subs);
				}

				outData[c][yindex] = YData.getSubMatrix(subs);
			}
		} else {
			if (Indices==null){
				throw new RuntimeException("Indices can not be null for bisection method.");
			}
			if (!( Indices.getN()== YData.getN()) ) {
				throw new RuntimeException("Can't be different sized");
			}
		
			// Bisection splits by value, and points equal to the centre go to the lower child.
			for (int c = 0; c < newquads; c++) {
				int code = c;
				// The mask starts all true and is ANDed with one comparison per axis.
				DblMatrix MAP = DblMatrix.fill(1.0,XData[0].Size);
				if (code == 0) {
					for (int k = 0; k < XData.length; k++) {
						MAP = MAP.and(XData[k].leq(CenterOfQuad.getDblAt(k)));
					}
				} else {
					for (int k = 0; k < XData.length; k++) {
						if (2 * (code / 2) != code) {
							MAP = MAP.and(XData[k].gt(CenterOfQuad.getDblAt(k)));

						} else {
							MAP = MAP.and(XData[k].leq(CenterOfQuad.getDblAt(k)));
						}

						code = code >> 1;
					}

					
				}
			for (int j = 0; j < XData.length; j++) {
					outData[c][j] = XData[j].getMap(MAP);
					// If getMap yields null for any coordinate, the whole result is null rather
					// than a partial split.
					if (outData[c][j]==null){
						return null;
					}
				}	
				outData[c][yindex] = YData.getMap(MAP);
				// Indices is cut with the same mask, so each child's indices line up with its
				// response entries.
				outData[c][yindex+1] = Indices.getMap(MAP);
			}
		}

		return outData;
	}

	/**
	 * The first child keeps the parent's slot and the rest follow at strides of N =
	 * 2^(dim·(level−1)); for dim 2 and level 2, the children of slot 1 are 1, 5, 9 and 13. Slots
	 * at or above N throw.
	 */
	public static int[] indexOfChildren(int I1, int dim, int level) {

		if (level < 1) {
			throw new IllegalArgumentException("Level must be greater than 0.");
		}
		int splitsize = 1 << dim;
		int[] Children = new int[splitsize];

		int N = 1 << (dim * (level - 1));

		if (I1 >= N) {
			throw new IllegalArgumentException(
					"Node does not have any children at the given level.");
		}

		Children[0] = I1;

		for (int k = 1; k < splitsize; k++) {
			Children[k] = Children[k - 1] + N;
		}

		return Children;
	}

	/**
	 * Derives the depth from the array length as log2(length)/dimension + 1 and reallocates to
	 * 2^((depth+2)·dimension) slots, because * binds tighter than <<. For dimension 2 and 4 slots
	 * the depth is 2 and the new length is 2^8 = 256; old slots keep their index and new ones are
	 * null.
	 */
	public void growQuadtree() {

		DblMatrix Level = DblMatrix.logxy(2, QuadTree.length);
		Level = Level.divideBy(QuadTree[0].Dimension).plus(1);

		int newLength = (int) (1 << (Level.getDoubleAt(0).intValue() + 2)
				* QuadTree[0].Dimension);

		QTreeNode[] newQuadTree = new QTreeNode[newLength];

		for (int k = 0; k < QuadTree.length; k++) {
			newQuadTree[k] = QuadTree[k];
		}

		QuadTree = newQuadTree;
	}

	public void setQuadTree(QTreeNode[] newQ) {
		QuadTree = newQ;
	}

	/**
	 * Prints every occupied slot labelled with its index and skips empty ones.
	 */
	public void show(String Label) {
		for (int k = 0; k < QuadTree.length; k++) {
			if (QuadTree[k] != null) {
				QuadTree[k].show(Label + "[" + k + "]");
			}

		}
	}

	public void show() {
		show("Quad");
	}

	/**
	 * Sets the neighbourhood to a block of 2^maxLevel cells per axis, the same arraysize that
	 * getNeighbors uses.
	 */
	public void updateQuadNhood() {
		int N = (1 << this.maxLevel()); 
		int [] size = new int[this.Dimension];
		
		for (int k=0;k<size.length;k++){
			size[k] =N;
		}
		this.QuadNhood.setType("block");
		this.QuadNhood.setSize(size);
		
	}

	/**
	 * Splits recursively from the root, then resizes the neighbourhood for the new depth.
	 */
	public void decompose() {

		this.QuadTree[0].rsplit(0);

		int N = 1 << this.maxLevel();

		int [] size = new int[this.Dimension];
		
		this.updateQuadNhood();
		
	}

	/**
	 * Decides from index arithmetic alone: true when the slot lies below 2^(Dimension·(Level−1))
	 * for the node's own Level, whether or not the child slots are occupied. An empty slot throws
	 * NullPointerException.
	 */
	public boolean hasChildren(int I) {

		QTreeNode Quad = QuadTree[I];

		int N = (1 << (Quad.Dimension * (Quad.Level - 1)));

		if (I >= N) {

			return false;
		}

		return true;
	}

	/**
	 * Rejoins the parent of the highest occupied slot, then alternates with rcoalesce until slot 0
	 * is the highest occupied slot.
	 */
	public void coalesce() {

		int I = QuadTree.length - 1;
		while (QuadTree[I] == null) {
			I--;
		}
		if (I == 0) {

			return;
		}
		int Parent = 1;
		QTreeNode Quad = QuadTree[I];

		Parent = indexOfParent(I, this.Dimension, Quad.Level);

		rejoin(Parent);
		this.rcoalesce(I,0);
		
		this.updateQuadNhood();

	}
	
	
	
	/**
	 * Returns the Level of the occupied slot with the highest index, which the class uses as the
	 * tree depth.
	 */
	public int maxLevel(){ 
		int k = QuadTree.length - 1;
		while (QuadTree[k] == null) {
			k--;
		}
		return QuadTree[k].Level;
	}
	
	
	/**
	 * Gives a side of 2^(maxLevel−1) on every axis, for example 8 per axis when maxLevel is 4.
	 */
	public int [] Size(){ 
		int siz =  (1<<(this.maxLevel()-1));
		int [] OUT = new int[this.Dimension];
		for (int k=0;k<this.Dimension;k++){
			OUT[k] = siz;
		}
		return OUT;
	}
	
	
	/**
	 * Works like coalesce(), but also stops once the highest occupied slot has a Level no greater
	 * than the given one.
	 */
	public void coalesce(int Level) {

		int I = QuadTree.length - 1;
		while (QuadTree[I] == null) {
			I--;
		}
		if (I == 0) {

			return;
		}
		int Parent = 1;
		QTreeNode Quad = QuadTree[I];

		if (Quad.Level <= Level) {

			return;
		}

		Parent = indexOfParent(I, this.Dimension, Quad.Level);

		rejoin(Parent);
		this.rcoalesce(I,Level);
		
		this.updateQuadNhood();

	}
	
	
	
	public void rcoalesce(int I, int Level) {

		while(QuadTree[I] == null) {
			I--;
		}
		if (I == 0) {

			return;
		}
		int Parent = 1;
		QTreeNode Quad = QuadTree[I];

		if (Quad.Level <= Level) {

			return;
		}

		Parent = indexOfParent(I, this.Dimension, Quad.Level);

		rejoin(Parent);
		this.coalesce(Level);
		
		this.updateQuadNhood();
	}
	
	

	/**
	 * Merges the children of slot I1 into the node stored there, which is also child 0, after
	 * first rejoining each other child's own children. Unitized nodes stitch the child grids into
	 * one array, and bisection nodes append the child data along dimension 1. Afterwards the Level
	 * drops by one and the other child slots are cleared.
	 */
	public void rejoin(int I1) {

		QTreeNode Quad = QuadTree[I1];
		if (Quad == null) {

			throw new IllegalArgumentException("Can not rejoin null quad.");
		}

		if (!this.hasChildren(I1)) {

			return;
		}

		int[] Children = indexOfChildren(I1, this.Dimension, Quad.Level);

		for (int k = 1; k < Children.length; k++) {

			rejoin(Children[k]);
		}

		if (Quad.Method.equalsIgnoreCase("unitized")) {

			int[] size = new int[Quad.YData.Size.length];
			int[] center = new int[Quad.YData.Size.length];

			// Each merged size is child 0's size plus the size of the all-upper child, which fills
			// center..size−1.
			for (int k = 0; k < size.length; k++) {
				center[k] = Quad.YData.Size[k];
				size[k] = center[k]
						+ QuadTree[Children[SplitSize - 1]].YData.Size[k];
			}

			DblMatrix HUB = new DblMatrix(this.Dimension).transpose();

			// Adds the all-upper child's Extent plus 1 per axis to the node's own Extent.
			Quad.Extent = Quad.Extent
					.plus(QuadTree[Children[SplitSize - 1]].Extent).plus(1);

			DblMatrix[] newXData = new DblMatrix[this.Dimension];
			DblMatrix newYData = new DblMatrix(size);
			for (int k = 0; k < this.Dimension; k++) {
				newXData[k] = new DblMatrix(size);
			}

			Subscript[] subs = Subscript.spanningSet(size);

			for (int c = 0; c < this.SplitSize; c++) {
				int code = c;

				if (code == 0) {

					for (int k = 0; k < subs.length; k++) {
						subs[k].setStart(0);
						subs[k].setStop(center[k] - 1);
					}

				} else {

					int k = 0;

					// Child c fills the block whose axis-k range is center..size−1 when bit k is
					// set and 0..center−1 otherwise; axes above the highest set bit keep the lower
					// range from smaller codes.
					while (code!=0) {
						if (2 * (code / 2) != code) {
							subs[k].setStart(center[k]);
							subs[k].setStop(size[k] - 1);
						} else {
							subs[k].setStart(0);
							subs[k].setStop(center[k] - 1);
						}

						code = code >> 1;
						k = k + 1;

					}
				}
				for (int j = 0; j < this.Dimension; j++) {
					newXData[j].setSubMatrix(
							QuadTree[Children[c]].XData[j], subs);
				}
				newYData.setSubMatrix(QuadTree[Children[c]].YData, subs);

				// Child 0 is this very node, so its old data is copied in during pass 0 before the
				// fields are replaced; later passes read only the other children.
				Quad.XData = newXData;
				Quad.YData = newYData;

			}

		} else {
			// Only the all-upper child's extent is added, per axis, to the node's own.
			Quad.Extent = QuadTree[Children[SplitSize - 1]].Extent
					.plus(Quad.Extent);
			for (int k = 1; k < this.SplitSize; k++) {
				// The response and coordinates of children 1 onward are appended after child 0's
				// along dimension 1.
				Quad.YData = Quad.YData.concat(QuadTree[Children[k]].YData, 1);

				for (int j = 0; j < this.Dimension; j++) {
					Quad.XData[j] = Quad.XData[j].concat(
							QuadTree[Children[k]].XData[j], 1);
				}
			}

		}

		Quad.Level = Quad.Level - 1;
		QuadTree[I1] = Quad;
		for (int k = 1; k < Children.length; k++) {
			QuadTree[Children[k]] = null;
		}
		
		this.updateQuadNhood();

	}

	/**
	 * Returns the slot of the occupied node whose box holds the point, or −1 after printing a
	 * message when any coordinate lies outside the root box. Only the first element of each refpt
	 * entry is read.
	 */
	public int locate(DblMatrix[] refpt) {

		if (refpt.length != this.Dimension) {
			throw new IllegalArgumentException("Coordinate of wrong dimension.");
		}

		for (int k = 0; k < this.Dimension; k++) {

			if (refpt[k].getDoubleAt(0) < LowerBounds.getDoubleAt(k)) {
				System.out.println("Point is not contained in quad tree.");
				return -1;
			}

			if (refpt[k].getDoubleAt(0) > UpperBounds.getDoubleAt(k)) {
				System.out.println("Point is not contained in quad tree.");
				return -1;
			}
		}
		int owner;
		int quadIndex = 0;
		int queryLevel = 1;

		owner = rlocate(refpt, queryLevel, quadIndex);

		return owner;
	}

	/**
	 * Descends one level per call and stops at quadIndex when the child slots run past the array
	 * or the all-upper child's slot is empty. Otherwise it picks a child by comparing the point
	 * with that child's lower corner, which is the split point.
	 */
	public int rlocate(DblMatrix[] refpt, int queryLevel, int quadIndex) {

		int owner;

		int[] Children = indexOfChildren(quadIndex, this.Dimension, queryLevel);

		if (Children == null) {

			owner = quadIndex;

		} else {

			if (Children[SplitSize - 1] >= QuadTree.length) {

				owner = quadIndex;
			} else {
				QTreeNode Quad = QuadTree[Children[SplitSize - 1]];

				
				if (Quad == null) {
					
					owner = quadIndex;

				} else {
					
					DblMatrix Hub = Quad.Node;

					owner = quadIndex;
					for (int c = 0; c < this.Dimension; c++) {

						// The >= test sends a point lying on the split to the upper child.
						if (refpt[c].getDoubleAt(0) >= Hub.getDoubleAt(c)) {

							// Children[1<<c] − quadIndex equals (1<<c)·N and quadIndex < N, so OR
							// adds the offset without overlapping bits. In 2-D at level 1, a point
							// upper in x only goes from slot 0 to 1, and one upper in both goes to
							// 3.
							int code = Children[1 << c] - quadIndex;
							owner = owner | code;

						}

					}

					queryLevel++;

					owner = rlocate(refpt, queryLevel, owner);

				}
			}

		}

		return owner;
	}

	/**
	 * Inverts indexOfChildren: since thisN is a multiple of prevN the result is I1 mod prevN, with
	 * the negative remainder of I1 − thisN wrapped by adding prevN. For dim 2, level 2 and slot
	 * 13, (13 − 16) % 4 = −3, and adding 4 gives 1.
	 */
	public static int indexOfParent(int I1, int dim, int level) {

		if (level < 1) {
			throw new IllegalArgumentException("Level must be greater than 0.");
		}

		int splitsize = 1 << dim;
		int[] sibling = new int[splitsize];

		int thisN = 1 << (dim * level);

		if (I1 >= thisN) {
			throw new IllegalArgumentException(
					"Node does not exist at the given level.");
		}

		int prevN = 1 << (dim * (level - 1));

		int P = (I1 - thisN) % prevN;
		if (P < 0) {
			P = P + prevN;
		}

		return P;
	}

	/**
	 * Replaces a node's response only when the new data has exactly the old shape; the coordinates
	 * are left as they are.
	 */
	public void setQuadResponse(DblMatrix newYData, int I1) {

		int[] Size = QuadTree[I1].YData.Size;

		if (Size.length != newYData.Size.length) {
			throw new IllegalArgumentException(
					"Response data being set must be equal in dimension to given data.");
		}
		for (int k = 0; k < Size.length; k++) {
			if (Size[k] != newYData.Size[k]) {
				throw new IllegalArgumentException(
						"Response data being set must have same size as given data.");
			}
		}

		QuadTree[I1].YData = newYData;

	}

	/**
	 * Stores QuadFun's result as the response of every occupied slot. QuadFun is null after
	 * construction and must be set first, and a result of a different shape throws
	 * IllegalArgumentException.
	 */
	public void quadBlkProc() {

		for (int k = 0; k < QuadTree.length; k++) {

			if (QuadTree[k] != null) {

				DblMatrix newYData = QuadFun.quadEval(QuadTree[k].XData,
						QuadTree[k].YData);

				setQuadResponse(newYData, k);

			}
		}
	}
	
	
	/**
	 * Finds the occupied nodes that touch the node at Qind. It maps the node to a finest-grid
	 * cell, takes the cells on its border, widens each through the block neighbourhood and maps
	 * those cells back to slots. Each empty slot is then replaced by its nearest occupied
	 * ancestor, and the result comes from a HashSet, so its order is unspecified.
	 */
	public int[] getNeighbors(int Qind){ 
	
	// The sorted set collapses duplicate slots and hands out the smallest first.
	TreeSet neighborQueue = new TreeSet();
	HashSet neighbors = new HashSet();
	
	int MAXLEVEL = this.maxLevel();
	
	int thislevel = MAXLEVEL;
		// An empty Qind is replaced by its parent, level by level, until an occupied slot is
		// found.
		while(this.QuadTree[Qind]==null){ 
		Qind = this.indexOfParent(Qind,this.Dimension,thislevel);
		thislevel = thislevel-1;
		}
	
	int Ind = this.qindToInd(this.Dimension,MAXLEVEL,Qind);
	

	int [] arraysize = new int[this.Dimension];
	int [] quadsize = new int[this.Dimension];
	arraysize[0] = (1<<MAXLEVEL);
	// The node covers 2^(MAXLEVEL − Level) finest cells along each axis.
	quadsize[0] = (1<<(MAXLEVEL - this.QuadTree[Qind].Level)); 
		
		for (int k=1;k<this.Dimension;k++){ 
			arraysize[k] = arraysize[0];
			quadsize[k] = quadsize[0];
		}
		
	int [] border = Subscript.logicalBorder(Ind, quadsize, arraysize);
	
	
	
	
		for (int k=0;k<border.length;k++){ 
			int [] possibleNeighbors = this.QuadNhood.translateTo(border[k]);
			for (int j=0;j<possibleNeighbors.length;j++){ 
				possibleNeighbors[j] = this.indToQind(this.Dimension,MAXLEVEL, possibleNeighbors[j]);
				neighborQueue.add(new Integer(possibleNeighbors[j]));
			}
		}
		
	while (!neighborQueue.isEmpty()){ 
		Integer Quad = (Integer) neighborQueue.first();
		int quad = Quad.intValue();
		QTreeNode QUAD = this.QuadTree[quad];
		if (QUAD==null){ 
			neighborQueue.remove(Quad);
			int parent = quad;
			thislevel = MAXLEVEL;
					// Climbs until indexOfParent yields a different slot, because a first child
					// shares its parent's slot. In 2-D with MAXLEVEL 3, slot 5 stays 5 at level 3
					// (5 mod 16) and becomes 1 at level 2 (5 mod 4).
					while (parent == quad){ 
					parent = this.indexOfParent(quad,this.Dimension,thislevel);
					thislevel = thislevel-1;
				}
			neighborQueue.add(new Integer(parent));
		}else{ 
			neighborQueue.remove(Quad);
			neighbors.add(Quad);
		}
	}
	
	int []  OUT = new int[neighbors.size()];
	Iterator iter = neighbors.iterator();
	int k=0;
	while (iter.hasNext()){ 
		OUT[k] = ((Integer) iter.next()).intValue();
		k++;
	}
	
	
	return OUT;
		
	}
	

}
