/*
 * Plots the history of a parameter set on the given axes, with one line and legend entry per
 * parameter, driven by events from the reporter. The constructor registers a listener. On the
 * first event, while the line map is still empty, it creates the lines from that frame's parameter
 * names. On each event with ID 2000 it appends the iteration number to every line's X data and
 * that parameter's current value to its Y data. Each handled event then waits delay milliseconds
 * and starts a new thread to repaint the axes' parent.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ParameterReportPlot
{
	
	protected DefaultReporter reporter;
	/**
	 * Maps each parameter name to the SLLine that plots it.
	 */
	protected HashMap lines;
	protected SLAxes axes;
	protected long delay;
	protected SLLegend legend;
	protected boolean semilogy;
	
	public ParameterReportPlot(SLAxes ax, DefaultReporter rep)
	{

		super();
		reporter = rep;
		lines = new HashMap();
		axes = ax;
		delay = 100;
		legend = new SLLegend(axes, axes);
		legend.setLegendLocale(1);

		axes.setXLabel("Iteration");
		axes.setYLabel("Parameter Value");

		reporter.addReportListener(new ReporterListener(){
			public void actionPerformed(ReporterEvent ev){					
				DefaultReportInstance frame = (DefaultReportInstance)ev.getSource();
				if(frame != null){
					DblParamSet params = frame.getParams();

					int iteration = frame.getIteration();
					// Lines are built only while the map is empty, so the first frame's parameter
					// names decide which parameters are plotted on every later update.
					if(lines.size() == 0){

						String[] pnames = params.parameterSet();
						for(int i=0; i<pnames.length; i++){
							SLLine dataLine = new SLLine(axes);
							formatLine(dataLine, i, pnames[i]);
							lines.put(pnames[i], dataLine);					
							legend.addLegend(getAlias(pnames[i]), dataLine);
						}
					}


					// Event 2000 appends the current parameter values; 2001-2005 leave the lines unchanged.
					switch(ev.getID()){
						case 2000:

							Set pnames = lines.keySet();
							Iterator iter = pnames.iterator();
							while(iter.hasNext()){
								String pname = (String)iter.next();
								DblMatrix newvalue = params.getParam(pname);
								SLLine line = (SLLine)lines.get(pname);
								// The line's silent flag is forced on while X is replaced and
								// restored to its previous value before setYData, so only the Y
								// update runs with the caller's setting.
								boolean silent = line.getSilent();
								DblMatrix X = line.getXData();
								line.setSilent(true);
								if(X == null){
									X = new DblMatrix(new Double(iteration));
								}
								else{
									X = X.concat(new DblMatrix(new Double(iteration)),1);
								}
								line.setXData(X);

								DblMatrix Y = line.getYData();
								if(Y == null){
									Y = newvalue;
								}
								else{
									Y = Y.concat(newvalue, 1);	
								}
								line.setSilent(silent);
								line.setYData(Y);
							}

							break;

						case 2001:
						case 2002:
						case 2003:
						case 2004:
						case 2005:
							break;

						default:
							throw new IllegalArgumentException("Unknown reporter event.");
					}

					try{
						// The pause runs on the thread that delivered the event, so each update
						// holds it for delay milliseconds (100 unless changed).
						Thread.sleep(delay);
					}catch(InterruptedException e){
						System.out.println(e.getMessage());
					}

					Thread t = new Thread(new Runnable(){
						public void run(){
							axes.getParent().repaint();
						}
					});
					t.start();

				}


			}
		});

	}


	/**
	 * The same index drives line colour, marker type and both marker colours, so parameter i gets
	 * style i throughout.
	 */
	public void formatLine(SLLine line, int num, String pname){

		line.setLineColor(num);
		line.setMarkerType(num);
		line.setMarkerFaceColor(num);
		line.setMarkerEdgeColor(num);

	}

	public String getAlias(String pname){
		return(pname);
	}

	public long getDelay(){
		return(this.delay);
	}

	public void setDelay(long ms){
		delay = ms;
	}


}
