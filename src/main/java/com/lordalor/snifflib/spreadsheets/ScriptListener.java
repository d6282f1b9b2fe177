/*
 * Callback interface that receives a ScriptEvent describing a script change.
 */
package com.lordalor.snifflib.spreadsheets;

import java.util.EventListener;

public interface ScriptListener extends EventListener{

	public void scriptChanged(ScriptEvent whichevent);

}
