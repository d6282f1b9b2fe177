/*
 * Draws a 3-D surface given as three equally sized X, Y and Z grids, one quadrilateral per grid
 * cell. Construction registers the surface as a child of its parent and notifies the parent. At
 * paint time each cell's four corners are sliced out of the grids, mapped to pixels through the
 * locator, outlined in black and then filled. The fill comes from a ColorMapper fed the mean of
 * one chosen coordinate over the cell, else from a fixed colour, else blue. The parent must be an
 * SLAxes when painting and, with the short constructor, also an SLLocator.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

public class SLSurface extends SLComponent{

	/**
	 * Components added through addChild; getChildren hands out this same list object.
	 */
	private ArrayList children;

	private SLComponent parent;
	private Graphics graphics;

	private DblMatrix xData;
	private DblMatrix yData;
	private DblMatrix zData;

	/**
	 * Maps data coordinates to pixel positions for every corner drawn.
	 */
	private SLLocator locator;

	private boolean isSilent;

	private Color surfaceColor;
	/**
	 * When set, takes priority over surfaceColor when filling cells.
	 */
	private ColorMapper surfaceColorMapper;

	/**
	 * Chooses the coordinate that drives mapper colouring: 1 picks X, 2 picks Y, and any other
	 * value, the default -1 included, picks Z.
	 */
	private int colorBy;

	public SLSurface(SLComponent parent_, DblMatrix X, DblMatrix Y, DblMatrix Z){
		// Casts the parent to SLLocator, so a parent that is not one throws ClassCastException
		// here.
		this( (SLLocator) parent_, parent_, X, Y, Z);
	}

	public SLSurface(SLLocator locator_, SLComponent parent_, DblMatrix X, DblMatrix Y, DblMatrix Z){
		xData = X;
		yData = Y;
		zData = Z;
		locator = locator_;	
		parent = parent_;
		parent.addChild(this);

		children = new ArrayList();

		isSilent = false; 

		surfaceColorMapper = null;
		surfaceColor = Color.blue;

		colorBy = -1;

		// isSilent was set false just above, so every construction sends the parent an event of
		// type 2002.
		if (! isSilent ) { 
			SLComponentEvent ev = new SLComponentEvent(this, 2002);
			parent.actionPerformed(ev);
		}
	}

	public void setSilent(boolean x){
		isSilent = x;
	}
	public boolean getSilent(){
		return isSilent;
	}	

	public DblMatrix getXData(){
		return xData;
	}

	public DblMatrix getYData(){
		return yData;
	}

	public DblMatrix getZData(){
		return zData;
	}

	public DblMatrix getXBounds(){
		DblMatrix out = null;
		// Each bounds getter returns null when its grid was never given.
		if ( xData != null) { out = xData.bounds(); }
		return out;
	}

	public DblMatrix getYBounds(){
		DblMatrix out = null;
		if ( yData != null) { out = yData.bounds(); }
		return out;
	}

	public DblMatrix getZBounds(){
		DblMatrix out = null;
		if ( zData != null) { out = zData.bounds(); }
		return out;

	}


	public List getChildren(){
		return children;
	}

	public void addChild(SLComponent child){
		children.add(child);
	}

	public void actionPerformed(SLComponentEvent ev){
	}

	public Graphics getGraphics(){

		return parent.getGraphics();
	}

	public void setFaceColor(ColorMapper m){
		surfaceColorMapper = m;
	}

	public void setFaceColor(Color m){
		surfaceColor = m;
	}

	public boolean hasChild(SLComponent comp){

		return false;
	}

	/**
	 * Converts a linear index into subscripts over the X grid's size and widens the first two
	 * dimensions by one, giving the same 2x2 corner slice of each grid that paintSL takes for a
	 * cell.
	 */
	public DblMatrix[] getVerticesAt(int index){

			DblMatrix[] out = new DblMatrix[3];
			
			Subscript[] ijk = DblMatrix.indexToSubscript(index, xData.Size );
			
			ijk[0].setStop( ijk[0].getStop() + 1);
			ijk[1].setStop( ijk[1].getStop() + 1);

			DblMatrix Xcoords  = xData.getSubMatrix( ijk );
			DblMatrix Ycoords  = yData.getSubMatrix( ijk );
			DblMatrix Zcoords  = zData.getSubMatrix( ijk );

			out[0] = Xcoords;
			out[1] = Ycoords;
			out[2] = Zcoords;

			return out;
	}

	/**
	 * Averages the cell's X, Y or Z values as getColorDimension chooses, sets the mapper's range
	 * to the first and second entries of that whole grid's bounds, and asks the mapper for the
	 * colour of the average; surfaceColorMapper must be non-null, which paintSL checks before
	 * calling.
	 */
	private Color getColorFor(DblMatrix[] DATA){
		Color out = null;
		
		DblMatrix coldat  = null;

		SLSurface surf = this;
		int cdim = surf.getColorDimension();
		DblMatrix datbounds = null;
		if (cdim == 1){
			coldat  = DblMatrix.Mean( DATA[0] );
			datbounds = surf.getXBounds();
		} else if ( cdim == 2){
			coldat  = DblMatrix.Mean( DATA[1] );
			datbounds = surf.getYBounds();
		} else {
			coldat  = DblMatrix.Mean( DATA[2] );
			datbounds = surf.getZBounds();
		}

		surfaceColorMapper.setMinValue( datbounds.getDblAt(0) );
		surfaceColorMapper.setMaxValue( datbounds.getDblAt(1) );

		out = surfaceColorMapper.getColorFor(coldat);
		return out;
	}

	private Color getColorFor(int index){

		int index2map = 0;
		Color out = null;
		out = surfaceColorMapper.getColorFor(index);

		return out;
	}

	public void paintSL(Graphics g){
		((SLAxes) parent).getCamera();
		Graphics2D g2 = (Graphics2D) g;
		if ( g2 != null) {

			if ( xData!= null && yData != null && zData !=null) {	
				// All three grids must hold the same number of elements; a mismatch stops painting
				// with a RuntimeException.
				if ( xData.getN() != yData.getN() ) { 
					throw new RuntimeException("X and Y data of line must have same length.");
				}
				if  (xData.getN() != zData.getN() ){ 
					throw new RuntimeException("X and Z data of line must have same length.");
				}

				DblMatrix Xcoords;
				DblMatrix Ycoords;
				DblMatrix Zcoords;

				int[] firstInts = null;
				int[] secondInts = null;

				// Starts from subscripts spanning every dimension and narrows the first two to a
				// 2x2 window that the loops slide over.
				Subscript SUBS[] = Subscript.spanningSet(xData.Size);
				SUBS[0].setStart(0);
				SUBS[1].setStart(0);
				SUBS[0].setStop(1);
				SUBS[1].setStop(1);

				Polygon shape = null;
				DblMatrix XZ =  zData.bounds();
				
				int count = 0;

				// Visits each cell column by column: a 3x4 grid gives 2x3 = 6 quads.
				for (int col=0; col < xData.Size[1] - 1; col++){
					for ( int row=0; row < xData.Size[0] - 1; row++){

						shape = new Polygon();

						SUBS[0].setStart(row);
						SUBS[1].setStart(col);
					
						SUBS[0].setStop( row + 1 );
						SUBS[1].setStop( col + 1 );

						// Each slice holds the cell's four corner values, read below by indices 0
						// to 3.
						Xcoords  = xData.getSubMatrix( SUBS );
						Ycoords  = yData.getSubMatrix( SUBS );
						Zcoords  = zData.getSubMatrix( SUBS );

						// Corners in order 0,1,3,2 trace the quad's outline
						int[] pts= locator.getPixel(Xcoords.getDblAt(0), Ycoords.getDblAt(0), Zcoords.getDblAt(0));
						shape.addPoint(pts[0],pts[1]);

						pts= locator.getPixel(Xcoords.getDblAt(1), Ycoords.getDblAt(1), Zcoords.getDblAt(1));
						shape.addPoint(pts[0],pts[1]);

						pts= locator.getPixel(Xcoords.getDblAt(3), Ycoords.getDblAt(3), Zcoords.getDblAt(3));
						shape.addPoint(pts[0],pts[1]);

						pts= locator.getPixel(Xcoords.getDblAt(2), Ycoords.getDblAt(2), Zcoords.getDblAt(2));
						shape.addPoint(pts[0],pts[1]);

						g2.setColor(Color.BLACK);
						g2.draw(shape);

						DblMatrix percent = XZ.getDblAt(1).minus( 
								DblMatrix.Sum(Zcoords).divideBy(4) 
							).divideBy(XZ.getDblAt(1).minus(XZ.getDblAt(0)));
						percent = DblMatrix.min(percent,1.);

						float cindex = percent.getDoubleAt(0).floatValue();
						g2.setColor(new Color(cindex,cindex,cindex));

						// Fill colour priority is the mapper, then the fixed surface colour, then
						// blue.
						if ( surfaceColorMapper != null){
							Color mapcolor1 = null;
							mapcolor1 = getColorFor( new DblMatrix[]{Xcoords,Ycoords,Zcoords} );
							g2.setColor(mapcolor1);
						} else if ( surfaceColor != null){
							g2.setColor(surfaceColor);
						} else { g2.setColor(Color.BLUE);}
						
						g2.fill(shape);

						count++;
					}
				}

			}
		} else {
			System.out.println("Graphics is null");
		}
	}


	public int getColorDimension(){
		return colorBy;
	}

	public void setColorDimension(int dim){
		colorBy = dim;
	}

}
