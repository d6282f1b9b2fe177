/*
 * Keeps a date only as text formatted by a DateFormat, at first the current moment in the default
 * short date-time style. getDate parses that text back, so only the fields the format prints
 * survive.
 */
package com.lordalor.snifflib.guitools.components;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JPanel;

public class DateField extends JPanel{

	private DateFormat dateFormat;
	private String datestr;

	public DateField(){
		Date now = new Date();
		setDateFormat(DateFormat.getInstance());
		setDate(now);

	}

	public  void setDate(Date s){
		datestr = dateFormat.format(s);
	}

	public Date getDate(){
		Date date=null;
		try{
			date = dateFormat.parse(datestr);
		    return date;
		}catch(Exception err){
			throw new RuntimeException("Problem parsing date.",err);
		}
	}

	public DateFormat getDateFormat(){
		return(dateFormat);
	}

	/**
	 * The stored text is not reformatted, so getDate then parses text made by the earlier format
	 * with the new one.
	 */
	public void setDateFormat(DateFormat f){
		dateFormat=f;
		removeAll();
	}


}
