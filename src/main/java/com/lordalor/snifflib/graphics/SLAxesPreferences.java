package com.lordalor.snifflib.graphics;

import java.awt.Color;

/**
 * Supplies the axes background per repository for SLAxes.applyPreferences.
 */
public interface SLAxesPreferences extends SLPreferences{
	/**
	 * Returns the background colour that axes should use for the given repository key.
	 */
	public Color getDefaultAxesBackgroundColor(String repository);
}
