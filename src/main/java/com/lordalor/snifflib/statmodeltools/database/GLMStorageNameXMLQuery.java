/*
 * Binds the inherited XML name query to a GLM connection and reports GLMStorage as its storage
 * name.
 */
package com.lordalor.snifflib.statmodeltools.database;

public class GLMStorageNameXMLQuery extends StatisticalModelNameXMLQuery{

	public GLMStorageNameXMLQuery(GLMStorageXMLConnection con){
		super(con);
	}

	public String onlyStorageName()	{ return "GLMStorage"; }

}
