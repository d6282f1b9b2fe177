package com.lordalor.snifflib.datatypes;

import java.util.EventObject;

/**
 * Tells a DataSetChangeListener that the DataSet behind a DataSetAdapter was set; the source is
 * that DataSet.
 */
public class DataSetChangeEvent extends EventObject{

	public DataSetChangeEvent(DataSet S){
		// The DataSet is kept as the event source; getDataSet casts it back.
		super(S);
	}

	public DataSet getDataSet(){
		return (DataSet) this.getSource();
	}
}
