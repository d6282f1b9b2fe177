/*
 * Builds a window that integrates a logistic ODE with an Euler updater and plots the solver's
 * reported values. The constructor runs every step in order: it shows the frame, builds the
 * solver, sets stop time 5.0, initial step 0.5 and 20 output time points, adds a figure and axes,
 * and connects a ValueReportPlot to the solver's reporter before starting the solver. It then
 * polls the solver status until it leaves RUNNING and prints the time vector. The nested Animation
 * runnable is another way to run the solve, and it keeps its progress in a public field.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.DefaultReporter;
import com.lordalor.snifflib.graphics.SLAxes;
import com.lordalor.snifflib.graphics.SLFigure;
import com.lordalor.snifflib.graphics.ValueReportPlot;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;

public class OdeDemoFrame extends JFrame
{
	private SLFigure mainpanel;
	private SLAxes ax;
	private OdeSolver est;
	private Graphics graphics;
	private JButton start; 
	private Thread parent;

	public OdeDemoFrame(String title)
	{
		super(title);
		setSize(new Dimension(800,400));
		setVisible(true);
		System.out.println("Right here we are");
		OdeUpdater updater = new EulerOdeUpdater(new Logistic()); 
		if(updater == null)
		{
			System.out.println("Is null");
		}
		est = new OdeSolver(new DefaultOdeSolver(new EulerOdeUpdater(new Logistic())));
		OdeSet opts = est.getOptions();
		if(opts == null)
		{
			System.out.println("opts Is null");
		}
		opts.setStopTime(new DblMatrix(5.0));
		opts.setInitialTimeStep(new DblMatrix(0.5));
		// The stop time must be set before this line, because span reads it; with OdeSet's default
		// start of 0.0, the 20 points run from 0.0 to 5.0.
		opts.setTimePoints(DblMatrix.span(opts.getStartTime(),opts.getStopTime(),20));
		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.X_AXIS));
		mainpanel = new SLFigure(contentPane);
		add(mainpanel);
		ax = new SLAxes(mainpanel);
		System.out.println("Configuring reporter");
		// The cast requires the solver's reporter to be a DefaultReporter; any other Reporter type
		// throws ClassCastException here.
		DefaultReporter rep = (DefaultReporter)est.getReporter();
		rep.setSkip(10);
		ValueReportPlot ptrace = new ValueReportPlot(ax,rep);
		ptrace.useXAxisVariable(1);
		ptrace.setDelay(100);
		est.start();
		while(est.getStatus() == OdeSolver.RUNNING)
		{
			System.out.println("Still solving it seems...");
		}
		est.getT().show("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
	}

	public class Animation implements Runnable
	{
		public int Progress;
		public Animation()
		{
			super();
			Progress = INITIALIZED;
		}
		 
		public void run()
		{
			try
			{
				Progress = RUNNING;
				est.solve();
			}
			catch(SnifflibIntegrationException err)
			{
				System.out.println(err.getMessage());
			}
			Progress = DONE;
		}
        public static final int INITIALIZED = 0;
        public static final int RUNNING = 1;
        public static final int DONE = 2;
    } 
	
}
