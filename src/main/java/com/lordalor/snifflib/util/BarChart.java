/*
 * Turns bin edges and heights into a list of two-dimensional BarElement rectangles and exposes
 * them as a GriddedRegion. Its listener list is notified by fireGriddedRegionEvent in registration
 * order.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Iterator;
import java.util.Vector;

public class BarChart implements GriddedRegion{

	private Vector model_listeners;
	private Vector bars;

	public BarChart(DblMatrix dataX, DblMatrix heights){
		super();
		this.model_listeners = new Vector();
		this.bars=new Vector();

		// N edges give N−1 bars, each resting on y = 0: bar k spans dataX[k] to dataX[k+1] and
		// takes heights[k], so edges [0,1,3] with heights [5,2] yield a 1×5 bar at (0,0) and a 2×2
		// bar at (1,0).
		for(int k=0;k<dataX.getN()-1;k++){
			DblMatrix exts = new DblMatrix(2);
			Double binleft = dataX.getDoubleAt(k);
			Double binright = dataX.getDoubleAt(k+1);
			exts.setDoubleAt(binright.doubleValue()-binleft.doubleValue(),0);

			exts.setDoubleAt(heights.getDoubleAt(k),1);



			DblMatrix orig = new DblMatrix(2);
			orig.setDoubleAt(dataX.getDoubleAt(k),0);
			orig.setDoubleAt(new Double(0.0),1);
			BarElement elem = new BarElement(orig, exts);
			this.bars.add(elem);
			}

		}


	public Iterator gridIterator(){
		return(this.bars.iterator());
		}

	public int getGridCount(){
		return(this.bars.size());
		}

	public GridElement getGridElement(int index){
		return((GridElement) this.bars.get(index));
		}


	public void addGriddedRegionListener(GriddedRegionListener l){
		this.model_listeners.add(l);
		}

	public void removeGriddedRegionListener(GriddedRegionListener l){
		this.model_listeners.remove(l);
		}

	/** Fire an event to all registered listeners.
	*@param ev The event object representing this change.
	*/
	public void fireGriddedRegionEvent(GriddedRegionEvent ev){
		for (int j=0;j<model_listeners.size();j++){
			GriddedRegionListener l = (GriddedRegionListener) this.model_listeners.get(j);
			l.actionPerformed(ev);
			}
		}

	}
