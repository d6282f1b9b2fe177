/*
 * Sorts each column of X (dim 1) or each row (any other dim) ascending into a new matrix of X's
 * size; sort() must run before getSorted(), which returns null until then.
 */
package com.lordalor.snifflib.datatypes;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts a 2-D matrix ascending along a dimension (1 sorts each column, 2 each row).
 */
public class DblSort{

	private DblMatrix X;
	private int dim;
	private DblMatrix sorted;

	public DblSort(DblMatrix X, int dim){
		this.X = X;
		this.dim = dim;
	}

	public void sort(){
		int m = X.Size[0];
		int n = X.getN() / Math.max(m, 1);
		int lines = (dim == 1) ? n : m;
		int len = (dim == 1) ? m : n;
		// Elements are reached by column-major linear index, so a column is contiguous (stride 1)
		// and a row steps by m; in a 2x3 matrix, row 1 has base 1 and indices 1, 3, 5.
		int stride = (dim == 1) ? 1 : m;
		sorted = new DblMatrix(X.Size);
		for(int l = 0; l < lines; l++){
			final int base = (dim == 1) ? l * m : l;
			Integer[] order = new Integer[len];
			for(int j = 0; j < len; j++) order[j] = Integer.valueOf(base + j * stride);
			// The indices are sorted rather than the values, and Arrays.sort on objects is stable,
			// so equal values keep their order; Double.compare puts NaN after every number.
			Arrays.sort(order, new Comparator<Integer>(){
				public int compare(Integer a, Integer b){
					return Double.compare(X.getDoubleAt(a.intValue()).doubleValue(), X.getDoubleAt(b.intValue()).doubleValue());
				}
			});
			for(int j = 0; j < len; j++){
				sorted.setDoubleAt(X.getDoubleAt(order[j].intValue()).doubleValue(), base + j * stride);
			}
		}
	}

	public DblMatrix getSorted(){
		return sorted;
	}
}
