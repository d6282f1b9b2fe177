package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;

/**
 * Maps data values, or indexes, to colours for lines and surfaces.
 */
public interface ColorMapper{

	/**
	Colour for a data value between the minimum and maximum values set.
	*/
	public Color getColorFor(DblMatrix value);

	/**
	Colour for an index into the map.
	*/
	public Color getColorFor(int index);

	/**
	 * Lower end of the value range that getColorFor(DblMatrix) maps.
	 */
	public void setMinValue(DblMatrix minimum);

	/**
	 * Upper end of the value range that getColorFor(DblMatrix) maps.
	 */
	public void setMaxValue(DblMatrix maximum);

	/**
	@return true if values should be mapped relative to the bounds of the data being coloured.
	*/
	public boolean requestsRelativeMapping();

}
