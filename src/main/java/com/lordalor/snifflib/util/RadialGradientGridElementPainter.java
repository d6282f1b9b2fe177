/*
 * Builds a radial gradient paint for each grid element from values supplied by subclasses.
 * paintFor gathers centre, radius, focus, fractions, colours and cycle method from overridable
 * methods and passes them, with the caller's locator, to SLRadialGradientPaint; the parent
 * component is not used. Subclasses must supply the centre and radius. By default there is no
 * focus (null), the fractions 0 and 1 pair with black and white, and the gradient does not cycle.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.SLComponent;
import com.lordalor.snifflib.graphics.SLLocator;
import com.lordalor.snifflib.graphics.SLPaint;
import com.lordalor.snifflib.graphics.SLRadialGradientPaint;

import java.awt.Color;
import java.awt.MultipleGradientPaint;

public abstract class RadialGradientGridElementPainter implements GridElementPainter { 
	
	public SLPaint paintFor(SLLocator locator, SLComponent parent, GridElement elem){ 
	
		DblMatrix center = this.getCenter(elem);
		DblMatrix radius = this.getRadius(elem);
		DblMatrix focus = this.getFocus(elem);
		DblMatrix fractions = this.getFractions(elem);
		Color [] colors = this.getColors(elem);
		MultipleGradientPaint.CycleMethod method = this.getCycleMethod(elem);
		
		SLRadialGradientPaint out = new SLRadialGradientPaint(locator, center,radius,focus,fractions,colors,method);
	
		return out;
	}
	
	public abstract DblMatrix getCenter(GridElement elem);
	
	public abstract DblMatrix getRadius(GridElement elem);
	
	public DblMatrix getFocus(GridElement elem){ 

		return null;
	}

	public DblMatrix getFractions(GridElement elem){ 

		DblMatrix out = new DblMatrix(2);
		out.setDoubleAt(new Double(0.0),0);
		out.setDoubleAt(new Double(1.0),1);
		return out;
	}

	public Color [] getColors(GridElement elem){ 

		Color [] out = new Color[2];
		out[0] = Color.black;
		out[1] = Color.white;
		return out;

	}

	public MultipleGradientPaint.CycleMethod getCycleMethod(GridElement elem){ 

		return MultipleGradientPaint.CycleMethod.NO_CYCLE;
	}


}
