package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads, writes and runs the XPPAUT model of an XppOdeStorage. An .ode file declares parameters
 * on lines starting with p, par or param ("par r=1,k=2") and initial conditions on lines starting
 * with i or init, or as "x(0)=0.1"; importing takes the text and those names and values in order,
 * and writing gives the text back with the stored values in those lines and each option override
 * as an "@ option=value" line before "done" (a later option wins in xppaut). A .par file is xppaut's
 * "N Number params" line followed by "value name" lines, an .ic file one value per line in the
 * order of the initial conditions, a .set file the set file text as it is. execXpp writes the
 * model to a temporary .ode file and runs `xppaut -silent [options] -outfile out.dat model.ode`,
 * xppaut being the xppautpath preference of XppOdePrefs.
 */
public class XppOdeTransferAgent extends RepositoryStorageTransferAgent{

	/**
	 * The keyword must be the whole first word of a line, in any case, so "parx r=1" declares
	 * nothing.
	 */
	private static final Pattern PAR = Pattern.compile("(?i)p|par|param|parameter|parameters");
	private static final Pattern INIT = Pattern.compile("(?i)i|init");
	/**
	 * Matches a whole line "name(0)=value", with spaces allowed around each part but not inside
	 * the value: "x(0) = 0.1" gives x and "0.1".
	 */
	private static final Pattern ZERO = Pattern.compile("\\s*(\\w+)\\s*\\(\\s*0\\s*\\)\\s*=\\s*(\\S+)\\s*");

	private XppOdePrefs Prefs;
	/**
	 * Insertion-ordered, so overrides are written in the order they were first put. Putting an
	 * option again changes its value but not its place.
	 */
	private LinkedHashMap optionOverrides;

	public XppOdeTransferAgent(RepositoryStorage storage){
		super(storage);
		// Each agent loads its own preferences; the xppaut path is read from them on every run.
		Prefs = new XppOdePrefs();
		Prefs.initialize();
		optionOverrides = new LinkedHashMap();
	}

	public XppOdePrefs getPrefs(){
		return Prefs;
	}

	private XppOdeStorage ode(){
		// The target must be an XppOdeStorage; any other storage fails here with a
		// ClassCastException.
		return (XppOdeStorage) target;
	}

	/** Sets an xppaut option (such as total or dt) in the .ode files written from now on. */
	public void putOptionOverride(String opt, String val){
		optionOverrides.put(opt, val);
	}

	public void removeOptionOverride(String opt){
		optionOverrides.remove(opt);
	}

