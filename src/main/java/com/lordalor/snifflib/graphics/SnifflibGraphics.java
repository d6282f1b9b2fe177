package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.io.File;

/**
 * MATLAB-like plotting through a SnifflibGraphicsFilter (e.g. GnuplotSnifflibGraphicsFilter):
 * plot and surface put Lines into one Axes, replacing what was there unless overlay is on;
 * paintAll shows the Axes, printEPS prints it, close lets the filter clean up.
 */
public class SnifflibGraphics implements SnifflibGraphicsFilterHolder{
	private SnifflibGraphicsFilter Filter;
	private Axes CurrentAxes;
	private boolean Overlay = false;

	public SnifflibGraphics(SnifflibGraphicsFilter filter){
		this.Filter = filter;
		// This single Axes receives every plot, label and print for the lifetime of the object.
		this.CurrentAxes = new Axes(this, null);
	}

	/**
	 * Plots y against x.
	 */
	public Line plot(DblMatrix x, DblMatrix y){
		return this.add(x, y, null);
	}

	/**
	 * Plots y against its indexes 1..n.
	 */
	public Line plot(DblMatrix y){
		// The x values are the indexes of y: for a y of length 4, x is 1, 2, 3, 4.
		return this.add(DblMatrix.span(1, y.getN(), y.getN()), y, null);
	}

	/**
	 * Draws z over the grid x,y (matrices of the same size, as DblMatrix.grid gives them).
	 */
	public Line surface(DblMatrix x, DblMatrix y, DblMatrix z){
		return this.add(x, y, z);
	}

	private Line add(DblMatrix x, DblMatrix y, DblMatrix z){
		if(!this.Overlay){
			// The Axes is cleared before the new Line is made, so only the new line survives when
			// overlay is off.
			this.CurrentAxes.getChildren().clear();
		}
		return new Line(this, this.CurrentAxes, x, y, z);
	}

	public void xlabel(String S){this.CurrentAxes.setXLabel(S);}
	public void ylabel(String S){this.CurrentAxes.setYLabel(S);}
	public void zlabel(String S){this.CurrentAxes.setZLabel(S);}

	/**
	 * Later plots are drawn over the current ones.
	 */
	public void overlayOn(){
		this.Overlay = true;
		// Tells the filter on every call, even when overlay is already on.
		this.Filter.beginOverlay(this.CurrentAxes);
	}

	/**
	 * The next plot replaces the current ones.
	 */
	public void overlayOff(){
		this.Overlay = false;
		this.Filter.endOverlay(this.CurrentAxes);
	}

	public void paintAll(){
		this.Filter.paintComponent(this.CurrentAxes);
	}

	public void printEPS(File f){
		this.Filter.printEPS(this.CurrentAxes, f);
	}

	public void close(){
		this.Filter.close();
	}
}
