package com.lordalor.snifflib.graphics;

import java.awt.Color;

/**
 * A Snifflib Graphics object which represents an annotation.
 */
public final class Annotation extends SnifflibGraphicsObject{
	/**
	 * The text of the annotation.
	 */
	private String Text;
	/**
	 * The color of the font.
	 */
	private Color FontColor = Color.black;
	/**
	 * The Style of the annotation.
	 */
	private SnifflibAnnotationStyle Style;
	/**
	 * Create a new SnifflibGraphicsObject for an annotation.
	 */
	public Annotation(SnifflibGraphicsFilterHolder FilterHolder, SnifflibGraphicsObject parent){
		// Text and Style start null, so getString returns null until setString; FontColor starts
		// black.
		super(FilterHolder, parent);
	}
	/**
	 * Set the text for the annotation object.
	 */
	public void setString(String S){this.Text = S;}
	/**
	 * Get the text of the annotation object.
	 */
	public String getString(){return this.Text;}
}
