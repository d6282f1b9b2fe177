/*
 * Keeps a module listing as an XML DOM: a ModuleListing root holding one Module element per
 * module, its details in attributes and a Description child. New Module elements are deep copies
 * of a template built in the constructor, and each getter and setter finds its module by scanning
 * for the Module whose ModuleName attribute matches. writeXML serialises the document to a file;
 * readXML parses one and passes it through a fresh instance, whose document and template this one
 * then takes over.
 */
package com.lordalor.snifflib.extensions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/*!
A DOM based implementation for a module listing. Module elements are created from a common template and are located by their module name.
*/

public class ModuleListDOM extends AbstractModuleList{
	private Document document;
	/**
	 * Deep copy of the root as first built, holding one Module; addModule clones that Module and
	 * refuses any other count.
	 */
	private Element templateDOM; 
	/**
	 * Document element that new modules are appended to and that every lookup searches.
	 */
	private Element listingRoot;

	public ModuleListDOM() {
		DocumentBuilderFactory factory;
		try{
			factory = DocumentBuilderFactory.newInstance();
		}
		catch(Exception err){
			throw new RuntimeException("Unable to get new instance of DocumentBuilderFactory.",err);
		}

		try {
			DocumentBuilder builder;
			try{
				builder = factory.newDocumentBuilder();
			}
			catch(Exception err){
				throw new RuntimeException("Unable to get new instance of DocumentBuilder.",err);
			}
			try{
				document = builder.newDocument();
			}
			catch(Exception err){
				throw new RuntimeException("Builder could not create new document.",err);
			}

			listingRoot = document.createElement("ModuleListing");
			Element bufferModule = document.createElement("Module");
			// These attributes go on the template Module element, so every new module starts
			// with them.
			Attr Enabled = document.createAttribute("Enabled");
			Enabled.setValue("0");
			Attr Name = document.createAttribute("ModuleName");
			Name.setValue("Untitled");
			Attr Author = document.createAttribute("Author");
			Attr LastModified = document.createAttribute("LastModified");
			Attr Version = document.createAttribute("Version");
			Attr ShortName = document.createAttribute("ShortName");

			// The time is taken once, when the listing is built, and formatted for the default
			// locale, so every module added later inherits this same LastModified value.
			Date now = new Date();
			String NOW = DateFormat.getDateTimeInstance().format(now);

			LastModified.appendChild(document.createTextNode(NOW));
			Author.appendChild(document.createTextNode("Nobody"));
			Version.appendChild(document.createTextNode("0.0"));
			ShortName.appendChild(document.createTextNode("N/A"));

			bufferModule.setAttributeNode(Enabled);
			bufferModule.setAttributeNode(Name);
			bufferModule.setAttributeNode(Author);
			bufferModule.setAttributeNode(LastModified);
			bufferModule.setAttributeNode(Version);
			bufferModule.setAttributeNode(ShortName);

			Element description = document.createElement("Description");
			// The empty text node gives Description a first child, which setDescription casts to
			// Text and overwrites; without it that child would be null.
			description.appendChild(document.createTextNode(""));
			bufferModule.appendChild(description);
			listingRoot.appendChild(bufferModule);
		}
		catch(Exception err){
			throw new RuntimeException("Some problem constructing the DOM.",err);
		}
		// The clone is taken before the root joins the document, and the root keeps bufferModule
		// too, so a new listing already holds one module named Untitled.
		templateDOM = (Element) listingRoot.cloneNode(true);
		document.appendChild(listingRoot);
	}
	public Document getDocument(){
		return document;
	}
	public Element getTemplateDOM(){
		return templateDOM;
	}
	/**
	 * A Transformer with no stylesheet copies the DOM unchanged, writing the whole listing to the
	 * file, which is created or overwritten.
	 */
	public void writeXML(File out){
		FileWriter xml=null;
		try{
			xml = new FileWriter(out);
		}
		catch(IOException err){
			throw new RuntimeException("Problem instantiating a writer for a BufferDOM.",err);
		}

		try{
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(xml);
			transformer.transform(source, result);
			xml.close();
		}
		catch(TransformerException err){
			throw new RuntimeException("Problem transforming DOM while writing into a stream.",err);
		}
		catch(IOException err){
			throw new RuntimeException("Problem closing the writer for a BufferDOM.",err);
		}
	}


