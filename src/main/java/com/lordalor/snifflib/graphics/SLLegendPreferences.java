/*
 * Supplies, for a repository string, the default legend font, font color and name filter that
 * SLLegend.applyPreferences copies onto a legend.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.guitools.components.DomainNameFilter;

import java.awt.Color;
import java.awt.Font;

public interface SLLegendPreferences extends SLPreferences
{

	public Font getDefaultLegendFont(String repos);
	public Color getDefaultLegendFontColor(String repos);
	public DomainNameFilter getDefaultLegendDomainNameFilter(String repos);
}
