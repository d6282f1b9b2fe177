/*
 * Runs a Nelder-Mead simplex search as a state machine keyed by the CurrentMove string. solve
 * calls Initial, which builds N+1 vertices and a first reflection. It then repeats hasNotConverged
 * and update, and update dispatches to the step method named by CurrentMove; each step sets the
 * next move. TrialPt, ReflectPt, PrevBest, Iter, FunEvals and BestCount are shared across steps.
 * Every point is scored by getFitnessValue, which writes the parameters into the model, applies
 * the configured bounds and asks the model for its value.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import java.util.Iterator;
import java.util.Set;

public class NMSimplex extends VisualScalarOptimizer implements SimulatedAnnealing
{

    protected DblParamSetSimplex CurrentSimplex;
    protected NMSimplexConfiguration Options;
    protected int N;
    /**
     * Counts calls to displaySimplex, not calls to update. getInitialSimplex resets it to 0 and
     * leaves it at 2, and afterwards it grows only when a vertex is replaced.
     */
    protected int Iter = 0;

    protected ParameterValuePair PrevBest;
    protected int FunEvals;
    protected String PrevMove;
    protected ParameterValuePair ReflectPt,TrialPt;
    protected String CurrentMove;
    protected DblMatrix Temperature;
    protected boolean ScalarMinimization;
    protected String ConvergenceMsg;
    /**
     * Number of consecutive convergence checks in which the best value did not change.
     */
    protected int BestCount;

    public NMSimplex(OptimizableScalar Model, DblParamSet InitGuess)
    {
        super(Model,InitGuess);
        N = InitGuess.size();
        if (N==1)
        {
            System.out.println("Scalar minimization is required.");
            ScalarMinimization = true;
        }
        else
        {
            ScalarMinimization = false;
        }
        Options = new NMSimplexConfiguration(InitGuess);
        // The NaN values are placeholders; Initial overwrites both points before any comparison is
        // made.
        TrialPt = new ParameterValuePair(InitGuess,new DblMatrix(new Double(Double.NaN)));
        ReflectPt = new ParameterValuePair(InitGuess,new DblMatrix(new Double(Double.NaN)));
        int[] reps = new int[2];
        reps[0] = N;
        reps[1] = 1;
        /*Initialize to something.*/
        CurrentMove = "initial";
        ConvergenceMsg = "";
    }

    public NMSimplexConfiguration getOptions()
    {
	return Options;
    }

    public DblParamSet getBestEstimate()
    {
        return CurrentSimplex.getBest().ParamSet;
    }
    
    public DblMatrix getBestValue()
    {
        return CurrentSimplex.getBest().Value;
    }

    public void visuallyConfigure()
    {
    }

    public void visualDiagnostics()
    {
    }

    public void Shrink()
    {
        // The contraction that set "shrink" has already pulled every vertex halfway toward the
        // mean. All that is left is to set up the next reflection, 2M - W, where M is getNMMean
        // and W is the worst vertex.
        TrialPt.ParamSet = CurrentSimplex.getNMMean().times(2).minus(CurrentSimplex.getWorst().ParamSet);
        TrialPt.Value =getFitnessValue(TrialPt.ParamSet);
        ReflectPt = TrialPt.copy();
        PrevMove = CurrentMove.toString();
        CurrentMove = "reflect";

    }

    public void ContractInside()
    {
        // If the inside-contraction point ranks after the worst vertex, it is rejected and the
        // whole simplex is shrunk. For example, a vertex at (0,0) with mean (1,1) moves to
        // (0.5,0.5) and is then re-scored.
        if (TrialPt.compareTo(CurrentSimplex.getWorst())>0)
        {
            DblParamSet MeanPt;
            MeanPt = CurrentSimplex.getNMMean();
            Iterator vertexiter = CurrentSimplex.iterator();
        
            /*First we need to get the names of the parameters in the set.*/
            ParameterValuePair first = (ParameterValuePair)CurrentSimplex.first();
            String[] paramNames = new String[1];
            paramNames = (String[])(String[])first.ParamSet.keySet().toArray(paramNames);
            
            //Move each vertex halfway toward the mean point
            while (vertexiter.hasNext())
            {
                ParameterValuePair next = (ParameterValuePair)vertexiter.next();
                DblParamSet vertex = next.ParamSet;
                for (int k=0;k<paramNames.length;k++)
                {
                    DblMatrix Pval = vertex.Dblget(paramNames[k]);
                    DblMatrix Aval = MeanPt.Dblget(paramNames[k]);
                    Pval = (Pval.plus(Aval)).times(.5);
                    vertex.Dblput(paramNames[k],Pval);
                }
                next.Value =getFitnessValue(next.ParamSet);
            }
            PrevMove = CurrentMove.toString();
            CurrentMove = "shrink";
        }
        else /*Trial point is not worse than worst point.*/
        {
            CurrentSimplex.remove(CurrentSimplex.getWorst());
            CurrentSimplex.add(TrialPt.copy());
            displaySimplex();
            TrialPt.ParamSet = CurrentSimplex.getNMMean().times(2).minus(CurrentSimplex.getWorst().ParamSet);
            TrialPt.Value =getFitnessValue(TrialPt.ParamSet);
            ReflectPt = TrialPt.copy();
            PrevMove = CurrentMove.toString();
            CurrentMove = "reflect";
        }
    }

    public void ContractOutside()
    {
        // The outside-contraction point is accepted only if it ranks strictly before the reflect
        // point; on a tie or worse, the simplex shrinks instead.
        if (TrialPt.compareTo(ReflectPt)>=0)
        {
            DblParamSet MeanPt;
            MeanPt = CurrentSimplex.getNMMean();
            Iterator vertexiter = CurrentSimplex.iterator();
        
            /*First we need to get the names of the parameters in the set.*/
            ParameterValuePair first = (ParameterValuePair)CurrentSimplex.first();
            String[] paramNames = new String[1];
            paramNames = (String[])(String[])first.ParamSet.keySet().toArray(paramNames);

            //Move each vertex halfway toward the mean point
            while (vertexiter.hasNext())
            {
                ParameterValuePair next = (ParameterValuePair)vertexiter.next();
                DblParamSet vertex = next.ParamSet;
                for (int k=0;k<paramNames.length;k++)
                {
                    DblMatrix Pval = vertex.Dblget(paramNames[k]);
                    DblMatrix Aval = MeanPt.Dblget(paramNames[k]);
                    Pval = (Pval.plus(Aval)).times(.5);
                    vertex.Dblput(paramNames[k],Pval);
                }
                next.Value =getFitnessValue(next.ParamSet);
            }
            PrevMove = CurrentMove.toString();
            CurrentMove = "shrink";
        }
        else /*Trial point is better than the reflect point.*/
        {
            CurrentSimplex.remove(CurrentSimplex.getWorst());
            CurrentSimplex.add(TrialPt.copy());
            displaySimplex();
            TrialPt.ParamSet = CurrentSimplex.getNMMean().times(2).minus(CurrentSimplex.getWorst().ParamSet);
            TrialPt.Value =getFitnessValue(TrialPt.ParamSet);
            ReflectPt = TrialPt.copy();
            PrevMove = CurrentMove.toString();
            CurrentMove = "reflect";
        }
    }
    public void Reflect()
    {
        // The branches order the reflect point against the best, next-to-worst and worst vertices.
        // For example, with M=(1,1) and W=(0,0), the reflect point is (2,2), the expansion (3,3),
        // the outside contraction (1.5,1.5) and the inside contraction (0.5,0.5).
        if (ReflectPt.compareTo(CurrentSimplex.getBest())<0)
        {
            /*Try expanding.*/
            TrialPt.ParamSet = ((CurrentSimplex.getNMMean().times(3)).minus(CurrentSimplex.getWorst().ParamSet.times(2)));
            TrialPt.Value = getFitnessValue(TrialPt.ParamSet);
            PrevMove = CurrentMove.toString();
            CurrentMove = "expand";
        }
        else if (ReflectPt.compareTo(CurrentSimplex.getNextToWorst())<0)
        {
            /*Replace the worst point with the reflect point, and start over with a reflection.*/
            CurrentSimplex.remove(CurrentSimplex.getWorst());
            CurrentSimplex.add(ReflectPt.copy());
            displaySimplex();
            TrialPt.ParamSet = CurrentSimplex.getNMMean().times(2).minus(CurrentSimplex.getWorst().ParamSet);
            TrialPt.Value =getFitnessValue(TrialPt.ParamSet);
            ReflectPt = TrialPt.copy();
            PrevMove = CurrentMove.toString();
            CurrentMove = "reflect";
        }
        else if (ReflectPt.compareTo(CurrentSimplex.getWorst())<0)
        {
            /*Contract outside*/
            TrialPt.ParamSet = (CurrentSimplex.getNMMean().times(1.5)).minus(CurrentSimplex.getWorst().ParamSet.times(.5));
            TrialPt.Value = getFitnessValue(TrialPt.ParamSet);
            PrevMove = CurrentMove.toString();
            CurrentMove = "contract outside";
        }
        else
        {
            /*Contract inside*/
            TrialPt.ParamSet = CurrentSimplex.getNMMean().times(.5).plus(CurrentSimplex.getWorst().ParamSet.times(.5));
            TrialPt.Value = getFitnessValue(TrialPt.ParamSet);
            PrevMove = CurrentMove.toString();
            CurrentMove = "contract inside";
        }
    }

    public void Expand()
    {
        // Keeps whichever of the expansion and reflect points ranks first; on a tie the reflect
        // point is kept.
        if (ReflectPt.compareTo(TrialPt)>0)
        {
            CurrentSimplex.remove(CurrentSimplex.getWorst());
            CurrentSimplex.add(TrialPt.copy());
            displaySimplex();
        }
        else
        {
            CurrentSimplex.remove(CurrentSimplex.getWorst());
            CurrentSimplex.add(ReflectPt.copy());
            displaySimplex();
        }
        
        TrialPt.ParamSet = CurrentSimplex.getNMMean().times(2).minus(CurrentSimplex.getWorst().ParamSet);
        TrialPt.Value =getFitnessValue(TrialPt.ParamSet);
        ReflectPt = TrialPt.copy();
        PrevMove = CurrentMove.toString();
        CurrentMove = "reflect";
    }

    public void Initial()
    {
        getInitialSimplex();
        /*Choose a reflecting point for starters*/
	TrialPt.ParamSet = CurrentSimplex.getNMMean().times(2).minus(CurrentSimplex.getWorst().ParamSet);
        TrialPt.Value =getFitnessValue(TrialPt.ParamSet);
        ReflectPt = TrialPt.copy();
        PrevMove = CurrentMove.toString();
        CurrentMove = "reflect";
	// Setting PrevBest here means the first convergence check sees no change and counts one toward
	// NoChangeLimit.
	PrevBest = CurrentSimplex.getBest();

    }

    public boolean hasNotConverged()
    {
        boolean notconvergence = true;
	// update stores PrevBest before each move, so equality here means the most recent move left
	// the best value unchanged.
	if (DblMatrix.test((CurrentSimplex.getBest().Value.eq(PrevBest.Value))))
        {
            BestCount ++;
        }
        else
        {
            BestCount=0;
	}

	/*NoChangeLimit*/
	Integer val = (Integer)Options.getConfigValue("NoChangeLimit");
	// Every check runs, so when several are met, ConvergenceMsg keeps the last one. With the
	// default NoChangeLimit of Integer.MAX_VALUE, an int count can never exceed it, so this test
	// never fires.
	if (BestCount>val)
	{
	    notconvergence = false;
	    ConvergenceMsg = "NoChangeLimit of "+val+" exceeded.";
	}

	/*MaxIter*/
        val = (Integer)Options.getConfigValue("MaxIter");
        if (Iter>val)
        {
	    notconvergence = false;
	    ConvergenceMsg = "MaxIter of "+val+".";
	}

        /*Convergence based on XTol.*/
        DblMatrix val2 = (DblMatrix)Options.getConfigValue("XTol");
        if (CurrentSimplex.smallerDiameter(val2))
        {
	    notconvergence = false;
	    ConvergenceMsg = "XTol of "+val2.getDoubleAt(0).toString()+" satisfied.";
	}
    
        /*Convergence based on FTol.*/
        val2 = (DblMatrix)Options.getConfigValue("FTol");
        // The spread between the best and worst values is tested only once Iter exceeds 5, so the
        // few vertices built at the start cannot stop the search by chance.
        if (Iter > 5 && DblMatrix.test(DblMatrix.abs(CurrentSimplex.getBest().Value.minus(CurrentSimplex.getWorst().Value)).lt(val2)))
        {
	    notconvergence = false;
	    ConvergenceMsg = "FTol of "+val2.getDoubleAt(0).toString()+" satisfied.";
        }
        return notconvergence;
    }

    public boolean constraintsOK()
    {
        boolean ok=true;
        return ok;
    }
