/*
 * Reuses the parameter-set editor frame whole, giving it a CanonicalVariableDOM, the
 * CanonicalVariableConfig class and a "Coefficient" column header, and adds the coefficient calls
 * of CanonicalVariableStorage by casting the inherited DOM. Coefficient calls that change the DOM
 * end in refresh, which refires the table and rewrites the comment field from the DOM.
 */
package com.lordalor.snifflib.statmodeltools.workbench;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.database.CanonicalVariableConfig;
import com.lordalor.snifflib.statmodeltools.database.CanonicalVariableDOM;
import com.lordalor.snifflib.statmodeltools.database.CanonicalVariableStorage;

import java.util.Vector;

/**
 * Window editing one canonical variable, its coefficients as the parameter-set window edits
 * parameters, in the repositories of CanonicalVariableConfig.
 */
public class CanonicalVariableFrame extends ParameterSetFrame implements CanonicalVariableStorage{

	public CanonicalVariableFrame(){
		super("Canonical Variable Editor", new CanonicalVariableDOM(), CanonicalVariableConfig.class, "Coefficient");
	}

	/**
	 * The inherited dom is the CanonicalVariableDOM passed in the constructor, so the cast holds
	 * as long as dom is not replaced.
	 */
	private CanonicalVariableDOM cv(){
		return (CanonicalVariableDOM) dom;
	}

	/**
	 * Reads go straight to the DOM; calls that change it end in refresh so the table and comment
	 * field show the change.
	 */
	public Vector coefficientNames(){ return cv().coefficientNames(); }
	public void addCoefficient(String name){ cv().addCoefficient(name); refresh(); }
	public void removeCoefficient(String name){ cv().removeCoefficient(name); refresh(); }
	public String getCoefficient(String name){ return cv().getCoefficient(name); }
	public void setCoefficient(String name, String value){ cv().setCoefficient(name, value); refresh(); }
	public boolean hasCoefficient(String s){ return cv().hasCoefficient(s); }
	public void clearCoefficients(){ cv().clearCoefficients(); refresh(); }
	public void copyCoefficients(RepositoryStorage that){ cv().copyCoefficients(that); refresh(); }
	public int numberOfCoefficients(){ return cv().numberOfCoefficients(); }
}
