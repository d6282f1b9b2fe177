/*
 * Builds the ODE demo window with standard output silenced, then takes the line from the first
 * axes of its figure. It checks that the line rises above 0.9 and ends near t = 5. The test is
 * skipped on headless systems, where no frame can be made.
 */
package com.lordalor.snifflib.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.SLAxes;
import com.lordalor.snifflib.graphics.SLFigure;
import com.lordalor.snifflib.graphics.SLLine;

import java.awt.GraphicsEnvironment;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Assume;
import org.junit.Test;

/**
 * The demo window: its plot receives every tenth step of the logistic solution as the solver runs.
 */
public class OdeDemoFrameTest{

	@Test
	public void plotFillsWithTheLogisticSolution(){
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PrintStream out = System.out;
		OdeDemoFrame frame;
		// Anything printed while the frame is built goes to a null stream. The finally block
		// restores System.out even if the constructor throws.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try{
			frame = new OdeDemoFrame("ODE demo");
		}
		finally{
			System.setOut(out);
		}
		SLFigure fig = (SLFigure)frame.getContentPane().getComponent(0);
		SLAxes ax = (SLAxes)fig.getChildren().get(0);
		SLLine line = null;
		// If the axes hold several SLLine children, the last one is kept.
		for(Object c : ax.getChildren()){
			if(c instanceof SLLine){
				line = (SLLine)c;
			}
		}
		DblMatrix Y = line.getYData();
		assertTrue(Y.getN() > 5);
		assertTrue(DblMatrix.test(DblMatrix.vec(Y).getDblAt(Y.getN()-1).gt(0.9)));
		assertEquals(5.0, line.getXData().getDoubleAt(line.getXData().getN()-1), 0.5);
		frame.dispose();
	}
}
