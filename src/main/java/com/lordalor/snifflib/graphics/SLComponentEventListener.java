package com.lordalor.snifflib.graphics;

import java.util.EventListener;

/**
 * Receives add, remove and modify notifications for components in an axes.
 */
public interface SLComponentEventListener extends EventListener{
		/**
		*Event called whenever a graphics component is added to an axes.
		**/
		public void componentAdded(SLComponentEvent ev);
		/**
		*Event called whenever a graphics component is removed from an axes.
		**/
		public void componentRemoved(SLComponentEvent ev);
		/**
		*Event called whenever a graphics component is modified including due
		*to its interaction with an SLCamera object.
		**/
		public void actionPerformed (SLComponentEvent ev);

}
