package com.lordalor.snifflib.xppauttools.database;

import java.util.EventListener;

/**
 * Told of the progress of an XppBetty refresh or batch run (see XppBettyProgressEvent for the
 * event types).
 */
public interface XppBettyProgressListener extends EventListener{

	/**
	 * Called once for each event the agent fires, with the storage as the source.
	 */
	public void actionPerformed(XppBettyProgressEvent ev);

}
