package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A two-point line that tracks an axes range selection. It runs along the selected value and is
 * pinned at the minimum limits of the other two axes.
 */
public class SLAxesRangeIndicator extends SLLine implements AxesRangeSelectionListener{

	public SLAxesRangeIndicator(SLComponent parent){
		super(parent);
	}
	
	public SLAxesRangeIndicator(SLLocator locator, SLComponent parent){
		super(locator, parent);
	}

	public void stateChanged(AxesRangeSelectionEvent ev){
		AxesRangeSelection selection = (AxesRangeSelection)ev.getSource();
		// Both endpoints get the selected value, so along this dimension the line is a single
		// position.
		DblMatrix val = new DblMatrix(2);
		val.setDblAt(selection.getValue(),0);
		val.setDblAt(selection.getValue(),1);
		SLAxes ax = selection.getAxes();
		//Dimension 0 is x, 1 is y, 2 is z
		switch(selection.getDimension()){
			// Selected x. Y and z are fixed at their lower limits, for example Ylim [0,10] gives y
			// = [0,0].
			case 0:
				setXData(val);
				//adjust y-coords to be the minimum
				val = new DblMatrix(2);
				DblMatrix Ylim = ax.getYLim();
				val.setDblAt(Ylim.getDblAt(0),0);
				val.setDblAt(Ylim.getDblAt(0),1);
				setYData(val);
				//adjust z-coords to be the minimum
				val = new DblMatrix(2);
				DblMatrix Zlim = ax.getZLim();
				val.setDblAt(Zlim.getDblAt(0),0);
				val.setDblAt(Zlim.getDblAt(0),1);
				setZData(val);
				break;
			// Selected y. X and z are pinned to their lower limits.
			case 1:
				setYData(val);
				//adjust x-coords to be the minimum
				val = new DblMatrix(2);
				DblMatrix Xlim = ax.getXLim();
				val.setDblAt(Xlim.getDblAt(0),0);
				val.setDblAt(Xlim.getDblAt(0),1);
				setXData(val);
				//adjust z-coords to be the minimum
				val = new DblMatrix(2);
				Zlim = ax.getZLim();
				val.setDblAt(Zlim.getDblAt(0),0);
				val.setDblAt(Zlim.getDblAt(0),1);
				setZData(val);
				break;
			// Selected z. X and y are pinned to their lower limits.
			case 2:
				setZData(val);
				//adjust x-coords to be the minimum
				val = new DblMatrix(2);
				Xlim = ax.getXLim();
				val.setDblAt(Xlim.getDblAt(0),0);
				val.setDblAt(Xlim.getDblAt(0),1);
				setXData(val);
				//adjust y-coords to be the minimum
				val = new DblMatrix(2);
				Ylim = ax.getYLim();
				val.setDblAt(Ylim.getDblAt(0),0);
				val.setDblAt(Ylim.getDblAt(0),1);
				setYData(val);
				break;
			// Only dimensions 0, 1 and 2 are valid.
			default:
				throw new RuntimeException("Unrecognized axis specification.");
		}
	}

	

}
