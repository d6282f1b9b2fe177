package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A line of data in Axes: points x,y joined in order, or, with z, a surface over the grid that
 * x and y span (as DblMatrix.grid gives them).
 */
public class Line extends SnifflibGraphicsObject{
	private DblMatrix X;
	private DblMatrix Y;
	/**
	 * Null for a 2-D line.
	 */
	private DblMatrix Z;
	/**
	 * Each line starts with its own default style.
	 */
	private SnifflibLineStyle Style = new SnifflibLineStyle();

	/**
	 * The data matrices are kept as given; a null z makes a 2-D line.
	 */
	public Line(SnifflibGraphicsFilterHolder FilterHolder, Axes parent, DblMatrix x, DblMatrix y, DblMatrix z){
		super(FilterHolder, parent);
		this.X = x;
		this.Y = y;
		this.Z = z;
	}

	public DblMatrix getX(){return this.X;}
	public DblMatrix getY(){return this.Y;}
	public DblMatrix getZ(){return this.Z;}
	public SnifflibLineStyle getStyle(){return this.Style;}
}
