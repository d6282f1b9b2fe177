/*
 * Marker subclass whose draw method performs no drawing.
 */
package com.lordalor.snifflib.graphics;

public class RTriangleMarker extends AbstractMarker {

    public RTriangleMarker(){
	super();
    }

    public void draw(){
    }

   
}
