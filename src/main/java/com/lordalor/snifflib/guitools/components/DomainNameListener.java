package com.lordalor.snifflib.guitools.components;

import java.util.EventListener;

/**
*Handle selections made on domain drop downs
**/

public interface DomainNameListener extends EventListener{
	/**
	 * Called for each selection made on a domain drop-down.
	 */
	public void actionPerformed(DomainNameEvent e);
}
