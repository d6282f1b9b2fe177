package com.lordalor.snifflib.graphics;

import java.util.Set;

/**
 * An object that keeps FigureReporters under names.
 */
public interface FigureReportable{

	/**
	 * Keeps rep under key, to be found again with getFigureReporter.
	 */
	public void addFigureReporter(String key, FigureReporter rep);

	public void removeFigureReporter(String key);

	public FigureReporter getFigureReporter(String key);

	public Set getFigureReporters();
}
