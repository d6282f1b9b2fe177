/*
 * Keeps one grid element as an XML DOM whose root holds name texts, repository references, a list
 * of child references and the vertex rows as text. Every read parses the DOM again and every write
 * edits it directly, so no parsed copy is held between calls. Perimeter, area and centroid treat
 * the vertices as a closed polygon in their first two coordinates. The UNG methods read and write
 * plain text files where each polygon is an id line, one line per vertex, then END, with a further
 * END after the last polygon. Listener calls are passed on to the transfer agent.
 */
package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;
import com.lordalor.snifflib.util.GridElement;
import com.lordalor.snifflib.util.GriddedRegionEvent;
import com.lordalor.snifflib.util.GriddedRegionListener;
import com.lordalor.snifflib.util.VertexEvent;
import com.lordalor.snifflib.util.VertexListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stored grid element in memory and in its XML file: root element "GridElement" holding the
 * header and the elements Label, Alternate, LongName, CoordinateElement and ParentElement (a
 * RepositoryElement each, as the attributes Configuration, Repository and Nickname, empty for
 * none), Vertices (one Vertex per vertex, its coordinates separated by blanks) and ChildElements
 * (one ChildElement, a RepositoryElement, per child). The vertex indices are the vertex rows,
 * 0 to size()-1. A new item has no vertices, no children and no parent.
 */
public class GridElementDOM extends RepositoryStorageDOM implements GridElementStorage {

	/**
	 * Splits on any run of blanks and commas, so "1.5, 2" and "1.5 2" both give two fields;
	 * callers trim first so that leading blanks give no empty first field.
	 */
	private static final String SEP = "[\\s,]+";

	public GridElementDOM(){
		super();
	}

	/**
	 * Builds the seven empty child elements of a new item; element() adds any of them later if a
	 * stored file lacks it.
	 */
	protected void specifyStorage(Document doc, Element root){
		String[] names = {"Label", "Alternate", "LongName", "CoordinateElement", "ParentElement", "Vertices", "ChildElements"};
		for(int j = 0; j < names.length; j++){
			root.appendChild(doc.createElement(names[j]));
		}
	}

	public String getRootElementName(){
		return "GridElement";
	}

	public Class getStorageTransferAgentClass(){
		return GridElementTransferAgent.class;
	}

	//--------------------------------------------------------------- listeners

	public void addVertexListener(VertexListener l){
		((GridElementTransferAgent) transferAgent).addVertexListener(l);
	}

	public void removeVertexListener(VertexListener l){
		((GridElementTransferAgent) transferAgent).removeVertexListener(l);
	}

	/**
	 * Each listener method casts transferAgent to GridElementTransferAgent, the class
	 * getStorageTransferAgentClass names, and lets it keep and notify the listeners.
	 */
	public void fireVertexEvent(VertexEvent dv){
		((GridElementTransferAgent) transferAgent).fireVertexEvent(dv);
	}

	public void addGriddedRegionListener(GriddedRegionListener l){
		((GridElementTransferAgent) transferAgent).addGriddedRegionListener(l);
	}

	public void removeGriddedRegionListener(GriddedRegionListener l){
		((GridElementTransferAgent) transferAgent).removeGriddedRegionListener(l);
	}

	public void fireGriddedRegionEvent(GriddedRegionEvent dv){
		((GridElementTransferAgent) transferAgent).fireGriddedRegionEvent(dv);
	}

	//--------------------------------------------------------------- names

	public void setLabel(String label){
		setTextNodeByElementName("Label", label);
	}

	public String getLabel(){
		return getTextNodeByElementName("Label");
	}

	public void setAlternate(String alternate){
		setTextNodeByElementName("Alternate", alternate);
	}

	public String getAlternate(){
		return getTextNodeByElementName("Alternate");
	}

	public void setLongName(String longName){
		setTextNodeByElementName("LongName", longName);
	}

