/*
 * Supplies default line thickness and marker size for a given repos string, which
 * SLLine.applyPreferences reads and applies to a line.
 */
package com.lordalor.snifflib.graphics;

public interface SLLineSegmentRendererPreferences extends SLPreferences{
	public int getDefaultLineThickness(String repos);
	public int getDefaultMarkerSize(String repos);
}
