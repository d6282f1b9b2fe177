/*
 * Contract for a runnable script: it holds script text, a selected flag, a modified icon and an OK
 * icon, and listeners that receive ScriptEvents, while evaluateScript runs the script.
 */
package com.lordalor.snifflib.spreadsheets;

import javax.swing.ImageIcon;

public interface SpreadsheetProcedure{

	public ImageIcon getModifiedIcon();
	public ImageIcon getOKIcon();

	public void setText(String text);

	public void fireScriptEvent(ScriptEvent whichevent);
	public void addScriptListener(ScriptListener listener);
	public void removeScriptListener(ScriptListener listener);


	public String getScript();

	public void setScriptText(String text);
	public String getScriptText();

	/** Returns true if the script is marked as active. */
	public boolean isScriptSelected();
	public void setScriptSelected(boolean status);

	/** Run the script. */
	public void evaluateScript();


}
