/*
 * Writes a one-element vertex file, imports it into a GridElementDOM and hands it to an
 * SLPolyRegion in a laid-out axes. It then checks that the triangle (0,0), (4,0), (0,4) is painted
 * green and that points outside it are not.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.util.database.GridElementDOM;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The drawing job: a grid element's polygon, given to an SLPolyRegion in an axes, is filled.
 */
public class SLPolyRegionTest{

	@Test
	public void storedPolygonIsFilledInTheAxes() throws Exception {
		File dat = File.createTempFile("tri", ".dat");
		// The file holds element 1 and its vertex ring, with the first point repeated to close it,
		// followed by two END lines.
		Files.writeString(dat.toPath(), "1\n0 0\n4 0\n0 4\n0 0\nEND\nEND\n");
		GridElementDOM tri = new GridElementDOM();
		tri.importVerticesUNG("1", dat);
		SLFigure fig = new SLFigure(new JPanel());
		SLAxes ax = new SLAxes(fig);
		fig.setSize(400, 300);
		fig.doLayout();
		SLPolyRegion region = new SLPolyRegion(ax);
		region.addGridElement(tri);
		region.setFaceColor(Color.green);
		assertEquals(4.0, ax.getXLim().getDoubleAt(1), 0);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		ax.paintSL(img.getGraphics());
		int[] in = ax.getPixel(new DblMatrix(1.0), new DblMatrix(1.0));
		// At (3,3), x + y = 6 is more than 4, so the point lies beyond the hypotenuse and keeps
		// the background. At (1,1) the sum is 2, so that point lies inside the triangle.
		int[] out = ax.getPixel(new DblMatrix(3.0), new DblMatrix(3.0));
		assertEquals(Color.green.getRGB(), img.getRGB(in[0], in[1]));
		assertEquals(ax.getBackground().getRGB(), img.getRGB(out[0], out[1]));
		dat.delete();
	}
}
