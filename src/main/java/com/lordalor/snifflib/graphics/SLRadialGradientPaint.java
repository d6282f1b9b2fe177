package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;

/**
Concrete implementation of SLPaint producing a RadialGradientPaint.
@see SLPaint
*/

public class SLRadialGradientPaint implements SLPaint{

	private DblMatrix centerx;
	private DblMatrix centery;
	private DblMatrix radius;
	
	private DblMatrix focusx;
	private DblMatrix focusy;
	private DblMatrix fractions;
	private SLLocator locator;
	private Color[] colors; 
	private MultipleGradientPaint.CycleMethod method;
	
	/**
	Constructor for a radial gradient paint object.
	@param locat Locator object.
	@param cent Center coordinate.
	@param rad Radius.
	@param foc Focus coordinate, or null for none.
	@param frac Fractions matrix as defined in Java doc and like RadialGradientPaint.
	@param colrs array of Colors for each fraction.
	@param meth Cycling method as defined in Java doc and like RadialGradientPaint.
	*/

	public SLRadialGradientPaint(SLLocator locat, DblMatrix cent, DblMatrix rad, DblMatrix foc,DblMatrix frac, Color[] colrs, MultipleGradientPaint.CycleMethod meth){
		// cent must hold at least two elements, x then y.
		centerx = cent.getDblAt(0);
		centery = cent.getDblAt(1);
		fractions = frac;
		radius = rad;

		// Without a focus, getPaint() builds a paint centered on the center point.
		if(foc != null){
			focusx = foc.getDblAt(0);
			focusy = foc.getDblAt(1);
		}

		colors = colrs;

		// A null cycle method falls back to NO_CYCLE.
		if(meth != null){
			method=meth;
		}else{
			method = MultipleGradientPaint.CycleMethod.NO_CYCLE;
		}
		locator = locat;
	}

	/**
	 * Coordinates are converted to pixels on every call, so the paint follows the locator's
	 * current mapping.
	 */
	public Paint getPaint(){

		int[] pts1 = locator.getPixel(centerx,centery);
		int[] pts3 = locator.getPixel(centerx.plus(radius),centery);

		float cx = (float)pts1[0];
		float cy = (float)pts1[1];

		// The radius is measured in pixels along x only. For example, a center at pixel 100 and
		// center+radius at pixel 140 gives 40. RadialGradientPaint rejects a radius that is not
		// positive.
		float rad = (float)pts3[0]-(float)pts1[0];

		Point2D.Float c2D = new Point2D.Float(cx,cy);
	
		// fractions and colors must satisfy RadialGradientPaint: equal lengths and increasing
		// fractions.
		float[] fracs = new float[fractions.getN()];
		int N = fractions.getN();

		for(int j=0; j< N;j++){
			fracs[j] = fractions.getDoubleAt(j).floatValue();
		}

		RadialGradientPaint out = null;

		if(focusx != null){
			int[] pts2 = locator.getPixel(focusx,focusy);
			float fx = (float)pts2[0];
			float fy = (float)pts2[1];

			Point2D.Float f2D = new Point2D.Float(fx,fy);

			out = new RadialGradientPaint(c2D, rad, f2D,  fracs, colors, method);
		}else{
			out = new RadialGradientPaint(c2D,rad, fracs,colors,method);
		}

		return out;
	}

}
