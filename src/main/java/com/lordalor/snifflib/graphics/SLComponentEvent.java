/*
 * Defines an AWT event raised by an SLComponent, with ids 2000 to 2002 marking a component added,
 * removed or modified.
 */
package com.lordalor.snifflib.graphics;

import java.awt.AWTEvent;

public class SLComponentEvent extends AWTEvent{

    public static final int AXES_FIRST   = 2000;

	public static final int COMPONENT_ADDED = 2000;
	public static final int COMPONENT_REMOVED = 2001;
	public static final int COMPONENT_MODIFIED = 2002;

	public SLComponentEvent(SLComponent source, int id){
		super(source, id);			
	}
	
}
