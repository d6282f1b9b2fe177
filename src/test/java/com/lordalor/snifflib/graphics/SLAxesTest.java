/*
 * Tests 3-D axes, cameras and painting on figures laid out without a window, mostly by mapping
 * data coordinates to pixels with getPixelAsFloat or to screen values with project. Further tests
 * paint into BufferedImages to check colours and outlines. One test opens a real frame to check
 * PNG export and wheel zoom, and is skipped when there is no display.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The 3-D axes and camera: the two demos' setups, the 2-D plot frame, and the projection rules.
 */
public class SLAxesTest{

	/** A figure of two axes side by side, 800x400, laid out without a window. */
	private static SLAxes[] twoAxes(){
		// Two axes are placed in a 1x2 subplot layout 800 wide, so each is about 400 wide and the
		// second starts at x = 400.
		SLFigure fig = new SLFigure(new JPanel());
		SLAxes[] ax = {new SLAxes(fig), new SLAxes(fig)};
		fig.setSubplotLayout(1, 2);
		fig.setSize(800, 401);
		fig.doLayout();
		return ax;
	}

	/**
	 * Adds every component of the given type to out, depth-first in component order, including
	 * nested ones.
	 */
	private static void collect(Container c, Class type, List out){
		for(Component k : c.getComponents()){
			if(type.isInstance(k)){out.add(k);}
			if(k instanceof Container){collect((Container)k, type, out);}
		}
	}

	/** Graphics3DDemo: the ridge after viewXY fills the frame's square; Apply turns the camera. */
	@Test
	public void ridgeViewXYAndApply(){
		SLAxes ax = twoAxes()[1];
		DblMatrix[] g = DblMatrix.grid(DblMatrix.span(0, 100, 25), DblMatrix.span(0, 100, 25));
		// z = exp(-2(x-50)^2) is a ridge along x = 50 with a peak height of 1.
		new SLSurface(ax, g[0], g[1], DblMatrix.exp(g[0].minus(50).pow(2.0).times(-2.0)));
		SLCamera cam = ax.getCamera();
		cam.setPerspectiveType(0);
		cam.viewXY();
		// w and h are the plot area inside the margins, r is half its shorter side, and (cx, cy)
		// is its centre; cx adds 400 because this is the right-hand axes.
		double w = ax.getWidth()-ax.getLeftMargin()-ax.getRightMargin();
		double h = ax.getHeight()-ax.getTopMargin()-ax.getBottomMargin();
		double r = Math.min(w, h)/2;
		double cx = 400 + ax.getLeftMargin() + w/2;
		double cy = ax.getTopMargin() + h/2;
		// After viewXY, the data corner (0, 0) lands at the square's bottom-left and (100, 100) at
		// its top-right, whatever its z, since pixel y grows downward.
		float[] lo = ax.getPixelAsFloat(new DblMatrix(0.0), new DblMatrix(0.0), new DblMatrix(1.0));
		float[] hi = ax.getPixelAsFloat(new DblMatrix(100.0), new DblMatrix(100.0), new DblMatrix(0.0));
		assertEquals(cx-r, lo[0], 1e-3);
		assertEquals(cy+r, lo[1], 1e-3);
		assertEquals(cx+r, hi[0], 1e-3);
		assertEquals(cy-r, hi[1], 1e-3);
		// A camera already fitted to the frame leaves nothing for FitFrameModel to minimise.
		assertEquals(0.0, new FitFrameModel(cam).getValueToMinimize().getDoubleAt(0), 1e-9);

		SLCameraControllerPanel panel = new SLCameraControllerPanel(cam);
		List fields = new ArrayList();
		List buttons = new ArrayList();
		collect(panel, JTextField.class, fields);
		collect(panel, JButton.class, buttons);
		((JTextField)fields.get(5)).setText("-35");
		((JButton)buttons.get(0)).doClick();
		// The test writes -35 into the sixth text field and presses the first button; phi becomes
		// -35 degrees in radians, and the corner's pixel y moves by more than 1.
		assertEquals(Math.toRadians(-35), cam.getPhi().getDoubleAt(0), 1e-9);
		assertNotEquals(cy+r, ax.getPixelAsFloat(new DblMatrix(0.0), new DblMatrix(0.0), new DblMatrix(1.0))[1], 1.0);
	}

