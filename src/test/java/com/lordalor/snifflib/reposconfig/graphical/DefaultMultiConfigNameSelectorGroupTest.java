/*
 * Checks that the nickname selector a window has already placed stays the live field after the
 * group switches to another config. The group is built for two config class names, its selector is
 * added to a panel, and then the repository element for the second config is set. The component
 * still in the panel must show that element's nickname, and text typed into it must be what the
 * group reports as selected. user.home points at a temporary directory for the duration of the
 * test and is restored afterwards.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.guitools.components.IconifiedDomainNameTextField;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;

import java.nio.file.Files;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The nickname field that a window shows stays the group's field when the config changes.
 */
public class DefaultMultiConfigNameSelectorGroupTest{

	private String userHome;

	@Before
	public void setUp() throws Exception{
		userHome = System.getProperty("user.home");
		// Any repository files created while the configs load go to a fresh directory, not the
		// real home.
		System.setProperty("user.home", Files.createTempDirectory("sl_selectorgroup").toString());
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", userHome);
	}

	@Test
	public void shownNicknameFieldFollowsAChangeOfConfig(){
		String other = "com.lordalor.snifflib.groovytools.database.GroovyScriptConfig";
		DefaultMultiConfigNameSelectorGroup group = new DefaultMultiConfigNameSelectorGroup(new String[]{"com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig", other});
		JPanel shown = new JPanel();
		// The panel holds whatever component getNicknameSelector returned before the config
		// changed.
		shown.add(group.getNicknameSelector());
		group.setRepositoryElement(new RepositoryElement(other, null, "com.example.first"));
		// The panel is read again rather than asking the group for its selector, so a replaced
		// component would fail here.
		IconifiedDomainNameTextField field = (IconifiedDomainNameTextField) shown.getComponent(0);
		assertEquals("com.example.first", field.getText());
		field.setText("com.example.typed");
		assertEquals("com.example.typed", group.getSelectedNickname());
	}
}
