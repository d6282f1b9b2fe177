package com.lordalor.snifflib.datatypes;

/**
 * Something that carries a name, such as a DataSet or a StatisticalModel.
 */
public interface Nameable{

	public String getName();

	public void setName(String n);
}
