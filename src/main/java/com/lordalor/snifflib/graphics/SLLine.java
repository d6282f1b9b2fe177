package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
Lines are what is actually plotted on Axes.
*/
public class SLLine extends SLComponent{
	 private Color backgroundColor;   
	 private ArrayList children;
	 private SLComponent parent;
	 private SLLocator locator;
	 private boolean pixelsDirect;
	 private DblMatrix xData;
	 private DblMatrix yData;
	 private DblMatrix zData;
	 private String marker;
	 private int lineWidth;
	 private SLMarkerRenderer markerRenderer;
	 private SLLineSegmentRenderer lineSegmentRenderer;
	 private DblMatrix lineDash;
	 private boolean isDotted;
	 private int colorBy;
	 //Line dash is a vector of dashes and spacings between those dashes.
	 //For example if you want a line that is made of 3 units long drawn segments
	 //followed by 2 units of space, use lineDash {3,2}.
	 
	 public static final int LINE_SOLID=0;
	 public static final int LINE_DASH_DASH=1;
	 public static final int LINE_DASH_DOT=2;
	 public static final int LINE_DOT_DOT=3;
	
	private boolean isSilent;

	/**
	Lines have parents and locators
	@param parent parent object or container
	*/
	 public SLLine(SLComponent parent){
		// The parent must also be an SLLocator, because it serves as both container and coordinate
		// mapper; otherwise this cast throws ClassCastException.
		this( (SLLocator) parent, parent);
	}
	
	 public SLLine(SLLocator locator, SLComponent parent){
		// One DefaultLineStyle serves as both marker and segment renderer, so style changes made
		// through either kind of setter reach the same object.
		DefaultLineStyle ls=new DefaultLineStyle();
		this.isDotted=false;
		this.locator=locator;
		this.pixelsDirect=false;
		this.markerRenderer=ls;
		this.lineSegmentRenderer=ls;
		this.parent=parent;
		// Registers with the parent during construction, so parent must be non-null.
		this.parent.addChild(this);
		this.children=new ArrayList();
		this.isSilent=false;
		// -1 matches neither 1 nor 2, so relative colour mapping uses Y data, or Z data once Z is
		// set.
		this.colorBy=-1;
	}

	//We need to have this here to get selecting on containers
	//to work (since lines are "containers").
	public boolean hasChild(SLComponent b){
		return this.children.contains(b);
	} 

	public List getChildren(){
		return this.children;
	}

	
	/**
	 * The new line shares this line's locator and renderer objects, so later style changes on
	 * either line affect both; x, y and z data are not carried over.
	 */
	public SLLine spawnUnder(SLComponent par){
		SLLine out = new SLLine(this.locator,par);	
		out.setMarkerRenderer(this.getMarkerRenderer());
		out.setLineSegmentRenderer(this.getLineSegmentRenderer());
		return out;
	}
	
	public Graphics getGraphics(){
		return this.parent.getGraphics();
	} 	

	/**
	Place holder for listening functionality.
	@param ev widget component event.
	*/
	public void actionPerformed(SLComponentEvent ev){
	}

