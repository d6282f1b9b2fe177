/*
 * Checks the Delaunay triangulation of a point matrix with one point per row, and the static
 * region builders. After delaunay, the object exposes its triangles as RefSimplex grid elements, a
 * matrix with one row per triangle, the union region, DTFE densities and the hollow set, and it
 * tells gridded-region listeners about each triangle. area adds up RefSimplex volumes so a region
 * can be compared with the known area of its shape.
 */
package com.lordalor.snifflib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

import org.junit.Test;

/**
 * The Delaunay triangulation job: simplices, DTFE densities and the ready-made regions.
 */
public class TriangulationTest{

	private static double area(Vector region){
		double s = 0;
		for(int j = 0; j < region.size(); j++){
			s += ((RefSimplex) region.get(j)).getVolume().getDoubleAt(0);
		}
		return s;
	}

	@Test
	public void squareWithCentreGivesFourTriangles(){
		Triangulation t = new Triangulation(new DblMatrix("[0 0; 1 0; 1 1; 0 1; 0.5 0.5]"));
		int[] added = new int[1];
		// The listener counts events, and one is expected per triangle, which makes 4 here.
		t.addGriddedRegionListener(ev -> added[0]++);
		t.delaunay();
		assertEquals(4, t.getGridCount());
		assertEquals(4, added[0]);
		assertEquals(1.0, area((Vector) t.getRegion()), 1e-9);
		for(int j = 0; j < 4; j++){
			assertEquals(3, t.getGridElement(j).size());
			// Each row of the triangulation matrix holds the three point indices of one triangle,
			// and each row must contain the centre, index 4, exactly once.
			assertEquals(1.0, DblMatrix.Sum(t.getTriangulation().getRow(j).eq(4.0)).getDoubleAt(0), 0);
		}
		// Each corner lies in two triangles of area 1/4, the centre in all four.
		DblMatrix dtfe = t.DTFE();
		assertEquals(2.0, dtfe.getDoubleAt(0), 1e-9);
		assertEquals(1.0, dtfe.getDoubleAt(4), 1e-9);
		assertEquals(4, t.hollow().size());
	}

	@Test
	public void regionsCoverTheirShapes(){
		// A 2x1 rectangle from (0,0) to (2,1), given as column vectors, gives four triangles with
		// a total area of 2.
		Vector rect = Triangulation.rectangleRegion(new DblMatrix("[0; 0]"), new DblMatrix("[2; 1]"), 0);
		assertEquals(4, rect.size());
		assertEquals(2.0, area(rect), 1e-9);
	}

	@Test
	public void circleRegionHasOneTrianglePerRimPoint(){
		// With centre (1,2), radius 2 and 13 rim points, each triangle has area ½·2²·sin(2π/13),
		// so the 13 triangles together give 26·sin(2π/13).
		Vector disc = Triangulation.circleRegion(new DblMatrix("[1; 2]"), new DblMatrix(2.0), 13);
		assertEquals(13, disc.size());
		for(int j = 0; j < 13; j++){
			RefSimplex s = (RefSimplex) disc.get(j);
			// Row 13 is the centre.
			assertTrue(s.getIndex(0) == 13 || s.getIndex(1) == 13 || s.getIndex(2) == 13);
			assertFalse(Double.isNaN(s.getVolume().getDoubleAt(0)));
		}
		// The regular 13-gon of radius 2.
		assertEquals(26 * Math.sin(2 * Math.PI / 13), area(disc), 1e-9);
	}
}
