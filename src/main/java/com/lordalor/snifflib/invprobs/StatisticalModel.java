package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DataSetAdapter;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.datatypes.Nameable;
import com.lordalor.snifflib.functions.AbstractFunction;
import com.lordalor.snifflib.graphics.FigureReportable;
import com.lordalor.snifflib.graphics.FigureReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
* abstract StatisticalModel Objects. This is the class which
* must be extended to create a statistical model of your
* data. Extenders of this class must override the method
* negLogLikelihood which is used as the objective
* function for determining the MLE parameter estimates for
* the model. Subclasses must also override the <tt>about()</tt> 
* method which is the help for the model.
*
*/

public abstract class  StatisticalModel extends AbstractFunction 
implements DeclaredParameters, DeclaredVariables, Nameable,
Likelihood, OptimizableScalar, FigureReportable, 
ObjectSamplerClient
{
  	/**
  	 * Declared model parameters. Every change made through declareParameter, revokeParameter or
  	 * setParam notifies the listeners in paramListeners.
  	 */
  	protected DblParamSet Params;
	private DblMatrix[] X;
	private DblMatrix Y;		
	protected DataSetAdapter adapter;
	private DataSet data_augment;
	protected DblParamSet PosteriorParams;
	protected DblParamSet PriorParams;
	private DataSet result;
	private DataSet N;
	private boolean ignoreNaN;
	/**
	 * True while variables come through the adapter. setX and setY set it to false, and setDataSet
	 * sets it back to true.
	 */
	protected boolean usingDataSet;
	private int valueToGet;
	private LinkedHashMap hierarchy;
	private String name;
	/**
	 * Maps a parameter name to a Vector of ParameterChangeListener. The null key holds listeners
	 * that are notified for every parameter.
	 */
	protected HashMap  paramListeners;
	protected HashMap  priorParamListeners;
	protected HashMap  FigureReporters;
	private HashMap ObjectReporters;
	protected boolean invertParameterDeclarations;



	/**
	 * Insertion order is kept, so getObjectsToSample returns names in the order they were added.
	 * addObjectToSample only admits names already in offersObjectSamples.
	 */
	private LinkedHashSet objectsToSample;
	private HashMap newObjectSamples;
	private HashSet offersObjectSamples;

	/**
	* Creates a new StatisticalModel Object with no associated DataSet.
	*/
	public  StatisticalModel() {
		// No DataSet yet, but the model is still in DataSet mode. Variable lookups go through this
		// adapter.
		adapter = new DataSetAdapter(this);
		ignoreNaN = true;
		this.usingDataSet = true;
		valueToGet = StatisticalModel.PREDICTION;
		Params = new DblParamSet();
		PriorParams = new DblParamSet();
		PosteriorParams = new DblParamSet();
		hierarchy = new LinkedHashMap();
		name = null;
		FigureReporters = new HashMap();
		ObjectReporters = new HashMap();
		paramListeners = new HashMap();
		priorParamListeners = new HashMap();
		newObjectSamples =  new HashMap();
		offersObjectSamples = new HashSet(); //we have to explicitly opt in.
		objectsToSample = new LinkedHashSet();
	}

	/**
	* Creates a new StatistialModel Object with associated DataSet.
	*/
	public  StatisticalModel(DataSet S) {
		adapter = new DataSetAdapter(S, this);
		ignoreNaN = true;
		usingDataSet = true;
		valueToGet = StatisticalModel.PREDICTION;
		Params = new DblParamSet();
		PriorParams = new DblParamSet();
		PosteriorParams = new DblParamSet();
		hierarchy = new LinkedHashMap();
		name = null;
		FigureReporters = new HashMap();
		ObjectReporters = new HashMap();
		paramListeners = new HashMap();
		priorParamListeners = new HashMap();
		newObjectSamples =  new HashMap();
		offersObjectSamples = new HashSet(); //we have to explicitly opt in.
		objectsToSample = new LinkedHashSet();
	}


	/**
	* Creates a new StatisticalModel Object with explicit data 
	* matrices.
	*/
	public StatisticalModel(DblMatrix[] X, DblMatrix Y) {
		// With a null adapter, every variable and DataSet method that delegates to the adapter
		// throws NullPointerException on a model built this way.
		adapter = null;
		this.X = X;
		this.Y = Y;
		ignoreNaN = true;
		usingDataSet = false;
		valueToGet = StatisticalModel.PREDICTION;
		Params = new DblParamSet();
		PriorParams = new DblParamSet();
		PosteriorParams = new DblParamSet();
		hierarchy = new LinkedHashMap();
		name = null;
		FigureReporters = new HashMap();
		ObjectReporters = new HashMap();
		paramListeners = new HashMap();
		priorParamListeners = new HashMap();
	    	newObjectSamples =  new HashMap();
		offersObjectSamples = new HashSet(); //we have to explicitly opt in.
		objectsToSample = new LinkedHashSet();
	}

    /*
    * Sets an object which was just resampled for parameter <tt>objName</tt>
    */
    public void putNewObjectSample(String objName, Object obj){
            // A later sample for the same name replaces the earlier one.
            newObjectSamples.put(objName, obj);
    }

    public void addFigureReporter(String key, FigureReporter rep){
        FigureReporters.put(key,rep);
    }

    public void removeFigureReporter(String key){
        FigureReporters.remove(key);
    }

    public FigureReporter getFigureReporter(String key){
        FigureReporter out = (FigureReporter) FigureReporters.get(key);
        return out;
    }

    public Set getFigureReporters(){
        // This is the live key set of the map, so later additions and removals of reporters show
        // through it.
        Set keys = FigureReporters.keySet();
        return keys; 
    }

	/**
	* Returns a copy of the mapping of parameter names to the objects
	* stored with <tt>putNewObjectSample</tt>.
	*/
	public HashMap getNewObjectSamples(){
		// Shallow copy. Callers may add or remove keys without touching this model, but the sample
		// objects themselves are shared.
		HashMap out = new HashMap();
		Iterator iter;
		Set keys = newObjectSamples.keySet();
		iter = keys.iterator();
		while (iter.hasNext()){
			String key = (String) iter.next();
			out.put(key, newObjectSamples.get(key));
		}
		return out;
	}

    public Object getNewObjectSample(String f){
            return newObjectSamples.get(f);
    }
	
	public  String[] getObjectsToSample(){
		String[] out = new String[objectsToSample.size()];
		Iterator iter = objectsToSample.iterator();
		int j=0;
		while(iter.hasNext()){
			String S = (String) iter.next();
			out[j] = S;
			j+=1;
		}
		return out;
	}

	public void setObjectsToSample(String[] S){
		// The old set is discarded first. If a name in S is not offered, the exception leaves the
		// earlier names added and the later ones dropped.
		objectsToSample = new LinkedHashSet();
		for (int j=0; j<S.length; j++){
			this.addObjectToSample(S[j]);
		}
	}

	public void addObjectToSample(String s){
		// A name must first be registered with offerObjectSamplingFor, otherwise a
		// RuntimeException is thrown.
		if (!this.offersObjectSamplingFor(s)){
			throw new RuntimeException("Can not sample "+s+" because it is not offered.");
		}
		System.out.println("Yeah! we are now sampling object "+s+"!!!!!!!!!!!");
		objectsToSample.add(s);
	}

	public void removeObjectToSample(String s){
		objectsToSample.remove(s);
	}

	/**
	* Returns <tt>true</tt> if parameter with name <tt>s</tt> is being sampled, and <tt>false</tt> otherwise.
	*/
	public boolean isSamplingObject(String s){
		return objectsToSample.contains(s);
	}

	/**
	* Returns <tt>true</tt> if parameter with name <tt>s</tt> can be sampled, and <tt>false</tt> otherwise.
	*/
	public boolean offersObjectSamplingFor(String s){
		return offersObjectSamples.contains(s);
	}

	/**
	* Tells this model that it can resample Objects for parameter with name <tt>s</tt>
	*/
	public void offerObjectSamplingFor(String s){
		offersObjectSamples.add(s);
	}

	public void revokeObjectSamplingFor(String s){
		// This removes only the offer. A name already in objectsToSample stays there.
		offersObjectSamples.remove(s);
	}

	public  String[] getObjectSamplingOffered(){
		// Backed by a HashSet, so the order of the returned names is unspecified.
		String[] out = new String[offersObjectSamples.size()];
		Iterator iter = offersObjectSamples.iterator();
		int j=0;
		while(iter.hasNext()){
			String S = (String) iter.next();
			out[j] = S;
			j+=1;
		}
		return out;
	}

	/**
	* Notifies parameter value listeners for every parameter in the set of
	* declared parameters.
	*/
	protected void fireParameterValuesChanged(){
        	String[] params = this.parameterSet();
        	for (int k = 0; k < params.length; k++) {
			this.fireParameterValueChanged(params[k]);
        	}
	}

    /*
     * Notifies parameter listeners for specified parameter
     * that its value has changed.
     *
     * Does nothing if there are no parameter value listeners for the
     * indicated parameter name.
     */
    protected void fireParameterValueChanged(String param) {
        	// Type 2 is used for value changes, 0 for additions and 1 for removals, in both the
        	// parameter and prior fire methods.
        	ParameterChangeEvent ev = new ParameterChangeEvent(2, param);
            // Listeners for this name are notified before the catch-all listeners.
            Vector listeners4ThisParam = (Vector) paramListeners.get(param);
			if (listeners4ThisParam != null){
				for (int j=0; j<listeners4ThisParam.size(); j++){
					((ParameterChangeListener) listeners4ThisParam.get(j)).actionPerformed(ev);
				}
			}
			//notify listeners who are listening for changes for whatever param:
			String defaultKey = null;
        	// HashMap allows a null key. Listeners registered with
        	// addParameterChangeListener(null, l) end up here and see every parameter's events.
        	Vector defaultListeners = (Vector) paramListeners.get(defaultKey);
			if (defaultListeners != null){
				for (int j=0; j<defaultListeners.size(); j++){
					((ParameterChangeListener) defaultListeners.get(j)).actionPerformed(ev);
				}
			}
    }

    /*
     * Notifies listeners for specified parameter
     * name that the parameter has just been added.
     * Does nothing if there are no parameter value listeners for the
     * indicated parameter name.
     */
    protected void fireParameterAdded(String param) {
        	ParameterChangeEvent ev = new ParameterChangeEvent(0, param);
            Vector listeners4ThisParam = (Vector) paramListeners.get(param);
			if (listeners4ThisParam != null){
				for (int j=0; j<listeners4ThisParam.size(); j++){
					((ParameterChangeListener) listeners4ThisParam.get(j)).actionPerformed(ev);
				}
			}
			//notify listeners who are listening for changes for whatever param:
			String defaultKey = null;
        	Vector defaultListeners = (Vector) paramListeners.get(defaultKey);
			if (defaultListeners != null){
				for (int j=0; j<defaultListeners.size(); j++){
					((ParameterChangeListener) defaultListeners.get(j)).actionPerformed(ev);
				}
			}
    }

    /*
     * Notifies listeners for specified parameter
     * name that the parameter has just been removed.
     * Does nothing if there are no parameter value listeners for the
     * indicated parameter name.
     */
    protected void fireParameterRemoved(String param) {
        	ParameterChangeEvent ev = new ParameterChangeEvent(1, param);
            Vector listeners4ThisParam = (Vector) paramListeners.get(param);
			if (listeners4ThisParam != null){
				for (int j=0; j<listeners4ThisParam.size(); j++){
					((ParameterChangeListener) listeners4ThisParam.get(j)).actionPerformed(ev);
				}
			}
			//notify listeners who are listening for changes for whatever param:
			String defaultKey = null;
        	Vector defaultListeners = (Vector) paramListeners.get(defaultKey);
			if (defaultListeners != null){
				for (int j=0; j<defaultListeners.size(); j++){
					((ParameterChangeListener) defaultListeners.get(j)).actionPerformed(ev);
				}
			}
    }


    /**
     * Notifies parameter listeners for every prior parameter in the set of
     * declared prior parameters.
     */
    protected void firePriorParameterValuesChanged(){
        	// Iterates the prior parameter names, not the model's parameterSet().
        	String[] params = PriorParams.parameterSet();
        	for (int k = 0; k < params.length; k++) {
			this.firePriorParameterValueChanged(params[k]);
        	}
    }

    /*
     * Notifies parameter listeners for specified prior parameter. 
     *
     * Does nothing if there are no parameter value listeners for the
     * indicated parameter name.
     */
    protected void firePriorParameterValueChanged(String param) {
        	ParameterChangeEvent ev = new ParameterChangeEvent(2, param);
            // Prior events go only to priorParamListeners, which is separate from paramListeners.
            Vector listeners4ThisParam = (Vector) priorParamListeners.get(param);
			if (listeners4ThisParam != null){
				for (int j=0; j<listeners4ThisParam.size(); j++){
					((ParameterChangeListener) listeners4ThisParam.get(j)).actionPerformed(ev);
				}
			}
			//notify listeners who are listening for changes for whatever param:
			String defaultKey = null;
        	Vector defaultListeners = (Vector) priorParamListeners.get(defaultKey);
			if (defaultListeners != null){
				for (int j=0; j<defaultListeners.size(); j++){
					((ParameterChangeListener) defaultListeners.get(j)).actionPerformed(ev);
				}
			}
    }

    /*
     * Notifies listeners for specified parameter
     * name that the parameter has just been added.
     * Does nothing if there are no parameter value listeners for the
     * indicated parameter name.
     */
    protected void firePriorParameterAdded(String param) {
        	ParameterChangeEvent ev = new ParameterChangeEvent(0, param);
            Vector listeners4ThisParam = (Vector) priorParamListeners.get(param);
			if (listeners4ThisParam != null){
				for (int j=0; j<listeners4ThisParam.size(); j++){
					((ParameterChangeListener) listeners4ThisParam.get(j)).actionPerformed(ev);
				}
			}
			//notify listeners who are listening for changes for whatever param:
			String defaultKey = null;
        	Vector defaultListeners = (Vector) priorParamListeners.get(defaultKey);
			if (defaultListeners != null){
				for (int j=0; j<defaultListeners.size(); j++){
					((ParameterChangeListener) defaultListeners.get(j)).actionPerformed(ev);
				}
			}
    }

    /*
     * Notifies listeners for specified parameter
     * name that the parameter has just been removed.
     * Does nothing if there are no parameter value listeners for the
     * indicated parameter name.
     */
    protected void firePriorParameterRemoved(String param) {
        	ParameterChangeEvent ev = new ParameterChangeEvent(1, param);
            Vector listeners4ThisParam = (Vector) priorParamListeners.get(param);
			if (listeners4ThisParam != null){
				for (int j=0; j<listeners4ThisParam.size(); j++){
					((ParameterChangeListener) listeners4ThisParam.get(j)).actionPerformed(ev);
				}
			}
			//notify listeners who are listening for changes for whatever param:
			String defaultKey = null;
        	Vector defaultListeners = (Vector) priorParamListeners.get(defaultKey);
			if (defaultListeners != null){
				for (int j=0; j<defaultListeners.size(); j++){
					((ParameterChangeListener) defaultListeners.get(j)).actionPerformed(ev);
				}
			}
    }
		
	
	public void invertParameterDeclarations(boolean s){
		invertParameterDeclarations = s;
	}

	/**
	* Declares a parameter name with an implicit prior
	* for this parameter
	*/
	protected void declarePriorParameter(String p){
		// With invertParameterDeclarations set, the same declaration calls remove the name instead
		// of adding it.
		if (!invertParameterDeclarations){
			boolean added = false;
			if (!PriorParams.hasParameter(p)){added=true;}
			if (added){
				// The added event fires only for a new name. Re-declaring an existing name goes
				// through setPriorParam, which fires nothing.
				PriorParams.put(p,null);
				this.firePriorParameterAdded(p);
			}
			else{ this.setPriorParam(p, null); }
		}
		else{ this.revokePriorParameter(p); }
	}

	/**
	* Declares a parameter name with an explicit prior
	* for this parameter with value <tt>v</tt>.
	*/
	protected void declarePriorParameter(String p, DblMatrix v){
		if (!invertParameterDeclarations){
			boolean added = false;
			if (!PriorParams.hasParameter(p)){added=true;}
			if (added){
				// The added event fires only for a name not yet present.
				PriorParams.put(p,v);
				this.firePriorParameterAdded(p);
			}
			else{ this.setPriorParam(p, v); }
		}
		else{ this.revokePriorParameter(p); }
	}

	/**
	 * Returns true only when a new name was declared. With the inversion flag set, the name is
	 * revoked and false is returned.
	 */
	protected boolean declareIfNotPriorParameter(String p, DblMatrix v){
		boolean added = false;
		if (!invertParameterDeclarations){
			if (!this.hasPriorParameter(p)){
				this.declarePriorParameter(p,v);
				added = true;
			}
		}
		else{ this.revokePriorParameter(p); }
		return added;
	}

	public Set getDeclaredPriorParameters(){
		return PriorParams.keySet();
	}

	public void revokePriorParameter(String p){
		boolean removed = false;
		// A removed event fires whether or not the name existed.
		if (!PriorParams.hasParameter(p)){removed=true;}
		PriorParams.remove(p);
		if (removed){
			this.firePriorParameterRemoved(p);
		}
		else{ this.firePriorParameterRemoved(p); }
	}

	/**
	* Declares a parameter name with no default
	* parameter value.
	*/
	public void declareParameter(String p){
		if (!invertParameterDeclarations){
			boolean added = false;
			if (!Params.hasParameter(p)){added=true;}
			if (added){
				// A new name fires an added event. An existing name goes through setParam, which
				// fires a value-changed event instead.
				Params.put(p,null);
				this.fireParameterAdded(p);
			}
			else{ this.setParam(p, null); }
		}
		else{ this.revokeParameter(p); }
	}

	/**
	* Declares a parameter name with default
	* parameter value <tt>v</tt>.
	*/
	public void declareParameter(String p, DblMatrix v){
		if (!invertParameterDeclarations){
			boolean added = false;
			if (!Params.hasParameter(p)){added=true;}
			if (added){
				Params.put(p,v);
				this.fireParameterAdded(p);
			}
			else{ this.setParam(p, v); }
		}
		else{ this.revokeParameter(p); }
	}


	protected boolean declareIfNotParameter(String p, DblMatrix v){
		boolean added = false;
		if (!invertParameterDeclarations){
			if (!this.hasParameter(p)){
				this.declareParameter(p,v);
				added = true;
			}
		}
		else{ this.revokeParameter(p); }
		return added;
	}

	/**
	* Returns the set of parameter names declared for
	* this model
	*/
	public Set getDeclaredParameters(){
		return Params.keySet();
	}

	/*
	* Undeclares a parameter name <tt>p</tt>.
	*/
	public void revokeParameter(String p){
		boolean removed = false;
		// Listeners get a removed event even if p was never declared.
		if (!Params.hasParameter(p)){removed=true;}
		Params.remove(p);
		if (removed){
			this.fireParameterRemoved(p);
		}
		else{ this.fireParameterRemoved(p); }
	}

	/**
	* Returns a set of variables declared for this model.
	*/
	public Set getDeclaredVariables(){
		// Delegates to the adapter, which is null on models built from explicit matrices.
		return adapter.getDeclaredVariables();
	}

	public void declareVariable(String var){
		adapter.declareVariable(var);
	}

	public void revokeVariable(String var){
		adapter.revokeVariable(var);
	}

	public DataSetAdapter getDataSetAdapter(){
		return adapter;
	}


	public void setName(String n){
		name = n;
	}

	public String getName(){
		return this.name;
	}

	/**
	* Gets the parameters used to hold the representation of the
	* current posterior distribution of the model.
	*/
	public DblParamSet getPosteriorParams(){
		return PosteriorParams;
	}

	/**
	* Sets the parameters used to hold the representation of the
	* current posterior distribution of the model.
	*/
	public void setPosteriorParams(DblParamSet P){
		// Swaps the reference. replacePosteriorParams instead keeps the same object and calls
		// replaceParams on it.
		PosteriorParams = P;
	}

	public void replacePosteriorParams(DblParamSet P){
		PosteriorParams.replaceParams(P);
	}

	/**
	* Returns a draw from the posterior distribution. This default
	* implementation returns a copy of the current model parameters,
	* so it has the same parameter names as the model.
	*/
	public DblParamSet samplePosterior(){
		// Returns a copy, so changes by the caller do not reach the model's parameters.
		return this.getParams().copy();
	}

	/**
	* Returns a DblParamSet holding the current values of only the
	* parameters named in <tt>subset</tt>.
	*/
	public DblParamSet samplePosterior(String[] subset){
		// The default draws nothing at random. It returns the current values under the requested
		// names.
		DblParamSet out = new DblParamSet();
		for (int i=0; i<subset.length; i++){
			out.setParam(subset[i], Params.getParam(subset[i]));
		}
		return out;
	}

    /*
     * Returns the negative log prior for each model parameter. This
     * default implementation sets every parameter of a copy of the
     * model parameters to zero.
     */

	public DblParamSet negLogPrior(){
		// Every declared name maps to 0, so the prior adds nothing to the objective. For example,
		// parameters a and b give {a: 0, b: 0}.
		DblParamSet prior = this.getParams().copy();
		String[] p = prior.parameterSet();
		for (int i=0; i<p.length; i++){
			prior.setParam(p[i], new DblMatrix(0.0));
		}
		return prior;
	}




    /**
	* Gets the parameters used to hold parameters
	* of the prior distribution of the model parameters.
	*/
	public DblParamSet getPriorParams(){
		return PriorParams;
	}

	/**
	* Sets the parameters used to hold parameters
	* of the prior distribution of the model parameters.
	*/
	public void setPriorParams(DblParamSet P){
		PriorParams = P;
	}

	public void replacePriorParams(DblParamSet P){
		PriorParams.replaceParams(P);
	}



	public boolean hasParameter(String p){
		return Params.hasParameter(p);
	}

	public boolean hasPriorParameter(String p){
		return PriorParams.hasParameter(p);
	}

	/**
	* Returns the parameters used to hold parameters
	* of the model.
	*/
	public DblParamSet getParams(){
		return Params;
	}


	/**
	*  Sets the parameters for this model using P
	*/
	public void setParams(DblParamSet P){
		//must declare the parameters before putting param values.
		String[] params = this.parameterSet();
		// Every current name is revoked first, so names missing from P do not survive. Each
		// revocation fires a removed event, then each name of P fires an added event.
		for (int j=0; j<params.length; j++){
			this.revokeParameter(params[j]);
		}
		params = P.parameterSet();
		for (int j=0; j<params.length; j++){
			P.getParam(params[j]);
			this.declareParameter(params[j], P.getParam(params[j]));
		}

	}

	/**
	* Sets how <tt>getValueAt</tt> should work. Which
	* value it gets can be multiple things depending
	* on the value of argument <tt>f</tt>. 
	* @param f One of   StatisticalModel.NEG_LOG_LIKELIHOOD,
	* StatisticalModel.LIKELIHOOD,  
	* StatisticalModel.SUM_NEG_LOG_LIKELIHOOD and
	* StatisticalModel.PREDICTION
	*/
	public void setValueToGet(int f){
		// Not checked here. An unknown value throws only when getValueAt(DblMatrix[]) runs.
		this.valueToGet = f;
	}

	public void setDataAugment(DataSet S){
		this.data_augment = S;
	}

	public DataSet getDataAugment(){
		return data_augment;
	}

	public boolean isVectorBased(){
		boolean out = false;
		if (!usingDataSet){
			out = true;
		}
		return out;
	}

	public void setX(DblMatrix[] X){
		// Switches the model to vector mode. setDataSet switches it back.
		usingDataSet = false;
		this.X = X;
	}

	public void setY(DblMatrix Y){
		usingDataSet = false;
		this.Y = Y;
	}


	public void mapName(String modelvariable, String datasetcolname){
		adapter.mapName(modelvariable, datasetcolname);
	}

	public void unMapName(String modelvariable){
		adapter.unMapName(modelvariable);
	}


	/**
	* Sets the DataSet for this StatisticalModel object.
	*/
	public void setDataSet(DataSet F){
		// Requires a non-null adapter.
		adapter.setDataSet(F);
		usingDataSet = true;
	}

	/**
	* Gets the DataSet underlying this StatisticalModel object.
	* @see        com.lordalor.snifflib.datatypes.DataSet
	*/
	public DataSet getDataSet(){
		return adapter.getDataSet();
	}

	/**
	* Gets the model design matrix (number of data points
	* by the number of explanatory variables or predictor
	* variables) underlying this StatisticalModel object.
	*/
	public DblMatrix[] getX(){
		return X;
	}


	/**
	* Gets the model response matrix (number of data points
	* by the number of responses) underlying this 
	* StatisticalModel object.
	*/
	public DblMatrix getY(){
		return Y;
	}

	public void setIgnoreNaN(boolean x){
		this.ignoreNaN = x;
	}

	public boolean getIgnoreNaN(){
		return this.ignoreNaN;
	}


	/**
	* Returns a (number of data points by 1) matrix of the model.
	* The i,j entry of the matrix contains the difference between
	* the i,j entry of the observed model response matrix <tt>Y</tt>
	* and the i,j entry of the model response matrix <tt>Yhat</tt>.
	* @see #getPredictionAt(DblMatrix[])
	*/
	public DblMatrix residuals(){
		// Only Y is checked. X is passed to getPredictionAt as stored, even if null.
		if (Y==null){throw new IllegalArgumentException("No Y values have been set to calculate residuals.");}
		DblMatrix Yhat = this.getPredictionAt(X);
		DblMatrix out = new DblMatrix(Y.minus(Yhat));
		return out;
	}

	/**
	* Returns a (number of response by 1) matrix of the mean
	* squared error.  The kth entry of the matrix
	* contains the value
	* <pre>
	*  df = N-p ;
	*  (1 / df) * sum( (Yhat - Y)^2 )
	* </pre>
	* where <tt>N</tt> is the number of data points, <tt>p</tt>
	* is the number of estimated parameters in the model. 
	* The kth response means the data and modeled data in the kth column 
	* of the
	* matrices <tt>X</tt>, <tt>Yhat</tt>, and <tt>Y</tt>.
	*/
	public DblMatrix getMSE(){
		// df is the row count of the first X matrix minus the number of declared parameters. For
		// example, 10 rows and 3 parameters give df = 7, and a squared-residual sum of 14 then
		// gives 2. With as many rows as parameters, df is 0.
		int df = X[0].Size[0] - this.numParams();
		DblMatrix out  = DblMatrix.sum(this.residuals().pow(2), 1).divideBy(df);
		return out;
	}

	/**
	* Gets the likelihood of the data assuming the model parameters
	* are those values held by <tt>getParams()</tt>
	*/
	public DblMatrix likelihood(){
		//blank method here
		DblMatrix out = new DblMatrix(Y.Size[0]);
		return out;
	}

	/**
	* Gets the negative log likelihood of the data assuming the model 
	* parameters are those values held by the Params <tt>getParams()</tt>.
	*/
	public DblMatrix negLogLikelihood(){
		//blank method here
		DblMatrix out;
		int[] siz = new int[2];
		// With Y set, the default returns one +Infinity per row of Y (for example 5 rows give 5 by
		// 1), so a model that does not override this is never preferred by a minimiser. Without Y
		// it returns a single +Infinity.
		if (Y!=null){
			siz[0] = Y.Size[0];
			siz[1] = 1;
			out = DblMatrix.replicate(new Double(Double.POSITIVE_INFINITY).doubleValue(),  siz);
		}
		else{
			out = new DblMatrix(new Double(Double.POSITIVE_INFINITY));
		}
		return out;
	}


    public DblMatrix sumNegLogLikelihood(){
		// With the default negLogLikelihood this sum is +Infinity.
		return DblMatrix.sum(this.negLogLikelihood(), 1);
	}

    /**
    * Gets the predication at arbitrary model data matrix <tt>X</tt>.
    * @param X the arbitrary model data matrix.
    */
    public abstract DblMatrix getPredictionAt(DblMatrix[] X);

    /**
    * Gets the negative log likelihood of arbitrary data (could be any
    * arbitrary vector) <tt>Y</tt> assuming the model 
    * parameters are those values held by Params <tt>getParams()</tt>.
    */
    public DblMatrix getValueAt(DblMatrix Y){
        // Y is swapped in only for the call and then restored. If negLogLikelihood throws, the
        // argument stays in this.Y.
        DblMatrix[] cur_X = this.X;
        DblMatrix cur_Y = this.Y;
        this.Y = Y;
        DblMatrix OUT = this.negLogLikelihood();
        this.Y = cur_Y;
        return OUT;
    }


	/**
	* Depending on what the <tt>valueToGet</tt> attribute is,
	* this method gets the model value assuming the model parameters
	* are those values held on Params <tt>getParams()</tt>. 
	*/
	public  DblMatrix  getValueAt(DblMatrix X[]){
		DblMatrix[] cur_X = this.X;
		DblMatrix cur_Y = this.Y;
		// X is swapped in and restored at the end, while Y is left as it is. If the selected
		// computation throws, X stays swapped.
		this.X = X;
		DblMatrix OUT = null;
		switch (this.valueToGet){
			case StatisticalModel.NEG_LOG_LIKELIHOOD:
				OUT = this.negLogLikelihood();
				break;
			case StatisticalModel.LIKELIHOOD:
				OUT = this.likelihood();
				break;
			case StatisticalModel.SUM_NEG_LOG_LIKELIHOOD:
				OUT = this.sumNegLogLikelihood();
				break;
			case StatisticalModel.PREDICTION:
				// PREDICTION passes the argument straight through, without reading this.X.
				OUT = this.getPredictionAt(X);
				break;
			default:
				throw new IllegalArgumentException("Unknown output type.");
		}
		this.X = cur_X;
		return OUT;
	}

	public  DblMatrix  getValueAt(DblParamSet P){
		DblMatrix[] cur_X = this.X;
		DblMatrix cur_Y = this.Y;
		DblMatrix OUT = null;
		DblParamSet cur_Params = this.getParams().copy();
		// Evaluates negLogLikelihood with P's values loaded into the model's parameters.
		this.replaceParams(P);
		OUT = this.negLogLikelihood();
		this.replaceParams(cur_Params);
		return OUT;
	}


	public void addParameterChangeListener(String parameter, ParameterChangeListener listener){
		Vector listeners4ThisParameter = null;
		// A Vector is created on the first listener for a name. A null name registers a listener
		// for every parameter.
		if (paramListeners.containsKey(parameter)){
			listeners4ThisParameter = (Vector) paramListeners.get(parameter);
		}
		else{ listeners4ThisParameter = new Vector(); }
		listeners4ThisParameter.add(listener);
		paramListeners.put(parameter, listeners4ThisParameter);
	}

	public void removeParameterChangeListener(String parameter, ParameterChangeListener listener){
		Vector listeners4ThisParameter = null;
		if (paramListeners.containsKey(parameter)){
			listeners4ThisParameter = (Vector) paramListeners.get(parameter);
			// An emptied Vector stays in the map.
			listeners4ThisParameter.remove(listener);
		}
	}

	public void removeAllParameterChangeListener(String parameter){
		if (paramListeners.containsKey(parameter)){
			// Drops every listener for the name, including the catch-all set when parameter is
			// null.
			paramListeners.remove(parameter);
		}
	}

	public DblMatrix getParam(String name){
		return Params.Dblget(name);
	}


	public void setParam(String name, DblMatrix value){
		// The event fires after the store, so listeners read the new value.
		Params.Dblput(name, value);
		this.fireParameterValueChanged(name);
	}


	public DblMatrix getPosteriorParam(String name){
		return PosteriorParams.Dblget(name);
	}


	public void setPosteriorParam(String name, DblMatrix value){
		// Posterior updates fire no events.
		PosteriorParams.Dblput(name, value);
	}


	public DblMatrix getPriorParam(String name){
		return PriorParams.Dblget(name);
	}


	public void setPriorParam(String name, DblMatrix value){
		// Prior updates through this method fire no events, unlike declarePriorParameter and
		// revokePriorParameter.
		PriorParams.Dblput(name, value);
	}


	public void replaceParams(DblParamSet X){
		Params.replaceParams(X);
	}

	public  String[] variableSet(){
		return adapter.variableSet();
	}

	public  String[] parameterSet(){
		return Params.parameterSet();
	}

	public int numParams(){
		// This is the p that getMSE subtracts from the row count.
		return Params.size();
	}

	public DblMatrix getValueToMinimize(){
		// Optimisers minimise the summed negative log likelihood.
		return this.sumNegLogLikelihood();
	}

	public abstract String about();

	/**
	 * Selectors for setValueToGet. All constructors start with PREDICTION.
	 */
	public static final int NEG_LOG_LIKELIHOOD=0;
	public static final int LIKELIHOOD=1;
	public static final int SUM_NEG_LOG_LIKELIHOOD=2;
	public static final int PREDICTION=3;


}
