/*
 * Lays out and paints a plot legend for a parent axes, where each token maps to a plotted line, a
 * text annotation and a symbol line that copies the line's marker and segment renderers. The
 * locale decides placement: north, south, east or west beside the axes margins, or inside at a
 * located point or the top-right corner. Sizes come from font metrics of the parent's Graphics,
 * measured on placeholder "0" strings rather than on real labels. addLegend fills the three maps
 * and sends the parent an event. paintSL computes the origin, draws the box, then walks lineMap in
 * its key order, filling rows first for north and south and columns first otherwise.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.guitools.components.DomainNameFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SLLegend extends SLComponent
{
	private Color backgroundColor;
	private Color edgeColor;
	private Color fontColor;
	private DomainNameFilter legendDomainNameFilter;
	/**
	 * Label width in characters. It starts at -1, so getLabelWidth gives zero width until an entry
	 * is added. Unless doTruncate is set, each added label raises it to that label's length.
	 */
	private int truncationPoint;
	private boolean doTruncate;
	private SLAxes parent;
	private SLLocator locator;
	/**
	 * Data-space anchor of an inside legend; when both x and y are set, paintSL converts them to
	 * pixels through the locator.
	 */
	private DblMatrix xData;
	private DblMatrix yData;
	private DblMatrix zData;
	/**
	 * Added to xData and yData to give the far edges reported by getXBounds and getYBounds.
	 */
	private DblMatrix width;
	private DblMatrix height;
	private double symbol_width;
	/**
	 * Column count read only for the inside locale; values below one are treated as one.
	 */
	private int legend_cols;
	/**
	 * Annotations and symbol lines, keyed by the raw token just as lineMap is.
	 */
	private HashMap annotationMap;
	private HashMap symbolMap;
	/**
	 * The map type fixes the drawing order: a TreeMap sorts tokens and a LinkedHashMap keeps
	 * insertion order. Its key set alone drives painting and entry counts.
	 */
	private Map lineMap;
	private int orderMode;
	public static final int ALPHA_ORDER = 0;
	public static final int INSERTION_ORDER = 1;
	private int legendLocale;
	public static final int LEGEND_NORTH = 0;
	public static final int LEGEND_SOUTH = 1;
	public static final int LEGEND_EAST = 2;
	public static final int LEGEND_WEST = 3;
	public static final int LEGEND_INSIDE = 4;
	private SLLine borderLine;
	private Font textFont;
	private String fontFamily;
	private int fontStyle;
	private int fontSize;
	protected ArrayList children;

	public SLLegend(SLLocator locator, SLAxes parent)
	{
		this(locator, parent, SLLegend.ALPHA_ORDER);
	}

	/**
	 * Any order value other than INSERTION_ORDER falls back to sorted keys. Defaults: east locale,
	 * one column, no background fill, light gray edge, black 10-point SansSerif text.
	 */
	public SLLegend(SLLocator locator, SLAxes parent, int order)
	{
		DefaultLineStyle d = new DefaultLineStyle();
		this.locator = locator;
		this.parent = parent;
		this.orderMode = order;
		switch(orderMode){
			case ALPHA_ORDER:
				this.lineMap = new TreeMap();
				break;
			case INSERTION_ORDER:
				this.lineMap = new LinkedHashMap();
				break;
			default:
				this.lineMap = new TreeMap();
		}
		this.children = new ArrayList();
		this.annotationMap = new HashMap();
		this.symbolMap = new HashMap();
		this.legendLocale = SLLegend.LEGEND_EAST;

		this.xData = null;
		this.yData = null;
		this.width = new DblMatrix(100);
		this.height = new DblMatrix(100);
		this.legend_cols = 1;
		this.backgroundColor = null;
		this.edgeColor = Color.lightGray;
		this.fontColor = Color.black;

		fontFamily = "SansSerif";
		fontStyle = Font.PLAIN;
		fontSize = 10;
		this.textFont = new Font(fontFamily, fontStyle, fontSize);
		truncationPoint = -1;
		doTruncate = false;

		// Registration comes last and dereferences parent, so a null parent throws
		// NullPointerException here.
		this.parent.addChild(this);
	}

	public boolean hasChild(SLComponent child)
	{
		return children.contains(child);
	}

	public List getChildren()
	{
		return children;
	}

	/**
	 * A null prefs changes nothing; otherwise font, font color and filter take whatever prefs
	 * returns for repos, even null.
	 */
	public void applyPreferences(String repos, SLLegendPreferences prefs)
	{
		if (prefs == null){
			return;
		}
		this.setLegendFont(prefs.getDefaultLegendFont(repos));
		this.setFontColor(prefs.getDefaultLegendFontColor(repos));
		this.setLegendDomainNameFilter(prefs.getDefaultLegendDomainNameFilter(repos));
	}

	//use applyPreferences
	@Deprecated
	public void updatePreferences(String repos, SLLegendPreferences prefs)
	{
		this.applyPreferences(repos, prefs);
	}


	/**
	 * When set, addLegend shows filterName(token) as the label, while the maps stay keyed by the
	 * raw token.
	 */
	public void setLegendDomainNameFilter(DomainNameFilter filter)
	{
		this.legendDomainNameFilter = filter;
	}

	public void setLegendFont(Font font)
	{
		this.textFont = font;
	}

	public Font getLegendFont()
	{
		return this.textFont;
	}


	public Graphics getGraphics()
	{
		return this.parent.getGraphics();
	}

	public void actionPerformed(SLComponentEvent ev)
	{
	}

	/**
	truncatePoint is the maximum number of label characters.
	*/
	public void setTruncatePoint(int point)
	{
		truncationPoint = point;
	}

	public void setTruncate(boolean truncate)
	{
		doTruncate = truncate;
	}

	public boolean getTruncate()
	{
		return doTruncate;
	}



	/**
	truncatePoint is the maximum number of label characters.
	*/
	public int getTruncatePoint()
	{
		return truncationPoint;
	}

	public void setFont(Font font)
	{
		this.textFont = font;
	}

	public Font getFont()
	{
		return textFont;
	}

	public String getFontFamily()
	{
		return textFont.getFamily();
	}

	/**
	 * Rebuilds textFont from the stored family, style and size fields. setFont and setLegendFont
	 * do not update these fields, so a font set through them is replaced here.
	 */
	public void setFontFamily(String family)
	{
		this.fontFamily = family;
		textFont = new Font(fontFamily, fontStyle, fontSize);
	}

	public int getFontStyle()
	{
		return textFont.getStyle();
	}

	public void setFontStyle(int style)
	{
		this.fontStyle = style;
		textFont = new Font(fontFamily, fontStyle, fontSize);
	}

	public int getFontSize()
	{
		return textFont.getSize();
	}

	public void setFontSize(int size)
	{
		this.fontSize = size;
		textFont = new Font(fontFamily, fontStyle, fontSize);
	}

	public void setFontColor(Color color)
	{
		this.fontColor = color;
	}

	public void setEdgeColor(Color color)
	{
		this.edgeColor = color;
	}

	public void setBackgroundColor(Color color)
	{
		this.backgroundColor = color;
	}

	public Color getFontColor(Color color)
	{
		return fontColor;
	}

	public Color getEdgeColor(Color color)
	{
		return edgeColor;
	}

	public Color getBackgroundColor(Color color)
	{
		return backgroundColor;
	}

	public double getLegendAxesHSpace()
	{
		return 10.0;
	}

	public double getLegendAxesVSpace()
	{
		return 10.0;
	}

	public void setNumberOfColumns(int columns){
		this.legend_cols = columns;
	}

	public void setLegendLocale(int locale)
	{
		this.legendLocale = locale;
	}

	public void setLegendLocation(DblMatrix xdata, DblMatrix ydata)
	{
		this.xData = xdata;
		this.yData = ydata;
	}

	public int getLegendLocale()
	{
		return this.legendLocale;
	}

	/**
	 * Each metric below sets textFont on the parent's Graphics and measures it there; the font
	 * stays set on that Graphics afterwards.
	 */
	public double getRowHeight()
	{
		Graphics g = parent.getGraphics();
		g.setFont(this.textFont);
		FontMetrics fmt = g.getFontMetrics();
		double rowspace = fmt.getHeight();
		return rowspace;
	}

	/**
	 * Font height plus half a font height of spacing; a 12-pixel font gives 12 + 6 = 18.
	 */
	public double getEntryHeight()
	{
		return this.getRowHeight() + this.getRowSpace();
	}

	/**
	 * Gap, symbol, gap, label and half a column gap. With a 6-pixel digit and truncationPoint 5
	 * this is 12 + 24 + 12 + 30 + 6 = 84.
	 */
	public double getEntryWidth()
	{
		double width = 0;
		width = width + this.getSymbolLabelSpace() + this.getSymbolWidth() + this.getSymbolLabelSpace();
		width = width + this.getLabelWidth() + .5*this.getColumnSpace();
		return width;
	}

	public double getColumnSpace()
	{
		Graphics g = parent.getGraphics();
		g.setFont(this.textFont);
		FontMetrics fmt = g.getFontMetrics();
		double colspace = fmt.stringWidth("00");
		return colspace;
	}

	public double getSymbolLabelSpace()
	{
		Graphics g = parent.getGraphics();
		g.setFont(this.textFont);
		FontMetrics fmt = g.getFontMetrics();
		double symtextspace = fmt.stringWidth("00");
		return symtextspace;
	}


	public double getSymbolWidth()
	{
		Graphics g = parent.getGraphics();
		g.setFont(this.textFont);
		FontMetrics fmt = g.getFontMetrics();
		double symwidth = fmt.stringWidth("0000");
		return symwidth;
	}

	/**
	 * Measures truncationPoint zeros, so every entry reserves the same label width; a point of
	 * zero or less gives width 0.
	 */
	public double getLabelWidth()
	{
		Graphics g = parent.getGraphics();
		g.setFont(this.textFont);
		FontMetrics fmt = g.getFontMetrics();
		//width of truncationPoint placeholder characters
		String maxLabel = new String("");
		for (int m=0; m < this.truncationPoint; m++){
			maxLabel += "0";
		}
		double labwidth;
		labwidth = fmt.stringWidth(maxLabel);
		return labwidth;
	}

	public double getRowSpace()
	{
		Graphics g = parent.getGraphics();
		g.setFont(this.textFont);
		FontMetrics fmt = g.getFontMetrics();
		double rowspace = .5*fmt.getHeight();
		return rowspace;
	}


	/**
	 * North and south span the parent's width between its left and right margins. East and west
	 * fit as many rows as the height between top and bottom margins allows and add columns for the
	 * rest: 7 entries in 3 rows need ceil(7/3) = 3 columns. Inside uses legend_cols. Any other
	 * locale throws.
	 */
	public double getLegendWidth()
	{
		double width = 0;
		Integer tmp = new Integer(this.lineMap.size());
		double num_mappings = tmp.doubleValue();
		switch(this.legendLocale){
			case LEGEND_NORTH:
				Dimension size = parent.getSize();
				width = size.getWidth();
				width -= this.parent.getLeftMargin();
				width -= this.parent.getRightMargin();
				break;
			case LEGEND_SOUTH:
				if (this.parent != null){
					size = this.parent.getSize();
					width = size.getWidth();
					width -= this.parent.getLeftMargin();
					width -= this.parent.getRightMargin();
				}
				break;
			case LEGEND_EAST:
				size = this.parent.getSize();
				double height = size.getHeight();
				height -= this.parent.getTopMargin();
				height -= this.parent.getBottomMargin();
				// Rows are floored to whole entries; at least one row and one column are kept, so
				// an empty legend or a short axes still gets one slot.
				int nrows = (int)Math.floor(height/this.getEntryHeight());
				if (nrows <= 0){nrows = 1;}
				int ncols = (int)Math.ceil(num_mappings/nrows);
				if (ncols <= 0){ncols = 1;}
				width = ncols*this.getEntryWidth();
				break;
			case LEGEND_WEST:
				size = this.parent.getSize();
				height = size.getHeight();
				height -= this.parent.getTopMargin();
				height -= this.parent.getBottomMargin();
				nrows = (int)Math.floor(height/this.getEntryHeight());
				if (nrows <= 0){nrows = 1;}
				ncols = (int)Math.ceil(num_mappings/nrows);
				if (ncols <= 0){ncols = 1;}
				width = ncols*this.getEntryWidth();
				break;
			case LEGEND_INSIDE:
				ncols = legend_cols;
				if (ncols <= 0){ncols = 1;}
				width = ncols*this.getEntryWidth();
				break;
			default:
				throw new IllegalArgumentException("Unrecognized legend location");
		}
		return width;
	}

	/**
	outputs an int[] of {nrows, ncols};
	*/
	public int[] getLegendArrayDims()
	{
		int[] out = new int[2];
		double num_mappings = this.lineMap.size();
		int nrows;
		int ncols;
		if ( (this.legendLocale != this.LEGEND_NORTH) && (this.legendLocale != this.LEGEND_SOUTH) ){
			nrows = (int)Math.floor(this.getLegendHeight()/this.getEntryHeight());
			ncols = (int)Math.ceil(num_mappings/nrows);
		}else{
			ncols = (int)Math.floor(this.getLegendWidth()/this.getEntryWidth());
			nrows = (int)Math.ceil(num_mappings/ncols);
		}
		out[0] = nrows;
		out[1] = ncols;
		return out;
	}

	/**
	 * North and south fit as many entry widths per row as the legend width allows. For example, a
	 * width of 400 with 84-pixel entries gives 4 columns, and 9 entries then need ceil(9/4) = 3
	 * rows. East and west take the full height between margins. Inside rounds the entries up over
	 * legend_cols.
	 */
	public double getLegendHeight()
	{
		double height = 0;
		double num_mappings = 0;
		Integer tmp = new Integer(this.lineMap.size());
		num_mappings = tmp.doubleValue();
		switch(this.legendLocale){
			case LEGEND_NORTH:
				double width = this.getLegendWidth();
				int ncols = (int)Math.floor(width/this.getEntryWidth());
				if (ncols <= 0){ncols = 1;}
				int nrows = (int)Math.ceil(num_mappings/ncols);
				if (nrows <= 0){nrows = 1;}
				height = nrows*this.getEntryHeight();
				break;
			case LEGEND_SOUTH:
				width = this.getLegendWidth();
				try{
					ncols = (int)Math.floor(width/this.getEntryWidth());
					if (ncols <= 0){ncols = 1;}
					nrows = (int)Math.ceil(num_mappings/ncols);
					if (nrows <= 0){nrows = 1;}
					height = nrows*this.getEntryHeight();
				}catch (Exception err1){
					System.out.println("OOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
					System.out.println("Exception caught");
					System.out.println("OOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
				}
				break;
			case LEGEND_EAST:
				Dimension size = this.parent.getSize();
				height = size.getHeight();
				height -= this.parent.getTopMargin();
				height -= this.parent.getBottomMargin();
				break;
			case LEGEND_WEST:
				size = this.parent.getSize();
				height = size.getHeight();
				height -= this.parent.getTopMargin();
				height -= this.parent.getBottomMargin();
				break;
			case LEGEND_INSIDE:
				ncols = legend_cols;
				if (ncols <= 0){ncols = 1;}
				nrows = (int)Math.ceil(num_mappings/ncols);
				if (nrows <= 0){nrows = 1;}
				height = nrows*this.getEntryHeight();
				break;
			default:
				throw new IllegalArgumentException("Unrecognized legend location");
		}
		return height;
	}

	/**
	 * Joins the anchor with the anchor plus the width matrix; null until setLegendLocation
	 * supplies xData.
	 */
	public DblMatrix getXBounds()
	{
		DblMatrix out = null;
		if (this.xData != null){
			out = this.xData.concat(this.xData.plus(this.width), 1);
		}
		return out;
	}

	public DblMatrix getYBounds()
	{
		DblMatrix out = null;
		if (this.yData!= null){
			out = this.yData.concat(this.yData.plus(this.height), 1);
		}
		return out;
	}

	public DblMatrix getZBounds()
	{
		DblMatrix out = null;
		if (this.zData!= null){
			out = this.zData.bounds();
		}
		return out;
	}


	/**
	Removes any previous mapping of {@code token} before proceeding.
	*/
	public void addLegend(String token, SLAnnotation annotation, SLLine line)
	{
		this.removeLegend(token);
		//override its locator!!!!
		annotation.setLocator(this.locator);
		annotation.setParent(this);
		String alttoken = token;
		if (this.legendDomainNameFilter != null){
			alttoken = this.legendDomainNameFilter.filterName(token);
		}
		annotation.setText(alttoken);
		lineMap.put(token, line);
		annotationMap.put(token, annotation);
		SLLine symbolLine = new SLLine(this.locator, this);
		symbolLine.setMarkerRenderer(line.getMarkerRenderer());
		symbolLine.setLineSegmentRenderer(line.getLineSegmentRenderer());
		symbolMap.put(token, symbolLine);
		if (this.doTruncate == false){
			if (alttoken.length() > this.truncationPoint){
				this.truncationPoint = alttoken.length();
			}
		}
		SLComponentEvent ev = new SLComponentEvent(this, 2002);
		this.parent.actionPerformed(ev);
	}

	/**
	Removes any previous mapping of {@code token} before proceeding.
	*/
	public void addLegend(String token, SLLine line)
	{
		this.removeLegend(token);
		SLAnnotation annotation = new SLAnnotation(this.locator, this);
		String alttoken = token;
		if (this.legendDomainNameFilter != null){
			alttoken = this.legendDomainNameFilter.filterName(token);
		}
		annotation.setText(alttoken);
		lineMap.put(token, line);
		annotationMap.put(token, annotation);
		SLLine symbolLine = new SLLine(this.locator, this);
		symbolLine.setMarkerRenderer(line.getMarkerRenderer());
		symbolLine.setLineSegmentRenderer(line.getLineSegmentRenderer());
		symbolMap.put(token, symbolLine);
		if (this.doTruncate == false){
			if (alttoken.length() > this.truncationPoint){
				this.truncationPoint = alttoken.length();
			}
		}
		SLComponentEvent ev = new SLComponentEvent(this, 2002);
		this.parent.actionPerformed(ev);
	}

	/**
	 * Replaces only the annotation; painting iterates lineMap, so a token absent there is never
	 * drawn.
	 */
	public void assignAnnotation(String token, SLAnnotation annot)
	{
		annotationMap.put(token,annot);
	}

	public void addChild(SLComponent child)
	{
		this.children.add(child);
	}

	/**
	 * Asks the parent to drop the token's symbol line and annotation and removes the token from
	 * lineMap and annotationMap; an unknown token changes nothing.
	 */
	public void removeLegend(String token)
	{
		boolean wasChange = false;
		if (lineMap.containsKey(token)){
			// The symbol copy is what gets removed from the parent here, not the line handed to
			// addLegend.
			SLLine symbolLine = (SLLine)symbolMap.get(token);
			parent.removeChild(symbolLine);
			lineMap.remove(token);
			wasChange = true;
		}
		if (annotationMap.containsKey(token)){
			SLAnnotation annotation = (SLAnnotation)annotationMap.get(token);
			annotationMap.remove(token);
			parent.removeChild(annotation);
			wasChange = true;
		}
	}

	public void paintSL()
	{
		Graphics g = this.parent.getGraphics();
		this.paintSL(g);
	}

	/**
	 * Picks the anchor from the parent's x limits: element 1 for east, element 0 for north, south
	 * and west, and the stored xData, possibly null, for inside.
	 */
	public DblMatrix getXData()
	{
		int legendLocale = this.legendLocale;
		DblMatrix xlim = this.parent.getXLim();
		DblMatrix out = null;
		switch(legendLocale){
			case LEGEND_NORTH:
				out = xlim.getDblAt(0);
				break;
			case LEGEND_SOUTH:
				out = xlim.getDblAt(0);
				break;
			case LEGEND_EAST:
				out = xlim.getDblAt(1);
				break;
			case LEGEND_WEST:
				out = xlim.getDblAt(0);
				break;
			case LEGEND_INSIDE:
				out = this.xData;	
				break;
			default:
				throw new IllegalArgumentException("Unknown legend locale.");
		}
		return out;
	}

	/**
	 * Element 0 of the y limits for south, element 1 for north, east and west, and the stored
	 * yData for inside.
	 */
	public DblMatrix getYData()
	{
		int legendLocale = this.legendLocale;
		DblMatrix ylim = this.parent.getYLim();
		DblMatrix out = null;
		switch(legendLocale){
			case LEGEND_NORTH:
				out = ylim.getDblAt(1);
				break;
			case LEGEND_SOUTH:
				out = ylim.getDblAt(0);
				break;
			case LEGEND_EAST:
				out = ylim.getDblAt(1);
				break;
			case LEGEND_WEST:
				out = ylim.getDblAt(1);
				break;
			case LEGEND_INSIDE:
				out = this.yData;	
				break;
			default:
				throw new IllegalArgumentException("Unknown legend locale.");
		}
		return out;
	}

	public void paint(Graphics g)
	{
		this.paintSL(g);
	}

	/**
	 * Throws on a null Graphics before drawing anything. The origin is the top-left pixel of the
	 * box: west sits at the left border below the top margin, and east at the right-margin line
	 * shifted by the left border. North sits at the left margin below the top border, and south is
	 * lifted by the legend height above the bottom border. The font and color of g are restored at
	 * the end.
	 */
	public void paintSL(Graphics g)
	{
		Font orig_font = null;
		Color orig_color = null;
		if (g != null){
			orig_font = g.getFont();
			orig_color = g.getColor();
		}else{
			throw new IllegalArgumentException("Graphics was null in legend.");
		}
		double[] origin = new double[2];
		if (legendLocale == this.LEGEND_WEST){
			origin[0] = 0;
			origin[1] = 0;
			origin[1] += this.parent.getTopMargin();
			origin[0] += this.parent.getLeftBorder();
		}
		if (legendLocale == this.LEGEND_EAST){
			Dimension size = this.parent.getSize();
			double width = size.getWidth();
			width -= this.parent.getRightMargin();
			origin[0] = width;
			origin[1] = 0;
			origin[1] += this.parent.getTopMargin();
			origin[0] += this.parent.getLeftBorder();
		}
		if (legendLocale == this.LEGEND_NORTH){
			origin[0] = 0;
			origin[1] = 0;
			origin[0] += this.parent.getLeftMargin();
			origin[1] += this.parent.getTopBorder();
		}
		if (legendLocale == this.LEGEND_SOUTH){
			Dimension size = this.parent.getSize();
			double height = size.getHeight();
			origin[0] = 0;
			origin[1] = height;
			origin[0] += this.parent.getLeftMargin();
			origin[1] -= this.getLegendHeight();
			origin[1] -= this.parent.getBottomBorder();
		}
		if (legendLocale == this.LEGEND_INSIDE){
			// An inside legend with both anchors set uses their pixel; otherwise it sits 5 pixels
			// inside the top-right corner of the plotting area.
			if ((xData != null) && (yData != null)){
				int[] temp = locator.getPixel(xData,yData);
				origin[0] = (double)temp[0];
				origin[1] = (double)temp[1];
			}else{
				Dimension size = this.parent.getSize();
				double width = size.getWidth();
				width -= this.parent.getRightMargin();
				width -= this.getLegendWidth();
				origin[0] = width-5;
				origin[1] = this.parent.getTopMargin();
				origin[1] += 5;
			}
		}
		if (this.backgroundColor != null){
			g.setColor(this.backgroundColor);
			g.fillRect((int)origin[0], (int)origin[1], (int)this.getLegendWidth(), (int)this.getLegendHeight()); 
		}
		// The edge is always drawn; the fill only when a background color is set.
		g.setColor(this.edgeColor);
		g.drawRect((int)origin[0], (int)origin[1], (int)this.getLegendWidth(), (int)this.getLegendHeight()); 
		int[] dims = this.getLegendArrayDims();
		int nrows = dims[0];
		int ncols = dims[1];

		Set keys = this.lineMap.keySet();
		Iterator iter = keys.iterator();
		double[] symbolCorner = new double[2];
		double[] labelCorner = new double[2];
		// Moves in by one symbol gap and down by half an entry so the first entry sits inside the
		// box.
		origin[0] += this.getSymbolLabelSpace();
		origin[1] += .5*this.getEntryHeight();
		double starting_height = origin[1];
		double starting_width = origin[0];
		int row = 0;
		int col = 0;
		while (iter.hasNext()){
			// The symbol runs from the cursor to symbolCorner, one symbol width long; the label
			// starts one gap further right and a quarter entry lower.
			symbolCorner[0] = origin[0]+this.getSymbolWidth();
			symbolCorner[1] = origin[1]; 
			labelCorner[0] = symbolCorner[0]+this.getSymbolLabelSpace();
			labelCorner[1] = symbolCorner[1]+.25*this.getEntryHeight();
			String tok = (String)iter.next();
			SLLine line = (SLLine)lineMap.get(tok);
			SLLine symline = (SLLine)symbolMap.get(tok);
			if (symline != null){
				symline.setSilent(true);
			}
			SLAnnotation annotation = (SLAnnotation)annotationMap.get(tok);
			annotation.setSilent(true);
			annotation.setFontColor(this.fontColor);
			// Renderers are copied again on each paint, so later marker or segment changes to the
			// plotted line show in the legend.
			if (line != null){
				if (symline != null){
					symline.setMarkerRenderer(line.getMarkerRenderer());
					symline.setLineSegmentRenderer(line.getLineSegmentRenderer());
				}
			}

			double[] aalt = new double[2];
			// Positions are offset by the parent's x and y before being stored as the pixel data
			// that paintDirectPixels draws.
			aalt[0] = origin[0] + parent.getX();
			aalt[1] = origin[1] + parent.getY();
			double[] balt = new double[2];
			balt[0] = symbolCorner[0] + parent.getX();
			balt[1] = symbolCorner[1] + parent.getY();
			double[] calt = new double[2];
			calt[0] = labelCorner[0] + parent.getX();
			calt[1] = labelCorner[1] + parent.getY();
			if (symline != null){
				DblMatrix xdata = new DblMatrix(2);
				xdata.setDoubleAt(aalt[0], 0);
				xdata.setDoubleAt(balt[0], 1);
				DblMatrix ydata = new DblMatrix(2);
				ydata.setDoubleAt(aalt[1], 0);
				ydata.setDoubleAt(balt[1], 1);

				symline.setXData(xdata);
				symline.setYData(ydata);
			}

			annotation.setXData(new DblMatrix(new Double(calt[0])));
			annotation.setYData(new DblMatrix(new Double(calt[1])));
			// The cursor advances before this entry is painted; its positions were already stored
			// above. The throw fires when more rows or columns are reached than getLegendArrayDims
			// gave.
			if ( (legendLocale == this.LEGEND_NORTH) || (legendLocale == this.LEGEND_SOUTH) ){
				//row-major layout: fill across, then wrap to the next row
				col++;
				if (col >= ncols){
					row++;
					col=0;
					origin[0] = starting_width;
					origin[1] += this.getEntryHeight();
				}else{
					origin[0] += this.getEntryWidth();
				}
				if (row > nrows){
					throw new IllegalArgumentException("Wrong formatting of rows and columns in legend.");
				}
			}else{
				// Column-major: fill down nrows entries, then return to the top and step right one
				// entry width.
				row++;
				if (row >= nrows){
					row=0;
					col++;
					origin[1] = starting_height;
					origin[0] += this.getEntryWidth();
				}else{
					origin[1] += this.getEntryHeight();
				}
				if (col > ncols){
					throw new IllegalArgumentException("Wrong formatting of rows and columns in legend.");
				}
			}
			// Every label is capped at truncationPoint characters and painted without a background
			// box.
			annotation.setFont(this.textFont);
			annotation.setTruncatePoint(this.truncationPoint);
			AnnotationRenderer renderer = annotation.getAnnotationRenderer();
			renderer.setPaintBackground(false);
			annotation.paintDirectPixels(g);
			if (symline != null){
				symline.paintDirectPixels(g);
			}
		}
		if (orig_font != null){
			g.setFont(orig_font);
		}
		if (orig_color != null){
			g.setColor(orig_color);
		}
	}
}
