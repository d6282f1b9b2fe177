package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.StatisticalModel;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Set;
import java.util.Vector;

/**
 * A general linear model specification: the left-hand side, the right-hand side terms and the
 * analysis-by terms as text; lists of class terms, random terms and variables; parameters with
 * values as text; model variables mapped to data-set columns; and the nickname of the FlatFileSet
 * holding the data.
 */
public interface GLMStorage extends RepositoryStorage{
	/**
	 * The left-hand side, right-hand side terms and analysis-by terms are each held as one string.
	 */
	public String getModelLeftHandSide();
	public void setModelLeftHandSide(String varname);
	public String getModelRightHandSideTerms();
	public void setModelRightHandSideTerms(String varname);
	public String getAnalysisByTerms();
	public void setAnalysisByTerms(String varname);

	/**
	 * Class terms, random terms and variables are name lists. In the SQL repository each name is
	 * unique per model, so adding one twice keeps one entry.
	 */
	public void addClassTerm(String varname);
	public void removeClassTerm(String varname);
	public Vector getClassTerms();
	public void addRandomTerm(String varname);
	public void removeRandomTerm(String varname);
	public Vector getRandomTerms();
	public void addVariable(String var);
	public void removeVariable(String var);
	public Vector getVariables();

	/**
	 * Parameter values are kept as text; getParameterSet gives them as a DblParamSet.
	 */
	public Vector getParameterNames();
	public DblParamSet getParameterSet();
	public void addDoubleParameter(String param);
	public void removeDoubleParameter(String param);
	public void setDoubleParameterValueFor(String param, String val);
	public String getDoubleParameterValueFor(String param);

	/**
	 * A mapped variable links a model variable name to a data-set column name.
	 */
	public Vector getMappedVariables();
	public void addMappedVariable(String var);
	public void removeMappedVariable(String var);
	public String getDataSetColumnMappedFor(String modelvarname);
	public void setDataSetColumnMappedFor(String modelvarname, String datacolname);

	/**
	 * Declared variables and parameters are returned as Sets, so a name appears in them at most
	 * once.
	 */
	public Set getDeclaredVariables();
	public void declareVariable(String var);
	public void revokeVariable(String var);
	public Set getDeclaredParameters();
	public void declareParameter(String var);
	public void revokeParameter(String var);

	/**
	 * The data come from the FlatFileSet named by the nickname, and the model class is named as
	 * text.
	 */
	public DataSet getDataSet();
	public void setFlatFileSetStorageNickname(String s);
	public String getFlatFileSetStorageNickname();
	public StatisticalModel getStatisticalModel();
	public String getStatisticalModelClassName();
	public void setStatisticalModelClassName(String clsName);
}
