package com.lordalor.snifflib.datatypes;

/**
 * Something that can print itself, with or without a label.
 */
public interface Displayable{

	public void show();

	/**
	 * The label names what is printed, as DblParamSet.show does.
	 */
	public void show(String label);
}
