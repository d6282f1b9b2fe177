/*
 * Supplies per-repository defaults for annotation color, font and renderer name;
 * SLAnnotation.applyPreferences reads the color and font.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Color;
import java.awt.Font;

public interface SLAnnotationPreferences extends SLPreferences{

	public Color getDefaultAnnotationColor(String repository);
	public Font getDefaultAnnotationFont(String repository);
	public String getDefaultAnnotationRenderer(String repository);

}
