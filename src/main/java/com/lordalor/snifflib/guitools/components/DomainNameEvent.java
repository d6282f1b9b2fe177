/*
 * Event carrying only its source object, with no domain data of its own.
 */
package com.lordalor.snifflib.guitools.components;

import java.util.EventObject;

public class DomainNameEvent extends EventObject{
	public DomainNameEvent(Object source){
		super(source);
	}
}
