package com.lordalor.snifflib.extensions;

import java.util.EventObject;

/** A Event class for communicating that the module listing has changed (added,removed modules).
*/
public class ModuleListEvent extends EventObject{
	/**
	 * Any other action value makes ModuleBrowser's listener throw.
	 */
	public static final int MODULE_ADDED = 0;	
	public static final int MODULE_REMOVED = 1;	
	protected String modname;
	protected String shortname;
	protected int action;
	
	/**
	 * The module name is also the event source, so it must not be null.
	 */
	public ModuleListEvent(int type, String mname){
		super(mname);
		action = type;
		modname = mname;
	}
	public String getModuleName(){
		return modname;
	}
	public int getAction(){
		return action;
	}
}
