/*
 * A Swing panel for interactive local polynomial regression (Lpreg) on a table of data, split into
 * groups by chosen columns. The user moves column names from the variable list into the predictor,
 * response and by-variable lists. update() then splits the rows into groups and builds one
 * ResultsTab per group in rtp, with the group key as the tab title. Refit reads each tab's
 * settings, fits the group's data, evaluates the chosen derivative on a grid and draws every group
 * overlaid in the Graphics tab. Each ResultsTab can also search its own group's fit for minima and
 * for the X at which the fit reaches a given Y.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.AbstractSmoothMethod;
import com.lordalor.snifflib.invprobs.FixedSmoothMethod;
import com.lordalor.snifflib.invprobs.GCVSmoothMethod;
import com.lordalor.snifflib.invprobs.Lpreg;
import com.lordalor.snifflib.invprobs.NNBandwidth;
import com.lordalor.snifflib.invprobs.OptimizableScalar;
import com.lordalor.snifflib.invprobs.ScalarRootLocator;
import com.lordalor.snifflib.stats.NormalDistribution;
import com.lordalor.snifflib.stats.Plot;
import com.lordalor.snifflib.util.MatrixBuilder;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel with two tabs: Configure, which holds the data table, the variable lists and the result
 * tabs, and Graphics, which shows the plot built by Refit.
 */
public class LpregPanel extends JPanel{

	/**
	 * The source rows; every grouping and fit in this panel reads from this set by column name.
	 */
	private DataSet dataSet;
	/**
	 * Receives a new Plot on each Refit; it is placed in the "Graphics" tab.
	 */
	private PlotPanel graphicsPanel;
	private JPanel configPanel;
	private JTabbedPane jtb;
	private SelectionList predList;
	private SelectionList respList;
	private SelectionList byVarList;
	private SelectionList subByList;
	private JSpinner calcNumber;
	private JComboBox calcType;
	private JTable calcResultsTable;
	/**
	 * Read by each ResultsTab while it is being built to preselect its transform, so changes reach
	 * later tabs as well as existing ones.
	 */
	private String defaultResultTransform;

	/**
	 * One tab per by-group. Tab titles double as the keys of the group maps rebuilt in Refit.
	 */
	private JTabbedPane rtp;
	private JButton updateButton;

