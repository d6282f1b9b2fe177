/*
 * Models a grid in one or more dimensions. Each axis is stored as a lower bound plus a column of
 * step lengths between consecutive nodes, with the node count per axis kept in Size. Constructors
 * build the steps either from bounds and node counts or from explicit node vectors. Linear indices
 * are split into per-axis subscripts by DblMatrix.indexToSubscript, using either Size or the
 * padded "U" shape from getUSize, which adds ghostpts layers at both ends of every non-singleton
 * axis. Coordinates and node distances are then recovered by summing steps from the lower bound,
 * and distances that leave the grid come back as NaN.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

public class NDGrid {
	/**
	 * Represents a non-uniform grid in R^n.
	 * 
	 */
	protected DblMatrix LowerBounds;
	protected DblMatrix UpperBounds;

	/**
	 * One column per axis; entry s is the distance from node s to node s+1, so an axis with n
	 * nodes has n-1 steps.
	 */
	private DblMatrix StepVector[];
	/**
	 * Number of axes, set from StepVector.length at the end of every constructor.
	 */
	private int dimension;
	/**
	 * Node count per axis; every index conversion against the unpadded grid uses this shape.
	 */
	private int Size[]; 

	public NDGrid(){
		// Delegates to the explicit-node constructor, so the default grid is one-dimensional and
		// built from DblMatrix.span(0,1,11).
		this(DblMatrix.span(0,1,11));
	}

	public NDGrid(DblMatrix L, DblMatrix U, int N){
		//Creates an N dimensional grid with equaly divided steps.
		this.LowerBounds = L;
		this.UpperBounds = U;
		this.StepVector = new DblMatrix[L.getN()];
		this.Size = new int[L.getN()];
		// Shape passed to replicate: the row count is set per axis to N-1 and the column count
		// stays 1.
		int siz[] = new int[2];	
		siz[1] = 1;
		for(int j=0;j < L.getN(); j++){
			// Uniform step: for L=0, U=1, N=11 this gives 0.1, replicated into a 10-by-1 column so
			// the axis has 11 nodes.
			DblMatrix tmp = U.getDblAt(j).minus( L.getDblAt(j) ).divideBy(N-1);
			siz[0] = N-1;
			this.StepVector[j] = DblMatrix.replicate(tmp, siz);
			this.Size[j] = N;
		}

		this.dimension = this.StepVector.length;

	}

	public NDGrid(DblMatrix L, DblMatrix U,  int N[] ){
		//Creates N dimension grid with explicitly specified step numbers.
		this.LowerBounds = L;
		this.UpperBounds = U;
		this.StepVector = new DblMatrix[L.getN()];
		this.Size = new int[L.getN()];
		int siz[] = new int[2];	
		siz[1] = 1;
		for(int j=0;j < L.getN(); j++){
			// Each axis j uses its own count N[j]; bounds [0,0] to [1,2] with N = {11, 5} give
			// steps 0.1 and 0.5.
			DblMatrix tmp = U.getDblAt(j).minus( L.getDblAt(j) ).divideBy(N[j]-1);
			siz[0] = N[j]-1;
			this.StepVector[j] = DblMatrix.replicate(tmp, siz);
			this.Size[j] = N[j];
		}

		this.dimension = this.StepVector.length;

	}


	public NDGrid(DblMatrix Xgrid){
		//Creates a 1-Dimensional grid based on explicit grid
		DblMatrix X = DblMatrix.vec(Xgrid);
		// Bounds are the first and last entries of the flattened node list, not its minimum and
		// maximum.
		this.LowerBounds = X.getDblAt(0);
		this.UpperBounds = X.getDblAt(X.getN()-1);
		// Size copies every entry of the flattened matrix's shape, while StepVector holds a single
		// axis.
		this.Size = new int[ X.Size.length ];
		for(int k=0;k < X.Size.length; k++){
			this.Size[k] = X.Size[k];
		}

		this.StepVector = new DblMatrix[1];
		// Forward differences: the slice starting at index 1 minus the slice ending at n-2, so
		// nodes [0, 0.5, 2] give steps [0.5, 1.5].
		Subscript[] subs = Subscript.spanningSet( X.Size );
		subs[0].setStart(1);
		this.StepVector[0] = X.getSubMatrix(subs);
		// The same Subscript is reused, so the first slice must be taken before start and stop are
		// reset.
		subs[0].setStart(0);
		subs[0].setStop(X.getN()-2);
		this.StepVector[0] = StepVector[0].minus( X.getSubMatrix(subs) );

		this.dimension = this.StepVector.length;

	}


	public NDGrid(DblMatrix X, DblMatrix Y){
		//Creates a 2-D grid based on explicit grid.
		DblMatrix Xgrid = DblMatrix.vec(X);
		DblMatrix Ygrid = DblMatrix.vec(Y);

		// Both bounds are two-element vectors holding the first and last node of each axis.
		this.LowerBounds = new DblMatrix(2);
		this.LowerBounds.setDblAt(Xgrid.getDblAt(0),0);
		this.LowerBounds.setDblAt(Ygrid.getDblAt(0),1);

		this.UpperBounds = new DblMatrix(2);
		this.UpperBounds.setDblAt(X.getDblAt(X.getN()-1),0);
		this.UpperBounds.setDblAt(Y.getDblAt(Y.getN()-1),1);

		this.StepVector = new DblMatrix[2];
		// Each axis gets forward differences of its nodes, built the same way as in the
		// one-dimensional constructor.
		Subscript[] subs = Subscript.spanningSet( Xgrid.Size );
		subs[0].setStart(1);
		this.StepVector[0] = X.getSubMatrix(subs);
		subs[0].setStart(0);
		subs[0].setStop(Xgrid.getN()-2);
		this.StepVector[0] = StepVector[0].minus( X.getSubMatrix(subs) );


		subs = Subscript.spanningSet( Ygrid.Size );
		subs[0].setStart(1);
		this.StepVector[1] = Y.getSubMatrix(subs);
		subs[0].setStart(0);
		subs[0].setStop(Ygrid.getN()-2);
		this.StepVector[1] = StepVector[1].minus( Y.getSubMatrix(subs) );

		this.dimension = this.StepVector.length;

		// Size is filled from the node counts of the flattened inputs, giving exactly two entries.
		this.Size = new int[2];
		this.Size[0] = Xgrid.getN();
		this.Size[1] = Ygrid.getN();
	}

	public NDGrid(DblMatrix X, DblMatrix Y, DblMatrix Z){
		//Creates a 3-D grid based on explicit grid.
		DblMatrix Xgrid = DblMatrix.vec(X);
		DblMatrix Ygrid = DblMatrix.vec(Y);
		DblMatrix Zgrid = DblMatrix.vec(Z);

		this.LowerBounds = new DblMatrix(3);
		this.LowerBounds.setDblAt( Xgrid.getDblAt(0),0);
		this.LowerBounds.setDblAt( Ygrid.getDblAt(0),1);
		this.LowerBounds.setDblAt( Zgrid.getDblAt(0),2);

		this.UpperBounds = new DblMatrix(3);
		this.UpperBounds.setDblAt(X.getDblAt(X.getN()-1),0);
		this.UpperBounds.setDblAt(Y.getDblAt(Y.getN()-1),1);
		this.UpperBounds.setDblAt(Z.getDblAt(Z.getN()-1),2);

		// Each of the three axes uses the same forward-difference slicing as the two-dimensional
		// constructor.
		this.StepVector = new DblMatrix[3];
		Subscript[] subs = Subscript.spanningSet( Xgrid.Size );
		subs[0].setStart(1);
		this.StepVector[0] = X.getSubMatrix(subs);
		subs[0].setStart(0);
		subs[0].setStop(Xgrid.getN()-2);
		this.StepVector[0] = StepVector[0].minus( X.getSubMatrix(subs) );


		subs = Subscript.spanningSet( Ygrid.Size );
		subs[0].setStart(1);
		this.StepVector[1] = Y.getSubMatrix(subs);
		subs[0].setStart(0);
		subs[0].setStop(Ygrid.getN()-2);
		this.StepVector[1] = StepVector[1].minus( Y.getSubMatrix(subs) );

		subs = Subscript.spanningSet( Zgrid.Size );
		subs[0].setStart(1);
		this.StepVector[2] = Z.getSubMatrix(subs);
		subs[0].setStart(0);
		subs[0].setStop(Zgrid.getN()-2);
		this.StepVector[2] = StepVector[2].minus( Z.getSubMatrix(subs) );

		this.dimension = this.StepVector.length;

		this.Size = new int[3];
		this.Size[0] = Xgrid.getN();
		this.Size[1] = Ygrid.getN();
		this.Size[2] = Zgrid.getN();
	}


	/**
	 * Shape of the padded array: with Size {11, 1} and ghostpts 2 this returns {15, 1}, because
	 * singleton axes get no padding.
	 */
	public int []getUSize(int ghostpts){
		int usize[] = new int[this.Size.length];
		for(int j=0;j < usize.length; j++){
			if( this.isSingleton(j) == false){
				usize[j] = this.Size[j] + 2*ghostpts;
			}else{
				usize[j] = 1;
			}
		}
		return usize;
	}

	/**
	 * Axes with one node or fewer count as singleton and are left unpadded.
	 */
	public boolean isSingleton(int d){
		return (this.Size[d] <= 1);
	}

	/**
	 * Works on padded subscripts: with Size 11 and ghostpts 2, padded indices 13 and 14 on that
	 * axis are upper boundary.
	 */
	public boolean isUpperBoundary(Subscript[] coords, int dim, int ghostpts){
		return (DblMatrix.test( 	coords[dim].Value.geq((double) (this.Size[dim]+ghostpts)) ));
	}

	/**
	 * Padded subscripts below ghostpts, such as 0 and 1 when ghostpts is 2, lie in the lower
	 * padding.
	 */
	public boolean isLowerBoundary(Subscript[] coords, int dim,int ghostpts){
		return (DblMatrix.test( 	coords[dim].Value.lt( (double) ghostpts) ));
	}

	/**
	 * A point is a ghost if any non-singleton axis falls in the low padding or at or beyond the
	 * first index of the high padding.
	 */
	public boolean isGhostPoint(Subscript[] coords, int ghostpts){
		boolean out=false;
		// Singleton axes are skipped because their only padded subscript is 0, which would
		// otherwise fall below any positive ghostpts.
		for(int j=0;j<coords.length;j++){
			if( this.isSingleton(j) == false){
				if( DblMatrix.test( coords[j].Value.geq((double) ( this.Size[j] + ghostpts ))) ){
					out=true;
					break;
				}
				if( DblMatrix.test( coords[j].Value.lt( (double) ghostpts ) )){
					out=true;
					break;
				}
			}
		}
		return out;
	}

	public boolean isGhostPoint(int I, int ghostpts){
		int usize[] = this.getUSize(ghostpts);
		Subscript[] coords = DblMatrix.indexToSubscript(I, usize);
		boolean out = this.isGhostPoint(coords, ghostpts);
		return out;
	}

	
	/**
	 * Returns the internal array itself, so changes made by the caller alter this grid.
	 */
	public int[] size(){
		return this.Size;
	}

	public int size(int d){
		return this.Size[d];
	}

	/**
	 * Smallest step across all axes, found by taking each axis's minimum and folding the results
	 * with DblMatrix.min.
	 */
	public DblMatrix getMinStep(){
		DblMatrix out = this.StepVector[0].min();
		for(int k=1;k<this.StepVector.length;k++){
			out = DblMatrix.min(out, this.StepVector[k].min() );
		}
		return out;
	}

	public int getDimension(){
		return this.dimension;
	}

	/**
	 * Each axis contributes its step count plus one nodes; step columns of lengths 10 and 5 give
	 * 11*6 = 66 points.
	 */
	public int getNpts(){
		int N = 1;
		for(int k=0;k<this.dimension;k++){
			N=N*(this.StepVector[k].getN()+1);
		}
		return N;
	}

	/**
	 * Maps a padded linear index to physical coordinates by removing the ghost offset on every
	 * axis and then summing steps through getCoords(Subscript[]).
	 */
	public DblMatrix[] getUCoords( int I1, int ghostpts ){
		int usize[] = this.getUSize(ghostpts);
		Subscript[] coords = DblMatrix.indexToSubscript(I1, usize);
		int d;
		for (d=0;d<this.dimension;d++){
			coords[d].Value = coords[d].Value.minus((double) ghostpts);
			// A negative shifted subscript means the index lies in the lower padding, which has no
			// coordinate.
			if( DblMatrix.test(coords[d].Value.lt(0.0) ) ){
				throw(new IllegalArgumentException("Trying to get spatial coordinates in U lower than normal range."));
			}
			if( DblMatrix.test(coords[d].Value.geq((double) usize[d] ))){
				throw(new IllegalArgumentException("Trying to get spatial coordinates in U higher than normal range."));
			}

		}

		return this.getCoords(coords);
	}

	public DblMatrix[] getUCoords( Subscript[] coords_in, int ghostpts ){	
		// The shifted values go into new Subscript objects instead of overwriting
		// coords_in[d].Value.
		Subscript[] coords = new Subscript[coords_in.length];
		int d;
		for (d=0;d<this.dimension;d++){
			coords[d] = new Subscript(1);
		}
		int usize[] = this.getUSize(ghostpts);
		for (d=0;d<this.dimension;d++){

			coords[d].Value = coords_in[d].Value.minus((double) ghostpts);
			if( DblMatrix.test(coords[d].Value.lt(0.0) ) ){
				throw(new IllegalArgumentException("Trying to get spatial coordinates in U lower than normal range."));
			}
			if( DblMatrix.test(coords[d].Value.geq((double) usize[d] ))){
				throw(new IllegalArgumentException("Trying to get spatial coordinates in U higher than normal range."));
			}

		}
		return this.getCoords(coords);

	}


	/**
	 * Coordinate on each axis is the lower bound plus the first K steps, so subscript 0 maps to
	 * the lower bound.
	 */
	public DblMatrix[] getCoords( int I ){
		Subscript [] coords = DblMatrix.indexToSubscript(I, this.Size);
		DblMatrix[] outcoords = new DblMatrix[this.dimension];
		int K;
		int d;

		for(d=0;d<this.dimension; d++){
			K=coords[d].Value.getDoubleAt(0).intValue();
			DblMatrix cumsum = this.LowerBounds.getDblAt(d);
			// Walks K steps, so the cost grows with the subscript; with lower bound 0 and steps
			// [0.5, 1.5], K = 2 gives 2.0.
			for(int s=0;s<K; s++){
				cumsum = cumsum.plus( this.StepVector[d].getDblAt(s) );   
			}
			outcoords[d] = cumsum;
		}
		return outcoords;
	}

	/**
	 * Uses the same cumulative sum as getCoords(int) but takes unpadded subscripts directly; only
	 * the first entry of each Value is read.
	 */
	public DblMatrix[] getCoords( Subscript[] coords ){

		DblMatrix[] outcoords = new DblMatrix[this.dimension];
		int K;
		int d;

		for(d=0;d<this.dimension; d++){
			K=coords[d].Value.getDoubleAt(0).intValue();
			DblMatrix cumsum = this.LowerBounds.getDblAt(d);
			for(int s=0;s<K; s++){
				cumsum = cumsum.plus( this.StepVector[d].getDblAt(s) );   
			}
			outcoords[d] = cumsum;
		}
		return outcoords;
	}

	/**
	 * Signed distance between nodes k+perturb1 and k+perturb2 along one axis, where k is the
	 * unpadded subscript; the parameter dimension selects the axis while this.dimension still
	 * counts axes.
	 */
	public DblMatrix getUSpatialStepAt(int index, int dimension, int perturb1, int perturb2, int ghostpts){
		int usize[] = this.getUSize(ghostpts);
		Subscript[] coords = DblMatrix.indexToSubscript(index, usize);
		int d;
		for (d=0;d<this.dimension;d++){
			// Only non-singleton axes carry a ghost offset, so only they are shifted back.
			if(this.isSingleton(d) == false){
				coords[d].Value = coords[d].Value.minus((double) ghostpts);
				if( DblMatrix.test(coords[d].Value.lt(0.0) ) ){
					throw(new IllegalArgumentException("Trying to get spatial coordinates in U lower than normal range."));
				}
				if( DblMatrix.test(coords[d].Value.geq((double) usize[d] ))){
					throw(new IllegalArgumentException("Trying to get spatial coordinates in U higher than normal range."));
				}
			}
		}

		int k = coords[dimension].Value.getDoubleAt(0).intValue();
		int c1 = k + perturb1;
		int c2 = k + perturb2;
		DblMatrix tmp;
		tmp = new DblMatrix(1);

		// Node indices run from 0 to the step count inclusive; a perturbed index outside that
		// range makes the result NaN.
		if( ( (c1 >= 0) && (c1 <= this.StepVector[dimension].getN()) ) == false ){
			tmp = new DblMatrix( new Double(Double.NaN));
		}else if( (( (c2 >= 0) && (c2 <= this.StepVector[dimension].getN()) ) == false )){
			tmp = new DblMatrix(new Double(Double.NaN));
		}else if( c1<c2){
			for(int j=c1;j<c2;j++){
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j) );
			}
			tmp = tmp.times(-1.0);
		}else{ 
			for(int j=c2;j<c1;j++){
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j) );
			}				
		}
		return tmp;
	}

	/**
	 * Unpadded variant with a different rule: c1 and c2 must be step indices below the step count,
	 * and both ends are summed, so c1 == c2 adds step c1 itself; steps [0.5, 1.5] with k = 0,
	 * perturb1 = 0 and perturb2 = 1 sum both steps and negate them.
	 */
	public DblMatrix getSpatialStepAt(int index, int dimension, int perturb1, int perturb2){
		Subscript[] coords = DblMatrix.indexToSubscript(index, this.Size);
		int k = coords[dimension].Value.getDoubleAt(0).intValue();
		int c1 = k + perturb1;
		int c2 = k + perturb2;
		DblMatrix tmp;
		tmp = new DblMatrix(1);

		if( ( (c1 >= 0) && (c1 < this.StepVector[dimension].getN()) ) == false ){
			tmp = new DblMatrix( new Double(Double.NaN));
		}else if( (( (c2 >= 0) && (c2 < this.StepVector[dimension].getN()) ) == false )){
			tmp = new DblMatrix(new Double(Double.NaN));
		}else if( c1<c2){
			for(int j=c1;j<=c2;j++){
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j) );
			}
			tmp = tmp.times(-1.0);
		}else{ 
			for(int j=c2;j<=c1;j++){
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j) );
			}				
		}
		return tmp;
	}


	/**
	 * Padded counterpart of the double-perturbation getSpatialStepAt: every axis has ghostpts
	 * removed before k is read, and c1 and c2 follow the same inclusive step-index rule.
	 */
	public DblMatrix getUSpatialStepAt(int index, int dimension,double perturb1, double perturb2, int ghostpts){
		//Non-integer perturbations weight the end steps by their fractional remainder.
		int usize[] = this.getUSize(ghostpts);
		Subscript[] coords = DblMatrix.indexToSubscript(index, usize);
		int d;
		for (d=0;d<this.dimension;d++){
			coords[d].Value = coords[d].Value.minus((double) ghostpts);
			if( DblMatrix.test(coords[d].Value.lt(0.0) ) ){
				throw(new IllegalArgumentException("Trying to get spatial coordinates in U lower than normal range."));
			}
			if( DblMatrix.test(coords[d].Value.geq((double) usize[d] ))){
				throw(new IllegalArgumentException("Trying to get spatial coordinates in U higher than normal range."));
			}
		}
		int k = coords[dimension].Value.getDoubleAt(0).intValue();

		// Perturbations are rounded away from zero, so 1.5 becomes 2 and -0.5 becomes -1.
		double p1 = Math.ceil( Math.abs(perturb1) );
		double p2 = Math.ceil( Math.abs(perturb2) );

		if(perturb1 < 0){
			p1 = p1*-1.0;
		}
		if(perturb2 < 0){
			p2 = p2*-1.0;
		}

		Double P1 = new Double(p1);
		Double P2 = new Double(p2);

		int c1 = k + P1.intValue();
		int c2 = k + P2.intValue();

		DblMatrix tmp;
		tmp = new DblMatrix(1);

		if( ( (c1 >= 0) && (c1 < this.StepVector[dimension].getN()) ) == false ){
			tmp = new DblMatrix( new Double(Double.NaN));
		}else if( (( (c2 >= 0) && (c2 < this.StepVector[dimension].getN()) ) == false )){
			tmp = new DblMatrix(new Double(Double.NaN));
		}else if( c1<c2){
			for(int j=c1;j<=c2;j++){
				double w = 1.0;
				if(j == c1){
					// IEEEremainder(1.5, 1.0) is -0.5, so the end step gets weight 0.5; integer
					// perturbations have remainder 0 and keep weight 1.
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb1, 1.0  ) );
				}else if( j == c2){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb2, 1.0  ) );
				}
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j).times(w) );
			}
			tmp = tmp.times(-1.0);
		}else{ 
			// This loop runs from c2 up to c1, summing the weighted steps between the two
			// points.
			for(int j=c2;j<=c1;j++){
				double w = 1.0;
				// When c1 equals c2 the first test wins, so only perturb1's fractional part
				// weights that single step.
				if(j == c1){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb1, 1.0  ) );
				}else if( j == c2){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb2, 1.0  ) );
				}
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j).times(w) );
			}				

		}
		return tmp;
	}

	/**
	 * Uses the same rounding and end-step weighting as the padded version, but index is split
	 * against the unpadded Size.
	 */
	public DblMatrix getSpatialStepAt(int index, int dimension, double perturb1,double perturb2){
		Subscript[] coords = DblMatrix.indexToSubscript(index, this.Size);
		int k = coords[dimension].Value.getDoubleAt(0).intValue();
		double p1 = Math.ceil( Math.abs(perturb1) );
		double p2 = Math.ceil( Math.abs(perturb2) );

		if(perturb1 < 0){
			p1 = p1*-1.0;
		}
		if(perturb2 < 0){
			p2 = p2*-1.0;
		}


		Double P1 = new Double(p1);
		Double P2 = new Double(p2);

		int c1 = k + P1.intValue();
		int c2 = k + P2.intValue();

		DblMatrix tmp;
		tmp = new DblMatrix(1);

		if( ( (c1 >= 0) && (c1 < this.StepVector[dimension].getN()) ) == false ){
			tmp = new DblMatrix( new Double(Double.NaN));
		}else if( (( (c2 >= 0) && (c2 < this.StepVector[dimension].getN()) ) == false )){
			tmp = new DblMatrix(new Double(Double.NaN));
		}else if( c1<c2){
			for(int j=c1;j<=c2;j++){
				double w = 1.0;
				if(j == c1){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb1, 1.0  ) );
				}else if( j == c2){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb2, 1.0  ) );
				}
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j).times(w) );
			}
			tmp = tmp.times(-1.0);
		}else{ 
			for(int j=c2;j<=c1;j++){
				double w = 1.0;
				if(j == c1){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb1, 1.0  ) );
				}else if( j == c2){
					w = 1.0 - Math.abs( Math.IEEEremainder( perturb2, 1.0  ) );
				}
				tmp = tmp.plus( this.StepVector[dimension].getDblAt(j).times(w) );
			}				

		}
		return tmp;
	}


}
