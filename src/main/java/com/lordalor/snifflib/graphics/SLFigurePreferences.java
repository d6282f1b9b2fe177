/*
 * Supplies a figure background color per repository, which SLFigure.applyPreferences applies.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Color;

public interface SLFigurePreferences extends SLPreferences{
	public Color getDefaultFigureBackgroundColor(String repository);
}
