package com.lordalor.snifflib.extensions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilenameMacroProcess{
	String FILENAME;
	String BASENAME;
	String DIRNAME;
	String TODAY;
	String NOW;
	String actualCMD;
	Vector actualArgs;
	
	/**
	 * All substitutions happen here, once, so TODAY and NOW record construction time, not the time
	 * exec runs.
	 */
	public FilenameMacroProcess(File tmpFile, String cmd){
		FILENAME = tmpFile.getAbsolutePath();
		// BASENAME starts as the full absolute path; only its extension is stripped below, so it
		// keeps the directory part.
		BASENAME = tmpFile.getAbsolutePath();
		DIRNAME = tmpFile.getParent();
	
	    Date date = new Date();
		SimpleDateFormat formatter;

		formatter = new SimpleDateFormat ("yyyy-MM-dd");
		TODAY = formatter.format(date);

		formatter = new SimpleDateFormat ("HH:mm:ss_z");
		NOW = formatter.format(date);

		int pos = BASENAME.lastIndexOf('.');
		// A dot at index 0 is left alone. For "C:\a\b.txt", BASENAME becomes "C:\a\b".
		if (pos > 0) {
			BASENAME = BASENAME.substring(0, pos );
		}
		//replaceAll treats backslashes in the replacement text specially, so they are doubled on Windows.
		if(File.separator.equals("\\")){
			BASENAME = BASENAME.replace("\\","\\\\");
			FILENAME = FILENAME.replace("\\","\\\\");
			// getParent returns null for a file with no parent, and replaceAll would throw on a
			// null replacement when the command holds ${DIRNAME}.
			if(DIRNAME != null){
				DIRNAME = DIRNAME.replace("\\","\\\\");
			}
		}		
	

		if(cmd != null){
			actualCMD = substitute(cmd);
			// The command is run as the arguments of the template, split at spaces outside double
			// quotes (the quotes are dropped) and then substituted, so a path with spaces stays
			// one argument.
			actualArgs = new Vector();
			Matcher m = Pattern.compile("\"([^\"]*)\"|\\S+").matcher(cmd);
			while(m.find()){
				String arg = m.group(1) != null ? m.group(1) : m.group();
				actualArgs.add(substitute(arg));
			}
		}	
	}

	/** The text with its macros filled in, for the whole command and for each of its arguments. */
	private String substitute(String text){
		// Any $ in a replacement value is still read as a group reference by replaceAll; only
		// backslashes are doubled, in the constructor.
		text = text.replaceAll("\\$\\{DIRNAME\\}",DIRNAME);
		text = text.replaceAll("\\$\\{BASENAME\\}",BASENAME);
		text = text.replaceAll("\\$\\{FILENAME\\}",FILENAME);
		text = text.replaceAll("\\$\\{TODAY\\}", TODAY);
		text = text.replaceAll("\\$\\{NOW\\}", NOW);
		return text;
	}

	/**
	 * Does nothing when the command was null. Only stderr is read and echoed to stdout; stdout is
	 * discarded, so a command that writes much to it cannot block.
	 */
	public void exec(){
		if(actualCMD!=null){
			try {
				Process proc = new ProcessBuilder(actualArgs).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	
				InputStream stderr = proc.getErrorStream();
				InputStreamReader isr = new InputStreamReader(stderr);
				BufferedReader br = new BufferedReader(isr);
				String line=null;
				while ( (line = br.readLine()) != null){
		   			System.out.println(line);
				}
	
				// Reached only after stderr is closed; the exit status is not checked, so a
				// failing command is not reported here.
				proc.waitFor();
			} catch (Exception err) {
				err.printStackTrace();
				// Any failure, including an interrupt while waiting, is rethrown unchecked with
				// the substituted command in the message.
				throw new RuntimeException("Problem executing macro command '" + actualCMD + "'.",err);
			}
		}
	}
}
