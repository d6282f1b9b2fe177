package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A formula such as =sum(A1:A4), =sum(times(#Weights,#Values)) or =random(). An argument is a
 * nested call, a number, a "quoted" text, a cell (B5, Sheet2!B5), a range (A1:C4, Sheet2!A1:C4)
 * or a bookmark (#name). A single cell gives its value and a range a DblMatrix of its values
 * (NaN where a value is not a number). Calls go to the panel's reserved functions. Evaluating
 * makes the owning entry listen to every cell the formula read. A $ before a column letter or a
 * row number keeps that part fixed when parseAndShiftIt moves the references.
 */
public class DefaultSpreadsheetFunction extends SpreadsheetFunction{

	/** A cell reference in formula text that is not part of a name, a bookmark or a sheet name. */
	private static final Pattern CELL=Pattern.compile("(?<![#A-Za-z0-9_.$])(\\$?)([A-Z]+)(\\$?)([0-9]+)(?![A-Za-z0-9_(!])");

	public DefaultSpreadsheetFunction(DefaultSpreadsheetEntry owner){
		super(owner);
	}

	/** Evaluates the formula; throws when it cannot be parsed or a function fails. */
	public Object evaluate(){
		String s=getStringRepresentation();
		if(s==null){
			throw new RuntimeException("The formula is empty.");
		}
		s=s.trim();
		if(s.startsWith("=")){
			// The leading "=" is optional.
			s=s.substring(1);
		}
		Vector inputs=new Vector();
		Object out=null;
		try{
			out=evalExpr(s,inputs);
		}finally{
			// The inputs are recorded even when evaluation throws. A failing formula then still
			// listens to the cells it read, and it recovers when they change.
			if(entry!=null){
				// This is an n x 1 list of the cells read; a cell read twice appears twice.
				SpreadsheetEntryMatrix in=new SpreadsheetEntryMatrix(new int[]{inputs.size(),1});
				for(int k=0;k<inputs.size();k++){
					in.setEntryAt(k,(SpreadsheetEntry)inputs.get(k));
				}
				entry.setInputEntries(in);
			}
		}
		// A 1x1 matrix result becomes a plain number.
		if((out instanceof DblMatrix) && (((DblMatrix)out).getN()==1)){
			out=((DblMatrix)out).getDoubleAt(0);
		}
		return out;
	}

	private DefaultSpreadsheetTable table(){
		if((entry==null) || (entry.getTable()==null)){
			throw new RuntimeException("The formula belongs to no sheet.");
		}
		return entry.getTable();
	}

	private DefaultSpreadsheetPanel panel(){
		// The entry's panel is used first, then the table's parent panel.
		DefaultSpreadsheetPanel out=(entry==null) ? null : entry.getPanel();
		if(out==null){
			out=table().getParentPanel();
		}
		return out;
	}

	private Object evalExpr(String x, Vector inputs){
		x=x.trim();
		if(x.length()==0){
			throw new RuntimeException("Missing argument.");
		}
		// Quoted text has no escapes; a lone quote is not text.
		if((x.length()>1) && x.startsWith("\"") && x.endsWith("\"")){
			return x.substring(1,x.length()-1);
		}
		if(x.startsWith("#")){
			// A bookmark name resolves to its range text, which is evaluated like a written range.
			String rng=panel().rangeOf(x.substring(1).trim());
			if(rng==null){
				throw new RuntimeException("No bookmark "+x+".");
			}
			return evalRange(rng,inputs);
		}
		int p=x.indexOf('(');
		// There must be a name before "(", so "(1)" is not a call and fails as a range.
		if((p>0) && x.endsWith(")")){
			Vector parts=splitArguments(x.substring(p+1,x.length()-1));
			Object[] args=new Object[parts.size()];
			for(int j=0;j<args.length;j++){
				// Arguments are evaluated left to right, and each one adds the cells it reads to
				// inputs.
				args[j]=evalExpr((String)parts.get(j),inputs);
			}
			DefaultSpreadsheetPanel pan=panel();
			return pan.evalFunction(x.substring(0,p).trim(),args,pan,table());
		}
		try{
			// If the text is not a number, it is read as a cell or range.
			return Double.valueOf(x);
		}catch(NumberFormatException err){
			return evalRange(x,inputs);
		}
	}

	/** The arguments of a call, split at the commas outside parentheses and quotes. */
	private static Vector splitArguments(String s){
		Vector out=new Vector();
		// "f()" has no arguments, but "f(1,)" has "1" and "", and the empty one throws "Missing
		// argument".
		if(s.trim().length()==0){
			return out;
		}
		int depth=0;
		boolean quoted=false;
		int start=0;
		for(int k=0;k<s.length();k++){
			char ch=s.charAt(k);
			// Commas and parentheses between quotes do not split or nest.
			if(ch=='"'){
				quoted=!quoted;
			}else if(!quoted && (ch=='(')){
				depth++;
			}else if(!quoted && (ch==')')){
				depth--;
			}else if(!quoted && (depth==0) && (ch==',')){
				out.add(s.substring(start,k));
				start=k+1;
			}
		}
		out.add(s.substring(start));
		return out;
	}

	/** A cell's value, or a DblMatrix of a range's values; the cells read are added to inputs. */
	private Object evalRange(String range, Vector inputs){
		DefaultSpreadsheetTable tab=table();
		String rng=range.trim();
		// The split is at the last "!", so everything before it is the sheet name.
		int bang=rng.lastIndexOf('!');
		if(bang!=-1){
			tab=(DefaultSpreadsheetTable)panel().getSheet(rng.substring(0,bang).trim());
			if(tab==null){
				throw new RuntimeException("No sheet for "+range+".");
			}
			rng=rng.substring(bang+1);
		}
		// The $ marks only matter for shifting. More than two corners, as in A1:B2:C3, is rejected
		// below.
		String[] corners=rng.replace("$","").split(":");
		int[] a=DefaultSpreadsheetModel.parseRowCol(corners[0]);
		int[] b=(corners.length>1) ? DefaultSpreadsheetModel.parseRowCol(corners[1]) : a;
		DefaultSpreadsheetModel mod=(DefaultSpreadsheetModel)tab.getModel();
		// The corners may come in any order, so B4:A1 equals A1:B4. Rows and columns arrive
		// 1-based and become 0-based here.
		int r0=Math.min(a[0],b[0])-1, r1=Math.max(a[0],b[0])-1;
		int c0=Math.min(a[1],b[1])-1, c1=Math.max(a[1],b[1])-1;
		if((corners.length>2) || (r0<0) || (c0<0) || (r1>=mod.getRowCount()) || (c1>=mod.getColumnCount())){
			throw new RuntimeException("Not a cell or range of the sheet: "+range+".");
		}
		if((r0==r1) && (c0==c1)){
			// A single cell returns its raw value, so text stays text.
			SpreadsheetEntry e=(SpreadsheetEntry)mod.getValueAt(r0,c0);
			inputs.add(e);
			return e.getValue();
		}
		int nr=r1-r0+1;
		DblMatrix out=new DblMatrix(new int[]{nr,c1-c0+1});
		for(int c=c0;c<=c1;c++){
			for(int r=r0;r<=r1;r++){
				SpreadsheetEntry e=(SpreadsheetEntry)mod.getValueAt(r,c);
				inputs.add(e);
				// The matrix is column-major: in A1:B2, B1 sits at index 0+1*2=2.
				out.setDoubleAt(toDouble(e.getValue()),(r-r0)+(c-c0)*nr);
			}
		}
		return out;
	}

	/** A value as a number: numbers and 1x1 matrices as they are, text parsed, anything else NaN. */
	public static double toDouble(Object v){
		if(v instanceof Number){
			return ((Number)v).doubleValue();
		}
		if((v instanceof DblMatrix) && (((DblMatrix)v).getN()==1)){
			return ((DblMatrix)v).getDoubleAt(0).doubleValue();
		}
		try{
			// Unparsable text gives NaN, and so does null, through the caught exception.
			return Double.parseDouble(v.toString().trim());
		}catch(Exception err){
			return Double.NaN;
		}
	}

	/**
	 * Moves each relative cell reference of formula by rowShift rows and colShift columns (not
	 * below row 1 or column A), as a copied formula does; bookmarks and quoted text stay. The
	 * result becomes this function's text and is returned.
	 */
	public String parseAndShiftIt(String formula, int rowShift, int colShift){
		StringBuilder out=new StringBuilder();
		// The limit -1 keeps empty pieces, so odd pieces are exactly the quoted text. In
		// =f("A1",A1), only the second A1 shifts.
		String[] parts=formula.split("\"",-1);
		for(int j=0;j<parts.length;j++){
			if(j>0){
				out.append('"');
			}
			if((j%2)==1){
				out.append(parts[j]);
				continue;
			}
			Matcher m=CELL.matcher(parts[j]);
			int last=0;
			while(m.find()){
				int col=DefaultSpreadsheetModel.colnameToInteger(m.group(2));
				int row=Integer.parseInt(m.group(4));
				// A reference without $ is shifted, but never below 1: A1 shifted up one row stays
				// A1.
				if(m.group(1).length()==0){
					col=Math.max(1,col+colShift);
				}
				if(m.group(3).length()==0){
					row=Math.max(1,row+rowShift);
				}
				out.append(parts[j],last,m.start());
				// integerToColname takes a 0-based column: B5 shifted by one row and one column
				// gives C6.
				out.append(m.group(1)).append(DefaultSpreadsheetModel.integerToColname(col-1)).append(m.group(3)).append(row);
				last=m.end();
			}
			out.append(parts[j].substring(last));
		}
		String result=out.toString();
		// The shifted text replaces this function's own text.
		setStringRepresentation(result);
		return result;
	}
}
