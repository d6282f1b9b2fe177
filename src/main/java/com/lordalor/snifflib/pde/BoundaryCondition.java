package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * The boundary condition of a problem: a DirichletCondition (the value at the boundary) or a
 * NeummanCondition (the normal difference across it). With no argument it is the Dirichlet
 * condition 0.
 */
public class BoundaryCondition implements PDECoefficient{

	protected DirichletCondition dirichlet;
	protected NeummanCondition neumman;

	public BoundaryCondition(){
		// The no-argument problem is the Dirichlet condition 0.
		this(new DirichletCondition());
	}

	public BoundaryCondition(DirichletCondition d){
		dirichlet = d;
	}

	public BoundaryCondition(NeummanCondition n){
		// With this constructor dirichlet stays null, so getValueAt always goes to the Neumman
		// condition.
		neumman = n;
	}

	public boolean hasDirichlet(){
		return dirichlet != null;
	}

	public boolean hasNeumman(){
		return neumman != null;
	}

	public DblMatrix getValueAt(DblMatrix[] x){
		// Dirichlet is checked first. When it is set, neumman is never read.
		if(hasDirichlet()){
			return dirichlet.getValueAt(x);
		}
		return neumman.getValueAt(x);
	}

	public DblMatrix getValueAt(DblMatrix[] x, DblMatrix time){
		if(hasDirichlet()){
			return dirichlet.getValueAt(x,time);
		}
		return neumman.getValueAt(x,time);
	}
}
