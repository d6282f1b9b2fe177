/*
 * Holds the ode file and output file of one XPP run. Both are null until set.
 */
package com.lordalor.snifflib.xppauttools.database;

import java.io.File;

public class XppRunResults {

	private File odefile;
	private File outfile;

	public File getOdeFile(){
		return odefile;
	}

	public File getOutFile(){
		return outfile;
	}

	public void setOdeFile(File f){
		odefile = f;
		}

	public void setOutFile(File f){
		outfile=f;
	}

}
