/*
 * Lets the user pick a zoom percentage either as a numerator : denominator ratio with two spinners
 * or by typing a percentage directly. Changing either spinner rewrites the text field with
 * num/denom*100. The text field is what getZoomValue parses, so a typed value wins over the
 * spinners until a spinner changes again. Ok and Cancel presses are forwarded to the listeners
 * registered through the add and remove methods. The window starts hidden, so callers must show it
 * themselves.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZoomDialog extends JFrame{
/**
 * Listeners called in registration order when Ok is pressed and the text field holds a parseable
 * number.
 */
private Vector okListeners;
private Vector cancelListeners;
private JButton okButton;
private JButton cancelButton;
private JSpinner zoomNum;
private JSpinner zoomDenom;
private JTextField percentageDirect;

public ZoomDialog(){
	this("Zoom Control");
}
public ZoomDialog(String title){
	super(title);
	setLayout(new GridLayout(1,1));
	this.setSize(new Dimension(300,100));
	Box mainPanel = Box.createVerticalBox();
	okListeners = new Vector();
	cancelListeners = new Vector();
	// Both spinners run from 1 to 16000 in steps of 1, so the denominator is never zero. Each
	// spinner needs its own model, hence the second model built before zoomDenom.
	SpinnerModel model = new SpinnerNumberModel(1,1,16000,1);
	zoomNum = new JSpinner(model);
	model = new SpinnerNumberModel(1,1,16000,1);
	// Recomputes the percentage from both spinners, for example 3 : 2 gives 3/2*100 = 150.0, which
	// replaces anything typed. It refers to zoomDenom and percentageDirect, assigned further down,
	// which works because it only runs on a spinner change after construction.
	zoomNum.addChangeListener(
		new ChangeListener(){
			public void stateChanged(ChangeEvent ev){
				DblMatrix denom,num,percentage;
				denom = new DblMatrix(new Double(((Integer)zoomDenom.getValue()).intValue()));
				num = new DblMatrix(new Double(((Integer)zoomNum.getValue()).intValue()));
				percentage = num.divideBy(denom).times(100.0);
				percentageDirect.setText(percentage.getDoubleAt(0).toString());
			}
		}
	);
	zoomDenom = new JSpinner(model);
	zoomDenom.addChangeListener(
		new ChangeListener(){
			public void stateChanged(ChangeEvent ev){
				DblMatrix denom,num,percentage;
				denom = new DblMatrix(new Double(((Integer)zoomDenom.getValue()).intValue()));
				num = new DblMatrix(new Double(((Integer)zoomNum.getValue()).intValue()));
				percentage = num.divideBy(denom).times(100.0);
				percentageDirect.setText(percentage.getDoubleAt(0).toString());
			}
		}
	);
	// Starts at 100 to match the initial 1 : 1 ratio.
	percentageDirect = new JTextField("100");
	Box cntrlBox = Box.createHorizontalBox();
	okButton = new JButton("Ok");
	okButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Only checks that the text parses. If it doesn't, for example "abc", the field is
				// reset from the spinners and the Ok listeners are not called.
				try{
					new Double(percentageDirect.getText());
				}
				catch(Exception err){
					DblMatrix denom,num,percentage;
					denom = new DblMatrix(new Double(((Integer)zoomDenom.getValue()).intValue()));
					num = new DblMatrix(new Double(((Integer)zoomNum.getValue()).intValue()));
					percentage = num.divideBy(denom).times(100.0);
					percentageDirect.setText(percentage.getDoubleAt(0).toString());
					return;
				}
				// The button's own ActionEvent is passed on unchanged.
				for(int j=0; j < okListeners.size(); j++){
					((ActionListener)okListeners.get(j)).actionPerformed(ev);
				}
			}
			}
	);
	cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				for(int j=0; j < cancelListeners.size(); j++){
					((ActionListener)cancelListeners.get(j)).actionPerformed(ev);
				}
			}
			}
	);

	Box mainBox = Box.createVerticalBox();
	Box zoomBox = Box.createHorizontalBox();

	zoomBox.add(zoomNum);
	zoomBox.add(new JLabel(" : "));
	zoomBox.add(zoomDenom);
	zoomBox.add(Box.createHorizontalGlue());
	mainBox.add(zoomBox);

	Box directBox = Box.createHorizontalBox();

	directBox.add(percentageDirect);
	directBox.add(new JLabel(" % "));
	directBox.add(Box.createHorizontalGlue());
	mainBox.add(directBox);
	mainBox.add(Box.createVerticalGlue());

	cntrlBox.add(okButton);
	cntrlBox.add(cancelButton);
	mainPanel.add(mainBox);
	mainPanel.add(Box.createVerticalGlue());
	mainPanel.add(cntrlBox);

	add(mainPanel);
	this.setVisible(false);
}
/**
 * new Double throws NumberFormatException if the text isn't a number, because the field is only
 * checked when Ok is pressed.
 */
public DblMatrix getZoomValue(){
	return new DblMatrix(new Double(percentageDirect.getText()));
}

/**
 * Writes only the first element of z into the text field; the spinners keep their values.
 */
public void setZoomValue(DblMatrix z){
	percentageDirect.setText(z.getDoubleAt(0).toString());
}

public void addCancelListener(ActionListener l){
	cancelListeners.add(l);
}
public void removeCancelListener(ActionListener l){
	cancelListeners.remove(l);
}
public void addOkListener(ActionListener l){
	okListeners.add(l);
}
public void removeOkListener(ActionListener l){
	okListeners.remove(l);
}

}
