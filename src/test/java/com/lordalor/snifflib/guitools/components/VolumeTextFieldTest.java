/*
 * Checks that VolumeTextField parses a comma decimal under a German default locale and keeps all
 * six digits.
 */
package com.lordalor.snifflib.guitools.components;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * VolumeTextField stores the value typed in the shown unit as liters.
 */
public class VolumeTextFieldTest{

	@Test
	public void enterStoresTheTypedValueUnroundedInACommaLocale(){
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try{
			VolumeTextField field = new VolumeTextField();
			// The text box is the first child of the field's first child.
			JTextField text = (JTextField)((Container)field.getComponent(0)).getComponent(0);
			text.setText("0,123456");
			text.postActionEvent();
			assertEquals(0.123456, field.getCurrentValue().doubleValue(), 1e-12);
		}finally{
			// The default locale is global, so it is put back even when the assertion fails.
			Locale.setDefault(old);
		}
	}
}
