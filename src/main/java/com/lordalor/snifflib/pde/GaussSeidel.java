/*
 * Relaxes u toward the solution of a boundary value problem by repeated in-place sweeps. Each
 * sweep visits the non-ghost points in index order. At each point it adds dt times the second
 * difference in every non-singleton dimension, subtracts dt times the bc value there, and writes
 * the result back. Later points therefore see values already updated in the same sweep. Sweeps
 * stop once no point moved more than 1e-10.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

public class GaussSeidel extends AbstractBoundaryValueProblem{

	public GaussSeidel(){
		super();
	}

	public GaussSeidel(NDGrid g, BoundaryCondition f){
		super(g,f);

	}

	public void solve(){
		int dims = u.Size.length;
		DblMatrix cfl = new DblMatrix( new Double(dims) ) ;
		cfl = DblMatrix.pow( cfl.pow(dims),-1);
		// dt is the minimum step squared over dims to the power dims; for two dimensions and a
		// minimum step of 0.1 that is 0.01/4 = 0.0025.
		DblMatrix dt = cfl.times(  grid.getMinStep().pow(2)  );
		grid.size();
		//iterate over time points until a sweep no longer moves u.
		double change = Double.POSITIVE_INFINITY;
		for(int iter=0;change > 1e-10;iter++){
			change = 0;
			u.show("u:"+iter);
			for(int i=0;i<u.getN();i++){
				//Get the coordinate for i
				System.out.println("i="+i+" g="+grid.isGhostPoint(i,ghostpts));
				if(grid.isGhostPoint(i,ghostpts) == false){
					Subscript[] coords = u.indexToSubscript(i);
					DblMatrix ux = u.getDblAt(i);
					DblMatrix sum = new DblMatrix(0.);
					for(int d=0;d<coords.length;d++){
						if(grid.isSingleton(d) == false){
							DblMatrix hdn = grid.getUSpatialStepAt(i,d, -1, 0, ghostpts);
							DblMatrix hup = grid.getUSpatialStepAt(i,d,0, 1, ghostpts);
							// A NaN step means there is no neighbour on that side, so the other
							// side's step is used; if both are NaN the method throws.
							if( DblMatrix.test( DblMatrix.isNaN(hdn) ) ){
								hdn = hup;
							}
							if( DblMatrix.test( DblMatrix.isNaN(hup) ) ){
								hup = hdn;
							}
							
							if( DblMatrix.test( DblMatrix.isNaN(hup) ) ){
								throw new IllegalArgumentException("Spatial steps are NaN but we are not at a boundary.");
							}
							
							if(i>47){
								hdn.show("hdn i="+i);
								hup.show("hup i="+i);
							}
							
							DblMatrix oldcoord = coords[d].Value.getDblAt(0);
							coords[d].Value.setDblAt( oldcoord.minus(1.), 0 );
							DblMatrix uxmh = u.getSubMatrix(coords);
							coords[d].Value.setDblAt( oldcoord.plus(1.), 0 );
							DblMatrix uxph = u.getSubMatrix(coords);
							// Second difference u(x+1) - 2u(x) + u(x-1), scaled on the next line
							// by dt over hdn*hup.
							DblMatrix dsum = uxph.minus( ux.times(2.) ).plus(uxmh);
							dsum = dsum.times(dt).divideBy( hdn.times(hup) );
							if(i>47){
								dsum.show("dsum i="+i);
							}
							sum = sum.plus( dsum  );
							// Restores the coordinate so the next dimension and the bc lookup use
							// the unshifted point.
							coords[d].Value.setDblAt( oldcoord , 0 );
						}
					}
					if(i>47){
					sum.show("sum i="+i);
					}
					sum = ux.plus(sum);
					DblMatrix rhs = bc.getValueAt(grid.getUCoords(coords,ghostpts));
					sum = sum.minus( rhs.times(dt) );
					// Tracks the largest move of any point in this sweep, which decides whether
					// another sweep runs.
					change = Math.max(change, Math.abs(sum.getDoubleAt(0) - ux.getDoubleAt(0)));
					u.setSubMatrix(sum,coords);
				}
			}
		}

	}

}
