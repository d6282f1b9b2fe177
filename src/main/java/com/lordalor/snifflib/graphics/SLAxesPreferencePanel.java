/*
 * Holds a white background color and row and column counts, with no methods.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Color;

public class SLAxesPreferencePanel{
	private Color backgroundColor = Color.white;
	private int nrows,ncols;
}