	public String getLongName(){
		return getTextNodeByElementName("LongName");
	}

	//--------------------------------------------------------------- repository elements

	/** The first element of that name below the root, added when an older file lacks it. */
	private Element element(String name){
		// getElementsByTagName searches all descendants in document order, so this takes the first
		// element of that name at any depth.
		NodeList nodes = storageRoot.getElementsByTagName(name);
		if(nodes.getLength() > 0){
			return (Element) nodes.item(0);
		}
		Element el = document.createElement(name);
		storageRoot.appendChild(el);
		return el;
	}

	private static RepositoryElement readRef(Element el){
		// An empty Nickname means no reference, whatever the other two attributes hold;
		// writeRef(null) writes three empty strings, so a cleared reference reads back as null.
		if(el.getAttribute("Nickname").length() == 0){
			return null;
		}
		return new RepositoryElement(el.getAttribute("Configuration"), el.getAttribute("Repository"), el.getAttribute("Nickname"));
	}

	private static void writeRef(Element el, RepositoryElement re){
		el.setAttribute("Configuration", re == null ? "" : re.getConfiguration());
		el.setAttribute("Repository", re == null ? "" : re.getRepository());
		el.setAttribute("Nickname", re == null ? "" : re.getNickname());
	}

	/**
	 * Two references match only when configuration, repository and nickname are all equal.
	 */
	private static boolean same(RepositoryElement a, RepositoryElement b){
		return a.getConfiguration().equals(b.getConfiguration()) && a.getRepository().equals(b.getRepository())
			&& a.getNickname().equals(b.getNickname());
	}

	public RepositoryElement getCoordinateRepositoryElement(){
		RepositoryElement out = readRef(element("CoordinateElement"));
		// With no stored coordinate reference, the fallback points at the first repository a newly
		// initialised GridElementConfig yields, under this item's own nickname.
		if(out == null){
			GridElementConfig config = new GridElementConfig();
			config.initialize();
			out = new RepositoryElement(GridElementConfig.class.getName(), (String) config.getRepositories().iterator().next(), getNickname());
		}
		return out;
	}

	public void setCoordinateRepositoryElement(RepositoryElement elem){
		writeRef(element("CoordinateElement"), elem);
	}

	public void setParentGridElement(RepositoryElement elem){
		writeRef(element("ParentElement"), elem);
	}

	/** The stored parent element, null when there is none. */
	public GridElement getParent(){
		RepositoryElement re = readRef(element("ParentElement"));
		return re == null ? null : (GridElement) re.getStorage();
	}

	//--------------------------------------------------------------- children

	public int childCount(){
		return element("ChildElements").getElementsByTagName("ChildElement").getLength();
	}

	public RepositoryElement getChildGridElement(int k){
		// k counts ChildElement entries in document order, from 0 to childCount()-1.
		return readRef((Element) element("ChildElements").getElementsByTagName("ChildElement").item(k));
	}

	public Vector getChildGridElements(){
		Vector out = new Vector();
		for(int k = 0; k < childCount(); k++){
			out.add(getChildGridElement(k));
		}
		return out;
	}

	/** Adds the child at the end; a child already held is not added again. */
	public void addChildGridElement(RepositoryElement elem){
		// The duplicate check reads and compares every held child, so adding n children one by one
		// costs on the order of n squared comparisons.
		for(int k = 0; k < childCount(); k++){
			if(same(getChildGridElement(k), elem)){
				return;
			}
		}
		Element el = document.createElement("ChildElement");
		writeRef(el, elem);
		element("ChildElements").appendChild(el);
	}

	public void addAllChildGridElements(Vector elems){
		for(int k = 0; k < elems.size(); k++){
			addChildGridElement((RepositoryElement) elems.get(k));
		}
	}

