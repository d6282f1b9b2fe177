package com.lordalor.snifflib.datatypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A sparse DblMatrix: only the non-zero elements are stored, by linear index. Every DblMatrix
 * operation works on it; dot from the left runs over the stored elements only.
 */
public class SblMatrix extends DblMatrix{

	private HashMap elements = new HashMap();

	/** An all-zero sparse matrix of the given size. */
	public SblMatrix(int[] size){
		// No dense values are passed. The elements live only in the map.
		super(size, null);
	}

	/** The sparse identity of a 2-D size. */
	public static SblMatrix I(int[] size){
		SblMatrix out = new SblMatrix(size);
		// The diagonal cell (i,i) is at column-major index i + rows*i. For a 3x4 size that gives
		// 0, 4, 8.
		for(int i = 0; i < Math.min(size[0], size[1]); i++) out.put(i + size[0] * i, 1.0);
		return out;
	}

	protected double at(int i){
		Double v = (Double) elements.get(Integer.valueOf(i));
		return (v == null) ? 0.0 : v.doubleValue();
	}

	protected void put(int i, double v){
		// The check is needed because the map would accept any key.
		if(i < 0 || i >= getN()) throw new ArrayIndexOutOfBoundsException(i);
		// Removing zeros keeps only non-zero entries stored. at() returns 0 for a missing key.
		if(v == 0) elements.remove(Integer.valueOf(i));
		else elements.put(Integer.valueOf(i), Double.valueOf(v));
	}

	/** The matrix product, computed from the stored elements. */
	public DblMatrix dot(DblMatrix B){
		// A scalar on either side makes this an elementwise product.
		if(this.getN() == 1 || B.getN() == 1) return this.times(B);
		int m = Size[0];
		int k = Size[1];
		int n = B.Size[1];
		if(B.Size[0] != k){
			throw new IllegalArgumentException("Inner matrix dimensions must agree.");
		}
		DblMatrix out = new DblMatrix(new int[]{m, n});
		Iterator iter = elements.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry e = (Map.Entry) iter.next();
			int idx = ((Integer) e.getKey()).intValue();
			double v = ((Double) e.getValue()).doubleValue();
			// The index is idx = r + m*c. With m=3, idx 7 gives r=1, c=2.
			int r = idx % m;
			int c = idx / m;
			// The cost is the number of stored elements times n.
			for(int j = 0; j < n; j++) out.data[r + m * j] += v * B.at(c + k * j);
		}
		return out;
	}
}
