package com.lordalor.snifflib.linalg;

import java.util.Vector;

/**
 * Orders the Givens rotations of a QR factorization of an m x n matrix. Each call of getNext gives
 * a queue (a Vector) of steps for the next numpivots columns, or null when every column is done.
 * A step is a Vector of three Integers [row, pivot row, column]: the rotation of the row against
 * the pivot row that zeroes the row's element in that column. Column c is cleared from the bottom
 * row up to row c+1 against pivot row c.
 */
public class ModiClarkeScheduler{

	private int m;
	private int ncols;
	private int numpivots;
	private int col = 0;

	public ModiClarkeScheduler(int m, int n, int numpivots){
		this.m = m;
		// The last row has nothing below it, so at most m-1 columns need clearing, e.g. a 5 x 5
		// matrix clears 4.
		this.ncols = Math.min(m - 1, n);
		// At least one column per call, so col always advances and the scheduler ends.
		this.numpivots = Math.max(1, numpivots);
	}

	public Vector getNext(){
		if(col >= ncols) return null;
		Vector queue = new Vector();
		for(int c = col; c < Math.min(ncols, col + numpivots); c++){
			// Bottom up: m=4, c=0 gives steps for rows 3, 2, 1.
			for(int r = m - 1; r > c; r--){
				Vector step = new Vector();
				step.add(Integer.valueOf(r));
				step.add(Integer.valueOf(c));
				step.add(Integer.valueOf(c));
				queue.add(step);
			}
		}
		col += numpivots;
		return queue;
	}
}
