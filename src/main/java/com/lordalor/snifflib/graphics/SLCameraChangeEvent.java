/*
 * An event carrying only its source, delivered to SLCameraChangeListener.stateChanged.
 */
package com.lordalor.snifflib.graphics;

import java.util.EventObject;

public class SLCameraChangeEvent extends EventObject{
	public SLCameraChangeEvent(Object source){
		super(source);
	}
}
