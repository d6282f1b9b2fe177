/*
 * Feeds five reports with values [i 2i] through a DefaultReporter that keeps every second one. It
 * then checks that the ValueReportPlot built on that reporter holds one SLLine per value column,
 * named Y0 and Y1.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * Reports offered to a DefaultReporter (every second one taken) grow ValueReportPlot's lines, one
 * per column of the reported value.
 */
public class ValueReportPlotTest{

	@Test
	public void reportsReachTheLines(){
		SLAxes ax = new SLAxes(new SLFigure(new JPanel()));
		DefaultReporter rep = new DefaultReporter();
		rep.setSkip(2);
		ValueReportPlot plot = new ValueReportPlot(ax, rep);
		plot.setDelay(0);
		for(int i=0; i<5; i++){
			DefaultReportInstance r = new DefaultReportInstance();
			r.setIteration(i);
			r.setValue(new DblMatrix("["+i+" "+(2*i)+"]"));
			if(rep.shouldAddToReport(r)){
				rep.addToReport(r);
			}
		}
		assertEquals("Y0 Y1", String.join(" ", rep.getVariableNames()));
		SLLine y1 = (SLLine)plot.lines.get("Y1");
		// Only iterations 0, 2 and 4 pass the skip of 2. So Y1 has x = 0, 2, 4 and y = 0, 4, 8,
		// which is 2k and 4k for k = 0, 1, 2.
		assertEquals(3, y1.getXData().getN());
		for(int k=0; k<3; k++){
			assertEquals(2.0*k, y1.getXData().getDoubleAt(k), 0.0);
			assertEquals(4.0*k, y1.getYData().getDoubleAt(k), 0.0);
		}
		assertEquals(2, ax.getChildren().stream().filter(c -> c instanceof SLLine).count());
	}
}
