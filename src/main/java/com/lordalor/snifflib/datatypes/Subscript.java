package com.lordalor.snifflib.datatypes;

/**
 * The indices taken along one dimension of a DblMatrix: either a 0-based start:step:stop range or
 * any list of indices in the public field Value. A stop below the start gives the empty range.
 */
public class Subscript{

	/** The 0-based indices, one per element. */
	public DblMatrix Value;
	private int start;
	private int stop;
	private int step = 1;

	/** A list of n indices, all 0, to be set through Value. */
	public Subscript(int n){
		this.Value = new DblMatrix(n);
	}

	/** The single index i; NaN stands for the whole of its dimension (MATLAB's ':'). */
	public Subscript(Double i){
		// NaN.intValue() is 0, so start and stop are 0 here.
		this.Value = new DblMatrix(i);
		this.start = i.intValue();
		this.stop = this.start;
	}

	/** The range start:step:stop. */
	public Subscript(int start, int stop, int step){
		this.start = start;
		this.stop = stop;
		this.step = step;
		this.update();
	}

	/** The indices held in X; their first and last element become start and stop. */
	public Subscript(DblMatrix X){
		this.Value = X;
		int n = X.getN();
		if(n == 0){
			// With no elements, stop -1 lies below start 0, which marks the range empty.
			this.stop = -1;
		}else{
			this.start = X.getDoubleAt(0).intValue();
			this.stop = X.getDoubleAt(n - 1).intValue();
			// The step is taken from the first two indices only.
			if(n > 1) this.step = X.getDoubleAt(1).intValue() - this.start;
			// A repeated first index would give step 0. Setting it to 1 keeps the division in
			// update defined.
			if(this.step == 0) this.step = 1;
		}
	}

	private void update(){
		// For example, 2:3:9 gives (9-2)/3+1 = 3 indices: 2, 5, 8.
		int n = (stop - start) / step + 1;
		// Integer division truncates toward zero, so 0:2:-1 gives (-1)/2+1 = 1. The sign test
		// turns that into 0.
		if(n < 0 || (stop - start) * step < 0) n = 0;
		this.Value = new DblMatrix(n);
		for(int i = 0; i < n; i++) this.Value.setDoubleAt(start + i * step, i);
	}

	public void setStart(int start){
		this.start = start;
		this.update();
	}

	public void setStop(int stop){
		this.stop = stop;
		this.update();
	}

	public int getStop(){
		return this.stop;
	}

	/** The full range 0..size[k]-1 for each dimension k. */
	public static Subscript[] spanningSet(int[] size){
		Subscript[] out = new Subscript[size.length];
		// A zero extent gives 0..-1, the empty range.
		for(int k = 0; k < size.length; k++) out[k] = new Subscript(0, size[k] - 1, 1);
		return out;
	}

	/**
	 * The linear indices, in an array of size arraysize, of the cells on the border of the block
	 * of size quadsize whose first corner is the cell at linear index ind.
	 */
	public static int[] logicalBorder(int ind, int[] quadsize, int[] arraysize){
		int nd = arraysize.length;
		int[] corner = new int[nd];
		int rest = ind;
		int n = 1;
		for(int k = 0; k < nd; k++){
			// This splits ind into subscripts with the first dimension fastest. With arraysize
			// {4,5}, ind 9 gives corner {1,2}.
			corner[k] = rest % arraysize[k];
			rest = rest / arraysize[k];
			n *= quadsize[k];
		}
		int[] buf = new int[n];
		int cnt = 0;
		int[] sub = new int[nd];
		for(int i = 0; i < n; i++){
			int r = i;
			boolean border = false;
			for(int k = 0; k < nd; k++){
				int off = r % quadsize[k];
				r = r / quadsize[k];
				// A cell is on the border when its offset is first or last along any dimension.
				// With an extent of 1, every cell qualifies.
				border |= (off == 0 || off == quadsize[k] - 1);
				sub[k] = corner[k] + off;
			}
			if(border) buf[cnt++] = DblMatrix.subIntoIndex(sub, arraysize);
		}
		// The result is trimmed to the cells found. A 3x3 block gives 8.
		int[] out = new int[cnt];
		System.arraycopy(buf, 0, out, 0, cnt);
		return out;
	}
}
