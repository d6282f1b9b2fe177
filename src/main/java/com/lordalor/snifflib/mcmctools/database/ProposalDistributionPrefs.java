package com.lordalor.snifflib.mcmctools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryPrefs;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Preferences of the proposal editor: user file ~/.myproposalprefs, system file named by PROPOSALPREFS (null when
 * unset).
 */
public class ProposalDistributionPrefs extends RepositoryPrefs{

	public ProposalDistributionPrefs(){
		super();
		setConfigFiles("PROPOSALPREFS", ".myproposalprefs");
	}

	public HashSet getFileChooserConfigs(){
		// The tool name "proposal" selects this editor's shared preference entries. WedgePrefs
		// passes "wedge".
		return toolFileChooserConfigs("proposal");
	}

	public LinkedHashMap getDefaultConfig(){
		return toolDefaultConfig("proposal");
	}
}
