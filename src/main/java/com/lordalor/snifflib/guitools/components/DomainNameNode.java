/*
 * Tree node for a domain name with an optional icon file and children kept in a TreeMap, so they
 * are ordered by key. The tooltip and toString both give the domain. The icon loads lazily from
 * the path and stays cached until setImagePath replaces the path.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Image;
import java.io.File;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public class DomainNameNode implements ToolTipTreeNode{

	protected String domain;
	protected String imagePath;
	protected ImageIcon image;
	protected TreeMap children;
	protected String domainlastPart;

	public DomainNameNode(){
		domain = null;
		imagePath = null;
		image = null;
		children=new TreeMap();
	}

	public DomainNameNode(String domain, String imagepath){
		this.setDomain(domain);
		if (imagepath != null){
			// Blank paths and the literal text null are stored as no path, which is what
			// DomainNameNodeEditor.getNode passes for an empty field.
			if (imagepath.trim().equals("") || imagepath.equalsIgnoreCase("null")){
				this.imagePath=null;
			}else{
				this.imagePath = imagepath;
			}
		}
		this.image=null;
		this.children=new TreeMap();
	}

	public String getToolTipText(){
		return getDomain();
	}

	public String toString(){
		return domain;
	}

	public void addChild(String key, DomainNameNode child){
		children.put(key,child);
	}
	public void removeChild(String key){
		children.remove(key);
	}
	public DomainNameNode getChild(String key){
		return (DomainNameNode) children.get(key);
	}
	public TreeMap getChildren(){
		return children;
	}

        public String getDomain(){
		return this.domain;
	}

	public String getImagePath(){
		return imagePath;
	}

	public ImageIcon getImage(){
		if (image==null && imagePath!=null){
			File file = new File(imagePath);
			// A missing file leaves the image null, and the next call tries to load it again.
			if (file.exists() ){

				image = new ImageIcon(imagePath);
				if (image!=null){
					//Need to resize the image
					Image im = image.getImage();
					// A width of -1 keeps the aspect ratio while scaling to 20 pixels high.
					image.setImage(im.getScaledInstance(-1,20,Image.SCALE_SMOOTH));
					im.flush();
					im=null;
				}
			}
		}
		return image;
	}

	public void setDomain(String name){
		name.split("\\.");
		domain=name;
	}


	public void setImagePath(String path){
		imagePath=path;
		image=null;
	}

}
