package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.stats.Plot;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Links the rows selected in a data table to the Plot of the same data: each selected row is
 * annotated with its row number (counted from 1, as LineNumberTable shows it) on every point it
 * gave, and the annotations follow the selection. reset() takes them all away.
 */
public class AnnotationSelectionListener implements ListSelectionListener{

	private JTable table;
	private Plot plot;
	private Vector annotations;

	public AnnotationSelectionListener(JTable table, Plot plot){
		this.table = table;
		this.plot = plot;
		annotations = new Vector();
		table.getSelectionModel().addListSelectionListener(this);
	}

	public void valueChanged(ListSelectionEvent e){
		// Intermediate events while the user drags are ignored; only the settled selection is
		// annotated.
		if(e.getValueIsAdjusting()){
			return;
		}
		// Clearing first keeps the annotations equal to the current selection instead of piling
		// up.
		reset();
		int[] rows = table.getSelectedRows();
		if(rows.length==0){
			return;
		}
		// This snapshot lets the loop below record only the annotations addAnnotation created.
		// Annotations placed by others are never removed by reset.
		Set before = annotationsOnPlot();
		for(int k=0; k<rows.length; k++){
			// View index to model index, so sorted or filtered tables annotate the right data.
			// Model row 0 is labelled "1".
			int row = table.convertRowIndexToModel(rows[k]);
			plot.addAnnotation(row, String.valueOf(row+1));
		}
		Iterator iter = annotationsOnPlot().iterator();
		while(iter.hasNext()){
			Object annot = iter.next();
			if(!before.contains(annot)){
				annotations.add(annot);
			}
		}
		repaintFigure();
	}

	/**
	 * Removes the annotations this listener put on the plot.
	 */
	public void reset(){
		for(int k=0; k<annotations.size(); k++){
			SLAnnotation annot = (SLAnnotation)annotations.get(k);
			((SLAxes)annot.getParent()).removeChild(annot);
		}
		// Repaints only when something was removed; an empty selection with nothing shown causes
		// no repaint.
		boolean had = annotations.size()>0;
		annotations.clear();
		if(had){
			repaintFigure();
		}
	}

	private Set annotationsOnPlot(){
		Set out = new HashSet();
		Iterator keys = plot.getSubplotSet().iterator();
		while(keys.hasNext()){
			List children = plot.getAxes((String)keys.next()).getChildren();
			for(int k=0; k<children.size(); k++){
				if(children.get(k) instanceof SLAnnotation){
					out.add(children.get(k));
				}
			}
		}
		return out;
	}

	private void repaintFigure(){
		if(plot.getFigure()!=null){
			plot.getFigure().repaint();
		}
	}
}
