/*
 * Edits a concentration as a text box plus an M/mM/uM selector, keeping the value in molar and
 * showing it in the chosen units. Pressing Enter parses the text in the current units, converts it
 * to molar and reformats it. Changing the selector reads the text in the old units and shows it in
 * the new ones. setMolar and getMolar pass the molar value as text, and setUnits reformats the
 * display. Both edit paths notify the value listeners, then the units listeners, with the original
 * event.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConcentrationTextField extends JPanel{

	private JTextField valueText;
	private JComboBox unitsSelector;
	private String [] units = {"M","mM","uM"};
	/**
	 * Units the text is shown in; convertUnits recognizes only the three selector entries.
	 */
	private String currentUnits;
	/**
	 * Held in molar, whatever units are shown.
	 */
	private Double currentValue;
	/**
	 * Display format whose pattern setUnits swaps by magnitude; it also parses the typed text.
	 */
	private DecimalFormat number;
	/**
	 * Fixed format used only for the molar strings of getMolar and setMolar.
	 */
	private DecimalFormat stdnumber;

	private Vector unitsListeners;
	private Vector valueListeners;
	
	public ConcentrationTextField(){
		super();
		
		unitsSelector = new JComboBox(units);
		unitsSelector.setEditable(false);
		currentUnits = "M";
		currentValue = new Double(1.0);
		number = (DecimalFormat) NumberFormat.getInstance();
		number.applyPattern("###.####E0");
		stdnumber = (DecimalFormat) NumberFormat.getInstance();
		stdnumber.applyPattern("###.####E0");
		valueText = new JTextField(number.format(currentValue));
		valueText.setPreferredSize(new Dimension(100,20));
		valueText.setMaximumSize(new Dimension(200,20));
		this.setLayout(new GridLayout(1,1));
		Box cntrlBox = Box.createHorizontalBox();
		cntrlBox.add(valueText);
		cntrlBox.add(unitsSelector);
		this.add(cntrlBox);
		unitsListeners = new Vector();
		valueListeners = new Vector();

		valueText.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					try{
						try{
							String value = valueText.getText();
		
							//value cannot be empty.
							if (value.length()==0){return;}
							value = value.trim();
							//value cannot be empty.
							if ( (value == null) || (value.length() == 0)){ return;}
	
							Number parsed = number.parse(value);
							Double newmolar = new Double(parsed.doubleValue());
							// Typed text is in currentUnits, so it is converted to molar before
							// storing; for example 5 typed in mM is stored as 0.005.
							newmolar = convertUnits(newmolar,currentUnits,"M");
							currentValue = newmolar;
							// Rewrites the text from the stored molar value, so 0.005 M is shown
							// again as 5 mM with the pattern for that magnitude.
							setUnits(currentUnits);
						}catch(ParseException err){
							showError(err.getMessage());
							return;
						}
					}catch(NumberFormatException err){
						showError(err.getMessage());
						return;
					}
					// Listeners run only after a successful parse; on a parse error a dialog is
					// shown and no listener is notified.
					if (valueListeners!=null){
						for (int j=0; j < valueListeners.size(); j++){
							ActionListener al = (ActionListener)valueListeners.get(j);
							al.actionPerformed(e);
						}
					}
					if (unitsListeners!=null){
						for (int j=0; j < unitsListeners.size(); j++){
							ActionListener al = (ActionListener)unitsListeners.get(j);
							al.actionPerformed(e);
						}
					}
				}
			}
			);

		unitsSelector.addActionListener(		
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					String newUnits = (String)((JComboBox)e.getSource()).getSelectedItem();
					try{
						try{
							//Set the value for molar
							String val = valueText.getText();
							//value cannot be empty.
							if (val.length()==0){return;}
							val = val.trim();
							//value cannot be empty.
							if ( (val == null) || (val.length() == 0)){ return;}
							Number parsed = number.parse(val);
							Double newmolar = new Double(parsed.doubleValue());
							// currentUnits still holds the previous selection here, so the text is
							// read in the old units; for example 5 in mM becomes 0.005 M, and
							// setUnits then shows it as 5000 uM.
							newmolar = convertUnits(newmolar,currentUnits,"M");
							currentValue = newmolar;
							setUnits(newUnits);
						}catch(ParseException err){
							showError(err.getMessage());
							return;
						}
					}catch(NumberFormatException err){
						showError(err.getMessage());
						return;
					}
					currentUnits = newUnits;
					if (valueListeners!=null){
						for (int j=0; j < valueListeners.size(); j++){
							ActionListener al = (ActionListener)valueListeners.get(j);
							al.actionPerformed(e);
						}
					}
					if (unitsListeners!=null){
						for (int j=0; j < unitsListeners.size(); j++){
							ActionListener al = (ActionListener)unitsListeners.get(j);
							al.actionPerformed(e);
						}
					}
				}
			}
			);

	}

	/**
	 * The JPanel constructor can call setBackground before valueText exists, hence the null check.
	 */
	public void setBackground(Color c){
	    super.setBackground(c);  	
	    if (valueText!=null){
	    	valueText.setBackground(c);
	    }
	}

	private void showError(String msg){
		JOptionPane optpaneinstance = new JOptionPane();
		optpaneinstance.showMessageDialog(this,msg,"Error",JOptionPane.ERROR_MESSAGE);
	}

	public Double getCurrentValue(){
		return currentValue;
	}

	public String getText(){
		return valueText.getText();
	}

	public void setText(String s){
		valueText.setText(s);
 	}


	/**
	 * Gives the stored molar value as text in the fixed exponent format, whatever units are shown.
	 */
	public String getMolar(){
		return stdnumber.format(currentValue);
	}

	public void setMolar(String value){

		try{
			   //value cannot be empty.
			if (value.length()==0){return;}
			String val = value.trim();
			   //value cannot be empty.
			if ( (val == null) || (val.length() == 0)){ return;}

			try{
				Number parsed = stdnumber.parse(val);
			        currentValue = new Double(parsed.doubleValue());
			}catch(ParseException err){
				showError(err.getMessage());
				return;
			}

			// The parsed text is taken as molar and shown in the current units, using the display
			// pattern setUnits chose last.
			Double out = convertUnits(currentValue,"M",currentUnits);
			
			setText(number.format(out));
			
		}catch(NumberFormatException err){
			showError(err.getMessage());
			return;
		}
	}

	public String toString(){
		return this.getCurrentValue().toString();
	}

	public String getUnits(){
		return currentUnits;
	}

	/**
	 * Converts the molar value into the requested units, picks a pattern from the base-10 log of
	 * the result and rewrites the text. Example: 0.05 has a log of about -1.3, below -1, so it
	 * gets exponent notation, while 0.5 (about -0.3) gets 0.#####.
	 */
	public void setUnits(String units){
		Double value = convertUnits(currentValue,"M",units);
		// Zero has no logarithm, so it gets its own plain pattern.
		if (value.doubleValue()==0){
			number.applyPattern("#.####");
		}else{
			double logv = Math.log10(Math.abs(value.doubleValue()));
			if (logv >= 3){
				number.applyPattern("#.####E0");
			}else if (logv >= 2){
				number.applyPattern("###.##");
			}else if (logv >= 1){
				number.applyPattern("##.####");
			}else if (logv >= 0){
				number.applyPattern("#.####");
			}else if (logv >= -1){
				number.applyPattern("0.#####");
			}else{
				number.applyPattern("#.####E0");
			}
		}
		valueText.setText(number.format(value));
		currentUnits = units;
		// Selects the entry only when it differs from the combo's current selection.
		if (!units.equals(unitsSelector.getSelectedItem())){ unitsSelector.setSelectedItem(units); }
	}
	
	/**
	 * Multiplies by the factor between the two units, e.g. mM to uM is times 1000. An unknown old
	 * unit throws; an unknown new unit with a known old one returns null.
	 */
	public Double convertUnits(Double val, String oldUnits, String newUnits){
		Double out=null;
		
		if (oldUnits.equals("M")){
			//Convert from molar
			if (newUnits.equals("M")){
				out = new Double(val.doubleValue());
			}
			if (newUnits.equals("mM")){
				out = new Double(val.doubleValue()*1000.0);
			}
			if (newUnits.equals("uM")){
				out = new Double(val.doubleValue()*1000000.0);
			}
		
		}else if (oldUnits.equals("mM")){
		//Convert from millimolar
			if (newUnits.equals("M")){
				out = new Double(val.doubleValue()*0.001);
			}
			if (newUnits.equals("mM")){
				out = new Double(val.doubleValue());
			}
			if (newUnits.equals("uM")){
				out = new Double(val.doubleValue()*1000.0);
			}
			
		}else if (oldUnits.equals("uM")){
			//Convert from micromolar
			if (newUnits.equals("M")){
				out = new Double(val.doubleValue()*0.000001);
			}
			if (newUnits.equals("mM")){
				out = new Double(val.doubleValue()*0.001);
			}
			if (newUnits.equals("uM")){
				out = new Double(val.doubleValue());
			}
		}else{
			throw new RuntimeException("Unrecognized concentration units "+oldUnits+".");
		}

		return(out);
	}

	
	public void addUnitsListener(ActionListener listen){
		unitsListeners.add(listen);
	}

	public void removeUnitsListener(ActionListener listen){
		unitsListeners.remove(listen);
	}

	public void addValueListener(ActionListener listen){
		valueListeners.add(listen);
	}

	public void removeValueListener(ActionListener listen){
		valueListeners.remove(listen);
	}

}