	public void removeChildGridElement(RepositoryElement elem){
		NodeList nodes = element("ChildElements").getElementsByTagName("ChildElement");
		// The NodeList is live, so removing while walking forward would skip the entry after each
		// removal; walking backwards keeps lower indices valid, and every matching entry is
		// removed, not only the first.
		for(int k = nodes.getLength() - 1; k >= 0; k--){
			if(same(readRef((Element) nodes.item(k)), elem)){
				nodes.item(k).getParentNode().removeChild(nodes.item(k));
			}
		}
	}

	public void clearChildGrids(){
		Element el = element("ChildElements");
		// Removes every child node, including whitespace text, until ChildElements is empty.
		while(el.hasChildNodes()){
			el.removeChild(el.getFirstChild());
		}
	}

	/** The children, each opened through a new connection. */
	public Iterator gridIterator(){
		// Opens the storage of every child before returning, not lazily as the iterator advances.
		Vector out = new Vector();
		for(int k = 0; k < childCount(); k++){
			out.add(getGridElement(k));
		}
		return out.iterator();
	}

	public int getGridCount(){
		return childCount();
	}

	public GridElement getGridElement(int index){
		return (GridElement) getChildGridElement(index).getStorage();
	}

	//--------------------------------------------------------------- vertices

	private void setCoords(DblMatrix coords){
		// Replaces all vertices: one Vertex element per row of coords, in row order.
		clearGridCoordinates();
		Element vertices = element("Vertices");
		for(int r = 0; r < coords.Size[0]; r++){
			Element v = document.createElement("Vertex");
			v.appendChild(document.createTextNode(vertexLine(coords, r)));
			vertices.appendChild(v);
		}
	}

	/** Row r of c, its coordinates separated by blanks. */
	private static String vertexLine(DblMatrix c, int r){
		StringBuffer line = new StringBuffer();
		for(int j = 0; j < c.Size[1]; j++){
			// DblMatrix stores column-major, so entry (r, j) sits at r + rows*j; in a 3x2 matrix,
			// row 1 of column 1 is index 4.
			line.append(j == 0 ? "" : " ").append(c.getDoubleAt(r + c.Size[0] * j));
		}
		return line.toString();
	}

	public void clearGridCoordinates(){
		Element el = element("Vertices");
		while(el.hasChildNodes()){
			el.removeChild(el.getFirstChild());
		}
	}

	/** The vertices, one row each; null without vertices. */
	public DblMatrix getCoords(){
		// Parses every Vertex text on each call; size() counts the elements without parsing.
		NodeList nodes = element("Vertices").getElementsByTagName("Vertex");
		if(nodes.getLength() == 0){
			return null;
		}
		Vector rows = new Vector();
		for(int r = 0; r < nodes.getLength(); r++){
			rows.add(nodes.item(r).getTextContent().trim().split(SEP));
		}
		return toMatrix(rows);
	}

	public DblMatrix getXData(){
		DblMatrix c = getCoords();
		return c == null ? null : c.getCol(0);
	}

	public DblMatrix getYData(){
		DblMatrix c = getCoords();
		return c == null ? null : c.getCol(1);
	}

	public int size(){
		return element("Vertices").getElementsByTagName("Vertex").getLength();
	}

	/** The number of coordinates of a vertex, 0 without vertices. */
	public int getDimension(){
		DblMatrix c = getCoords();
		// The width comes from the first vertex row, as toMatrix sets it.
		return c == null ? 0 : c.Size[1];
	}

	public Integer getIndex(int j){
		// A vertex index is its row number, so getCoordsOf(getIndex(j)) gives row j.
		return Integer.valueOf(j);
	}

	public DblMatrix getCoordsOf(Integer row){
		return getCoords().getRow(row.intValue());
	}

	/** The vertices as 1 x getDimension() rows. */
	public Vector verticesOf(){
		Vector out = new Vector();
		DblMatrix c = getCoords();
		for(int r = 0; c != null && r < c.Size[0]; r++){
			out.add(c.getRow(r));
		}
		return out;
	}

