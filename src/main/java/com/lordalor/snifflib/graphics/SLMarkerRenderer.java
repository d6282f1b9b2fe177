package com.lordalor.snifflib.graphics;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws point markers on plotted lines. The type, colors and pixel size set here apply to later
 * paintLineMarker calls. Colors can be given as Color objects or as int codes; the face and edge
 * Color setters document that an unset color means no fill or no outline.
 */
public interface SLMarkerRenderer{

	/**
	Paint a marker located at point x,y onto the graphics context given.
	@param g Graphics context.
	@param x x location of marker.
	@param y y location of marker.
	*/
	public void paintLineMarker(Graphics g,int x, int y, int orientation);
	/**
	Set the type of marker to use.
	*/
	public void setMarkerType(int type);
	/**
	Set the face color of the marker.
	@param col Color object for fill color of marker. If color = not set then no fill will be done. 
	*/
	public void setMarkerFaceColor(Color col);
	/**
	Set the edge color of the marker.
	@param col Color object for drawing color of outline of marker. If color = not set then no outline will be drawn. 
	*/
	public void setMarkerEdgeColor(Color col);
	/**
	Set the face color of the markers.
	@param col Color of fill. 
	*/
	public void setMarkerFaceColor(int col);
	/**
	Set the color of the markers.
	@param col Color of lines for drawing. 
	*/
	public void setMarkerEdgeColor(int col);
	/**
	Set the size of the marker in pixels.
	@param val size of the marker in pixels.
	*/
	public void setMarkerSize(int val);

	/**
	Get the type of marker in use.
	*/
	public int getMarkerType();
	/**
	Get the face color of the marker.
	*/
	public Color getMarkerFaceColor();
	/**
	Get the edge color of the marker.
	*/
	public Color getMarkerEdgeColor();
	/**
	Get the size of the marker in pixels.
	*/
	public int getMarkerSize();

}
