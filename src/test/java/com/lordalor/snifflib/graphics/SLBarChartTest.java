/*
 * Checks bar charts two ways: drawn by an SLBarChart in a laid-out figure, and as the geometry of
 * a BarChart region. In both, edges [0 1 3 4] and heights [2 5 1] give three bars, with the middle
 * one spanning x from 1 to 3 at height 5.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.util.BarChart;
import com.lordalor.snifflib.util.BarElement;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The bar chart job: SLBarChart.setBarData in an axes draws one rectangle per bar.
 */
public class SLBarChartTest{

	@Test
	public void barsShowInTheAxes(){
		SLFigure fig = new SLFigure(new JPanel());
		SLAxes ax = new SLAxes(fig);
		// The figure is sized and laid out before the chart is added, so the axes have the pixel
		// area that paintSL and getPixel use below.
		fig.setSize(400, 300);
		fig.doLayout();
		SLBarChart bars = new SLBarChart(ax);
		bars.setBarData(new DblMatrix("[0 1 3 4]"), new DblMatrix("[2 5 1]"));
		assertEquals(4.0, ax.getXLim().getDoubleAt(1), 0);
		assertEquals(5.0, ax.getYLim().getDoubleAt(1), 0);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		ax.paintSL(img.getGraphics());
		// Inside the tall middle bar at height 4 it is blue; above the low last bar it is not.
		int[] in = ax.getPixel(new DblMatrix(2.0), new DblMatrix(4.0));
		// x = 3.5 lies over the last bar, which runs from 3 to 4 at height 1. At height 4 this
		// point is above the bar, so it shows the axes background.
		int[] out = ax.getPixel(new DblMatrix(3.5), new DblMatrix(4.0));
		assertEquals(Color.blue.getRGB(), img.getRGB(in[0], in[1]));
		assertEquals(ax.getBackground().getRGB(), img.getRGB(out[0], out[1]));
	}

	@Test
	public void regionHoldsOneElementPerBar(){
		BarChart chart = new BarChart(new DblMatrix("[0 1 3 4]"), new DblMatrix("[2 5 1]"));
		assertEquals(3, chart.getGridCount());
		BarElement bar = (BarElement) chart.getGridElement(1);
		DblMatrix expected = new DblMatrix("[1 0; 3 0; 3 5; 1 5]");
		// The middle bar's corners run from (1,0) to (3,0), (3,5) and (1,5), and the largest
		// absolute difference from them must be exactly zero.
		assertEquals(0.0, DblMatrix.Max(DblMatrix.abs(bar.getCoords().minus(expected))).getDoubleAt(0), 0);
		// update is called before the measures are read. The bar is 2 wide and 5 high, so its area
		// is 10 and its perimeter is 2*(2+5) = 14.
		bar.update();
		assertEquals(10.0, bar.getVolume().getDoubleAt(0), 0);
		assertEquals(14.0, bar.getPerimeter().getDoubleAt(0), 0);
	}
}
