package com.lordalor.snifflib.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The font, colour, scale and paint flags are set on the renderer, not per call, so every
 * annotation it paints uses the same settings. DefaultAnnotationRenderer paints each annotation's
 * own font and colour until its font and colour are set.
 */
public interface AnnotationRenderer{
	/**
	Render the SnifflibAnnotation usual way.
	*/
	public void paintAnnotation(Graphics g, SLAnnotation cm);

	/**
	Paint to another graphics thing (like a printer).
	*/
	public void paintAnnotationDirect(Graphics preparer, SLAnnotation cm);

	/**
	Method to set whether or not to paint background.
	*/
	public void setPaintBackground(boolean paintBackground);
	public boolean getPaintBackground();
	
	/**
	Method to set whether or not to paint annotation.
	*/
	public void setPaintAnnotation(boolean paintAnnotation);
	public boolean getPaintAnnotation();

/**
A scalar double which scales the text.
*/
	public void setScalar(Double z);
	/**
	Get current set font that is used to render text.
	*/
	public Font getAnnotationFont();
	/**
	Set current font to render text with.
	*/
	public void setAnnotationFont(Font S);
	/**
	Get current set font color that is used to render text.
	*/
	public Color getAnnotationTextColor();
	/**
	Set current font color to render text with.
	*/
	public void setAnnotationTextColor(Color S);

}
