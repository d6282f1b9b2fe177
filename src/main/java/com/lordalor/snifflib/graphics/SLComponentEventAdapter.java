package com.lordalor.snifflib.graphics;

/**
 * A no-op listener. Subclass it and override only the callbacks you need.
 */
public class SLComponentEventAdapter implements SLComponentEventListener{
		/**
		*Event called whenever a graphics component is added to an axes.
		**/
		public void componentAdded(SLComponentEvent ev) {}
		/**
		*Event called whenever a graphics component is removed from an axes.
		**/
		public void componentRemoved(SLComponentEvent ev) {}
		/**
		*Event called whenever a graphics component is modified including due
		*to its interaction with an SLCamera object.
		**/
		public void actionPerformed (SLComponentEvent ev) {}

}
