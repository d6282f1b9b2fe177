/*
 * Keeps a matrix in an XML document as two blank-separated text nodes, Size and Values, and
 * converts between them and a DblMatrix. copyFromDblMatrix writes both nodes, getMatrixSize and
 * getDblMatrix parse them back, and clearAll restores the 0x0 state that specifyStorage gives a
 * new document.
 */
package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A matrix held as XML: the element Size holds the extent of each dimension and Values the
 * elements in column-major order, both separated by blanks. A new storage holds the empty 0x0
 * matrix.
 */
public class DblMatrixDOM extends RepositoryStorageDOM implements DblMatrixStorage{

	public DblMatrixDOM(){
		super();
	}

	public Class getStorageTransferAgentClass(){
		return DblMatrixTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return DblMatrixDOM.class;
	}

	public String getRootElementName(){
		return "DblMatrix";
	}

	protected void specifyStorage(Document doc, Element root){
		Element el = doc.createElement("Size");
		el.appendChild(doc.createTextNode("0 0"));
		root.appendChild(el);
		el = doc.createElement("Values");
		el.appendChild(doc.createTextNode(""));
		root.appendChild(el);
	}

	public void copyFromDblMatrix(DblMatrix X){
		StringBuffer size = new StringBuffer();
		for(int k = 0; k < X.Size.length; k++){
			size.append(k == 0 ? "" : " ").append(X.Size[k]);
		}
		StringBuffer values = new StringBuffer();
		for(int i = 0; i < X.getN(); i++){
			// Values are written in linear, column-major order, so the 2x2 matrix [1 3; 2 4]
			// becomes Size "2 2" and Values "1.0 2.0 3.0 4.0".
			values.append(i == 0 ? "" : " ").append(X.getDoubleAt(i));
		}
		this.setTextNodeByElementName("Size", size.toString());
		this.setTextNodeByElementName("Values", values.toString());
	}

	public int[] getMatrixSize(){
		// StringTokenizer splits on whitespace, so "0 0" gives {0, 0}, repeated blanks are
		// skipped, and an empty text gives a zero-length size.
		StringTokenizer tok = new StringTokenizer(this.getTextNodeByElementName("Size"));
		int[] out = new int[tok.countTokens()];
		for(int k = 0; k < out.length; k++){
			out[k] = Integer.parseInt(tok.nextToken());
		}
		return out;
	}

	public DblMatrix getDblMatrix(){
		DblMatrix out = new DblMatrix(this.getMatrixSize());
		StringTokenizer tok = new StringTokenizer(this.getTextNodeByElementName("Values"));
		// Tokens fill linear indices from 0 in order; elements without a token keep the value the
		// new matrix starts with.
		for(int i = 0; tok.hasMoreTokens(); i++){
			out.setDoubleAt(Double.parseDouble(tok.nextToken()), i);
		}
		return out;
	}

	public void clearAll(){
		this.setTextNodeByElementName("Size", "0 0");
		this.setTextNodeByElementName("Values", "");
	}
}
