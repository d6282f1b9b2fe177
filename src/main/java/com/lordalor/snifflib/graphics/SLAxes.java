package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of axes on an SLFigure. It draws its box, ticks, labels and title, then its children
 * (lines, surfaces, legend, annotations), which are not Swing children: they keep data
 * coordinates and ask the axes for pixels. getPixel(x,y) maps the x and y limits onto the plot box;
 * getPixel(x,y,z) projects through the axes' SLCamera onto the largest square centred in the box.
 * Pixels are in the coordinates of the axes' Swing parent (the figure), so the axes hands its
 * children a Graphics shifted to them. The limits follow the bounds of the children unless set;
 * the axes is drawn as a 3-D box when its z limits have a width. A change of the camera or a
 * COMPONENT_MODIFIED event from a child repaints it.
 */
public class SLAxes extends SLComponent implements SLLocator{

	private static final int BORDER = 10;
	private static final int TICK = 5;
	/**
	 * A 1x1 image whose Graphics is used while an axes is not displayed; shared by all axes.
	 */
	private static BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

	private ArrayList children;
	private SLCamera camera;
	private String xLabel, yLabel, zLabel, title;
	private DblMatrix xLimSet, yLimSet;
	private Font font;

	/**
	 * Makes the axes and adds it to the figure.
	 */
	public SLAxes(SLFigure fig){
		super();
		children = new ArrayList();
		font = new Font("SansSerif", Font.PLAIN, 11);
		// Any camera change repaints the axes.
		camera = new SLCamera(this);
		camera.addChangeListener(new SLCameraChangeListener(){
			public void stateChanged(SLCameraChangeEvent e){
				repaint();
			}
		});
		// The axes adds itself to the figure, so fig must not be null.
		fig.addChild(this);
		revalidate();
	}

	public SLCamera getCamera(){
		return camera;
	}

	public void setXLabel(String s){
		xLabel = s;
		repaint();
	}

	public void setYLabel(String s){
		yLabel = s;
		repaint();
	}

	public void setZLabel(String s){
		zLabel = s;
		repaint();
	}

	public void setTitle(String s){
		title = s;
		repaint();
	}

	public void applyPreferences(String repos, SLAxesPreferences p){
		// Null preferences leave the axes unchanged.
		if(p==null){return;}
		setBackground(p.getDefaultAxesBackgroundColor(repos));
	}

	//--------------------------------------------------------------- children

	public void actionPerformed(SLComponentEvent e){
		repaint();
	}

	public List getChildren(){
		return children;
	}

	public void addChild(SLComponent c){
		children.add(c);
		repaint();
	}

	public boolean hasChild(SLComponent c){
		return children.contains(c);
	}

	public void removeChild(SLComponent c){
		children.remove(c);
		repaint();
	}

	public void removeAllChild(){
		children.clear();
		repaint();
	}

	/**
	 * The Graphics of the Swing parent, whose coordinates the children draw in; an offscreen one
	 * while the axes is not shown, so that children can always measure their text.
	 */
	public Graphics getGraphics(){
		Graphics g = null;
		if(getParent()!=null && getParent().isDisplayable()){
			g = getParent().getGraphics();
		}
		return g!=null ? g : scratch.createGraphics();
	}

	//--------------------------------------------------------------- limits

	/**
	 * Sets the x limits, or with null lets them follow the children again.
	 */
	public void setXLim(DblMatrix lim){
		xLimSet = lim;
		repaint();
	}

	/**
	 * Sets the y limits, or with null lets them follow the children again.
	 */
	public void setYLim(DblMatrix lim){
		yLimSet = lim;
		repaint();
	}

	public DblMatrix getXLim(){
		// Set limits win; otherwise they are recomputed from the children on every call.
		return xLimSet!=null ? xLimSet : bounds(0, true);
	}

	public DblMatrix getYLim(){
		return yLimSet!=null ? yLimSet : bounds(1, true);
	}

	public DblMatrix getZLim(){
		// z limits always follow the children. With no z data they are [0;0], which keeps the axes
		// 2-D.
		return bounds(2, false);
	}

