package com.lordalor.snifflib.graphics;

/**
 * Marker interface. It declares no methods.
 */
public interface SLCameraController{
	//A camera controller either has a set of cameras that it controls or
	//knows how to get them. It either makes or acts on camera change events
	//using standardized presentation and coordinate systems.

}
