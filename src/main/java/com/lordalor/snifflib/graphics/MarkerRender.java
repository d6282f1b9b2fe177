package com.lordalor.snifflib.graphics;

import java.awt.Color;

/**
 * A marker that draws itself with the colours and size set on it.
 */
public interface MarkerRender{

	public void setEdgeColor(Color c);

	public void setFillColor(Color c);

	public void setSize(float size);

	/**
	 * Draws with the colours and size set before the call.
	 */
	public void draw();

}
