package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorageDOM;

/**
 * The XML form of a statistical model specification, the base of the model kinds (GLMStorageDOM)
 * that add their elements in specifyStorage; on its own it holds the header alone.
 */
public class StatisticalModelDOM extends RepositoryStorageDOM{

	public StatisticalModelDOM(){
		super();
	}

	/**
	 * Root element of the document; StatisticalModelNameXMLQuery limits its search to this same
	 * name.
	 */
	public String getRootElementName(){
		return "StatisticalModel";
	}
}
