/*
 * Holds the edge colour, fill colour and size of a marker, and leaves drawing to subclasses.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Color;

public abstract class AbstractMarker implements MarkerRender{
	private Color EdgeColor;
	private Color FillColor;
	private float MarkerSize;
	
	public AbstractMarker(){
		return;
	}
	
	public void setEdgeColor(Color C){
		this.EdgeColor = C;
	}
	
	public void setFillColor(Color C){
		this.FillColor = C;
	}
	
	/**
	 * The size is stored exactly as given, with no range check.
	 */
	public void setSize(float Size){
		this.MarkerSize = Size;
	}
	
	public abstract void draw();
}
