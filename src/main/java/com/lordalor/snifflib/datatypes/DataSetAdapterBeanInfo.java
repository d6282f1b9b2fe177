/*
 * Supplies bean metadata for DataSetAdapter, registering DataSetAdapterPersistenceDelegate for
 * java.beans encoders such as XMLEncoder.
 */
package com.lordalor.snifflib.datatypes;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class DataSetAdapterBeanInfo extends SimpleBeanInfo {

	public BeanDescriptor getBeanDescriptor(){
		BeanDescriptor result = new BeanDescriptor(DataSetAdapter.class);
		result.setValue("persistenceDelegate", new DataSetAdapterPersistenceDelegate());
		return(result);
	}

}