	/** The model's text, its parameters and initial conditions in order, each with its value. */
	@Override
	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		XppOdeStorage x = (XppOdeStorage) that;
		ode().setOdeText(x.getOdeText());
		ode().setSetFileText(x.getSetFileText());
		// Clearing first leaves exactly the other model's names in its order. Values pass as text,
		// so "1e-3" stays as written.
		ode().clearXppParameters();
		Vector names = x.getXppParameters();
		for(int j = 0; j < names.size(); j++){
			String n = (String) names.get(j);
			ode().addXppParameter(n);
			ode().setXppParameter(n, x.getXppParameter(n));
		}
		ode().clearXppInitialConditions();
		names = x.getXppInitialConditions();
		for(int j = 0; j < names.size(); j++){
			String n = (String) names.get(j);
			ode().addXppInitialCondition(n);
			ode().setXppInitialCondition(n, x.getXppInitialCondition(n));
		}
	}

	/**
	 * The declarations of a line: {"p" or "i", then name, value, name, value ...}, or null for
	 * any other line.
	 */
	private static String[] declarations(String line){
		Matcher m = ZERO.matcher(line);
		if(m.matches()){
			return new String[]{"i", m.group(1), m.group(2)};
		}
		String[] w = line.trim().split("\\s+", 2);
		String kind = null;
		if(PAR.matcher(w[0]).matches()){
			kind = "p";
		}else if(INIT.matcher(w[0]).matches()){
			kind = "i";
		}
		// A keyword alone on its line declares nothing.
		if(kind == null || w.length < 2){
			return null;
		}
		Vector out = new Vector();
		out.add(kind);
		// Spaces around "=" are removed before splitting on commas and spaces, so "par r = 1, k=2"
		// gives {"p", "r", "1", "k", "2"}. Tokens with no name before "=" are skipped.
		String[] parts = w[1].trim().replaceAll("\\s*=\\s*", "=").split("[,\\s]+");
		for(int j = 0; j < parts.length; j++){
			int eq = parts[j].indexOf('=');
			if(eq > 0){
				out.add(parts[j].substring(0, eq));
				out.add(parts[j].substring(eq + 1));
			}
		}
		// Also null when the keyword names nothing with a value, as in "par r".
		return out.size() > 1 ? (String[]) out.toArray(new String[0]) : null;
	}

	/** Takes the text of the .ode file and adds its parameters and initial conditions with their values. */
	public void importOdeFile(File x){
		String text = read(x);
		ode().setOdeText(text);
		String[] lines = text.split("\r?\n");
		for(int j = 0; j < lines.length; j++){
			String[] d = declarations(lines[j]);
			// d is null for lines that declare nothing; its name and value pairs start at index 1.
			for(int k = 1; d != null && k < d.length; k += 2){
				if(d[0].equals("p")){
					ode().addXppParameter(d[k]);
					ode().setXppParameter(d[k], d[k + 1]);
				}else{
					ode().addXppInitialCondition(d[k]);
					ode().setXppInitialCondition(d[k], d[k + 1]);
				}
			}
		}
	}

	/** As importOdeFile, dropping the parameters and initial conditions held before. */
	public void replaceByOdeFile(File x){
		ode().clearXppParameters();
		ode().clearXppInitialConditions();
		importOdeFile(x);
	}

	/** The declarations of a line with the stored values in place of the written ones. */
	private String rewrite(String line){
		String[] d = declarations(line);
		if(d == null){
			return line;
		}
		// A "name(0)=value" line is written back in that form, without its spaces or indentation.
		if(ZERO.matcher(line).matches()){
			return d[1] + "(0)=" + value(d, 1);
		}
		// Other lines keep their keyword as written but lose indentation and any word that is not
		// name=value: "  PAR r = 1, k", with r stored as 3, becomes "PAR r=3".
		StringBuffer out = new StringBuffer(line.trim().split("\\s+", 2)[0]);
		for(int k = 1; k < d.length; k += 2){
			out.append(k == 1 ? " " : ",").append(d[k]).append("=").append(value(d, k));
		}
		return out.toString();
	}

	/** The stored value of the k-th declared name of d, or the written one when none is stored. */
	private String value(String[] d, int k){
		String v = d[0].equals("p") ? ode().getXppParameter(d[k]) : ode().getXppInitialCondition(d[k]);
		// A declared name that the model no longer holds keeps its written value.
		return v == null ? d[k + 1] : v;
	}

	/** Writes the model's .ode file with the stored values and the option overrides. */
	public void writeOdeFile(File x){
		String[] lines = ode().getOdeText().split("\r?\n");
		StringBuffer opts = new StringBuffer();
		// The overrides are built once, so they are inserted only once.
		Iterator iter = optionOverrides.keySet().iterator();
		while(iter.hasNext()){
			String opt = (String) iter.next();
			opts.append("@ ").append(opt).append("=").append(optionOverrides.get(opt)).append("\n");
		}
		StringBuffer out = new StringBuffer();
		for(int j = 0; j < lines.length; j++){
			// Placed before the first "done", after the model's own "@" lines, so that an option
			// set in both takes the override's value. With no "done" line the overrides go at the
			// end.
			if(opts != null && lines[j].trim().equalsIgnoreCase("done")){
				out.append(opts);
				opts = null;
			}
			out.append(rewrite(lines[j])).append("\n");
		}
		if(opts != null){
			out.append(opts);
		}
		write(x, out.toString());
	}

	/** Adds the parameters of an xppaut .par file with their values. */
	public void importParFile(File x){
		String[] lines = read(x).split("\r?\n");
		// The first word of the first line is the count: "2 Number params", "1.5 r", "2 k" gives
		// r=1.5 and k=2. Lines past the count are ignored. Each counted line needs a value and a
		// name, and a non-numeric count throws NumberFormatException.
		int n = Integer.parseInt(lines[0].trim().split("\\s+")[0]);
		for(int j = 1; j <= n && j < lines.length; j++){
			String[] w = lines[j].trim().split("\\s+");
			ode().addXppParameter(w[1]);
			ode().setXppParameter(w[1], w[0]);
		}
	}

	/** As importParFile, dropping the parameters held before. */
	public void replaceByParFile(File x){
		ode().clearXppParameters();
		importParFile(x);
	}

	public void writeParFile(File x){
		Vector names = ode().getXppParameters();
		// For r=1.5 and k=2 this writes "2 Number params", "1.5 r", "2 k", the form importParFile
		// reads.
		StringBuffer out = new StringBuffer(names.size() + " Number params\n");
		for(int j = 0; j < names.size(); j++){
			out.append(ode().getXppParameter((String) names.get(j))).append(" ").append(names.get(j)).append("\n");
		}
		write(x, out.toString());
	}

	/** Sets the initial conditions, in their order, to the values of an .ic file. */
	public void importICFile(File x){
		// Whitespace around line breaks belongs to the separator, so blank lines are skipped, and
		// only the first word of each line is taken. The j-th value goes to the j-th initial
		// condition; surplus values or conditions are left alone.
		String[] lines = read(x).trim().split("\\s*\r?\n\\s*");
		Vector names = ode().getXppInitialConditions();
		for(int j = 0; j < names.size() && j < lines.length; j++){
			ode().setXppInitialCondition((String) names.get(j), lines[j].split("\\s+")[0]);
		}
	}

	public void writeICFile(File x){
		Vector names = ode().getXppInitialConditions();
		StringBuffer out = new StringBuffer();
		for(int j = 0; j < names.size(); j++){
			out.append(ode().getXppInitialCondition((String) names.get(j))).append("\n");
		}
		write(x, out.toString());
	}

	public void importSetFile(File x){
		ode().setSetFileText(read(x));
	}

	public void writeSetFile(File x){
		String text = ode().getSetFileText();
		// With no set file text, an empty file is written.
		write(x, text == null ? "" : text);
	}

	/** Sets the model's parameters that the stored parameter set also holds to its values. */
	public void setXppParamsFrom(ParameterSetStorage storage){
		Vector names = storage.parameterNames();
		for(int j = 0; j < names.size(); j++){
			String n = (String) names.get(j);
			// Names the model does not declare are ignored and never added.
			if(ode().hasXppParameter(n)){
				ode().setXppParameter(n, storage.getParam(n));
			}
		}
	}

	/** Sets the model's parameters that the set also holds to the first element of their values. */
	public void setXppParamsFrom(DblParamSet paramSet){
		String[] names = paramSet.parameterSet();
		for(int j = 0; j < names.length; j++){
			if(ode().hasXppParameter(names[j])){
				// Only element 0 of each value is used.
				ode().setXppParameter(names[j], paramSet.getParam(names[j]).getDoubleAt(0));
			}
		}
	}

	public XppResults execXpp(){
		return execXpp("");
	}

	/**
	 * Runs xppaut silently on the model, with the options given (such as "-internset 0 -uset s1")
	 * and the set file when the model has one; blocks until xppaut exits. The results name the
	 * temporary .ode file and the output file, which holds the last run's time and variable
	 * columns.
	 */
	public XppResults execXpp(String cmds){
		try{
			// A fresh temporary name; the output file is the same path ending in ".dat", e.g.
			// xppode123.ode and xppode123.dat.
			File odefile = File.createTempFile("xppode", ".ode");
			File outfile = new File(odefile.getPath().replaceAll("\\.ode$", ".dat"));
			writeOdeFile(odefile);
			Vector cmd = new Vector();
			cmd.add(Prefs.getConfigValue("default", "xppautpath"));
			cmd.add("-silent");
			String settext = ode().getSetFileText();
			// A blank set file is not passed. The set file is written beside the model as
			// "<model>.ode.set".
			if(settext != null && settext.trim().length() > 0){
				File setfile = new File(odefile.getPath() + ".set");
				writeSetFile(setfile);
				cmd.add("-setfile");
				cmd.add(setfile.getPath());
			}
			// Options are split on whitespace, so no single option can contain a space; null or
			// blank adds none.
			String[] opts = cmds == null ? new String[0] : cmds.trim().split("\\s+");
			for(int j = 0; j < opts.length; j++){
				if(opts[j].length() > 0){
					cmd.add(opts[j]);
				}
			}
			cmd.add("-outfile");
			cmd.add(outfile.getPath());
			// The model path must come last, after all the options.
			cmd.add(odefile.getPath());
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// Relative paths in the options resolve against the temporary directory.
			pb.directory(odefile.getParentFile());
			pb.redirectErrorStream(true);
			// Output is discarded with errors merged in, so xppaut never blocks on a full pipe
			// that nobody reads.
			pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			// Blocks until xppaut exits; the exit status is not looked at, and the results only
			// name the files.
			pb.start().waitFor();
			XppResults out = new XppResults();
			out.setOdeFile(odefile);
			out.setOutFile(outfile);
			return out;
		}catch(Exception err){
			// Any failure, including a missing xppaut executable or an interrupt, becomes a
			// RuntimeException that keeps the cause.
			throw new RuntimeException("Unable to execute XPPAUT.", err);
		}
	}

	/** The output file of execXpp. */
	@Deprecated
	public File runXpp(){
		return execXpp().getOutFile();
	}

	@Deprecated
	public File runXpp(String cmds){
		return execXpp(cmds).getOutFile();
	}

	/**
	 * Line ends become "\n" and the text ends with one, so CRLF files read like LF files. The
	 * platform default charset is used.
	 */
	private static String read(File f){
		StringBuffer out = new StringBuffer();
		try{
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line;
			while((line = in.readLine()) != null){
				out.append(line).append("\n");
			}
			in.close();
		}catch(IOException err){
			throw new RuntimeException("Problem reading " + f + ".", err);
		}
		return out.toString();
	}

	/**
	 * Replaces any existing file, written in the platform default charset.
	 */
	private static void write(File f, String text){
		try{
			FileWriter out = new FileWriter(f);
			out.write(text);
			out.close();
		}catch(IOException err){
			throw new RuntimeException("Problem writing " + f + ".", err);
		}
	}
}
