package com.lordalor.snifflib.datatypes;

import com.lordalor.snifflib.linalg.LUFact;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * A MATLAB-like N-dimensional array of doubles. Size holds the extent of each dimension and the
 * elements are stored column-major under a 0-based linear index, so element (r,c) of a 2-D matrix
 * sits at r + c*Size[0]. Arithmetic is elementwise with scalar broadcasting and returns a new
 * object; dim arguments are 1-based as in MATLAB; dot is the matrix product. The constants ONE,
 * ZERO, TWO, PI, SQRT2 and INF are shared and must never be mutated.
 */
public class DblMatrix implements java.io.Serializable{

	/** Extent of each dimension; Size[0] rows, Size[1] columns. */
	public int[] Size;
	/** Column-major elements; unused by sparse subclasses. */
	protected double[] data;

	/**
	 * These are shared instances. Arithmetic returns new objects, but put, setDoubleAt or
	 * setSubMatrix on one of these changes it for every user.
	 */
	public static final DblMatrix ONE = new DblMatrix(1.0);
	public static final DblMatrix ZERO = new DblMatrix(0.0);
	public static final DblMatrix TWO = new DblMatrix(2.0);
	public static final DblMatrix PI = new DblMatrix(Math.PI);
	public static final DblMatrix SQRT2 = new DblMatrix(Math.sqrt(2.0));
	public static final DblMatrix INF = new DblMatrix(Double.POSITIVE_INFINITY);

	/** An n x 1 column of zeros; 0 gives an empty matrix to be grown with concat. */
	public DblMatrix(int n){
		// n = 0 gives size {0,1} with no elements, which concat replaces by the other operand.
		this(new int[]{n, 1});
	}

	/** A 1x1 matrix holding x. */
	public DblMatrix(double x){
		this(new int[]{1, 1});
		data[0] = x;
	}

	/** A 1x1 matrix holding x. */
	public DblMatrix(Double x){
		this(x.doubleValue());
	}

	/** Zeros of the given size. */
	public DblMatrix(int[] size){
		this(size, new double[prod(size)]);
	}

	/** A copy of X. */
	public DblMatrix(DblMatrix X){
		// Copies through at, so a sparse X yields a dense copy; the protected constructor clones
		// Size.
		this(X.Size, X.toDoubles());
	}

	/** Parses a MATLAB literal: ';' separates rows, blanks or ',' separate columns. */
	public DblMatrix(String s){
		String t = s.trim();
		// Brackets are optional. "[1 2; 3 4]" gives a 2x2 with data {1,3,2,4}; a blank row, as
		// after a trailing ';', is skipped.
		if(t.startsWith("[")) t = t.substring(1);
		if(t.endsWith("]")) t = t.substring(0, t.length() - 1);
		String[] rows = t.split("[;\n]");
		double[][] vals = new double[rows.length][];
		int nrows = 0;
		int ncols = 0;
		for(int r = 0; r < rows.length; r++){
			StringTokenizer tok = new StringTokenizer(rows[r], " ,\t\r");
			if(!tok.hasMoreTokens()) continue;
			double[] row = new double[tok.countTokens()];
			for(int c = 0; c < row.length; c++){
				String v = tok.nextToken();
				// inf, -inf and nan are matched ignoring case; any other token goes to
				// Double.parseDouble, which throws NumberFormatException on bad text.
				row[c] = v.equalsIgnoreCase("inf") ? Double.POSITIVE_INFINITY : v.equalsIgnoreCase("-inf") ? Double.NEGATIVE_INFINITY : v.equalsIgnoreCase("nan") ? Double.NaN : Double.parseDouble(v);
			}
			// Every non-blank row must match the first one's length, so "1 2; 3" throws.
			if(nrows > 0 && row.length != ncols){
				throw new IllegalArgumentException("Rows of unequal length in " + s);
			}
			ncols = row.length;
			vals[nrows++] = row;
		}
		this.Size = new int[]{nrows, ncols};
		this.data = new double[nrows * ncols];
		for(int r = 0; r < nrows; r++){
			for(int c = 0; c < ncols; c++){
				data[r + c * nrows] = vals[r][c];
			}
		}
	}

	/** Wraps the given size and column-major values (values may be null for sparse subclasses). */
	protected DblMatrix(int[] size, double[] values){
		this.Size = (int[]) size.clone();
		this.data = values;
	}

	// ------------------------------------------------------------------ storage

	/** Element i; the only read of the storage, overridden by sparse subclasses. */
	protected double at(int i){
		// Results built inside this class are dense, so they are filled through data directly;
		// other matrices are read only through at.
		return data[i];
	}

	/** Sets element i; the only write to the storage, overridden by sparse subclasses. */
	protected void put(int i, double v){
		data[i] = v;
	}

