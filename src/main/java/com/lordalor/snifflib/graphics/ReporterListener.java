package com.lordalor.snifflib.graphics;

import java.util.EventListener;

/**This is an interface that reporter event handlers must implement.
@see Reporter**/
public interface ReporterListener extends EventListener{
	
	/**
	 * Receives every ReporterEvent id, so implementations must switch on getID().
	 */
	public void actionPerformed(ReporterEvent ec);

}
