package com.lordalor.snifflib.datatypes;

import com.lordalor.snifflib.flatfiletools.database.FlatFileDOM;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the delimited text file (or URL) that a FlatFileDOM describes as a table of Strings. The
 * text is split into records on the record delimiter and each record into fields on the field
 * delimiter (both regular expressions, e.g. "\r?\n" and ","). PreHeaderLines records are skipped,
 * then the header line when HasHeaderLine is "1" (or "true"), then PostHeaderLines records; the
 * rest are the rows. Columns are named by the header line when ReadHeaders is on too, else col_0,
 * col_1, ...; a row short of fields reads null in the missing columns.
 */
public class DataSetReader {

	private List records;
	private String[] names;
	private String fieldDelimiter;

	public DataSetReader(FlatFileDOM dom){
		fieldDelimiter = dom.getFieldDelimiter();
		// The whole text is held in memory. split drops trailing empty strings, so blank lines at
		// the end make no rows.
		String[] lines = read(dom).split(dom.getRecordDelimiter());
		// The line counts are trimmed and must parse as integers, else NumberFormatException.
		int k = Integer.parseInt(dom.getPreHeaderLines().trim());
		String[] head = null;
		if(isOn(dom.getHasHeaderLine()) && k < lines.length){
			// Limit -1 keeps trailing empty fields: "a,b," gives three.
			head = lines[k].split(fieldDelimiter, -1);
			k++;
		}
		// Clamped so that skipping more lines than exist gives no rows, not an exception.
		k = Math.min(k + Integer.parseInt(dom.getPostHeaderLines().trim()), lines.length);
		records = Arrays.asList(lines).subList(k, lines.length);
		// Without a header line the first row sets the column count.
		int n = head != null ? head.length : (records.isEmpty() ? 0 : fields(0).length);
		names = new String[n];
		for(int j = 0; j < n; j++){
			// Without ReadHeaders the header line is still skipped, but the columns are named
			// col_j.
			names[j] = (head != null && isOn(dom.getReadHeaders())) ? head[j] : "col_" + j;
		}
	}

	private static boolean isOn(String flag){
		return flag != null && (flag.trim().equals("1") || flag.trim().equalsIgnoreCase("true"));
	}

	private static String read(FlatFileDOM dom){
		String name = dom.getFilename();
		try(InputStream in = isOn(dom.getIsURL()) ? new URL(name).openStream() : new FileInputStream(name)){
			// The bytes are decoded with the platform default charset.
			return new String(in.readAllBytes());
		}catch(Exception err){
			throw new RuntimeException("Problem reading flat file " + name + ".", err);
		}
	}

	private String[] fields(int row){
		return ((String) records.get(row)).split(fieldDelimiter, -1);
	}

	public int getRowCount(){
		return records.size();
	}

	public int getColumnCount(){
		return names.length;
	}

	public String getColumnName(int col){
		return names[col];
	}

	/** The text of one field of a row (0-based, rows counted after the header lines). */
	public Object getValueAt(int row, int col){
		String[] f = fields(row);
		return col < f.length ? f[col] : null;
	}
}
