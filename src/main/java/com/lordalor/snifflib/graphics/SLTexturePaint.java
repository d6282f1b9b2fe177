/*
 * Builds a TexturePaint whose image tile is anchored to a rectangle given in data coordinates,
 * converting the origin and far corner to pixels through the locator on each getPaint call.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class SLTexturePaint implements SLPaint{

	private DblMatrix originx, originy, width, height;
	private BufferedImage txtr;
	private SLLocator locator;

	public SLTexturePaint(SLLocator locat, DblMatrix origin, DblMatrix wid, DblMatrix heig, BufferedImage ture){
		// Only entries 0 and 1 of origin are used, as x and y.
		originx = origin.getDblAt(0);
		originy = origin.getDblAt(1);
		width = wid;
		height = heig;
		txtr = ture; 
		locator = locat;
	}

	public Paint getPaint(){

		int[] originPts = locator.getPixel( originx, originy);
		
		int[] bndPts = locator.getPixel(originx.plus(width) , originy.plus(height));

		double x =((double) originPts[0]);
		double y =((double) originPts[1]);
		// Width and height are pixel differences and keep whatever sign the locator's mapping
		// gives them.
		double w = ((double) bndPts[0] - (double) originPts[0] );
		double h = ((double) bndPts[1] - (double) originPts[1] );

		Rectangle2D.Double anchor = new Rectangle2D.Double( x, y,w,h);  

		TexturePaint out = new TexturePaint( txtr, anchor);
	
		return out;
	}


}
