package com.lordalor.snifflib.extensions;

import java.util.Vector;

/**
 * The listing of modules by name, with the metadata kept for each. ModuleListDOM holds it as XML;
 * transferListing copies another listing into this one.
 */
public abstract class AbstractModuleList{
	public abstract void addModule(String modulename);
	public abstract void removeModule(String modulename);
	public abstract Vector getModuleNames();
	public abstract String getEnabled(String modulename);
	public abstract void setEnabled(String modulename,String n);
	public abstract String getVersion(String modulename);
	public abstract void setVersion(String modulename,String n);
	public abstract String getDescription(String modulename);
	public abstract void setDescription(String modulename,String n);
	public abstract String getAuthor(String modulename);
	public abstract void setAuthor(String modulename,String n);
	public abstract String getLastModified(String modulename);
	public abstract void setLastModified(String modulename,String n);
	public abstract String getCopyRight(String modulename);
	public abstract void setCopyRight(String modulename,String n);
	public abstract String getShortName(String modulename);
	public abstract void setShortName(String modulename,String n);

	/**
	 * Copies every module of source, with its metadata, into this listing; modules already listed
	 * here are overwritten.
	 */
	public void transferListing(AbstractModuleList source){
		Vector names = source.getModuleNames();
		// The names already listed here are taken once, before any are added.
		Vector mine = getModuleNames();
		for(int i=0;i<names.size();i++){
			String name = (String)names.get(i);
			// Existing entries are overwritten in place rather than added twice.
			if(!mine.contains(name)){
				addModule(name);
			}
			setEnabled(name,source.getEnabled(name));
			setVersion(name,source.getVersion(name));
			setAuthor(name,source.getAuthor(name));
			setLastModified(name,source.getLastModified(name));
			setCopyRight(name,source.getCopyRight(name));
			setShortName(name,source.getShortName(name));
			String desc = source.getDescription(name);
			// A null description leaves this listing's description as it was. The other fields are
			// copied even when null.
			if(desc!=null){
				setDescription(name,desc);
			}
		}
	}
}
