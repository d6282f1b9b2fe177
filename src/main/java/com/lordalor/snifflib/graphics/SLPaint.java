package com.lordalor.snifflib.graphics;

import java.awt.Paint;

/**
Interface for Paint objects.
*/

//Interface for Paint objects.

public interface SLPaint{
	
	/**
	Get the paint object.
	@return Java Paint object.
	*/
	public Paint getPaint();

}
