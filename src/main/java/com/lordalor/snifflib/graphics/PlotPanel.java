/*
 * Builds a two-tab Swing panel for a Plot: "Plot" holds the figure, and "Data" holds a table of
 * the data set, five variable lists and buttons to refresh, print, export the figure as an image
 * or export the data as delimited text. setPlot must run before refreshPlot, getAxes or any
 * button, because it creates the figure, table, lists and selection listener they use. refreshPlot
 * copies the names in the predictor, subplot, by and response lists back into the Plot, reruns it
 * and lays out its subplots. Preferences are kept in fields and pushed into the Plot, figure and
 * axes during setPlot; only axes preferences are pushed again on refresh.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.guitools.components.ImageFileChooser;
import com.lordalor.snifflib.guitools.components.PrintJobFrame;
import com.lordalor.snifflib.stats.Plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

public class PlotPanel extends JPanel{
	

    /**
     * Table model shown on the Data tab and written out by the data export; taken from the Plot in
     * setPlot.
     */
    private DataSet dataSet;
    private JPanel dataPane;
    /**
     * Created in setPlot, then replaced by the Plot's own figure on each refresh; the print and
     * export buttons paint whatever this holds at click time.
     */
    private SLFigure plotFigure;
    private JButton printButton;
    private JButton exportFigureButton;
    private JButton exportDataButton;
    /**
     * Tied to the table and the Plot; reset on every refresh together with clearing the table
     * selection.
     */
    private AnnotationSelectionListener selectListener;
    private JTable atable;
    private Plot plot;
    private SLAxes plotAxes;
    private ImageFileChooser chooser;
    /**
     * The three preference fields stay null until set, and null means the matching preferences are
     * never applied.
     */
    private SLFigurePreferences figurePreferences;
    private SLAxesPreferences axesPreferences;
    private SLLineSegmentRendererPreferences lineSegmentRendererPreferences;
    /**
     * Lists every variable of the Plot with its controls hidden; the four role lists register it
     * as their selection-request listener.
     */
    private SelectionList varList;
    private SelectionList predList;
    private SelectionList respList;
    private SelectionList byVarList;
    private SelectionList subByList = new SelectionList();

    private PrintJobFrame printJobFrame;
	
    public PlotPanel(){
        // Creates its own print job frame, so printing works without the caller supplying one.
        this(new PrintJobFrame());
    }

    public PlotPanel(PrintJobFrame pjf){
        // A 1 by 1 grid lets the single tab pane added in setPlot fill the whole panel.
        super(new GridLayout(1,1));
        // setPlot replaces these lists, so the ones made here only keep the fields non-null
        // beforehand.
        this.byVarList = new SelectionList();
        this.varList = new SelectionList();
        this.predList = new SelectionList();
        this.respList = new SelectionList();
        this.figurePreferences = null;
        this.axesPreferences = null;
	this.setPrintJobFrame(pjf);
    }

    /**
     * Each call adds another OK and Cancel listener pair to the given frame; passing the same
     * frame twice makes each button run its handler twice.
     */
    public void setPrintJobFrame(PrintJobFrame pjf){
	this.printJobFrame = pjf;
	printJobFrame.addOkListener(
	    new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			// The dialog is hidden before the print job starts.
			printJobFrame.setVisible(false);
			printJobFrame.printJob();
		    }
	    }
	);

	printJobFrame.addCancelListener(
	    new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			printJobFrame.setVisible(false);
		    }
	    }
	);
    }

    public void setAxesPreferences(SLAxesPreferences p){
        this.axesPreferences = p;
    }

    public void setFigurePreferences(SLFigurePreferences p){
        this.figurePreferences = p;
    }

    public void setLineSegmentRendererPreferences(SLLineSegmentRendererPreferences p){
        this.lineSegmentRendererPreferences = p;
    }

    public SLAxesPreferences getAxesPreferences(){
        return(this.axesPreferences);
    }

    public SLFigurePreferences getFigurePreferences(){
        return(this.figurePreferences);
    }

    public SLLineSegmentRendererPreferences getLineSegmentRendererPreferences(){
        return(this.lineSegmentRendererPreferences);
    }

    /**
     * Reads through the Plot, so it needs setPlot to have run first.
     */
    public SLAxes getAxes(){
        return(this.plot.getAxes());
    }

    public Plot getPlot(){
        return(this.plot);
    }

    /**
     * All four variable roles are cleared in the Plot first, so after a refresh the panel's lists
     * are the only source of the assignments.
     */
    public void refreshPlot(){


        this.plot.removeAllResponseVariables();
        this.plot.removeAllPredictorVariables();
        this.plot.removeAllByVariables();
        this.plot.removeAllSubplotVariables();

            // Fetched before the run only so the null check further down can reject a Plot that
            // has no figure.
            this.plotFigure = this.plot.getFigure();

            DefaultListModel mod;
            mod = (DefaultListModel)this.predList.getModel();
            for(int k=0; k<mod.getSize(); k++){
                this.plot.addPredictorVariable((String)mod.getElementAt(k));
            }

            mod = (DefaultListModel)this.subByList.getModel();
            for(int k=0; k<mod.getSize(); k++){
                this.plot.addSubplotVariable((String)mod.getElementAt(k));
            }

            mod = (DefaultListModel)this.byVarList.getModel();
            for(int k=0; k<mod.getSize(); k++){
                this.plot.addByVariable((String)mod.getElementAt(k));
            }

            mod = (DefaultListModel)this.respList.getModel();
            for(int k=0; k<mod.getSize(); k++){
                this.plot.addResponseVariable((String)mod.getElementAt(k));
            }

            if(this.axesPreferences != null){
                this.plot.setAxesPreferences(this.axesPreferences);
            }

            // Fails before run is called, leaving the Plot with the new variables but not yet
            // rerun.
            if(this.plotFigure == null){
                throw new RuntimeException("PlotFigure was null");
            }

            this.plot.run();
            // Read again after run so that the field, and with it the print and export buttons,
            // use the figure the Plot holds once it has run.
            this.plotFigure = this.plot.getFigure();
            this.plotFigure.setSubplotLayout();
        // Clearing the table selection and resetting the annotation listener keeps no row
        // selection from before the refresh.
        this.atable.clearSelection();
        this.selectListener.reset();
        this.repaint();
    }

    /**
     * Removes every child component and drops the previous plot, figure, data set and chooser,
     * then rebuilds everything for plotobj, which must not be null.
     */
    public void setPlot(Plot plotobj){

	this.removeAll();
        this.plotAxes = null;
        this.plotFigure = null;
        this.dataSet = null;
        this.plot = null;
        this.chooser = null;

        this.plot = plotobj;
        if(this.axesPreferences != null){
            this.plot.setAxesPreferences(this.axesPreferences);
        }

	    JTabbedPane tabPane = new JTabbedPane();

	    this.dataPane = new JPanel();

            plotFigure = new SLFigure(this);
            if(figurePreferences != null){
                // Figure preferences are applied here and again before the figure is given to the
                // Plot.
                plotFigure.applyPreferences("default",figurePreferences);
            }
            this.chooser = new ImageFileChooser();

            this.dataPane.setLayout(new BoxLayout(this.dataPane, BoxLayout.Y_AXIS));
	    this.dataSet = this.plot.getDataSet();

	    // The data set serves directly as the table model, so table edits and the data export read
	    // the same object.
	    this.atable = new JTable(this.dataSet);
	    this.atable.setColumnSelectionAllowed(false);
	    this.atable.setRowSelectionAllowed(true);

	    this.atable.setSelectionBackground(Color.red);	    
	    // Double cells use DataSetTableRenderer; other column types keep the table's default
	    // renderers.
	    this.atable.setDefaultRenderer(Double.class, new DataSetTableRenderer());
	    JScrollPane jsp = new JScrollPane(this.atable);
	    jsp.setPreferredSize(new Dimension(100,100));

	    this.selectListener = new AnnotationSelectionListener(this.atable, this.plot);

	    // Row-number column shown as the scroll pane's row header beside the data table.
	    JTable lineTable = new LineNumberTable(this.atable);

	    lineTable.setColumnSelectionAllowed(false);
	    lineTable.setRowSelectionAllowed(true);

	    lineTable.setSelectionBackground(Color.red);

            jsp.setRowHeaderView(lineTable);

	    jsp.setPreferredSize(new Dimension(100,100));

	    this.dataPane.add(jsp);

	    JPanel buttonPanel = new JPanel();

            // Renders the figure at its current on-screen size into a temporary PNG, then hands
            // that path to the print job frame and shows it; printing happens only when its OK
            // button is pressed.
            this.printButton = new JButton("Print figure...");
	    this.printButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ev){

                try{
                    // The ".png" suffix makes the last dot-separated part of the path "png", so
                    // the format lookup below finds PNG.
                    File file = File.createTempFile("jpHtools", ".png");
                    int width = plotFigure.getWidth();
                    int height = plotFigure.getHeight();
                    // The figure must have been laid out: the BufferedImage constructor throws
                    // when width or height is zero.
                    RenderedImage rendImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = ((BufferedImage)rendImage).createGraphics();
                    plotFigure.paint(g2d);
                    g2d.dispose();
                    try{
                        String extn = "png";
                        String[] parts =file.toString().split("\\.");
                        if(parts.length > 0){
                            extn = parts[parts.length-1];
                        }
                        // When no ImageIO writer exists for the extension, a RuntimeException is
                        // thrown before anything is written.
                        Iterator iter = ImageIO.getImageWritersByFormatName(extn);
                        ImageWriter imgw = null;
                        if(iter.hasNext()){
                            
                        }
                        else{
                            throw new RuntimeException("The image file format " + extn + " is not supported.");
                        }
                        System.out.println("Writing image to:"+file.getAbsolutePath());
                        ImageIO.write(rendImage, extn ,file);
                        ImageIO.write(rendImage, extn ,file);
                    }catch(Exception e){
                        throw new RuntimeException("Problem writing image file.",e);
                    }
                    
                    printJobFrame.setFileToPrint(file.getAbsolutePath());
                    printJobFrame.setVisible(true);

                }catch(Exception e){
                    // Any failure, including the image-writing one, reaches the caller as a
                    // RuntimeException with the cause attached.
                    throw new RuntimeException("Problem printing.", e);
                }


		    }
	    });


            // Lets the user pick a file, then writes the figure in the format named by the file's
            // extension.
            this.exportFigureButton = new JButton("Export figure...");
	    this.exportFigureButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
                        chooser.setVisible(true);
			// The dialog has no parent component, so it is not positioned relative to this panel.
			int option = chooser.showSaveDialog(null);
			File file = null;
			if(option == JFileChooser.APPROVE_OPTION){
			    file = chooser.getSelectedFile();
                            int width = plotFigure.getWidth();
                            int height = plotFigure.getHeight();
                            RenderedImage rendImage = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
                            Graphics2D g2d = ((BufferedImage)rendImage).createGraphics();
                            plotFigure.paint(g2d);
                            g2d.dispose();
                            try{
                                String extn = "png";
                                // The extension is the part after the last dot of the name alone:
                                // "chart.jpg" writes JPEG, "chart" becomes "chart.png" written as
                                // PNG, and "a.tar.gz" asks for "gz", which throws unless a writer
                                // for it exists.
                                String[] parts =file.getName().split("\\.");
                                if(parts.length > 1){
                                    extn = parts[parts.length-1];
                                }
                                else{
                                    file = new File(file.getAbsolutePath() + ".png");
                                    extn = "png";
                                }
                                Iterator iter = ImageIO.getImageWritersByFormatName(extn);
                                ImageWriter imgw = null;
                                if(iter.hasNext()){
                                   
                                }
                                else{
                                    throw new RuntimeException("The image file format " + extn + " is not supported.");
                                }
                                ImageIO.write(rendImage, extn ,file);
                                ImageIO.write(rendImage, extn ,file);
                            }catch(Exception e){
                                throw new RuntimeException("Problem writing image file.",e);
                            }

			}
                        

		    }
	    });

            // Writes a header of column names and then one line per table row, with fields joined
            // by " , " and nothing quoted or escaped. For columns x and y and one row 1.0 and "a",
            // the file is "x , y", newline, "1.0 , a", newline.
            this.exportDataButton = new JButton("Export data...");
	    this.exportDataButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ev){

			JFileChooser chooser = new JFileChooser();
			// The filter only limits what the dialog lists; the file is saved under the typed name
			// with no ".csv" added.
			chooser.setFileFilter(new CSVFileFilter());
			int option = chooser.showSaveDialog(PlotPanel.this);
			File outfile = null;
			if(option == JFileChooser.APPROVE_OPTION){
			    try{
				outfile = chooser.getSelectedFile();
				FileWriter writer = new FileWriter(outfile);
				for(int j=0; j<PlotPanel.this.dataSet.getColumnCount(); j++){
				    if(j>=1){
					writer.write(" , ");
				    }
				    writer.write(PlotPanel.this.dataSet.getColumnName(j));
				}
				writer.write("\n");

				Double dval=null;
				String sval=null;
				for(int i=0; i<PlotPanel.this.dataSet.getRowCount(); i++){
				    for(int j=0; j<PlotPanel.this.dataSet.getColumnCount(); j++){
					if(j>=1){
					    writer.write(" , ");
					}
					// Double columns are written with toString, and every other column is cast to
					// String, so a column of any other type throws ClassCastException.
					Class colclass = PlotPanel.this.dataSet.getColumnClass(j);
					if(colclass == Double.class){
					    dval = (Double)PlotPanel.this.dataSet.getValueAt(i,j);
					    sval = dval.toString();
				    }
				    else{
					sval = (String)PlotPanel.this.dataSet.getValueAt(i,j);
				    }
				    writer.write(sval);
				}
				writer.write("\n");
			    }
			    writer.close();
			}catch(IOException err){throw new RuntimeException("Problem writing file.", err);}
		    }

		    }
	    });


    // The lists are rebuilt on every setPlot, so models and listeners from an earlier plot are
    // dropped.
    this.varList = new SelectionList();
    this.varList.setControlsVisible(false);
    this.predList = new SelectionList();
    this.respList = new SelectionList();
    this.byVarList = new SelectionList();
    this.subByList = new SelectionList();

    this.varList.setPreferredSize(new Dimension(150,100));
    this.predList.setPreferredSize(new Dimension(150,100));
    this.respList.setPreferredSize(new Dimension(150,100));
    this.byVarList.setPreferredSize(new Dimension(150,100));
    this.subByList.setPreferredSize(new Dimension(150,100));
    // Each role list sends selection requests to varList and handles its own remove requests.
    this.predList.addSelectionRequestListener(this.varList);
    this.respList.addSelectionRequestListener(this.varList);
    this.byVarList.addSelectionRequestListener(this.varList);
    this.subByList.addSelectionRequestListener(this.varList);
    this.predList.addSelectionRemoveListener(this.predList);
    this.respList.addSelectionRemoveListener(this.respList);
    this.byVarList.addSelectionRemoveListener(this.byVarList);
    this.subByList.addSelectionRemoveListener(this.subByList);

    // Each list is cleared and refilled from the Plot's current assignments; refreshPlot later
    // reads the same DefaultListModel objects back.
    DefaultListModel mod; 
    mod = (DefaultListModel)this.varList.getModel();
    mod.clear();
    Vector vars;
    vars = this.plot.getVariables();
    for(int i=0; i<vars.size(); i++){
	mod.addElement((String)vars.get(i));
    }

    mod = (DefaultListModel)this.predList.getModel();
    mod.clear();
    vars = this.plot.getPredictorVariables();
    for(int i=0; i<vars.size(); i++){
	mod.addElement((String)vars.get(i));
    }

    mod = (DefaultListModel)this.respList.getModel();
    mod.clear();
    vars = this.plot.getResponseVariables();
    for(int i=0; i<vars.size(); i++){
	mod.addElement((String)vars.get(i));
    }


    mod = (DefaultListModel)this.byVarList.getModel();
    mod.clear();
    vars = this.plot.getByVariables();
    for(int i=0; i<vars.size(); i++){
        mod.addElement((String)vars.get(i));
    }

   mod = (DefaultListModel)this.subByList.getModel();
    mod.clear();
    vars = this.plot.getSubplotVariables();
    for(int i=0; i<vars.size(); i++){
        mod.addElement((String)vars.get(i));
    }

    // Control row: the variable lists with glue between them, then a column of action buttons on
    // the right.
    Box dataCntrlBox = Box.createHorizontalBox();
    dataCntrlBox.add(Box.createHorizontalGlue());
    JPanel varPanel = new JPanel(new GridLayout(1,1));
    varPanel.setBackground(Color.LIGHT_GRAY);
    varPanel.setBorder(new EtchedBorder());
    Box lbox=null;
    lbox = Box.createVerticalBox();
    lbox.add(new JLabel("Variables:"));
    lbox.add(this.varList);
    varPanel.add(lbox);
    dataCntrlBox.add(varPanel);
    dataCntrlBox.add(Box.createHorizontalGlue());
    lbox = Box.createVerticalBox();
    lbox.add(new JLabel("Predictors:"));
    lbox.add(this.predList);
    dataCntrlBox.add(lbox);
    dataCntrlBox.add(Box.createHorizontalGlue());
    lbox = Box.createVerticalBox();
    lbox.add(new JLabel("Response:"));
    lbox.add(this.respList);
    dataCntrlBox.add(lbox);
    dataCntrlBox.add(Box.createHorizontalGlue());
    lbox = Box.createVerticalBox();
    lbox.add(new JLabel("By variables:"));
    lbox.add(this.byVarList);
    dataCntrlBox.add(lbox);
    dataCntrlBox.add(Box.createHorizontalGlue());
    lbox = Box.createVerticalBox();
    lbox.add(new JLabel("Subplot by:"));
    lbox.add(this.subByList);
    dataCntrlBox.add(lbox);
    this.varList.setPreferredSize(new Dimension(150,100));
    this.predList.setPreferredSize(new Dimension(150,100));
    this.respList.setPreferredSize(new Dimension(150,100));
    this.byVarList.setPreferredSize(new Dimension(150,100));
    this.subByList.setPreferredSize(new Dimension(150,100));

    dataCntrlBox.add(Box.createHorizontalGlue());


    Box exportBox = Box.createVerticalBox();

	// Applies the current list contents to the Plot through refreshPlot.
	JButton updatePlotButton = new JButton("Refresh Plot");
            updatePlotButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ev){
                    refreshPlot();
            }
        });

            exportBox.add(updatePlotButton);
            exportBox.add(this.printButton);
	    exportBox.add(this.exportDataButton);
            exportBox.add(this.exportFigureButton);

	    dataCntrlBox.add(exportBox);


	    dataCntrlBox.add(Box.createHorizontalGlue());
	    this.dataPane.add(dataCntrlBox);

            // The figure goes on the first tab, so it is shown before the Data tab.
            tabPane.addTab("Plot", this.plotFigure);
	    tabPane.addTab("Data", this.dataPane);

	    add(tabPane);
	
	    // New axes on the figure, registered with the Plot under the key returned by getFocusAxes.
	    this.plotAxes = new SLAxes(this.plotFigure);
            if(this.axesPreferences != null){
                this.plotAxes.applyPreferences("default",this.axesPreferences);
            }
	    String subplotkey = this.plot.getFocusAxes();

            if(this.figurePreferences != null){
                this.plotFigure.applyPreferences("default",this.figurePreferences);
            }

	    // The figure and axes are handed to the Plot and all set preferences are pushed in before
	    // the first run draws the plot.
	    this.plot.setFigure(this.plotFigure);
	    this.plot.putAxes(subplotkey, this.plotAxes);
            if(this.axesPreferences != null){
                this.plot.setAxesPreferences(this.axesPreferences);
            }
            if(this.figurePreferences != null){
                this.plot.setFigurePreferences(this.figurePreferences);
            }
            if(this.lineSegmentRendererPreferences != null){
                this.plot.setLineSegmentRendererPreferences(this.lineSegmentRendererPreferences);
            }
	    this.plot.run();

    }

    /**
     * Dialog filter for the data export.
     */
    public class CSVFileFilter extends FileFilter{

	public CSVFileFilter(){}
	/**
	 * Matching is case-sensitive and covers directories too: "a.csv" passes, while "a.CSV" and a
	 * folder named "data" do not.
	 */
	public boolean accept(File f){
	    boolean out = false;
	    if(f.getName().endsWith(".csv")){
		out = true;
	    }	    
	    return(out);
	}
	public String getDescription(){
	    return(".csv files");
	}
    }

}
