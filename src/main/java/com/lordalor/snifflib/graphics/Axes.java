package com.lordalor.snifflib.graphics;

/**
 * Axes of the gnuplot graphics model: the target of overlays, holding the axis labels and, as
 * children, the Lines drawn in it. Not SLAxes, the Swing axes.
 */
public class Axes extends SnifflibGraphicsObject{
	private String XLabel;
	private String YLabel;
	private String ZLabel;

	public Axes(SnifflibGraphicsFilterHolder FilterHolder, SnifflibGraphicsObject parent){
		super(FilterHolder, parent);
	}

	/**
	 * Labels are stored as given, null included, and nothing is redrawn here.
	 */
	public void setXLabel(String S){this.XLabel = S;}
	public String getXLabel(){return this.XLabel;}
	public void setYLabel(String S){this.YLabel = S;}
	public String getYLabel(){return this.YLabel;}
	public void setZLabel(String S){this.ZLabel = S;}
	public String getZLabel(){return this.ZLabel;}
}
