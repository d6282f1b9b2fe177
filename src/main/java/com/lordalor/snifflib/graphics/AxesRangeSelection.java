package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

/**
 * A value selected along one dimension of an axes (0 x, 1 y, 2 z). Setting the value tells the
 * listeners, such as an SLAxesRangeIndicator.
 */
public class AxesRangeSelection{
	private SLAxes axes;
	private int dimension;
	private DblMatrix value;
	private Vector listeners;

	public AxesRangeSelection(SLAxes ax, int dim){
		axes = ax;
		dimension = dim;
		listeners = new Vector();
	}

	public SLAxes getAxes(){
		return axes;
	}

	public int getDimension(){
		return dimension;
	}

	public DblMatrix getValue(){
		return value;
	}

	/**
	 * The value is stored before notifying, so listeners reading getValue see the new one. Every
	 * call notifies, null or unchanged values included.
	 */
	public void setValue(DblMatrix v){
		value = v;
		AxesRangeSelectionEvent ev = new AxesRangeSelectionEvent(this);
		// A snapshot, so a listener added during notification is first called on the next change.
		Object[] ls = listeners.toArray();
		for(int k=0; k<ls.length; k++){
			((AxesRangeSelectionListener)ls[k]).stateChanged(ev);
		}
	}

	public void addAxesRangeSelectionListener(AxesRangeSelectionListener l){
		listeners.add(l);
	}
}
