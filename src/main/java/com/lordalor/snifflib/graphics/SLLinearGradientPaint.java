package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

/**
Returns a linear gradient paint given a set of fractions and corresponding colors.		
*/
public class SLLinearGradientPaint implements SLPaint {
	private DblMatrix startx;
	private DblMatrix stopx;
	private DblMatrix starty;
	private DblMatrix stopy;
	private DblMatrix fractions;
	private SLLocator locator;
	private Color[] colors;
	private MultipleGradientPaint.CycleMethod method;	

	/**
	@param locat SLLocator for transforming fractions matrix coordinates to pixel coordinates.
	@param star start point of linear gradient.
	@param sto end point of linear gradient.
	@param frac colors at these fractions. Fractions must be 1x* DblMatrix with values in [0,1].
	@param colrs Color array of same size as fractions.
	@param meth one of MultipleGradientPaint.CycleMethod.{NO_CYCLE, REFLECT, REPEAT}.
	*/
	public SLLinearGradientPaint(SLLocator locat, DblMatrix star, DblMatrix sto, DblMatrix frac, Color[] colrs, MultipleGradientPaint.CycleMethod meth){
		// Only the first two entries of each point are used, x then y, in data coordinates.
		this.startx=star.getDblAt(0);
		this.starty=star.getDblAt(1);
		this.stopx=sto.getDblAt(0);
		this.stopy=sto.getDblAt(1);
		this.fractions=frac;
		this.colors=colrs;
		// A null cycle method falls back to NO_CYCLE.
		if (meth!=null){
			this.method=meth;
		}
		else{
			this.method=MultipleGradientPaint.CycleMethod.NO_CYCLE;
		}
		this.locator=locat;
	}

	public Paint getPaint(){
		// Pixels are recomputed on every call, so the gradient follows the locator's current
		// mapping.
		int[] pts1=locator.getPixel(this.startx, this.starty);
		int[] pts2=locator.getPixel(this.stopx, this.stopy);
		float cx=pts1[0];
		float cy=pts1[1];
		float dx=pts2[0];
		float dy=pts2[1];
		Point2D.Float b2D=new Point2D.Float(cx,cy);
		Point2D.Float e2D=new Point2D.Float(dx,dy);
		float[] fracs=new float[this.fractions.getN()];
		int N=this.fractions.getN();
		for (int j=0;j<N;j++){
			fracs[j]=this.fractions.getDoubleAt(j).floatValue();
		}
		LinearGradientPaint out=null;
		// LinearGradientPaint throws IllegalArgumentException if the two pixels coincide,
		// fractions are not strictly increasing within [0,1], or colours and fractions differ in
		// length.
		out=new LinearGradientPaint(b2D,e2D,fracs, this.colors, this.method);
		return out;
	}
}
