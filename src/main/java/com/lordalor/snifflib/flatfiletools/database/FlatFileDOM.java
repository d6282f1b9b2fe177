package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.datatypes.DataSetReader;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The specification of one flat file, root element "FlatFile": the file name (a URL when IsURL is
 * "1"), whether it has a header line and whether the column names are read from it, the numbers
 * of lines before and after the header, the field and record delimiters (regular expressions) and
 * a format label. The row and column counts are those of the file as DataSetReader reads it. In a
 * FlatFileSet the file's rows start at the base row, so global row g is the file's row g - base.
 */
public class FlatFileDOM extends RepositoryStorageDOM implements FlatFileStorage {

	/**
	 * The base row defaults to 0.
	 */
	private int baseRow;
	/** The file as last read; dropped whenever the specification changes. */
	private DataSetReader reader;

	public FlatFileDOM(){
		super();
	}

	@Override
	protected void specifyStorage(Document doc, Element ro){
		// The default record delimiter matches both LF and CRLF line ends.
		String[][] fields = {{"Filename", ""}, {"IsURL", "0"}, {"HasHeaderLine", "1"}, {"ReadHeaders", "1"},
			{"PreHeaderLines", "0"}, {"PostHeaderLines", "0"}, {"FieldDelimiter", ","},
			{"RecordDelimiter", "\\r?\\n"}, {"Format", "delimited"}};
		for(int j = 0; j < fields.length; j++){
			Element el = doc.createElement(fields[j][0]);
			el.appendChild(doc.createTextNode(fields[j][1]));
			ro.appendChild(el);
		}
	}

	@Override
	public String getRootElementName(){
		return "FlatFile";
	}

	@Override
	public Class getStorageTransferAgentClass(){
		return FlatFileTransferAgent.class;
	}

	@Override
	public void setTextNodeByElementName(String name, String value){
		// Any field change drops the cached reader, so the next count reads the file under the new
		// specification.
		reader = null;
		super.setTextNodeByElementName(name, value);
	}

	private DataSetReader getReader(){
		if(reader == null){
			// The file is read on the first row or column count and kept until a field changes.
			reader = new DataSetReader(this);
		}
		return reader;
	}

	public int getRowCount(){
		return getReader().getRowCount();
	}

	public int getColumnCount(){
		return getReader().getColumnCount();
	}

	public void setBaseRow(int row){
		// The base row is kept only in memory, not in the XML, and does not drop the reader.
		baseRow = row;
	}

	public int getBaseRow(){
		return baseRow;
	}

	/** The file's own row of global row g of the set. */
	public int getTargetRow(int g){
		// With base 100, global row 105 is the file's row 5. Rows below the base give negative
		// values.
		return g - baseRow;
	}

	public void setSameFormatAs(FlatFileStorage that){
		// The format is copied from that into this.
		copyFormat(that, this);
	}

	/** Gives to the format of from: header line, headers read, lines around the header, delimiters, format. */
	static void copyFormat(FlatFileStorage from, FlatFileStorage to){
		// Filename and IsURL are not copied, so the target keeps its own file. Each setter on a
		// FlatFileDOM drops its cached reader.
		to.setHasHeaderLine(from.getHasHeaderLine());
		to.setReadHeaders(from.getReadHeaders());
		to.setPreHeaderLines(from.getPreHeaderLines());
		to.setPostHeaderLines(from.getPostHeaderLines());
		to.setFieldDelimiter(from.getFieldDelimiter());
		to.setRecordDelimiter(from.getRecordDelimiter());
		to.setFormat(from.getFormat());
	}

	public void setHasHeaderLine(String hasHeaderLine){
		setTextNodeByElementName("HasHeaderLine", hasHeaderLine);
	}

	public String getHasHeaderLine(){
		return getTextNodeByElementName("HasHeaderLine");
	}

	public void setFilename(String filename){
		setTextNodeByElementName("Filename", filename);
	}

	public String getFilename(){
		return getTextNodeByElementName("Filename");
	}

	public void setIsURL(String isURL){
		setTextNodeByElementName("IsURL", isURL);
	}

	public String getIsURL(){
		return getTextNodeByElementName("IsURL");
	}

	public void setReadHeaders(String readHeaders){
		setTextNodeByElementName("ReadHeaders", readHeaders);
	}

	public String getReadHeaders(){
		return getTextNodeByElementName("ReadHeaders");
	}

	public void setPreHeaderLines(String preHeaderLines){
		setTextNodeByElementName("PreHeaderLines", preHeaderLines);
	}

	public String getPreHeaderLines(){
		return getTextNodeByElementName("PreHeaderLines");
	}

	public void setPostHeaderLines(String postHeaderLines){
		setTextNodeByElementName("PostHeaderLines", postHeaderLines);
	}

	public String getPostHeaderLines(){
		return getTextNodeByElementName("PostHeaderLines");
	}

	public void setFieldDelimiter(String fieldDelimiter){
		setTextNodeByElementName("FieldDelimiter", fieldDelimiter);
	}

	public String getFieldDelimiter(){
		return getTextNodeByElementName("FieldDelimiter");
	}

	public void setRecordDelimiter(String recordDelimiter){
		setTextNodeByElementName("RecordDelimiter", recordDelimiter);
	}

	public String getRecordDelimiter(){
		return getTextNodeByElementName("RecordDelimiter");
	}

	public String getFormat(){
		return getTextNodeByElementName("Format");
	}

	public void setFormat(String format){
		setTextNodeByElementName("Format", format);
	}
}