/*
We build an initial simplex by moving one component from its specified origin of an amount uniquely
associated with that component.*/
    public void getInitialSimplex()
    {
    int[] outsize = new int[2];
    outsize[0]=N;
    outsize[1]=N+1;
    Iter=0; /*Start iteration frame number at 0.*/
    CurrentSimplex = new DblParamSetSimplex();

    InitialGuess.toDblVector();

    // The simplex starts from the initial guess and adds one vertex per parameter, each differing
    // from the guess in that parameter alone, for N+1 vertices in total.
    ParameterValuePair newVertex = new ParameterValuePair(InitialGuess,getFitnessValue(InitialGuess));
    CurrentSimplex.add(newVertex.copy());
    /*Print the simplex.*/
    displaySimplex();

    /*Perturb each parameter of the initial guess in turn by the configured Delta.*/
    Set theKeys = InitialGuess.keySet();
    java.util.Iterator iter = theKeys.iterator();
    int k=0;

    DblParamSet delta = (DblParamSet)Options.getConfigValue("Delta");
    boolean usepropdelta = ((Boolean)Options.getConfigValue("UseProportionalDelta")).booleanValue();
    while (iter.hasNext())
    {
      DblParamSet PerturbSet = InitialGuess.copy();
      String paramName = (String)iter.next();
      
      DblMatrix pturbval = (DblMatrix)PerturbSet.get(paramName);
      // A value at or near zero is first raised to 1e-6 so that a proportional step is not zero.
      // For example, with delta 0.05, a value of 0 becomes 1e-6 + 5e-8 = 1.05e-6, and a value of 2
      // becomes 2.1.
      if (DblMatrix.test(DblMatrix.abs(pturbval).leq(1e-6)))
	{
	  pturbval.setDoubleAt(new Double(1e-6),0);
	}
      
      if (usepropdelta)
	{
	  PerturbSet.Dblput(paramName,pturbval.plus(DblMatrix.abs(pturbval.times(delta.getParam(paramName)))));
	}
      else
	{
	  // In absolute mode the step ignores the current value; with delta 0.05, a value of 2 becomes
	  // 2.05.
	  PerturbSet.Dblput(paramName,pturbval.plus(DblMatrix.abs(delta.getParam(paramName))));
	}
      ParameterValuePair newPair = new ParameterValuePair(PerturbSet,getFitnessValue(PerturbSet));
      CurrentSimplex.add(newPair.copy());
      k++;
    }

    /*Print the simplex.*/
    displaySimplex();

    }

	public com.lordalor.snifflib.invprobs.NMSimplexConfiguration getConfiguration()
	{
	return Options;
	}


