package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.util.database.GridElementStorage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
A filled polygon region.
*/
public class SLPolyRegion extends SLComponent implements SLLocator{

	/**
	 * Children are painted after this region, so they appear on top of it.
	 */
	private ArrayList children;
	private SLLocator locator;
	/**
	 * Receives data-change events and supplies the Graphics used by paintSL().
	 */
	private SLComponent parent;
	
	private DblMatrix xData;
	private DblMatrix yData;
	private DblMatrix zData;
	private boolean pixelsDirect; //Use the pixel coordinates provided directly without going through a locator.
	private boolean isSilent;

	/**
	 * When set, this takes precedence over myfacecolor for the fill.
	 */
	private SLPaint mypaint=null;
	private Color myfacecolor = Color.blue;
	private Color myedgecolor = Color.black;
	private int myedgewidth = 1;

	/**
	Constructor when there is both a parent component and a locator and they are not the same.
	@param locator locator object.
	@param parent parent component.
	*/
	public SLPolyRegion(SLLocator locator,SLComponent parent){
		super();
		pixelsDirect=false;
		isSilent=false;
		this.locator = locator;
		children = new ArrayList();
		this.parent = parent;
		// Registers with the parent during construction, so parent must not be null.
		this.parent.addChild(this);
	}

	/**
	Constructor for case were parent and locator are the same.
	@param parent parent object.  This Object must also implement the SLLocator interface.
	*/
	public SLPolyRegion(SLComponent parent){
		// Throws ClassCastException if parent does not implement SLLocator.
		this( (SLLocator)parent, parent);
	}


	/**
	Check to make sure that the point is within 
	the boundaries defined by the XData,YData values.
	The algorithm used to check the point is Ray Casting.
	XData and YData must be equal lengths and represent 
	the polygon to be checked.
	@param coords The values to be checked.	
	*/
	public boolean contains(DblMatrix coords){
	
		boolean out = false;

		DblMatrix Po = new DblMatrix(2);
		DblMatrix u = new DblMatrix(2);
		DblMatrix v = new DblMatrix(2);
		DblMatrix vo = new DblMatrix(2); 
		DblMatrix COMP = new DblMatrix(1);
		DblMatrix PROJ = new DblMatrix(2);
		DblMatrix ERR1 = new DblMatrix(1);
		DblMatrix ERR0 = new DblMatrix(1);
		DblMatrix tol = DblMatrix.ONE.times(1e-6);

		//Hit count on both sides of the point, if either
		//side is an even value then the point is entirely
		//outside of the boundary.
		int left_hitcount=0;
		int right_hitcount=0;

		// Each pass checks the edge from point j-1 to point j. The polygon is not closed here, so
		// the closing edge counts only if the last point repeats the first. With fewer than two
		// points there are no edges and the result is false.
		for(int j=1; j < xData.getN(); j++){

			Po.setDblAt(xData.getDblAt(j-1),0);
			Po.setDblAt(yData.getDblAt(j-1),1);
			vo.setDblAt(xData.getDblAt(j),0);
			vo.setDblAt(yData.getDblAt(j),1);
			v = vo.minus(Po);

			u = coords.minus(Po);

			COMP = DblMatrix.comp(u,v);	
	
			// Edges where COMP falls below the 1e-6 tolerance add no hit.
			if (DblMatrix.test(COMP.lt(tol)) ){
				continue;
			}

			ERR1 = DblMatrix.abs(COMP.minus(DblMatrix.ONE));
			ERR0 = DblMatrix.abs(COMP.minus(DblMatrix.ZERO));

			if( DblMatrix.test(ERR1.lt(tol))){
				if(DblMatrix.test( DblMatrix.abs(vo.getDblAt(1).minus(coords.getDblAt(1))) )){
					if(DblMatrix.test(coords.getDblAt(0).gt(vo.getDblAt(0)))){
						left_hitcount++;
					}else{
						right_hitcount++;	
					}
				}
			}else if( DblMatrix.test(ERR0.lt(tol))){
				if(DblMatrix.test( DblMatrix.abs(vo.getDblAt(1).minus(coords.getDblAt(1))) )){
					if(DblMatrix.test(coords.getDblAt(0).gt(vo.getDblAt(0)))){
						left_hitcount++;
					}else{
						right_hitcount++;	
					}
				}	
			}else{
				v = v.divideBy( DblMatrix.vnorm(v));
				PROJ = COMP.times(v);
				ERR0 = DblMatrix.abs( PROJ.getDblAt(1).minus(u.getDblAt(1)));
				if(DblMatrix.test(ERR0.lt(tol))){
					if(DblMatrix.test(coords.getDblAt(0).gt(vo.getDblAt(0)))){
						left_hitcount++;
					}else{
						right_hitcount++;	
					}

				}
			}
		}

		// Inside only when both counts are odd. For example, left 1 and right 3 gives true, while
		// left 2 and right 1 gives false.
		if( (left_hitcount%2 == 0) | (right_hitcount%2 == 0) ){
			out = false;	
		}else{
			out=true;
		}
		

		return out;
	}

