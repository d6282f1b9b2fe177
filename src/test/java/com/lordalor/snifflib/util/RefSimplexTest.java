package com.lordalor.snifflib.util;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

import org.junit.Test;

/**
 * RefSimplex geometry: overlap of two simplices and the signed Delaunay distance of a face.
 */
public class RefSimplexTest{

	@Test
	public void disjointTrianglesWhoseParallelogramsOverlapDoNotIntersect(){
		// x+y <= 1 against x, y >= 0.9: the triangles are apart, their spanned parallelograms meet.
		DblMatrix d = new DblMatrix("[0 0; 1 0; 0 1; 0.9 0.9; 2 0.9; 0.9 2]");
		RefSimplex s1 = new RefSimplex(d, new DblMatrix("[0 1 2]"));
		RefSimplex s2 = new RefSimplex(d, new DblMatrix("[3 4 5]"));
		assertEquals(0, s1.intersects(s2));
	}

	@Test
	public void ddOfATetrahedronIsNegativeWhenTheCircumcentreIsAcrossTheFace(){
		// Face 0 1 2 lies in z = 0 (non-orthogonal edges from row 0), its parent's other vertex is
		// below; the new point 4 sits above, inside the face's circumsphere, so the circumcentre
		// (0.5, 0.5, -1.15) of 0 1 2 4 lies below the face and dd is minus its radius.
		DblMatrix d = new DblMatrix("[0 0 0; 1 0 0; 1 1 0; 0.5 0.3 -1; 0.5 0.5 0.2]");
		RefSimplex parent = new RefSimplex(d, new DblMatrix("[0 1 2 3]"));
		Vector faces = parent.subFacesOf();
		RefSimplex face = null;
		for(int j = 0; j < faces.size(); j++){
			if(((RefSimplex) faces.get(j)).getExcludedPoint() == 3){
				face = (RefSimplex) faces.get(j);
			}
		}
		face.add(4);
		assertEquals(-Math.sqrt(0.5 + 1.15 * 1.15), face.dd(4).getDoubleAt(0), 1e-3);
	}
}
