/*
 * Paints one line's segments and markers onto a Graphics2D, each paint call saving and restoring
 * the caller's stroke and paint. Settings made through the setters persist and apply to every
 * later paint call. The integer colour setters resolve to a Color at set time through the shared
 * colour table. A ColorMapper, when set, overrides the plain line colour. Markers are drawn only
 * after a non-negative marker type is set.
 */
package com.lordalor.snifflib.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * The style SLLine draws with, as both its line segment and its marker renderer. Integer colours
 * index a SnifflibColorTable and integer markers index MARKERS (none, the default, is -1); both wrap
 * around, so a running line count gives each line its own style. With a ColorMapper the segment
 * from point j takes the mapper's colour j, blending to colour j+1 under gradient mapping.
 */
public class DefaultLineStyle implements SLMarkerRenderer, SLLineSegmentRenderer{

	public static final int NO_MARKER = -1;
	/** The marker shapes by code. */
	public static final String[] MARKERS = {"circle", "square", "triangle", "diamond", "plus", "cross"};

	private static final SnifflibColorTable TABLE = new SnifflibColorTable();

	private Color lineColor;
	private ColorMapper lineColorMapper;
	private boolean gradient;
	private float[] lineDash;
	private int lineThickness;
	private boolean dotted;
	private int markerType;
	private Color markerFaceColor;
	private Color markerEdgeColor;
	private int markerSize;

	public DefaultLineStyle(){
		lineColor = Color.black;
		lineThickness = 1;
		markerType = NO_MARKER;
		markerEdgeColor = Color.black;
		markerSize = 6;
	}

	/**
	 * floorMod keeps the index in range for negative values too: with a table of n colours, -1
	 * gives entry n-1 and n gives entry 0.
	 */
	private static Color tableColor(int k){
		return TABLE.get(Math.floorMod(k, TABLE.size()));
	}

	//--------------------------------------------------------------- segments

	public void paintLineSegment(Graphics g, int x1, int y1, int x2, int y2, int index){
		Graphics2D g2 = (Graphics2D)g;
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();
		// Dotted overrides any dash pattern set; its dash is one pixel on and 2*thickness+2 off,
		// so thickness 1 gives {1, 4}.
		float[] dash = dotted ? new float[]{1f, 2f*lineThickness+2f} : lineDash;
		float sum = 0;
		if(dash!=null){
			for(int k=0; k<dash.length; k++){sum += dash[k];}
		}
		// A null, empty or all-zero pattern falls back to a solid stroke, since BasicStroke
		// rejects a dash array whose lengths are all zero; butt caps keep each dash at its set
		// length.
		g2.setStroke(sum>0 ? new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dash, 0f)
			: new BasicStroke(lineThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		if(lineColorMapper!=null){
			Color c1 = lineColorMapper.getColorFor(index);
			// A zero-length segment has no direction for a gradient, so it takes the colour for
			// index alone.
			if(gradient && (x1!=x2 || y1!=y2)){
				g2.setPaint(new GradientPaint(x1, y1, c1, x2, y2, lineColorMapper.getColorFor(index+1)));
			}
			else{
				g2.setPaint(c1);
			}
		}
		else{
			g2.setPaint(lineColor);
		}
		g2.drawLine(x1, y1, x2, y2);
		g2.setStroke(oldStroke);
		g2.setPaint(oldPaint);
	}

	public void setLineColor(ColorMapper map){
		lineColorMapper = map;
	}

	/**
	 * Clears any mapper, so this is the way back from mapped to plain colouring; setting a mapper
	 * leaves lineColor untouched for that return.
	 */
	public void setLineColor(Color b){
		lineColor = b;
		lineColorMapper = null;
	}

	public void setLineColor(int colorIndex){
		setLineColor(tableColor(colorIndex));
	}

	public void setLineDash(float[] pattern){
		lineDash = pattern;
	}

	public void setLineThickness(int X){
		lineThickness = X;
	}

	public void setDotted(boolean t){
		dotted = t;
	}

	public void useGradientColorMapping(boolean X){
		gradient = X;
	}

	public boolean usesGradientColorMapping(){
		return gradient;
	}

	public ColorMapper getLineColorMapper(){
		return lineColorMapper;
	}

	public Color getLineColor(){
		return lineColor;
	}

	public float[] getLineDash(){
		return lineDash;
	}

	public int getLineThickness(){
		return lineThickness;
	}

	public boolean getDotted(){
		return dotted;
	}

	//--------------------------------------------------------------- markers

	public void paintLineMarker(Graphics g, int x, int y, int orientation){
		if(markerType<0){
			return;
		}
		Graphics2D g2 = (Graphics2D)g;
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();
		g2.setStroke(new BasicStroke(1f));
		float h = markerSize/2f;
		Shape s;
		GeneralPath p = new GeneralPath();
		// Types beyond the table wrap, so type 7 draws a square. Each shape spans markerSize
		// centred on x,y; size 6 runs from x-3 to x+3.
		switch(markerType % MARKERS.length){
			case 0:
				s = new Ellipse2D.Float(x-h, y-h, markerSize, markerSize);
				break;
			case 1:
				s = new Rectangle2D.Float(x-h, y-h, markerSize, markerSize);
				break;
			case 2:
				p.moveTo(x, y-h); p.lineTo(x+h, y+h); p.lineTo(x-h, y+h); p.closePath();
				s = p;
				break;
			case 3:
				p.moveTo(x, y-h); p.lineTo(x+h, y); p.lineTo(x, y+h); p.lineTo(x-h, y); p.closePath();
				s = p;
				break;
			case 4:
				p.moveTo(x-h, y); p.lineTo(x+h, y); p.moveTo(x, y-h); p.lineTo(x, y+h);
				s = p;
				break;
			default:
				p.moveTo(x-h, y-h); p.lineTo(x+h, y+h); p.moveTo(x-h, y+h); p.lineTo(x+h, y-h);
				s = p;
		}
		// Only the first four shapes are closed; plus and cross are open strokes, so they never
		// get a face fill.
		if(markerFaceColor!=null && markerType % MARKERS.length < 4){
			g2.setPaint(markerFaceColor);
			g2.fill(s);
		}
		// A null edge colour skips the outline, leaving only the face if one is set.
		if(markerEdgeColor!=null){
			g2.setPaint(markerEdgeColor);
			g2.draw(s);
		}
		g2.setStroke(oldStroke);
		g2.setPaint(oldPaint);
	}

	public void setMarkerType(int type){
		// Every negative type collapses to NO_MARKER, so getMarkerType returns -1 for all of them.
		markerType = type<0 ? NO_MARKER : type;
	}

	public void setMarkerFaceColor(Color col){
		markerFaceColor = col;
	}

	public void setMarkerEdgeColor(Color col){
		markerEdgeColor = col;
	}

	public void setMarkerFaceColor(int col){
		markerFaceColor = tableColor(col);
	}

	public void setMarkerEdgeColor(int col){
		markerEdgeColor = tableColor(col);
	}

	public void setMarkerSize(int val){
		markerSize = val;
	}

	public int getMarkerType(){
		return markerType;
	}

	public Color getMarkerFaceColor(){
		return markerFaceColor;
	}

	public Color getMarkerEdgeColor(){
		return markerEdgeColor;
	}

	public int getMarkerSize(){
		return markerSize;
	}
}
