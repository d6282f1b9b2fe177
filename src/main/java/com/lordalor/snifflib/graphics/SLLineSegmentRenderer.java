package com.lordalor.snifflib.graphics;

import java.awt.Color;
import java.awt.Graphics;

public interface SLLineSegmentRenderer{

	/**
	 * index is the position of the segment's start point; SLLine passes j for the segment from
	 * point j to j+1.
	 */
	public void paintLineSegment(Graphics g, int x1, int y1, int x2, int y2, int index);

	public void setLineColor(ColorMapper map);

	public void setLineColor(Color b);

	public void setLineColor(int colorIndex);

	/**
	@param pattern dash pattern float[] = {dash, space, dash, space, dash, space,dash,space,.....}.
	*/
	public void setLineDash(float[] pattern);


	/**
	 @param X thickness in pixels.
	 */
	public void setLineThickness(int X);

	public void setDotted(boolean t);

	public void useGradientColorMapping(boolean X);

	public boolean usesGradientColorMapping();

	//should this be here?
	public ColorMapper getLineColorMapper();

	public Color getLineColor();

	public float[] getLineDash();

	public int getLineThickness();

	public boolean getDotted();

}
