package com.lordalor.snifflib.stats;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.functions.UniUniFunction;
import com.lordalor.snifflib.graphics.AnnotationRenderer;
import com.lordalor.snifflib.graphics.DefaultAnnotationRenderer;
import com.lordalor.snifflib.graphics.LinePointSelectionEvent;
import com.lordalor.snifflib.graphics.LinePointSelectionListener;
import com.lordalor.snifflib.graphics.SLAnnotation;
import com.lordalor.snifflib.graphics.SLAnnotationPreferences;
import com.lordalor.snifflib.graphics.SLAxes;
import com.lordalor.snifflib.graphics.SLAxesPreferences;
import com.lordalor.snifflib.graphics.SLComponent;
import com.lordalor.snifflib.graphics.SLFigure;
import com.lordalor.snifflib.graphics.SLFigurePreferences;
import com.lordalor.snifflib.graphics.SLLegend;
import com.lordalor.snifflib.graphics.SLLegendPreferences;
import com.lordalor.snifflib.graphics.SLLine;
import com.lordalor.snifflib.graphics.SLLineSegmentRendererPreferences;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Plot{

	private DataSet dataSet;
	private DataSet result;

	private Vector predictorVariables;
	private Vector byVariables;
	private Vector subplotBy;
	private Vector responseVariables;
	private boolean ignoreNaN;
	private boolean onlyReal;
	private Vector linePointSelectionListeners;
	private int[] datacols;
	private LinkedHashMap subplotMap;
	private HashMap legendMap;
	private boolean doOverlay;
	private UniUniFunction YTransformation;
	private UniUniFunction XTransformation;
	private SLFigure figure;
	private SLFigurePreferences figurePreferences;
	private SLAxesPreferences axesPreferences;
	private SLLegendPreferences legendPreferences;
	private SLLineSegmentRendererPreferences lineSegmentRendererPreferences;
	private SLAnnotationPreferences annotationPreferences;
	private AnnotationRenderer defaultAnnotationRenderer;
	private String subplotKey;
	private MouseClickHandler clickHandler = new MouseClickHandler();

	//This will be for each subplot and response variable of arrays of all the x and y values and the row index in the data frame.
	private HashMap[] dataIndices;
	private HashMap[] xData;
	private HashMap[] yData;
	private HashMap subplotIndices;
    	


	public Plot(DataSet S){
		dataSet=S;
		byVariables=new Vector();
		subplotBy=new Vector();
		subplotMap=new LinkedHashMap();
		legendMap=new HashMap();
		defaultAnnotationRenderer = new DefaultAnnotationRenderer();
		linePointSelectionListeners = new Vector();
		responseVariables=new Vector();
		predictorVariables=new Vector();
		// By default NaN pairs are skipped and non-real values are masked out at render time.
		ignoreNaN=true;
		onlyReal=true;
		YTransformation=null;
		XTransformation=null;
		doOverlay=false;
		subplotKey="Subplot";
		figure=null;
		figurePreferences=null;
		axesPreferences=null;
		lineSegmentRendererPreferences=null;
		
	}

	public void addLinePointSelectionListener(LinePointSelectionListener l){
		linePointSelectionListeners.add(l);
	}
	public void removeLinePointSelectionListener(LinePointSelectionListener l){
		linePointSelectionListeners.remove(l);
	}

	/**
	 * Maps a point position on a named line back to the dataset row it came from. It reads the
	 * row lists run() keeps per subplot, so run() must have been called first.
	 */
	public int getDataIndexForLineIndex(String linename, int selectedLineIndex){
		String[] keys = linename.split(":");
		String group = keys[0];
		int m = new Integer(keys[1]).intValue();
		String subplot = keys[2];
		
		HashMap dataIndex=((HashMap[])subplotIndices.get(subplot))[m];
		DblMatrix indices = (DblMatrix)dataIndex.get(group);
		return indices.getDoubleAt(selectedLineIndex).intValue();
	}
		


	/**
	 * Each click finds the first axes containing it, then the nearest point of the first line
	 * within the hit radius, and notifies every listener with that line and point position.
	 */
	private class MouseClickHandler extends MouseAdapter{	

		public void mouseClicked(MouseEvent e){

			SLFigure fig=(SLFigure)e.getComponent();	

			int xclick=e.getX();
			int yclick=e.getY();

			//We'll make a list of all components and do it iteratively.

			//We want to loop through axes and look at all lines.
			List childn=fig.getChildren();
			Iterator iter=childn.iterator();
			SLLine l=null;
			int index = -1;
			while(iter.hasNext()){
				SLComponent child=(SLComponent)iter.next();
				if(child instanceof SLAxes){	
					SLAxes ax=(SLAxes)child;
					// The click, the axes bounds and getPixel are all in figure pixels.
					if(ax.getBounds().contains(xclick,yclick)){
						//Now loop through all the lines and find the nearest data point to the click point.
						int clickpixs[]={xclick,yclick};
						DblMatrix CLKPIXS=new DblMatrix(2);
						DblMatrix PTPIXS=new DblMatrix(2);
						CLKPIXS.setDoubleAt(new Double(clickpixs[0]),0);
						CLKPIXS.setDoubleAt(new Double(clickpixs[1]),1);

						//We'll have the minimum allowed distance here be 5% of the smallest axis dimension
						List axchildn=ax.getChildren();
						Iterator iter2=axchildn.iterator();

						// The hit radius is 5% of the smaller axes dimension. For example, a
						// 400x300 pixel axes gives 0.05*300 = 15 pixels.
						Dimension size=ax.getSize();
						DblMatrix hitdistance=new DblMatrix(new Double(size.getWidth()));
						if(size.getHeight()<size.getWidth()){
							hitdistance.setDoubleAt(new Double(size.getHeight()),0);
						}
						hitdistance=hitdistance.times(0.05);

						while(iter2.hasNext()){
							SLComponent axchild=(SLComponent)iter2.next();
							if(axchild instanceof SLLine){
								SLLine candidate=(SLLine)axchild;
								DblMatrix XX=candidate.getXData();
								DblMatrix YY=candidate.getYData();
								DblMatrix ZZ=candidate.getZData();

								DblMatrix minDistance=new DblMatrix(Double.POSITIVE_INFINITY);
										
								for(int i=0;i<XX.getN();i++){
									DblMatrix xx=XX.getDblAt(i);
									DblMatrix yy=YY.getDblAt(i);
									int ptpixs[]=null;
									// Lines without Z data are mapped to pixels in 2D, and lines
									// with Z data in 3D.
									if(ZZ==null){
										ptpixs=ax.getPixel(xx,yy);
									}else{
										DblMatrix zz=ZZ.getDblAt(i);
										ptpixs=ax.getPixel(xx,yy,zz);
									}
									PTPIXS.setDoubleAt(new Double(ptpixs[0]),0);
									PTPIXS.setDoubleAt(new Double(ptpixs[1]),1);
									DblMatrix newDistance=DblMatrix.vnorm(PTPIXS.minus(CLKPIXS));
									if(DblMatrix.test(newDistance.lt(minDistance))){
										minDistance.setDoubleAt(newDistance.getDoubleAt(0),0);
										index = i;
											
									}
								}
								// The first line whose nearest point lies within the hit radius is
								// chosen, even if a later line is closer. The outer loop also
								// stops at the first axes that yields a line.
								if(DblMatrix.test(minDistance.leq(hitdistance))){
									l = candidate;
									break;
									}
							}
						}
					}
					if(l!=null){	
						break;
					}
				}
			}

			if(l!=null){
				LinePointSelectionEvent ev = new LinePointSelectionEvent(l,index);
				for(int m=0;m<linePointSelectionListeners.size();m++){
					LinePointSelectionListener L = (LinePointSelectionListener)linePointSelectionListeners.get(m);
					L.actionPerformed(ev);
				}
			}
		}
	}

	public void setOnlyReal(boolean t){	
		onlyReal=t;
	}

	public boolean getOnlyReal(){	
		return onlyReal;
	}

	public void setIgnoreNaN(boolean t){
		ignoreNaN=t;
	}

	public boolean getIgnoreNaN(){
		return ignoreNaN;
	}

	public void setLineSegmentRendererPreferences(SLLineSegmentRendererPreferences p){
		lineSegmentRendererPreferences=p;
	}

	public void setAxesPreferences(SLAxesPreferences p){
		axesPreferences=p;
	}

	public void setFigurePreferences(SLFigurePreferences p){
		figurePreferences=p;
	}

	public void setLegendPreferences(SLLegendPreferences p){
		legendPreferences=p;
	}

	public SLLegendPreferences getLegendPreferences(){
		return legendPreferences;
	}

	public SLAxesPreferences getAxesPreferences(){
		return axesPreferences;
	}

	public SLFigurePreferences setFigurePreferences(){
		return figurePreferences;
	}

	public SLLineSegmentRendererPreferences getLineSegmentRendererPreferences(){
		return lineSegmentRendererPreferences;
	}

	public SLFigure getFigure(){
		return figure;
	}
	public void setFigure(SLFigure fig){
		figure=fig;
	}

	public void setOverlay(boolean f){
		doOverlay=f;
	}

	public boolean getOverlay(){
		return doOverlay;
	}

	public SLAxes getAxes(){
		return (SLAxes)subplotMap.get(subplotKey);
	}

	public SLLegend getLegend(){
		return (SLLegend)legendMap.get(subplotKey);
	}

	public void focusOnAxes(String key){
		subplotKey=key;
	}
	public String getFocusAxes(){
		return subplotKey;
	}


	public SLAxes getAxes(String key){
		return (SLAxes)subplotMap.get(key);
	}

	public SLLegend getLegend(String key){
		return (SLLegend)legendMap.get(key);
	}

	/**
	 * k counts keys in insertion order, because subplotMap is a LinkedHashMap.
	 */
	public SLAxes getAxes(int k){
		if (k>subplotMap.size()) throw new RuntimeException("Subplot index "+k+" exceeds the "+subplotMap.size()+" axes available.");
		Set subplotkeys = getSubplotSet();
		Iterator iter = subplotkeys.iterator();
		String key;
		int j = 0;
		SLAxes out = null;
		while(iter.hasNext()){
			key = (String)iter.next();
			if (j==k){
				out=(SLAxes)subplotMap.get(key);
				break;
			}
			j++;
		}
		return out;
	}

	/**
	 * The index follows subplotMap's key order, not legendMap's, because legendMap is a plain
	 * HashMap with no order.
	 */
	public SLLegend getLegend(int k){
		if (k>legendMap.size()) throw new RuntimeException("Legend index "+k+" exceeds the "+legendMap.size()+" legends available.");
		Set subplotkeys = getSubplotSet();
		Iterator iter = subplotkeys.iterator();
		String key;
		int j = 0;
		SLLegend out = null;
		while(iter.hasNext()){
			key = (String)iter.next();
			if (j==k){
				out=(SLLegend)legendMap.get(key);
				break;
			}
			j++;
		}
		return out;
	}

	public Set getSubplotSet(){
		return subplotMap.keySet();
	}

	public void putAxes(String key, SLAxes ax){
		subplotMap.put(key,ax);
	}

	public void putLegend(String key, SLLegend leg){
		legendMap.put(key,leg);
	}

	public void setYTransformation(UniUniFunction F){
		YTransformation=F;
	}

	public void setXTransformation(UniUniFunction F){
		XTransformation=F;
	}

	public UniUniFunction getYTransformation(){
		return YTransformation;
	}

	public UniUniFunction getXTransformation(){
		return XTransformation;
	}

	public void addByVariable(String varname){
		byVariables.add(varname);
	}

	public void addSubplotVariable(String varname){
		subplotBy.add(varname);
	}

	public void removeSubplotVariable(String varname){
		subplotBy.remove(varname);
	}

	public void removeAllSubplotVariables(){
		subplotBy.clear();
	}

	public void addPredictorVariable(String varname){
		predictorVariables.add(varname);
	}

	public void removePredictorVariable(String varname){
		predictorVariables.remove(varname);
	}

	public void removeAllPredictorVariables(){
		predictorVariables.clear();
	}

	public void addResponseVariable(String varname){
		responseVariables.add(varname);
	}

	/**
	 * Annotates the row obsnum on every line in every subplot that holds it. With several
	 * responses that can mean several annotations.
	 */
	public void addAnnotation(AnnotationRenderer rend, int obsnum, String text){
		Set subplots = subplotMap.keySet();
		Iterator iter = subplots.iterator();
		String subplotKey;
		SLAxes ax;
		List children;
		Iterator iter2;
		SLComponent child;
		HashMap dataIndex= new HashMap();
		Vector lines;
		String linename;
		String group;
		int m;
		String subplot;
		SLLine l;

		while(iter.hasNext()){
			subplotKey=(String)iter.next();
			ax=(SLAxes)subplotMap.get(subplotKey);
			children=ax.getChildren();
			iter2=children.iterator();
			lines = new Vector();
			//First just find all the lines.
			while(iter2.hasNext()){
				child=(SLComponent)iter2.next();
				if(child instanceof SLLine){
					lines.add(child);
				}
			}
			for(int n=0;n<lines.size();n++){
				l=(SLLine)lines.get(n);
				linename=l.getName();
				String[] keys = linename.split(":");
				group = keys[0];
				m = new Integer(keys[1]).intValue();
				subplot = keys[2];

				dataIndex=((HashMap[])subplotIndices.get(subplot))[m];
				DblMatrix indices = (DblMatrix)dataIndex.get(group);
				// The position of the first match to obsnum in the row indices gives the point on
				// the line.
				DblMatrix EQ = DblMatrix.find(indices.eq(obsnum));
				if(EQ.getN()>0){
					int lineIndex = EQ.getDoubleAt(0).intValue();

					DblMatrix Xc = l.getXData().getDblAt(lineIndex);
					DblMatrix Yc = l.getYData().getDblAt(lineIndex);
					DblMatrix ref = new DblMatrix(2);

					// The neighbouring point sets the annotation's direction: the next point for
					// the first position, otherwise the previous one. A single-point line keeps
					// ref as created by new DblMatrix(2).
					if(l.getXData().getN()>1){
						//If the line has more than 1 data point we'll use the next or previous
						if(lineIndex==0){
							//The nearest neighbor is to the right
							ref.setDblAt(l.getXData().getDblAt(lineIndex+1),0);
							ref.setDblAt(l.getYData().getDblAt(lineIndex+1),1);
						}else{
							//Otherwise it's to the left.
							ref.setDblAt(l.getXData().getDblAt(lineIndex-1),0);
							ref.setDblAt(l.getYData().getDblAt(lineIndex-1),1);
						}	
					}

					SLAnnotation annot=new SLAnnotation(ax,ax);
					annot.setAnnotationRenderer(rend);
					annot.setText(text);
					annot.setDirectionReferencePoint(ref);
					annot.setXData(Xc);
					annot.setYData(Yc);
				}
			}
		}
	}

	public void setDefaultAnnotationRenderer(AnnotationRenderer s){
		defaultAnnotationRenderer=s;
	}

	public AnnotationRenderer getDefaultAnnotationRenderer(){
		return defaultAnnotationRenderer;
	}

	public void addAnnotation(int obsnum, String text){
			addAnnotation(defaultAnnotationRenderer,obsnum,text);
	}

	public void removeByVariable(String varname){
		byVariables.remove(varname);
	}

	public void removeAllByVariables(){
		byVariables.clear();
	}

	public void removeResponseVariable(String varname){
		responseVariables.remove(varname);
	}

	public void removeAllResponseVariables(){
		responseVariables.clear();
	}

	public Vector getVariables(){
		return dataSet.getHeaders();
	}
	public Vector getByVariables(){
		return byVariables;
	}

	public Vector getSubplotVariables(){
		return subplotBy;
	}

	public Vector getResponseVariables(){
		return responseVariables;
	}
	public Vector getPredictorVariables(){
		return predictorVariables;
	}

	public DataSet getDataSet(){
		return dataSet;
	}




	public void run(){	
		String sub;
		SLAxes ax;
		SLLegend legend;
		Set keys = subplotMap.keySet();
		Iterator iter = keys.iterator();

		// Every existing axes is emptied before redrawing, so run() can be called again after the
		// variables change without lines piling up.
		while(iter.hasNext()){
			sub=(String)iter.next();
			ax=(SLAxes)subplotMap.get(sub);
			ax.removeAllChild();
			legendMap.clear();
		}

		//These will be for every subplot.
		HashMap subplotX = new HashMap();
		HashMap subplotY = new HashMap();
		subplotIndices = new HashMap();

		xData=null;
		yData=null;
		dataIndices=null;
		
		// Every response must resolve to a column before any rows are read.
		int v[]=new int[responseVariables.size()];
		for(int m=0;m<responseVariables.size();m++){
			v[m]=dataSet.getColumnForName((String)responseVariables.get(m));	
			if(v[m]<0){
				throw new IllegalArgumentException("Response variable "+(String)responseVariables.get(m)+" not found in dataset.");
			}
		}

		int u[]=new int[responseVariables.size()];
		// In overlay mode the m-th predictor pairs with the m-th response. Otherwise the first
		// predictor serves as X for every response. With no responses, u is empty and the
		// predictor is not looked up.
		if(doOverlay){
			if(predictorVariables.size()!=responseVariables.size()) throw new RuntimeException("For overlay plot, the number of predictor and response variables must be the equal.");
			String predVar=null;
			for(int m=0;m<predictorVariables.size();m++){
				predVar = (String)predictorVariables.get(m);
				u[m]=dataSet.getColumnForName((String)predictorVariables.get(m));
				if(u[m]<0){
					throw new IllegalArgumentException("Predictor variable "+(String)predictorVariables.get(m)+" not found in dataset.");
				}
			}
		}else{
			if(predictorVariables.size()==0) throw new RuntimeException("There must be at least one predictor variable.");
			String predVar = (String)predictorVariables.get(0);
			if(u.length>0){
				u[0]=dataSet.getColumnForName(predVar);
				if(u[0]<0){
					throw new IllegalArgumentException("Predictor variable "+predVar+" not found in dataset.");
				}
				u[0]=dataSet.getColumnForName(predVar);
				for(int m=0;m<u.length;m++) u[m]=u[0];
			}
		}

		int s[]=null;
		if(subplotBy.size()>0){
			s=new int[subplotBy.size()];
			for(int j=0;j<subplotBy.size();j++){
				s[j]=dataSet.getColumnForName((String)subplotBy.get(j));
				if(s[j]<0){
					throw new IllegalArgumentException("The subplot variable "+(String)subplotBy.get(j)+" is not in the data set.");
				}
			}
		}

		//This is for lines within a subplot (the color changing).
		int c[]=new int[byVariables.size()];
		for(int j=0;j<byVariables.size();j++){
			// By-variables must resolve to columns before any row is read. An unknown name stops
			// run() before any axes are created.
			c[j]=dataSet.getColumnForName((String)byVariables.get(j));
			if(c[j]<0){
				throw new IllegalArgumentException("The by-variable "+(String)byVariables.get(j)+" is not in the data set.");
			}
		}


		String group;
		String LineLegendLabel;
		SLLine line;
		String subplot;

		SLAxes newAx=null;
		DblMatrix valX;
		DblMatrix valY;	

		HashSet seenSubplotKeys = new HashSet();

		for(int r=0;r<dataSet.getRowCount();r++){
			//Figure out subplot, groups for line color, and the currently visited X,Y values (if any).
			//We need to seed the y data matrix based on the by-group.
			if(subplotBy==null){
				System.out.println("Subplotby is null");
			}
				if(subplotBy.size()>0){
				// The subplot key joins the values of the subplot variables with '*'. For example,
				// values A and 2 give "A*2". Without subplot variables every row shares "Subplot",
				// which is the initial focus key, so getAxes() finds that axes.
				subplot=dataSet.getValueAt(r,s[0]).toString();
				for(int j=1;j<s.length;j++){
					subplot=subplot.concat("*"+dataSet.getValueAt(r,s[j]).toString());
				}
			}else{
				subplot="Subplot";
			}
			
			seenSubplotKeys.add(subplot);

			//Seed new instances of the objects we're going to work with.
			if(subplotX.containsKey(subplot)){
				//If subplotX contains a key for subplot then subplot Y and dataIndices will too.
				xData = (HashMap[])subplotX.get(subplot);
				yData = (HashMap[])subplotY.get(subplot);
				dataIndices = (HashMap[])subplotIndices.get(subplot);
			}else{
				//This means we haven't seen this subplot yet!
				xData = new HashMap[responseVariables.size()];
				yData = new HashMap[responseVariables.size()];
				dataIndices = new HashMap[responseVariables.size()];
				newAx=null;
				//If the subplot doesn't already have an axis we'll make one.
				//Note if an existing subplot is being modified extra axes can be sitting around unconnected from the figure.
				if(!subplotMap.containsKey(subplot)){

					if(figure==null){
						throw new RuntimeException("Figure must be set to non-null value when subplotMap does not contain subplot.");
					}

					//Only create axes if you're using a figure.
					newAx = new SLAxes(figure);
					newAx.setTitle(subplot);
					putAxes(subplot,newAx);

					//The axes probably already exists if you're not overlaying on a new figure!
				}else{
					//If we are modifying, we'll grab the corresponding axes so that the figure is in synch. 
					newAx=(SLAxes)subplotMap.get(subplot);
					figure=(SLFigure)newAx.getParent();	
					if(figurePreferences!=null){
						if(figure==null) throw new RuntimeException("Figure must be set to non-null value.");
						figure.applyPreferences("default",figurePreferences);
					}
					
				}

				if(axesPreferences!=null) newAx.applyPreferences("default",axesPreferences);
				focusOnAxes(subplot);

				if(!legendMap.containsKey(subplot)){
					legend = new SLLegend(newAx,newAx, 0);
					legend.setLegendLocale(1);
					putLegend(subplot,legend);
				}else{
					legend=(SLLegend)legendMap.get(subplot);
				}

				if(legendPreferences!=null) legend.applyPreferences("default",legendPreferences);

				for(int m=0;m<v.length;m++){
					xData[m] = new HashMap();
					yData[m] = new HashMap();
					dataIndices[m] = new HashMap();
				}
				subplotX.put(subplot,xData);
				subplotY.put(subplot,yData);
				subplotIndices.put(subplot,dataIndices);
			}

			if(byVariables.size()>0){
				// Groups are keyed the same way as subplots. "Observations" marks the
				// no-by-variable case, and the render step uses it to fall back to the response
				// name as the legend label.
				group=dataSet.getValueAt(r,c[0]).toString();
				for(int j=1;j<c.length;j++){
					group=group.concat("*"+dataSet.getValueAt(r,c[j]).toString());
				}
			}else{
				group="Observations";
			}

			//Now add the data into the right places.
			for(int m=0;m<responseVariables.size();m++){
				DblMatrix thisX;
				DblMatrix thisY;
				DblMatrix thisIndices;
				if(xData[m].containsKey(group)){
					thisX=(DblMatrix)xData[m].get(group);
					thisY=(DblMatrix)yData[m].get(group);
					thisIndices=(DblMatrix)dataIndices[m].get(group);
				}else{
					thisX=new DblMatrix(0);
					thisY=new DblMatrix(0);
					thisIndices=new DblMatrix(0);
					xData[m].put(group,thisX);
					yData[m].put(group,thisY);
					dataIndices[m].put(group,thisIndices);
				}
				
				Double xval=(Double)dataSet.getValueAt(r,u[m]);
				Double yval=(Double)dataSet.getValueAt(r,v[m]);
				Double indexval=new Double((double)r);
				// Empty cells become NaN so that one test below handles both. Non-numeric cells
				// fail the Double cast.
				if(xval==null) xval=new Double(Double.NaN);
				if(yval==null) yval=new Double(Double.NaN);
				//This is if we're adding to the existing data.
				if(((!xval.isNaN())&&(!yval.isNaN()))){
					thisX = thisX.concat(new DblMatrix(xval),1);
					thisY = thisY.concat(new DblMatrix(yval),1);
					thisIndices = thisIndices.concat(new DblMatrix(indexval),1);
				}else{
					//This question of whether to skip nans or replace them is only relevant when we're adding.
					if(!ignoreNaN){
						thisX = thisX.concat(new DblMatrix(xval),1);
						thisY = thisY.concat(new DblMatrix(yval),1);
						thisIndices = thisIndices.concat(new DblMatrix(indexval),1);
					}
				}	
				xData[m].put(group,thisX);
				yData[m].put(group,thisY);
				dataIndices[m].put(group,thisIndices);
				//Should add something to handle if yval is a string.
			}
		}//data frame loop

		//All of the data has been extracted.

		//if some axes got orphaned we should eliminate them. If the iterator gets a key not in the seenkeys set, we remove the axes from the figure and subplot map.
		keys = subplotMap.keySet();
		iter = keys.iterator();
		HashSet toRemove = new HashSet();
		while(iter.hasNext()){
			subplot=(String)iter.next();
			// A subplot key that no row produced in this run loses its axes and legend. Every key
			// left in subplotMap then has data in subplotX and subplotY, which the checks below
			// rely on.
			if(!seenSubplotKeys.contains(subplot)){
				toRemove.add(subplot);
			}
		}

		iter=toRemove.iterator();
		while(iter.hasNext()){
			subplot = (String)iter.next();
			ax = (SLAxes)subplotMap.remove(subplot);
			figure.removeChild(ax); 
			legendMap.remove(subplot);
			ax.removeAllChild();
		}
	
		//Now render everything.
		Set subkeys = getSubplotSet();
		iter = subkeys.iterator();
		while(iter.hasNext()){
			subplot = (String)iter.next();
			ax = getAxes(subplot);
			
			if(!subplotX.containsKey(subplot)) throw new RuntimeException("SubplotX does not contain X data for subplot="+subplot);
			if(!subplotY.containsKey(subplot)) throw new RuntimeException("SubplotY does not contain Y data for subplot="+subplot);

			xData = (HashMap[])subplotX.get(subplot);
			yData = (HashMap[])subplotY.get(subplot);
			dataIndices = (HashMap[])subplotIndices.get(subplot);
			legend = (SLLegend)legendMap.get(subplot);
			
			// k counts the drawn lines across all responses and groups of one subplot, so each
			// line gets its own color and marker index. Groups with no points are skipped and do
			// not advance k.
			int k=0;
			for(int m=0;m<responseVariables.size();m++){

				LineLegendLabel=(String)responseVariables.get(m);
					//The above line is a default name for the lines in case the analyst didn't use a by-variable.
					//A little tedious - might be easier to join this with a yData hash that has the key sets.
				keys = xData[m].keySet();
				Iterator giter = keys.iterator();
				while(giter.hasNext()){
					group = (String)giter.next();
					//Overwrite the line legend label with what the analyst specified if they did specify it.	
					if(!group.equals("Observations")) LineLegendLabel=group;
					line = new SLLine(ax);
					// The name is written as group:response index:subplot.
					// getDataIndexForLineIndex and addAnnotation split it on ':' and read the
					// three fields by position, so this format and those parsers must change
					// together. Group and subplot values are joined with '*' and must not contain
					// ':'.
					line.setName(group+":"+m+":"+subplot);
					line.setVisible(true);

					if(lineSegmentRendererPreferences!=null) line.applyPreferences("default",lineSegmentRendererPreferences);

					valX=(DblMatrix)xData[m].get(group);
					//Need to make sure there is at least one data point.
					if(valX.getN()!=0){
						if(XTransformation!=null){
							valX=XTransformation.getValueAt(valX);
						}
						valY=(DblMatrix)yData[m].get(group);
						if(YTransformation!=null){
							valY=YTransformation.getValueAt(valY);
						}

						//To prevent problems with NANs and things causing plotting problems.
						if(onlyReal){
							DblMatrix Map = DblMatrix.isReal(valX).and(DblMatrix.isReal(valY));
							valX=(DblMatrix)valX.getMap(Map);
							valY=(DblMatrix)valY.getMap(Map);
							dataIndices[m].put(group,(DblMatrix)((DblMatrix)dataIndices[m].get(group)).getMap(Map));
						}
		
						line.setXData(valX);
						line.setYData(valY);

						line.setLineColor(k);
						line.setMarkerType(k);
						line.setMarkerFaceColor(k);
						line.setMarkerEdgeColor(k);
						legend.addLegend(LineLegendLabel,line);
						k++; //This is for counting up the line color.
					}
				}
			// These labels are set again for each response, so the last response and its predictor
			// name the axes.
			ax.setYLabel((String)responseVariables.get(m));
			ax.setXLabel((String)dataSet.getColumnName(u[m]));
			}
			ax.getCamera().viewXY();
		}

		// The click handler is registered once on the figure drawn into, whether its axes were new.
		if(!java.util.Arrays.asList(figure.getMouseListeners()).contains(clickHandler)) figure.addMouseListener(clickHandler);
		figure.repaint();
	}

}
