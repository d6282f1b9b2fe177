package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

/**
 * Base of the steady-state solvers. It holds the grid, the solution u on the grid padded by
 * ghostpts points at both ends of each axis, and bc, the right-hand side that the solver evaluates
 * at the grid points. u starts at 0; its ghost points hold the boundary values and are set through
 * the parameter "u" (or in place in getSolution()).
 */
public abstract class AbstractBoundaryValueProblem implements PartialDifferentialEquation{

	protected NDGrid grid;
	protected DblMatrix u;
	protected int ghostpts;
	protected BoundaryCondition bc;

	public AbstractBoundaryValueProblem(){
		// Default grid with the Dirichlet condition 0 as the boundary.
		this(new NDGrid(), new BoundaryCondition());
	}

	public AbstractBoundaryValueProblem(NDGrid g, BoundaryCondition f){
		grid = g;
		bc = f;
		// Must be set before u is sized on the next line, because getUSize pads each axis by this
		// many points at each end.
		ghostpts = 1;
		u = new DblMatrix(grid.getUSize(ghostpts));
	}

	/**
	 * u itself, ghost points included.
	 */
	public DblMatrix getSolution(){
		return u;
	}

	public int getDimension(){
		return grid.getDimension();
	}

	public DblMatrix getParam(String name){
		if(!hasParameter(name)){
			throw new IllegalArgumentException("Unknown parameter "+name+".");
		}
		// "u" is the only parameter, so past the check the name only selects u.
		return u;
	}

	public void setParam(String name, DblMatrix value){
		if(!hasParameter(name)){
			throw new IllegalArgumentException("Unknown parameter "+name+".");
		}
		// The matrix replaces u as given. The caller keeps it to the grid's padded size.
		u = value;
	}

	public boolean hasParameter(String name){
		return name.equals("u");
	}

	public void replaceParams(DblParamSet X){
		// Other names in X are ignored here, whereas AbstractDiffuse.replaceParams throws on them.
		if(X.hasParameter("u")){
			u = X.getParam("u");
		}
	}

	public String[] parameterSet(){
		return new String[]{"u"};
	}
}
