package com.lordalor.snifflib.groovytools.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.reposconfig.graphical.RepositoryFindNameDialog;

import groovy.lang.Binding;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The script editor uploads a script to the default (XML) repository and opens it again by
 * nickname through its search dialog; the browser panel lists it by category and runs it.
 */
public class GroovyScriptPanelTest{

	/**
	 * The real user.home, put back after each test.
	 */
	private String home;

	@Before
	public void setUp() throws Exception{
		home = System.getProperty("user.home");
		// Each test gets a fresh, empty home, so no script saved by an earlier run or in the real
		// home is seen.
		System.setProperty("user.home", Files.createTempDirectory("groovy").toFile().getPath());
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	/**
	 * Adds c, and then every descendant in depth-first order, to out whenever it is an instance of
	 * cls, and returns out.
	 */
	static List components(Component c, Class cls, List out){
		if(cls.isInstance(c)){
			out.add(c);
		}
		if(c instanceof Container){
			for(Component k : ((Container)c).getComponents()){
				components(k, cls, out);
			}
		}
		return out;
	}

	/**
	 * Clicks every button under c whose text equals text. If no button matches, nothing happens.
	 */
	static void click(Container c, String text){
		for(Object b : components(c, AbstractButton.class, new ArrayList())){
			if(text.equals(((AbstractButton)b).getText())){
				((AbstractButton)b).doClick();
			}
		}
	}

	/** Writes com.yourdomain.double (return a*2, Math) with the editor's upload button. */
	static void upload(){
		GroovyScriptPanel panel = new GroovyScriptPanel();
		panel.setNickname("com.yourdomain.double");
		panel.setGroovyText("return a*2");
		panel.setCategory("Math");
		panel.setShortDescription("Twice a");
		// The upload button is found by its tooltip, not its label.
		for(Object b : components(panel, JButton.class, new ArrayList())){
			if("Upload/Save job to repository.".equals(((JButton)b).getToolTipText())){
				((JButton)b).doClick();
			}
		}
	}

	@Test
	public void uploadedScriptOpensAgainByNickname() throws Exception{
		upload();
		// The default repository saves the script as the nickname plus .xml, in GroovyScriptDB
		// under the home.
		assertTrue(new File(System.getProperty("user.home"), "GroovyScriptDB/com.yourdomain.double.xml").isFile());

		GroovyScriptPanel panel = new GroovyScriptPanel();
		RepositoryFindNameDialog find = (RepositoryFindNameDialog)((com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField)
			components(panel, com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField.class, new ArrayList()).get(0)).getUserSelector();
		// run is called directly on the test thread, so the search fills the tree before row 0 is
		// selected.
		find.new NameSearch().run();
		((JTree)components(find, JTree.class, new ArrayList()).get(0)).setSelectionRow(0);
		click(find, "Ok");
		assertEquals("com.yourdomain.double", panel.getNickname());
		assertEquals("return a*2", panel.getGroovyText());
		assertEquals("Math", panel.getCategory());
		assertEquals("Twice a", panel.getShortDescription());
	}

	@Test
	public void browserRunsTheChosenScriptWithItsBinding() throws Exception{
		upload();
		Binding bind = new Binding();
		bind.setVariable("a", 21);
		GroovyScriptBrowserPanel browser = new GroovyScriptBrowserPanel(java.util.Collections.singleton("default"), bind);
		// Row 1 is the Math category, and row 2, selected next, is the script below it.
		assertEquals("Math", browser.tree.getPathForRow(1).getLastPathComponent().toString());
		browser.tree.setSelectionRow(2);
		browser.runButton.doClick();
		// The binding sets a to 21, so the script's a*2 returns 42.
		assertEquals("com.yourdomain.double returned: 42", browser.output.getText());
	}
}
