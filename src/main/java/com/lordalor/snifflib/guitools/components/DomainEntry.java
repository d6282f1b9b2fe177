/*
 * Pairs a domain name with an icon, either given directly or loaded from a file path the first
 * time getImage is called; toString returns the bare name.
 */
package com.lordalor.snifflib.guitools.components;

import javax.swing.ImageIcon;

public class DomainEntry{
	private final String domain;
	private final String imagePath;
	private ImageIcon image;

        public DomainEntry(String dom, ImageIcon img){
		domain=dom;
		imagePath = null;
		image = img;
	}

	public DomainEntry(String dom, String imagePath){
		domain = dom;
		this.imagePath = imagePath;
	}

	public String getDomain(){
		return domain;
	}


	public ImageIcon getImage(){
		if (image==null && imagePath!=null){
			image = new ImageIcon(imagePath);
		}
		return image;
	}
		
	public String toString(){
		return domain;
	}
}