/*
Replaces the configuration options.
*/
    public void setOptions(NMSimplexConfiguration S)
    {
	Options = S;
    }


/*
this takes a DblParamSet and then returns the evaluation of the function at that point.  
*/
    public DblMatrix getFitnessValue(DblParamSet param)
    {
        /*Iterate through param and set the Parameters in the model.*/
        Set P = param.keySet();
        DblMatrix value;
        DblParamSet bnd;

        Iterator iter = P.iterator();
        while (iter.hasNext())
        {
            String name = (String)iter.next();
            
            // Parameters are written to the model one at a time. If a later parameter breaks a
            // bound, the earlier ones have already been set on the model.
            value = (DblMatrix)param.Dblget(name);

	    /*Implement bounds on parameters.*/
	    bnd = (DblParamSet)Options.getConfigValue("UpperBnd");
            // A value outside UpperBnd or LowerBnd is scored as positive infinity without calling
            // the model and without counting toward FunEvals. With the default bounds of plus and
            // minus infinity, this never happens.
            if (DblMatrix.test( DblMatrix.Any(value.gt(bnd.Dblget(name)))))
                return new DblMatrix(new Double(Double.POSITIVE_INFINITY));

	    bnd = (DblParamSet)Options.getConfigValue("LowerBnd");
	    if (DblMatrix.test( DblMatrix.Any(value.lt(bnd.Dblget(name)))))
                return new DblMatrix(new Double(Double.POSITIVE_INFINITY));
             
	    Model.setParam(name,value) ;
        }

        FunEvals++;

        value = Model.getValueToMinimize();
        return value;
    }


    public void update()
    {
        /*Set PrevBest*/
        if (CurrentSimplex != null)
            PrevBest = CurrentSimplex.getBest();

        if (CurrentMove.equalsIgnoreCase("initial"))
        {
            Initial();
        }
        else if (CurrentMove.equalsIgnoreCase("reflect"))
        {
            Reflect();
        }
        else if (CurrentMove.equalsIgnoreCase("contract inside"))
        {
            ContractInside();
        }
        else if (CurrentMove.equalsIgnoreCase("contract outside"))
        {
            ContractOutside();
        }
        else if (CurrentMove.equalsIgnoreCase("shrink"))
        {
            Shrink();
        }
        else if (CurrentMove.equalsIgnoreCase("expand"))
        {
            Expand();
        }
        else
        {
            // An unknown move leaves CurrentMove unchanged, so each later update reports the same
            // message and changes nothing.
            System.out.println("Unknown MoveType.");
        }
    }

	public void displaySimplex()
    {
        String verb = (String)Options.getConfigValue("Verbose");
        if (verb.equalsIgnoreCase("on"))
        {
            if (Iter==0)
                System.out.println("Iteration    Func-count    min f(x)    Procedure");
            System.out.print(Iter);
            System.out.print("            ");
            System.out.print(FunEvals);
            System.out.print("            ");
            System.out.print(CurrentSimplex.getBest().Value.getDoubleAt(0));
            
            System.out.print("            ");
            if (Iter>0)
                System.out.print(CurrentMove);
            System.out.println();
        }
        // Iter advances whether or not Verbose is "on", so the iteration count does not depend on
        // whether output is printed.
        Iter++;
    }


    public void solve()
    {
        this.Initial();
        while (this.hasNotConverged())
        {
            this.update();

        }
        String verb = (String)Options.getConfigValue("Verbose");
        if (verb.equalsIgnoreCase("on"))
        {
            System.out.println(this.ConvergenceMsg);
        }
    }

    public DblMatrix getTemperature()
    { 
	return this.Temperature;
    }

    public void setTemperature(DblMatrix T)
    {
	this.Temperature = T;
    }

    public DblMatrix evaluateTemperature()
    {
	// Divides the stored temperature by Iter; for example, T=10 with Iter=5 gives 2.
	return this.getTemperature().divideBy(this.Iter);
    }
} /*End NMSimplex.java*/
