/*
 * Checks DblMatrix parsing, elementwise and matrix arithmetic, column-major indexing,
 * concatenation, sums and Subscript ranges. Most results are compared with a matrix parsed from
 * bracket text, where semicolons split the rows.
 */
package com.lordalor.snifflib.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The matrices job and the DblMatrix rules the other jobs rest on.
 */
public class DblMatrixTest{

	/**
	 * The shapes are compared first. Then every element must lie within 1e-12 of the expected one,
	 * which absorbs rounding in values such as the span's 0.5.
	 */
	private static void same(String expected, DblMatrix X){
		DblMatrix E = new DblMatrix(expected);
		assertArrayEquals(E.Size, X.Size);
		assertTrue(DblMatrix.test(DblMatrix.All(DblMatrix.abs(X.minus(E)).lt(1e-12))));
	}

	@Test
	public void matricesJob(){
		DblMatrix A = new DblMatrix("[1 2; 3 4]");
		same("[2 4; 6 8]", A.plus(A));
		same("[1 4; 9 16]", A.times(A));
		// times multiplies element by element, while dot is the matrix product: the top left is
		// 1*1+2*3=7 and the top right is 1*2+2*4=10.
		same("[7 10; 15 22]", A.dot(A));
		same("[1 3; 2 4]", A.transpose());
		same("[0; 0.5; 1]", DblMatrix.span(0, 1, 3));
		DblMatrix[] g = DblMatrix.grid(new DblMatrix("[1; 2; 3]"), new DblMatrix("[5; 6]"));
		same("[1 2 3; 1 2 3]", g[0]);
		same("[5 5 5; 6 6 6]", g[1]);
		Subscript[] s = Subscript.spanningSet(A.Size);
		s[1].setStart(1);
		same("[2; 4]", A.getSubMatrix(s));
		// ONE plus A minus A gives a 2x2 of ones. The mask A>2 holds only for 3 and 4, so two ones
		// come back as a column.
		same("[1; 1]", DblMatrix.ONE.plus(A).minus(A).getMap(A.gt(2.0)));
		assertEquals(1.0, DblMatrix.ONE.getDoubleAt(0), 0);
		A.show("A");
	}

	@Test
	public void parsesRowsAndColumns(){
		assertArrayEquals(new int[]{3, 1}, new DblMatrix("[10; 10; -10]").Size);
		assertArrayEquals(new int[]{1, 2}, new DblMatrix("[0.0,0.0]").Size);
		DblMatrix X = new DblMatrix("[6.379E-1 1.386E1; -1.5E0 4]");
		assertArrayEquals(new int[]{2, 2}, X.Size);
		// Elements are stored column-major, so index 2 is the first row of the second column,
		// 1.386E1.
		assertEquals(13.86, X.getDoubleAt(2), 1e-12);
		assertArrayEquals(new int[]{0, 1}, new DblMatrix(0).Size);
		assertArrayEquals(new int[]{1, 1}, new DblMatrix(7.0).Size);
	}

	@Test
	public void indexesColumnMajor(){
		DblMatrix X = new DblMatrix("[1 2 3; 4 5 6]");
		assertEquals(4.0, X.getDoubleAt(1), 0);
		assertEquals(2.0, X.getDoubleAt(2), 0);
		same("[2 5]", X.getCol(1).transpose());
		same("[4 5 6]", X.getRow(1));
		// Row 1, column 2 of a 2x3 matrix is 1 + 2*2 = 5, and index 5 maps back to column
		// subscript 2.
		assertEquals(5, DblMatrix.subIntoIndex(new int[]{1, 2}, X.Size));
		assertEquals(2.0, DblMatrix.indexToSubscript(5, new int[]{2, 3})[1].Value.getDoubleAt(0), 0);
	}

	@Test
	public void concatsAndSumsAlongEachDim(){
		DblMatrix A = new DblMatrix("[1 2; 3 4]");
		same("[1 2; 3 4; 5 6]", A.concat(new DblMatrix("[5 6]"), 1));
		same("[1 2 5; 3 4 6]", A.concat(new DblMatrix("[5; 6]"), 2));
		same("[7; 8]", new DblMatrix(0).concat(new DblMatrix("[7; 8]"), 1));
		// sum(1) runs down the columns (1+3 and 2+4), dim 2 runs along the rows, and Sum adds
		// every element.
		same("[4 6]", A.sum(1));
		same("[3; 7]", DblMatrix.sum(A, 2));
		same("[10]", DblMatrix.Sum(A));
		// An empty row summed along dim 2 is a 1x1 zero, as Chol needs for its first pivot.
		same("[0]", new DblMatrix(new int[]{1, 0}).sum(2));
	}

	@Test
	public void subscriptRanges(){
		same("[2; 4; 6]", new Subscript(2, 6, 2).Value);
		Subscript s = new Subscript(DblMatrix.span(0, 3, 4));
		s.setStart(1);
		s.setStop(2);
		same("[1; 2]", s.Value);
		// A stop below the start leaves the subscript with no values.
		s.setStop(0);
		assertEquals(0, s.Value.getN());
		DblMatrix X = new DblMatrix("[1 2; 3 4]");
		Subscript[] subs = Subscript.spanningSet(X.Size);
		subs[0].setStop(-1);
		assertArrayEquals(new int[]{0, 2}, X.getSubMatrix(subs).Size);
	}
}
