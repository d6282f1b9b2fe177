package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.StatisticalModel;

/**
The OdeModel represents ordinary differential equation systems as a type of StatisticalModel.  The solver held by this model describes the system.  The one independent variable, usually time, is considered here to be 
the predictor variable and the dependent variables are considered to comprise the vectors of response measurements.  A data set is considered to exist as ordered pairs of (time,response) values.  For prediction, the solver is set to compute  
the system at the requested prediction time points.
 

@see com.lordalor.snifflib.invprobs.StatisticalModel
*/
public class OdeModel extends StatisticalModel
{
	protected OdeSolver solver;

	public OdeModel(OdeSolver s)
	{
		super();
		solver = s;
	}	

	public OdeModel(OdeSolver s, DataSet D)
	{
		super(D);
		solver = s;
	}	

	public OdeModel(OdeSolver s, DblMatrix[] X, DblMatrix Y)
	{
		super(X,Y);
		solver = s;
	}

	/**
	 * Only one predictor matrix is accepted, and it becomes the output time points. This
	 * overwrites the time points in the solver's options. Returns null when integration fails.
	 */
	public DblMatrix getPredictionAt(DblMatrix[] X)
	{
		DblMatrix Y;
		Y= null;
		// An empty array passes this check and then fails on X[0].
		if(X.length > 1)
		{
			throw new IllegalArgumentException("Too high predictor dimension.  An ode model is function of time only.");
		}
		try
		{
			OdeSet opts = solver.getOptions();
			opts.setTimePoints(X[0]);
			solver.solve();
			Y = solver.getY();
		}
		catch(SnifflibIntegrationException err)
		{
			Y=null;
		}
		return Y;
	}

	public String about()
	{
		return solver.getOde().about();
	}
	

}