	/**
	Set the filled color.
	@param col Color to fill.
	*/
	public void setFaceColor(Color col){
		myfacecolor=col;
	}

	/**
	Set the line color.
	@param col Color to draw the edges in.
	*/
	public void setEdgeColor(Color col){
		myedgecolor=col;
	}

	/**
	Get the filled color.
	@return Color to fill.
	*/
	public Color getFaceColor(){
		return myfacecolor;
	}

	/**
	Get the line color.
	@return Color to draw the edges in.
	*/
	public Color getEdgeColor(){
		return myedgecolor;
	}

	public void setFacePaint(SLPaint pnt){
		mypaint = pnt;
	}
	

	public SLPaint getFacePaint(){
		return mypaint;
	}

	/**
	Set the edge width.
	@param pt Number of points wide.
	*/
	public void setEdgeWidth(int pt){
		myedgewidth=pt;
	}

	/**
	Get the edge width.
	@return Number of points wide.
	*/
	public int getEdgeWidth(){
		return myedgewidth;
	}

	/**
	Get the x variable limits for this object.
	@return a 2 element matrix giving min and max
	for the x variable.  If there is no data then 
	null will be returned.
	*/
	public DblMatrix getXBounds(){
		DblMatrix out = null;
		if(xData != null){
			out = xData.bounds();
		}
		return out;
	}

	/**
	Get the y variable limits for this object.
	@return a 2 element matrix giving min and max
	for the y variable.  If there is no data then 
	null will be returned.
	*/
	public DblMatrix getYBounds(){
		DblMatrix out = null;
		if(yData != null){
			out = yData.bounds();
		}
		return out;
	}


	/**
	Set whether the region is silent or not.
	When silent, changes to the data are not reported to the parent component.
	@param x true if silent.
	*/
	public void setSilent(boolean x){
		System.out.println("Setting silent "+x);
		isSilent=x;
	}

	/**
	Returns true if it is silent.
	*/
	public boolean getSilent(){
		return isSilent;
	}


	/**
	Set whether the locator will be ignored in favor of direct 
	pixels.  Highly discouraged unless you know what you're 
	doing, in particular whether the pixels make sense to 
	paint onto the object in question.
	@param f if true then the locator will not be used to generate results.
	*/
	private void setPixelsDirect(boolean f){
		pixelsDirect=f;
	}
	/**
	Find out if pixels are being handled directly.
	@return True if the coordinates used are already pixel values and do not actually apply through the locator.
	*/
	private boolean isPixelsDirect(){
		return pixelsDirect;
	}
	/**
	Paint treating the data values directly as pixel coordinates.
	@param g graphics object.
	*/
	public void paintDirectPixels(Graphics g){
		// The flag is set only for this call. Children painted inside paintSL keep their own flag
		// and still go through their locator.
		setPixelsDirect(true);
		paintSL(g);
		setPixelsDirect(false);
	}



	public void actionPerformed(SLComponentEvent ev){
	}

	/**
	Get a graphics object.
	@return This object's graphics object.
	*/
	public Graphics getGraphics(){
		// Always delegates to the parent, so nested regions draw on the root component's Graphics.
		return parent.getGraphics();
	}

	/**
	Get the children.
	@return Non-descendents of this component.
	*/
	public List getChildren(){
		return children;
	}

