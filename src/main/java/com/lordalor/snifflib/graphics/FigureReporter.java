package com.lordalor.snifflib.graphics;

/**
 * Marks an object that draws figures for a FigureReportable; it has no methods.
 */
public interface FigureReporter{

}