	/** GraphicsDemo: listeners hear every change and the stereo pair stays apart by its separation. */
	@Test
	public void stereoPairFollows(){
		SLAxes[] ax = twoAxes();
		DblMatrix xx = DblMatrix.span(0.0, 2*Math.PI, 10);
		DblMatrix[] g = DblMatrix.grid(xx, xx);
		new SLSurface(ax[0], g[0], g[1], DblMatrix.sin(g[0]));
		new SLSurface(ax[1], g[0], g[1], DblMatrix.sin(g[0]));
		SLCamera cam1 = ax[0].getCamera();
		SLCamera cam2 = ax[1].getCamera();
		// The count is held in an array so that the anonymous listener can change it.
		final int[] heard = {0};
		cam1.addChangeListener(new SLCameraChangeListener(){
			public void stateChanged(SLCameraChangeEvent e){heard[0]++;}
		});
		cam1.setCameraPosition(new DblMatrix("[0.2; 0.2; 10.9]"));
		// One position change is heard exactly once.
		assertEquals(1, heard[0]);

		SLStereoCameraGroup grp = new SLStereoCameraGroup(cam1, cam2);
		grp.setSeparation(new DblMatrix(1.0));
		// theta is set on cam2, but the assertion below reads it from cam1, so the group shares
		// the angle between both cameras.
		cam2.setTheta(DblMatrix.degreesToRadians(307.0));
		cam1.setCameraPosition(new DblMatrix("[6.379E-1; 1.386E1; -1.5E0]"));
		// After cam1 moves, cam2 sits exactly one starboard vector to its side; the norm check
		// below shows that vector has length 1, the set separation.
		DblMatrix apart = cam2.getCameraPosition().minus(cam1.getCameraPosition());
		DblMatrix star = cam1.getCameraStarboardDirection();
		for(int k=0; k<3; k++){
			assertEquals(star.getDoubleAt(k), apart.getDoubleAt(k), 1e-9);
		}
		assertEquals(Math.toRadians(307), cam1.getTheta().getDoubleAt(0), 1e-9);
		assertEquals(1.0, DblMatrix.vnorm(apart).getDoubleAt(0), 1e-9);
	}