	public void setMarkerType(int x){
		this.markerRenderer.setMarkerType(x);
		if (!this.isSilent){
			// Event 2002 tells the parent this line changed; every style and data setter sends it
			// unless the line is silent.
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setMarkerFaceColor(int x){
		this.markerRenderer.setMarkerFaceColor(x);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setMarkerEdgeColor(int x){
		this.markerRenderer.setMarkerEdgeColor(x);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}
	
	/**
	 * The flag is kept here as well as in the renderer; getDotted reads only this copy.
	 */
	public void setDotted(boolean t){
		this.isDotted=t;
		this.lineSegmentRenderer.setDotted(t);	
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setLineDash(int x){
		float[] pattern=new float[1];
		pattern[0]=x;
		this.lineSegmentRenderer.setLineDash(pattern);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setLineDash(float[] x){
		this.lineSegmentRenderer.setLineDash(x);	
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}
	
	public void setLineDash(DblMatrix dashpattern){
		// Entries are taken in order as dash, space, dash, space lengths.
		float[] pattern=new float[dashpattern.getN()];
		for (int j=0;j<dashpattern.getN();j++){
			pattern[j]=(float) dashpattern.getDoubleAt(j).floatValue();
		}
		this.lineSegmentRenderer.setLineDash(pattern);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setLineColor(Color b){
		this.lineSegmentRenderer.setLineColor(b);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}
	
	public void setLineColor(ColorMapper map){
		this.lineSegmentRenderer.setLineColor(map);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setLineColor(int b){
		this.lineSegmentRenderer.setLineColor(b);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void useGradientColorMapping(boolean X){
		this.lineSegmentRenderer.useGradientColorMapping(X);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public int getColorDimension(){
		return this.colorBy;
	}

	/**
	 * Unlike the other setters this sends no change event.
	 */
	public void setColorDimension(int dim){
		this.colorBy=dim;
	}

	public void setLineThickness(int X){
		this.lineSegmentRenderer.setLineThickness(X);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}
	public void setMarkerEdgeColor(Color b){
		this.markerRenderer.setMarkerEdgeColor(b);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setMarkerFaceColor(Color b){
		this.markerRenderer.setMarkerFaceColor(b);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setMarkerSize(int x){
		this.markerRenderer.setMarkerSize(x);
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public int getMarkerType(){
		return this.markerRenderer.getMarkerType();
	}
	
	public boolean getDotted(){
		return this.isDotted;
	}
	
	public float[] getLineDash(){
		return this.lineSegmentRenderer.getLineDash();
	}

	public Color getLineColor(){
		return this.lineSegmentRenderer.getLineColor();
	}

	public int getLineThickness(){
		return this.lineSegmentRenderer.getLineThickness();
	}
	
	/**
	 * Returns null when no marker renderer is set.
	 */
	public Color getMarkerEdgeColor(){
		Color out=null;
		if (this.markerRenderer!=null){
			out=this.markerRenderer.getMarkerEdgeColor();	
		}
		return out;
	}

	public Color getMarkerFaceColor(){
		Color out=null;
		if (this.markerRenderer!=null){
			out=this.markerRenderer.getMarkerFaceColor();	
		}
		return out;
	}

	public int getMarkerSize(){
		int out=0;
		if (this.markerRenderer!=null){
			out=this.markerRenderer.getMarkerSize();	
		}
		return out;
	}

	public DblMatrix getXData(){
		return this.xData;
	}

	public DblMatrix getYData(){
		return this.yData;
	}

	public DblMatrix getZData(){
		return this.zData;
	}

	public DblMatrix getXBounds(){
		DblMatrix out=null;
		if (this.xData!=null){
			out=this.xData.bounds();
		}
		return out;
	}


	public DblMatrix getYBounds(){
		DblMatrix out=null;
		if (this.yData!=null){
			out=this.yData.bounds();
		}
		return out;
	}


	public DblMatrix getZBounds(){
		DblMatrix out=null;
		if (this.zData!=null){
			out=this.zData.bounds();
		}
		return out;
	}

	public void setXData(DblMatrix X){
		this.xData=X;
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setYData(DblMatrix Y){
		this.yData=Y;
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void setZData(DblMatrix Z){
		this.zData=Z;
		if (!this.isSilent){
			SLComponentEvent ev   = new SLComponentEvent(this, 2002);
			this.parent.actionPerformed(ev);
		}
	}

	public void paintSL(){
		Graphics g=this.parent.getGraphics();
		this.paintSL(g);
	}	

	public void addChild(SLComponent aChild){
		this.children.add(aChild);
	}	

	private void setPixelsDirect(boolean f){
		this.pixelsDirect=f;
	}

	private boolean isPixelsDirect(){
		return this.pixelsDirect;
	}

	//Instead of converting data to pixels using locator, we will just paint
	//data directly to g (which should have the same shape as parent).
	//Question is, how can we do this for Axes plots, ala 'paintSLField()' (which
	//is a bit tricky since there is no set width or height of them).
	//At least we can have something for SLLine and others with fixed width and
	// height.
	public void paintDirectPixels(Graphics g){
		// Data-as-pixels mode is on only for this one paint; both paintSL and getShape read the
		// flag.
		this.setPixelsDirect(true);
		this.paintSL(g);
		this.setPixelsDirect(false);
	}

	/**
	Paints the plot on g.
	@param g graphics
	*/
	public void paintSL(Graphics g){
		// Invisible lines return before g is checked, so a null g is accepted for them.
		if (!(this.isVisible())){
			return;
		}

		if (g != null){
			Color orig_color=g.getColor();
			if ( (this.xData !=null) && (this.yData != null) ){
				// Points pair up by index, so X and Y of unequal length are rejected.
				if (this.xData.getN() != this.yData.getN()){
					throw new RuntimeException("X and Y data of line must have same length.");
				}

				int[] pointA=null;
				int[] pointB=null;	

				// Assumes we are not plotting a surface (ie plotting a 3D line).
				//Must implement this in the future if we want.
				//for SLLine one could argue that if we are painting a surface
				//(ie drawing a 2D line on a 3D axis) that we want the capability
				//of plotting it OVER the underlying surface. At the moment 
				// SLPainter doesn't quite work that way that however. 
				
				if (this.isSelected()){
					// The highlight is filled first so the segments and markers are painted over
					// it.
					Shape s=this.getShape();				
					//All graphics under _this_ component should be turned invisible
					//otherwise they will get in the way.  Then we could implicitly call
					//paintSL() here and make this call portable.
					Graphics2D g2 = (Graphics2D) g;
					// Fills at 30% opacity, then restores a fully opaque composite so later
					// drawing on g is unaffected.
					float alpha=0.3f;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				    g2.setPaint(Color.blue);
				    g2.fill(s);
					alpha=1;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				}
				
			    int j=0;
				// A single point has no segment; only its marker is drawn.
				if (this.xData.getN()==1){
					DblMatrix Ax=this.xData.getDblAt(j); 
					DblMatrix Ay=this.yData.getDblAt(j); 	
					if (this.isPixelsDirect()){
						pointA=new int[2];
						// In direct mode the data values are pixel coordinates, truncated toward
						// zero.
						pointA[0]=Ax.getDoubleAt(0).intValue();
						pointA[1]=Ay.getDoubleAt(0).intValue();
					}
					else{
						pointA=this.locator.getPixel(Ax, Ay); 
					}

					if (this.markerRenderer != null){
						this.markerRenderer.paintLineMarker(g,pointA[0],pointA[1], j);
					}
				
				}
				else{
					// N points give N-1 segments; each iteration draws the marker on its start
					// point only.
					for(j=0;j<this.xData.getN()-1;j++){
						//Get the A,B segment coordinates (in pixels), paint the
						//segment between them and the marker on A.
						DblMatrix Ax= this.xData.getDblAt(j);	
						DblMatrix Bx= this.xData.getDblAt(j+1);
						DblMatrix Ay= this.yData.getDblAt(j);
						DblMatrix By= this.yData.getDblAt(j+1);

						if (this.isPixelsDirect()){
							pointA=new int[2];
							pointB=new int[2];
							pointA[0]=Ax.getDoubleAt(0).intValue();
							pointA[1]=Ay.getDoubleAt(0).intValue();
							pointB[0]=Bx.getDoubleAt(0).intValue();
							pointB[1]=By.getDoubleAt(0).intValue();
						}
						else{
							pointA=this.locator.getPixel(Ax, Ay); 
							pointB=this.locator.getPixel(Bx, By); 
						}
						//Here is where we would need (in the future) to
						// ask some curve renderer if we should connect the points
						// and if so use the locator to determine
						//the pixels on the line connecting these points.
						this.lineSegmentRenderer.paintLineSegment(g,pointA[0], pointA[1],pointB[0],pointB[1],j);
						if (this.markerRenderer != null){
							this.markerRenderer.paintLineMarker(g,pointA[0],pointA[1], j);
						}
					}
				}
				//Now we also need to draw the marker on the last pointB
				//since it isn't painted as a pointA.   
				if ((pointB!=null) && (this.markerRenderer != null)){
					this.markerRenderer.paintLineMarker(g,pointB[0],pointB[1], this.xData.getN()-1);
				}

			}
			// Restores the caller's colour, which renderers may have changed.
			g.setColor(orig_color);
		}
		else{
			throw new IllegalArgumentException("Graphics for line is null.");
		}
	}

	@Deprecated
	public void updatePreferences(String repos, SLLineSegmentRendererPreferences p){
		this.applyPreferences(repos,p);
	}

	public void applyPreferences(String repos, SLLineSegmentRendererPreferences p){
		if (p==null){
			return;
		}
		// Each setter sends its own change event unless silent, so this produces two.
		this.setLineThickness(p.getDefaultLineThickness(repos));
		this.setMarkerSize(p.getDefaultMarkerSize(repos));
	}

	public Shape getShape(){
		GeneralPath lineaspath=new GeneralPath();
		Vector Sc=new Vector();
		Dimension siz=this.parent.getSize();
		// dit is 0.5% of the parent's diagonal in pixels, e.g. an 800x600 parent gives 1000*0.005
		// = 5; it is the half-width of the outline.
		DblMatrix dit=DblMatrix.sqrt(siz.getWidth()*siz.getWidth()+siz.getHeight()*siz.getHeight());
		dit=dit.times(0.005);

		if (this.xData.getN() <= 0){
			return lineaspath;
		}
		//For the moment, if a line has one point, make it a circle
		//but in the future we can allow for it to be 
		// a radius that is dependent on say a marker size attribute.
		if (this.xData.getN() ==1){
			DblMatrix X=this.xData.getDblAt(0);
			DblMatrix Y=this.yData.getDblAt(0);
			DblMatrix pixsa=null;
			if (this.isPixelsDirect()){
				pixsa=new DblMatrix(2);
				pixsa.setDoubleAt(X.getDoubleAt(0),0);
				pixsa.setDoubleAt(Y.getDoubleAt(0),1);
			}
			else{
				pixsa=this.locator.getPixelAsDbl(X,Y);
			}
			double width=dit.getDoubleAt(0);
			double height=dit.getDoubleAt(0);
			double x=pixsa.getDoubleAt(0);
			double y=pixsa.getDoubleAt(1);
			// The point is the ellipse's upper-left corner and dit is its diameter.
			return new Ellipse2D.Double(x, y, width, height);
		}	
		//For lines that have more than one point (ie for the moment a line).
		for(int j=0;j<this.xData.getN();j++){
			DblMatrix X=null;
			DblMatrix Y=null;
			Double Xp=null;
			Double Yp=null;
			DblMatrix pixsa=null;
			DblMatrix pixsb=null;
			if (j==this.xData.getN()-1){
				X= this.xData.getDblAt(j-1);
				Y= this.yData.getDblAt(j-1);
				if (this.isPixelsDirect()){
					pixsa=new DblMatrix(2);
					pixsa.setDoubleAt(X.getDoubleAt(0),0);
					pixsa.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsa=this.locator.getPixelAsDbl(X,Y);
				}
				X= this.xData.getDblAt(j);
				Y= this.yData.getDblAt(j);
				if (this.isPixelsDirect()){
					pixsb=new DblMatrix(2);
					pixsb.setDoubleAt(X.getDoubleAt(0),0);
					pixsb.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsb=this.locator.getPixelAsDbl(X,Y);
				}
			}
			else{
				X= this.xData.getDblAt(j+1);
				Y= this.yData.getDblAt(j+1);
				if (this.isPixelsDirect()){
					pixsa=new DblMatrix(2);
					pixsa.setDoubleAt(X.getDoubleAt(0),0);
					pixsa.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsa=this.locator.getPixelAsDbl(X,Y);
				}
				X= this.xData.getDblAt(j);
				Y= this.yData.getDblAt(j);
				if (this.isPixelsDirect()){
					pixsb=new DblMatrix(2);
					pixsb.setDoubleAt(X.getDoubleAt(0),0);
					pixsb.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsb=this.locator.getPixelAsDbl(X,Y);
				}
			}

			//orth is the unit direction with slope -dx/dy,
			//in other words orthogonal to the line joining pixsa and pixsb. 
			DblMatrix u=pixsa.minus(pixsb);
			DblMatrix orth=new DblMatrix(2);
			orth.setDoubleAt(new Double(u.getDoubleAt(1).doubleValue()==0 ? 0.0 : 1.0),0);
			// Example: u = (3,4) gives (1,-0.75), norm 1.25, unit (0.8,-0.6), whose dot product
			// with u is 0. A horizontal u gives (0,1).
			orth.setDoubleAt(new Double(u.getDoubleAt(1).doubleValue()==0 ? 1.0 : -u.getDoubleAt(0).doubleValue()/u.getDoubleAt(1).doubleValue()),1);
			DblMatrix normOrth=DblMatrix.sqrt(orth.transpose().dot(orth));
			orth=orth.divideBy(normOrth);
			DblMatrix rightPoint=pixsb.plus(orth.times(dit));
			DblMatrix leftPoint=pixsb.minus(orth.times(dit));
			//add leftpoint to front, rightpoint to back
			Sc.add(0,leftPoint);
			Sc.add(rightPoint);
		}
		//Join the offset points into a closed outline, rounding both ends
		//of the line with quadratic curves.

		for(int j=0;j<Sc.size();j++){
			DblMatrix u=(DblMatrix) Sc.get(j);
			if (j==0){
				lineaspath.moveTo(u.getDoubleAt(0).floatValue(),u.getDoubleAt(1).floatValue());
			}
			else if(j==this.xData.getN()){
				//Round off the start of the line with a control point
				//placed beyond the first data point.
				DblMatrix X=null;
				DblMatrix Y=null;
				Double Xp=null;
				Double Yp=null;
				DblMatrix pixsa=null;
				DblMatrix pixsb=null;
				// Index N is the first right point, so this cap joins the left and right offsets
				// of point 0; this needs at least two points.
				X= this.xData.getDblAt(1);
				Y= this.yData.getDblAt(1);
				if (this.isPixelsDirect()){
					pixsa=new DblMatrix(2);
					pixsa.setDoubleAt(X.getDoubleAt(0),0);
					pixsa.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsa=this.locator.getPixelAsDbl(X,Y);
				}
				X= this.xData.getDblAt(0);
				Y= this.yData.getDblAt(0);
				if (this.isPixelsDirect()){
					pixsb=new DblMatrix(2);
					pixsb.setDoubleAt(X.getDoubleAt(0),0);
					pixsb.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsb=this.locator.getPixelAsDbl(X,Y);
				}
				DblMatrix U=pixsa.minus(pixsb);
				U=U.divideBy(DblMatrix.sqrt(U.transpose().dot(U)));
				// The control point sits 2*dit beyond point 0, away from point 1, so the curve
				// bulges past the start of the line.
				DblMatrix cntrlPoint=pixsb.minus(U.times(dit.times(2.0)));
				lineaspath.quadTo(cntrlPoint.getDoubleAt(0).floatValue(),cntrlPoint.getDoubleAt(1).floatValue(),u.getDoubleAt(0).floatValue(),u.getDoubleAt(1).floatValue());
			}
			else if(j==Sc.size()-1){
				//Round off the end of the line with a control point
				//placed beyond the last data point and close back to the start.
				DblMatrix X=null;
				DblMatrix Y=null;
				Double Xp=null;
				Double Yp=null;
				DblMatrix pixsa=null;
				DblMatrix pixsb=null;
				X= this.xData.getDblAt(this.xData.getN()-2);
				Y= this.yData.getDblAt(this.xData.getN()-2);
				if (this.isPixelsDirect()){
					pixsa=new DblMatrix(2);
					pixsa.setDoubleAt(X.getDoubleAt(0),0);
					pixsa.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsa=this.locator.getPixelAsDbl(X,Y);
				}
				X= this.xData.getDblAt(this.xData.getN()-1);
				Y= this.yData.getDblAt(this.xData.getN()-1);
				if (this.isPixelsDirect()){
					pixsb=new DblMatrix(2);
					pixsb.setDoubleAt(X.getDoubleAt(0),0);
					pixsb.setDoubleAt(Y.getDoubleAt(0),1);
				}
				else{
					pixsb=this.locator.getPixelAsDbl(X,Y);
				}
				DblMatrix U=pixsa.minus(pixsb);
				U=U.divideBy(DblMatrix.sqrt(U.transpose().dot(U)));
				DblMatrix cntrlPoint=pixsb.minus(U.times(dit.times(2.0)));
				// Draws to the last right point, then curves round the end back to Sc[0], the last
				// left point.
				lineaspath.lineTo(u.getDoubleAt(0).floatValue(),u.getDoubleAt(1).floatValue());
				u=(DblMatrix) Sc.get(0);
				lineaspath.quadTo(cntrlPoint.getDoubleAt(0).floatValue(),cntrlPoint.getDoubleAt(1).floatValue(),u.getDoubleAt(0).floatValue(),u.getDoubleAt(1).floatValue());
			}
			else{
				lineaspath.lineTo(u.getDoubleAt(0).floatValue(),u.getDoubleAt(1).floatValue());
			}
		}
		lineaspath.closePath();
	
		return lineaspath;
	}	

	/**
	 * Silent lines still change state but do not notify the parent.
	 */
	public void setSilent(boolean x){
		this.isSilent=x;
	}

	public boolean getSilent(){
		return this.isSilent;
	}

	/*
	Subclasses of this class have markerRenderers and line segment renderers
	so it doesn't really matter which is subclass.
	*/
	//Maybe instead of this one could ask for and set a LineSegmentRendererFactory which
	//combines both markers and line segments renderers
	public void setMarkerRenderer(SLMarkerRenderer R){
		this.markerRenderer=R;
	}

	public void setLineSegmentRenderer(SLLineSegmentRenderer R){
		this.lineSegmentRenderer=R;
	}

	public SLMarkerRenderer getMarkerRenderer(){
		return this.markerRenderer;
	}

	public SLLineSegmentRenderer getLineSegmentRenderer(){
		return this.lineSegmentRenderer;
	}

	private Color getColorFor(int index){
				int index2map=0;
				Color out=null;
					ColorMapper colorMapper=this.lineSegmentRenderer.getLineColorMapper();
					// Relative mapping scales colours to this line's own value range; otherwise
					// the point index alone selects the colour.
					if (colorMapper.requestsRelativeMapping()){
						
						//lc shows relative mapping between z-values of the set of lines.
						//to relatively map to the z-values in a single line we have to do this:	
						SLLine line=this;
						DblMatrix coldat=null;
						DblMatrix datbounds=null;
						int cdim=line.getColorDimension();
						if (line.getZData()==null){
							if (cdim==1){
								coldat=line.getXData();
								datbounds=line.getXBounds();
							}
							else if (cdim==2){
								coldat=line.getYData();
								datbounds=line.getYBounds();
							}
							else{
								coldat=line.getYData();
								datbounds=line.getYBounds();
							}
						}
						else{
							if (cdim==1){
								coldat=line.getXData();
								datbounds=line.getXBounds();
							}
							else if (cdim==2){
								coldat=line.getYData();
								datbounds=line.getYBounds();
							}
							else{
								coldat=line.getZData();
								datbounds=line.getZBounds();
							}
						}

						DblMatrix maxV=datbounds.getDblAt(1);
						DblMatrix minV=datbounds.getDblAt(0);
						// The mapper's range is reset to this line's bounds on every call; index 0
						// of the bounds is read as minimum and index 1 as maximum.
						colorMapper.setMinValue(minV); 
						colorMapper.setMaxValue(maxV);
						// index selects the data point whose value is coloured.
						DblMatrix val=coldat.getDblAt(index); 
						out=colorMapper.getColorFor(val);
					}
					else{
						out=colorMapper.getColorFor(index);
					}
				return out;
	}
}