	/**
	Indicate whether this object possesses the 
	input SLComponent as a child object.
	@return boolean indicating if this object has the 
	given SLComponent object as a child.
	*/
	public boolean hasChild(SLComponent b){
		return children.contains(b);
	}

	/**
	Add a non-descendent component as a child.
	@param b non-descendent of this object.
	*/
	public void addChild( SLComponent b){
		children.add(b);
	}

	/**
	Set the data using a grid element.
	@param x grid element.
	*/
	public void addGridElement(GridElementStorage x){
		DblMatrix coords = x.getCoords();
		if(coords != null){
			// Column 0 is x and column 1 is y. Each setter fires its own event unless the region
			// is silent.
			setXData(coords.getCol(0));
			setYData(coords.getCol(1));
		}
		Vector elems = x.getChildGridElements();
		for(int j=0; j < elems.size(); j++){
			RepositoryElement RE = (RepositoryElement)elems.get(j);
			GridElementStorage childGrid = (GridElementStorage)RE.getStorage();
			// Each child grid element becomes a nested region that uses this region as both parent
			// and locator, and recurses through its own child elements.
			SLPolyRegion childRegion = new SLPolyRegion(this);
			childRegion.addGridElement(childGrid);
		}	
	}


	/**
	Set the x values to be plotted.
	@param X x values to be plotted.
	*/
	public void setXData(DblMatrix X){
		xData = X;
		// The parent is notified of the data change only when not silent. Setting x and y
		// separately therefore notifies twice.
		if(! isSilent){
			SLComponentEvent ev = new SLComponentEvent(this,2002);
			parent.actionPerformed(ev);
		}
	}

	/**
	Set the y values to be plotted.
	@param Y y values to be plotted.
	*/
	public void setYData(DblMatrix Y){
		yData = Y;
		if(! isSilent){
			SLComponentEvent ev = new SLComponentEvent(this,2002);
			parent.actionPerformed(ev);
		}
	}

	/**
	Set the z values to be plotted.
	@param Z z values to be plotted.
	*/
	public void setZData(DblMatrix Z){
		zData = Z;
		if(! isSilent){
			SLComponentEvent ev = new SLComponentEvent(this,2002);
			parent.actionPerformed(ev);
		}
	}


	/**
	Paint the object onto this component's canvas.
	*/
	public void paintSL(){
		try{
			Graphics g = parent.getGraphics();
			paintSL(g);
		}catch(Exception err){
			throw (new RuntimeException("Unable to paint SLPolyRegion.",err));
		}
	}

	/**
	Paint the object when given a particular graphics object to paint onto.
	Sizing is still done in relation to this component's canvas.
	This method should only be used sparingly.
	@param g graphics object to paint onto.
	*/
	public void paintSL(Graphics g){

		// An invisible region also skips painting its children.
		if(! isVisible()){
			return;
		}


		// Color, stroke and paint are saved here so the caller's context is restored afterwards,
		// even when there is no shape.
		Color orig_color = g.getColor();
		// The context must be a Graphics2D, otherwise ClassCastException.
		Graphics2D g2 = (Graphics2D)g;
		Stroke orig_stroke = g2.getStroke();
		Paint orig_paint = g2.getPaint();

		Shape SC = getShape();
		if(SC != null){
			SC.getBounds2D();
			// If both mypaint and myfacecolor are null, the fill uses whatever paint the context
			// already holds.
			if(mypaint != null){
				g2.setPaint(mypaint.getPaint());
			}else if(myfacecolor != null){
				g2.setColor(myfacecolor);
			}
			g2.fill(SC);

			// The original paint is restored before the outline so a gradient face paint is not
			// used for the edge. With a null edge color the outline uses the original paint.
			g2.setPaint(orig_paint);

			if(myedgecolor != null){
				g2.setColor(myedgecolor);
			}
	
			// The edge width goes straight into BasicStroke, in user-space units.
			BasicStroke st = new BasicStroke(myedgewidth);
			g2.setStroke(st);

			g2.draw(SC);
		}
		g2.setStroke(orig_stroke);
		g.setColor(orig_color);
		g2.setPaint(orig_paint);
	
		// Iterates over a snapshot, so children added while painting are not visited in this pass.
		Object[] array = children.toArray();
		for(int m=0;m<array.length;m++){
			((SLComponent)array[m]).paintSL(g);
		}
	}

