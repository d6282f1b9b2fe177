/*
 * Keeps one word as an XML DOM: a Word root element with a Name attribute and a PartsOfSpeech
 * element holding one PartOfSpeech element per abbreviation, stored in its Value attribute. Every
 * read and edit of the list first finds that container through getPartsOfSpeechRoot, which
 * requires exactly one such element. New entries are cloned from the template's PartOfSpeech
 * element, so the layout given in specifyStorage and the stored layout must agree. The other
 * methods name the editor window, transfer agent, DOM class and stylesheet used with this storage.
 */
package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.semantics.workbench.WordStorageEditorFrame;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Class to provide a DOM based storage for a word and its parts of speech.
*/



public class WordDOM extends RepositoryStorageDOM implements WordStorage{


	/**
	 * Only getPartsOfSpeechRoot reads it, right after setting it, so it is refreshed on every
	 * lookup.
	 */
	private Element partsOfSpeechRoot;

	/** The document names its view, getStylesheetRef(), in an xml-stylesheet instruction. */
	public WordDOM(){
		// insertBefore needs storageRoot to be a child of document once super() returns; the
		// instruction then comes before the root element.
		super();
		document.insertBefore(document.createProcessingInstruction("xml-stylesheet", "type=\"text/xsl\" href=\""+getStylesheetRef()+"\""), storageRoot);
	}

		public Class getDefaultGraphicalEditorClass(){
			return WordStorageEditorFrame.class;
		}

		public String getRootElementName(){
			return "Word";
		}

		protected String getStylesheetRef(){
			return "styles/Word.xsl";
		}

		/**
		 * Lays out a new word: Name "untitled" and one PartOfSpeech with Value "N" (noun). This is
		 * the single element that addPartOfSpeech expects in templateDOM.
		 */
		protected void specifyStorage(Document doc, Element root){
			Attr att;
			Element el;
			Element el2;

			att = doc.createAttribute("Name");
			att.setValue("untitled");
			root.setAttributeNode(att);

			el = doc.createElement("PartsOfSpeech");
			el2= doc.createElement("PartOfSpeech");
			att = doc.createAttribute("Value");
			att.setValue("N");
			el2.setAttributeNode(att);


			el.appendChild(el2);
			root.appendChild(el);

		}

		public Class getStorageTransferAgentClass(){
			return WordTransferAgent.class;
		}

		public Class getDOMStorageClass(){
			return WordDOM.class;
		}


		/**
		 * Matching is case-sensitive, as the PartsOfSpeech abbreviations are.
		 */
		public boolean isPartOfSpeech(String abbrev){
			String n;
			Element rootBlock;
			NodeList ff;
			Element parmnode;
			boolean out = false;

			// getElementsByTagName searches all descendants, not just direct children; the loop
			// stops at the first equal Value.
			rootBlock = getPartsOfSpeechRoot();
			ff = rootBlock.getElementsByTagName("PartOfSpeech");
			for(int j=0;j<ff.getLength();j++){
				parmnode = (Element) ff.item(j);
				n = parmnode.getAttribute("Value");
				if(n.equals(abbrev)){
					out = true;
					break;
				}
			}
			return out;

		}

		/**
		 * Zero or several PartsOfSpeech elements anywhere under the root throw here, and so in
		 * every method that calls this one.
		 */
		protected Element getPartsOfSpeechRoot(){
			NodeList ff = storageRoot.getElementsByTagName("PartsOfSpeech");
			Element Result = null;

			if(ff.getLength() != 1){
				throw new RuntimeException("The root PartsOfSpeech Element could not be found.");
			}else{
				Result = (Element) ff.item(0);
			}

			partsOfSpeechRoot = Result;
			return partsOfSpeechRoot;
		}

		/**
		 * Does nothing if the abbreviation is already present. New entries are deep
		 * copies of the template's single PartOfSpeech element with only Value changed.
		 */
		public void addPartOfSpeech(String abbrev){
			if(isPartOfSpeech(abbrev)) return;

			NodeList dummyexps = templateDOM.getElementsByTagName("PartOfSpeech");
			if(dummyexps.getLength() != 1){
				throw new RuntimeException("Template has been corrupted. Wrong number of support elements.");
			}

			Element rootSupport = getPartsOfSpeechRoot();

			// The deep clone keeps any other attributes or children of the template element;
			// appending puts new abbreviations last in getPartsOfSpeech.
			Element newexp = (Element) dummyexps.item(0).cloneNode(true);
			newexp.setAttribute("Value",abbrev);
			rootSupport.appendChild(newexp);



		}

		/**
		 * Only the parts of speech are removed; the Name attribute stays.
		 */
		public void clearAll(){
			clearPartsOfSpeech();
		}

		protected void clearPartsOfSpeech(){
			Element cr = getPartsOfSpeechRoot();
			Node child;
			// Removes every child node, text nodes included, leaving an empty PartsOfSpeech
			// element that later additions still find.
			while(cr.hasChildNodes()){
				child = cr.getLastChild();
				cr.removeChild(child);
			}
		}

		/**
		 * Removes only the first match. The break also stops the loop from reading
		 * the live NodeList after a removal.
		 */
		public void removePartOfSpeech(String abbrev){
			String n;
			Element rootBlock;
			NodeList ff;
			Element parmnode;

			rootBlock = getPartsOfSpeechRoot();
			ff = rootBlock.getElementsByTagName("PartOfSpeech");
			for(int j=0;j<ff.getLength();j++){
				parmnode = (Element) ff.item(j);
				n = parmnode.getAttribute("Value");
				if(n.equals(abbrev)){
					rootBlock.removeChild(parmnode);
					break;
				}
			}

		}

		public void setName(String n){
			storageRoot.setAttribute("Name",n);
		}

		/**
		 * getAttribute returns an empty string, not null, when Name is absent.
		 */
		public String getName(){
			String n = storageRoot.getAttribute("Name");
			return n;
		}

		/**
		 * Values come in document order; an entry without Value adds an empty string.
		 */
		public Vector getPartsOfSpeech(){
			Vector out = new Vector();
			String n;
			Element rootBlock;
			NodeList ff;
			Element parmnode;

			rootBlock = getPartsOfSpeechRoot();
			ff = rootBlock.getElementsByTagName("PartOfSpeech");
			for(int j=0;j<ff.getLength();j++){
				parmnode = (Element) ff.item(j);
				n = parmnode.getAttribute("Value");
				out.add(n);
			}

			return out;
		}

}
