/*
 * Holds a label and a URL string, both fixed at construction; the constructor takes the label
 * first, then the URL.
 */
package com.lordalor.snifflib.spreadsheets;

public class RegisteredLink{

	private String linkURL;
	private String linkLabel;

	public RegisteredLink(String lab,String u){
		linkLabel=lab;
		linkURL=u;
	}

	public String getLinkURL(){return linkURL;}
	public String getLinkLabel(){return linkLabel;}

}
