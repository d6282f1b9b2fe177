package com.lordalor.snifflib.graphics;

import java.util.EventObject;

/**
 * Tells that a point of a plotted line was picked: the line is the source, the point index its
 * position in the line's data (stats.Plot.getDataIndexForLineIndex maps it back to a data row).
 */
public class LinePointSelectionEvent extends EventObject{

	private int pointIndex;

	public LinePointSelectionEvent(SLLine line, int pointIndex){
		super(line);
		// A position in the line's points, not a data row.
		this.pointIndex = pointIndex;
	}

	public SLLine getLine(){
		// The cast holds because the constructor takes only an SLLine.
		return (SLLine)getSource();
	}

	public int getPointIndex(){
		return pointIndex;
	}
}
