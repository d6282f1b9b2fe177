/*
 * Declares the settings a flat file storage keeps: file name and a URL flag, header line handling,
 * lines before and after the header, field and record delimiters, and a format. Every value, flags
 * included, is passed as a String, and setSameFormatAs takes another storage of this type.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

public interface FlatFileStorage extends RepositoryStorage{

	public void setSameFormatAs(FlatFileStorage that);	

	public void setHasHeaderLine(String hasHeaderLine);

	public String getHasHeaderLine();

	public void setFilename(String filename);

	public String getFilename();

	public void setIsURL(String isURL);

	public String getIsURL();

	public void setReadHeaders(String readHeaders);

	public String getReadHeaders();

	public void setPreHeaderLines(String preHeaderLines);

	public String getPreHeaderLines();

	public void setPostHeaderLines(String postHeaderLines);

	public String getPostHeaderLines();

	public void setFieldDelimiter(String fieldDelimiter);

	public String getFieldDelimiter();

	public void setRecordDelimiter(String recordDelimiter);

	public String getRecordDelimiter();

	public String getFormat();

	public void setFormat(String format);
}
