package com.lordalor.snifflib.datatypes;

/**
 * Receives the DataSetChangeEvents a DataSetAdapter fires when its DataSet is set.
 */
public interface DataSetChangeListener{

	/**
	 * The event's source is the DataSet just set on the adapter.
	 */
	public void updateForDataSet(DataSetChangeEvent ev);
}
