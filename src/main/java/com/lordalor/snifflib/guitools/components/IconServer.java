package com.lordalor.snifflib.guitools.components;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Serves the icon of a domain name such as "com.acme.widgets". The domain to icon map starts from
 * getDefaultIconMap and takes the lines "domain=icon" of a mapping file (default
 * ~/.myDomainIconMappings; blank lines and lines starting with # are skipped). A relative icon
 * path is read from the icon folder (default ~/.myDomainIcons), an absolute one as a file or else
 * as a class path resource. An unknown domain gets the icon of "-unknown-", which by default is
 * the untitled placeholder. Icons are scaled to 20 pixels high.
 */
public class IconServer{

	private static final String UNTITLED = "/com/lordalor/snifflib/guitools/images/untitled.png";

	private String mappingFile;
	private String iconDir;
	private DomainNameTree iconMap;
	private HashMap icons;

	public IconServer(){
		// Both defaults sit in the user's home folder.
		this(System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"), System.getProperty("user.home").concat(File.separator).concat(".myDomainIcons"));
	}

	public IconServer(String mapfile, String icondir){
		iconDir = icondir;
		setConfigFile(mapfile);
	}

	/**
	 * Rereads the map from the given mapping file; a missing file leaves the default map.
	 */
	public void setConfigFile(String f){
		mappingFile = f;
		// The icon cache is emptied because the new map may point a domain at a different file.
		icons = new HashMap();
		iconMap = getDefaultIconMap();
		// Without a mapping file only "-unknown-" is mapped, so every domain shows the untitled
		// placeholder.
		if(f == null || !new File(f).isFile()){
			return;
		}
		try{
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line;
			while((line = in.readLine()) != null){
				int eq = line.indexOf('=');
				// eq < 1 skips lines with no '=' or with an empty domain, such as "=x.png"; only
				// the first '=' splits, so "a.b=c=d.png" maps a.b to "c=d.png".
				if(line.trim().startsWith("#") || eq < 1){
					continue;
				}
				iconMap.insert(new DomainNameNode(line.substring(0, eq).trim(), line.substring(eq+1).trim()));
			}
			in.close();
		}catch(IOException err){
			throw new RuntimeException("Problem reading the icon mappings in "+f+".", err);
		}
	}

	/**
	 * The map every server starts from: "-unknown-" with the untitled placeholder.
	 */
	public DomainNameTree getDefaultIconMap(){
		DomainNameTree map = new DomainNameTree();
		map.insert(new DomainNameNode("-unknown-", UNTITLED));
		return map;
	}

	public ImageIcon getIconForDomain(String d){
		String path = iconMap.getImageFile(d);
		if(path == null){
			path = iconMap.getImageFile("-unknown-");
		}
		// Icons are cached by path, so domains that share an icon file load it once.
		if(!icons.containsKey(path)){
			icons.put(path, load(path));
		}
		return (ImageIcon)icons.get(path);
	}

	private ImageIcon load(String path){
		File file = new File(path);
		// A relative path resolves against the icon folder, while an absolute one is used as it
		// stands.
		if(!file.isAbsolute() && iconDir != null){
			file = new File(iconDir, path);
		}
		ImageIcon icon = null;
		if(file.isFile()){
			icon = new ImageIcon(file.getPath());
		}else{
			// When no file exists the path is tried as a class path resource, and failing that,
			// the untitled image is used.
			URL url = IconServer.class.getResource(path);
			if(url == null){
				url = IconServer.class.getResource(UNTITLED);
			}
			icon = new ImageIcon(url);
		}
		// A width of -1 keeps the aspect ratio, so a 40x80 image becomes 10x20.
		icon.setImage(icon.getImage().getScaledInstance(-1, 20, Image.SCALE_SMOOTH));
		return icon;
	}
}