	/** A stored polygon keeps no faces: null, as for a BarElement. */
	public Vector subFacesOf(){
		return null;
	}

	/** The length of the closed outline (last vertex back to the first). */
	public DblMatrix getPerimeter(){
		// The modulo joins the last vertex back to the first; for the unit square
		// (0,0),(1,0),(1,1),(0,1) the four sides give 4, and one vertex or none gives 0.
		double[][] p = xy();
		double sum = 0;
		for(int j = 0; j < p.length; j++){
			int k = (j + 1) % p.length;
			sum += Math.hypot(p[k][0] - p[j][0], p[k][1] - p[j][1]);
		}
		return new DblMatrix(sum);
	}

	/** The area enclosed by the outline (shoelace formula). */
	public DblMatrix getVolume(){
		// The absolute value makes the area the same for either vertex order; the unit square
		// gives crosses 0, 1, 1, 0, so 2/2 = 1.
		return new DblMatrix(Math.abs(signedArea(xy())));
	}

	/** The area centroid as a 1x2 row; the mean vertex when the area is zero. */
	public DblMatrix getCentroid(){
		double[][] p = xy();
		double a = signedArea(p);
		double cx = 0, cy = 0;
		for(int j = 0; j < p.length; j++){
			int k = (j + 1) % p.length;
			double cross = p[j][0] * p[k][1] - p[k][0] * p[j][1];
			// Since a is fixed for the loop, every term takes the same branch; for the unit square
			// the x terms are 0, 2, 1, 0 over 6*1, giving 0.5, and without vertices the result is
			// (0, 0).
			cx += a == 0 ? p[j][0] / p.length : (p[j][0] + p[k][0]) * cross / (6 * a);
			cy += a == 0 ? p[j][1] / p.length : (p[j][1] + p[k][1]) * cross / (6 * a);
		}
		DblMatrix out = new DblMatrix(new int[]{1, 2});
		out.setDoubleAt(cx, 0);
		out.setDoubleAt(cy, 1);
		return out;
	}

	/**
	 * Only the first two coordinates are used: column 0 at index j and column 1 at j + n in the
	 * column-major data.
	 */
	private double[][] xy(){
		DblMatrix c = getCoords();
		int n = c == null ? 0 : c.Size[0];
		double[][] p = new double[n][2];
		for(int j = 0; j < n; j++){
			p[j][0] = c.getDoubleAt(j).doubleValue();
			p[j][1] = c.getDoubleAt(j + n).doubleValue();
		}
		return p;
	}

	private static double signedArea(double[][] p){
		double sum = 0;
		for(int j = 0; j < p.length; j++){
			int k = (j + 1) % p.length;
			// Shoelace sum of cross products of consecutive vertices; counter-clockwise order
			// gives a positive area.
			sum += p[j][0] * p[k][1] - p[k][0] * p[j][1];
		}
		return sum / 2;
	}

	//--------------------------------------------------------------- UNG files

	public void importVerticesUNG(String idxident, File datFile){
		importVerticesUNG(idxident, datFile, 0);
	}

	public void importVerticesUNG(String idxident, File datFile, int nskips){
		// The whole file is parsed and the polygon picked by id; the id is trimmed because readUNG
		// keys on the first field of a trimmed line.
		DblMatrix coords = (DblMatrix) readUNG(datFile, nskips).get(idxident.trim());
		if(coords == null){
			throw new RuntimeException("No polygon " + idxident + " in " + datFile + ".");
		}
		setCoords(coords);
	}

	public void importAsChildUNG(File hdrFile, File datFile){
		importAsChildUNG(hdrFile, datFile, 0);
	}

	public void importAsChildUNG(File hdrFile, File datFile, int nskips){
		// The cast chooses the Set overload, as a bare null would fit both the String and Set
		// forms.
		importAsChildUNG((Set) null, hdrFile, datFile, nskips);
	}