	/**
	 * [min; max] over the children's bounds in dimension dim; [0;1] (x, y) or [0;0] (z) without
	 * data, and x and y widened by one around a single value.
	 */
	private DblMatrix bounds(int dim, boolean widen){
		double lo = Double.POSITIVE_INFINITY;
		double hi = Double.NEGATIVE_INFINITY;
		Object[] cs = children.toArray();
		for(int k=0; k<cs.length; k++){
			SLComponent c = (SLComponent)cs[k];
			DblMatrix b = dim==0 ? c.getXBounds() : dim==1 ? c.getYBounds() : c.getZBounds();
			// Children with no bounds, or fewer than two values, are skipped.
			if(b==null || b.getN()<2){continue;}
			double bl = b.getDoubleAt(0).doubleValue();
			double bh = b.getDoubleAt(1).doubleValue();
			// NaN and infinite ends are dropped one at a time, so a child can still add its finite
			// end.
			if(!Double.isNaN(bl) && !Double.isInfinite(bl)){lo = Math.min(lo, bl);}
			if(!Double.isNaN(bh) && !Double.isInfinite(bh)){hi = Math.max(hi, bh);}
		}
		// No finite end was found: lo is still +infinity.
		if(lo>hi){
			lo = 0;
			hi = widen ? 1 : 0;
		}
		else if(widen && lo==hi){
			// A single value 3 becomes [2.5; 3.5], so the mapping has a width.
			lo -= 0.5;
			hi += 0.5;
		}
		DblMatrix out = new DblMatrix(2);
		out.setDoubleAt(lo, 0);
		out.setDoubleAt(hi, 1);
		return out;
	}

	private static double[] pair(DblMatrix lim){
		return new double[]{lim.getDoubleAt(0).doubleValue(), lim.getDoubleAt(1).doubleValue()};
	}

	/** Whether the z limits have a width: the axes is then drawn as a 3-D box. */
	boolean isThreeD(){
		double[] z = pair(getZLim());
		// Strictly wider: equal z limits mean a 2-D axes.
		return z[1]>z[0];
	}

	//--------------------------------------------------------------- margins

	public int getLeftBorder(){return BORDER;}
	public int getTopBorder(){return BORDER;}
	public int getBottomBorder(){return BORDER;}

	/**
	 * Fixed room for tick labels and axis labels (55 left, 35 bottom) and the title (20 top), plus
	 * any legend on that side.
	 */
	public int getLeftMargin(){return BORDER + 55 + legendSpace(SLLegend.LEGEND_WEST);}
	public int getRightMargin(){return BORDER + 15 + legendSpace(SLLegend.LEGEND_EAST);}
	public int getTopMargin(){return BORDER + 20 + legendSpace(SLLegend.LEGEND_NORTH);}
	public int getBottomMargin(){return BORDER + 35 + legendSpace(SLLegend.LEGEND_SOUTH);}

	/** The room a legend on the given side takes, with a border between it and the box. */
	private int legendSpace(int locale){
		Object[] cs = children.toArray();
		for(int k=0; k<cs.length; k++){
			// Only the first legend found on a side counts.
			if(cs[k] instanceof SLLegend && ((SLLegend)cs[k]).getLegendLocale()==locale){
				SLLegend leg = (SLLegend)cs[k];
				boolean across = locale==SLLegend.LEGEND_EAST || locale==SLLegend.LEGEND_WEST;
				return (int)Math.ceil(across ? leg.getLegendWidth() : leg.getLegendHeight()) + BORDER;
			}
		}
		return 0;
	}

	/** {left, top, width, height} of the plot box in the axes' own pixels. */
	private double[] box(){
		double l = getLeftMargin();
		double t = getTopMargin();
		// At least 1 pixel, so a tiny axes never makes the mappings divide by zero.
		double w = Math.max(1, getWidth() - l - getRightMargin());
		double h = Math.max(1, getHeight() - t - getBottomMargin());
		return new double[]{l, t, w, h};
	}

	//--------------------------------------------------------------- locator

	/**
	 * Pixels of the points x,y: {px0, py0, px1, py1, ...}.
	 */
	private double[] pixels(DblMatrix x, DblMatrix y){
		double[] b = box();
		double[] xl = pair(getXLim());
		double[] yl = pair(getYLim());
		int n = x.getN();
		double[] out = new double[2*n];
		for(int k=0; k<n; k++){
			// Linear from the limits onto the box, offset by the axes' place in the figure.
			// Example: limits [0;10], left 65 and width 200 put x = 5 at 165 plus getX().
			out[2*k] = getX() + b[0] + (x.getDoubleAt(k).doubleValue()-xl[0])/(xl[1]-xl[0])*b[2];
			// Screen y grows downward, so y is measured up from the box's bottom edge.
			out[2*k+1] = getY() + b[1] + b[3] - (y.getDoubleAt(k).doubleValue()-yl[0])/(yl[1]-yl[0])*b[3];
		}
		return out;
	}

