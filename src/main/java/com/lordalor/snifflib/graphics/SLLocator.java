package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
Interface for classes that define an object to and from a canvas based "pixel" (ie, GUI pixel, which could be an actual pixel for traditional displays, or just the actual visible location on the display which may be the result of many actual physical pixels).
*/
public interface SLLocator{

	/**
	Get the coordinate that corresponds to the given pixel.
	@param pixel x and y coordinates, or x,y, and z coordinates if provided.
	*/
	public DblMatrix getCoordinate(int[] pixel);
	/**
	Get the coordinate that corresponds to the given pixel.
	@param pixel x and y coordinates, or x,y, and z coordinates if provided.
	*/
	public DblMatrix getCoordinate(double[] pixel);

	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	*/
	public int[] getPixel(DblMatrix x,DblMatrix y);
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	@param z 1xN matrix of z values.
	*/
	public int[] getPixel(DblMatrix x,DblMatrix y,DblMatrix z);
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	*/
	public float[] getPixelAsFloat(DblMatrix x, DblMatrix y);
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	@param z 1xN matrix of z values.
	*/
	public float[] getPixelAsFloat(DblMatrix x, DblMatrix y, DblMatrix z);
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	*/
	public DblMatrix getPixelAsDbl(DblMatrix x, DblMatrix y);
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	@param z 1xN matrix of z values.
	*/
	public DblMatrix getPixelAsDbl(DblMatrix x, DblMatrix y, DblMatrix z);
	
	/**	
	Get the x coordinate limits 
	@return actual coordinate limits, as opposed to apparent.
	*/
	public DblMatrix getXLim();
	/**	
	Get the y coordinate limits 
	@return actual coordinate limits, as opposed to apparent.
	*/
	public DblMatrix getYLim();
	/**	
	Get the z coordinate limits 
	@return actual coordinate limits, as opposed to apparent.
	*/
	public DblMatrix getZLim();
	

}
