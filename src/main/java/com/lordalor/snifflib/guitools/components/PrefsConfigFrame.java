package com.lordalor.snifflib.guitools.components;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.ReposConfigFrame;

/**
 * Preferences editor of a tool: the repository config editor on its *Prefs, titled as
 * preferences; closing the window goes to the close listeners.
 */
public class PrefsConfigFrame extends ReposConfigFrame{

	/**
	 * The window title is whatever getConfigEnvironmentVariable returns, followed by "
	 * preferences".
	 */
	public PrefsConfigFrame(ReposConfig prefs){
		super(prefs, prefs.getConfigEnvironmentVariable()+" preferences");
	}
}