	/**
	 * Builds the whole layout. It also wires the list, Update and Refit listeners and fills the
	 * variable list from the data set headers, so the panel is usable once this returns.
	 */
	public LpregPanel(DataSet inSet){	
		super(new GridLayout(1,1));
		this.dataSet=inSet;
		this.defaultResultTransform = "none";

		// The data table is display only; editing is turned off so values can only change through
		// the data set itself.
		JTable dataTable = new JTable(this.dataSet);
		dataTable.setEnabled(false);
		JScrollPane jsp = new JScrollPane(dataTable);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.configPanel = new JPanel(new GridLayout(1,2));
		this.graphicsPanel = new PlotPanel();

		Box mainConfigPane = Box.createVerticalBox();
		mainConfigPane.add(jsp);

		this.jtb = new JTabbedPane();
		this.jtb.addTab("Configure",this.configPanel);
		this.jtb.addTab("Graphics",graphicsPanel);
		this.add(jtb);

		JLabel calcLabel = new JLabel("Calculus");
		String[] calcTypes = {"Local max.","Local min.","Critical pt."};
		this.calcType = new JComboBox(calcTypes);
		Integer value = new Integer(1);
		Integer min = new Integer(0);
		Integer max = new Integer(Integer.MAX_VALUE);
		Integer step = new Integer(1);
		SpinnerNumberModel model = new SpinnerNumberModel(value,min,max,step);
		JLabel calcNumberLabel = new JLabel("Number to find:");
		this.calcNumber = new JSpinner(model);

		calcLabel.setPreferredSize(new Dimension(10,25));
		calcLabel.setMaximumSize(new Dimension(10,25));
		calcLabel.setMinimumSize(new Dimension(10,25));

        calcType.setPreferredSize(new Dimension(10,25));
        calcType.setMaximumSize(new Dimension(10,25));
        calcType.setMinimumSize(new Dimension(10,25));

        calcNumberLabel.setPreferredSize(new Dimension(10,25));
        calcNumberLabel.setMaximumSize(new Dimension(10,25));
        calcNumberLabel.setMinimumSize(new Dimension(10,25));

        calcNumber.setPreferredSize(new Dimension(10,25));
        calcNumber.setMaximumSize(new Dimension(10,25));
        calcNumber.setMinimumSize(new Dimension(10,25));
		

		DataSet calcResults = new DataSet();
		this.calcResultsTable = new JTable(calcResults);
		JScrollPane csp = new JScrollPane(this.calcResultsTable);

		
		csp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// Source list for the three target lists; its own controls are hidden, so variables reach
		// the targets only through selection requests.
		SelectionList varList = new SelectionList();
		varList.setControlsVisible(false);

		this.predList = new SelectionList();
		this.respList = new SelectionList();
		this.byVarList = new SelectionList();

		varList.setPreferredSize(new Dimension(200,100));
		this.predList.setPreferredSize(new Dimension(200,100));
		this.respList.setPreferredSize(new Dimension(200,100));
		this.byVarList.setPreferredSize(new Dimension(200,100));

		// The predictor, response and by-variable lists each request items from varList, so a
		// column name dragged or moved lands in exactly one target list per request.
		this.predList.addSelectionRequestListener(varList);
		this.respList.addSelectionRequestListener(varList);
		this.byVarList.addSelectionRequestListener(varList);

		// Each list is registered as its own remove listener, so a remove request clears the entry
		// from that same list.
		this.predList.addSelectionRemoveListener(this.predList);
		this.respList.addSelectionRemoveListener(this.respList);
		this.byVarList.addSelectionRemoveListener(this.byVarList);

		// Removing an entry from any target list also rebuilds the result tabs. update() throws
		// unless exactly one predictor and one response are still selected.
		this.predList.addSelectionRemoveListener(new SelectionListListener(){
				public void actionPerformed(SelectionListEvent e){
					update();
				}
		});

		this.respList.addSelectionRemoveListener(new SelectionListListener(){
				public void actionPerformed(SelectionListEvent e){
					update();
				}
		});

		this.byVarList.addSelectionRemoveListener(new SelectionListListener(){
				public void actionPerformed(SelectionListEvent e){
					update();
				}
		});
				
		this.rtp = new JTabbedPane();

		// Update discards all result tabs and regroups the rows. Settings entered in the old tabs
		// are lost.
		this.updateButton = new JButton("Update");
		this.updateButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					update();
				}
		});

		// Refit regroups the rows the same way update() does, then fits each tab's group with that
		// tab's current settings and plots all the fits together.
		JButton refitButton = new JButton("Refit");
		refitButton.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent ev){
					DefaultListModel mod = (DefaultListModel) predList.getModel();
					// Both checks throw from inside the event handler, so with zero or several
					// predictors or responses nothing is fitted.
					if(mod.getSize() != 1){ throw new RuntimeException("Require exactly one predictor variable.");}
					String Xvar = (String) mod.getElementAt(0);

					mod = (DefaultListModel) respList.getModel();
					if(mod.getSize() != 1){ throw new RuntimeException("Require exactly one response variable.");}
					String Yvar = (String) mod.getElementAt(0);
					
					int xcol = dataSet.getColumnForName(Xvar);
					int ycol = dataSet.getColumnForName(Yvar);

					mod = (DefaultListModel) byVarList.getModel();
					// u holds the column indexes of the by-variables, in list order; that order
					// decides the order of parts in each group key.
					int[] u = new int[mod.getSize()];
					for(int k=0; k<mod.getSize();k++){	
						u[k] = dataSet.getColumnForName((String) mod.getElementAt(k));
					}
					LinkedHashMap bygroupsX = new LinkedHashMap();
					LinkedHashMap bygroupsY = new LinkedHashMap();
					LinkedHashMap bygroupsxx = new LinkedHashMap();
					LinkedHashMap bygroupsyy = new LinkedHashMap();

					String bygroup=null;
					// Each row's group key joins its by-variable values with "*". For example,
					// values "M" and 3 give "M*3". With no by-variables every row falls into one
					// group. LinkedHashMap keeps groups in order of first appearance.
					for(int j=0;j<dataSet.getRowCount();j++){
						bygroup="";
						for(int  k=0; k<u.length;k++){
							Object val = dataSet.getValueAt(j,u[k]);
							if(k==0){ 
								bygroup = val.toString();
							}
							else{
								bygroup = bygroup+"*"+val.toString();
							}
						}
						if(!bygroupsX.containsKey(bygroup)){
							bygroupsX.put(bygroup,new DblMatrix(0));
							bygroupsY.put(bygroup,new DblMatrix(0));
						}
						DblMatrix X = (DblMatrix) bygroupsX.get(bygroup);
						// The casts require the predictor and response columns to hold Double
						// values; any other type throws ClassCastException. Each row's value is
						// appended to its group's column matrix.
						X = X.concat(new DblMatrix((Double) dataSet.getValueAt(j,xcol)),1);
						DblMatrix Y = (DblMatrix) bygroupsY.get(bygroup);
						Y = Y.concat(new DblMatrix((Double) dataSet.getValueAt(j,ycol)),1);
						bygroupsX.put(bygroup,X);
						bygroupsY.put(bygroup,Y);
					}

					Set groupkeys = bygroupsX.keySet();
					Iterator iter = groupkeys.iterator();
					String group=null;
					DataSet plotSet = new DataSet();
					Plot plot = new Plot(plotSet);
					int m=0;
					AbstractSmoothMethod SM = null;
					Lpreg regression=null;
					NormalDistribution normal = new NormalDistribution();
					// If any tab title is no longer a group key, for example after the
					// by-variables changed, the tabs are rebuilt once before fitting.
					for(int k=0; k<rtp.getTabCount();k++){
						if(!bygroupsX.containsKey(rtp.getTitleAt(k))){ update(); break; }
					}
					for(int k=0; k<rtp.getTabCount();k++){
						// Each tab title is used as the key into the group maps, so the tabs must
						// have been built by update() from the same by-variables. The tabs are
						// rebuilt above when a title has no matching group.
						group = rtp.getTitleAt(k);
						// Every component in rtp is a ResultsTab, because update() is the only
						// place that adds tabs.
						ResultsTab RTB = (ResultsTab) rtp.getComponentAt(k);
						DblMatrix[] x = new DblMatrix[]{(DblMatrix) bygroupsX.get(group)};
						DblMatrix y = (DblMatrix) bygroupsY.get(group);

						DblMatrix[] xx = null;
						// The evaluation grid comes from the tab: either N evenly spaced points
						// over the group's X range, or the values typed into its matrix builder.
						xx = RTB.getPoints();

						// Zero-mean Gaussian noise is added to Y with standard deviation 10 to the
						// power of the tab's line-noise setting. The default of -5 gives a
						// standard deviation of 0.00001, so each Refit fits slightly different
						// data.
						normal.setMean(new DblMatrix(0.0));
						normal.setStd(DblMatrix.pow(10.0,RTB.getLineNoise()));
						y = y.plus(normal.random(y.getN()));

						regression = new Lpreg(x,y);

						// Degree 0 uses a single-term model. Otherwise the model is an evenly
						// spaced span of order+1 terms from 0 to order, e.g. 0, 1, 2 for degree 2.
						int order = RTB.getPolyOrder();
						if(order == 0){ 
							regression.setModel(new DblMatrix(1));
						}
						else{
							regression.setModel(DblMatrix.span(0,order,order+1));
						}

						// The cast requires Lpreg's default bandwidth method to be NNBandwidth.
						// Fixed reuses that method's existing smoother with the spinner value. GCV
						// creates a new one seeded with that value. Any other name throws.
						NNBandwidth BW = (NNBandwidth) regression.getBandwidthMethod();
						String smethod = RTB.getSmoothMethod();
						DblMatrix sp = RTB.getSmoothValue();
						SM=null;
						if( smethod.equalsIgnoreCase("fixed" ) ){
							SM = BW.getSmoothMethod();
							((FixedSmoothMethod) SM).setSmoothParameter(sp);
						}
						else if( smethod.equalsIgnoreCase("gcv") ){
							SM = new GCVSmoothMethod(regression);
							((GCVSmoothMethod) SM).setInitialSmoothParameter(sp);
						}
						else{
							throw new RuntimeException("Unrecognized smoothing method.");
						}
						BW.setSmoothMethod(SM);

						int deriv = RTB.getDeriv();
						// yy holds the deriv-th derivative of the fit at each grid point; deriv 0
						// is the fitted curve itself.
						DblMatrix yy = regression.derivative(xx,deriv);

						String transform = RTB.getTransformResult();
						// The match ignores case, so "Abs" from the combo box selects the absolute
						// value; anything else leaves yy unchanged.
						if( transform.equalsIgnoreCase("abs") ){
							yy = DblMatrix.abs(yy);
						}

						// With GCV, the smoothing parameter it settles on is written back into the
						// tab's spinner, so switching that tab to Fixed afterwards reuses it.
						if(SM instanceof GCVSmoothMethod){
							Double s = ((GCVSmoothMethod) SM).getSmoothParameter(regression,new DblMatrix(7.0)).getDoubleAt(0);
							RTB.setSmoothValue(s);
						}

						bygroupsxx.put(xx,group);
						bygroupsyy.put(yy,group);

						// Column names encode variable, derivative and group. For example,
						// predictor "dose" at derivative 1 in group "M" gives "dose_(1)_hat_M".
						plotSet.addColumn(Xvar+"_("+deriv+")_hat"+"_"+group,Double.class);
						plotSet.addColumn(Yvar+"_("+deriv+")_hat"+"_"+group,Double.class);
						plot.addPredictorVariable(Xvar+"_("+deriv+")_hat"+"_"+group);
						plot.addResponseVariable(Yvar+"_("+deriv+")_hat"+"_"+group);
						// m is the index of the next free column pair in plotSet. Grid X goes to
						// column m and the fitted value to column m+1.
						for(int j=0; j<xx[0].getN(); j++){
							plotSet.setValueAt(xx[0].getDoubleAt(j),j,m);
							plotSet.setValueAt(yy.getDoubleAt(j),j,m+1);
						}
						m += 2;

						// Raw data points are plotted only for derivative 0, where they share
						// units with the fit. Two groups at derivative 0 therefore fill columns 0
						// to 7: fit A, data A, fit B, data B.
						if(deriv == 0){
							plotSet.addColumn(Xvar+"_"+group,Double.class);
							plotSet.addColumn(Yvar+"_"+ group,Double.class);
							plot.addPredictorVariable(Xvar+"_"+ group);
							plot.addResponseVariable(Yvar+"_"+ group);
							for(int j=0; j<x[0].getN(); j++){
								plotSet.setValueAt(x[0].getDoubleAt(j),j,m);
								plotSet.setValueAt(y.getDoubleAt(j),j,m+1);
							}
							m += 2;
						}

						// The plot is handed to the graphics panel and rerun once per group, so
						// after the loop it shows every group's columns overlaid.
						plot.setOverlay(true);
						graphicsPanel.setPlot(plot);
						plot.run();

						SLAxes ax = plot.getAxes();
						ax.setYLabel(Yvar+"("+deriv+")");
						ax.setXLabel(Xvar);
					}
					
				}
		});

		Box controlBox = Box.createHorizontalBox();
		
		Box lbox = Box.createVerticalBox();
		lbox.add(new JLabel("Variables:"));
		lbox.add(varList);
		controlBox.add(lbox);

		lbox = Box.createVerticalBox();
		lbox.add(new JLabel("Predictors:"));
		lbox.add(this.predList);
		controlBox.add(lbox);

		lbox = Box.createVerticalBox();
        lbox.add(new JLabel("Response:"));
        lbox.add(this.respList);
        controlBox.add(lbox);

		lbox = Box.createVerticalBox();
        lbox.add(new JLabel("By variables:"));
        lbox.add(this.byVarList);
        controlBox.add(lbox);

		controlBox.add(this.updateButton);
		controlBox.add(refitButton);

		mainConfigPane.add(controlBox);

		this.configPanel.add(mainConfigPane);
		this.configPanel.add(this.rtp);

		// The variable list starts with every column header of the data set, in header order.
		DefaultListModel lmod = (DefaultListModel) varList.getModel();
		Vector vars = dataSet.getHeaders();
		for(int k=0; k<vars.size();k++){
			lmod.addElement((String) vars.get(k));
		}
	}

	/**
	 * Controls and actions for one group. It holds that group's raw X and Y, exposes the fit
	 * settings that Refit reads through its getters, and runs its own fits for the minima search
	 * and inverse prediction.
	 */
	public class ResultsTab extends JPanel{

		private String tabname;
		private JSpinner derivValue;
		private JSpinner lineNoise;
		private JSpinner smoothValue;
		private JSpinner nPoints;
		private JSpinner nMin;
		private JSpinner nMax;
		private JComboBox smoothMethod;
		private MatrixBuilder matrixBuilder;
		private JRadioButton nPointsLabel;
		private JRadioButton specPointsLabel;
		private NormalDistribution normal;
		private JSpinner polyOrder;
		private JTextField minimaText;
		private JTextField maximaText;
		private JTextField inverseYPoint;
		private JTextField inverseXPoint;
		private DblMatrix[] X;
		private DblMatrix Y;
		private JTextField lowerXBound;
		private JTextField upperXBound;
		private JComboBox transformResult;

		/**
		 * Passes null data. The main constructor reads Y and X[0] to fill defaults, so this form
		 * needs data from elsewhere before it can be built.
		 */
		public ResultsTab(String tab){
			this(tab,null,null);
		}

		/**
		 * Xin must hold at least one matrix and Yin must be non-null. The inverse Y default and
		 * the X bound fields are computed from them here.
		 */
		public ResultsTab(String tab, DblMatrix[] Xin, DblMatrix Yin){
			super(new GridLayout(1,1));

			this.X = Xin;
			this.Y = Yin;

			this.tabname = tab;

			// One normal generator per tab, reused by the minima and inverse actions to add line
			// noise.
			this.normal = new NormalDistribution();
			Double dvalue=new Double(-5);
			Double dmin=new Double(-Double.MAX_VALUE);
			Double dmax=new Double(Double.MAX_VALUE);
			Double dstep=new Double(0.1);

			// Line noise is a base-10 exponent with no practical bounds, stepping by 0.1; the
			// default -5 means a standard deviation of 1e-5.
			SpinnerNumberModel model = new SpinnerNumberModel(dvalue,dmin,dmax,dstep);

			this.lineNoise = new JSpinner(model);
		
			dvalue=new Double(0.5);
			dmin = new Double(0.0);
			dmax = new Double(1.0);
			dstep = new Double(0.001);
			model = new SpinnerNumberModel(dvalue,dmin,dmax,dstep);

			// The smoothing parameter is limited to 0 to 1 in steps of 0.001, starting at 0.5.
			this.smoothValue = new JSpinner(model);
			JLabel smoothLabel = new JLabel("Smoothing parameter:");
			smoothLabel.setLabelFor(this.smoothValue);

			JLabel smLabel = new JLabel("Smooth Method:");
			String[] smoothMethods = {"GCV","Fixed"};
			this.smoothMethod = new JComboBox(smoothMethods);
			smLabel.setLabelFor(this.smoothMethod);

            // The inverse-prediction target starts at the mean of the group's Y values.
            this.inverseYPoint = new JTextField(Y.mean(1).getDoubleAt(0).toString());
			this.inverseXPoint = new JTextField();
			this.inverseXPoint.setEditable(false);
			this.inverseXPoint.setToolTipText("Domain value predicted to correspond with the below range value.");
			this.inverseYPoint.setToolTipText("Range value at which to predict a corresponding domain value.");

			Integer value=new Integer(0);
			Integer min=new Integer(0);
			Integer max=new Integer(Integer.MAX_VALUE);
			Integer step=new Integer(1);

			model = new SpinnerNumberModel(value,min,max,step);
			this.derivValue = new JSpinner(model);
			// Example: raising the derivative to 2 while the degree is 1 lifts both the degree
			// minimum and its value to 2.
			this.derivValue.addChangeListener(new ChangeListener(){

				// The polynomial degree may not be lower than the derivative order.
				public void stateChanged(ChangeEvent ev){
					SpinnerNumberModel mod = (SpinnerNumberModel) polyOrder.getModel();
					int d  = (Integer) derivValue.getValue();
					mod.setMinimum(new Integer(d));
					if((Integer) polyOrder.getValue() < d){ polyOrder.setValue(new Integer(d)); }
				}
			});
			JLabel derivLabel = new JLabel("Derivative:");
			derivLabel.setLabelFor(this.derivValue);

			// nPoints reuses the integer bounds and step set above, with a default of 50 grid
			// points.
			value=new Integer(50);
			model = new SpinnerNumberModel(value,min,max,step);
			this.nPointsLabel = new JRadioButton("Number of points:");

			this.nPointsLabel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					matrixBuilder.setEnabled(false);
					nPoints.setEnabled(true);
				}
			});

			this.nPoints = new JSpinner(model);
			this.nPoints.setPreferredSize(new Dimension(35,25));
	        this.nPoints.setMaximumSize(new Dimension(35,25));
	        this.nPoints.setMinimumSize(new Dimension(35,25));

			value=new Integer(1);
			min=new Integer(0);
			max=new Integer(Integer.MAX_VALUE);
			step=new Integer(1);

			model = new SpinnerNumberModel(value,min,max,step);
			// polyOrder starts at degree 1, which matches the derivative floor of 0.
			this.polyOrder = new JSpinner(model);

			this.specPointsLabel = new JRadioButton("Specify:");
			this.specPointsLabel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					matrixBuilder.setEnabled(true);
					nPoints.setEnabled(false);
				}
			});
			this.matrixBuilder = new MatrixBuilder();
			this.matrixBuilder.setMinVal(new DblMatrix(2.0));
			this.matrixBuilder.setMaxVal(new DblMatrix(12.0));
			this.matrixBuilder.setStepVal(new DblMatrix(25.0));

			// The two radio buttons are exclusive. Each one's listener enables either the point
			// count or the matrix builder and disables the other.
			ButtonGroup grp = new ButtonGroup();
			grp.add(this.nPointsLabel);
			grp.add(this.specPointsLabel);

			JPanel inversePredPanel = new JPanel(new GridLayout(1,1));
			inversePredPanel.setToolTipText("Inverse prediction.");
			JPanel HBox = new JPanel(new GridLayout(4,2));
			JPanel EBox = new JPanel(new GridLayout(1,3));

			Integer ivalue=new Integer(1);
			Integer imin=new Integer(0);
			Integer imax=new Integer(Integer.MAX_VALUE);
			Integer istep=new Integer(1);

			model = new SpinnerNumberModel(ivalue,imin,imax,istep);
			JButton minimaButton = new JButton("Minima");
			this.nMin = new JSpinner(model);
            // nMax gets its own model; sharing nMin's model would make the two spinners move
            // together.
            model = new SpinnerNumberModel(ivalue,imin,imax,istep);
			JButton maximaButton = new JButton("Maxima");
			this.nMax = new JSpinner(model);
			this.maximaText = new JTextField();
			this.minimaText = new JTextField();

			// Fits the tab's noisy data with the current settings. It then looks for points where
			// derivative deriv+1 crosses zero between the X bounds and writes up to nMin minima,
			// separated by spaces, into minimaText.
			minimaButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					ResultsTab RTB = ResultsTab.this;
					DblMatrix[] x = X;
					DblMatrix y = Y;
					normal.setMean(new DblMatrix(0.0));
					normal.setStd(DblMatrix.pow(10.0,RTB.getLineNoise()));
					y = y.plus(normal.random(y.getN()));

					Lpreg regression = new Lpreg(x,y);

					int order = RTB.getPolyOrder();
					if(order == 0){
						regression.setModel(new DblMatrix(1));
					}
					else{
						regression.setModel(DblMatrix.span(0,order,order+1));
					}

					NNBandwidth BW = (NNBandwidth) regression.getBandwidthMethod();
					String smethod = RTB.getSmoothMethod();
					DblMatrix sp = RTB.getSmoothValue();
					AbstractSmoothMethod SM = null;
					if( smethod.equalsIgnoreCase("fixed" ) ){
						SM = BW.getSmoothMethod();
						((FixedSmoothMethod) SM).setSmoothParameter(sp);
					}
					else if( smethod.equalsIgnoreCase("gcv") ){
						SM = new GCVSmoothMethod(regression);
						((GCVSmoothMethod) SM).setInitialSmoothParameter(sp);
					}
					else{
						throw new RuntimeException("Unrecognized smoothing method.");
					}
					BW.setSmoothMethod(SM);

					int deriv = RTB.getDeriv();

					// Extrema are roots of the next higher derivative.
					regression.useSufficient(true);
					InvOptObjective funfun = new InvOptObjective(regression,deriv+1);
					DblMatrix minX = RTB.getMinXBound();
					DblMatrix maxX = RTB.getMaxXBound();
					ScalarRootLocator optim = new ScalarRootLocator(funfun,minX,maxX);
					// Roots where the sign changes alternate between minima and maxima, so twice the
					// requested count is sought.
					optim.setNRoots(2*(Integer) nMin.getValue());
					// The root target is zero, since extrema are zeros of the next derivative; the
					// try block cannot fail for a constant.
					DblMatrix ytarget=null;
                    try{
						ytarget = new DblMatrix(0.0);
                    }
                    catch(Exception err){
						throw new RuntimeException("Problem parsing target Y value.");
					}
					optim.setTargetValue(ytarget);
					optim.run();
					
					// A root is a minimum when the next derivative is negative halfway back to the
					// previous root (or the lower bound); up to the requested count are shown.
					DblMatrix roots = optim.getResult();
					String mins = "";
					int found = 0;
					double prev = Math.min(minX.getDoubleAt(0).doubleValue(), maxX.getDoubleAt(0).doubleValue());
					// The scan stops at the first NaN root, after nMin minima, or at the end of
					// the roots. For example, with bounds 0 and 4 and roots 1.0 and 2.5, the slope
					// is tested at 0.5 for the first root and at 1.75 for the second.
					for(int j=0; j<roots.getN() && found<(Integer) nMin.getValue() && !roots.getDoubleAt(j).isNaN(); j++){
						double r = roots.getDoubleAt(j).doubleValue();
						if(funfun.getValueAt(new DblMatrix(0.5*(prev+r))).getDoubleAt(0).doubleValue() < 0.0){
							mins = mins + (found++ == 0 ? "" : " ") + r;
						}
						prev = r;
					}
					// NaN is shown when no root passes the minimum test.
					minimaText.setText(found == 0 ? "NaN" : mins);
					
				}
			});

			maximaButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){

				}
			});

			JPanel vbox = new JPanel(new GridLayout(2,1));
			vbox.add(minimaButton);
			vbox.add(maximaButton);
			EBox.add(vbox);
			vbox = new JPanel(new GridLayout(2,1));
			vbox.add(this.nMin);
			vbox.add(this.nMax);			
			EBox.add(vbox);
			vbox = new JPanel(new GridLayout(2,1));
			vbox.add(this.minimaText);
			vbox.add(this.maximaText);			
			EBox.add(vbox);

			inversePredPanel.setBorder(new EtchedBorder());
			HBox.setToolTipText("Predict an X value for the specified Y value.");
			// The search bounds start at the smallest and largest X in the group and can be edited
			// as text.
			this.lowerXBound = new JTextField(X[0].min(1).getDoubleAt(0).toString());
			this.upperXBound = new JTextField(X[0].max(1).getDoubleAt(0).toString());
			JButton invXButton = new JButton("Inv. X");
			invXButton.setToolTipText("Predict an X value for the specified Y value.");
			// Inverse prediction: fits the tab's data as above, then finds an X between the bounds
			// where the chosen derivative equals the Inv. Y value. Only the first root returned is
			// shown.
			invXButton.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent ev){
					ResultsTab RTB = ResultsTab.this;
					DblMatrix[] x = X;
					DblMatrix y = Y;
					normal.setMean(new DblMatrix(0.0));
					normal.setStd(DblMatrix.pow(10.0,RTB.getLineNoise()));
					y = y.plus(normal.random(y.getN()));

					Lpreg regression = new Lpreg(x,y);

					int order = RTB.getPolyOrder();
					if(order == 0){
						regression.setModel(new DblMatrix(1));
					}
					else{
						regression.setModel(DblMatrix.span(0,order,order+1));
					}

					NNBandwidth BW = (NNBandwidth) regression.getBandwidthMethod();
					String smethod = RTB.getSmoothMethod();
					DblMatrix sp = RTB.getSmoothValue();
					AbstractSmoothMethod SM = null;
					if( smethod.equalsIgnoreCase("fixed" ) ){
						SM = BW.getSmoothMethod();
						((FixedSmoothMethod) SM).setSmoothParameter(sp);
					}
					else if( smethod.equalsIgnoreCase("gcv") ){
						SM = new GCVSmoothMethod(regression);
						((GCVSmoothMethod) SM).setInitialSmoothParameter(sp);
					}
					else{
						throw new RuntimeException("Unrecognized smoothing method.");
					}
					BW.setSmoothMethod(SM);

					int deriv = RTB.getDeriv();

					regression.useSufficient(true);
					InvOptObjective funfun = new InvOptObjective(regression,deriv);
					DblMatrix minX = RTB.getMinXBound();
					DblMatrix maxX = RTB.getMaxXBound();
					ScalarRootLocator optim = new ScalarRootLocator(funfun,minX,maxX);
					DblMatrix ytarget=null;
					try{
						// Text that does not parse as a number is reported as a RuntimeException
						// rather than the NumberFormatException.
						ytarget = new DblMatrix(new Double(inverseYPoint.getText()));
					}
					catch(Exception err){
						throw new RuntimeException("Problem parsing target Y value.");
					}
					optim.setTargetValue(ytarget);
					optim.run();
					
					inverseXPoint.setText(
						optim.getResult().getDoubleAt(0).toString()
					);
				
				}
			});
			HBox.add(new JLabel("X lower bound"));
			HBox.add(this.lowerXBound);
			HBox.add(new JLabel("X upper bound"));
			HBox.add(this.upperXBound);
			HBox.add(invXButton);
			HBox.add(this.inverseXPoint);
			HBox.add(new JLabel("Inv. Y"));
			HBox.add(this.inverseYPoint);
			inversePredPanel.add(HBox);

			Box controls = Box.createVerticalBox();
			JPanel lpregBox = new JPanel(new GridLayout(6,2));			

			lpregBox.add(derivLabel);
            lpregBox.add(this.derivValue);
            lpregBox.add(new JLabel("Polynomial degree"));
            lpregBox.add(this.polyOrder);
            lpregBox.add(smLabel);
            lpregBox.add(this.smoothMethod);
            lpregBox.add(smoothLabel);
            lpregBox.add(this.smoothValue);
            lpregBox.add(new JLabel("Line noise (log10)"));
            lpregBox.add(this.lineNoise);
			lpregBox.add(new JLabel("Transform Prediction"));
			// Preselects the item matching the panel's default transform, ignoring case, so the
			// default "none" selects "None"; with no match the first item stays selected.
			this.transformResult = new JComboBox(new String[]{"None","Abs"});
			for(int j=0; j<this.transformResult.getItemCount(); j++){
				String t = (String) this.transformResult.getItemAt(j);
				if(t.equalsIgnoreCase(defaultResultTransform)){
					this.transformResult.setSelectedItem(t);
					break;
				}
			}
			lpregBox.add(this.transformResult);
			controls.add(lpregBox);
		
			JPanel pointsBox = new JPanel(new GridLayout(2,1));
			JPanel vBox = new JPanel(new GridLayout(1,2));
			vBox.add(this.nPointsLabel);
			// Point count mode is the initial choice.
			this.nPointsLabel.setSelected(true);
			vBox.add(this.nPoints);
			pointsBox.add(vBox);
			Box vvBox = Box.createHorizontalBox();
			vvBox.add(this.specPointsLabel);
			vvBox.add(this.matrixBuilder);
			pointsBox.add(vvBox);

			controls.add(pointsBox);
			controls.add(inversePredPanel);
			controls.add(EBox);
			controls.add(Box.createVerticalGlue());

			controls.setPreferredSize(new Dimension(100,400));
			JScrollPane jsp = new JScrollPane(controls);
			jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			this.add(jsp);

			// The click fires the point-count listener, so the matrix builder starts disabled. It
			// must come after both controls exist.
			this.nPointsLabel.doClick();

		}		

		/**
		 * Adapts a fitted regression to the scalar objective used by ScalarRootLocator. The
		 * function value at X is the deriv-th derivative of the fit there. The parameter methods
		 * are empty, so the objective exposes no tunable parameters.
		 */
		public class InvOptObjective implements OptimizableScalar{

			private Lpreg regression;
			private DblMatrix[] xval;
			private int deriv;

			public InvOptObjective(Lpreg reg, int d){
				this.regression=reg;
				this.deriv = d;
				// A one-slot array reused on every evaluation. Each getValueAt call overwrites
				// slot 0, and getValueToMinimize reads whatever X was set last.
				this.xval = new DblMatrix[1];
			}

			public boolean hasParameter(String name){ return false; }
			public DblMatrix getParam(String name){ return null; }
			public void setParam(String name, DblMatrix value){}
			public void replaceParams(DblParamSet X){ }
			public String[] parameterSet(){
                return null;
            }

			public DblMatrix getValueToMinimize(){
				return this.regression.predict(this.xval);
			}

			/**
			 * Evaluates the derivative at X. It reasserts useSufficient on each call and prints
			 * the result under the label "OPT" through DblMatrix.show.
			 */
			public DblMatrix getValueAt(DblMatrix X){
				xval[0]=X;
				regression.useSufficient(true);
				DblMatrix OUT = regression.derivative(xval,deriv);
				OUT.show("OPT");
				return OUT;
			}
		}

		public String getTransformResult(){ return (String) this.transformResult.getSelectedItem(); }
		public void setTransformResult(String trans){
			this.transformResult.setSelectedItem(trans);
		}

		/**
		 * Both bounds are parsed from the text fields on each call, so bad text throws
		 * NumberFormatException.
		 */
		public DblMatrix getMinXBound(){ return new DblMatrix(new Double(this.lowerXBound.getText()));}
		public DblMatrix getMaxXBound(){ return new DblMatrix(new Double(this.upperXBound.getText()));}
		public DblMatrix getLineNoise(){ 
			Double val = (Double) this.lineNoise.getValue();
			return new DblMatrix(val);
		}
		public int getDeriv(){
			Integer der = (Integer) this.derivValue.getValue();
			return der;
		}

		public void setDeriv( int d){
			this.derivValue.setValue(new Integer(d));
		}

		public DblMatrix getSmoothValue(){
			Double der = (Double) this.smoothValue.getValue();
			return new DblMatrix(der);
		}

		public void setSmoothValue( double d){
			this.smoothValue.setValue(new Double(d));
		}


		/**
		 * In point-count mode the grid is N evenly spaced values from the group's minimum to
		 * maximum X. For example, N = 3 over X from 2 to 6 gives 2, 4, 6. Otherwise the grid is
		 * the matrix builder's current matrix.
		 */
		public DblMatrix[] getPoints(){
			DblMatrix[] xx = new DblMatrix[1];
			if(this.nPointsLabel.isSelected()){
				int N  = (Integer) this.nPoints.getValue();
				xx[0] = DblMatrix.span(this.X[0].min(1),this.X[0].max(1),N);
			}
			else{
				xx[0] = this.matrixBuilder.getMatrix();
			}
			return xx;
		}

		public int getPolyOrder(){
			int order = (Integer) this.polyOrder.getValue();
			return order;
		}
		
		public void setPolyOrder(int p){
			this.polyOrder.setValue(new Integer(p));
		}

		public String getSmoothMethod(){
			String smethod = (String) this.smoothMethod.getSelectedItem(); 
			return smethod;
		}

	}

	/**
	 * Rebuilds the result tabs from the current lists: one tab per distinct by-group, in order of
	 * first appearance, each holding that group's X and Y. Existing tabs and their settings are
	 * removed first.
	 */
	public void update(){
		// Tabs are cleared before the checks, so if this throws, no result tabs remain.
		rtp.removeAll();

		DefaultListModel mod = (DefaultListModel) predList.getModel();
		if(mod.getSize() != 1){ throw new RuntimeException("Require exactly one predictor variable.");}
		String Xvar = (String) mod.getElementAt(0);

		mod = (DefaultListModel) respList.getModel();
		if(mod.getSize() != 1){ throw new RuntimeException("Require exactly one response variable.");}
		String Yvar = (String) mod.getElementAt(0);
				
		int xcol = dataSet.getColumnForName(Xvar);
		int ycol = dataSet.getColumnForName(Yvar);

		mod = (DefaultListModel) byVarList.getModel();
		int[] u = new int[mod.getSize()];
		for(int k=0; k<mod.getSize();k++){	
			u[k] = dataSet.getColumnForName((String) mod.getElementAt(k));
		}
		LinkedHashMap bygroupsX = new LinkedHashMap();
		LinkedHashMap bygroupsY = new LinkedHashMap();
		LinkedHashMap bygroupsxx = new LinkedHashMap();
		LinkedHashMap bygroupsyy = new LinkedHashMap();

		String bygroup=null;
		for(int j=0;j<dataSet.getRowCount();j++){
			bygroup="";
			for(int  k=0; k<u.length;k++){
				Object val = dataSet.getValueAt(j,u[k]);
				if(k==0){ 
					bygroup = val.toString();
				}
				else{
					bygroup = bygroup+"*"+val.toString();
				}
			}
			if(!bygroupsX.containsKey(bygroup)){
				bygroupsX.put(bygroup,new DblMatrix(0));
				bygroupsY.put(bygroup,new DblMatrix(0));
			}
			DblMatrix X = (DblMatrix) bygroupsX.get(bygroup);
			X = X.concat(new DblMatrix((Double) dataSet.getValueAt(j,xcol)),1);
			DblMatrix Y = (DblMatrix) bygroupsY.get(bygroup);
			Y = Y.concat(new DblMatrix((Double) dataSet.getValueAt(j,ycol)),1);
			bygroupsX.put(bygroup,X);
			bygroupsY.put(bygroup,Y);
		}

		Set groupkeys = bygroupsX.keySet();
		Iterator iter = groupkeys.iterator();
		String group=null;
		DataSet plotSet = new DataSet();
		Plot plot = new Plot(plotSet);
		int m=0;
		AbstractSmoothMethod SM = null;
		Lpreg regression=null;
		// Each tab is titled with its group key, which Refit later uses to look the group's data
		// up again.
		while(iter.hasNext()){
			group = (String) iter.next();
			rtp.addTab(group,new ResultsTab(group,new DblMatrix[]{(DblMatrix) bygroupsX.get(group)},(DblMatrix) bygroupsY.get(group) ));
		}

	}

	/**
	 * Stores the new default for tabs built later and pushes it to every existing tab's transform
	 * combo box.
	 */
	public void setDefaultResultTransform(String trans){
		this.defaultResultTransform = trans ;

		for(int j=0; j<rtp.getTabCount(); j++){
			ResultsTab rtb = (ResultsTab) rtp.getComponentAt(j);
			rtb.setTransformResult(trans);
		}
	}

	public String getDefaultResultTransform(String trans){
		return this.defaultResultTransform;
	}

	/**
	 * The add and remove methods let callers fill the target lists in code; a change here only
	 * affects the fits after the next Update or Refit.
	 */
	public void addPredictorVariable(String var){
		this.predList.addElement(var);
	}

	public void addResponseVariable(String var){
		this.respList.addElement(var);
	}

	public void addByVariable(String var){
		this.byVarList.addElement(var);
	}

	public void removePredictorVariable(String var){
		this.predList.removeElement(var);
	}

	public void removeResponseVariable(String var){
		this.respList.removeElement(var);
	}

	public void removeByVariable(String var){
		this.byVarList.removeElement(var);
	}
}
