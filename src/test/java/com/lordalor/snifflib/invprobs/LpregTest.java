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
		// Fixed seed keeps the noise, and so the fit, the same on every run.
		seed = 1L;
		DblRandom V = new DblRandom(seed);
		// 125 points over 0 to 8π cover four full sine periods.
		DblMatrix X = DblMatrix.span(0.0, 8.0*Math.PI, 125);
		// Noise is scaled by 0.1 around the sine.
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
		// Interval bounds are built as prediction plus the diagnostic offsets.
		DblMatrix LCL = yy.plus(CL[0]);
		DblMatrix UCL = yy.plus(CL[1]);

		SnifflibGraphics GNU = new SnifflibGraphics( new GnuplotSnifflibGraphicsFilter());

		Line L = GNU.plot(X,Y);
		SnifflibLineStyle S = L.getStyle();
		S.setLineColor(2);
		// Raw data are drawn in colour 2 with marker 0. The fitted curve keeps the default style
		// and the bounds use colours 3 and 4.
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

		// There are no assertions; the test passes as long as fitting, diagnostics and plotting
		// throw nothing.
		GNU.paintAll();
	
	}

	public void testSufficientFitEqualsFullFitNextToAGap()
	{
		// 160 unsorted points of 0.5x^2 - 2x + 1 plus noise, none in (2.5, 4).
		java.util.Random r = new java.util.Random(3);
		DblMatrix X = new DblMatrix(160);
		for(int k=0; k<160; k++){
			double u = 6*r.nextDouble();
			X.setDoubleAt(u < 2.5 ? u : u + 1.5, k);
		}
		DblMatrix Y = X.pow(2).times(0.5).minus(X.times(2)).plus(1).plus(new DblRandom(3L).normRand(X.Size).times(.1));
		DblMatrix[] xx = {DblMatrix.span(0.0, 7.5, 301)};
		Lpreg reg = new Lpreg(new DblMatrix[]{X}, Y);
		reg.useSufficient(true);
		DblMatrix local = reg.predict(xx);
		reg.useSufficient(false);
		DblMatrix all = reg.predict(xx);
		for(int k=0; k<301; k++){
			assertEquals(all.getDoubleAt(k).doubleValue(), local.getDoubleAt(k).doubleValue(), 1e-9);
		}
	}
}
