package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * The vertices of a Nelder-Mead simplex as ParameterValuePairs. They are kept in a list that is
 * sorted by value (stably) whenever the best or worst vertex is asked for, because vertex values
 * change in place and a set ordered by value would drop vertices of equal value.
 */
public class DblParamSetSimplex{

	protected Vector vertices;

	public DblParamSetSimplex(){
		this.vertices = new Vector();
	}

	public boolean add(ParameterValuePair p){
		return this.vertices.add(p);
	}

	public boolean remove(Object p){
		return this.vertices.remove(p);
	}

	public int size(){
		return this.vertices.size();
	}

	public Iterator iterator(){
		return this.vertices.iterator();
	}

	/**
	 * The best vertex.
	 */
	public ParameterValuePair first(){
		return this.getBest();
	}

	public ParameterValuePair getBest(){
		// Sorts on every call because values change in place; an empty simplex throws
		// NoSuchElementException.
		Collections.sort(this.vertices);
		return (ParameterValuePair) this.vertices.firstElement();
	}

	public ParameterValuePair getWorst(){
		Collections.sort(this.vertices);
		return (ParameterValuePair) this.vertices.lastElement();
	}

	public ParameterValuePair getNextToWorst(){
		Collections.sort(this.vertices);
		// Needs at least two vertices.
		return (ParameterValuePair) this.vertices.get(this.vertices.size()-2);
	}

	/**
	 * The centroid of every vertex but the worst, the point Nelder-Mead reflects through.
	 */
	public DblParamSet getNMMean(){
		ParameterValuePair worst = this.getWorst();
		DblParamSet out = new DblParamSet();
		String[] names = worst.ParamSet.parameterSet();
		// getWorst has just sorted, so the worst vertex is last and the first n entries are
		// exactly the others.
		int n = this.vertices.size()-1;
		for (int k=0; k<names.length; k++){
			DblMatrix sum = null;
			for (int j=0; j<n; j++){
				DblMatrix v = ((ParameterValuePair) this.vertices.get(j)).ParamSet.Dblget(names[k]);
				sum = (sum == null) ? v : sum.plus(v);
			}
			// Needs at least two vertices; with one, sum is still null here.
			out.Dblput(names[k], sum.divideBy(n));
		}
		return out;
	}

	/**
	 * True when every pair of vertices lies closer than tol (Euclidean distance over all
	 * parameter entries).
	 */
	public boolean smallerDiameter(DblMatrix tol){
		// Compares every pair, m*(m-1)/2 distances for m vertices; the diameter must be strictly
		// below tol.
		double max = 0.0;
		for (int i=0; i<this.vertices.size(); i++){
			DblMatrix a = ((ParameterValuePair) this.vertices.get(i)).ParamSet.toDblVector();
			for (int j=i+1; j<this.vertices.size(); j++){
				DblMatrix b = ((ParameterValuePair) this.vertices.get(j)).ParamSet.toDblVector();
				max = Math.max(max, DblMatrix.vnorm(a.minus(b)).getDoubleAt(0).doubleValue());
			}
		}
		return max < tol.getDoubleAt(0).doubleValue();
	}
}
