/*
 * Asks the user for a value in a Swing input dialog; null when cancelled.
 */
package com.lordalor.snifflib.guitools.components;

import javax.swing.JOptionPane;

public class TextDialogUpdater implements TextUpdate{
	public String getUpdatedText(){
		String str;
		str = JOptionPane.showInputDialog("Input the value:");
		return str;	
	}

}
