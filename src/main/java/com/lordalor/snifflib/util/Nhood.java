package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A neighbourhood of cells in an array of the given size (column-major linear indices, dimension 0
 * fastest). Its one type, "block", is the cell itself and every cell whose subscripts differ from
 * it by at most one in each dimension, clipped at the array's edges.
 */
public class Nhood {

	private int[] size;
	private String type = "block";

	public Nhood(int[] size){
		this.size = size;
	}

	public void setType(String type){
		this.type = type;
	}

	public void setSize(int[] size){
		this.size = size;
	}

	/**
	 * The linear indices of the neighbourhood placed around the cell with linear index ind.
	 */
	public int[] translateTo(int ind){
		if(!this.type.equalsIgnoreCase("block")){
			throw new IllegalArgumentException("Unknown neighbourhood type "+this.type+".");
		}
		int nd = this.size.length;
		int[] centre = new int[nd];
		int rest = ind;
		for(int k = 0; k < nd; k++){
			// Column-major: for size {3,4}, index 7 gives subscripts {1,2}.
			centre[k] = rest % this.size[k];
			rest = rest / this.size[k];
		}
		int n = 1;
		// There are 3^nd offset combinations of -1, 0 and +1, which is 9 in 2D.
		for(int k = 0; k < nd; k++) n *= 3;
		int[] buf = new int[n];
		int cnt = 0;
		int[] sub = new int[nd];
		for(int i = 0; i < n; i++){
			int r = i;
			boolean inside = true;
			for(int k = 0; k < nd; k++){
				// Base-3 digit k of i, minus one, is the offset in dimension k.
				sub[k] = centre[k] + (r % 3) - 1;
				r = r / 3;
				// One subscript outside the array drops the whole candidate.
				inside &= (sub[k] >= 0 && sub[k] < this.size[k]);
			}
			if(inside) buf[cnt++] = DblMatrix.subIntoIndex(sub, this.size);
		}
		// Trimmed to the cells inside, so a corner cell in 2D gives 4.
		int[] out = new int[cnt];
		System.arraycopy(buf, 0, out, 0, cnt);
		return out;
	}
}
