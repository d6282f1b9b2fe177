/*
 * Builds LpregPanel on the Swing event thread from grouped synthetic data, presses its buttons and
 * reads the results back from components. Buttons are found by their text; result fields and
 * spinners are found by fixed child positions relative to a button, so the tests depend on the
 * panel's layout. Each test is skipped when there is no display.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DataSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * LpregPanel on two groups: Refit plots the fit of one and the derivative of the other, Minima
 * finds the parabola's vertex and Inv. X the x of a given y.
 */
public class LpregPanelTest{

	@Test
	public void refitMinimaAndInverse() throws Exception{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			DataSet d = new DataSet(new String[]{"grp","x","y"}, new Class[]{String.class,Double.class,Double.class});
			// Group a takes x from 0 to 6 in steps of 0.15, with y = (x-3)^2+1 and its vertex at
			// (3, 1). Group b uses u = 0.15*(17r mod 41); since 17 and 41 share no factor, u
			// visits the same 41 x values in shuffled order, with y = 2u+1.
			for(int r=0; r<41; r++){
				double x = 0.15*r;
				double u = 0.15*((r*17)%41);
				// Group a fills the even rows and group b the odd rows, so the fit must separate
				// them by grp.
				d.setValueAt("a", 2*r, 0); d.setValueAt(x, 2*r, 1); d.setValueAt((x-3)*(x-3)+1, 2*r, 2);
				d.setValueAt("b", 2*r+1, 0); d.setValueAt(u, 2*r+1, 1); d.setValueAt(2*u+1, 2*r+1, 2);
			}
			LpregPanel p = new LpregPanel(d);
			p.addPredictorVariable("x");
			p.addResponseVariable("y");
			p.addByVariable("grp");
			p.update();
			AbstractButton minima = find(p, "Minima");
			// The Minima button sits inside a ResultsTab, and the tab's parent is the tabbed pane
			// that holds one tab per group, titled with the group name.
			JTabbedPane rtp = (JTabbedPane) SwingUtilities.getAncestorOfClass(LpregPanel.ResultsTab.class, minima).getParent();
			assertEquals("a", rtp.getTitleAt(0));
			LpregPanel.ResultsTab a = (LpregPanel.ResultsTab) rtp.getComponentAt(0);
			LpregPanel.ResultsTab b = (LpregPanel.ResultsTab) rtp.getComponentAt(1);
			// Group a is fitted with a quadratic, and group b is asked for its first derivative.
			a.setPolyOrder(2);
			b.setDeriv(1);

			find(p, "Refit").doClick();
			// The plotted set is the data of the PlotPanel in the second tab of the panel's first
			// child. Its columns are named variable_(derivative)_hat_group, and each fitted y
			// column sits right after its x column.
			DataSet plotted = ((PlotPanel) ((JTabbedPane) p.getComponent(0)).getComponentAt(1)).getPlot().getDataSet();
			int xa = plotted.getColumnForName("x_(0)_hat_a");
			int yb = plotted.getColumnForName("y_(1)_hat_b");
			for(int j=0; j<50; j++){
				double x = (Double) plotted.getValueAt(j, xa);
				// A quadratic fit reproduces the exact parabola of group a, and the derivative of
				// 2u+1 is 2 everywhere.
				assertEquals((x-3)*(x-3)+1, (Double) plotted.getValueAt(j, xa+1), 1e-3);
				assertEquals(2.0, (Double) plotted.getValueAt(j, yb), 1e-3);
			}

			minima.doClick();
			JTextField minimaText = (JTextField) ((Container) minima.getParent().getParent().getComponent(2)).getComponent(0);
			// The vertex of (x-3)^2+1 is at x = 3.
			assertEquals(3.0, Double.parseDouble(minimaText.getText()), 1e-3);

			AbstractButton invX = find(a, "Inv. X");
			((JTextField) invX.getParent().getComponent(7)).setText("5.0");
			// Child 7 holds y = 5, and (x-3)^2+1 = 5 has roots 1 and 5; the test expects 1.0 in
			// child 5.
			invX.doClick();
			assertEquals(1.0, Double.parseDouble(((JTextField) invX.getParent().getComponent(5)).getText()), 1e-3);
		});
	}

	/** Minima on -cos x, whose first critical point is a maximum: the two minima 2 pi and 4 pi. */
	@Test
	public void minimaSkipMaxima() throws Exception{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			DataSet d = new DataSet(new String[]{"grp","x","y"}, new Class[]{String.class,Double.class,Double.class});
			// x runs from 0.5 to 13.0. Starting above 0 leaves out the minimum of -cos at 0, so
			// the first critical point is the maximum at pi, followed by the minima at 2 pi and 4
			// pi and the maximum at 3 pi between them.
			for(int r=0; r<126; r++){
				double x = 0.5+0.1*r;
				d.setValueAt("a", r, 0); d.setValueAt(x, r, 1); d.setValueAt(-Math.cos(x), r, 2);
			}
			LpregPanel p = new LpregPanel(d);
			p.addPredictorVariable("x");
			p.addResponseVariable("y");
			p.addByVariable("grp");
			p.update();
			AbstractButton minima = find(p, "Minima");
			((LpregPanel.ResultsTab) SwingUtilities.getAncestorOfClass(LpregPanel.ResultsTab.class, minima)).setPolyOrder(3);
			((JSpinner) ((Container) minima.getParent().getParent().getComponent(1)).getComponent(0)).setValue(2);
			// The spinner beside Minima is set to 2, and exactly two space-separated values are
			// expected.
			minima.doClick();
			String[] found = ((JTextField) ((Container) minima.getParent().getParent().getComponent(2)).getComponent(0)).getText().split(" ");
			assertEquals(2, found.length);
			assertEquals(2*Math.PI, Double.parseDouble(found[0]), 1e-2);
			assertEquals(4*Math.PI, Double.parseDouble(found[1]), 1e-2);
		});
	}

	/** A by-variable added after Update: Refit fits and plots each of its groups. */
	@Test
	public void refitAfterAddingByVariable() throws Exception{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			DataSet d = new DataSet(new String[]{"grp","x","y"}, new Class[]{String.class,Double.class,Double.class});
			// With x = 0.25r, y = 2r+1 is y = 8x+1 in both groups; the odd rows form group b.
			for(int r=0; r<40; r++){
				d.setValueAt(r%2==0 ? "a" : "b", r, 0); d.setValueAt(0.25*r, r, 1); d.setValueAt(2*r+1.0, r, 2);
			}
			LpregPanel p = new LpregPanel(d);
			p.addPredictorVariable("x");
			p.addResponseVariable("y");
			p.update();
			// grp is added only after update, so Refit must regroup the data before the b columns
			// exist.
			p.addByVariable("grp");
			find(p, "Refit").doClick();
			DataSet plotted = ((PlotPanel) ((JTabbedPane) p.getComponent(0)).getComponentAt(1)).getPlot().getDataSet();
			int xb = plotted.getColumnForName("x_(0)_hat_b");
			double x = (Double) plotted.getValueAt(10, xb);
			// Group b lies on the line y = 8x+1.
			assertEquals(8*x+1, (Double) plotted.getValueAt(10, xb+1), 1e-3);
		});
	}

	/** The button with the given text in c. */
	static AbstractButton find(Container c, String text){
		// Searches depth-first in component order and returns the first button whose text matches,
		// or null.
		for(Component k : c.getComponents()){
			if(k instanceof AbstractButton && text.equals(((AbstractButton)k).getText())){
				return (AbstractButton)k;
			}
			if(k instanceof Container){
				AbstractButton b = find((Container)k, text);
				if(b!=null){return b;}
			}
		}
		return null;
	}
}
