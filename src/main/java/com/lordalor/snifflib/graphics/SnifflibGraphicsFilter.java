package com.lordalor.snifflib.graphics;

import java.io.File;

/**
 * Draws a tree of SnifflibGraphicsObjects on some device: a window or terminal, or an EPS file.
 */
public interface SnifflibGraphicsFilter{
	/**
	 * Prints the object as EPS to the given file.
	 */
	public void printEPS(SnifflibGraphicsObject Obj, File f);
	/**
	 * Paints the object.
	 */
	public void paintComponent(SnifflibGraphicsObject Obj);
	/**
	 * A new overlay on the target axes begins. Prepare for new styling.
	 */
	public void beginOverlay(Axes Target);
	/**
	 * The overlays on the target axes have been drawn.
	 */
	public void endOverlay(Axes Target);
	/**
	 * The Target has been displayed or printed; finalization and cleanup may be done now.
	 */
	public void close();
}
