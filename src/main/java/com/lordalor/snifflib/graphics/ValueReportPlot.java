package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
The ValueReportPlot works with an SLAxes as well as a DefaultReporter. An action listener is tied to the DefaultReporter. 

When the reporter fires an event like the current iteration has changed then the value plot is notified and uses the message to modify the plot.

There should be one SLLine for each variable in the DefaultReporter.
The SLLine that is used should match the variable name in the DefaultReporter. For instance, if there is a variable x in the DefaultReporter then
there should be a SLLine with x as its name and it should be X and Y values be set.

*/


public class ValueReportPlot{
public final static int ITERATION = 0;
public final static int TIME = 1;
protected DefaultReporter reporter;
protected HashMap lines;
protected SLAxes axes;
protected long delay;
protected SLLegend legend;
protected int xAxisVariable;
protected HashMap aliases;

/**
We require a DefaultReporter instance as well as an SLAxes objects as arguments

@param ax the SLAxes object that we will plot in.
@param rep the DefaultReporter object that we will receive reports from.
*/
public ValueReportPlot(SLAxes ax, DefaultReporter rep){
	/*
	First check arguments.
	*/
	if(rep==null){
		throw new IllegalArgumentException("Reporter can not be null.");
	}
	if(ax==null){
		throw new IllegalArgumentException("Axes can not be null.");
	}
	reporter = rep;
	lines = new HashMap();
	axes = ax;
	/*
	Set some general attributes.
	*/
	delay = 100;
	// The legend is attached to the same axes on both sides; legend items are added once, when the
	// first report creates the lines.
	legend = new SLLegend(axes,axes);
	legend.setLegendLocale(1);
	aliases = new HashMap();
	/*
	Set x axis.
	*/
	switch(xAxisVariable){
		case ITERATION:
		axes.setXLabel("Iteration");
		break;
		case TIME:
		axes.setXLabel("Time");
		break;
		default:
		throw new IllegalArgumentException("Unrecognized X axis variable request.");
	}
	axes.setYLabel("Value");
	/*
	Add on a listener to the reporter.
	*/
	reporter.addReportListener(
		new ReporterListener(){
			public void actionPerformed(ReporterEvent ev){
				// A null source ends the handler at once, with no sleep and no repaint.
				DefaultReportInstance frame = (DefaultReportInstance)ev.getSource();
				if(frame!=null){
					frame.getParams();
					/*
					Grab some variables to plot.
					*/
					DblMatrix xx = null;
					switch(xAxisVariable){
						case ITERATION:
						xx = new DblMatrix(new Double(frame.getIteration()));
						break;
						case TIME:
						xx = new DblMatrix(frame.getTime());
						break;
						default:
						throw new IllegalArgumentException("Unrecognized X axis variable request.");
					}
					DblMatrix newvalue = frame.getValue();
					String valueName = frame.getValueName();
					if(valueName==null){
						valueName = "Y";
					}
					/*
					Should we check the first time if the reporter had variable names set?
					*/
					if(lines.size()==0){
						/*
						If we don't have any lines, create some, the new value object should
						have the same dimension has the number of variables.
						*/
						String[] varname;
						varname = reporter.getVariableNames();
						/*
						Should the reporter have variable names?
						*/
						if(varname==null){
							// Without reporter names, names come from the column count of the
							// first value: one column keeps valueName, three columns give Y0, Y1,
							// Y2 when valueName is null. They are written back so later reports
							// agree.
							varname = new String[newvalue.Size[1]];
							if(newvalue.Size[1]==1){
								varname[0]=valueName;
							}
							else{
								for(int j=0; j < newvalue.Size[1]; j++){
									varname[j]=valueName+j;
								}
							}
							reporter.setVariableNames(varname);
						}
						SLLine line = null;
						for(int j=0; j < varname.length; j++){
							line = new SLLine(axes);
							lines.put(varname[j],line);
							/*
							Formatting.
							*/
							formatLine(line,j,varname[j]);
							/*
							Add a legend item for this line.
							*/
							legend.addLegend(getAlias(varname[j]),line);
						}
					}
					// Only event 2000 adds data; 2001 to 2005 are accepted and ignored, and any
					// other ID throws from inside the listener.
					switch(ev.getID()){
						case 2000:
						/*
						Append the newly reported point to each variable's line.
						*/
						Set vnames = lines.keySet();
						Iterator iter = vnames.iterator();
						while(iter.hasNext()){
							String name = (String)iter.next();
							SLLine line = (SLLine)lines.get(name);
							/*
							Instead of plotting each time we draw a point one by one we plot all points all at once.
							*/
							boolean silent =line.getSilent();
							DblMatrix X;
							X = line.getXData();
							// Silence is on while X grows and the old setting comes back before Y
							// is set, so the line redraws once with X and Y of matching length.
							line.setSilent(true);
							if(X==null){
								X = reporter.getVar(xx,name);	
							}
							else{
								// Concat along dimension 1 appends the new point after the
								// existing data.
								X = X.concat(reporter.getVar(xx,name),1);
							}
							line.setXData(X);
							DblMatrix Y;
							Y = line.getYData();
							if(Y==null){
								Y = reporter.getVar(newvalue,name);	
							}
							else{
								Y = Y.concat(reporter.getVar(newvalue,name),1);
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
				}
				else{
					return;
				}
				/*
				Wait to let the plot catch up with operations.
				*/
				try{
					// Sleeping runs on the thread that fired the event, so each report is held up
					// by delay milliseconds, 100 by default.
					Thread.sleep(delay);
				}
				catch(InterruptedException e){
					System.out.println(e.getMessage());
				}
				axes.getParent().repaint();
			}
		}
	);
}

/**
Set what we use as an X axis variable for the plot.

@param x one of ValueReportPlot.TIME or ValueReportPlot.ITERATION
*/
public void useXAxisVariable(int x){
	xAxisVariable = x;
	// The field is assigned before the check, so a bad value stays stored even though it throws;
	// the listener then throws on the next report.
	switch(xAxisVariable){
		case ITERATION:
		axes.setXLabel("Iteration");
		break;
		case TIME:
		axes.setXLabel("Time");
		break;
		default:
		throw new IllegalArgumentException("Unrecognized X axis variable request.");
	}
}

/**
Get the X axis variable that is used.

@return one of ValueReportPlot.TIME or ValueReportPlot.ITERATION
*/
public int getXAxisVariable(){
	return xAxisVariable;
}

/**
Formatting for each plot line.
*/
public void formatLine(SLLine line,int num,String pname){
	// The same index drives colour, marker type, face and edge colour.
	line.setLineColor(num);
	line.setMarkerType(num);
	line.setMarkerFaceColor(num);
	line.setMarkerEdgeColor(num);
}

/**
If an alias has been set for a plotted variable
pname, return it. Otherwise just return
pname.
*/
public String getAlias(String pname){
	String out = pname;
	if(aliases.containsKey(pname)){
		out = (String)aliases.get(pname);
	}
	return out;
}

/**
Set an alias for a plotted variable named
pname
*/
public void setAlias(String pname, String alias){
	aliases.put(pname,alias);
}

/**
How long to pause after each iteration of graphics update.
*/
public long getDelay(){
	return delay;
}

public void setDelay(long ms){
	delay = ms;
}
}
