/*
 * Holds a Groovy script as an XML document. The root element carries Category and ShortDescription
 * attributes, and a child Groovy element holds the script as its text. The category and
 * description accessors work on the root attributes, and the script text accessors work on the
 * Groovy element. File import, export and parsing are handed to the inherited transfer agent, cast
 * to GroovyScriptTransferAgent.
 */
package com.lordalor.snifflib.groovytools.database;

import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import groovy.lang.Script;

import java.io.File;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GroovyScriptDOM extends RepositoryStorageDOM implements GroovyScriptStorage{
private GroovyScriptPrefs Prefs;

/**
Default constructor.
*/
public GroovyScriptDOM(){
	// The preferences come from the inherited transfer agent, which must be a
	// GroovyScriptTransferAgent or the cast throws ClassCastException.
	Prefs = ((GroovyScriptTransferAgent)transferAgent).getPrefs();
}

public GroovyScriptDOM(File groovyfile){
	this();
	importGroovyFile(groovyfile);
}

/**
 * Fills a new document with defaults: Category "Misc.", ShortDescription "No description
 * available." and a Groovy element holding one empty text node.
 */
protected void specifyStorage(Document doc, Element root){
	Prefs = ((GroovyScriptTransferAgent)transferAgent).getPrefs();
	Attr att;
	att = doc.createAttribute("Category");
	att.setValue("Misc.");
	root.setAttributeNode(att);
	att = doc.createAttribute("ShortDescription");
	att.setValue("No description available.");
	root.setAttributeNode(att);

	Element el = doc.createElement("Groovy");
	el.appendChild(doc.createTextNode(""));
	root.appendChild(el);
	root.appendChild(el);
}

public String getRootElementName(){
	return "GroovyScript";
}

/**
Get the groovy text.

@return String if it exists, null else.
*/
public String getGroovyText(){
	// Returns null when there is no Groovy element or it has no child. The first child must be a
	// text node for the cast to succeed.
	String out = null;
	NodeList	comment;
	comment = storageRoot.getElementsByTagName("Groovy");
	if (comment != null){
		if (comment.getLength() > 0) {
			Text textNode = (Text)((Element)comment.item(0)).getFirstChild();
			if(textNode!=null){
				out = textNode.getNodeValue() ;
			}
		}
	}
	return out;
}

public void setGroovyText(String n){
	// A Groovy element read back from a file has no text child when it was empty, so the text is
	// set through setTextNodeByElementName, which stores null as an empty string.
	setTextNodeByElementName("Groovy",n);
}

public Class getDefaultGraphicalEditorClass(){
	return GroovyScriptFrame.class;
}

public Class getStorageTransferAgentClass(){
	return GroovyScriptTransferAgent.class;
}

public void writeGroovyFile(File x){
	((GroovyScriptTransferAgent)transferAgent).writeGroovyFile(x);
}

public void importGroovyFile(File x){
	((GroovyScriptTransferAgent)transferAgent).importGroovyFile(x);
}

public Script parseGroovyScript(){
	return ((GroovyScriptTransferAgent)transferAgent).parseGroovyScript();
}


public void setCategory(String cat){
	storageRoot.setAttribute("Category",cat);
}

public String getCategory(){
	String cat = storageRoot.getAttribute("Category");	
	return cat;
}

public void setShortDescription(String cat){
	storageRoot.setAttribute("ShortDescription",cat);
}

public String getShortDescription(){
	String label = storageRoot.getAttribute("ShortDescription");
	return label;
}


/**
 * Prints the same text getGroovyText would return, or "null" when there is none.
 */
public void show(){
	NodeList script;
	String out = null;
	script = storageRoot.getElementsByTagName("Groovy");
	if(script!=null){
		if(script.getLength() > 0){
			Text textNode = (Text)((Element)script.item(0)).getFirstChild();
			if(textNode!=null){
				out = textNode.getNodeValue();
			}
		}
	}
	System.out.println(out);
}

}
