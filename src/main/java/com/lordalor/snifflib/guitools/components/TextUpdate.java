/*
 * Source of replacement text, fetched on demand through getUpdatedText.
 */
package com.lordalor.snifflib.guitools.components;

public interface TextUpdate{

	public String getUpdatedText();

}
