package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

/**
 * A named set of parameters, each a name with its value kept as text (a number as written by
 * Double.toString), in any backend. getDblParamSet gives the values as 1x1 matrices;
 * setUsingDblParamSet replaces the set by the first element of each matrix.
 */
public interface ParameterSetStorage extends RepositoryStorage{
	public Vector parameterNames();
	public int numberOfParams();
	/**
	 * The DOM and PostgreSQL storages give a new parameter the value "1.0" until setParam changes
	 * it.
	 */
	public void addParam(String name);
	public void removeParam(String name);
	public String getParam(String name);
	/**
	 * In the DOM storage, setParam changes only an existing parameter, so call addParam first.
	 */
	public void setParam(String name, String value);
	public void setAllParam(String value);
	/**
	 * Replaces the whole set, not only the names that X holds.
	 */
	public void setUsingDblParamSet(DblParamSet X);
	public boolean hasParameter(String name);
	public void clearParameters();
	public DblParamSet getDblParamSet();
	public void copyParameters(RepositoryStorage that);
}
