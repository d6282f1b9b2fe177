/*
 * Draws a bar chart as an SLGrid by wrapping origin and extent matrices in a BarChart and passing
 * it to setGriddedRegion. setOrientation has an empty body, and the one-argument constructor casts
 * the parent to SLLocator.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.util.BarChart;

public class SLBarChart extends SLGrid{
	public static int HORIZONTAL_ORIENTATION=0;
	public static int VERTICAL_ORIENTATION=1;


	public SLBarChart(SLComponent parent){
		this((SLLocator)parent, parent);
	}
	
	public SLBarChart(SLLocator locator, SLComponent par){
		super(locator, par);
		new DefaultLineStyle();
	}

	public void setBarData(DblMatrix orgins, DblMatrix extents){
		BarChart chart = new BarChart(orgins, extents);
		setGriddedRegion(chart);
	}

	public void setOrientation(int orient){

	}

	
}