	/** All elements as a new column-major array. */
	protected double[] toDoubles(){
		int n = getN();
		double[] out = new double[n];
		for(int i = 0; i < n; i++) out[i] = at(i);
		return out;
	}

	private static int prod(int[] size){
		int n = 1;
		for(int k = 0; k < size.length; k++) n *= size[k];
		return n;
	}

	// ------------------------------------------------------------------ construction

	/** n evenly spaced points from a to b inclusive, as an n x 1 column. */
	public static DblMatrix span(double a, double b, int n){
		DblMatrix out = new DblMatrix(n);
		for(int i = 0; i < n; i++){
			// The step is (b-a)/(n-1): span(0,1,5) gives 0, 0.25, 0.5, 0.75, 1. n = 1 gives just
			// a, and n = 0 an empty column.
			out.data[i] = (n == 1) ? a : a + (b - a) * i / (n - 1);
		}
		return out;
	}

	public static DblMatrix span(DblMatrix a, DblMatrix b, int n){
		return span(a.at(0), b.at(0), n);
	}

	/** Tiles X reps[k] times along each dimension k (repmat). */
	public static DblMatrix replicate(DblMatrix X, int[] reps){
		int nd = Math.max(reps.length, X.Size.length);
		int[] xs = padSize(X.Size, nd);
		int[] size = new int[nd];
		// Missing reps count as 1: a 2x3 X with reps {2} gives 4x3.
		for(int k = 0; k < nd; k++) size[k] = xs[k] * (k < reps.length ? reps[k] : 1);
		DblMatrix out = new DblMatrix(size);
		int[] sub = new int[nd];
		int[] xsub = new int[nd];
		for(int i = 0; i < out.getN(); i++){
			indexToSubs(i, size, sub);
			// Each output subscript wraps modulo X's extent, so output row 3 of that 4x3 reads X
			// row 1.
			for(int k = 0; k < nd; k++) xsub[k] = sub[k] % xs[k];
			out.data[i] = X.at(subIntoIndex(xsub, xs));
		}
		return out;
	}

	/** A matrix of the given size filled with x. */
	public static DblMatrix replicate(double x, int[] size){
		return fill(x, size);
	}

	/** A matrix of the given size filled with x. */
	public static DblMatrix fill(double x, int[] size){
		DblMatrix out = new DblMatrix(size);
		Arrays.fill(out.data, x);
		return out;
	}

	/** The n x n identity. */
	public static DblMatrix I(int n){
		return I(new int[]{n, n});
	}

	/** Ones on the diagonal of a 2-D matrix of the given size. */
	public static DblMatrix I(int[] size){
		DblMatrix out = new DblMatrix(size);
		// Index i + rows*i is element (i,i); a non-square size gets min(rows, cols) ones.
		for(int i = 0; i < Math.min(size[0], size[1]); i++) out.put(i + size[0] * i, 1.0);
		return out;
	}

	/** An n x 1 column of ones. */
	public static DblMatrix J(int n){
		return fill(1.0, new int[]{n, 1});
	}

	/** meshgrid: X(i,j) = x(j) and Y(i,j) = y(i), both y.getN() x x.getN(). */
	public static DblMatrix[] grid(DblMatrix x, DblMatrix y){
		int nx = x.getN();
		int ny = y.getN();
		DblMatrix X = new DblMatrix(new int[]{ny, nx});
		DblMatrix Y = new DblMatrix(new int[]{ny, nx});
		for(int i = 0; i < ny; i++){
			for(int j = 0; j < nx; j++){
				// An x of length 3 and a y of length 2 give two 2x3 matrices.
				X.data[i + ny * j] = x.at(j);
				Y.data[i + ny * j] = y.at(i);
			}
		}
		return new DblMatrix[]{X, Y};
	}

	/** All elements as one column, X(:). */
	public static DblMatrix vec(DblMatrix X){
		return new DblMatrix(new int[]{X.getN(), 1}, X.toDoubles());
	}

	public DblMatrix copy(){
		return new DblMatrix(this);
	}

	/** Splits a 2-D matrix into its columns (dim 2) or rows (dim 1). */
	public static DblMatrix[] toArray(DblMatrix X, int dim){
		int n = (dim == 2) ? X.Size[1] : X.Size[0];
		DblMatrix[] out = new DblMatrix[n];
		for(int k = 0; k < n; k++) out[k] = (dim == 2) ? X.getCol(k) : X.getRow(k);
		return out;
	}

	/** Angles theta and radii r to {x, y}. */
	public static DblMatrix[] polarToCartesian(DblMatrix theta, DblMatrix r){
		return new DblMatrix[]{cos(theta).times(r), sin(theta).times(r)};
	}

