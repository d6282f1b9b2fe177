package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
Fields for a minimum, a maximum and a number of steps; getMatrix gives that many evenly spaced
points from the minimum to the maximum, as a column.
*/

public class MatrixBuilder extends JPanel{

	private JTextField minField;
	private JTextField maxField;
	private JTextField stepField;

	public MatrixBuilder(){
		// Two rows of three: the labels on top, with their fields below in the same order.
		super(new GridLayout(2,3));
		minField = new JTextField();
		maxField = new JTextField();
		stepField = new JTextField();
		add(new JLabel("Min"));
		add(new JLabel("Max"));
		add(new JLabel("Steps"));
		add(minField);
		add(maxField);
		add(stepField);
	}

	public void setEnabled(boolean b){
		super.setEnabled(b);
		minField.setEnabled(b);
		maxField.setEnabled(b);
		stepField.setEnabled(b);
	}

	public void setMinVal(DblMatrix x){
		minField.setText(x.getDoubleAt(0).toString());
	}

	public void setMaxVal(DblMatrix x){
		maxField.setText(x.getDoubleAt(0).toString());
	}

	public void setStepVal(DblMatrix x){
		// Shown as a whole number. Any fraction is cut toward zero.
		stepField.setText(String.valueOf(x.getDoubleAt(0).intValue()));
	}

	public DblMatrix getMatrix(){
		// A blank or non-numeric field throws NumberFormatException.
		double a = Double.parseDouble(minField.getText().trim());
		double b = Double.parseDouble(maxField.getText().trim());
		// A fractional step count is cut toward zero, so "4.7" gives 4.
		int n = (int) Double.parseDouble(stepField.getText().trim());
		return DblMatrix.span(a, b, n);
	}
}
