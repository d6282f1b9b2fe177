package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.SblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;
import com.lordalor.snifflib.linalg.LUFact;

/**
 * Crank-Nicholson time stepping for diffusion: each step applies the explicit B matrix, then
 * solves with the implicit A matrix. theta weights the implicit part; 0.5 gives the centred
 * scheme.
 */
public class CrankNicholson extends AbstractDiffuse {

	private SblMatrix A;
	private DblMatrix rhs;
	private DblMatrix theta;
	
	public CrankNicholson(){
		super();
		theta = new DblMatrix(.5);
	}

	public CrankNicholson(NDGrid g){
		super(g);
		theta = new DblMatrix(.5);
	}

	public CrankNicholson(NDGrid g, BoundaryCondition f){
		super(g, f);
		theta = new DblMatrix(.5);
	}

	/**
	 * Only swaps the grid reference; u, ghostpts and any cached matrices are left unchanged.
	 */
	public void updateGrid(NDGrid g){
		grid = g;
	}

	public static final int BMATRIX=0;
	public static final int AMATRIX=1;

	/**
	 * A and B share the one field A, so each getter rebuilds it and overwrites whatever the other
	 * getter built before.
	 */
	public SblMatrix getAMatrix(){
		generateMatrix(AMATRIX);
		return A;
	}

	public SblMatrix getBMatrix(){
		generateMatrix(BMATRIX);
		return A;
	}

	/**
	 * rhs is rebuilt from the current u on every call, so the B and A right-hand sides differ only
	 * at the ghost points under a Neumann condition.
	 */
	public DblMatrix getRHSA(){
		generateMatrix(AMATRIX);
		return rhs;
	}

	public DblMatrix getRHSB(){
		generateMatrix(BMATRIX);
		return rhs;
	}

