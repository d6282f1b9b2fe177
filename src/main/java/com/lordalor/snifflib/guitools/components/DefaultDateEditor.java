/*
 * Spins a date one day per step, shows it as year/month/day with slashes and caps it at a fixed
 * far-future end. getText returns the slashed form, and setText also accepts the dashed form.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DefaultDateEditor extends JSpinner{
	
	protected String[] dateFormats;
	protected SimpleDateFormat formatter;

	public DefaultDateEditor(){

		super();
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(1922,Calendar.FEBRUARY,1);
		cal.getTime();
		// Only this second calendar value is kept, as the model's upper bound; no lower bound is
		// set.
		cal.set(2500,Calendar.FEBRUARY,1);
		Date endDate = cal.getTime();

		dateFormats = new String[]{"yyyy/MM/dd","yyyy-MM-dd"};		
		formatter = new SimpleDateFormat(dateFormats[0]);
	
		SpinnerDateModel startModel = new SpinnerDateModel();
		startModel.setCalendarField(Calendar.DAY_OF_MONTH);
		startModel.setEnd(endDate);

		this.setModel(startModel);

		JSpinner.DateEditor ed = new JSpinner.DateEditor(this,"yyyy/MM/dd");

		Font font = this.getFont();
		font = font.deriveFont(Font.PLAIN);
		this.setFont(font);
		this.setEditor(ed);

	}

	public DefaultDateEditor(String date){
		this();
		setText(date);
	}

	/**
	 * Editability is mapped to enabled state, so a non-editable spinner is also greyed out and its
	 * arrows stop.
	 */
	public void setEditable(boolean x){
		this.setEnabled(x);
	}

	public String getText(){
		Date val = (Date)this.getModel().getValue();
		return formatter.format(val);
	}

	/**
	 * Tries each pattern in order and keeps the first that parses, so dashed text fails the
	 * slashed pattern and is read by the second; text that neither pattern reads throws a
	 * RuntimeException.
	 */
	public void setText(String val){
		Date formattedDate=null;;
		SimpleDateFormat format;

		for (int k=0;k<dateFormats.length;k++){

			format = new SimpleDateFormat(dateFormats[k]);
			try{
				formattedDate = format.parse(val);
			}catch(Exception err){
			}
			if (formattedDate != null){
				break;
			}
		}

		if (formattedDate != null){
			setValue(formattedDate);
		}else{
			throw new RuntimeException("Unable to parse date:`"+val+"'.");
		}
	}
}
