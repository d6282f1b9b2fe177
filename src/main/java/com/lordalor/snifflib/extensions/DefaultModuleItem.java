/*
 * Stores the descriptive strings of one module in plain fields, each with a setter and getter that
 * keep and return the value exactly as given, with no checks or defaults, so a field never set
 * reads as null.
 */
package com.lordalor.snifflib.extensions;

public class DefaultModuleItem implements ModuleItem{
	private String className;
	private String author;
	private String description;
	private String version;
	private String lastmodified;
	private String copyright;
	private String shortname;

	/**
	 * The class name has accessors here only; ModuleItem declares no class-name methods.
	 */
	public void setClassName(String x){
		className=x;
	}
	public String getClassName(){
		return className;
	}
	public void setAuthor(String x){
		author=x;
	}
	public String getAuthor(){
		return author;
	}
	public String getDescription(){			
		return description;
	}
	public String getVersion(){			
		return version;
	}
	public String getLastModified(){			
		return lastmodified;
	}
	public String getCopyRight(){			
		return copyright;
	}
	public String getShortName(){			
		return shortname;
	}
	
	public void setDescription(String x){			
		description = x;
	}
	public void setVersion(String x){			
		version = x;
	}
	public void setLastModified(String x){			
		lastmodified = x;
	}
	public void setCopyRight(String x){			
		copyright=x;
	}
	public void setShortName(String x){			
		shortname=x;
	}
}