	/** A surface whose z values are all negative paints. */
	@Test
	public void negativeSurfacePaints(){
		SLAxes ax = twoAxes()[0];
		DblMatrix[] g = DblMatrix.grid(DblMatrix.span(0, 2, 3), DblMatrix.span(0, 2, 3));
		// z = -x-1 runs from -1 to -3; the test passes if painting throws nothing.
		new SLSurface(ax, g[0], g[1], g[0].times(-1.0).minus(1.0));
		ax.paintSL(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/** A DefaultColorMapper given a surface colours a cell by its mean z within the surface's z bounds. */
	@Test
	public void colorMapperColoursSurfaceCell(){
		SLAxes ax = twoAxes()[0];
		DblMatrix[] g = DblMatrix.grid(DblMatrix.span(0, 2, 3), DblMatrix.span(0, 2, 3));
		// z = 2x runs from 0 to 4. The first cell has corner z values 0 and 2, so its mean of 1 is
		// a quarter of the range, and entry 1 of the five grays is expected.
		SLSurface surf = new SLSurface(ax, g[0], g[1], g[0].times(2.0));
		DefaultColorMapper mapper = new DefaultColorMapper();
		mapper.setColorMap(DefaultColorMapper.grayColorMap(5));
		mapper.setComponent(surf);
		assertEquals(DefaultColorMapper.grayColorMap(5)[1], mapper.getColorFor(surf.getVerticesAt(0)));
	}

	/** An annotation is painted in the text colour set on its renderer. */
	@Test
	public void annotationRendererTextColour(){
		SLAxes ax = twoAxes()[0];
		SLAnnotation annot = new SLAnnotation(ax, ax);
		DefaultAnnotationRenderer rend = new DefaultAnnotationRenderer();
		rend.setAnnotationTextColor(Color.red);
		// Without a background, any pure red pixel can only come from the text.
		rend.setPaintBackground(false);
		annot.setAnnotationRenderer(rend);
		annot.setText("WWW");
		annot.setXData(new DblMatrix(100.0));
		annot.setYData(new DblMatrix(100.0));
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		annot.paintDirectPixels(img.getGraphics());
		int red = 0;
		// Counts pixels of exactly 0xff0000 over the whole 400x400 image.
		for(int i=0; i<400*400; i++){
			if((img.getRGB(i%400, i/400) & 0xffffff) == 0xff0000){red++;}
		}
		assertTrue(red > 0);
	}

	/** The outline of a selected line covers its horizontal segment and no more. */
	@Test
	public void horizontalLineOutline(){
		SLAxes ax = twoAxes()[0];
		SLLine line = new SLLine(ax);
		line.setXData(new DblMatrix("[0 1]"));
		line.setYData(new DblMatrix("[1 1]"));
		// mid is the pixel of the segment's midpoint (0.5, 1); a point 1 pixel below it is inside
		// the outline and one 20 pixels below is not.
		float[] mid = ax.getPixelAsFloat(new DblMatrix(0.5), new DblMatrix(1.0));
		assertTrue(line.getShape().contains(mid[0], mid[1]+1));
		assertFalse(line.getShape().contains(mid[0], mid[1]+20));
	}

	/** newPlotFrame: a line plot exports to PNG; the wheel zooms about the pointer. */
	@Test
	public void plotFrameExportsAndZooms() throws Exception{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final SLAxes ax = SLFigure.newPlotFrame();
		try{
			SLLine line = new SLLine(ax);
			line.setXData(new DblMatrix("[0 1 2 3]"));
			line.setYData(new DblMatrix("[0 2 1 3]"));
			line.setLineThickness(3);
			// The empty task returns only after the events queued before it have run.
			SwingUtilities.invokeAndWait(new Runnable(){public void run(){}});
			SLFigure fig = (SLFigure)ax.getParent();
			File png = File.createTempFile("slaxes", ".png");
			png.deleteOnExit();
			fig.export(png);
			BufferedImage img = ImageIO.read(png);
			// (1.5, 1.5) lies on the segment from (1, 2) to (2, 1), which is drawn 3 thick in
			// black, while (0.5, 2.5) is far from the line and stays white.
			int[] on = ax.getPixel(new DblMatrix(1.5), new DblMatrix(1.5));
			int[] off = ax.getPixel(new DblMatrix(0.5), new DblMatrix(2.5));
			assertEquals(0x000000, img.getRGB(on[0], on[1]) & 0xffffff);
			assertEquals(0xffffff, img.getRGB(off[0], off[1]) & 0xffffff);

			BasicAxesMouseAdapter mouse = (BasicAxesMouseAdapter)fig.getMouseWheelListeners()[0];
			DblMatrix before = ax.getCoordinate(new int[]{300, 200});
			// A wheel event at pixel (300, 200) with rotation -1 zooms in by one step.
			mouse.mouseWheelMoved(new MouseWheelEvent(fig, MouseEvent.MOUSE_WHEEL, 0, 0, 300, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
			DblMatrix after = ax.getCoordinate(new int[]{300, 200});
			// The data point under the pointer stays put while the x range shrinks from 3 to
			// 3/1.1.
			assertEquals(before.getDoubleAt(0), after.getDoubleAt(0), 1e-9);
			assertEquals(before.getDoubleAt(1), after.getDoubleAt(1), 1e-9);
			assertEquals(3/1.1, ax.getXLim().getDoubleAt(1)-ax.getXLim().getDoubleAt(0), 1e-9);
		}
		finally{
			SwingUtilities.getWindowAncestor(ax).dispose();
		}
	}

	/** Orthographic and perspective agree on the plane through the scene's centre; zoom scales. */
	@Test
	public void projectionRules(){
		SLAxes ax = twoAxes()[0];
		DblMatrix[] g = DblMatrix.grid(DblMatrix.span(0, 2, 3), DblMatrix.span(0, 2, 3));
		new SLSurface(ax, g[0], g[1], g[0]);
		SLCamera cam = ax.getCamera();
		// The camera at y = -3 looks along y; the grid's centre plane is y = 1, 4 units away,
		// while y = 0 is 3 units away.
		cam.viewXZ();
		cam.setCameraPosition(new DblMatrix("[1; -3; 1]"));
		double[] orthoMid = cam.project(2, 1, 2);
		double[] orthoNear = cam.project(2, 0, 2);
		cam.setPerspectiveType(1);
		double[] perspMid = cam.project(2, 1, 2);
		double[] perspNear = cam.project(2, 0, 2);
		assertEquals(orthoMid[0], perspMid[0], 1e-12);
		assertEquals(orthoMid[1], perspMid[1], 1e-12);
		// Orthographic projection ignores depth, so y = 0 and y = 1 give the same screen x.
		// Perspective agrees on the centre plane and enlarges the nearer point by 4/3.
		assertEquals(orthoMid[0], orthoNear[0], 1e-12);
		assertEquals(orthoMid[0]*4/3, perspNear[0], 1e-12);
		assertTrue(perspNear[0]>0 && perspNear[1]>0);
		cam.setDigitalZoom(new DblMatrix(2.0));
		// A digital zoom of 2 doubles the projected offset.
		assertEquals(2*perspNear[0], cam.project(2, 0, 2)[0], 1e-12);
	}
}
