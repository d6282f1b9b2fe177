/*
 * Runs stats.Plot over small DataSets on a figure built around a plain JPanel, then inspects the
 * SLLine children of its axes. The tests look lines up by name in the form group:0:subplot, with
 * the word Subplot when no subplot variable is set. getDataIndexForLineIndex maps a point of a
 * named line back to the DataSet row it came from. The click test drives that mapping with a real
 * MouseEvent dispatched to the figure and caught by a line point selection listener.
 */
package com.lordalor.snifflib.stats;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.LinePointSelectionEvent;
import com.lordalor.snifflib.graphics.SLAxes;
import com.lordalor.snifflib.graphics.SLFigure;
import com.lordalor.snifflib.graphics.SLLine;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * stats.Plot on a figure of its own: one line per group through that group's rows, and a click
 * on a point tells which line, which point and so which data row.
 */
public class PlotTest{

	@Test
	public void twoGroupsTwoLinesAndClick(){
		DataSet d = new DataSet(new String[]{"grp","x","y"}, new Class[]{String.class,Double.class,Double.class});
		// Groups alternate: a sits at rows 0, 2, 4 and b at rows 1, 3, so a line's point index
		// differs from its row index.
		Object[][] rows = {{"a",1.0,10.0},{"b",1.0,20.0},{"a",2.0,11.0},{"b",2.0,21.0},{"a",3.0,12.0}};
		for(int r=0; r<rows.length; r++){
			for(int c=0; c<3; c++){
				d.setValueAt(rows[r][c], r, c);
			}
		}
		Plot p = new Plot(d);
		SLFigure fig = new SLFigure(new JPanel());
		p.setFigure(fig);
		p.addPredictorVariable("x");
		p.addResponseVariable("y");
		p.addByVariable("grp");
		p.run();

		SLAxes ax = p.getAxes();
		// Lines keyed by name; the size check of 2 also shows that the two names differ.
		HashMap lines = new HashMap();
		List children = ax.getChildren();
		for(int k=0; k<children.size(); k++){
			if(children.get(k) instanceof SLLine){
				SLLine l = (SLLine)children.get(k);
				lines.put(l.getName(), l);
			}
		}
		assertEquals(2, lines.size());
		SLLine a = (SLLine)lines.get("a:0:Subplot");
		SLLine b = (SLLine)lines.get("b:0:Subplot");
		// text truncates to integers, so a's points read as x 1 2 3 against y 10 11 12.
		assertEquals("[1 2 3] [10 11 12]", text(a.getXData())+" "+text(a.getYData()));
		assertEquals("[1 2] [20 21]", text(b.getXData())+" "+text(b.getYData()));

		final Vector events = new Vector();
		p.addLinePointSelectionListener(ev -> events.add(ev));
		// Sizing and laying out the figure gives the axes a pixel area, which getPixel needs.
		fig.setSize(400, 300);
		fig.doLayout();
		int[] px = ax.getPixel(new DblMatrix(2.0), new DblMatrix(21.0));
		// Clicks 2 pixels right of and 1 above b's second point (2, 21), so a near miss must still
		// select it; the arguments after the coordinates are one click and no popup.
		fig.dispatchEvent(new MouseEvent(fig, MouseEvent.MOUSE_CLICKED, 0, 0, px[0]+2, px[1]-1, 1, false));
		assertEquals(1, events.size());
		LinePointSelectionEvent ev = (LinePointSelectionEvent)events.get(0);
		assertEquals(b, ev.getLine());
		assertEquals(1, ev.getPointIndex());
		// Point 1 of line b is b's second row, which is row 3 of the DataSet.
		assertEquals(3, p.getDataIndexForLineIndex(b.getName(), ev.getPointIndex()));
	}

	@Test
	public void rowOfPointInFirstSubplot(){
		DataSet d = new DataSet(new String[]{"site","species","day","count"}, new Class[]{String.class,String.class,Double.class,Double.class});
		// Rows 0 to 5 are north and 6 to 11 south; even rows are owl, odd rows hawk; day is
		// r%6/2+1, giving 1, 1, 2, 2, 3, 3 within each site; count equals r.
		for(int r=0; r<12; r++){
			d.setValueAt(r<6 ? "north" : "south", r, 0);
			d.setValueAt(r%2==0 ? "owl" : "hawk", r, 1);
			d.setValueAt((double)(r%6/2+1), r, 2);
			d.setValueAt((double)r, r, 3);
		}
		Plot p = new Plot(d);
		p.setFigure(new SLFigure(new JPanel()));
		p.addPredictorVariable("day");
		p.addResponseVariable("count");
		p.addByVariable("species");
		p.addSubplotVariable("site");
		p.run();
		// owl in north covers rows 0, 2, 4, so point 1 of that line is row 2.
		assertEquals(2, p.getDataIndexForLineIndex("owl:0:north", 1));
	}

	@Test
	public void twoResponsesKeepAllLines(){
		DataSet d = new DataSet(new String[]{"grp","x","y","z"}, new Class[]{String.class,Double.class,Double.class,Double.class});
		Object[][] rows = {{"a",1.0,10.0,5.0},{"b",1.0,20.0,6.0},{"a",2.0,11.0,7.0},{"b",2.0,21.0,8.0}};
		for(int r=0; r<rows.length; r++){
			for(int c=0; c<4; c++){
				d.setValueAt(rows[r][c], r, c);
			}
		}
		Plot p = new Plot(d);
		p.setFigure(new SLFigure(new JPanel()));
		p.addPredictorVariable("x");
		p.addResponseVariable("y");
		p.addResponseVariable("z");
		p.addByVariable("grp");
		p.run();
		int n = 0;
		for(Object c : p.getAxes().getChildren()){
			if(c instanceof SLLine){n++;}
		}
		// Two groups times two responses gives four lines, so the second response adds lines
		// instead of replacing those of the first.
		assertEquals(4, n);
	}

	private static String text(DblMatrix m){
		StringBuilder s = new StringBuilder("[");
		for(int k=0; k<m.getN(); k++){
			s.append(k>0 ? " " : "").append((int)m.getDoubleAt(k).doubleValue());
		}
		return s.append("]").toString();
	}
}
