package com.lordalor.snifflib.reposconfig.database;

import com.lordalor.snifflib.reposconfig.graphical.NameQueryNode;
import com.lordalor.snifflib.reposconfig.graphical.NameQueryTree;

import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Searches the item files of an XML repository, matching against their header (root attributes
 * and Comment). Subclasses limit the search to one item type by its root element name in
 * onlyStorageName() and add subsetBy methods of their own through limitByMainAttributeRegExp.
 * queryString records the search, "%"-separated.
 */
public class RepositoryStorageXMLNameQuery implements RepositoryStorageNameQuery, RepositoryStorageQuery {

	protected String queryString;
	private RepositoryXMLConnection connection;
	/** The root elements of the items found. */
	private Vector results;

	public RepositoryStorageXMLNameQuery(RepositoryXMLConnection con){
		connection = con;
		queryString = "";
		results = new Vector();
	}

	/** The root element name of the items searched, or null for every item. */
	public String onlyStorageName(){
		return null;
	}

	public void initialQuery(){
		initialQuery("", true);
	}

	public void initialQuery(String nickname, boolean enabled){
		results = new Vector();
		// Resetting here starts a new record; subset calls with a non-blank pattern append
		// "%Key=pattern". For example, nickname "ab", enabled true, then subsetByCreatedBy("jo")
		// gives "Nickname=ab%Enabled=true%CreatedBy=jo".
		queryString = "Nickname=" + (nickname == null ? "" : nickname.trim()) + "%Enabled=" + enabled;
		// listFiles gives null for a missing or unreadable folder; the loop condition then finds
		// nothing.
		File[] files = new File(connection.getDatabase()).listFiles();
		for(int j = 0; files != null && j < files.length; j++){
			// Only plain files ending in ".xml" (case-sensitive) count, and each one is parsed in
			// full.
			if(files[j].isFile() && files[j].getName().endsWith(".xml")){
				Element root = RepositoryStorageDOM.parse(files[j]).getDocumentElement();
				if(onlyStorageName() == null || onlyStorageName().equals(root.getTagName())){
					// Enabled must be exactly "1" or "0". A root without the attribute reads as ""
					// and is never found.
					if(root.getAttribute("Enabled").equals(enabled ? "1" : "0")){
						results.add(root);
					}
				}
			}
		}
		limitByMainAttributeRegExp("Nickname", nickname);
	}

	public void subsetByCreatedBy(String pattern){
		record("CreatedBy", pattern);
		limitByMainAttributeRegExp("CreatedBy", pattern);
	}

	public void subsetByCreatedOn(String pattern){
		record("CreatedOn", pattern);
		limitByMainAttributeRegExp("CreatedOn", pattern);
	}

	private void record(String key, String pattern){
		if(pattern != null && pattern.trim().length() > 0){
			queryString = queryString + "%" + key + "=" + pattern.trim();
		}
	}

	/** Keeps the items whose Comment text matches. */
	public void subsetByComment(String pattern){
		// Returns before record, so a blank pattern leaves queryString unchanged, as record does.
		if(pattern == null || pattern.trim().length() == 0){
			return;
		}
		record("Comment", pattern);
		Pattern p = Pattern.compile(pattern.trim(), Pattern.CASE_INSENSITIVE);
		Vector kept = new Vector();
		for(int j = 0; j < results.size(); j++){
			// Searches all descendants, and the first Comment in document order is used. An item
			// with no Comment is dropped.
			NodeList comment = ((Element) results.get(j)).getElementsByTagName("Comment");
			if(comment.getLength() > 0 && p.matcher(comment.item(0).getTextContent()).find()){
				kept.add(results.get(j));
			}
		}
		results = kept;
	}

	/** Keeps the items whose root attribute attr matches regexp; a blank regexp keeps all. */
	public void limitByMainAttributeRegExp(String attr, String regexp){
		if(regexp == null || regexp.trim().length() == 0){
			return;
		}
		Pattern p = Pattern.compile(regexp.trim(), Pattern.CASE_INSENSITIVE);
		Vector kept = new Vector();
		for(int j = 0; j < results.size(); j++){
			// A missing attribute reads as the empty string, which only patterns matching empty
			// text keep.
			if(p.matcher(((Element) results.get(j)).getAttribute(attr)).find()){
				kept.add(results.get(j));
			}
		}
		results = kept;
	}

	public String[] getNames(){
		String[] out = new String[results.size()];
		for(int j = 0; j < out.length; j++){
			out[j] = ((Element) results.get(j)).getAttribute("Nickname");
		}
		return out;
	}

	public void insertNameQueryNodes(String repos, NameQueryTree tree){
		for(int j = 0; j < results.size(); j++){
			Element root = (Element) results.get(j);
			tree.insert(new NameQueryNode(repos, root.getAttribute("Nickname"), root.getAttribute("CreatedOn")));
		}
	}
}
