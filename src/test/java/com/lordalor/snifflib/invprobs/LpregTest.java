/*
 * Tests Lpreg and Interp1D. testSmooth fits Lpreg to 125 noisy samples of sin over 0..8π (four
 * periods). It then takes bias, variance and confidence offsets from the single-threaded
 * diagnostics and plots the data, the fit and both bands without asserting anything. The second
 * test checks Interp1D against hand-computed values on unevenly spaced knots, with the third
 * constructor argument set to 0 and then to 1.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblRandom;
import com.lordalor.snifflib.graphics.GnuplotSnifflibGraphicsFilter;
import com.lordalor.snifflib.graphics.Line;
import com.lordalor.snifflib.graphics.SnifflibGraphics;
import com.lordalor.snifflib.graphics.SnifflibLineStyle;

import junit.framework.TestCase;

public class LpregTest extends TestCase
{

	public LpregTest( String test )
	{
		super( test );
	}

	public LpregTest(){}

	@Override
	public void setUp()
	{
	}

	@Override
	public void tearDown()
	{
	}


	public void testSmooth()
	{
		System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC");
		System.out.flush();
		long seed;
		// Seed 1 makes the noise, and so the fit, the same on every run.
		seed = 1L;
		DblRandom V = new DblRandom(seed);
		DblMatrix X = DblMatrix.span(0.0, 8.0*Math.PI, 125);
		DblMatrix Y = DblMatrix.sin(X).plus( V.normRand( X.Size).times(.1) );
		
		DblMatrix[] Xdata = new DblMatrix[1];
		Xdata[0] = X;

		Lpreg Func = new Lpreg();
		Func.useSufficient(true);
		Func.setData(Xdata, Y);
		
		DblMatrix yy = Func.predict(Xdata);

		LpregDiagnostics stats = Func.diagnosticsSingleThread(Xdata);

		stats.getPredBias().show("bias");
		stats.getPredVar().show("variance");
		
		DblMatrix[] CL = stats.getPredCI();
		// The confidence entries are offsets, so each band is the fit plus that offset.
		DblMatrix LCL = yy.plus(CL[0]);
		DblMatrix UCL = yy.plus(CL[1]);

		SnifflibGraphics GNU = new SnifflibGraphics( new GnuplotSnifflibGraphicsFilter());

		Line L = GNU.plot(X,Y);
		SnifflibLineStyle S = L.getStyle();
		S.setLineColor(2);
		S.setMarker(0);

		GNU.overlayOn();
		L = GNU.plot(X,yy);
		L = GNU.plot(X,LCL);
		S = L.getStyle();
		S.setLineColor(3);
		S.setMarker(2);
		L = GNU.plot(X,UCL);
		S = L.getStyle();
		S.setLineColor(4);
		S.setMarker(2);

		GNU.xlabel("Time");
		GNU.ylabel("Value");
		GNU.overlayOff();	

		GNU.paintAll();
	
	}

	public void testInterp1DUsesTheBracketOnUnevenX()
	{
		// At 0.9 the two nearest points (1 and 1.1) lie on one side; the bracket is 0..1.
		DblMatrix X = new DblMatrix("[0; 1; 1.1; 3]");
		DblMatrix Y = new DblMatrix("[0; 10; 20; 30]");
		DblMatrix xx = new DblMatrix("[0.9; 2.0]");
		// With argument 0, 0.9 takes the Y at the bracket's left knot 0, giving 0, and 2.0
		// (bracket 1.1..3) takes the Y at 1.1, giving 20.
		Interp1D left = new Interp1D(X, Y, 0);
		left.predictAt(xx);
		assertEquals(0.0, left.getPrediction().getDoubleAt(0).doubleValue(), 1e-12);
		assertEquals(20.0, left.getPrediction().getDoubleAt(1).doubleValue(), 1e-12);
		// With argument 1, 0.9 gives 0 + 10*(0.9 - 0)/(1 - 0) = 9, and 2.0 gives 20 + 10*(2.0 -
		// 1.1)/(3 - 1.1) = 20 + 10*0.9/1.9.
		Interp1D linear = new Interp1D(X, Y, 1);
		linear.predictAt(xx);
		assertEquals(9.0, linear.getPrediction().getDoubleAt(0).doubleValue(), 1e-12);
		assertEquals(20 + 10*0.9/1.9, linear.getPrediction().getDoubleAt(1).doubleValue(), 1e-12);
	}
}
