/*
 * Keeps Myrtle spreadsheets, scripts, bookmarks and registered links in an XML DOM under a
 * "Myrtle" root, with one section element for each kind. New items are made by deep-cloning the
 * single matching sample element from templateDOM, resetting its attributes and appending it to
 * the section in storageRoot. Each section lookup searches storageRoot again and demands exactly
 * one match. Cell access turns (row, col) into a linear entry position through
 * DblMatrix.subIntoIndex, using the sheet's RowCount and ColumnCount. Those counts must therefore
 * be set before cells are written, and writes past the stored end pad the sheet with blank
 * entries.
 */
package com.lordalor.snifflib.spreadsheets.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.spreadsheets.BookmarkEntry;
import com.lordalor.snifflib.spreadsheets.BookmarkFolder;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetEntry;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetFrame;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetFunction;
import com.lordalor.snifflib.spreadsheets.RegisteredLink;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class MyrtleDOM extends RepositoryStorageDOM implements MyrtleStorage{
	/**
	 * Preferences taken from the transfer agent, which is cast to MyrtleTransferAgent and so must
	 * be of that type.
	 */
	private MyrtlePrefs Prefs;
	/**
	 * Section elements cached by the get*Root methods; each call overwrites them with a fresh
	 * lookup, so they are never read as a source of truth.
	 */
	private Element spreadsheetsRoot;
	private Element scriptsRoot;
	private Element bookmarksRoot;
	private Element linksRoot;

	/**
	 * Relies on the superclass constructor having set transferAgent and storageRoot. The
	 * Spreadsheets and Scripts sections are then emptied, while Bookmarks and RegisteredLinks keep
	 * whatever children they hold.
	 */
	public MyrtleDOM(){
		super();
		this.Prefs = ((MyrtleTransferAgent)this.transferAgent).getPrefs();
		this.removeAllSheets();
		this.removeAllScripts();

	}
	
	/**
	 * Builds the four sections in order: Spreadsheets, Scripts, Bookmarks, RegisteredLinks. Each
	 * holds one sample element that the add methods clone. The samples carry child text nodes that
	 * the setters later rewrite in place.
	 */
	protected void specifyStorage(Document doc, Element root){
		this.Prefs = ((MyrtleTransferAgent)this.transferAgent).getPrefs();

	        //**Define* SETUP Template **************************
        	//We need a zeroth spreadsheet
        	Element child = null;
	        Element sheetsRoot = doc.createElement("Spreadsheets");
	        Attr attr = doc.createAttribute("PersistentSheetCounter");
        	// Set to 1 because exactly one sheet is added below.
        	attr.setValue("1");//we are adding a sheet therefore we say we determined there is one sheet
	        sheetsRoot.setAttributeNode(attr);
	
        	Element el=doc.createElement("Spreadsheet");
        	//we put an empty description
	        child = doc.createElement("SheetDescription");
	        // The empty text node must exist, since setSheetDescription casts the first child to
	        // Text and sets its value instead of creating one.
	        child.appendChild(doc.createTextNode(""));
        	el.appendChild(child);
	
	        // The sample sheet has ID 0 and a 0 by 0 size; clones made by addNewSheet start with
	        // these values.
	        attr = doc.createAttribute("SheetID");
        	attr.setValue("0");
        	el.setAttributeNode(attr);

	        attr = doc.createAttribute("RowCount");
        	attr.setValue("0");
        	el.setAttributeNode(attr);

	        attr = doc.createAttribute("ColumnCount");
        	attr.setValue("0");
        	el.setAttributeNode(attr);

	        child = doc.createElement("Contents");
	
 		// Sample cell; addNewSheet strips it from cloned sheets, and addNewEntry clones it with
 		// Value and Function blanked.
 		Element entry = doc.createElement("SheetEntry");
		attr = doc.createAttribute("Value");
		attr.setValue("0.0");
		entry.setAttributeNode(attr);
		attr = doc.createAttribute("Function");
		attr.setValue("=random()");
		entry.setAttributeNode(attr);
		
		child.appendChild(entry);
		
		el.appendChild(child);
	        //append the child to the spreadsheets root element
        	sheetsRoot.appendChild(el);
		//attach the sheetsRoot element
		root.appendChild(sheetsRoot);	
		
		//*** ADD A SCRIPTLANGUAGE ROOT ****************************************
		//add Script Root with one blank scriptroot already
		Element scriptsRoot = doc.createElement("Scripts");
	
		el = doc.createElement("Script");
		attr = doc.createAttribute("ScriptLabel");
		attr.setValue("No Label");
		el.setAttributeNode(attr);
		// Cloned scripts keep this text node, which setScriptContents overwrites and
		// getScriptContents reads.
		el.appendChild(doc.createTextNode("//Script contents go here."));
		
		scriptsRoot.appendChild(el);

		
		root.appendChild(scriptsRoot);	

		//*** ADD THE BOOKMARKS ROOT ****************************************
		Element marksRoot = doc.createElement("Bookmarks");
	
		el = doc.createElement("BookmarkFolder");
		attr = doc.createAttribute("BookmarkFolderLabel");
		attr.setValue("No Label");
		el.setAttributeNode(attr);
		// addBookmarkFolder removes this child from its clone, and addBookmark clones it on its
		// own.
		child = doc.createElement("Bookmark");
		attr = doc.createAttribute("BookmarkName");
		attr.setValue("No Name");
		child.setAttributeNode(attr);
		attr = doc.createAttribute("BookmarkLocation");
		attr.setValue("No Location");
		child.setAttributeNode(attr);
		el.appendChild(child);
		marksRoot.appendChild(el);
		
		root.appendChild(marksRoot);

	        //*** ADD THE LINKS ROOT ****************************************
        Element linksRoot = doc.createElement("RegisteredLinks");
        // Unlike bookmarks, links sit directly in their section with no folder level.
        child = doc.createElement("RegisteredLink");
        attr = doc.createAttribute("LinkLabel");
        attr.setValue("No Label");
        child.setAttributeNode(attr);
        attr = doc.createAttribute("LinkURL");
        attr.setValue("No URL");
        child.setAttributeNode(attr);
        linksRoot.appendChild(child);

		root.appendChild(linksRoot);

	}

	public String getRootElementName(){
		return "Myrtle";
	}

	public Class getDefaultGraphicalEditorClass(){
		return DefaultSpreadsheetFrame.class;
	}

	public Class getStorageTransferAgentClass(){
		return MyrtleTransferAgent.class;
	}

	
	/**
	 * getElementsByTagName searches all descendants, so zero or several "Spreadsheets" elements
	 * anywhere under the root raise a RuntimeException. The three methods below follow the same
	 * rule for their own sections.
	 */
	protected Element getSpreadsheetsRoot(){
		NodeList nodes = this.storageRoot.getElementsByTagName("Spreadsheets");
		Element result = null;
		if( nodes.getLength() == 1){
			result = (Element)nodes.item(0);
			this.spreadsheetsRoot = result;
		}else{
			throw new RuntimeException("The root Spreadsheets Element could not be found.");
		}
		return this.spreadsheetsRoot;
	}

	protected Element getBookmarksRoot(){
		NodeList nodes = this.storageRoot.getElementsByTagName("Bookmarks");
		Element result = null;
		if( nodes.getLength() == 1){
			result = (Element)nodes.item(0);
			this.bookmarksRoot = result;
		}else{
			throw new RuntimeException("The root Bookmarks Element could not be found.");
		}
		return this.bookmarksRoot;
	}


	protected Element getRegisteredLinksRoot(){
		NodeList nodes = this.storageRoot.getElementsByTagName("RegisteredLinks");
		Element result = null;
		if( nodes.getLength() == 1){
			result = (Element)nodes.item(0);
			this.linksRoot = result;
		}else{
			throw new RuntimeException("The root RegisteredLinks Element could not be found.");
		}
		return this.linksRoot;
	}

	protected Element getScriptsRoot(){
		NodeList nodes = this.storageRoot.getElementsByTagName("Scripts");
		Element result = null;
		if( nodes.getLength() == 1){
			result = (Element)nodes.item(0);
			this.scriptsRoot = result;
		}else{
			throw new RuntimeException("The root Scripts Element could not be found.");
		}
		return this.scriptsRoot;
	}


        /**
         * Stored as a decimal string. It is separate from getSheetCount, which counts Spreadsheet
         * elements, so the two can differ.
         */
        public void setPersistentSheetCounter(int shts){
        	Element el = this.getSpreadsheetsRoot();
		Integer val = new Integer(shts);
		el.setAttribute("PersistentSheetCounter",val.toString());
	}

        /**
         * A missing or non-numeric attribute makes Integer.parseInt throw NumberFormatException,
         * since getAttribute gives an empty string for an absent attribute.
         */
        public int getPersistentSheetCounter(){
        	Element el = this.getSpreadsheetsRoot();
		String val = el.getAttribute("PersistentSheetCounter");
		int ival = Integer.parseInt(val);  			
		return ival;
	} 

	public int getSheetCount(){
		Element el = this.getSpreadsheetsRoot();
		NodeList nodes = el.getElementsByTagName("Spreadsheet");
		return nodes.getLength();
	}

	/**
	 * The clone keeps the sample's empty description, SheetID 0 and 0 by 0 size. Only the Contents
	 * children are removed, so a new sheet starts with no entries. It is appended after all
	 * existing sheets.
	 */
	protected Element addNewSheet(){

		Element spreadsheets = this.getSpreadsheetsRoot();
		NodeList entries = this.templateDOM.getElementsByTagName("Spreadsheet");
		Element newentry = null;
		Element contents = null;
		if( entries.getLength() != 1){
			throw new RuntimeException("Template has been corrupted. Wrong number of Spreadsheet elements.");
		}else{
			newentry = (Element)entries.item(0).cloneNode(true);
			entries = newentry.getElementsByTagName("Contents");
			if(entries.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of Contents elements.");
			}else{
				contents = (Element)entries.item(0);
				while( contents.hasChildNodes() ){
					contents.removeChild(contents.getLastChild());
				}
				spreadsheets.appendChild(newentry);
			}
		}

		return newentry;
	}

	/**
	 * IDs are not checked for uniqueness; with duplicates, getSheetByID and everything built on it
	 * act on the first match in document order.
	 */
	public void addSheet(String shtlabel){
		Element el = this.addNewSheet();
		el.setAttribute("SheetID",shtlabel);

	}

	/**
	 * Sheets are counted in document order. An index outside 0 to count-1 makes item return null,
	 * and the getAttribute call then throws NullPointerException.
	 */
	public String getSheetLabel(int sht){
		Element spreadsheets = this.getSpreadsheetsRoot();
		NodeList entries = spreadsheets.getElementsByTagName("Spreadsheet");
		Element out = null;
		Element sheet = (Element)entries.item(sht);
		String n = sheet.getAttribute("SheetID");
		return n;
	}

	/**
	 * Linear scan that returns the first sheet whose SheetID equals shtlabel exactly, or null when
	 * none does.
	 */
	protected Element getSheetByID(String shtlabel){
		Element spreadsheets = this.getSpreadsheetsRoot();
		NodeList entries = spreadsheets.getElementsByTagName("Spreadsheet");
		Element out = null;
		for(int j=0; j<entries.getLength(); j++){
			Element sheet = (Element)entries.item(j);
			String n = sheet.getAttribute("SheetID");
			if (n.equals(shtlabel)){
				out=sheet;
				break;
			}
		}
		return out;
	}

	/**
	 * An unknown ID leaves the document unchanged.
	 */
	public void removeSheet(String shtlabel){
		Element spreadsheets = this.getSpreadsheetsRoot();
		Element el = this.getSheetByID(shtlabel);
		if (el != null){
			spreadsheets.removeChild(el);
		}
	}

	/**
	 * Overwrites the first child text node of the first SheetDescription. A null description is
	 * stored as an empty string.
	 */
	public void setSheetDescription(String shtlabel, String desc){
		Element el = this.getSheetByID(shtlabel);
		if(el == null){
			throw new RuntimeException("No sheet with ID="+shtlabel+" exists.");
		}

		//there is only one comment
		NodeList comment = ((el)).getElementsByTagName("SheetDescription");
		Text text=(Text)((Element)(Element)comment.item(0)).getFirstChild();
		if (desc == null){desc="";}
		text.setNodeValue(desc);
	}
	

	/**
	 * Returns null when the sheet does not exist or its description has no child node.
	 */
	public String getSheetDescription(String shtlabel){
		String out = null;
		Element el = this.getSheetByID(shtlabel);
		if (el != null){
			//there is only one comment
			NodeList comment = ((el)).getElementsByTagName("SheetDescription");
			Text text=(Text)((Element)(Element)comment.item(0)).getFirstChild();
			if(text!=null){
				out = text.getNodeValue();
			}
		}
		return out;
	}

	/**
	 * The sheet must exist, or the getElementsByTagName call fails on null. Entries are appended
	 * to Contents in order, so a cell's position in that list is its linear index.
	 */
	protected Element addNewEntry(String shtlabel){
		Element sheet = this.getSheetByID(shtlabel);
		NodeList entries = sheet.getElementsByTagName("Contents");
		if( entries.getLength() != 1){
			throw new RuntimeException("Storage has been corrupted. Wrong number of Contents elements.");
		}
		Element contents = (Element)entries.item(0);
		
		entries = this.templateDOM.getElementsByTagName("SheetEntry");
		Element newentry = null;
		if( entries.getLength() != 1){
			throw new RuntimeException("Template has been corrupted. Wrong number of SheetEntry elements.");
		}
		newentry = (Element)entries.item(0).cloneNode(true);
		newentry.setAttribute("Value","");
		newentry.setAttribute("Function","");
		contents.appendChild(newentry);
		return newentry;

	}

	/**
	 * When the index lies past the stored entries, the loop appends blank entries until it exists.
	 * For example, with 3 entries and index 5 it appends positions 3, 4 and 5, and entry ends as
	 * the last one, at position 5. Only Function is set; Value stays blank on every padded entry.
	 */
	public void setEntryFunctionAt(String shtlabel, int row, int col, String strrep){

		int rows = this.getRowCountForSheet(shtlabel);
		int cols = this.getColumnCountForSheet(shtlabel);
		
		int[] subs = {row,col};
		int[] siz = {rows,cols};
		int element = DblMatrix.subIntoIndex(subs,siz);
		
		Element el = this.getSheetByID(shtlabel);
		NodeList nodes = el.getElementsByTagName("SheetEntry");
		int n = nodes.getLength();
		Element entry = null;
		if (element >= n){
			while(element >= n){
				entry = this.addNewEntry(shtlabel);
				n++;
			}
		}else{
			entry = (Element)nodes.item(element);
		}
		entry.setAttribute("Function",strrep);
	}
	
	/**
	 * Same padding as setEntryFunctionAt, but it writes Value and leaves Function blank on padded
	 * entries.
	 */
	public void setEntryValueAt(String shtlabel, int row, int col, String strval){

		int rows = this.getRowCountForSheet(shtlabel);
		int cols = this.getColumnCountForSheet(shtlabel);
		
		int[] subs = {row,col};
		int[] siz = {rows,cols};
		int element = DblMatrix.subIntoIndex(subs,siz);
		
		Element el = this.getSheetByID(shtlabel);
		NodeList nodes = el.getElementsByTagName("SheetEntry");
		int n = nodes.getLength();
		Element entry = null;

		if (element >= n){
			while(element >= n){
				entry = this.addNewEntry(shtlabel);
				n++;
			}
		}else{
			entry = (Element)nodes.item(element);
		}
		entry.setAttribute("Value",strval);
	}

	/**
	 * Does no padding. An index past the stored entries makes item return null, and getAttribute
	 * then throws NullPointerException. A blank cell returns an empty string.
	 */
	public String getEntryFunctionAt(String shtlabel, int row, int col){
		int rows = this.getRowCountForSheet(shtlabel);
		int cols = this.getColumnCountForSheet(shtlabel);
		
		int[] subs = {row,col};
		int[] siz = {rows,cols};
		int element = DblMatrix.subIntoIndex(subs,siz);
		
		Element el = this.getSheetByID(shtlabel);
		NodeList nodes = el.getElementsByTagName("SheetEntry");
		Element entry = null;
		entry = (Element)nodes.item(element);
		return entry.getAttribute("Function");
	}

	/**
	 * Same lookup and limits as getEntryFunctionAt, but it returns the Value attribute.
	 */
	public String getEntryValueAt(String shtlabel, int row, int col){
		int rows = this.getRowCountForSheet(shtlabel);
		int cols = this.getColumnCountForSheet(shtlabel);
		
		int[] subs = {row,col};
		int[] siz = {rows,cols};
		int element = DblMatrix.subIntoIndex(subs,siz);
		
		Element el = this.getSheetByID(shtlabel);
		NodeList nodes = el.getElementsByTagName("SheetEntry");
		Element entry = null;
		entry = (Element)nodes.item(element);
		return entry.getAttribute("Value");
	}	
	
	/**
	 * The deep clone brings along the sample Bookmark, so its children are removed to give an
	 * empty folder. Folder labels are not checked for duplicates.
	 */
	public void addBookmarkFolder(String foldername){
		Element bmroot = this.getBookmarksRoot();
		Element folder;
		NodeList entries = this.templateDOM.getElementsByTagName("BookmarkFolder");
		if( entries.getLength() != 1){
                        throw new RuntimeException("Template has been corrupted. Wrong number of BookmarkFolder elements. Expecting 1 but found "+entries.getLength()+".");
                }
                folder = (Element)entries.item(0).cloneNode(true);

		//this is a deep copy so we need to clear out any children
		while( folder.hasChildNodes() ){
			Element exp = (Element)folder.getLastChild();
			folder.removeChild(exp);
		}

               //set the label and append
               folder.setAttribute("BookmarkFolderLabel",foldername);
               bmroot.appendChild(folder);

	}

	/**
	 * Returns the first folder whose label matches exactly, or null.
	 */
	protected Element getBookmarkFolder(String foldername){
		Element bmroot = this.getBookmarksRoot();
		NodeList entries = bmroot.getElementsByTagName("BookmarkFolder");
		Element out = null;
		for(int j=0; j<entries.getLength(); j++){
			Element folder = (Element)entries.item(j);
			String fname = folder.getAttribute("BookmarkFolderLabel");
			if (fname.equals(foldername)){
				out=folder;
				break;
			}
		}
		return out;

	}

	/**
	 * The folder must exist, otherwise appendChild is called on null and throws
	 * NullPointerException.
	 */
	public void addBookmark(String foldername,String name,String location){
		Element bmroot = this.getBookmarkFolder(foldername);
		Element mark;
		NodeList entries = this.templateDOM.getElementsByTagName("Bookmark");
		if( entries.getLength() != 1){
			throw new RuntimeException("Template has been corrupted. Wrong number of Bookmark elements. Expecting 1 but found "+entries.getLength()+".");
		}
		mark = (Element)entries.item(0).cloneNode(true);

		//set name and location
		mark.setAttribute("BookmarkName",name);
		mark.setAttribute("BookmarkLocation",location);
		bmroot.appendChild(mark);

	}

	/**
	 * Keys are folder labels in document order. If two folders share a label, the later
	 * BookmarkFolder object replaces the earlier one in the map, while the key keeps its first
	 * position.
	 */
	public LinkedHashMap getAllBookmarks(){
		LinkedHashMap out = new LinkedHashMap();
		Element bmroot = this.getBookmarksRoot();
		NodeList bmfolders = bmroot.getElementsByTagName("BookmarkFolder");
		for (int j=0; j<bmfolders.getLength(); j++){
			Element bmfolder = (Element)bmfolders.item(j);
			String flab = bmfolder.getAttribute("BookmarkFolderLabel");
			BookmarkFolder f = new BookmarkFolder(flab);
			out.put(flab,f);

			NodeList bmarks = bmfolder.getElementsByTagName("Bookmark");
			for (int k=0; k < bmarks.getLength(); k++){
				Element mark = (Element)bmarks.item(k);
				String name = mark.getAttribute("BookmarkName");
				String location = mark.getAttribute("BookmarkLocation");
				BookmarkEntry bm = new BookmarkEntry(name,location);
				f.addMarkToFolder(bm);
			}
		}

		return out;
	}

	/**
	 * Returns one DefaultSpreadsheetEntry per stored SheetEntry, in linear storage order. A
	 * function object is attached only when the Function attribute is non-empty, so padded or
	 * value-only cells come back without one.
	 */
	public Vector getAllEntries(String shtlabel){
		Vector out = new Vector();

		Element el = this.getSheetByID(shtlabel);
		NodeList nodes = el.getElementsByTagName("SheetEntry");
		for (int j=0; j<nodes.getLength(); j++){
			Element entry  = (Element)nodes.item(j);
			String val = entry.getAttribute("Value");
			String fun = entry.getAttribute("Function");
			DefaultSpreadsheetEntry newent = new DefaultSpreadsheetEntry(null,null);
			if (val != null){
				newent.setValue(val);
			}
			if (fun != null){
				if (!fun.isEmpty()){
					DefaultSpreadsheetFunction f = new DefaultSpreadsheetFunction(newent);
					f.setStringRepresentation(fun);
					newent.setFunction(f);
				}
			}
			out.add(newent);
		}
		return out;
	}

        /**
         * Clones the single Script inside the template's Scripts section and appends it. The new
         * script therefore carries the label "No Label" and the placeholder text.
         */
        protected Element addScript(){
                Element el = this.getScriptsRoot();
                NodeList entries = this.templateDOM.getElementsByTagName("Scripts");
                Element newentry = null;
		Element templscriptsroot = null;
                if( entries.getLength() != 1){
                        throw new RuntimeException("Template has been corrupted. Wrong number of Scripts elements. Expecting 1 but found "+entries.getLength()+".");
                }else{
                        templscriptsroot = (Element)entries.item(0);
			entries = templscriptsroot.getElementsByTagName("Script");
			if (entries.getLength() != 1){
                        	throw new RuntimeException("Template has been corrupted. Wrong number of Script elements. Expecting 1 but found "+entries.getLength()+".");
                	}else{	
		                newentry = (Element)entries.item(0).cloneNode(true);
               			el.appendChild(newentry);
			}
                }

                return newentry;

        }

        public int getScriptCount(){
		Element el = this.getScriptsRoot();
		NodeList nodes = el.getElementsByTagName("Script");
		return nodes.getLength();
	}

        /**
         * The script's first child must be a Text node, as cloned scripts have, or the cast fails.
         * Null contents are stored as an empty string.
         */
        public void setScriptContents(int pos, String s){
        	Element script = this.getScriptAt(pos);
		Text text=(Text)script.getFirstChild();
		if(s == null){s="";}
		text.setNodeValue(s);
	}

        /**
         * getScriptAt throws for an index that is too high; the result is null only when the
         * script has no child node.
         */
        public String getScriptContents(int pos){
		String out = null;
		Element el = this.getScriptAt(pos);
		if (el != null){
			Text textNode = (Text)el.getFirstChild();
			if(textNode!=null){
				out=textNode.getNodeValue();
			}
		}
		return out;
	}

	public String getScriptLabel(int pos){
		String out = null;
		Element el = this.getScriptAt(pos);
		out=el.getAttribute("ScriptLabel");
		return out;
	}

        public void setScriptLabel(int pos, String lab){
		String out = null;
		Element el = this.getScriptAt(pos);
		el.setAttribute("ScriptLabel",lab);
	}


        /**
         * Does not insert at the given position; it only appends template scripts until that
         * position exists. For example, with 2 scripts and element 4 it appends 3 scripts at
         * positions 2, 3 and 4. If the position already exists, nothing changes.
         */
        public void addScriptAt(int element){
		Element el = this.getScriptsRoot();
		NodeList nodes = el.getElementsByTagName("Script");
		int n = nodes.getLength();
		Element entry = null;
		if (element >= n){
			while(element >= n){
				entry = this.addScript();
				n++;
			}
		}
	}

        /**
         * Positions count Script elements in document order. Any position at or past the count
         * throws a RuntimeException.
         */
        protected Element getScriptAt(int pos){
                Element el = this.getScriptsRoot();
                NodeList nodes = el.getElementsByTagName("Script");
                Element script = null;
                if(pos < nodes.getLength()){
			script = (Element)nodes.item(pos);
		}else{
			throw new RuntimeException("Script index exceeds number of scripts.");
		}
		return script;
	}

        /**
         * A position at or past the count is ignored. After a removal, later scripts move down one
         * position.
         */
        public void removeScriptAt(int pos){
                Element el = this.getScriptsRoot();
                NodeList nodes = el.getElementsByTagName("Script");
                if(pos < nodes.getLength()){
			Element script = (Element)nodes.item(pos);
			el.removeChild(script);
		}
	}

	/**
	 * Only the attribute changes; stored entries are not moved. Because the cell methods derive
	 * linear positions from RowCount and ColumnCount, changing either count changes which stored
	 * entry a given (row, col) reaches.
	 */
	public void setRowCountForSheet(String sht, int rows){
		Element sheet = this.getSheetByID(sht);
		if (sheet == null){
			throw new RuntimeException("No sheet by the id "+sht+" exists.");
		}
		Integer rowCountValue = new Integer(rows);
        sheet.setAttribute("RowCount",rowCountValue.toString());

	}

	public void setColumnCountForSheet(String sht, int cols){
		Element sheet = this.getSheetByID(sht);
		if (sheet == null){
			throw new RuntimeException("No sheet by the id "+sht+" exists.");
		}
		Integer colCountValue = new Integer(cols);
        sheet.setAttribute("ColumnCount",colCountValue.toString());
	}

	/**
	 * An unknown sheet makes getAttribute fail on null, and a non-numeric count makes parseInt
	 * throw.
	 */
	public int getRowCountForSheet(String sht){
		Element sheet = this.getSheetByID(sht);
		int rows  = Integer.parseInt(sheet.getAttribute("RowCount"));
		return rows;
	}

	public int getColumnCountForSheet(String sht){
		Element sheet = this.getSheetByID(sht);
		int rows = Integer.parseInt(sheet.getAttribute("ColumnCount"));
		return rows;
	}

        /**
         * Removes children from the last one back until none remain. The Scripts element itself
         * stays, so getScriptsRoot still finds exactly one. The three methods below work the same
         * way on their own sections.
         */
        public void removeAllScripts(){
		Element el = this.getScriptsRoot();
		Element exp =null;
		while(el.hasChildNodes() ){
			exp = (Element)el.getLastChild();
			el.removeChild(exp);
		}
	}

        public void removeAllSheets(){
		Element el = this.getSpreadsheetsRoot();
		Element exp =null;
		while(el.hasChildNodes() ){
			exp = (Element)el.getLastChild();
			el.removeChild(exp);
		}
	}

        public void removeAllBookmarks(){
		Element el = this.getBookmarksRoot();
		Element exp=null;
		while(el.hasChildNodes() ){
			exp = (Element)el.getLastChild();
			el.removeChild(exp);
		}
	}

        public void removeAllRegisteredLinks(){
		Element el = this.getRegisteredLinksRoot();
		Element exp=null;
		while(el.hasChildNodes() ){
			exp = (Element)el.getLastChild();
			el.removeChild(exp);
		}
	}

        /**
         * Returns a RegisteredLink for each stored link, in document order, including any sample
         * link still present.
         */
        public Vector getAllRegisteredLinks(){
		Vector out = new Vector();
		Element bmroot = this.getRegisteredLinksRoot();
		NodeList links = bmroot.getElementsByTagName("RegisteredLink");
		for (int j=0; j<links.getLength(); j++){
			Element link = (Element)links.item(j);
			String label=link.getAttribute("LinkLabel");
			String url = link.getAttribute("LinkURL");
			out.add(new RegisteredLink(label,url));
		}
		return out;
	}

        /**
         * Clones the template link and overwrites its label and URL before appending it. Labels
         * are not checked for duplicates.
         */
        public void addRegisteredLink(String linklabel, String linkURL){
		Element el = this.getRegisteredLinksRoot();
		NodeList entries = this.templateDOM.getElementsByTagName("RegisteredLink");
                Element newentry = null;
                if( entries.getLength() != 1){
                        throw new RuntimeException("Template has been corrupted. Wrong number of RegisteredLink elements. Expecting 1 but found "+entries.getLength()+".");
                }else{
                        newentry = (Element)entries.item(0).cloneNode(true);
                        newentry.setAttribute("LinkLabel",linklabel);
                        newentry.setAttribute("LinkURL",linkURL);
                        el.appendChild(newentry);
                }

	}
}
