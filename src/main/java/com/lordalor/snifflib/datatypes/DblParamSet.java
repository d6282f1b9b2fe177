package com.lordalor.snifflib.datatypes;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Named parameters of a model: a map from parameter name to its DblMatrix value, kept in the
 * order the names were first put.
 */
public class DblParamSet extends LinkedHashMap{

	public DblParamSet(){
		super();
	}

	public DblMatrix Dblget(String name){
		return (DblMatrix) this.get(name);
	}

	public void Dblput(String name, DblMatrix value){
		this.put(name, value);
	}

	/** Puts the 1x1 value v under name. */
	public void Dblput(String name, int v){
		// The cast picks the 1x1-value constructor. new DblMatrix(int), as Subscript uses it,
		// would instead make an n-element list.
		this.put(name, new DblMatrix((double) v));
	}

	public DblMatrix getParam(String name){
		return this.Dblget(name);
	}

	public void setParam(String name, DblMatrix value){
		this.put(name, value);
	}

	public boolean hasParameter(String name){
		return this.containsKey(name);
	}

	/** The parameter names in order. */
	public String[] parameterSet(){
		// The names come out in insertion order, since this is a LinkedHashMap. An empty set gives
		// an empty array.
		return (String[]) this.keySet().toArray(new String[0]);
	}

	/** A copy whose matrices are copies too, so changes to it leave this set alone. */
	public DblParamSet copy(){
		DblParamSet out = new DblParamSet();
		Iterator iter = this.keySet().iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			DblMatrix v = this.Dblget(name);
			// A null value stays null in the copy, so the same names are present in both sets.
			out.put(name, (v == null) ? null : v.copy());
		}
		return out;
	}

	/** Replaces every entry of this set by those of P. */
	public void replaceParams(DblParamSet P){
		// Clearing first ensures that names absent from P do not survive. putAll stores P's matrix
		// references, so both sets then share those matrices.
		this.clear();
		this.putAll(P);
	}

	/** Every value times x, as a new set. */
	public DblParamSet times(double x){
		DblParamSet out = new DblParamSet();
		Iterator iter = this.keySet().iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			out.put(name, this.Dblget(name).times(x));
		}
		return out;
	}

	/** This set plus P, name by name, as a new set with this set's names. */
	public DblParamSet plus(DblParamSet P){
		DblParamSet out = new DblParamSet();
		Iterator iter = this.keySet().iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			// Names found only in P are left out of the result.
			out.put(name, this.Dblget(name).plus(P.Dblget(name)));
		}
		return out;
	}

	/** This set minus P, name by name, as a new set with this set's names. */
	public DblParamSet minus(DblParamSet P){
		// P.times builds a new negated set, so P itself is left unchanged.
		return this.plus(P.times(-1.0));
	}

	/** All parameter values, each as a column, stacked in name order. */
	public DblMatrix toDblVector(){
		// Starting empty means a set with no values gives an empty vector.
		DblMatrix out = new DblMatrix(0);
		Iterator iter = this.values().iterator();
		while(iter.hasNext()){
			DblMatrix v = (DblMatrix) iter.next();
			// Null values are passed over. Each value is flattened to a column and appended along
			// dimension 1.
			if(v != null) out = out.concat(DblMatrix.vec(v), 1);
		}
		return out;
	}

	public void show(){
		this.show("DblParamSet");
	}

	/** Prints every parameter under the label. */
	public void show(String label){
		System.out.println(label + ":");
		Iterator iter = this.keySet().iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			DblMatrix v = this.Dblget(name);
			if(v == null) System.out.println(name + " = null");
			else v.show(name);
		}
	}
}