	public static DblMatrix degreesToRadians(double deg){
		return new DblMatrix(Math.toRadians(deg));
	}

	// ------------------------------------------------------------------ element access and shape

	/** Number of elements. */
	public int getN(){
		return prod(Size);
	}

	public Double getDoubleAt(int i){
		return Double.valueOf(at(i));
	}

	/** Element i as a new 1x1 matrix. */
	public DblMatrix getDblAt(int i){
		return new DblMatrix(at(i));
	}

	public void setDoubleAt(double x, int i){
		put(i, x);
	}

	/** Sets element i to the first element of X. */
	public void setDblAt(DblMatrix X, int i){
		put(i, X.at(0));
	}

	/** Row i of a 2-D matrix as 1 x Size[1]. */
	public DblMatrix getRow(int i){
		// Only Size[0] and Size[1] are used, so a higher-dimensional matrix yields the row from
		// its first 2-D page; getCol reads it the same way.
		DblMatrix out = new DblMatrix(new int[]{1, Size[1]});
		for(int c = 0; c < Size[1]; c++) out.data[c] = at(i + Size[0] * c);
		return out;
	}

	/** Column j of a 2-D matrix as Size[0] x 1. */
	public DblMatrix getCol(int j){
		DblMatrix out = new DblMatrix(Size[0]);
		for(int r = 0; r < Size[0]; r++) out.data[r] = at(r + Size[0] * j);
		return out;
	}

	/** Sets row i from the elements of X in order. */
	public void setRow(DblMatrix X, int i){
		// X must have at least Size[1] elements; its shape is ignored.
		for(int c = 0; c < Size[1]; c++) put(i + Size[0] * c, X.at(c));
	}

	/** Sets column j from the elements of X in order. */
	public void setCol(DblMatrix X, int j){
		for(int r = 0; r < Size[0]; r++) put(r + Size[0] * j, X.at(r));
	}

	/** The elements at every combination of the subscripts, sized by their lengths. */
	public DblMatrix getSubMatrix(Subscript[] subs){
		subs = whole(subs, this.Size);
		int[] idx = subscriptToIndex(subs, this.Size);
		int[] size = new int[Math.max(2, subs.length)];
		Arrays.fill(size, 1);
		// The result shape is the subscript lengths: rows {0,2} and columns {1,2,3} on a 3x4 give
		// 2x3. A single subscript gives a column.
		for(int k = 0; k < subs.length; k++) size[k] = subs[k].Value.getN();
		DblMatrix out = new DblMatrix(size);
		for(int i = 0; i < idx.length; i++) out.data[i] = at(idx[i]);
		return out;
	}

	/** Writes X (or its single element, repeated) at every combination of the subscripts. */
	public void setSubMatrix(DblMatrix X, Subscript[] subs){
		int[] idx = subscriptToIndex(subs, this.Size);
		// X must hold either one element, used at every position, or at least as many elements as
		// there are index combinations.
		boolean scalar = X.getN() == 1;
		for(int i = 0; i < idx.length; i++) put(idx[i], X.at(scalar ? 0 : i));
	}

	/** The elements where mask is non-zero, as a column (logical indexing). */
	public DblMatrix getMap(DblMatrix mask){
		int n = 0;
		// The elements are counted first to size the result. mask and this are matched by linear
		// index, not by shape.
		for(int i = 0; i < mask.getN(); i++) if(mask.at(i) != 0) n++;
		DblMatrix out = new DblMatrix(n);
		n = 0;
		for(int i = 0; i < mask.getN(); i++) if(mask.at(i) != 0) out.data[n++] = at(i);
		return out;
	}

	/** Writes the elements of X, in order, where mask is non-zero (logical index assignment). */
	public void setMap(DblMatrix X, DblMatrix mask){
		int n = 0;
		// X needs at least as many elements as mask has non-zeros.
		for(int i = 0; i < mask.getN(); i++) if(mask.at(i) != 0) put(i, X.at(n++));
	}

	/** Joins B after this along dimension dim (1 = below, 2 = to the right). */
	public DblMatrix concat(DblMatrix B, int dim){
		// An empty side yields a copy of the other with no dimension check, so a matrix can be
		// grown from new DblMatrix(0).
		if(this.getN() == 0) return B.copy();
		if(B.getN() == 0) return this.copy();
		// Sizes are padded with 1s up to dim: two 2x2 matrices joined along 3 give 2x2x2.
		int nd = Math.max(dim, Math.max(Size.length, B.Size.length));
		int[] as = padSize(this.Size, nd);
		int[] bs = padSize(B.Size, nd);
		for(int k = 0; k < nd; k++){
			if(k != dim - 1 && as[k] != bs[k]){
				throw new IllegalArgumentException("Dimensions do not agree for concatenation along " + dim + ".");
			}
		}
		int[] size = (int[]) as.clone();
		size[dim - 1] += bs[dim - 1];
		DblMatrix out = new DblMatrix(size);
		int[] sub = new int[nd];
		for(int i = 0; i < out.getN(); i++){
			indexToSubs(i, size, sub);
			// Subscripts below this matrix's extent along dim read this; the rest are shifted down
			// into B.
			if(sub[dim - 1] < as[dim - 1]){
				out.data[i] = this.at(subIntoIndex(sub, as));
			}else{
				sub[dim - 1] -= as[dim - 1];
				out.data[i] = B.at(subIntoIndex(sub, bs));
			}
		}
		return out;
	}

