/*
 * Wraps a File and reports its absolute path as the image filename.
 */
package com.lordalor.snifflib.vistools;

import java.io.File;

public class ImageFile {

	private File imagefile;

	public ImageFile(File img) {
		imagefile = img;
	}

	public String getFilename() {
		return imagefile.getAbsolutePath();
	}

}
