/*
 * Checks the quadtree decomposition of scattered 2-D points. decompose splits the points into
 * leaves, locate maps a point to a leaf index in QuadTree, getNeighbors lists the leaves next to a
 * leaf, and coalesce merges the points back together. Each test builds x and y coordinate matrices
 * and a value matrix, decomposes them, and then inspects the public QuadTree array through the
 * Indices, YData and Node of each node. Random inputs use fixed seeds, so the layouts are the same
 * on every run.
 */
package com.lordalor.snifflib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * The quadtree decomposition job: decompose, locate and getNeighbors.
 */
public class QdecompTest{

	/**
	 * Wraps a point as the one-matrix-per-dimension array that locate takes, x first and then y.
	 */
	private static DblMatrix[] at(double x, double y){
		return new DblMatrix[]{new DblMatrix(x), new DblMatrix(y)};
	}

	@Test
	public void separatedClustersFallInDifferentLeaves(){
		Random r = new Random(1);
		DblMatrix x = new DblMatrix(40), y = new DblMatrix(40), v = new DblMatrix(40);
		for(int i = 0; i < 40; i++){
			// The first 20 points fall in [1,2)x[1,2) and the rest in [9,10)x[9,10), so any split
			// between them separates the clusters.
			double c = (i < 20) ? 1 : 9;
			x.setDoubleAt(c + r.nextDouble(), i);
			y.setDoubleAt(c + r.nextDouble(), i);
			// Each value is the point's own index, which lets the Indices of a leaf be checked
			// against i.
			v.setDoubleAt(i, i);
		}
		Qdecomp q = new Qdecomp(new DblMatrix[]{x, y}, v);
		q.decompose();
		int a = q.locate(at(x.getDoubleAt(3), y.getDoubleAt(3)));
		int b = q.locate(at(x.getDoubleAt(33), y.getDoubleAt(33)));
		assertNotEquals(a, b);
		// Each point lands in the leaf holding its own index, and no leaf mixes the clusters.
		assertTrue(DblMatrix.test(DblMatrix.Any(q.QuadTree[a].Indices.eq(3.0))));
		assertTrue(DblMatrix.test(DblMatrix.Any(q.QuadTree[b].Indices.eq(33.0))));
		assertTrue(DblMatrix.test(DblMatrix.All(q.QuadTree[a].Indices.lt(20.0))));
		assertTrue(DblMatrix.test(DblMatrix.All(q.QuadTree[b].Indices.geq(20.0))));
		for(int k = 0; k < q.QuadTree.length; k++){
			if(q.QuadTree[k] != null){
				// With the default settings, no leaf keeps more than 10 of the 40 points.
				assertTrue(q.QuadTree[k].YData.getN() <= 10);
			}
		}
		int[] nb = q.getNeighbors(b);
		// The neighbour list of a leaf includes the leaf itself.
		assertTrue(Arrays.stream(nb).anyMatch(n -> n == b));
		assertFalse(Arrays.stream(nb).anyMatch(n -> n == a));
		// (20,20) lies outside the bounds of the data, so locate returns -1.
		assertEquals(-1, q.locate(at(20.0, 20.0)));
		q.coalesce();
		// After coalesce, the root at index 0 holds all 40 points again.
		assertEquals(40, q.QuadTree[0].YData.getN());
	}

	@Test
	public void gridNeighboursSurroundTheCell(){
		DblMatrix gx = new DblMatrix(new int[]{8, 8}), gy = new DblMatrix(new int[]{8, 8});
		for(int i = 0; i < 64; i++){
			// Builds an 8x8 lattice in which entry i sits at x = i mod 8 and y = i div 8; for
			// example, i = 21 gives (5, 2).
			gx.setDoubleAt(i % 8, i);
			gy.setDoubleAt(i / 8, i);
		}
		Qdecomp g = new Qdecomp(new DblMatrix[]{gx, gy}, gx.times(gy));
		// setMinCount(4) stops splitting at four points, which on this lattice leaves 2x2 blocks.
		g.setMinCount(4);
		g.decompose();
		// 2x2 blocks on a 4x4 grid of leaves; (5,2) lies in the block at x 4..5, y 2..3.
		int c = g.locate(at(5.0, 2.0));
		assertEquals(4.0, g.QuadTree[c].Node.getDoubleAt(0), 0);
		assertEquals(2.0, g.QuadTree[c].Node.getDoubleAt(1), 0);
		int[] nb = g.getNeighbors(c);
		// Nine leaves are expected: the cell itself and the eight blocks around it, whose lower
		// corners all lie within 2 of (4, 2).
		assertEquals(9, nb.length);
		for(int n : nb){
			DblMatrix node = g.QuadTree[n].Node;
			assertTrue(Math.abs(node.getDoubleAt(0) - 4) <= 2 && Math.abs(node.getDoubleAt(1) - 2) <= 2);
		}
	}

	@Test
	public void locateFindsEveryPointWithNegativeCoordinates(){
		Random r = new Random(5);
		DblMatrix x = new DblMatrix(200), y = new DblMatrix(200), v = new DblMatrix(200);
		for(int i = 0; i < 200; i++){
			// x spans [-2,3) and y spans [-1,2), so the root box starts below zero on both axes.
			x.setDoubleAt(-2 + 5 * r.nextDouble(), i);
			y.setDoubleAt(-1 + 3 * r.nextDouble(), i);
			v.setDoubleAt(i, i);
		}
		// Points on the four edges of [-2,3]x[-1,2].
		x.setDoubleAt(-2.0, 0);
		x.setDoubleAt(3.0, 1);
		y.setDoubleAt(-1.0, 2);
		y.setDoubleAt(2.0, 3);
		Qdecomp q = new Qdecomp(new DblMatrix[]{x, y}, v);
		q.decompose();
		// Every point, the edge points included, must locate to a leaf that lists its own index.
		for(int i = 0; i < 200; i++){
			int leaf = q.locate(at(x.getDoubleAt(i), y.getDoubleAt(i)));
			assertTrue(leaf >= 0 && DblMatrix.test(DblMatrix.Any(q.QuadTree[leaf].Indices.eq((double) i))));
		}
	}
}