	/*
	 * Create a coefficient matrix. The A matrix corresponds to the dt+1 time step, the B matrix corresponds to the dt time step.
	 */
	public void generateMatrix(int type){
		// rhs starts as u flattened, and a ghost index then takes the boundary value. Under a
		// Neumann condition the B side keeps the ghost values of u, which satisfy the condition.
		rhs = DblMatrix.vec(u);
		int[] Asiz = new int[2];
		Asiz[0] = u.getN();
		Asiz[1] = u.getN();
		// A is square, one row and one column per entry of u, ghost points included.
		A = new SblMatrix(Asiz);

		Subscript[] coords_shift = new Subscript[grid.size().length];
		DblMatrix ONE = new DblMatrix(1.0);
		Subscript[] Acoords;
		{
			Subscript[] temp = new Subscript[2];
			temp[0] = new Subscript(1);
			temp[1] = new Subscript(1);
			Acoords = (Subscript[]) temp.clone();
		}
	
		// Ghost points get no stencil here. Their row comes only from the boundary condition.
		int[] usize = grid.getUSize(ghostpts);
		for(int i=0;i<u.getN();i++){
			Subscript[] coords = DblMatrix.indexToSubscript(i,u.Size);
			if( grid.isGhostPoint(coords, ghostpts) ){//Check if we are in a ghost point ( 1 boundary to the outside ).
				for(int d=0;d<coords.length;d++){//Copy coordinates to counter array.  We can make sure to account for edge cases
					coords_shift[d] = new Subscript(1);
					if(grid.isSingleton(d) == false){
						// The boundary value is taken at the nearest interior index along d. With
						// ghostpts=1 and usize 10, the upper ghost maps to 8 and the lower ghost
						// maps to 1.
						if( grid.isUpperBoundary(coords, d, ghostpts) ){
							//the shift back one in d dimension for boundary coordinates.
							coords_shift[d].Value.setDblAt( new DblMatrix(new Double(usize[d] - ghostpts -1 ) ) ,0 );
						}
						else if( grid.isLowerBoundary(coords, d, ghostpts) ){
							//the shift forward one in d dimension for boundary coordinates.
							coords_shift[d].Value.setDblAt( new DblMatrix( new Double(  ghostpts)) ,0 );
						}
						else{	
							coords_shift[d].Value.setDblAt(coords[d].Value.getDblAt(0),0);
						}
					}
					else{
						coords_shift[d].Value.setDblAt(coords[d].Value.getDblAt(0),0);
					}
				}
				DblMatrix[] xx = grid.getUCoords(coords_shift, ghostpts);
				DblMatrix bc = boundaryCondition.getValueAt(xx);
				if(type == AMATRIX || boundaryCondition.hasDirichlet()){
					rhs.setDblAt(bc,i);
				}
				// A Dirichlet point is pinned with a 1 on the diagonal, so the solve returns the
				// boundary value already in rhs.
				if(boundaryCondition.hasDirichlet()){//There is no discretization at this point.
					Acoords[0].Value.setDoubleAt(new Double(i),0);
					Acoords[1].Value.setDoubleAt(new Double(i),0);
					int[] idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
					int shift_index = idx[0];
					A.setDblAt( new DblMatrix(1.0) ,shift_index);
				}

				// A Neumann point gets a one-sided difference with weights -3 and +3 toward its
				// single interior neighbour. The row sums to zero, so only the difference is
				// constrained.
				if(boundaryCondition.hasNeumman()){
					//copy coordinates.
					for(int d=0;d<coords.length;d++){//Copy coordinates to counter array.
						coords_shift[d] = new Subscript(1);
						coords_shift[d].Value.setDblAt(coords[d].Value.getDblAt(0), 0);
					}
					Acoords[0].Value.setDoubleAt(new Double(i),0);
					for(int d=0;d<coords.length;d++){
						if(grid.isSingleton(d) == false){
							//This implements a one sided difference.
							//You must be careful to make sure that not all coordinates are modified here.i.e. only at the boundaries.
							//Figure out how many neighbors you have.  You may have to look at the previous points (upper boundary)
							if( grid.isUpperBoundary(coords, d, ghostpts) ){
								coords_shift[d].Value = coords[d].Value.minus(1);
								int[] idx = DblMatrix.subscriptToIndex(coords_shift, u.Size);
								int shift_index = idx[0];
								Acoords[1].Value.setDoubleAt(shift_index,0);
								idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
								shift_index = idx[0];
								DblMatrix current_value = A.getDblAt(shift_index);
								A.setDblAt( current_value.plus(new DblMatrix(-3.0)) ,shift_index);
								Acoords[1].Value.setDoubleAt(new Double(i),0);
								idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
								shift_index = idx[0];
								current_value = A.getDblAt(shift_index);
								A.setDblAt( current_value.plus(new DblMatrix(3.0)) ,shift_index);
								break; // A corner takes one dimension's difference; two would cancel on the diagonal.
							}
							else if( grid.isLowerBoundary(coords, d, ghostpts) ){
								coords_shift[d].Value = coords[d].Value.plus(1);
								int[] idx = DblMatrix.subscriptToIndex(coords_shift, u.Size);
								int shift_index = idx[0];
								Acoords[1].Value.setDoubleAt(shift_index,0);
								idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
								shift_index = idx[0];
								DblMatrix current_value = A.getDblAt(shift_index);
								A.setDblAt( current_value.plus(new DblMatrix(3.0)) ,shift_index);
								Acoords[1].Value.setDoubleAt(new Double(i),0);
								idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
								shift_index = idx[0];
								current_value = A.getDblAt(shift_index);
								A.setDblAt( current_value.plus(new DblMatrix(-3.0)) ,shift_index);
								break;
							}
							// This makes the slot refer to coords[d] rather than a copy, so later
							// writes through coords_shift[d] also change coords.
							coords_shift[d]  = coords[d];//Reset the d shift.
						}
					}
				}
			}
			else{
				for(int d=0;d<coords.length;d++){//Copy coordinates to counter array.
					coords_shift[d] = new Subscript(1);
					coords_shift[d].Value.setDblAt(coords[d].Value.getDblAt(0), 0);
				}
				
				// Do is D at this point. The loop adds a second-difference stencil for each
				// non-singleton dimension.
				DblMatrix[] xx = grid.getUCoords(coords,ghostpts);
				DblMatrix Do = D.getValueAt(xx, time);
				Acoords[0].Value.setDoubleAt(new Double(i),0);
				for(int d=0;d<coords.length;d++){
					if(grid.isSingleton(d) == false){
						DblMatrix h1 = grid.getUSpatialStepAt(i,d,1,0, ghostpts);
						DblMatrix h2 = grid.getUSpatialStepAt(i,d,0,-1, ghostpts);
						// At a grid edge one step is NaN and is replaced by the other. If both are
						// NaN there is no valid stencil, so it throws.
						if( DblMatrix.test( DblMatrix.isNaN(h1) ) ){
							h1 = h2;
						}
						if( DblMatrix.test( DblMatrix.isNaN(h2) ) ){
							h2 = h1;
						}
						if( DblMatrix.test( DblMatrix.isNaN(h2) ) ){
							throw new IllegalArgumentException("Problem with getting spatial steps at i="+i);
						}
						// Dp1 is D at the +1 neighbour, one step h1 along d from xx. The step is
						// added to xx because the grid has no coordinate past its last point.
						coords_shift[d].Value = coords[d].Value.plus(1.);
						coords_shift[d].Value = coords[d].Value;
						DblMatrix[] xp1 = (DblMatrix[]) xx.clone();
						xp1[d] = xx[d].plus(h1);
						DblMatrix Dp1 = D.getValueAt(xp1,time);
						DblMatrix alpha; 
						switch(type){
							case AMATRIX:{
								// alpha = theta*dt/(h1*h2). With theta 0.5, dt 0.1 and h 0.1,
								// alpha = 5.
								alpha = theta.times( dt.divideBy( h1.times(h2)  ) );
								break;
							}
							case BMATRIX:{
								alpha = ONE.minus(theta).times(dt.divideBy( h1.times(h2)  ));
								break;
							}
							default:{
								throw new IllegalArgumentException("Unknown matrix type to generate.");
							}
						}
						// A gets minus the off-diagonals and B gets plus them. This is the
						// implicit and explicit sides of one theta-weighted operator.
						coords_shift[d].Value = coords[d].Value.plus(1);
						
						int[] idx = DblMatrix.subscriptToIndex(coords_shift, u.Size);
						int shift_index = idx[0];
						Acoords[1].Value.setDoubleAt(shift_index,0);
						idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
						shift_index = idx[0];
						DblMatrix current_value = A.getDblAt(shift_index);
						switch(type){
							case AMATRIX:{
								A.setDblAt(current_value.minus(
										alpha.times(Dp1)) , shift_index);
								break;
							}
							case BMATRIX:{
								A.setDblAt( current_value.plus( alpha.times(Dp1) ) ,shift_index);
								break;
							}
							default:{
								throw new IllegalArgumentException("Unknown matrix type to generate.");
							}
						}
						coords_shift[d].Value = coords[d].Value.minus(1);
						idx = DblMatrix.subscriptToIndex(coords_shift, u.Size);
						shift_index = idx[0];
						Acoords[1].Value.setDoubleAt(new Double(shift_index),0);
						idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
						shift_index = idx[0];
						current_value = A.getDblAt(shift_index);
						switch(type){
							case AMATRIX:{
								A.setDblAt( current_value.minus(
										alpha.times(Do) ) ,shift_index);
								break;
							}
							case BMATRIX:{
								A.setDblAt( current_value.plus( alpha.times(Do) ) ,shift_index);
								break;
							}
							default:{
								throw new IllegalArgumentException("Unknown matrix type to generate.");
							}
						}
						// The diagonal gets ±alpha*(Do+Dp1). Per dimension this is the sum of the
						// neighbour weights, so a row sums to zero before the identity is added.
						Acoords[1].Value.setDoubleAt(new Double(i),0);
						idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
						shift_index = idx[0];
						current_value = A.getDblAt(shift_index);
						switch(type){
							case AMATRIX:{
								A.setDblAt(
										current_value.plus( alpha.times(
												Do.plus(Dp1)
											)) , shift_index);
								break;
							}
							case BMATRIX:{
								A.setDblAt( current_value.plus( alpha.times( -1.0  ).times(
																												Do.plus(Dp1)
																											)
																) ,shift_index
														);
								break;
							}
							default:{
								throw new IllegalArgumentException("Unknown matrix type to generate.");
							}
						}
						coords_shift[d] = coords[d];//Reset the d shift.
					}
				}
				// Adds the identity on the diagonal, giving A = I + stencil and B = I + stencil
				// with the opposite sign.
				Acoords[1].Value.setDoubleAt(new Double(i),0);
				int[] idx = DblMatrix.subscriptToIndex(Acoords,Asiz);
				int shift_index = idx[0];
				DblMatrix current_value = A.getDblAt(shift_index);
				A.setDblAt( ONE.plus(current_value)
						,shift_index);
			}
		}
	}


	public void solve(){
		int k =0;

		// Each pass advances time by dt. The loop ends once time >= tstop, so the last step may
		// pass tstop.
		while( DblMatrix.test( time.lt(tstop) ) ){
			generateMatrix(BMATRIX);
			// This is the explicit half-step rhs = B·(u + boundary terms). Its result becomes u,
			// so the A pass rebuilds rhs from it.
			rhs = A.dot(rhs);
			u = rhs.reshape(u.Size);
			time = time.plus(dt);

			// The A matrix uses D at the already advanced time.
			generateMatrix(AMATRIX);
			LUFact LU = new LUFact(A);
			rhs = LU.solveSystem(rhs);
			u = rhs.reshape(u.Size);

			PdeReportInstance frame = new PdeReportInstance(grid,u,time);
			if ( reporter.shouldAddToReport(frame) ){
				reporter.addToReport(frame);
			}
			k++;
		}
	}
}
