/*
 * Holds inverse-problem settings as name-to-value pairs in an insertion-ordered map, which starts
 * empty until initialize() replaces it with the defaults. Values are stored and returned as given,
 * with no check on type or key, and show prints them in insertion order. The category sets and the
 * illegal-character list are all empty, so hasIllegalChars always returns false.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.util.Configuration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
* Usage:
* InvProbConfiguration config = new InvProbConfiguration();
* config.initialize(); //Initializes with initial defaults.
* config.show();
* config.setConfigValue("MaxIter",10);
*/
public class InvProbConfiguration implements Configuration{

	protected LinkedHashMap configMap;
	public String SplitString = " ";

	public InvProbConfiguration()
	{
		configMap = new LinkedHashMap();
	}
	
	public HashSet getOnOffConfigs()
	{
		HashSet out = new HashSet();
		return(out);
	}
	public HashSet getYesNoConfigs()
	{
		HashSet out = new HashSet();
		return(out);
	}
	public HashSet getTrueFalseConfigs()
	{
		HashSet out = new HashSet();
		return(out);
	}
	public HashSet getFileChooserConfigs()
	{
		HashSet out = new HashSet();
		return(out);
	}

	public void initialize()
	{
		configMap.clear();
		// The old map is emptied before it is replaced, so a map that a caller got earlier from
		// getConfig becomes empty instead of keeping stale values.
		configMap = this.getDefaultConfig();
	}


	public LinkedHashMap getDefaultConfig()
	{

		// Each call builds a fresh map, so callers can change the result without touching the
		// current settings.
		LinkedHashMap configmap = new LinkedHashMap();
		configmap.put("name","Untitled");
		configmap.put("XTol", new DblMatrix(new Double(1e-6)));
		configmap.put("FTol", new DblMatrix(new Double(1e-6)));
		configmap.put("MaxIter", new Integer(Integer.MAX_VALUE));
		configmap.put("Verbose", "on");
		configmap.put("MaxFevals",new Integer(Integer.MAX_VALUE));
		return(configmap);
	}
	
	public int size()
	{
		return(configMap.size());
	}

	public void show(){
		System.out.println("");
		System.out.println("Current configuration:");
		Set configkeys = configMap.keySet();
		Iterator iter = configkeys.iterator();
		while( iter.hasNext() ){
			String config = (String) iter.next();
			Object value = configMap.get(config);
			System.out.println(config + ":" + value);
		}
		System.out.println("");
		return;
		
		
	}

	public LinkedHashMap getConfig()
	{
		// Returns the live map, so changes made through it show up in getConfigValue and show.
		return(configMap);
	}

	public Set getConfigKeys(){
		// The keys come from a fresh default map, not the current one, so keys added through
		// setConfigValue are not included.
		HashMap configMap = this.getDefaultConfig();
		return( configMap.keySet() );
	}


	public void setSplitString( String splitter )
	{
		SplitString = splitter;
	}
	public String getSplitString()
	{
		return(SplitString);
	}
	public String[] getIllegalChars()
	{
		String[] out = null;
		return(out);
	}
	
	public boolean hasIllegalChars( String value )
	{
		boolean check = false;
		String[] illegals = this.getIllegalChars();
		// A null list means no character is illegal.
		if( illegals != null )
		{
			for( int j = 0; j < illegals.length; j++ )
			{
				if( value.indexOf(illegals[j]) != -1 )
				{
					check = true;
					return(check);
				}
			}
		}
		return(check);
		
	}

	public Object getConfigValue( String config )
	{
		// Returns null for an unknown name, and for every name before initialize has been called.
		return( configMap.get(config) );
	}
		
	public void setConfigValue( String config, Object value)
	{
		configMap.put(config,value);
	}

}
