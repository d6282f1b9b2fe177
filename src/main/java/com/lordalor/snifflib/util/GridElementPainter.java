package com.lordalor.snifflib.util;

import com.lordalor.snifflib.graphics.SLComponent;
import com.lordalor.snifflib.graphics.SLLocator;
import com.lordalor.snifflib.graphics.SLPaint;

/**
 * Chooses the paint that fills one grid element when an SLGrid draws it.
 */
public interface GridElementPainter {

	/**
	 * The fill for elem, placed through locator on the canvas of parent.
	 */
	public SLPaint paintFor(SLLocator locator, SLComponent parent, GridElement elem);
}
