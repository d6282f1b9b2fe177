package com.lordalor.snifflib.util;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;

import org.junit.Test;

/**
 * The bar chart region: one element per pair of edges, each a rectangle standing on the x axis.
 */
public class BarChartTest{

	@Test
	public void regionHoldsOneElementPerBar(){
		BarChart chart = new BarChart(new DblMatrix("[0 1 3 4]"), new DblMatrix("[2 5 1]"));
		assertEquals(3, chart.getGridCount());
		BarElement bar = (BarElement) chart.getGridElement(1);
		DblMatrix corners = bar.getCoords();
		DblMatrix expected = new DblMatrix("[1 0; 3 0; 3 5; 1 5]");
		assertEquals(0.0, DblMatrix.Max(DblMatrix.abs(corners.minus(expected))).getDoubleAt(0), 0);
		bar.update();
		assertEquals(10.0, bar.getVolume().getDoubleAt(0), 0);
		assertEquals(14.0, bar.getPerimeter().getDoubleAt(0), 0);
		assertEquals(2.5, bar.getCentroid().getDoubleAt(1), 1e-12);
	}
}