	public void readXML(File out){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			//Module listings never need a DOCTYPE, so external entities are refused.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(out);
			listingRoot = document.getDocumentElement();
			// This instance briefly holds the parsed tree so the fresh one can take it through
			// transferListing; afterwards this instance uses the fresh one's document, template
			// and root instead.
			ModuleListDOM dummyDOM = new ModuleListDOM();
			dummyDOM.transferListing(this);
			//Dispose of the current document element and current template.
			document=null;
			document = dummyDOM.getDocument();
			templateDOM = dummyDOM.getTemplateDOM();
			listingRoot = document.getDocumentElement();
		}
		catch(SAXException sxe) {
			throw new RuntimeException("Problem with SAX parsing experiment XML.",sxe);
		}
		catch(ParserConfigurationException pce) {
	// Parser with specified options can't be built
			throw new RuntimeException("Problem parsing configuration in reading module listing XML.",pce);
		}
		catch(java.io.IOException ioe) {
			throw new RuntimeException("Problem reading module listing XML file.",ioe);
		}
	}

	/**
	 * Names are unique keys, so a name already present throws. The new Module is a deep copy of
	 * the template's, so addModule("Filter") gives ModuleName Filter with Enabled 0, Version 0.0,
	 * ShortName N/A, the template's LastModified and an empty Description.
	 */
	public void addModule(String modulename){
		Element mod = getModuleElement(modulename);
		if(mod==null){
			NodeList mods = templateDOM.getElementsByTagName("Module");	
			if(mods.getLength()!=1){
				throw new ModuleListDOMEncodingException("Template listing has been corrupted. Wrong number of modules.");
			}	
			mod = (Element)mods.item(0).cloneNode(true);
			mod.setAttribute("ModuleName",modulename);			
			listingRoot.appendChild(mod);
		}
		else{
			throw new ModuleListDOMEncodingException("A module with the given name already exists in the listing.");
		}
	}

	public void removeModule(String modulename){
		Element mod = getModuleElement(modulename);
		if(mod!=null)listingRoot.removeChild(mod);
	}

	public Vector getModuleNames(){
		// getElementsByTagName returns descendants in document order, so names come back in the
		// order the elements were appended; a new listing already reports Untitled.
		NodeList mods = listingRoot.getElementsByTagName("Module");	
		Vector Modules = new Vector();
		if(mods.getLength()!=0){
			Modules = new Vector();
			for(int i=0;i<mods.getLength();i++){
				Element ModuleName =  (Element)mods.item(i);
				Modules.add( ModuleName.getAttribute("ModuleName") );
			}
		}
		return Modules;	
	}

	/**
	 * Returns the first Module whose ModuleName equals modname, or null; modname must not be null,
	 * and the accessors below use the result unchecked, so they need a listed name.
	 */
	public Element getModuleElement(String modname){
		NodeList mods = listingRoot.getElementsByTagName("Module");
		Element Result = null;
		for(int i=0;i<mods.getLength();i++){
			Element Module =  (Element)mods.item(i);
			String ModuleName = Module.getAttribute("ModuleName");
			if(modname.equals(ModuleName)){
				Result=Module;
				break;
			}
		}
		return Result;
	}


	public String getEnabled(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("Enabled");
	}
	public void setEnabled(String modulename,String n){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("Enabled",n);
	}
	public String getVersion(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("Version");
	}
	public void setVersion(String modulename,String n){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("Version",n);
	}
	/**
	 * Writes a Name attribute, separate from the ModuleName attribute used for lookups, so it does
	 * not change how the module is found; getModuleName reads it back.
	 */
	public void setName(String modulename,String n){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("Name",n);
	}

	public String getModuleName(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("Name");
	}

	/**
	 * Returns the first Description's text, or null when there is no Description or it has no
	 * child; a module cloned from the template gives its empty text.
	 */
	public String getDescription(String modulename){
		String out = null;
		Element EXP = getModuleElement(modulename);
		NodeList description = EXP.getElementsByTagName("Description");
		if(description!=null && description.getLength()>0){
			Text textNode = (Text)((Element)description.item(0)).getFirstChild();
			if (textNode != null) {
				out = textNode.getNodeValue();
			}
		}
		return out;
	}
	public void setDescription(String modulename,String n){
		Element EXP = getModuleElement(modulename);
		NodeList desc = EXP.getElementsByTagName("Description");
		// Expects a Description element whose first child is a text node, as the template gives
		// each module.
		Text text = (Text) ((Element)desc.item(0)).getFirstChild();
		text.setNodeValue(n);
	}

	public String getAuthor(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("Author");
	}

	public  void setAuthor(String modulename,String who){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("Author",who);
	}

	public String getLastModified(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("LastModified");
	}

	public void setLastModified(String modulename,String date){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("LastModified",date);
	}

	public String getCopyRight(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("CopyRight");
	}

	public void setCopyRight(String modulename,String x){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("CopyRight",x);
	}

	public String getShortName(String modulename){
		Element EXP = getModuleElement(modulename);
		return EXP.getAttribute("ShortName");
	}

	public void setShortName(String modulename,String x){
		Element EXP = getModuleElement(modulename);
		EXP.setAttribute("ShortName",x);
	}
}
