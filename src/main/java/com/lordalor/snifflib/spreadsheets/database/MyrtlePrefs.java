package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.ReposPrefs;

import java.awt.Color;
import java.awt.Font;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The Myrtle spreadsheet's preferences, read from ~/.mymyrtleprefs (and the file the MYRTLEPREFS
 * environment variable names). Colours are written as #rrggbb and fonts as name-style-size;
 * activecelltime is the time in milliseconds within which a second click on a cell opens it for
 * editing.
 */
public class MyrtlePrefs extends ReposPrefs implements SpreadsheetPreferences{

	public MyrtlePrefs(){
		super();
		setConfigFiles("MYRTLEPREFS",".mymyrtleprefs");
	}

	public HashSet getFileChooserConfigs(){
		return commonFileChooserConfigs();
	}

	public LinkedHashMap getDefaultConfig(){
		LinkedHashMap configmap=commonDefaultConfig();
		// The value is in milliseconds: a second click within half a second opens the cell for
		// editing.
		configmap.put("activecelltime","500");
		configmap.put("selectionbackgroundcolor","#b8cfe5");
		configmap.put("alternaterowcolor","#eef2f7");
		configmap.put("cellbackgroundcolor","#ffffff");
		configmap.put("editcellbackgroundcolor","#ffffff");
		configmap.put("cellforegroundcolor","#000000");
		// This is name-style-size as Font.decode reads it: Dialog, plain, 12 point.
		configmap.put("cellfont","Dialog-PLAIN-12");
		configmap.put("editcellfont","DialogInput-PLAIN-12");
		return configmap;
	}

	/** The value of key in the given set, or in "default" when that set is unknown. */
	private String valueOf(String set,String key){
		String out=getConfigValue(set,key);
		if(out==null){
			// When neither set has the key, null is returned. Color.decode then throws, while
			// Font.decode(null) gives the default Dialog font.
			out=getConfigValue("default",key);
		}
		return out;
	}

	public Color getSelectionBackgroundColor(String set){
		// The value is read as hex #rrggbb; #b8cfe5 gives red 184, green 207, blue 229.
		return Color.decode(valueOf(set,"selectionbackgroundcolor"));
	}

	public Color getDefaultAlternateRowColor(String set){
		return Color.decode(valueOf(set,"alternaterowcolor"));
	}

	public Color getDefaultCellBackgroundColor(String set){
		return Color.decode(valueOf(set,"cellbackgroundcolor"));
	}

	public Color getDefaultEditCellBackgroundColor(String set){
		return Color.decode(valueOf(set,"editcellbackgroundcolor"));
	}

	public Color getDefaultCellForegroundColor(String set){
		return Color.decode(valueOf(set,"cellforegroundcolor"));
	}

	public Font getDefaultCellFont(String set){
		return Font.decode(valueOf(set,"cellfont"));
	}

	public Font getDefaultEditCellFont(String set){
		return Font.decode(valueOf(set,"editcellfont"));
	}
}
