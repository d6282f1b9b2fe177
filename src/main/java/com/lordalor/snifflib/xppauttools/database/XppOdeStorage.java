package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.statmodeltools.database.ParameterSetStorage;

import java.io.File;
import java.util.Vector;

/**
 * An XPPAUT ODE model in any backend: the text of its .ode file, the text of a set file, and its
 * parameters and initial conditions in their order, each value kept as text. Files are read and
 * written through the XppOdeTransferAgent, which also runs xppaut silently on the model.
 */
public interface XppOdeStorage extends RepositoryStorage{

	/**
	 * The text of the .ode file. Writing it back puts the stored values into its declaration
	 * lines.
	 */
	public String getOdeText();
	public void setOdeText(String text);
	public String getSetFileText();
	public void setSetFileText(String text);

	/**
	 * Names in the order they were added, which the .par file and the rewritten .ode lines keep.
	 */
	public Vector getXppParameters();
	public boolean hasXppParameter(String name);
	public void addXppParameter(String name);
	public void removeXppParameter(String name);
	public void clearXppParameters();
	/**
	 * The value as text. The transfer agent takes null to mean no stored value and keeps the value
	 * written in the file.
	 */
	public String getXppParameter(String name);
	public void setXppParameter(String name, double value);
	public void setXppParameter(String name, String value);
	public DblParamSet getXppParameterSet();

	/**
	 * Order matters: an .ic file assigns values by position, the j-th value to the j-th name.
	 */
	public Vector getXppInitialConditions();
	public boolean hasXppInitialCondition(String name);
	public void addXppInitialCondition(String name);
	public void removeXppInitialCondition(String name);
	public void clearXppInitialConditions();
	public String getXppInitialCondition(String name);
	public void setXppInitialCondition(String name, double value);
	public void setXppInitialCondition(String name, String value);
	public DblParamSet getXppInitialConditionSet();

	public void setXppParamsFrom(ParameterSetStorage storage);
	/**
	 * Only parameters the model already has are set; other names are ignored.
	 */
	public void setXppParamsFrom(DblParamSet params);

	public void importOdeFile(File file);
	public void importParFile(File file);
	public void importICFile(File file);
	public void importSetFile(File file);
	public void writeOdeFile(File file);
	public void writeParFile(File file);
	public void writeICFile(File file);
	public void writeSetFile(File file);

	/**
	 * Written as "@ option=value" lines into every .ode file written afterwards, including those
	 * of execXpp.
	 */
	public void putOptionOverride(String option, String value);
	public void removeOptionOverride(String option);
	public XppResults execXpp();
	public XppResults execXpp(String options);
	/**
	 * Gives only the output file of execXpp.
	 */
	@Deprecated
	public File runXpp();
	@Deprecated
	public File runXpp(String options);
}
