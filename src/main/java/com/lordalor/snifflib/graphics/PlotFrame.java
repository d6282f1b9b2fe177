/*
 * Shows a PlotPanel for the given Plot in an 800 by 500 window that starts hidden; the setters and
 * refreshPlot pass straight through to that panel.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.stats.Plot;

import javax.swing.JFrame;

public class PlotFrame extends JFrame {
    private PlotPanel mainPane;

    public PlotFrame(Plot plotobj){
	super("Plot Frame");
	setSize(800,500);
	this.mainPane = new PlotPanel();
	this.mainPane.setPlot(plotobj);
	add(this.mainPane);
	setVisible(false);
    }

    /**
     * The constructor has already run setPlot, and the panel reads line-segment and figure
     * preferences only there, while axes preferences are also applied on refreshPlot.
     */
    public void setLineSegmentRendererPreferences(SLLineSegmentRendererPreferences prefs){
        this.mainPane.setLineSegmentRendererPreferences(prefs);
    }

    public void setAxesPreferences(SLAxesPreferences prefs){
	this.mainPane.setAxesPreferences(prefs);
    }

    public void setFigurePreferences(SLFigurePreferences prefs){
        this.mainPane.setFigurePreferences(prefs);
    }

    public void setFrameTitle(String S){
	// Replaces the title bar text set in the constructor.
	this.setTitle(S);
    }

    public void refreshPlot(){
	this.mainPane.refreshPlot();
    }
}