	/**
	 * Pixels of the points x,y,z as the camera sees them.
	 */
	private double[] pixels(DblMatrix x, DblMatrix y, DblMatrix z){
		int n = x.getN();
		double[] out = new double[2*n];
		for(int k=0; k<n; k++){
			double[] p = project(x.getDoubleAt(k).doubleValue(), y.getDoubleAt(k).doubleValue(), z.getDoubleAt(k).doubleValue());
			out[2*k] = getX() + p[0];
			out[2*k+1] = getY() + p[1];
		}
		return out;
	}

	/** The camera's frame [-1,1] on the largest square centred in the box, in own pixels. */
	private double[] project(double x, double y, double z){
		double[] b = box();
		// Radius of the largest centred square; frame coordinate 1 reaches its edge.
		double r = Math.min(b[2], b[3])/2;
		double[] f = camera.project(x, y, z);
		double px = b[0] + b[2]/2 + f[0]*r;
		double py = b[1] + b[3]/2 - f[1]*r;
		// Clamped to ±1e5, with NaN set to 0, so huge or undefined projections still round to
		// drawable ints.
		return new double[]{clamp(px), clamp(py)};
	}

	private static double clamp(double v){
		return Double.isNaN(v) ? 0 : Math.max(-1e5, Math.min(1e5, v));
	}

	private static int[] toInt(double[] p){
		int[] out = new int[p.length];
		for(int k=0; k<p.length; k++){
			out[k] = (int)Math.round(p[k]);
		}
		return out;
	}

	private static float[] toFloat(double[] p){
		float[] out = new float[p.length];
		for(int k=0; k<p.length; k++){
			out[k] = (float)p[k];
		}
		return out;
	}

	/** A 2xN matrix, one column of pixels per point. */
	private static DblMatrix toDbl(double[] p){
		// Filled in element order, which puts x in row 0 and y in row 1 of each column.
		DblMatrix out = new DblMatrix(new int[]{2, p.length/2});
		for(int k=0; k<p.length; k++){
			out.setDoubleAt(p[k], k);
		}
		return out;
	}

	public int[] getPixel(DblMatrix x, DblMatrix y){
		return toInt(pixels(x, y));
	}

	public int[] getPixel(DblMatrix x, DblMatrix y, DblMatrix z){
		return toInt(pixels(x, y, z));
	}

	public float[] getPixelAsFloat(DblMatrix x, DblMatrix y){
		return toFloat(pixels(x, y));
	}

	public float[] getPixelAsFloat(DblMatrix x, DblMatrix y, DblMatrix z){
		return toFloat(pixels(x, y, z));
	}

	public DblMatrix getPixelAsDbl(DblMatrix x, DblMatrix y){
		return toDbl(pixels(x, y));
	}

	public DblMatrix getPixelAsDbl(DblMatrix x, DblMatrix y, DblMatrix z){
		return toDbl(pixels(x, y, z));
	}

	public DblMatrix getCoordinate(int[] pixel){
		return getCoordinate(new double[]{pixel[0], pixel[1]});
	}

	/**
	 * The x,y data coordinates [x; y] of a figure pixel under the 2-D mapping.
	 */
	public DblMatrix getCoordinate(double[] pixel){
		double[] b = box();
		double[] xl = pair(getXLim());
		double[] yl = pair(getYLim());
		DblMatrix out = new DblMatrix(2);
		// The inverse of pixels(x, y). It ignores the camera, also on a 3-D axes.
		out.setDoubleAt(xl[0] + (pixel[0]-getX()-b[0])/b[2]*(xl[1]-xl[0]), 0);
		out.setDoubleAt(yl[0] + (getY()+b[1]+b[3]-pixel[1])/b[3]*(yl[1]-yl[0]), 1);
		return out;
	}

	//--------------------------------------------------------------- painting

