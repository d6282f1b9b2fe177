package com.lordalor.snifflib.reposconfig.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An item held in memory as an XML document, and the form RepositoryStorageXML keeps in its file.
 * The root element, named getRootElementName(), carries the header as the attributes Nickname,
 * CreatedBy, CreatedOn and Enabled and a first child element Comment; subclasses add their own
 * elements in specifyStorage. templateDOM is a deep copy of the root as built, from which
 * subclasses clone new child elements. transferAgent exists before specifyStorage runs.
 */
public class RepositoryStorageDOM extends AbstractRepositoryStorage {

	protected Document document;
	protected Element storageRoot;
	protected Element templateDOM;
	protected String nickname;

	/** A new item named "untitled", created today by the current user and enabled. */
	public RepositoryStorageDOM(){
		super("untitled");
		try{
			document = newBuilder().newDocument();
		}catch(Exception err){
			throw new RuntimeException("Unable to create a new DOM document.", err);
		}
		// The field mirrors the Nickname attribute; getNickname reads the attribute.
		nickname = "untitled";
		storageRoot = document.createElement(getRootElementName());
		storageRoot.setAttribute("Nickname", nickname);
		storageRoot.setAttribute("CreatedBy", System.getProperty("user.name"));
		storageRoot.setAttribute("CreatedOn", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		storageRoot.setAttribute("Enabled", "1");
		Element comment = document.createElement("Comment");
		comment.appendChild(document.createTextNode(""));
		storageRoot.appendChild(comment);
		// Runs before templateDOM is set and before the root is in the document. Overrides must
		// not rely on either.
		specifyStorage(document, storageRoot);
		// Cloned after specifyStorage so the template carries the subclass elements, and before
		// any setter can change the item.
		templateDOM = (Element) storageRoot.cloneNode(true);
		document.appendChild(storageRoot);
	}

	/** Adds the elements of an item type below the root; this class adds none. */
	protected void specifyStorage(Document doc, Element root){
	}

	public String getRootElementName(){
		return "RepositoryStorage";
	}

	public Document getDocument(){
		return document;
	}

	/** The text of the first element of that name below the root, or null when there is none. */
	public String getTextNodeByElementName(String name){
		// getElementsByTagName searches all descendants in document order, so a nested element of
		// that name may be found first.
		NodeList nodes = storageRoot.getElementsByTagName(name);
		if(nodes.getLength() == 0){
			return null;
		}
		// getTextContent joins the text of all descendants of the element.
		return nodes.item(0).getTextContent();
	}

	/**
	 * Replaces the content of the first element of that name with one text node (an empty one
	 * for null); the element is added to the root when missing.
	 */
	public void setTextNodeByElementName(String name, String value){
		NodeList nodes = storageRoot.getElementsByTagName(name);
		Element el = null;
		if(nodes.getLength() == 0){
			el = document.createElement(name);
			// A missing element goes last below the root, after any subclass elements.
			storageRoot.appendChild(el);
		}else{
			el = (Element) nodes.item(0);
		}
		// All children are removed, so the element ends with exactly one text node.
		while(el.hasChildNodes()){
			el.removeChild(el.getFirstChild());
		}
		el.appendChild(document.createTextNode(value == null ? "" : value));
	}

	/**
	 * Replaces this item by the one in the file. The template stays the one built here, moved into
	 * the new document so that its clones can be added to the item.
	 */
	public void readXML(File f){
		document = parse(f);
		storageRoot = document.getDocumentElement();
		// importNode copies the template, so clones stay usable with the new document. The
		// template keeps this class's shape whatever root the file has.
		templateDOM = (Element) document.importNode(templateDOM, true);
		// getAttribute gives "" when the file has no Nickname attribute.
		nickname = storageRoot.getAttribute("Nickname");
	}

	public void writeXML(File f){
		write(document, f);
	}

	/** Writes the template, the item as built before any change, to the file. */
	public void writeTemplateXML(File f){
		try{
			Document doc = newBuilder().newDocument();
			// A node from another document cannot be appended without importing it.
			doc.appendChild(doc.importNode(templateDOM, true));
			write(doc, f);
		}catch(Exception err){
			throw new RuntimeException("Problem writing the template of " + getRootElementName() + ".", err);
		}
	}

	/** Prints the XML of this item. */
	public void show(){
		transform(document, System.out);
		System.out.println();
	}

	/** A DOM item is its own in-memory form. */
	public Class getDOMStorageClass(){
		return getClass();
	}

	public Class getDefaultGraphicalEditorClass(){
		return null;
	}

	public void setNickname(String nickname){
		this.nickname = nickname;
		storageRoot.setAttribute("Nickname", nickname);
	}

	public String getNickname(){
		// Reads the attribute rather than the field, so a name set by readXML or setAttribute is
		// reported.
		return storageRoot.getAttribute("Nickname");
	}

	public void setEnabled(String enabled){
		// A null value throws NullPointerException.
		boolean on = enabled.equalsIgnoreCase("true") || enabled.equals("1");
		storageRoot.setAttribute("Enabled", on ? "1" : "0");
	}

	public String getEnabled(){
		return storageRoot.getAttribute("Enabled");
	}

	public void setComment(String comment){
		setTextNodeByElementName("Comment", comment);
	}

	public String getComment(){
		return getTextNodeByElementName("Comment");
	}

	public void setCreatedBy(String createdBy){
		storageRoot.setAttribute("CreatedBy", createdBy);
	}

	public String getCreatedBy(){
		return storageRoot.getAttribute("CreatedBy");
	}

	public void setCreatedOn(String createdOn){
		storageRoot.setAttribute("CreatedOn", createdOn);
	}

	public String getCreatedOn(){
		return storageRoot.getAttribute("CreatedOn");
	}

	/** A parser that refuses DOCTYPEs, as items never carry one. */
	private static DocumentBuilder newBuilder() throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A parser without this feature makes setFeature throw; callers wrap that in a
		// RuntimeException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/** Parses an item file. */
	static Document parse(File f){
		try{
			return newBuilder().parse(f);
		}catch(Exception err){
			throw new RuntimeException("Problem reading XML file " + f + ".", err);
		}
	}

	private static void write(Document doc, File f){
		try{
			OutputStream out = new FileOutputStream(f);
			transform(doc, out);
			out.close();
		}catch(IOException err){
			throw new RuntimeException("Problem writing XML file " + f + ".", err);
		}
	}

	/** Writes the document without added whitespace, so a reread DOM holds the same nodes. */
	private static void transform(Node doc, OutputStream out){
		try{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The default transformer does no indenting, which keeps the written nodes equal to
			// the DOM's.
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		}catch(Exception err){
			throw new RuntimeException("Problem transforming DOM while writing into a stream.", err);
		}
	}
}
