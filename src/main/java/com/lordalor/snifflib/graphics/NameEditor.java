package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.integration.OdeNameEditor;

/**
 * The name editor of the icon entities: the model name editor of the integration package under
 * the given title.
 */
public class NameEditor extends OdeNameEditor
{
	public NameEditor(String n, String title)
	{
		super(n);
		// The title is set after the superclass has been built with the name.
		setTitle(title);
	}
}
