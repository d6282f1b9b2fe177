/*
 * Keeps an ordered list of ImageFile entries and publishes them as a browser slideshow. Entries
 * added by name are wrapped in ImageFile, and every lookup, containment test and removal by name
 * compares against ImageFile.getFilename, the absolute path, so a name given later matches only
 * when it equals that path. writeAsJavascriptHTML reads the list through getImageFileNames, copies
 * each file into a publish directory as frame_<k> and writes an index.html whose script cycles
 * through the copies.
 */
package com.lordalor.snifflib.vistools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ImageStack {

	/**
	 * Holds ImageFile objects only; the lookup loops cast each entry without checking.
	 */
	private Vector imageFiles;

	public ImageStack() {
		imageFiles = new Vector();
	}

	public Vector getImageFileNames() {
		Vector out = new Vector();
		for (int k=0;k<imageFiles.size();k++) {
			ImageFile img = (ImageFile)imageFiles.get(k);
			out.add(img.getFilename());
		}
		return out;
	}

    /**
     * Appends to the end; the index argument does not change where the file goes, so this behaves
     * like addImageFile(ImageFile).
     */
    public void addImageFile(int index, ImageFile nickname) {
		imageFiles.add(nickname);
    }
	
	public void addImageFile(int index, String name) {
		addImageFile(index, new ImageFile(new File(name)));
	}

    public void addImageFile(ImageFile img) {
		imageFiles.add(img);
    }
	
	public void addImageFile(String img) {
		addImageFile(new ImageFile(new File(img)));
	}

    /**
     * Strings and ImageFile objects may be mixed and are appended in the collection's iteration
     * order; any other element type throws after the earlier elements have already been added.
     */
    public void addAllImageFiles(int index, Collection S) {
		Iterator iter = S.iterator();
		int k = index;
		Object n;
		while (iter.hasNext()) {
			n = iter.next();
			if (n instanceof String) {
				addImageFile(k, (String)n);
			} else if (n instanceof ImageFile) {
				addImageFile(k, (ImageFile)n);
			} else {
				throw new RuntimeException("Unexpected image file class.");
			}
			k++;
		}
    }

    public void addAllImageFiles(Collection S) {
		addAllImageFiles(imageFiles.size(), S);
    }

    public void clearImageFiles() {
		imageFiles.clear();
    }

    /**
     * Example: with working directory /w, addImageFile("a.png") stores /w/a.png, so
     * containsImageFile("/w/a.png") is true but containsImageFile("a.png") is false.
     */
    public boolean containsImageFile(String name) {
		boolean out = false;
		String nam;
		for (int j=0;j<imageFiles.size();j++) {
			nam = ((ImageFile)imageFiles.get(j)).getFilename();
			if (nam.equals(name)) {
				out = true;	
				break;
			}
		}			
		return out;
    }

    /**
     * Every element must be an ImageFile, or the cast throws; an empty collection returns true.
     */
    public boolean containsAllImageFiles(Collection S) {
		boolean out = true;
		Iterator iter = S.iterator();
		ImageFile n;
		boolean chk;
		while (iter.hasNext()) {
			n = (ImageFile)iter.next();
			chk = containsImageFile(n.getFilename());
			if (!chk) {
				out = false;
				break;
			}
		}
		return out;
    }

    public void removeImageFile(int index) {
		imageFiles.remove(index);
    }
	
	/**
	 * Removes every entry with this absolute path, not just the first, so all duplicates go.
	 */
	public void removeImageFile(String name) {
		String nam;
		Vector toremove = new Vector();
		for (int j=0;j<imageFiles.size();j++) {
			nam = ((ImageFile)imageFiles.get(j)).getFilename();
			if (nam.equals(name)) {toremove.add(new Integer(j));}
		}
		int k;
		// Remove from the highest index down so earlier removals do not shift later ones.
		for (int j=toremove.size()-1;j>=0;j--) {
			// Example: matches at 1 and 3 are removed as 3 then 1; removing 1 first would shift
			// the second match to 2, and index 3 would hit the wrong entry or fall out of range.
			k = ((Integer)toremove.get(j)).intValue();
			imageFiles.remove(k);
		}
	}

    /**
     * Each element must be an ImageFile; every stored copy of each path is removed.
     */
    public void removeAllImageFiles(Collection S) {
		Iterator iter = S.iterator();
		ImageFile n;
		while (iter.hasNext()) {
			n = (ImageFile)iter.next();
			removeImageFile(n.getFilename());
		}
    }
	
	/**
	 * Returns the first matching position, or -1 when no entry has that absolute path.
	 */
	public int indexOfImageFile(String name) {
		int out = -1;
		String nam;
		for (int j=0;j<imageFiles.size();j++) {
			nam = ((ImageFile)imageFiles.get(j)).getFilename();
			if (nam.equals(name)) {
				out = j;
				break;
			}
		}
		return out;
	}

    public int imageStackSize() {
        return imageFiles.size();
    }

	public void writeAsJavascriptHTML(File pubdirpath) {
		try {
			String pubdir = pubdirpath.getAbsolutePath();
			// mkdir returns false when the directory already exists, so failure is only fatal when
			// nothing exists there or the existing path is a plain file.
			if (!pubdirpath.mkdir()) {
				if (!pubdirpath.exists()) {
					throw new RuntimeException("Unable to create directory, "+pubdir);
				} else if (!pubdirpath.isDirectory()) {
					throw new RuntimeException("File with the name "+pubdir+" already exists.");
				}				
			}
			File doc = new File(pubdirpath,"index.html");
			// An existing index.html is accepted; the FileWriter below truncates and rewrites it.
			if (!doc.createNewFile()) {
				if (!doc.exists()) {
					throw new RuntimeException("Unable to create file, "+doc.getAbsolutePath());
				}
			}
			BufferedWriter bufWrtr = new BufferedWriter(new FileWriter(doc));
			int k;
			String nam;
			String ext;
			Vector images = getImageFileNames();
			nam = "";
			// The first image fixes the extension for every frame: /d/shot.png gives .png and a
			// name without a dot gives an empty extension. An empty stack makes this get throw,
			// which surfaces as the wrapped "Unable to create animation." error.
			nam = (String)images.get(0);
			String srcname = new File(nam).getName();
			int extstart = srcname.lastIndexOf('.');
			ext = "";
			if (extstart > -1) {
				ext = srcname.substring(extstart);
			}
			File srcimgfile = new File(nam);

			bufWrtr.write("<html>\n");
			bufWrtr.write("<head>\n");
			bufWrtr.write("<title>Animation/Slideshow</title>\n");
			bufWrtr.write("\n");
			bufWrtr.write("</head>\n");
			bufWrtr.write("<body>\n");
			bufWrtr.write("\n");
			// The page opens on frame_0 drawn at a fixed 400 by 300 size, whatever the source
			// image dimensions.
			bufWrtr.write("<center><img src=\""+"frame_0"+ext+"\" alt=\"rotating image\" width=\"400\" height=\"300\" id=\"flipbookimage\">\n");
			bufWrtr.write("<br>\n");
			bufWrtr.write("<button id=\"slowerButton\">Slower</button>\n");
			bufWrtr.write("<button id=\"stopButton\">Stop</button>\n");
			bufWrtr.write("<button id=\"fasterButton\">Faster</button>\n");
			bufWrtr.write("<button id=\"forwardOneButton\">Fwd</button>\n");
			bufWrtr.write("<button id=\"backwardOneButton\">Bwd</button>\n");
			bufWrtr.write("</center>\n");
			bufWrtr.write("\n");
			bufWrtr.write("<script type=\"text/javascript\">\n");
			bufWrtr.write("(function() {\n");
			bufWrtr.write("   var rotator = document.getElementById('flipbookimage');\n");
			bufWrtr.write("   var imageDir = './';\n");
			bufWrtr.write("   var delayInSeconds = 0.1;\n");
			bufWrtr.write("   var num = 0;\n");
			bufWrtr.write("\n");
			bufWrtr.write("   var images = [\n");
			InputStream inStream = null;
			OutputStream outStream = null;
			// Copy each image into the publish directory as frame_<k> and list all but the first.
			for (k=0;k<images.size();k++) {
				inStream = null;
				outStream = null;
				nam = (String)images.get(k);
				srcimgfile = new File(nam);
				File bfile = new File(pubdirpath,"frame_"+k+ext);

    			inStream = new FileInputStream(srcimgfile);
    			outStream = new FileOutputStream(bfile);

    			byte[] buf = new byte[1024];

    			int len;
    			// read returns -1 at end of file, ending the loop; each chunk of up to 1024 bytes
    			// is written as it is read.
    			while ((len = inStream.read(buf)) > 0){
					outStream.write(buf, 0, len);
    			}
    			inStream.close();
    			outStream.close();

				
				// frame_0 is skipped here and appended after the loop, so with three images the
				// array is frame_1, frame_2, frame_0.
				if (k!=0) {
					bufWrtr.write("                '"+"frame_"+k+ext+"',\n");				
				}
			}
			nam = (String)images.get(0);
			srcimgfile = new File(nam);
			bufWrtr.write("                '"+"frame_0"+ext+"'];\n");
			bufWrtr.write("\n");
			bufWrtr.write("   var incrementImage = function() {\n");
			bufWrtr.write("           var len = images.length;\n");
			bufWrtr.write("\t   num++;\n");
			bufWrtr.write("\t   if (num == len) {\n");
			bufWrtr.write("               num = 0;\n");
			bufWrtr.write("           }\n");
			bufWrtr.write("           rotator.src = imageDir + images[num];\n");
			bufWrtr.write("");
			bufWrtr.write("      };\n");
			bufWrtr.write("");
			bufWrtr.write("  var decrementImage = function() {\n");
			bufWrtr.write("           var len = images.length;\n");
			bufWrtr.write("\t   num--;\n");
			bufWrtr.write("\t   if (num == -1) {\n");
			bufWrtr.write("               num = len-1;\n");
			bufWrtr.write("           }\n");
			bufWrtr.write("           rotator.src = imageDir + images[num];\n");
			bufWrtr.write("\n");
			bufWrtr.write("       };\n");
			bufWrtr.write("\n");
			// The timer starts at 0.1 s per frame; Slower doubles the delay and Faster halves it,
			// each by restarting the interval, so one Slower click turns 0.1 into 0.2.
			bufWrtr.write("  var stopImage = setInterval(incrementImage, delayInSeconds * 1000);\n");
			bufWrtr.write("\n");
			bufWrtr.write("  slowerButton.onclick = function()\n");
			bufWrtr.write("  {\n");
			bufWrtr.write("  \tclearInterval(stopImage);\n");
			bufWrtr.write("\tdelayInSeconds*=2.0;\n");
			bufWrtr.write("\tstopImage = setInterval(incrementImage, delayInSeconds  * 1000);\n");
			bufWrtr.write("  };\n");
			bufWrtr.write("\n");
			bufWrtr.write("  stopButton.onclick = function()\n");
			bufWrtr.write("  {\n");
			bufWrtr.write("  \tclearInterval(stopImage);\n");
			bufWrtr.write("  };\n");
			bufWrtr.write("\n");
			bufWrtr.write("  fasterButton.onclick = function()\n");
			bufWrtr.write("  {\n");
			bufWrtr.write(" \tclearInterval(stopImage);\n");
			bufWrtr.write("\tdelayInSeconds*=0.5;\n");
			bufWrtr.write("\tstopImage = setInterval(incrementImage, delayInSeconds * 1000);\n");
			bufWrtr.write("  };\n");
			bufWrtr.write("\n");
			// Fwd and Bwd stop the timer before stepping one frame, and decrementImage wraps from
			// index 0 to the last entry.
			bufWrtr.write(" forwardOneButton.onclick = function()\n");
			bufWrtr.write("  {\n");
			bufWrtr.write("  \tclearInterval(stopImage);\n");
			bufWrtr.write("\tincrementImage();\n");
			bufWrtr.write("  };\n");
			bufWrtr.write("\n");
			bufWrtr.write("  backwardOneButton.onclick = function()\n");
			bufWrtr.write("  {\n");
			bufWrtr.write("  \tclearInterval(stopImage);\n");
			bufWrtr.write("\tdecrementImage();\n");
			bufWrtr.write("  };\n");
			bufWrtr.write("\n");
			bufWrtr.write("\n");
			bufWrtr.write("   })();\n");        
			bufWrtr.write("\n");
			bufWrtr.write("</script>\n");
			bufWrtr.write("\n");
			bufWrtr.write("</body>\n");
			bufWrtr.write("</html>\n");
			bufWrtr.write("\n");
			bufWrtr.close();
		} catch (Exception err) {
			throw new RuntimeException("Unable to create animation.",err);
		}
	}

}
