/*
 * Supplies the java.beans descriptor for AbstractIconEntity and attaches a custom persistence
 * delegate, so XMLEncoder writes entities with that delegate instead of default bean handling.
 */
package com.lordalor.snifflib.graphics;

import java.beans.BeanDescriptor;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
BeanInfo class for AbstractIconEntity objects.

*/

public class AbstractIconEntityBeanInfo extends SimpleBeanInfo{

     public BeanDescriptor getBeanDescriptor(){
	System.out.println("Getting AbstractIconEntityBeanInfo");
	// The Introspector search path is printed to standard output each time the descriptor is
	// requested.
	String[] sp = Introspector.getBeanInfoSearchPath();
	System.out.println("Printing BeanInfoSearchPath");
	for(int k=0; k<sp.length; k++){
		System.out.println(sp[k]);
	}
	System.out.println("Done printing BeanInfoSearchPath");
	// XMLEncoder reads the persistenceDelegate attribute set on this descriptor when it encodes an
	// AbstractIconEntity.
	BeanDescriptor result = new BeanDescriptor(AbstractIconEntity.class);
	//Add a customized persistence delegate for generating all model objects.
	result.setValue("persistenceDelegate", new AbstractIconEntityPersistenceDelegate());
          return result;
    }

}
