package com.lordalor.snifflib.mcmctools.workbench;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.mcmctools.database.GaussianProposalDOM;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetConfig;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Gaussian proposal editor keeps the log-normal marks of a proposal loaded into it, so that
 * an upload stores them again.
 */
public class GaussianProposalPanelTest{

	private String userHome;

	@Before
	public void setUp() throws Exception{
		userHome = System.getProperty("user.home");
		// The repository configuration the panel needs is created under a temporary home, not the
		// real one.
		System.setProperty("user.home", Files.createTempDirectory("sl_gaussprop").toString());
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", userHome);
	}

	@Test
	public void logNormalMarksGoThroughThePanelIntoANewProposal(){
		GaussianProposalDOM stored = new GaussianProposalDOM();
		// The panel's selectors need the parameter sets' configuration, as a stored proposal names it.
		RepositoryElement mix = new RepositoryElement(ParameterSetConfig.class.getName(), "default", "com.example.mix");
		stored.setMixingParametersRepositoryElement(mix);
		stored.setNewParametersRepositoryElement(mix);
		stored.setOldParametersRepositoryElement(mix);
		// Two marks are set so that the comparison also checks their order.
		stored.setLogNormal("s");
		stored.setLogNormal("t");
		GaussianProposalPanel panel = new GaussianProposalPanel();
		panel.transferStorage(stored);
		GaussianProposalDOM back = new GaussianProposalDOM();
		// The new DOM can only get the marks through the panel.
		back.transferStorage(panel);
		assertEquals(Arrays.asList("s", "t"), back.getAllLogNormal());
	}
}
