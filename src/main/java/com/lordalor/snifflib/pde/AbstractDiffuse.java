package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.datatypes.Subscript;
import com.lordalor.snifflib.graphics.DefaultReporter;
import com.lordalor.snifflib.graphics.Reporter;

/**
 * Base of the diffusion solvers. It holds the grid, the solution u on the grid padded by ghostpts
 * points at both ends of each axis (the ghost points carry the boundary condition), the boundary
 * condition, the diffusion coefficient D, the time reached, the step dt, the stop time tstop and
 * the reporter that is offered a PdeReportInstance after each step. The parameters "u", "time",
 * "dt" and "tstop" are read and set by name. By default u starts at the InitialCondition (1),
 * time at 0, dt is 0.1 and tstop 1; the boundary is the Dirichlet condition 0.
 */
public abstract class AbstractDiffuse implements Diffusion{

	protected NDGrid grid;
	protected DblMatrix u;
	protected int ghostpts;
	protected BoundaryCondition boundaryCondition;
	protected DiffusionCoefficient D;
	protected InitialCondition initialCondition;
	protected DblMatrix time;
	protected DblMatrix dt;
	protected DblMatrix tstop;
	protected Reporter reporter;

	public AbstractDiffuse(){
		this(new NDGrid());
	}

	public AbstractDiffuse(NDGrid g){
		this(g, new BoundaryCondition());
	}

	public AbstractDiffuse(NDGrid g, BoundaryCondition f){
		// Set before setGrid, which sizes u with it.
		ghostpts = 1;
		boundaryCondition = f;
		D = new DiffusionCoefficient();
		time = new DblMatrix(0.0);
		dt = new DblMatrix(0.1);
		tstop = new DblMatrix(1.0);
		reporter = new DefaultReporter();
		// Must come before setGrid(g), which applies initialCondition to the new u; with it unset
		// that call would have no condition to apply.
		initialCondition = new InitialCondition();
		setGrid(g);
	}

	/**
	 * Takes the grid and starts u on it from the initial condition.
	 */
	protected void setGrid(NDGrid g){
		grid = g;
		// Any earlier u is dropped and rebuilt at the padded size of the new grid.
		u = new DblMatrix(grid.getUSize(ghostpts));
		setInitialCondition(initialCondition);
	}

	public abstract void solve() throws SnifflibPdeException;

	public Reporter getReporter(){
		return reporter;
	}

	public void setReporter(Reporter r){
		reporter = r;
	}

	//IMPLEMENT Diffusion

	public void setBoundaryCondition(BoundaryCondition BC){
		boundaryCondition = BC;
	}

	public BoundaryCondition getBoundaryCondition(){
		return boundaryCondition;
	}

	/**
	 * Sets every point of u to the initial condition at its position; a ghost point takes the
	 * value at the nearest grid point.
	 */
	public void setInitialCondition(InitialCondition IC){
		initialCondition = IC;
		// Runs over every entry of u, ghost points included.
		for(int i=0;i<u.getN();i++){
			Subscript[] coords = DblMatrix.indexToSubscript(i, u.Size);
			for(int d=0;d<grid.getDimension();d++){
				// Singleton axes keep their subscript unclamped.
				if(grid.isSingleton(d) == false){
					// Clamps the padded index into the grid points. With ghostpts 1 and an axis of
					// 5 points, indices 0..6 become 1..5, so each ghost point takes the value of
					// the edge point next to it.
					coords[d].Value = DblMatrix.min(DblMatrix.max(coords[d].Value, ghostpts), grid.size(d)+ghostpts-1);
				}
			}
			DblMatrix[] x = grid.getUCoords(coords, ghostpts);
			DblMatrix X = new DblMatrix(x.length);
			for(int d=0;d<x.length;d++){
				X.setDblAt(x[d], d);
			}
			// The condition is looked up at the position vector built from the clamped
			// coordinates.
			u.setDblAt(IC.getCoef(X), i);
		}
	}

	public InitialCondition getInitialCondition(){
		return initialCondition;
	}

	public void setDiffusionCoefficient(DiffusionCoefficient C){
		D = C;
	}

	public DiffusionCoefficient getDiffusionCoefficient(){
		return D;
	}

	//IMPLEMENT PartialDifferentialEquation

	/**
	 * u itself, ghost points included.
	 */
	public DblMatrix getSolution(){
		return u;
	}

	public int getDimension(){
		return grid.getDimension();
	}

	//IMPLEMENT NamedParameters

	public DblMatrix getParam(String name){
		if(name.equals("u")){
			return u;
		}
		if(name.equals("time")){
			return time;
		}
		if(name.equals("dt")){
			return dt;
		}
		if(name.equals("tstop")){
			return tstop;
		}
		throw new IllegalArgumentException("Unknown parameter "+name+".");
	}

	/**
	 * The value is stored as given. Setting "u" does not reapply the initial condition, and
	 * setting "time" does not change u.
	 */
	public void setParam(String name, DblMatrix value){
		if(name.equals("u")){
			u = value;
		}
		else if(name.equals("time")){
			time = value;
		}
		else if(name.equals("dt")){
			dt = value;
		}
		else if(name.equals("tstop")){
			tstop = value;
		}
		else{
			throw new IllegalArgumentException("Unknown parameter "+name+".");
		}
	}

	public boolean hasParameter(String name){
		// Follows parameterSet(), so it agrees with the names getParam and setParam accept.
		return java.util.Arrays.asList(parameterSet()).contains(name);
	}

	public void replaceParams(DblParamSet X){
		String[] names = X.parameterSet();
		for(int k=0;k<names.length;k++){
			// Every name in X must be one of this class's parameters. An unknown name throws after
			// the names before it have already been set.
			setParam(names[k], X.getParam(names[k]));
		}
	}

	public String[] parameterSet(){
		return new String[]{"u","time","dt","tstop"};
	}
}
