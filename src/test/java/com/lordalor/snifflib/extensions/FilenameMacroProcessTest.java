/*
 * Runs command templates on temporary files through FilenameMacroProcess and checks what the
 * command did to the file.
 */
package com.lordalor.snifflib.extensions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * FilenameMacroProcess runs a command template on a file, with ${FILENAME} and the other macros
 * substituted.
 */
public class FilenameMacroProcessTest{
	@Test
	public void quotedPathWithSpacesIsOneArgument() throws Exception{
		// The directory name contains a space, so the quoted ${FILENAME} must reach sed as one
		// argument for the edit to happen.
		File dir = Files.createTempDirectory("macro dir").toFile();
		File f = new File(dir, "comment.tex");
		Files.writeString(f.toPath(), "Put comment here.\n");
		new FilenameMacroProcess(f, "sed -i s/here/there/ \"${FILENAME}\"").exec();
		assertEquals("Put comment there.\n", Files.readString(f.toPath()));
	}

	/**
	 * seq 1000000 writes about 6.9 million bytes, and the timeout fails the test if exec blocks on
	 * that output.
	 */
	@Test(timeout = 30000)
	public void muchStandardOutputDoesNotHang() throws Exception{
		File f = File.createTempFile("macro", ".txt");
		new FilenameMacroProcess(f, "seq 1000000").exec();
	}
}
