package com.lordalor.snifflib.util;

/**
 * A grid element with dim+1 vertices: a triangle in 2D, a tetrahedron in 3D.
 */
public interface Simplex extends GridElement {
}
