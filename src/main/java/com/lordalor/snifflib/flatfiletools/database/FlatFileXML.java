/*
 * Delegates every property of a FlatFile specification to the FlatFileDOM held by the base class.
 * Getters answer from that DOM in memory and never touch the file. Each setter saves right after
 * its change, so n setter calls cost n full writes of the file.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

/**
 * A FlatFile specification kept in an XML repository as its FlatFileDOM. Every setter changes the
 * DOM and then writes the whole file.
 */
public class FlatFileXML extends RepositoryStorageXML implements FlatFileStorage {

	public FlatFileXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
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

	/**
	 * Casts the base class's DOM to FlatFileDOM, the class that getDOMStorageClass names; a DOM of
	 * any other class would throw ClassCastException.
	 */
	private FlatFileDOM dom(){
		return (FlatFileDOM) getDOM();
	}

	public void setSameFormatAs(FlatFileStorage that){
		// The DOM copies the whole format in memory, so the file is written once for the format
		// rather than once per value.
		dom().setSameFormatAs(that);
		writeXML(getXMLFilename());
	}

	public void setHasHeaderLine(String hasHeaderLine){
		dom().setHasHeaderLine(hasHeaderLine);
		// The write comes after the DOM change, so if the DOM setter throws, the file is left as
		// it was.
		writeXML(getXMLFilename());
	}

	public String getHasHeaderLine(){
		return dom().getHasHeaderLine();
	}

	public void setFilename(String filename){
		dom().setFilename(filename);
		writeXML(getXMLFilename());
	}

	public String getFilename(){
		return dom().getFilename();
	}

	public void setIsURL(String isURL){
		dom().setIsURL(isURL);
		writeXML(getXMLFilename());
	}

	public String getIsURL(){
		return dom().getIsURL();
	}

	public void setReadHeaders(String readHeaders){
		dom().setReadHeaders(readHeaders);
		writeXML(getXMLFilename());
	}

	public String getReadHeaders(){
		return dom().getReadHeaders();
	}

	public void setPreHeaderLines(String preHeaderLines){
		dom().setPreHeaderLines(preHeaderLines);
		writeXML(getXMLFilename());
	}

	public String getPreHeaderLines(){
		return dom().getPreHeaderLines();
	}

	public void setPostHeaderLines(String postHeaderLines){
		dom().setPostHeaderLines(postHeaderLines);
		writeXML(getXMLFilename());
	}

	public String getPostHeaderLines(){
		return dom().getPostHeaderLines();
	}

	public void setFieldDelimiter(String fieldDelimiter){
		dom().setFieldDelimiter(fieldDelimiter);
		writeXML(getXMLFilename());
	}

	public String getFieldDelimiter(){
		return dom().getFieldDelimiter();
	}

	public void setRecordDelimiter(String recordDelimiter){
		dom().setRecordDelimiter(recordDelimiter);
		writeXML(getXMLFilename());
	}

	public String getRecordDelimiter(){
		return dom().getRecordDelimiter();
	}

	public String getFormat(){
		// Read from memory; no file access.
		return dom().getFormat();
	}

	public void setFormat(String format){
		dom().setFormat(format);
		writeXML(getXMLFilename());
	}
}
