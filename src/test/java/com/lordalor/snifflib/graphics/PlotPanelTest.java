/*
 * Checks the Data tab's Export data button by answering its file chooser from a background thread
 * and reading the written CSV, and checks that PlotFrame shows the title it is given. Both tests
 * are skipped when there is no display.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.stats.Plot;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The Data tab of a PlotPanel: Export data, with the file picked in its chooser, writes the
 * header and every row of the data set.
 */
public class PlotPanelTest{

	@Test
	public void exportDataWritesEveryRow() throws Exception{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String home = System.getProperty("user.home");
		File dir = Files.createTempDirectory("sl_plot").toFile();
		// user.home points at a fresh temporary directory during the test and is restored in
		// finally.
		System.setProperty("user.home", dir.getPath());
		try{
			DataSet d = new DataSet(new String[]{"grp","x","y"}, new Class[]{String.class,Double.class,Double.class});
			for(int r=0; r<7; r++){
				d.setValueAt(r%2==0 ? "a" : "b", r, 0);
				d.setValueAt((double)r, r, 1);
				d.setValueAt(r*1.5, r, 2);
			}
			Plot plot = new Plot(d);
			plot.addPredictorVariable("x");
			plot.addResponseVariable("y");
			PlotPanel panel = new PlotPanel();
			panel.setPlot(plot);
			final AbstractButton export = LpregPanelTest.find(panel, "Export data...");
			final File out = new File(dir, "data.csv");
			// The click runs inside invokeAndWait, so the chooser is answered from this thread. It
			// polls every 50 ms, up to 200 times (about 10 seconds), for a showing window that
			// contains a JFileChooser, then picks the file and approves it on the event thread.
			Thread picker = new Thread(() -> {
				for(int i=0; i<200; i++){
					for(Window w : Window.getWindows()){
						final JFileChooser ch = w.isShowing() ? chooser(w) : null;
						if(ch!=null){
							SwingUtilities.invokeLater(() -> {ch.setSelectedFile(out); ch.approveSelection();});
							return;
						}
					}
					try{Thread.sleep(50);}catch(InterruptedException e){return;}
				}
			});
			picker.start();
			SwingUtilities.invokeAndWait(() -> export.doClick());
			// Waiting for the picker ensures that the chooser has been answered before the file is
			// read.
			picker.join();
			List lines = Files.readAllLines(out.toPath());
			// Seven data rows plus one header line make 8 lines. The last row is r = 6: even, so
			// group a, with x = 6.0 and y = 9.0, and cells are joined by " , ".
			assertEquals(8, lines.size());
			assertEquals("grp , x , y", lines.get(0));
			assertEquals("a , 6.0 , 9.0", lines.get(7));
		}finally{
			System.setProperty("user.home", home);
		}
	}

	/** setFrameTitle shows the given text in the window's title bar. */
	@Test
	public void plotFrameTitle() throws Exception{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DataSet d = new DataSet(new String[]{"x","y"}, new Class[]{Double.class,Double.class});
		d.setValueAt(1.0, 0, 0);
		d.setValueAt(2.0, 0, 1);
		Plot plot = new Plot(d);
		plot.addPredictorVariable("x");
		plot.addResponseVariable("y");
		PlotFrame f = new PlotFrame(plot);
		f.setFrameTitle("Heights");
		assertEquals("Heights", f.getTitle());
		// The frame is disposed so that its window does not outlive the test.
		f.dispose();
	}

	private static JFileChooser chooser(Container c){
		for(Component k : c.getComponents()){
			if(k instanceof JFileChooser){return (JFileChooser)k;}
			if(k instanceof Container){
				JFileChooser ch = chooser((Container)k);
				if(ch!=null){return ch;}
			}
		}
		return null;
	}
}
