/*
 * Drives SnifflibGraphics through the gnuplot filter. One test prints a labelled plot to an EPS
 * file and reads the text back. The other checks whether a new plot joins the lines already in the
 * axes or replaces them, depending on overlay mode.
 */
package com.lordalor.snifflib.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The gnuplot filter prints the labels into the EPS file it is given, and with overlay off a new
 * plot replaces the lines of the axes.
 */
public class SnifflibGraphicsTest{
	@Test
	public void epsHoldsTheLabels() throws Exception{
		File eps = new File(Files.createTempDirectory("sl_gnuplot").toFile(), "labels.eps");
		SnifflibGraphics GNU = new SnifflibGraphics(new GnuplotSnifflibGraphicsFilter());
		// Ten points from 0 to 9 plotted against ten values falling from 3 to 1.
		GNU.plot(DblMatrix.span(0, 9, 10), DblMatrix.span(3, 1, 10));
		GNU.xlabel("Days");
		GNU.ylabel("Acorns");
		GNU.printEPS(eps);
		GNU.close();
		String text = Files.readString(eps.toPath());
		assertTrue(text.startsWith("%!PS-Adobe"));
		// PostScript writes strings in parentheses, so each label appears in the file as (Days)
		// and (Acorns).
		assertTrue(text.contains("(Days)") && text.contains("(Acorns)"));
	}

	@Test
	public void overlayOffMakesTheNextPlotReplaceTheLast(){
		SnifflibGraphics GNU = new SnifflibGraphics(new GnuplotSnifflibGraphicsFilter());
		GNU.plot(DblMatrix.span(0, 1, 5));
		GNU.overlayOn();
		Line second = GNU.plot(DblMatrix.span(1, 0, 5));
		assertEquals(2, second.getParent().getChildren().size());
		GNU.overlayOff();
		Line third = GNU.plot(DblMatrix.span(2, 0, 5));
		// With overlay off, the third plot is the only child left in its axes.
		assertEquals(1, third.getParent().getChildren().size());
		assertSame(third, third.getParent().getChildren().get(0));
	}
}
