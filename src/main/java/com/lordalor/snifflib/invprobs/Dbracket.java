package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
Finds windows of contiguous points in data sorted ascending. getCenteredWindow(x,K) gives the
first and last index of K contiguous points around x. For K = 1 it is the point nearest x; for
K of 2 or more it starts from the two points that bracket x (X[i-1] <= x < X[i]), then takes the
nearer neighbour on either side, one at a time, until there are K. Below the first point or from
the last on, it starts from that end point. The window always stays inside the data; K larger
than the data gives all of it.
*/

public class Dbracket{

	private double[] X;

	public Dbracket(DblMatrix Xdata){
		X = new double[Xdata.getN()];
		for(int k=0; k<X.length; k++){
			X[k] = Xdata.getDoubleAt(k).doubleValue();
		}
	}

	public int[] getCenteredWindow(DblMatrix xx, int K){
		double x = xx.getDoubleAt(0).doubleValue();
		int n = X.length;
		// K is clamped to 1..n; with no data the result is {0,0}.
		K = Math.max(1, Math.min(K, n));
		// i is the first index whose value is above x.
		int a = 0;
		int b = n;
		while(a < b){
			int mid = (a + b) >>> 1;
			// Ties go right: a value equal to x counts as at or below it, so i lands just past the
			// last value equal to x.
			if(X[mid] <= x){ a = mid + 1; }
			else{ b = mid; }
		}
		int i = a;
		int lo, hi;
		if(i == 0){
			lo = 0; hi = 0;
		}
		else if(i == n){
			lo = n-1; hi = n-1;
		}
		else if(K == 1){
			// At equal distances the lower point is chosen.
			lo = (x - X[i-1] <= X[i] - x) ? i-1 : i;
			hi = lo;
		}
		else{
			lo = i-1; hi = i;
		}
		// Adds the nearer neighbour, lower on ties. E.g. X = 0,1,2,3,4, x = 1.6, K = 3: start
		// {1,2}; 1.6 to X[0] versus 1.4 to X[3] gives {1,3}.
		while(hi - lo + 1 < K){
			if(lo == 0){ hi++; }
			else if(hi == n-1){ lo--; }
			else if(x - X[lo-1] <= X[hi+1] - x){ lo--; }
			else{ hi++; }
		}
		return new int[]{lo, hi};
	}
}
