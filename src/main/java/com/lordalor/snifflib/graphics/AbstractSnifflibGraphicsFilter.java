package com.lordalor.snifflib.graphics;

import java.io.File;

/**
 * An adapter class for people wanting to use a subset of the SnifflibGraphicsFilter interface.
 */

public abstract class AbstractSnifflibGraphicsFilter implements SnifflibGraphicsFilter{

     /**
     Default value for linetype member variable.
     */
     public static final int DEFAULT_LINETYPE = 0;
     /**
     Default value for linewidth member variable.
     */
     public static final double DEFAULT_LINEWIDTH = 12.0;
     /**
     Default value for linecolor member variable.
     */
     public static final int DEFAULT_LINECOLOR = 0;
     /**Default value for font member variable.
     */
     public static final int DEFAULT_FONT = 0;
     /**Default value for fontsize member variable.
     */
     public static final int DEFAULT_FONTSIZE = 0;
     /**Default value for fontthickness member variable.
     */
     public static final int DEFAULT_FONTTHICKNESS = 0;
     /**Default value for fontstyle member variable.
     */
     public static final int DEFAULT_FONTSTYLE = 0;
     /**Default value for xaxisfont member variable.
     */
     public static final int DEFAULT_XAXISFONT = 0;
     /**Default value for xaxisfontsize member variable.
     */
     public static final int DEFAULT_XAXISFONTSIZE = 0;
     /**Default value for xaxisfontthickness member variable.
     */
     public static final int DEFAULT_XAXISFONTTHICKNESS = 0;
     /**Default value for xaxisfontstyle member variable.
     */
     public static final int DEFAULT_XAXISFONTSTYLE = 0;
     /**Default value for xaxiscolor member variable.
     */
     public static final int DEFAULT_XAXISCOLOR = 0;
     /**Default value for xaxiswidth member variable.
     */
     public static final int DEFAULT_XAXISWIDTH = 0;
     /**Default value for yaxisfont member variable.
     */
     public static final int DEFAULT_YAXISFONT = 0;
     /**Default value for yaxisfontsize member variable.
     */
     public static final int DEFAULT_YAXISFONTSIZE = 0;
     /**Default value for yaxisfontthickness member variable.
     */
     public static final int DEFAULT_YAXISFONTTHICKNESS = 0;
     /**Default value for yaxisfontstyle member variable.
     */
     public static final int DEFAULT_YAXISFONTSTYLE = 0;
     /**Default value for yaxiscolor member variable.
     */
     public static final int DEFAULT_YAXISCOLOR = 0;
     /**Default value for yaxiswidth member variable.
     */
     public static final int DEFAULT_YAXISWIDTH = 0;
     /**Default value for axescolor member variable.
     */
     public static final int DEFAULT_AXESCOLOR = 0;
     /**Default value for axesaspect member variable.
     */
     public static final double[] DEFAULT_AXESASPECT = {1.0, 1.0, 1.0};
	/**
	 * Prints the object as EPS to the given file.
	 */
	abstract public void printEPS(SnifflibGraphicsObject Obj, File f);
	/**
	 * Paints the object.
	 */
	abstract public void paintComponent(SnifflibGraphicsObject Obj);
	/**
	 * A new overlay on the target axes begins. Prepare for new styling.
	 */
	abstract public void beginOverlay(Axes Target);
	/**
	 * The overlays on the target axes have been drawn.
	 */
	abstract public void endOverlay(Axes Target);
	/**
	 * The Target has been displayed or printed.
	 * You may do any finalization or cleanup now (e.g. delete retained display list).
	 */
	abstract public void close();

}
