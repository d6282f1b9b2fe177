/*
 * Receives camera change notifications through a single stateChanged callback.
 */
package com.lordalor.snifflib.graphics;

import java.util.EventListener;

public interface SLCameraChangeListener extends EventListener{
	public void stateChanged(SLCameraChangeEvent e);
}