	/**
	Get the shape that represents this object.
	@return Shape equivalent of region x y values.
	*/
	public Shape getShape(){

		GeneralPath lineaspath = new GeneralPath();
		Vector Sc = new Vector();

		// With no x data this returns an empty path rather than null.
		if(xData == null || xData.getN() <= 0){
			return lineaspath;
		}

		for(int j=0;j<xData.getN();j++){
			DblMatrix X=null;
			DblMatrix Y=null;
			DblMatrix pixsa=null;
		
			// Missing y data returns null, which paintSL() treats as nothing to draw.
			if( (xData==null) | (yData==null)  ){
				return null;
			}
			// yData needs at least as many elements as xData.
			X = xData.getDblAt(j);
			Y = yData.getDblAt(j);
			// In direct mode only the first element of each value is used, as a pixel position.
			if(isPixelsDirect()){
				pixsa = new DblMatrix(2);
				pixsa.setDoubleAt(X.getDoubleAt(0),0);
				pixsa.setDoubleAt(Y.getDoubleAt(0),1);
			}else{
				// Each vertex is converted through the locator one point at a time.
				pixsa = locator.getPixelAsDbl(X,Y);
			}
			Sc.add(pixsa);
		}

		for(int j=0;j<Sc.size();j++){
			DblMatrix u = (DblMatrix)Sc.get(j);
			if(j==0){
				// The first vertex starts the path and later vertices add straight segments.
				// Coordinates are narrowed to float.
				lineaspath.moveTo(u.getDoubleAt(0).floatValue(), u.getDoubleAt(1).floatValue());
			}else{
				lineaspath.lineTo(u.getDoubleAt(0).floatValue(), u.getDoubleAt(1).floatValue());
			}
		}

		//Close the path since it is a polygon.
		lineaspath.closePath();

		return lineaspath;
	}


	/**
	Get the coordinate that corresponds to the given pixel.
	@param pixel x and y coordinates, or x,y, and z coordinates if provided.
	*/
	public DblMatrix getCoordinate(int[] pixel){
		return locator.getCoordinate(pixel);
	}

	/**
	Get the coordinate that corresponds to the given pixel.
	@param pixel x and y coordinates, or x,y, and z coordinates if provided.
	*/
	public DblMatrix getCoordinate(double[] pixel){
		return locator.getCoordinate(pixel);
	}

	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	*/
	public int[] getPixel(DblMatrix x, DblMatrix y){
		return locator.getPixel(x,y);
	}

	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	@param z 1xN matrix of z values.
	*/
	public int[] getPixel(DblMatrix x, DblMatrix y, DblMatrix z){
		return locator.getPixel(x,y,z);
	}

	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	*/
	public float[] getPixelAsFloat(DblMatrix x, DblMatrix y){
		return locator.getPixelAsFloat(x,y);
	}
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	@param z 1xN matrix of z values.
	*/
	public float[] getPixelAsFloat(DblMatrix x, DblMatrix y, DblMatrix z){
		return locator.getPixelAsFloat(x,y,z);
	}

	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	*/
	public DblMatrix getPixelAsDbl(DblMatrix x, DblMatrix y){
		return locator.getPixelAsDbl(x,y);
	}
	/**
	Get the pixel that corresponds to the given coordinate.
	@param x 1xN matrix of x values.
	@param y 1xN matrix of y values.
	@param z 1xN matrix of z values.
	*/
	public DblMatrix getPixelAsDbl(DblMatrix x, DblMatrix y, DblMatrix z){
		return locator.getPixelAsDbl(x,y,z);
	}

	
	/**	
	Get the x variable limits.
	@return Limits reported by the locator.
	*/
	public DblMatrix getXLim(){
		return locator.getXLim();
	}

	/**	
	Get the y variable limits.
	@return Limits reported by the locator.
	*/
	public DblMatrix getYLim(){
		return locator.getYLim();
	}

	/**	
	Get the z variable limits.
	@return Limits reported by the locator.
	*/
	public DblMatrix getZLim(){
		return locator.getZLim();
	}

}
