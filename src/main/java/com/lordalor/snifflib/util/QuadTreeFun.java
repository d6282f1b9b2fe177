/*
 * Callback that maps a quad's coordinates and response to its new response.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

public interface QuadTreeFun {

	public DblMatrix quadEval(DblMatrix[] Xdata,DblMatrix Ydata);
	

}