	public void paintSL(Graphics g){
		// A copy of g, so the hint and font set here stay off the caller's Graphics; it is
		// disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setFont(font);
		double[] b = box();
		boolean threeD = isThreeD();
		if(threeD){
			paintBox3D(g2);
		}
		else{
			paintBox2D(g2, b);
		}
		if(title!=null){
			g2.setColor(Color.black);
			text(g2, title, b[0]+b[2]/2, b[1]-10);
		}
		Graphics2D cg = (Graphics2D)g.create();
		cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Children draw in figure pixels, so their Graphics is shifted back by the axes' position.
		cg.translate(-getX(), -getY());
		// clipRect only narrows the clip, so the clip from before is restored after each child.
		Shape all = cg.getClip();
		Object[] cs = children.toArray();
		for(int k=0; k<cs.length; k++){
			SLComponent c = (SLComponent)cs[k];
			// In 2-D, children are cut at the box, one pixel wider to cover the border line.
			// Legends may lie outside the box, and 3-D children are never clipped.
			if(!threeD && !(c instanceof SLLegend)){
				cg.clipRect((int)b[0]+getX(), (int)b[1]+getY(), (int)b[2]+1, (int)b[3]+1);
			}
			c.paintSL(cg);
			cg.setClip(all);
		}
		cg.dispose();
		g2.dispose();
	}

	/** Draws s centred on x and vertically centred on y. */
	private static void text(Graphics2D g, String s, double x, double y){
		FontMetrics fm = g.getFontMetrics();
		g.drawString(s, (float)(x - fm.stringWidth(s)/2.0), (float)(y + (fm.getAscent()-fm.getDescent())/2.0));
	}

	private void paintBox2D(Graphics2D g, double[] b){
		g.setColor(Color.black);
		g.drawRect((int)b[0], (int)b[1], (int)b[2], (int)b[3]);
		double[] xl = pair(getXLim());
		double[] yl = pair(getYLim());
		// At most 6 intervals, one per 60 pixels of width: a 200-pixel box allows 3.
		double[] ticks = ticks(xl[0], xl[1], Math.min(6, (int)(b[2]/60)));
		for(int k=0; k<ticks.length; k++){
			int px = (int)Math.round(b[0] + (ticks[k]-xl[0])/(xl[1]-xl[0])*b[2]);
			int py = (int)(b[1]+b[3]);
			g.drawLine(px, py, px, py-TICK);
			text(g, label(ticks[k], ticks), px, py+10);
		}
		ticks = ticks(yl[0], yl[1], Math.min(6, (int)(b[3]/40)));
		FontMetrics fm = g.getFontMetrics();
		int widest = 0;
		for(int k=0; k<ticks.length; k++){
			int px = (int)b[0];
			int py = (int)Math.round(b[1] + b[3] - (ticks[k]-yl[0])/(yl[1]-yl[0])*b[3]);
			g.drawLine(px, py, px+TICK, py);
			String s = label(ticks[k], ticks);
			widest = Math.max(widest, fm.stringWidth(s));
			// Right-aligns the label 4 pixels left of the axis.
			text(g, s, px - 4 - fm.stringWidth(s)/2.0, py);
		}
		if(xLabel!=null){
			text(g, xLabel, b[0]+b[2]/2, b[1]+b[3]+26);
		}
		if(yLabel!=null){
			Graphics2D r = (Graphics2D)g.create();
			// The y label sits 14 pixels left of the widest tick label and reads upward.
			r.translate(b[0] - widest - 14, b[1]+b[3]/2);
			r.rotate(-Math.PI/2);
			text(r, yLabel, 0, 0);
			r.dispose();
		}
	}

