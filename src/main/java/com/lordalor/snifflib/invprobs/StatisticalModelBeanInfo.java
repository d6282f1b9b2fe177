/*
 * Describes StatisticalModel as a JavaBean and attaches its persistence delegate under the
 * "persistenceDelegate" key, so java.beans encoders rebuild models through it.
 */
package com.lordalor.snifflib.invprobs;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
* <p>BeanInfo for com.lordalor.snifflib.invprobs.StatisticalModel
* </p>
*/
public class StatisticalModelBeanInfo extends SimpleBeanInfo {

	public BeanDescriptor getBeanDescriptor(){
		BeanDescriptor result = new BeanDescriptor(StatisticalModel.class);
		result.setValue("persistenceDelegate",new StatisticalModelPersistenceDelegate());
		return result;
	}
}