	/** The same elements, in the same column-major order, under a new size. */
	public DblMatrix reshape(int[] size){
		if(prod(size) != getN()){
			throw new IllegalArgumentException("Reshape to " + Arrays.toString(size) + " changes the number of elements.");
		}
		return new DblMatrix(size, toDoubles());
	}

	/** The transpose of a 2-D matrix. */
	public DblMatrix transpose(){
		int m = Size[0];
		// Extents past the first fold into columns, so a 2x3x2 becomes 6x2; max keeps m = 0 from
		// dividing by zero.
		int n = getN() / Math.max(m, 1);
		DblMatrix out = new DblMatrix(new int[]{n, m});
		for(int r = 0; r < m; r++){
			for(int c = 0; c < n; c++) out.data[c + n * r] = at(r + m * c);
		}
		return out;
	}

	/** [min; max] of all elements. */
	public DblMatrix bounds(){
		DblMatrix out = new DblMatrix(2);
		// An empty matrix gives [Inf; -Inf], the start values of the folds.
		out.data[0] = Min(this).at(0);
		out.data[1] = Max(this).at(0);
		return out;
	}

	// ------------------------------------------------------------------ index helpers

	private static int[] padSize(int[] size, int nd){
		// Pads with trailing 1s and never truncates: {3} at nd 2 gives {3,1}.
		int[] out = new int[Math.max(nd, size.length)];
		Arrays.fill(out, 1);
		System.arraycopy(size, 0, out, 0, size.length);
		return out;
	}

	private static void indexToSubs(int idx, int[] size, int[] sub){
		for(int k = 0; k < size.length; k++){
			// The first dimension runs fastest: index 5 in {2,3} gives {1,2}. A zero extent gives
			// subscript 0 without dividing.
			sub[k] = (size[k] == 0) ? 0 : idx % size[k];
			idx = (size[k] == 0) ? 0 : idx / size[k];
		}
	}

	/** The subscripts of linear index idx in an array of the given size, one per dimension. */
	public static Subscript[] indexToSubscript(int idx, int[] size){
		int[] sub = new int[size.length];
		indexToSubs(idx, size, sub);
		Subscript[] out = new Subscript[size.length];
		for(int k = 0; k < size.length; k++) out[k] = new Subscript(Double.valueOf(sub[k]));
		return out;
	}

	/** The subscripts of linear index idx in this matrix. */
	public Subscript[] indexToSubscript(int idx){
		return indexToSubscript(idx, Size);
	}

	/** The subscripts with a single NaN index (all of a dimension, MATLAB's ':') spelled out. */
	private static Subscript[] whole(Subscript[] subs, int[] size){
		// Cloned so the caller's array is left unchanged; a dimension past size counts as extent
		// 1.
		Subscript[] out = (Subscript[]) subs.clone();
		for(int k = 0; k < subs.length; k++){
			if(subs[k].Value.getN() == 1 && Double.isNaN(subs[k].Value.at(0))){
				out[k] = new Subscript(0, (k < size.length ? size[k] : 1) - 1, 1);
			}
		}
		return out;
	}

	/** Linear indices of every combination of the subscripts, first subscript fastest. */
	public static int[] subscriptToIndex(Subscript[] subs, int[] size){
		subs = whole(subs, size);
		int n = 1;
		for(int k = 0; k < subs.length; k++) n *= subs[k].Value.getN();
		int[] out = new int[n];
		int[] cnt = new int[subs.length];
		int[] sub = new int[subs.length];
		int[] sz = padSize(size, subs.length);
		for(int i = 0; i < n; i++){
			// Subscript values are cast to int, so 1.7 selects 1.
			for(int k = 0; k < subs.length; k++) sub[k] = (int) subs[k].Value.at(cnt[k]);
			out[i] = subIntoIndex(sub, sz);
			// cnt runs as an odometer with the first subscript fastest, which matches the
			// column-major order getSubMatrix fills.
			for(int k = 0; k < subs.length; k++){
				if(++cnt[k] < subs[k].Value.getN()) break;
				cnt[k] = 0;
			}
		}
		return out;
	}

