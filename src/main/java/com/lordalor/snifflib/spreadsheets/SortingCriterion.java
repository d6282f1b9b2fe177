/*
 * Plain holder for one sort key: a named header, a generic header, and boxed ascending and
 * ignore-case flags. Every field starts null until its setter runs, so each getter can return
 * null.
 */
package com.lordalor.snifflib.spreadsheets;

public class SortingCriterion{
	
	private String namedHeader;
	private String genericHeader;
	private Boolean doAscending;
	private Boolean doIgnoreCase;

	public void setNamedHeader(String s){
		namedHeader=s;
	}
	public void setGenericHeader(String s){
		genericHeader=s;
	}
	public void setAscending(Boolean s){
		doAscending=s;
	}
	public void setIgnoreCase(Boolean s){
		doIgnoreCase=s;
	}

	public String getNamedHeader(){
		return namedHeader;
	}

	public String getGenericHeader(){
		return genericHeader;
	}
	public Boolean getAscending(){
		return doAscending;
	}
	public Boolean getIgnoreCase(){
		return doIgnoreCase;
	}

}