	public void importAsChildUNG(String idxident, File hdrFile, File datFile, int nskips){
		HashSet targets = new HashSet();
		targets.add(idxident.trim());
		importAsChildUNG(targets, hdrFile, datFile, nskips);
	}

	/** Every polygon when targets is null. A null hdrFile labels each child with its id. */
	public void importAsChildUNG(Set targets, File hdrFile, File datFile, int nskips){
		// All children go through one connection, closed in finally even when an import throws.
		// Each child is named by the parent's nickname, a dot and the id, so nickname "lake" with
		// id "3" gives "lake.3"; it points back at this item, takes its label from the first
		// header value or else the id, and keeps the id as Alternate.
		LinkedHashMap polygons = readUNG(datFile, nskips);
		HashMap header = hdrFile == null ? new HashMap() : readUNGHeader(hdrFile, nskips);
		RepositoryElement self = getCoordinateRepositoryElement();
		RepositoryConnectivity conn = self.getConnection();
		try{
			Iterator ids = polygons.keySet().iterator();
			while(ids.hasNext()){
				String id = (String) ids.next();
				if(targets != null && !targets.contains(id)){
					continue;
				}
				String nick = getNickname() + "." + id;
				RepositoryElement re = new RepositoryElement(self.getConfiguration(), self.getRepository(), nick);
				conn.createStorage(GridElementStorage.class, nick);
				GridElementStorage child = (GridElementStorage) conn.getStorage(nick);
				child.setCoordinateRepositoryElement(re);
				child.setParentGridElement(self);
				// Each child re-reads the data file through importVerticesUNG.
				child.importVerticesUNG(id, datFile, nskips);
				Vector values = (Vector) header.get(id);
				child.setLabel(values == null || values.isEmpty() ? id : (String) values.get(0));
				child.setAlternate(id);
				addChildGridElement(re);
			}
		}finally{
			conn.close();
		}
	}

	public File[] exportUNG(){
		try{
			// Both files are new temporary files named from the nickname, both ending in ".dat".
			File hdr = File.createTempFile("ung-" + getNickname() + "a", ".dat");
			File dat = File.createTempFile("ung-" + getNickname(), ".dat");
			return exportUNG(hdr, dat);
		}catch(IOException err){
			throw new RuntimeException("Problem making the UNG files of " + getNickname() + ".", err);
		}
	}

	public File[] exportUNG(File hdrFile, File datFile){
		Vector elems = new Vector();
		// This item comes first only when it has vertices, then each child in order. Ids are the
		// trimmed Alternate, or the 1-based position when that is empty, so an item without
		// vertices and two children with no Alternate give "1" and "2".
		if(size() > 0){
			elems.add(this);
		}
		for(int k = 0; k < childCount(); k++){
			elems.add(getGridElement(k));
		}
		Vector ids = new Vector();
		Vector coords = new Vector();
		try{
			PrintWriter hdr = new PrintWriter(new FileWriter(hdrFile));
			for(int k = 0; k < elems.size(); k++){
				GridElementStorage e = (GridElementStorage) elems.get(k);
				String id = e.getAlternate() == null || e.getAlternate().trim().length() == 0 ? String.valueOf(k + 1) : e.getAlternate().trim();
				ids.add(id);
				coords.add(e.getCoords());
				String label = e.getLabel() == null ? "" : e.getLabel();
				// Each header record is the id, the quoted label and a blank line, the layout
				// readUNGHeader reads back.
				hdr.println(id);
				hdr.println("\"" + label + "\"");
				hdr.println();
			}
			hdr.close();
		}catch(IOException err){
			throw new RuntimeException("Problem writing UNG header file " + hdrFile + ".", err);
		}
		writeUNG(datFile, ids, coords);
		return new File[]{hdrFile, datFile};
	}

