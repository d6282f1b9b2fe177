/*
 * Opens a ParameterSetFrame under a temporary user.home and adds parameter a. It then types into
 * the comment field without pressing Enter, edits the value cell at row 0, column 1 through the
 * frame's table model, and checks that the comment text is unchanged.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The parameter set editor keeps a comment typed without Enter when a value is edited.
 */
public class ParameterSetFrameTest{

	private String userHome;

	@Before
	public void setUp() throws Exception{
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("sl_paramframe").toString());
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", userHome);
	}

	@Test
	public void commentTypedWithoutEnterSurvivesAValueEdit() throws Exception{
		ParameterSetFrame frame = new ParameterSetFrame();
		frame.addParam("a");
		// commentText is private, so it is reached by reflection; renaming that field breaks this
		// test.
		Field f = ParameterSetFrame.class.getDeclaredField("commentText");
		f.setAccessible(true);
		JTextField comment = (JTextField) f.get(frame);
		comment.setText("typed, no Enter");
		frame.model.setValueAt("2.5", 0, 1);
		assertEquals("typed, no Enter", comment.getText());
		frame.dispose();
	}
}
