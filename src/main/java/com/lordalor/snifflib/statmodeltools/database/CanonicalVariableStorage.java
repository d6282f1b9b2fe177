/*
 * Coefficient-named view of a parameter set; the DOM, SQL and PostgreSQL storages implement it,
 * the latter two by forwarding each call to their parameter methods.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

public interface CanonicalVariableStorage extends ParameterSetStorage{

public Vector coefficientNames();
public void addCoefficient(String name);
public void removeCoefficient(String name);
public String getCoefficient(String name);
public void setCoefficient(String name,String value);
public boolean hasCoefficient(String s);
public void clearCoefficients();
public void copyCoefficients(RepositoryStorage that);
public int numberOfCoefficients();



}
