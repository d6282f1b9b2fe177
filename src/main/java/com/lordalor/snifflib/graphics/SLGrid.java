package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.util.GridElement;
import com.lordalor.snifflib.util.GridElementPainter;
import com.lordalor.snifflib.util.GriddedRegion;
import com.lordalor.snifflib.util.GriddedRegionEvent;
import com.lordalor.snifflib.util.GriddedRegionListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
A gridded region drawn in an axes: each grid element becomes a closed polygon through its
vertices (in index order), filled with the paint its GridElementPainter gives, or in blue when
there is no painter, and outlined in black. Changes of the region repaint the parent.
*/
public class SLGrid extends SLComponent implements GriddedRegionListener{

	private ArrayList children;
	private SLLocator locator;
	private SLComponent parent;
	private GriddedRegion region;
	private GridElementPainter painter;
	private Color myfacecolor = Color.blue;
	private Color myedgecolor = Color.black;

	/**
	Registers with the parent, whose locator places the vertices.
	@param locator locator object.
	@param parent parent component.
	*/
	public SLGrid(SLLocator locator, SLComponent parent){
		super();
		this.locator = locator;
		this.parent = parent;
		this.children = new ArrayList();
		// Registers with the parent as soon as it is built, so the parent paints this grid from
		// then on.
		this.parent.addChild(this);
	}

	/**
	Draw the given region, listening to it for changes.
	@param r the region to draw.
	*/
	public void setGriddedRegion(GriddedRegion r){
		// Stops listening to the old region so its changes no longer repaint the parent.
		if(this.region != null){
			this.region.removeGriddedRegionListener(this);
		}
		this.region = r;
		// r must not be null: a null here throws after the old region has already been released.
		this.region.addGriddedRegionListener(this);
		// Sends the parent the same event that painter and region changes send.
		this.parent.actionPerformed(new SLComponentEvent(this, 2002));
	}

	/**
	Fill each element with the paint this painter gives for it.
	@param p painter, or null for the plain face colour.
	*/
	public void setGridElementPainter(GridElementPainter p){
		this.painter = p;
		this.parent.actionPerformed(new SLComponentEvent(this, 2002));
	}

	public void actionPerformed(GriddedRegionEvent ev){
		this.parent.actionPerformed(new SLComponentEvent(this, 2002));
	}

	public void actionPerformed(SLComponentEvent ev){
	}

	public List getChildren(){
		return children;
	}

	public Graphics getGraphics(){
		return parent.getGraphics();
	}

	public void addChild(SLComponent b){
		children.add(b);
	}

	public boolean hasChild(SLComponent b){
		return children.contains(b);
	}

	public void paintSL(Graphics g){
		if(!isVisible() || region == null){
			return;
		}
		Graphics2D g2 = (Graphics2D)g;
		// Saves the state so that components painted after the grid see the colour, stroke and
		// paint they had before.
		Color orig_color = g2.getColor();
		Stroke orig_stroke = g2.getStroke();
		Paint orig_paint = g2.getPaint();
		g2.setStroke(new BasicStroke(1));
		Iterator iter = region.gridIterator();
		while(iter.hasNext()){
			GridElement elem = (GridElement)iter.next();
			GeneralPath path = getShape(elem);
			if(painter != null){
				g2.setPaint(painter.paintFor(locator, this, elem).getPaint());
			}else{
				// Graphics2D.setColor also replaces the paint. The edge colour set below therefore
				// overrides the painter's paint, which is why the fill is set again for every
				// element.
				g2.setColor(myfacecolor);
			}
			g2.fill(path);
			g2.setColor(myedgecolor);
			g2.draw(path);
		}
		g2.setStroke(orig_stroke);
		g2.setColor(orig_color);
		// The paint is restored after the colour because setColor replaces the paint. The original
		// paint must be set last to win.
		g2.setPaint(orig_paint);
		// Children are painted after the elements, so they appear on top. A copy is iterated so
		// the list may change while painting.
		Object[] array = children.toArray();
		for(int m=0;m<array.length;m++){
			((SLComponent)array[m]).paintSL(g);
		}
	}

	/**
	The closed polygon through the element's vertices, in pixels.
	*/
	private GeneralPath getShape(GridElement elem){
		GeneralPath path = new GeneralPath();
		DblMatrix coords = elem.getCoords();
		for(int j=0;j<elem.size();j++){
			DblMatrix row = coords.getRow(j);
			DblMatrix pix;
			// Uses only the first two coordinates unless the element has three or more, in which
			// case z is passed as well.
			if(elem.getDimension() > 2){
				pix = locator.getPixelAsDbl(row.getDblAt(0), row.getDblAt(1), row.getDblAt(2));
			}else{
				pix = locator.getPixelAsDbl(row.getDblAt(0), row.getDblAt(1));
			}
			float px = pix.getDoubleAt(0).floatValue();
			float py = pix.getDoubleAt(1).floatValue();
			if(j == 0){
				path.moveTo(px, py);
			}else{
				path.lineTo(px, py);
			}
		}
		path.closePath();
		return path;
	}

	/**
	The bounds along one coordinate over all vertices of all elements.
	*/
	private DblMatrix getBounds(int col){
		// A missing or empty region gives [0,0].
		DblMatrix out = new DblMatrix("[0.0,0.0]");
		if(region == null || region.getGridCount() == 0){
			return out;
		}
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		Iterator iter = region.gridIterator();
		while(iter.hasNext()){
			GridElement elem = (GridElement)iter.next();
			// If any element lacks this coordinate, the result is [0,0], even though earlier
			// elements had it. For example, getZBounds on a 2-D grid gives [0,0].
			if(col >= elem.getDimension()){
				return out;
			}
			DblMatrix c = elem.getCoords().getCol(col);
			lo = Math.min(lo, DblMatrix.Min(c).getDoubleAt(0));
			hi = Math.max(hi, DblMatrix.Max(c).getDoubleAt(0));
		}
		out.setDoubleAt(lo, 0);
		out.setDoubleAt(hi, 1);
		return out;
	}

	public DblMatrix getXBounds(){
		return getBounds(0);
	}

	public DblMatrix getYBounds(){
		return getBounds(1);
	}

	public DblMatrix getZBounds(){
		return getBounds(2);
	}
}