	/** The linear index of the subscripts subs in an array of the given size. */
	public static int subIntoIndex(int[] subs, int[] size){
		int idx = 0;
		int stride = 1;
		for(int k = 0; k < subs.length; k++){
			// For example, subs {1,2} in size {2,3} give 1 + 2*2 = 5.
			idx += subs[k] * stride;
			stride *= (k < size.length) ? size[k] : 1;
		}
		return idx;
	}

	// ------------------------------------------------------------------ arithmetic

	/** Elementwise operation codes. */
	private static final int PLUS = 0, MINUS = 1, TIMES = 2, DIV = 3, POW = 4, NZDIV = 5,
		LT = 6, LEQ = 7, GT = 8, GEQ = 9, EQ = 10, AND = 11, MIN = 12, MAX = 13;

	private static double op(int code, double a, double b){
		switch(code){
			case PLUS: return a + b;
			case MINUS: return a - b;
			case TIMES: return a * b;
			case DIV: return a / b;
			case POW: return Math.pow(a, b);
			// A zero divisor returns the dividend: 6 nzdiv 0 is 6.
			case NZDIV: return (b == 0) ? a : a / b;
			// Comparisons give 1 or 0; any comparison with NaN gives 0, EQ included.
			case LT: return (a < b) ? 1 : 0;
			case LEQ: return (a <= b) ? 1 : 0;
			case GT: return (a > b) ? 1 : 0;
			case GEQ: return (a >= b) ? 1 : 0;
			case EQ: return (a == b) ? 1 : 0;
			case AND: return (a != 0 && b != 0) ? 1 : 0;
			case MIN: return Math.min(a, b);
			// MAX is the default branch, so any other code acts as MAX.
			default: return Math.max(a, b);
		}
	}

	/** A op B elementwise; a 1x1 side is applied to every element of the other. */
	private static DblMatrix binary(int code, DblMatrix A, DblMatrix B){
		int na = A.getN();
		int nb = B.getN();
		DblMatrix out;
		// Only element counts are compared. A 2x3 plus a 3x2 gives a 2x3 in A's shape, paired by
		// linear index.
		if(na == nb){
			out = new DblMatrix(A.Size);
			for(int i = 0; i < na; i++) out.data[i] = op(code, A.at(i), B.at(i));
		}else if(nb == 1){
			out = new DblMatrix(A.Size);
			double b = B.at(0);
			for(int i = 0; i < na; i++) out.data[i] = op(code, A.at(i), b);
		}else if(na == 1){
			out = new DblMatrix(B.Size);
			double a = A.at(0);
			for(int i = 0; i < nb; i++) out.data[i] = op(code, a, B.at(i));
		}else{
			throw new IllegalArgumentException("Matrix dimensions must agree: " + Arrays.toString(A.Size) + " and " + Arrays.toString(B.Size) + ".");
		}
		return out;
	}

	private static DblMatrix binary(int code, DblMatrix A, double b){
		DblMatrix out = new DblMatrix(A.Size);
		for(int i = 0; i < out.data.length; i++) out.data[i] = op(code, A.at(i), b);
		return out;
	}

	public DblMatrix plus(DblMatrix B){ return binary(PLUS, this, B); }
	public DblMatrix plus(double b){ return binary(PLUS, this, b); }
	public DblMatrix minus(DblMatrix B){ return binary(MINUS, this, B); }
	public DblMatrix minus(double b){ return binary(MINUS, this, b); }
	/** Elementwise product (.*). */
	public DblMatrix times(DblMatrix B){ return binary(TIMES, this, B); }
	public DblMatrix times(double b){ return binary(TIMES, this, b); }
	/** Elementwise quotient (./). */
	public DblMatrix divideBy(DblMatrix B){ return binary(DIV, this, B); }
	public DblMatrix divideBy(double b){ return binary(DIV, this, b); }
	/** Elementwise quotient that leaves an element unchanged where its divisor is zero. */
	public DblMatrix nzDivideBy(DblMatrix B){ return binary(NZDIV, this, B); }
	public DblMatrix nzDivideBy(double b){ return binary(NZDIV, this, b); }
	/** Elementwise power (.^). */
	public DblMatrix pow(double p){ return binary(POW, this, p); }
	public static DblMatrix pow(DblMatrix X, double p){ return binary(POW, X, p); }
	/** a raised to each element of X. */
	public static DblMatrix pow(double a, DblMatrix X){ return binary(POW, new DblMatrix(a), X); }