	/** Writes the polygons coords (DblMatrix, one row per vertex; null for none) under ids. */
	static void writeUNG(File datFile, Vector ids, Vector coords){
		try{
			PrintWriter out = new PrintWriter(new FileWriter(datFile));
			for(int k = 0; k < ids.size(); k++){
				out.println(ids.get(k));
				DblMatrix c = (DblMatrix) coords.get(k);
				// A null coords writes just the id and END, which readUNG reads back as a 0x0
				// matrix.
				for(int r = 0; c != null && r < c.Size[0]; r++){
					out.println(vertexLine(c, r));
				}
				out.println("END");
			}
			// The closing END arrives with no polygon open, which is where readUNG stops reading.
			out.println("END");
			out.close();
		}catch(IOException err){
			throw new RuntimeException("Problem writing UNG file " + datFile + ".", err);
		}
	}

	/** The polygons of a UNG data file by id, in file order; an id that repeats keeps its first. */
	static LinkedHashMap readUNG(File datFile, int nskips){
		LinkedHashMap out = new LinkedHashMap();
		try{
			BufferedReader in = new BufferedReader(new FileReader(datFile));
			for(int j = 0; j < nskips; j++){
				in.readLine();
			}
			String id = null;
			Vector rows = null;
			String line;
			while((line = in.readLine()) != null){
				line = line.trim();
				if(line.length() == 0){
					continue;
				}
				if(line.equalsIgnoreCase("END")){
					// An END with no open polygon ends the read, so any lines after it are
					// ignored.
					if(id == null){
						break;
					}
					// An id seen again keeps the polygon read first; the later rows are dropped.
					if(!out.containsKey(id)){
						out.put(id, toMatrix(rows));
					}
					id = null;
				}else if(id == null){
					// The id line may go on with a label point, which is not kept.
					id = line.split(SEP)[0];
					rows = new Vector();
				}else{
					// Every further line until END is one vertex, its fields kept as strings until
					// toMatrix parses them.
					rows.add(line.split(SEP));
				}
			}
			in.close();
		}catch(IOException err){
			throw new RuntimeException("Problem reading UNG file " + datFile + ".", err);
		}
		return out;
	}

	/** The records of a UNG header file: id to the Vector of its values, quotes removed. */
	static HashMap readUNGHeader(File hdrFile, int nskips){
		HashMap out = new HashMap();
		try{
			BufferedReader in = new BufferedReader(new FileReader(hdrFile));
			for(int j = 0; j < nskips; j++){
				in.readLine();
			}
			Vector values = null;
			String line;
			while((line = in.readLine()) != null){
				line = line.trim();
				if(line.length() == 0){
					values = null;
				}else if(values == null){
					values = new Vector();
					out.put(line, values);
				}else{
					// The length test keeps a lone quote as it is, since stripping both ends of a
					// single character would ask for substring(1, 0).
					if(line.length() > 1 && line.startsWith("\"") && line.endsWith("\"")){
						line = line.substring(1, line.length() - 1).trim();
					}
					values.add(line);
				}
			}
			in.close();
		}catch(IOException err){
			throw new RuntimeException("Problem reading UNG header file " + hdrFile + ".", err);
		}
		return out;
	}

	/** Rows of number strings as a matrix, as wide as the first row. */
	private static DblMatrix toMatrix(Vector rows){
		int n = rows.size();
		// The width is the first row's field count; later rows' extra fields are ignored, and no
		// rows give a 0x0 matrix.
		int d = n == 0 ? 0 : ((String[]) rows.get(0)).length;
		DblMatrix out = new DblMatrix(new int[]{n, d});
		for(int r = 0; r < n; r++){
			String[] row = (String[]) rows.get(r);
			for(int c = 0; c < d; c++){
				// Stored column-major: field c of row r goes to r + n*c.
				out.setDoubleAt(Double.parseDouble(row[c]), r + n * c);
			}
		}
		return out;
	}
}
