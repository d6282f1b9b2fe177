/*
 * Keeps the properties of a FlatFile specification as text columns of its one row in
 * flatfiledetails, chosen by the item's name_id. Every public getter and setter passes through the
 * private get or set, one column per call, so each read or write reaches the repository at once
 * and this class keeps no copy of the values. The constructor fills in an item whose format column
 * is still null.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;

/**
 * A FlatFile specification kept in an SQL repository: its header and fields are one row of
 * flatfiledetails. A new item starts with the format of a new FlatFileDOM.
 */
public class FlatFileSQL extends RepositoryStorageSQL implements FlatFileStorage {

	public FlatFileSQL(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
		// A null format marks a row not yet filled in. The defaults are copied from a fresh
		// FlatFileDOM first, and is_url is set to "0" afterwards, so that value wins over whatever
		// the copy left there.
		if(getFormat() == null){
			setSameFormatAs(new FlatFileDOM());
			setIsURL("0");
		}
	}

	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	public Class getStorageTransferAgentClass(){
		return FlatFileTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return FlatFileDOM.class;
	}

	protected String getDetailsTable(){
		return "flatfiledetails";
	}

	/**
	 * Reads one column of the row whose name_id equals getNameID(); each call is a separate
	 * lookup.
	 */
	private String get(String column){
		return getSingleEntry("flatfiledetails", column, "name_id", getNameID());
	}

	/**
	 * Writes one column of this item's row, matched by name_id as in get, so a change lands
	 * immediately.
	 */
	private void set(String column, String value){
		setSingleEntry("flatfiledetails", column, "name_id", getNameID(), value);
	}

	/**
	 * Copies the format of that into this item, which is passed as the target argument of
	 * FlatFileDOM.copyFormat.
	 */
	public void setSameFormatAs(FlatFileStorage that){
		FlatFileDOM.copyFormat(that, this);
	}

	public void setHasHeaderLine(String hasHeaderLine){
		set("has_header_line", hasHeaderLine);
	}

	public String getHasHeaderLine(){
		return get("has_header_line");
	}

	public void setFilename(String filename){
		set("filename", filename);
	}

	public String getFilename(){
		return get("filename");
	}

	public void setIsURL(String isURL){
		set("is_url", isURL);
	}

	public String getIsURL(){
		return get("is_url");
	}

	public void setReadHeaders(String readHeaders){
		set("read_headers", readHeaders);
	}

	public String getReadHeaders(){
		return get("read_headers");
	}

	public void setPreHeaderLines(String preHeaderLines){
		set("pre_header_lines", preHeaderLines);
	}

	public String getPreHeaderLines(){
		return get("pre_header_lines");
	}

	public void setPostHeaderLines(String postHeaderLines){
		set("post_header_lines", postHeaderLines);
	}

	public String getPostHeaderLines(){
		return get("post_header_lines");
	}

	public void setFieldDelimiter(String fieldDelimiter){
		set("field_delimiter", fieldDelimiter);
	}

	public String getFieldDelimiter(){
		return get("field_delimiter");
	}

	public void setRecordDelimiter(String recordDelimiter){
		set("record_delimiter", recordDelimiter);
	}

	public String getRecordDelimiter(){
		return get("record_delimiter");
	}

	/**
	 * The constructor also uses this value to tell a new item from one already filled in.
	 */
	public String getFormat(){
		return get("format");
	}

	public void setFormat(String format){
		set("format", format);
	}
}
