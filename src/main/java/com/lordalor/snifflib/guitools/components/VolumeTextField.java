/*
 * Lets a user enter a volume as a number plus one of the units L, mL or uL, and keeps the value
 * internally in liters in currentValue. Pressing Enter in the text field parses the text in the
 * current units, converts it to liters and redisplays it through setUnits. Picking a new unit
 * parses the text in the old units first, then redisplays it in the new ones. Both paths then
 * notify the value listeners and after them the units listeners with the triggering event, while
 * setLiters and getLiters exchange the value in liters in a fixed engineering-notation format.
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

public class VolumeTextField extends JPanel {

	private JTextField valueText;
	private JComboBox unitsSelector;
	private String[] units={"L","mL","uL"};
	private String currentUnits;
	/**
	 * Value in liters whatever unit is shown; starts at 1.0.
	 */
	private Double currentValue;
	/**
	 * Display and parse format for the text field; setUnits swaps its pattern by magnitude, so
	 * later parsing uses whichever pattern was set last.
	 */
	private DecimalFormat number;
	/**
	 * Fixed format used only for liters in getLiters and setLiters; ###.####E0 keeps exponents a
	 * multiple of 3, so 0.0025 formats as 2.5E-3 and 12345 as 12.345E3.
	 */
	private DecimalFormat stdnumber;

    private Vector unitsListeners;
    private Vector valueListeners;
	
	
	public VolumeTextField()
	{
		super();
		
		unitsSelector=new JComboBox(units);
		unitsSelector.setPreferredSize(new Dimension(50,20));
		unitsSelector.setMaximumSize(new Dimension(50,20));
		unitsSelector.setMinimumSize(new Dimension(50,20));
		
		unitsListeners=new Vector();
		valueListeners=new Vector();
		
		unitsSelector.setEditable(false);
		
		this.currentUnits="L";
		this.currentValue=new Double(1.0);
		
	    number = (DecimalFormat) NumberFormat.getInstance();
	    number.applyPattern("###.####E0");
	    
	    stdnumber = (DecimalFormat) NumberFormat.getInstance();
	    stdnumber.applyPattern("###.####E0");

		valueText=new JTextField(number.format(this.currentValue));
		valueText.setPreferredSize(new Dimension(100,20));
		valueText.setMaximumSize(new Dimension(200,20));
		
		this.setLayout(new GridLayout(1,1));
		
		Box cntrlBox=Box.createHorizontalBox();
		cntrlBox.add(valueText);
		cntrlBox.add(unitsSelector);
		
		this.add(cntrlBox);

		valueText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				

				try {

					try {

						String value=valueText.getText();
						// Empty or blank text leaves the value unchanged and notifies no listener.
						if (value.length()==0) return;
						value=value.trim();
						if (value==null || value.length()==0) return;

						Number parsed = number.parse(value);
						Double newliters = new Double(parsed.doubleValue());
						// Typed text is in the current units, so 250 with mL selected stores 0.25
						// L, which setUnits then reformats.
						newliters=convertUnits(newliters,currentUnits,"L");
						currentValue=newliters;
						setUnits(currentUnits);

					} catch(ParseException err)
					{
						showError(err.getMessage());
						return;
					}

				} catch(NumberFormatException err)
				{
					showError(err.getMessage());
					return;
				}

				if(valueListeners != null)
				{
					for(int j=0; j<valueListeners.size(); j++)
					{
						ActionListener al=(ActionListener) valueListeners.get(j);
						al.actionPerformed(e);
					}
				}

				
				if(unitsListeners != null)
				{
					for(int j=0; j<unitsListeners.size(); j++)
					{
						ActionListener al=(ActionListener) unitsListeners.get(j);
						al.actionPerformed(e);
					}
				}


			}
		});

		unitsSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				String newUnits=(String) ((JComboBox) e.getSource()).getSelectedItem();
				// convertUnits returns null for an unknown target unit, such as text typed into
				// the selector after setEditable(true); the previous selection is then restored.
				if(convertUnits(currentValue,"L",newUnits)==null)
				{
					showError("Unrecognized volume units "+newUnits+".");
					unitsSelector.setSelectedItem(currentUnits);
					return;
				}

				try {
					
					try {
						
						String val=valueText.getText();
						if (val.length()==0) return;
						val=val.trim();
						if (val==null || val.length()==0) return;

						Number parsed = number.parse(val);
						Double newliters = new Double(parsed.doubleValue());
						// The text is read in the old units, still held in currentUnits here: 500
						// with mL selected becomes 0.5 L, and setUnits then shows 0.5 for L.
						newliters=convertUnits(newliters,currentUnits,"L");
						currentValue=newliters;
						setUnits(newUnits);
						
					} catch(ParseException err)
					{
						showError(err.getMessage());
						return;
					}
					
				} catch(NumberFormatException err)
				{
					showError(err.getMessage());
					return;
				}
				
				currentUnits=newUnits;
				
				if(valueListeners != null)
				{
					for(int j=0; j<valueListeners.size(); j++)
					{
						ActionListener al=(ActionListener) valueListeners.get(j);
						al.actionPerformed(e);
					}
				}

				
				if(unitsListeners != null)
				{
					for(int j=0; j<unitsListeners.size(); j++)
					{
						ActionListener al=(ActionListener) unitsListeners.get(j);
						al.actionPerformed(e);
					}
				}

				
			}
		});
		
		
	}
	
	@Override
	public void setBackground(Color c)
	{
		super.setBackground(c);
		// The null check covers calls that arrive before valueText is assigned, such as during the
		// superclass constructor.
		if(valueText!=null)
		{
			valueText.setBackground(c);
		}
		
	}
	
	private void showError(String msg) {
		JOptionPane.showMessageDialog( this,
				msg,
				"Error",
				JOptionPane.ERROR_MESSAGE );
	}	
	
	public void setEditable(boolean val)
	{
		// An editable selector lets users type a unit; unknown ones are rejected by the selector
		// handler.
		unitsSelector.setEditable(val);
		valueText.setEditable(val);
	}
	
	public Double getCurrentValue()
	{
		return this.currentValue;
	}
	
	public String getText()
	{
		return this.valueText.getText();
	}

	public void setText(String s)
	{
		this.valueText.setText(s);
	}

	public String getLiters()
	{
		return this.stdnumber.format(this.currentValue);
	}
	
	public void setLiters(String value)
	{
		
		try {
			
			if (value.length()==0) return;
			String val=value.trim();
			if (val==null || val.length()==0) return;
			
			try {
				
				// Input here is in liters in the stdnumber format: 2.5E-3 with mL selected stores
				// 0.0025 L and shows 2.5, using the display pattern last chosen, which setLiters
				// does not pick again.
				Number parsed=stdnumber.parse(val);
				this.currentValue=new Double(parsed.doubleValue());

			} catch(ParseException err)
			{
				showError(err.getMessage());
				return;
			}
			
			Double out=this.convertUnits(this.currentValue,"L",this.currentUnits);
			this.setText(number.format(out));

		} catch(NumberFormatException err)
		{
			showError(err.getMessage());
			return;
		}
		
	}
	
	@Override
	public String toString()
	{
		return this.getCurrentValue().toString();
	}
	
	public String getUnits()
	{
		return this.currentUnits;
	}
	
	/**
	 * Picks the display pattern from the value's size in the target units, then shows the value
	 * and syncs the selector.
	 */
	public void setUnits(String units)
	{
		
		Double value=this.convertUnits(this.currentValue,"L",units);
		
		if(value.doubleValue()==0.0)
		{
			number.applyPattern("#.####");
		} else {
			
			// Tiers by base-10 exponent: 1500 gives 3.18 and scientific form, 250 gives 2.4 and at
			// most two decimals, 2.5 gives 0.4, 0.5 gives -0.3 and a leading zero, and 0.05 gives
			// -1.3 and scientific form again.
			double logv=Math.log10(Math.abs(value.doubleValue()));
			if(logv>=3)
			{
				number.applyPattern("#.####E0");
			} else if(logv>=2) {
				number.applyPattern("###.##");
			} else if(logv>=1) {
				number.applyPattern("##.####");
			} else if(logv>=0) {
				number.applyPattern("#.####");
			} else if(logv>=-1) {
				number.applyPattern("0.#####");
			} else {
				number.applyPattern("#.####E0");
			}
			
		}

		this.valueText.setText(this.number.format(value));
		this.currentUnits=units;
		// Selecting the item programmatically fires the selector's listener again, so an item
		// already selected is not selected again.
		if(!units.equals(this.unitsSelector.getSelectedItem()))
		{
			this.unitsSelector.setSelectedItem(units);
		}
	}

	/**
	 * Multiplies by the factor between units, so 2.5 mL to uL gives 2500; an unknown source unit
	 * throws, while an unknown target unit returns null, which the selector handler uses as its
	 * validity check.
	 */
	public Double convertUnits(Double val, String oldUnits, String newUnits)
	{
		
		Double out=null;
		
		if(oldUnits.equals("L"))
		{
			if(newUnits.equals("L"))
			{
				out=new Double(val.doubleValue());
			}
			if(newUnits.equals("mL"))
			{
				out=new Double(val.doubleValue()*1000.0);
			}
			if(newUnits.equals("uL"))
			{
				out=new Double(val.doubleValue()*1000000.0);
			}							
		} else if(oldUnits.equals("mL"))
		{
			if(newUnits.equals("L"))
			{
				out=new Double(val.doubleValue()*0.001);
			}
			if(newUnits.equals("mL"))
			{
				out=new Double(val.doubleValue());
			}
			if(newUnits.equals("uL"))
			{
				out=new Double(val.doubleValue()*1000.0);
			}							
		} else if(oldUnits.equals("uL"))
		{
			if(newUnits.equals("L"))
			{
				out=new Double(val.doubleValue()*0.000001);
			}
			if(newUnits.equals("mL"))
			{
				out=new Double(val.doubleValue()*0.001);
			}
			if(newUnits.equals("uL"))
			{
				out=new Double(val.doubleValue());
			}							
		} else {
			throw new RuntimeException("Unrecognized volume units "+oldUnits+".");
		}

		return out;
	}

	/**
	 * Units listeners run after value listeners on both user paths; setLiters notifies neither
	 * list, and setUnits does so only through the selector's own listener when the selection
	 * changes.
	 */
	public void addUnitsListener(ActionListener listen)
	{
		this.unitsListeners.add(listen);
	}

	public void removeUnitsListener(ActionListener listen)
	{
		this.unitsListeners.remove(listen);
	}

	public void addValueListener(ActionListener listen)
	{
		this.valueListeners.add(listen);
	}

	public void removeValueListener(ActionListener listen)
	{
		this.valueListeners.remove(listen);
	}

	
}
