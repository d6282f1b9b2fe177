/*
 * A lookup-by-name dialog for timer repositories; the constructor casts the config to
 * TimerToolsConfig and passes it, the icon server and TimerStorage.class to the parent dialog.
 */
package com.lordalor.snifflib.timertools.workbench;

import com.lordalor.snifflib.guitools.components.IconServer;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;
import com.lordalor.snifflib.timertools.database.TimerStorage;
import com.lordalor.snifflib.timertools.database.TimerToolsConfig;

public class TimerFindNameDialog extends RepositoryFindNameDialog{
	
	public TimerFindNameDialog(ReposConfig con, IconServer server){
		super( (TimerToolsConfig) con, server, TimerStorage.class);
		}

	}
