/*
 * Keeps a workbook in memory as a MyrtleDOM and mirrors it into one text column of an SQL table.
 * The constructor loads any stored XML into the DOM. Each getter reads that in-memory DOM. Each
 * mutator changes the DOM and then calls save, which serializes the whole document and writes it
 * to the row keyed by this item's name id. The batch flag is raised by beforeTransferStorage or
 * beforeCopyStorage and cleared by the matching after call. While it is raised, saves are skipped
 * and the workbook is stored once at the end. A before call must be paired with its after call, or
 * the changes stay only in memory.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageSQL;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetFrame;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * A workbook of an SQL (MySQL, MariaDB) repository: the header sits in the storage table like any
 * item, the workbook itself as the XML of a MyrtleDOM in the column workbook of the table
 * myrtledetails (one row per item, by name_id). Each change is stored at once, except during a
 * transfer or copy, which stores the workbook once at its end.
 */
public class MyrtleSQL extends RepositoryStorageSQL implements MyrtleStorage{

	/**
	 * The in-memory workbook that every getter reads; save writes it back whole.
	 */
	private MyrtleDOM workbook;
	/**
	 * True between a before and an after call of a transfer or copy; while it is true, save
	 * returns without storing.
	 */
	private boolean batch;

	public MyrtleSQL(RepositoryConnectivity conn, String storagename){
		super(conn,storagename);
		workbook=new MyrtleDOM();
		// Looks up the stored XML by this item's name id. A null or empty result means nothing is
		// stored yet, so the fresh MyrtleDOM is kept as built.
		String xml=getSingleEntry("myrtledetails","workbook","name_id",getNameID());
		if((xml!=null) && (xml.length()>0)){
			try{
				// readXML takes a File, so the stored text is first written to a temporary file,
				// read back and then deleted.
				File tmp=File.createTempFile("myrtle",".xml");
				FileWriter w=new FileWriter(tmp);
				w.write(xml);
				w.close();
				workbook.readXML(tmp);
				tmp.delete();
			}catch(java.io.IOException err){
				// Any IOException from creating, writing or reading the temporary file is rethrown
				// unchecked, so construction fails with the storage name in the message.
				throw new RuntimeException("Unable to read the workbook "+storagename+".",err);
			}
		}
	}

	public Class getDefaultGraphicalEditorClass(){
		return DefaultSpreadsheetFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return MyrtleTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return MyrtleDOM.class;
	}

	/**
	 * Returns the field directly. MyrtleXML instead takes its DOM from its base class.
	 */
	private MyrtleDOM dom(){
		return workbook;
	}

	/**
	 * During a batch this returns at once, so the many calls made while copying a workbook don't
	 * each rewrite the column.
	 */
	private void save(){
		if(batch){
			return;
		}
		try{
			// A default Transformer copies the DOM unchanged into text. The whole document is
			// rewritten on every call, so the cost grows with the size of the workbook.
			StringWriter out=new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(workbook.getDocument()),new StreamResult(out));
			// Written under the same table, column and name_id key that the constructor reads, so
			// a reopened workbook sees this text.
			setSingleEntry("myrtledetails","workbook","name_id",getNameID(),out.toString());
		}catch(javax.xml.transform.TransformerException err){
			throw new RuntimeException("Unable to store the workbook.",err);
		}
	}

	public void beforeTransferStorage(){
		batch=true;
	}

	public void afterTransferStorage(){
		// The flag must be cleared before save, because save does nothing while batch is true.
		batch=false;
		save();
	}

	public void beforeCopyStorage(){
		batch=true;
	}

	public void afterCopyStorage(){
		// As with the transfer, the flag is cleared first so that this single save really stores.
		batch=false;
		save();
	}

	/**
	 * This setter and every later mutator follow the same pattern: change the DOM, then store the
	 * whole workbook unless a batch is running.
	 */
	public void setPersistentSheetCounter(int shts){
		dom().setPersistentSheetCounter(shts);
		save();
	}

	public int getPersistentSheetCounter(){
		return dom().getPersistentSheetCounter();
	}

	public int getSheetCount(){
		return dom().getSheetCount();
	}

	public void addSheet(String shtlabel){
		dom().addSheet(shtlabel);
		save();
	}

	public String getSheetLabel(int sht){
		return dom().getSheetLabel(sht);
	}

	public void removeSheet(String shtlabel){
		dom().removeSheet(shtlabel);
		save();
	}

	public void setSheetDescription(String shtlabel, String desc){
		dom().setSheetDescription(shtlabel,desc);
		save();
	}

	public String getSheetDescription(String shtlabel){
		return dom().getSheetDescription(shtlabel);
	}

	public void setEntryFunctionAt(String shtlabel, int row, int col, String strrep){
		dom().setEntryFunctionAt(shtlabel,row,col,strrep);
		save();
	}

	public void setEntryValueAt(String shtlabel, int row, int col, String strval){
		dom().setEntryValueAt(shtlabel,row,col,strval);
		save();
	}

	public String getEntryFunctionAt(String shtlabel, int row, int col){
		return dom().getEntryFunctionAt(shtlabel,row,col);
	}

	public String getEntryValueAt(String shtlabel, int row, int col){
		return dom().getEntryValueAt(shtlabel,row,col);
	}

	public void setRowCountForSheet(String sht, int rows){
		dom().setRowCountForSheet(sht,rows);
		save();
	}

	public void setColumnCountForSheet(String sht, int cols){
		dom().setColumnCountForSheet(sht,cols);
		save();
	}

	public int getRowCountForSheet(String sht){
		return dom().getRowCountForSheet(sht);
	}

	public int getColumnCountForSheet(String sht){
		return dom().getColumnCountForSheet(sht);
	}

	public Vector getAllEntries(String shtlabel){
		return dom().getAllEntries(shtlabel);
	}

	/**
	 * Stored at once like any other change, so during a transfer the emptied workbook is never
	 * written on its own.
	 */
	public void removeAllSheets(){
		dom().removeAllSheets();
		save();
	}

	public void addBookmarkFolder(String foldername){
		dom().addBookmarkFolder(foldername);
		save();
	}

	public void addBookmark(String foldername, String name, String location){
		dom().addBookmark(foldername,name,location);
		save();
	}

	public LinkedHashMap getAllBookmarks(){
		return dom().getAllBookmarks();
	}

	public void removeAllBookmarks(){
		dom().removeAllBookmarks();
		save();
	}

	public int getScriptCount(){
		return dom().getScriptCount();
	}

	public void addScriptAt(int element){
		dom().addScriptAt(element);
		save();
	}

	public void removeScriptAt(int pos){
		dom().removeScriptAt(pos);
		save();
	}

	public void setScriptContents(int pos, String s){
		dom().setScriptContents(pos,s);
		save();
	}

	public String getScriptContents(int pos){
		return dom().getScriptContents(pos);
	}

	public void setScriptLabel(int pos, String lab){
		dom().setScriptLabel(pos,lab);
		save();
	}

	public String getScriptLabel(int pos){
		return dom().getScriptLabel(pos);
	}

	public void removeAllScripts(){
		dom().removeAllScripts();
		save();
	}

	public Vector getAllRegisteredLinks(){
		return dom().getAllRegisteredLinks();
	}

	public void addRegisteredLink(String linklabel, String linkURL){
		dom().addRegisteredLink(linklabel,linkURL);
		save();
	}

	public void removeAllRegisteredLinks(){
		dom().removeAllRegisteredLinks();
		save();
	}
}
