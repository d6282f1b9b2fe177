/*
 * JUnit 3 tests that drive SnifflibGraphics through a GnuplotSnifflibGraphicsFilter. One plots
 * random normal values against a span and prints an EPS file. One draws a surface of sin(x) times
 * sin(y) over a grid spanning 0 to 2π. One plots two spans with overlay switched on. None makes
 * assertions, so each passes as long as no exception is thrown.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblRandom;

import java.io.File;

import junit.framework.TestCase;

public class PlotTest extends TestCase
{
	public PlotTest(String test)
	{
		super(test);
	}

	public PlotTest()
	{
	}

	public void setUp(){
		
	}

	public void tearDown(){

	}


	public void testGnuPlot(){

		DblRandom R = new DblRandom();
		int[] siz = new int[2];
		DblMatrix X = DblMatrix.span(0,9,10);
		DblMatrix Y = R.normRand(X.Size);
		SnifflibGraphics GNU = new SnifflibGraphics(new GnuplotSnifflibGraphicsFilter());
		GNU.plot(X,Y);
		GNU.xlabel("Days");
		GNU.ylabel("Acorns");					
		// The relative path resolves against the working directory in which the tests run.
		File myeps = new File("testGnuPlot");
		GNU.printEPS(myeps);
	}

	public void testGnuSurface(){
		
		//Create some graphics stuff
		DblMatrix xx = DblMatrix.span(0, 2*Math.PI, 25);
		DblMatrix[] GRID = DblMatrix.grid(xx,xx);
		// The two grid matrices hold the x and y coordinates, and their sines are multiplied to
		// give the surface height Z.
		DblMatrix Z = DblMatrix.sin(GRID[0]).times(DblMatrix.sin(GRID[1]));

		SnifflibGraphics GNU = new SnifflibGraphics(new GnuplotSnifflibGraphicsFilter());
		GNU.surface(GRID[0], GRID[1], Z);

		GNU.xlabel("Height");
		GNU.ylabel("Width");
		GNU.zlabel("Response");
		GNU.paintAll();
		GNU.close();

	}

 public void testOverlay(){

     DblMatrix X1 = DblMatrix.span(0,10,10);
     DblMatrix X2 = DblMatrix.span(0,-10,10);
     SnifflibGraphics GNU = new SnifflibGraphics(new GnuplotSnifflibGraphicsFilter());
     GNU.overlayOn();		
     GNU.plot(X1);
     GNU.plot(X2);
     GNU.overlayOff();
     GNU.paintAll();
     GNU.close();


 }

}