	/** Matrix product of 2-D matrices; a 1x1 side multiplies elementwise. */
	public DblMatrix dot(DblMatrix B){
		// A 1x1 on either side makes this elementwise, whatever the other's shape.
		if(this.getN() == 1 || B.getN() == 1) return this.times(B);
		int m = Size[0];
		int k = Size[1];
		int n = B.Size[1];
		if(B.Size[0] != k){
			throw new IllegalArgumentException("Inner matrix dimensions must agree: " + Arrays.toString(Size) + " and " + Arrays.toString(B.Size) + ".");
		}
		DblMatrix out = new DblMatrix(new int[]{m, n});
		for(int j = 0; j < n; j++){
			for(int p = 0; p < k; p++){
				double b = B.at(p + k * j);
				// Zero entries of B are skipped, so an Inf or NaN in this that meets one
				// contributes nothing instead of NaN.
				if(b == 0) continue;
				for(int i = 0; i < m; i++) out.data[i + m * j] += at(i + m * p) * b;
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ elementwise math

	private static final int ABS = 0, SQRT = 1, EXP = 2, LOG = 3, LOG10 = 4, FLOOR = 5, ROUND = 6,
		SIN = 7, COS = 8, SIGN = 9, ANSC = 10, IANSC = 11, ISNAN = 12, ISREAL = 13, CEIL = 14;

	private static DblMatrix unary(int code, DblMatrix X){
		DblMatrix out = new DblMatrix(X.Size);
		for(int i = 0; i < out.data.length; i++){
			double x = X.at(i);
			double y;
			switch(code){
				case ABS: y = Math.abs(x); break;
				case SQRT: y = Math.sqrt(x); break;
				case EXP: y = Math.exp(x); break;
				case LOG: y = Math.log(x); break;
				case LOG10: y = Math.log10(x); break;
				case FLOOR: y = Math.floor(x); break;
				case CEIL: y = Math.ceil(x); break;
				// Math.round rounds halves up: 2.5 gives 3, and -2.5 gives -2.
				case ROUND: y = Math.round(x); break;
				case SIN: y = Math.sin(x); break;
				case COS: y = Math.cos(x); break;
				case SIGN: y = Math.signum(x); break;
				// x = 0 gives 2*sqrt(0.375), about 1.2247.
				case ANSC: y = 2.0 * Math.sqrt(x + 3.0 / 8.0); break;
				// y = 2 gives 1 - 0.375 = 0.625, and anscombe(0.625) is 2 again.
				case IANSC: y = (x / 2.0) * (x / 2.0) - 3.0 / 8.0; break;
				case ISNAN: y = Double.isNaN(x) ? 1 : 0; break;
				// ISREAL is the default branch, so any other code acts as it.
				default: y = (Double.isNaN(x) || Double.isInfinite(x)) ? 0 : 1;
			}
			out.data[i] = y;
		}
		return out;
	}

	public static DblMatrix abs(DblMatrix X){ return unary(ABS, X); }
	public static DblMatrix sqrt(DblMatrix X){ return unary(SQRT, X); }
	public static DblMatrix sqrt(double x){ return new DblMatrix(Math.sqrt(x)); }
	public static DblMatrix exp(DblMatrix X){ return unary(EXP, X); }
	public static DblMatrix log(DblMatrix X){ return unary(LOG, X); }
	public static DblMatrix log10(DblMatrix X){ return unary(LOG10, X); }
	/** Logarithm of x to base b, elementwise. */
	public static DblMatrix logxy(DblMatrix b, DblMatrix x){ return log(x).divideBy(log(b)); }
	public static DblMatrix logxy(double b, double x){ return new DblMatrix(Math.log(x) / Math.log(b)); }
	public static DblMatrix floor(DblMatrix X){ return unary(FLOOR, X); }
	public static DblMatrix ceil(DblMatrix X){ return unary(CEIL, X); }
	public static DblMatrix round(DblMatrix X){ return unary(ROUND, X); }
	public static DblMatrix sin(DblMatrix X){ return unary(SIN, X); }
	private static DblMatrix cos(DblMatrix X){ return unary(COS, X); }
	public static DblMatrix sign(DblMatrix X){ return unary(SIGN, X); }
	/** Variance-stabilising transform 2*sqrt(x+3/8). */
	public static DblMatrix anscombe(DblMatrix X){ return unary(ANSC, X); }
	/** Inverse of anscombe. */
	public static DblMatrix ianscombe(DblMatrix X){ return unary(IANSC, X); }
	public static DblMatrix isNaN(DblMatrix X){ return unary(ISNAN, X); }
	/** 1 where the element is a finite number. */
	public static DblMatrix isReal(DblMatrix X){ return unary(ISREAL, X); }
	public static DblMatrix isScalar(DblMatrix X){ return new DblMatrix(X.getN() == 1 ? 1.0 : 0.0); }

	// ------------------------------------------------------------------ comparison and logic

	public DblMatrix lt(DblMatrix B){ return binary(LT, this, B); }
	public DblMatrix lt(double b){ return binary(LT, this, b); }
	public DblMatrix leq(DblMatrix B){ return binary(LEQ, this, B); }
	public DblMatrix leq(double b){ return binary(LEQ, this, b); }
	public DblMatrix gt(DblMatrix B){ return binary(GT, this, B); }
	public DblMatrix gt(double b){ return binary(GT, this, b); }
	public DblMatrix geq(DblMatrix B){ return binary(GEQ, this, B); }
	public DblMatrix geq(double b){ return binary(GEQ, this, b); }
	public DblMatrix eq(DblMatrix B){ return binary(EQ, this, B); }
	public DblMatrix eq(double b){ return binary(EQ, this, b); }
	public DblMatrix and(DblMatrix B){ return binary(AND, this, B); }

	/** True when X has elements and none of them is zero. */
	public static boolean test(DblMatrix X){
		int n = X.getN();
		for(int i = 0; i < n; i++) if(X.at(i) == 0) return false;
		return n > 0;
	}

	/** 1x1: 1 when no element is zero. */
	public static DblMatrix All(DblMatrix X){
		// On an empty matrix All gives 1 and Any gives 0, while test gives false.
		for(int i = 0; i < X.getN(); i++) if(X.at(i) == 0) return new DblMatrix(0.0);
		return new DblMatrix(1.0);
	}

	/** 1x1: 1 when some element is non-zero. */
	public static DblMatrix Any(DblMatrix X){
		for(int i = 0; i < X.getN(); i++) if(X.at(i) != 0) return new DblMatrix(1.0);
		return new DblMatrix(0.0);
	}

	public static DblMatrix all(DblMatrix X){
		return All(X);
	}

	/** 1 along dimension dim where no element is zero. */
	public static DblMatrix all(DblMatrix X, int dim){
		return reduce(RALL, X, dim);
	}

	/** 0-based linear indices of the non-zero elements, as a column. */
	public static DblMatrix find(DblMatrix X){
		int n = 0;
		double[] idx = new double[X.getN()];
		for(int i = 0; i < X.getN(); i++) if(X.at(i) != 0) idx[n++] = i;
		return new DblMatrix(new int[]{n, 1}, Arrays.copyOf(idx, n));
	}

	/** Scalar component of u along v: u.v / |v|. */
	public static DblMatrix comp(DblMatrix u, DblMatrix v){
		return Sum(u.times(v)).divideBy(vnorm(v));
	}

	// ------------------------------------------------------------------ reductions

	private static final int RSUM = 0, RPROD = 1, RMIN = 2, RMAX = 3, RMEAN = 4, RALL = 5;

	private static double fold(int code, double[] v, int n){
		// The start values are 1 for product and all, +Inf for min, -Inf for max, and 0 for sum
		// and mean. So an empty sum is 0 and an empty min is Inf.
		double acc = (code == RPROD || code == RALL) ? 1 : (code == RMIN) ? Double.POSITIVE_INFINITY : (code == RMAX) ? Double.NEGATIVE_INFINITY : 0;
		for(int i = 0; i < n; i++){
			switch(code){
				case RPROD: acc *= v[i]; break;
				// Math.min and Math.max return NaN when either side is NaN, so one NaN carries
				// through to the result.
				case RMIN: acc = Math.min(acc, v[i]); break;
				case RMAX: acc = Math.max(acc, v[i]); break;
				case RALL: if(v[i] == 0) acc = 0; break;
				default: acc += v[i];
			}
		}
		// The mean of no elements is 0/0, which is NaN.
		return (code == RMEAN) ? acc / n : acc;
	}

	/** Reduces X along dimension dim (1-based); that dimension becomes 1. */
	private static DblMatrix reduce(int code, DblMatrix X, int dim){
		// A dim past X's dimensions pads with 1, so summing a 2x3 along 3 gives a 2x3x1 copy.
		int[] xs = padSize(X.Size, dim);
		int[] size = (int[]) xs.clone();
		int len = xs[dim - 1];
		size[dim - 1] = 1;
		DblMatrix out = new DblMatrix(size);
		int stride = 1;
		// stride is the product of the extents before dim, so it is 2 along dim 2 of a 2x3.
		for(int k = 0; k < dim - 1; k++) stride *= xs[k];
		double[] buf = new double[len];
		int[] sub = new int[size.length];
		for(int i = 0; i < out.getN(); i++){
			indexToSubs(i, size, sub);
			int base = subIntoIndex(sub, xs);
			for(int j = 0; j < len; j++) buf[j] = X.at(base + j * stride);
			out.data[i] = fold(code, buf, len);
		}
		return out;
	}

	private static DblMatrix reduceAll(int code, DblMatrix X){
		return new DblMatrix(fold(code, X.toDoubles(), X.getN()));
	}

	/** Sums along dimension dim: 1 gives column sums, 2 row sums. */
	public static DblMatrix sum(DblMatrix X, int dim){ return reduce(RSUM, X, dim); }
	public DblMatrix sum(int dim){ return reduce(RSUM, this, dim); }
	/** Sum of all elements. */
	public static DblMatrix Sum(DblMatrix X){ return reduceAll(RSUM, X); }
	public static DblMatrix Prod(DblMatrix X){ return reduceAll(RPROD, X); }
	public static DblMatrix Min(DblMatrix X){ return reduceAll(RMIN, X); }
	public static DblMatrix Max(DblMatrix X){ return reduceAll(RMAX, X); }
	public static DblMatrix Mean(DblMatrix X){ return reduceAll(RMEAN, X); }
	/** Smallest element. */
	public DblMatrix min(){ return reduceAll(RMIN, this); }
	public DblMatrix min(int dim){ return reduce(RMIN, this, dim); }
	public DblMatrix max(int dim){ return reduce(RMAX, this, dim); }
	public DblMatrix mean(int dim){ return reduce(RMEAN, this, dim); }
	/** Elementwise smaller of A and B. */
	public static DblMatrix min(DblMatrix A, DblMatrix B){ return binary(MIN, A, B); }
	public static DblMatrix min(DblMatrix A, double b){ return binary(MIN, A, b); }
	public static DblMatrix max(DblMatrix A, double b){ return binary(MAX, A, b); }

	/** Median of all elements. */
	public static DblMatrix median(DblMatrix X){
		double[] v = X.toDoubles();
		Arrays.sort(v);
		int n = v.length;
		// An even count averages the middle two: {1,2,3,4} gives 2.5. An empty matrix throws
		// ArrayIndexOutOfBoundsException.
		return new DblMatrix((n % 2 == 1) ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2.0);
	}

	/** Sample standard deviation of all elements. */
	public DblMatrix Std(){
		double m = Mean(this).at(0);
		double s = 0;
		int n = getN();
		for(int i = 0; i < n; i++) s += (at(i) - m) * (at(i) - m);
		// Divides by n-1, so a single element gives 0/0, which is NaN.
		return new DblMatrix(Math.sqrt(s / (n - 1)));
	}

	// ------------------------------------------------------------------ linear algebra

	/** Determinant of a square matrix: the diagonal product of its LU factor U, signed by the row swaps. */
	public static DblMatrix det(DblMatrix X){
		LUFact lu = new LUFact(X);
		DblMatrix U = lu.getU();
		double d = lu.getSwapFactor();
		// X must be square; U's diagonal (k,k) is read with X's row count as the stride.
		for(int k = 0; k < X.Size[0]; k++) d *= U.at(k + X.Size[0] * k);
		return new DblMatrix(d);
	}

	/** The unit vector perpendicular to the 2-D vector v, turned a quarter left. */
	public static DblMatrix orth(DblMatrix v){
		DblMatrix out = new DblMatrix(v.Size);
		// Only the first two elements are read, and (x,y) becomes (-y,x): (3,4) gives (-0.8, 0.6).
		// A zero vector gives NaN.
		out.put(0, -v.at(1));
		out.put(1, v.at(0));
		return out.divideBy(vnorm(v));
	}

	/** Projection of u onto v: (u.v / v.v) v. */
	public static DblMatrix proj(DblMatrix u, DblMatrix v){
		// A zero v gives 0/0, so every element is NaN.
		return v.times(Sum(u.times(v)).divideBy(Sum(v.times(v))));
	}

	/** Euclidean norm of all elements. */
	public static DblMatrix vnorm(DblMatrix X){
		return sqrt(Sum(X.times(X)));
	}

	// ------------------------------------------------------------------ output

	/** Prints the matrix under a label. */
	public void show(String label){
		show(label, null);
	}

	/** Prints the matrix under a label, each element in the DecimalFormat pattern given. */
	public void show(String label, String pattern){
		System.out.println(label + " =");
		System.out.print(format(pattern == null ? null : new DecimalFormat(pattern)));
	}

	private String format(DecimalFormat f){
		StringBuffer sb = new StringBuffer();
		int m = Size[0];
		// Everything past the first dimension prints as further columns; an empty matrix prints
		// nothing.
		int n = (m == 0) ? 0 : getN() / m;
		for(int r = 0; r < m; r++){
			for(int c = 0; c < n; c++){
				double v = at(r + m * c);
				sb.append('\t').append(f == null ? String.valueOf(v) : f.format(v));
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