	/**
	 * Draws the edges of the limits' box as the camera sees it, with ticks along the x and y edges
	 * lowest on screen and the z edge furthest left, labelled away from the box's centre.
	 */
	private void paintBox3D(Graphics2D g){
		double[][] lim = {pair(getXLim()), pair(getYLim()), pair(getZLim())};
		double[][] p = new double[8][];
		for(int k=0; k<8; k++){
			// Bit 0 of k picks the x end, bit 1 the y end and bit 2 the z end: corner 5 is (xmax,
			// ymin, zmax).
			p[k] = project(lim[0][k&1], lim[1][(k>>1)&1], lim[2][(k>>2)&1]);
		}
		double[] c = project((lim[0][0]+lim[0][1])/2, (lim[1][0]+lim[1][1])/2, (lim[2][0]+lim[2][1])/2);
		g.setColor(Color.lightGray);
		for(int k=0; k<8; k++){
			for(int d=0; d<3; d++){
				// Each of the 12 edges is drawn once, from its corner with bit d clear to the
				// corner with it set.
				if((k & (1<<d))==0){
					int m = k | (1<<d);
					g.drawLine((int)p[k][0], (int)p[k][1], (int)p[m][0], (int)p[m][1]);
				}
			}
		}
		String[] labels = {xLabel, yLabel, zLabel};
		g.setColor(Color.black);
		for(int d=0; d<3; d++){
			int best = -1;
			for(int k=0; k<8; k++){
				if((k & (1<<d))!=0){continue;}
				// z is ticked on its leftmost edge, x and y on their lowest.
				if(best<0 || lowerOrLefter(p, k, best, d, d==2)){best = k;}
			}
			int end = best | (1<<d);
			double ex = p[end][0]-p[best][0];
			double ey = p[end][1]-p[best][1];
			// Edges shorter than 20 pixels, seen almost end-on, get no ticks or label.
			if(Math.sqrt(ex*ex+ey*ey)<20){continue;}
			double ox = (p[best][0]+p[end][0])/2 - c[0];
			double oy = (p[best][1]+p[end][1])/2 - c[1];
			double on = Math.sqrt(ox*ox+oy*oy);
			// Ticks point away from the box centre; an edge through the centre is ticked downward.
			if(on<1e-9){ox = 0; oy = 1;}else{ox /= on; oy /= on;}
			g.drawLine((int)p[best][0], (int)p[best][1], (int)p[end][0], (int)p[end][1]);
			// One interval per 35 pixels of edge, at most 5.
			double[] ticks = ticks(lim[d][0], lim[d][1], Math.min(5, (int)(Math.sqrt(ex*ex+ey*ey)/35)));
			for(int t=0; t<ticks.length; t++){
				double f = (ticks[t]-lim[d][0])/(lim[d][1]-lim[d][0]);
				double tx = p[best][0] + f*ex;
				double ty = p[best][1] + f*ey;
				g.drawLine((int)tx, (int)ty, (int)(tx+ox*TICK), (int)(ty+oy*TICK));
				text(g, label(ticks[t], ticks), tx+ox*16, ty+oy*14);
			}
			if(labels[d]!=null){
				text(g, labels[d], p[best][0]+ex/2+ox*34, p[best][1]+ey/2+oy*30);
			}
		}
	}

	/** Whether edge k lies lower (or, with left, further left) on screen than edge other. */
	private static boolean lowerOrLefter(double[][] p, int k, int other, int d, boolean left){
		int km = k | (1<<d), om = other | (1<<d);
		double ky = p[k][1]+p[km][1], oy = p[other][1]+p[om][1];
		double kx = p[k][0]+p[km][0], ox = p[other][0]+p[om][0];
		if(left){
			// Compares edge midpoints (as sums of both ends) with a 1e-6 tolerance, then breaks
			// ties on the other axis.
			return kx<ox-1e-6 || (Math.abs(kx-ox)<=1e-6 && ky>oy);
		}
		return ky>oy+1e-6 || (Math.abs(ky-oy)<=1e-6 && kx<ox);
	}

	/** At most max+1 tick values over lo..hi, at a step of 1, 2 or 5 times a power of ten. */
	static double[] ticks(double lo, double hi, int max){
		// Also catches NaN limits; an empty or reversed range gives the single value lo.
		if(!(hi>lo)){
			return new double[]{lo};
		}
		// A max of 0 or less counts as 1.
		double raw = (hi-lo)/Math.max(1, max);
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double n = raw/mag;
		// Example: lo 0, hi 7 and max 3 give raw 2.33, mag 1, n 2.33 and step 5, so the ticks are
		// 0 and 5.
		double step = (n<=1 ? 1 : n<=2 ? 2 : n<=5 ? 5 : 10)*mag;
		// The 1e-9 tolerances keep a limit that is a step multiple, up to rounding, among the
		// ticks.
		double first = Math.ceil(lo/step - 1e-9)*step;
		int count = (int)Math.floor((hi-first)/step + 1e-9) + 1;
		double[] out = new double[Math.max(count, 0)];
		for(int k=0; k<out.length; k++){
			out[k] = first + k*step;
			// Rounding residue near zero becomes exact 0, so it does not print as -0.
			if(Math.abs(out[k])<step*1e-9){out[k] = 0;}
		}
		return out;
	}

	/** The tick value with as many decimals as the step between ticks needs. */
	private static String label(double v, double[] ticks){
		double step = ticks.length>1 ? ticks[1]-ticks[0] : Math.abs(v);
		// Enough decimals to show the step: 5 gives 0, 0.5 gives 1, 0.05 gives 2. With a single
		// tick, the value itself sets the decimals.
		int dec = step>0 ? Math.max(0, (int)Math.ceil(-Math.log10(step) - 1e-9)) : 0;
		return String.format("%."+dec+"f", v);
	}
}
