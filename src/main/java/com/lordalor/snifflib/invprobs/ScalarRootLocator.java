package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

/**
 * Finds where a scalar function of one variable, given as an OptimizableScalar through
 * getValueAt, takes a target value between two bounds (in either order). The interval is
 * scanned for sign changes of f(x) - target, each bracket is bisected, and the first NRoots
 * roots from the lower bound up make the result; NaN when there is none.
 */
public class ScalarRootLocator{

	private OptimizableScalar fun;
	private double lo, hi;
	private DblMatrix target;
	private int nroots;
	private DblMatrix result;

	public ScalarRootLocator(OptimizableScalar f, DblMatrix lbnd, DblMatrix ubnd){
		this.fun = f;
		this.lo = Math.min(lbnd.getDoubleAt(0).doubleValue(), ubnd.getDoubleAt(0).doubleValue());
		this.hi = Math.max(lbnd.getDoubleAt(0).doubleValue(), ubnd.getDoubleAt(0).doubleValue());
		this.target = new DblMatrix(0.0);
		this.nroots = 1;
	}

	public void setTargetValue(DblMatrix t){
		this.target = t;
	}

	public void setNRoots(Integer n){
		this.nroots = n.intValue();
	}

	private double g(double x){
		return this.fun.getValueAt(new DblMatrix(x)).getDoubleAt(0).doubleValue() - this.target.getDoubleAt(0).doubleValue();
	}

	public void run(){
		Vector roots = new Vector();
		// 100 cells per wanted root, so NRoots 3 splits the interval into 300 cells of width
		// (hi-lo)/300.
		int m = 100*Math.max(1, this.nroots);
		double a = this.lo;
		double ga = g(a);
		// The scan stops once NRoots are found. Two roots inside one cell give no sign change and
		// are not seen.
		for (int i=1; i<=m && roots.size()<this.nroots; i++){
			double b = this.lo + (this.hi-this.lo)*i/m;
			double gb = g(b);
			// An exact zero at a grid point is taken as is, without bisecting that cell.
			if (ga == 0.0){
				roots.add(new Double(a));
			}
			else if (ga*gb < 0.0){
				double x0 = a, x1 = b, g0 = ga;
				// Bisect until the bracket stops shrinking in double precision.
				for (int k=0; k<200; k++){
					double mid = 0.5*(x0+x1);
					if (mid == x0 || mid == x1) break;
					double gm = g(mid);
					if (gm == 0.0){ x0 = mid; x1 = mid; break; }
					// The half whose ends differ in sign is kept.
					if (g0*gm < 0.0){ x1 = mid; }
					else{ x0 = mid; g0 = gm; }
				}
				roots.add(new Double(0.5*(x0+x1)));
			}
			else if (gb == 0.0 && i == m){
				roots.add(new Double(b));
			}
			a = b;
			ga = gb;
		}
		if (roots.size() == 0){
			this.result = new DblMatrix(Double.NaN);
			return;
		}
		this.result = new DblMatrix(roots.size());
		for (int j=0; j<roots.size(); j++){
			this.result.setDoubleAt(((Double) roots.get(j)).doubleValue(), j);
		}
	}

	public DblMatrix getResult(){
		return this.result;
	}
}
