/*
 * Represents a simplex as a list of Integer row indices into a reference data matrix whose rows
 * are points with dim coordinates. Adding or removing an index keeps the list sorted and sends a
 * VertexEvent to every registered listener. Once dim+1 indices are present, add computes the
 * centroid, then the circumcenter by a Nelder-Mead search started at the centroid, then the
 * circumradius from that circumcenter; each step reads the one before. Containment, intersection,
 * volume, perimeter and face queries read coordinates through getCoordsOf. Faces are clones with
 * one index removed, carrying their parent and the removed index, which dd uses to decide
 * orientation.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.datatypes.Subscript;
import com.lordalor.snifflib.invprobs.AbstractSimplexObjective;
import com.lordalor.snifflib.invprobs.NMSimplex;
import com.lordalor.snifflib.invprobs.NMSimplexConfiguration;
import com.lordalor.snifflib.linalg.SparseHHQRAlgorithm;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class RefSimplex  implements Simplex{

	/**
	 * Integer row indices into refdata, kept in ascending order by addNoUpdate and remove so that
	 * sameAs and hasFace can compare simplices position by position.
	 */
	private Vector vertices;
	private int dim;
	private DblMatrix circumcenter;
	private DblMatrix circumradius;
	private DblMatrix centroid;
	private DblMatrix refdata;
	/**
	 * Set by subFacesOf to the simplex this face came from; dd uses it together with
	 * excludedPoint.
	 */
	private RefSimplex parent;
	private Integer excludedPoint;
	private DblMatrix tolerance;
	/**
	 * Cayley-Menger normaliser (-2)^dim * (dim!)^2 used by getVolume, e.g. 16 for dim=2 and -288
	 * for dim=3.
	 */
	private int CMFACTOR;
	private Vector vertexListeners;
	private String label;
	

	public RefSimplex(DblMatrix dat) {
		vertices = new Vector();
		// The dimension is the column count of dat, so each row of dat is one candidate vertex.
		dim = dat.Size[1];
		vertexListeners = new Vector();
		circumcenter = null;
		circumradius = null;
		centroid = null;
		label = null;
		refdata = dat;
		tolerance = new DblMatrix(1e-6);
		CMFACTOR = (int) Math.pow(-2,dim);
		int f2 = 1;
		for (int j=dim; j>0; j--){
			f2 = f2 * j;
			} 
		f2 = (int) Math.pow(f2,2);
		CMFACTOR = CMFACTOR * f2;
		}

	public void setLabel(String l){
		label = l;
		}

	public String getLabel(){
		return label;
		}

	/**
	 * Each entry is truncated to an int and passed to add, so the geometry is computed as soon as
	 * the (dim+1)th index arrives; a repeated index throws.
	 */
	public RefSimplex(DblMatrix dat, DblMatrix rowofidxs) {
		this(dat);
		for (int j=0; j<rowofidxs.getN(); j++){
			int intval = rowofidxs.getDoubleAt(j).intValue();
			this.add(new Integer(intval));
			}
		}

	public void addVertexListener(VertexListener l){
		vertexListeners.add(l);
		}

	public void removeVertexListener(VertexListener l){
		vertexListeners.remove(l);
		}

	
	/**
	 * Listeners are called in registration order; add sends type 0 and remove sends type 1.
	 */
	public void fireVertexEvent(VertexEvent dv){
		VertexListener l;
		for (int j=0; j<vertexListeners.size(); j++){
			l = (VertexListener) vertexListeners.get(j);
			l.actionPerformed(dv);
			}
		}

	public void setData(DblMatrix r){
		refdata = r;
		}

	public DblMatrix getData(){
		return refdata;
		}
		

	public void setTolerance(DblMatrix tol){
		// Zero passes this check, because only negative values are rejected; a tolerance with more
		// than one element is refused.
		if (tol.getN()!=1 | DblMatrix.test(tol.lt(0))) throw new RuntimeException("Tolerance must be a positive scalar.");
		tolerance = tol;
		}

	public DblMatrix getTolerance(){
		return tolerance;
		}

	public void setExcludedPoint(Integer didx){
		excludedPoint = didx;
		}

	public Integer getExcludedPoint(){
		return excludedPoint;
		}

	public void setParent(RefSimplex par){
		parent = par;
		}

	public RefSimplex getParent(){
		return parent;
		}

	
	/**
	 * Builds every face on each call and compares them with sameAs, so the result depends on both
	 * index lists being sorted.
	 */
	public boolean hasFace(RefSimplex simp){
		boolean out = false;
		Vector faces = subFacesOf();
		Iterator iter = faces.iterator();
		RefSimplex s;
		while (iter.hasNext()){	
			s = (RefSimplex) iter.next();
			if (s.sameAs(simp)){
				out = true;
				break;
				}
			}
		return out;
		}

	public boolean hasIndex(Integer vert){
		boolean out = false;
		Integer intv;
		for (int k=0; k<vertices.size(); k++){
			intv = (Integer) vertices.get(k);
			if (intv.intValue()==vert.intValue()) {
				out = true;
				break;
				}
			}
		return out;
		}

	public boolean memberOf(Vector simplices){
		boolean out = false;
		for (int j=0; j<simplices.size(); j++){
			if (this.sameAs( (RefSimplex) simplices.get(j) )){
				out = true;
				break;
				}
			}
		return out;
		}



	/**
	 * A null or empty list gives false; otherwise each candidate tests this simplex against
	 * itself, and the loop stops at the first nonzero result.
	 */
	public boolean intersectsAny(Vector other){
		boolean out = false;	
		if (other != null && other.size()>0){
			Iterator iter = other.iterator();
			RefSimplex stest;
			while (iter.hasNext()){
				stest = (RefSimplex) iter.next();
				if (stest.intersects(this) != 0){ 
					out = true;
					break;
					}
				}
			}
		return out;
		}

	/**
	 * Returns 2 if every vertex of other lies in this simplex, 1 if only some do or if the
	 * nearest-point search below finds a gap under the tolerance, and 0 otherwise, including when
	 * either simplex is empty.
	 */
	public int intersects(RefSimplex other){
		int out=0;
		int contained = 0;
		if (other.size()==0|this.size()==0) return out;
		for (int j=0; j<other.size(); j++){
			if (this.surroundsCoords(other.getCoordsOf(other.getIndex(j)))){
				contained++;
				}
			}

		if (contained==other.size()) {
			out = 2;
			}
		else if (contained>0) { 
			out = 1;
			}
		else if (other.size()<=1 | this.size()<=1){
		} else {
			DblParamSet init = new DblParamSet();
			// Two parameter sets of dim each, one per simplex; start values of -0.693 map to about
			// 1/(dim+2) after the transform in IntersectObjective.
			for (int j=0; j<2*dim; j++){	
				init.setParam("x"+j, new DblMatrix(-0.693));
				}
			// IntersectObjective reads the first size()-1 parameters as weights for this simplex
			// and the following ones as weights for other.
			NMSimplex simp = new NMSimplex(new IntersectObjective(this,other),init);
			NMSimplexConfiguration opts = simp.getOptions();
			opts.setConfigValue("FTol",this.getTolerance());
			opts.setConfigValue("Verbose","off");
			opts.setConfigValue("MaxIter", new Integer(100));
			long lasttime = System.currentTimeMillis();
			simp.solve();
			System.out.println("Other Time Total:"+(System.currentTimeMillis()-lasttime));
			DblMatrix rayIntersect = simp.getBestValue();
			simp = null;
			// The best value is a squared distance, and it is compared directly with the
			// tolerance.
			if (DblMatrix.test(rayIntersect.lt(this.getTolerance()))) out=1;
			}
		return out;
		}

	public Vector verticesOf(){
		return vertices;
		}

	/**
	 * One face for each vertex, in vertex order. Cloning a full simplex recomputes its
	 * circumcenter, and the removal then clears the cached geometry again, so faces carry no
	 * centroid, circumcenter or circumradius.
	 */
	public Vector subFacesOf() {	
		Vector out = new Vector();
		Iterator iter = vertices.iterator();
		while (iter.hasNext()){
			RefSimplex nf = (RefSimplex) this.clone();
			nf.setParent(this);
			Integer idx = (Integer) iter.next();
			nf.remove(idx);
			nf.setExcludedPoint(idx);
			out.add(nf); 
			}
		return out;
		}


	/**
	 * Copies the indices, tolerance, parent and excluded point and shares the same refdata;
	 * listeners and label are not copied. Because indices go in through add, a full clone
	 * recomputes its geometry.
	 */
	public Object clone(){
		RefSimplex out = new RefSimplex(refdata);
		out.setTolerance(this.getTolerance());
		Integer intval;
		Iterator iter = vertices.iterator();
		while (iter.hasNext()){
			intval = (Integer) iter.next();
			out.add(new Integer(intval.intValue()));
			}
		out.setParent(this.getParent());
		out.setExcludedPoint(this.getExcludedPoint());
		return out;
		}

	public void remove(Integer idx){
		// Vector.remove(Object) matches by equals; an absent index changes nothing, yet the caches
		// are still cleared and the event is still sent.
		vertices.remove(idx);
		Collections.sort(vertices);
		circumcenter = null;
		circumradius = null;
		centroid = null;
		VertexEvent ev = new VertexEvent(this, 1);
		this.fireVertexEvent(ev);
		}

	public DblMatrix getCoordsOf(Integer row){
		// Returns the point as a column vector of length dim.
		return refdata.getRow(row.intValue()).transpose();
		}

	public DblMatrix getCoords(){
		int[] siz = {size(), this.getDimension()};
		DblMatrix out = new DblMatrix(siz);
		DblMatrix row;
		for (int j=0; j<this.size(); j++){
			row = this.getCoordsOf(this.getIndex(j));
			out.setRow(row, j);
			}
		return out;
		}
			

	/**
	 * Rejects duplicates; the cached geometry is not refreshed, so call update after the last
	 * addition.
	 */
	public void addNoUpdate(Integer intval){
		if (hasIndex(intval)) throw new RuntimeException("Point already in simplex.");
		vertices.add(intval);
		Collections.sort(vertices);
		VertexEvent ev = new VertexEvent(this, 0);
		this.fireVertexEvent(ev);
		}

	public void update(){
		// Centroid, circumcenter and circumradius are only defined for a full simplex, and they
		// must be computed in this order.
		if (vertices.size() == dim+1) {
			this.updateCentroid();
			this.updateCircumCenter();
			this.updateCircumRadius();
			}
		}		

	public void add(Integer intval){
		addNoUpdate(intval);
		this.update();
		}

	public Integer getIndex(int j){
		return ((Integer)vertices.get(j)).intValue();
		}

	public DblMatrix getPerimeter() {
		// Sums the edges 0-1 and 1-2, then closes back to vertex 0; for (0,0),(3,0),(0,4) that is
		// 3+5+4=12.
		if (dim != 2) throw new RuntimeException("Perimeter only well-defined in 2D.");
		Integer elem = getIndex(0);
		DblMatrix xo = this.getCoordsOf(elem);
		DblMatrix dist = DblMatrix.ZERO;
		DblMatrix x1 = null;
		for (int k=1; k<dim+1; k++) {
			elem = getIndex(k);
			x1 = this.getCoordsOf(elem);
			dist = dist.plus(DblMatrix.vnorm(x1.minus(xo)));
			xo = x1;
			}
		//close the polygon back to the first vertex
		dist = dist.plus(DblMatrix.vnorm(this.getCoordsOf(getIndex(0)).minus(xo)));
		return dist;
		}


	/**
	 * Cayley-Menger volume: squared edge lengths fill a symmetric matrix, which gets a border of
	 * ones with a zero corner. For the triangle (0,0),(1,0),(0,1) the determinant is -4, and
	 * -4/16*-1=0.25, so the result is 0.5. Needs dim+1 vertices.
	 */
	public DblMatrix getVolume() {
		DblMatrix TOP = DblMatrix.replicate(DblMatrix.ONE, new int[] {1,dim+2});
		TOP.setDblAt(DblMatrix.ZERO, 0);
		DblMatrix SIDE = DblMatrix.replicate(DblMatrix.ONE, new int[] {dim+1,1});
		DblMatrix CM = new DblMatrix(new int[] {dim+1,dim+1});
		Subscript[] subsU = new Subscript[2];
		Subscript[] subsL = new Subscript[2];
		for (int k=0; k<dim+1; k++){
			Integer elem = getIndex(k);
			DblMatrix xo = this.getCoordsOf(elem);
			subsU[0] = new Subscript(new Double(k));
			subsL[1] = new Subscript(new Double(k));
			for (int j=k+1; j<dim+1; j++){
				subsU[1] = new Subscript(new Double(j));
				subsL[0] = new Subscript(new Double(j));
				Integer elem2 = getIndex(j);
				DblMatrix distSq = this.getCoordsOf(elem2);
				distSq = DblMatrix.Sum(distSq.minus(xo).pow(2.0));
				// The upper and lower subscripts write the same squared distance at (k,j) and
				// (j,k).
				CM.setSubMatrix(distSq,subsU);
				CM.setSubMatrix(distSq,subsL);
				}
			}
		// SIDE is joined on the left and then TOP on top, which gives the (dim+2)x(dim+2) bordered
		// matrix.
		CM = TOP.concat(SIDE.concat(CM, 2), 1);
		CM = DblMatrix.det(CM);
		CM = DblMatrix.sqrt(CM.divideBy(CMFACTOR).times(-1.0));
		return CM;
		}

	/**
	 * Equal when the sizes match and the indices agree position by position, which works because
	 * both lists are sorted.
	 */
	public boolean sameAs(RefSimplex f){
		boolean out = true;
		boolean doubleCheck = true;
		if (f.size()==this.size()){
			Integer n;
			for (int k=0; k<vertices.size(); k++){
				n = (Integer) vertices.get(k);
				if (f.getIndex(k).intValue() != n.intValue()) {
					out = false;
					break;
					}
				}
			}
		else out = false;
		return out;
		}
		
		
		

	/**
	 * Returns the circumradius with a sign showing which side of the face, spanned by the other
	 * vertices, the circumcenter lies on relative to pidx. It returns null when the parent's
	 * excluded vertex lies in the same normal direction as pidx. It needs dim+1 vertices and a
	 * cached circumcenter.
	 */
	public DblMatrix dd(Integer pidx) {
		DblMatrix C = this.getCircumcenter();
		DblMatrix xo = null;
		int xoidx = 0;
		// pidx cannot serve as the origin, because its offset would be zero and it would carry no
		// normal direction.
		if (pidx.intValue() == this.getElement(0).intValue()) {
			xoidx = 1;
			} 
		else {
			xoidx = 0;
			}
		xo = this.getCoordsOf(this.getElement(xoidx));

		C = C.minus(xo);
		DblMatrix P = this.getCoordsOf(pidx).minus(xo);

		//return pointing in the same direction as the circumcenter if edge
		//negative if pointing in the opposite direction.
		RefSimplex par = this.getParent();
		DblMatrix Ppar = null;
		if (par != null){
			Integer compPoint = this.getExcludedPoint();
			// A face with a parent must have been made by subFacesOf, which records the removed
			// index.
			if (compPoint==null) throw new RuntimeException("Comparison point can not be null.");
			Ppar = par.getCoordsOf(compPoint).minus(xo);
			}

		DblMatrix u = null;
		DblMatrix v = null;
		DblMatrix parv = null;	
		Vector basis = new Vector();
		for (int j=0; j<dim+1; j++){
			Integer idx = this.getElement(j);
			// Build the face basis from every vertex except pidx and the origin vertex, made
			// orthogonal (Gram-Schmidt) so that the summed projections are the projection onto the
			// face; removing it leaves only the normal components of C and P.
			if ((idx.intValue() != pidx.intValue()) & (j != xoidx)){
				DblMatrix basisj = this.getCoordsOf(idx).minus(xo);
				for (int k=0; k<basis.size(); k++) basisj = basisj.minus(DblMatrix.proj(basisj, (DblMatrix) basis.get(k)));
				basis.add(basisj);
				if (u == null) u = DblMatrix.proj(C,basisj);
				else u = u.plus(DblMatrix.proj(C, basisj));
				if (v == null) v = DblMatrix.proj(P,basisj);
				else v = v.plus(DblMatrix.proj(P, basisj));
				if (par != null){ 
					if (parv ==null) parv = DblMatrix.proj(Ppar,basisj);
					else parv = parv.plus(DblMatrix.proj(Ppar,basisj));
					}
				}
			}

		DblMatrix NC = C.minus(u);
		DblMatrix NP = P.minus(v);
		DblMatrix NPpar = null;
		if (par != null) NPpar = Ppar.minus(parv);

		// Normalising leaves only directions, so the comparisons below depend on orientation and
		// not on distance.
		NC = NC.divideBy(DblMatrix.vnorm(NC));
		NP = NP.divideBy(DblMatrix.vnorm(NP));
		if (par != null) NPpar = NPpar.divideBy(DblMatrix.vnorm(NPpar));
		
		DblMatrix out = this.getCircumradius();

		if (par!=null){
			// The excluded parent vertex and pidx lie on the same side of the face.
			if (DblMatrix.test(DblMatrix.vnorm(NPpar.minus(NP)).lt(tolerance))){
				out = null;
				} 
			 else if (DblMatrix.test(DblMatrix.vnorm(NC.plus(NP)).lt(tolerance))) { 
				out = out.times(-1);
				}
			}
		return out;
		}


	public Integer getElement(int k) {
		return (Integer) vertices.get(k);	
		}

	
	/**
	 * Solves A*beta = Po - x0, where the columns of A are the edges from vertex 0, for barycentric
	 * weights. The point is inside when every weight is >= 0 and their sum is <= 1, with the
	 * boundary counting as inside. For the triangle (0,0),(1,0),(0,1), the point (0.2,0.3) has a
	 * sum of 0.5 and is inside; (0.8,0.8) has a sum of 1.6 and is not.
	 */
	public boolean surroundsCoords(DblMatrix Po){ 
		boolean out = false;
		Integer xidx = this.getElement(0);
		DblMatrix xo = this.getCoordsOf(xidx);
		DblMatrix P = Po.minus(xo);
			
		xidx = this.getElement(1);
		DblMatrix col = this.getCoordsOf(xidx).minus(xo);
		DblMatrix A = col;
		for (int j=2; j<dim+1; j++){
			xidx = this.getElement(j);
			col = this.getCoordsOf(xidx).minus(xo);
			A = A.concat(col,2);
			}

		SparseHHQRAlgorithm QR = new SparseHHQRAlgorithm(A);
		DblMatrix beta = QR.solveSystem(P);
		if (DblMatrix.test(DblMatrix.all(beta.geq(0.0)))&&DblMatrix.test(DblMatrix.sum(beta,1).leq(1.0))) 
			out = true;

		return out;
		}

	

	public int getDimension() { return dim; }
	public DblMatrix getCircumcenter() { return circumcenter; }
	public DblMatrix getCircumradius() { return circumradius; }
	public DblMatrix getCentroid() { return centroid; }
	public int size() { return vertices.size();} 
	

	public void show(){
		show("Simplex");
		}

	public void show(String msg){
		System.out.println(msg+":");
		for (int j=0; j<this.size(); j++){
			Integer idx = this.getElement(j);
			this.getCoordsOf(idx).show("Vertex "+j);
			}
		}

	/**
	 * The centroid is the mean of the vertex coordinates.
	 */
	private void updateCentroid(){
		Integer elem = this.getElement(0);
		centroid = this.getCoordsOf(elem);
		for (int j=1; j<this.size(); j++) {
			elem = this.getElement(j);
			centroid = centroid.plus(this.getCoordsOf(elem));
			}
		centroid = centroid.divideBy(size());
		}
	
	/**
	 * Runs a search over the parameters x0..x(dim-1) starting at the centroid, so updateCentroid
	 * must have run first.
	 */
	private void updateCircumCenter(){
		
		//Start with the centroid....
		DblParamSet init = new DblParamSet();
		DblMatrix cent = this.getCentroid();
		for (int j=0; j<dim; j++){	
			init.setParam("x"+j, cent.getDblAt(j));
			}
		NMSimplex simp = new NMSimplex(new CircumCentObj(this),init);
		NMSimplexConfiguration opts = simp.getOptions();
		opts.setConfigValue("FTol",this.getTolerance());
		opts.setConfigValue("Verbose","off");
		simp.solve();
		DblParamSet Chat = simp.getBestEstimate();
		simp = null;
		
		circumcenter = new DblMatrix(this.getDimension());
		for (int j=0; j<this.getDimension(); j++){
			circumcenter.setDblAt(Chat.getParam("x"+j),j);
			}
		} 

	private void updateCircumRadius(){
		Integer elem = this.getElement(0);
		// Uses vertex 0 only; at an exact circumcenter every vertex gives the same distance.
		circumradius = DblMatrix.vnorm(circumcenter.minus(this.getCoordsOf(elem)));
		}



	private class CircumCentObj extends AbstractSimplexObjective {

		private DblMatrix err;
		private RefSimplex verts;
		private DblMatrix centguess;


		public CircumCentObj(RefSimplex simp){
			verts = simp;
			centguess = simp.getCentroid();
			err = new DblMatrix(verts.size());

			}
		
		//spread of the squared vertex distances from the current
		//center guess; zero at the circumcenter.
		public DblMatrix getValueToMinimize(){
			DblMatrix tmp;
			for (int j=0; j<verts.getDimension(); j++){
				centguess.setDblAt(getParam("x"+j),j);
				}
			Integer elem;	
			for (int j=0; j<verts.size(); j++){	
				elem = verts.getElement(j);
				tmp = DblMatrix.Sum(verts.getCoordsOf(elem).minus(centguess).pow(2));
				err.setDblAt(tmp,j);
				}
			return err.Std();
			}

		}

	/**
	 * Bx and By hold the edges from vertex 0 of each simplex, so a point is its origin vertex plus
	 * its edge matrix times the weights.
	 */
	public class IntersectObjective extends AbstractSimplexObjective {

		private RefSimplex S1;
		private RefSimplex S2;
		private DblMatrix err;
		private DblMatrix xo1;
		private DblMatrix yo1;
		private DblMatrix Bx;
		private DblMatrix By;
		
		public IntersectObjective(RefSimplex simp1, RefSimplex simp2){
			S1 = simp1;
			S2 = simp2;
			err = new DblMatrix(S1.size()-1);
			xo1 = S1.getCoordsOf(S1.getIndex(0));
			yo1 = S2.getCoordsOf(S2.getIndex(0));
			Bx = new DblMatrix(new int[] {S1.getDimension(), S1.size()-1});
			By = new DblMatrix(new int[] {S2.getDimension(), S2.size()-1});
			for (int j=1; j<S1.size(); j++){
				Bx.setCol(S1.getCoordsOf(S1.getIndex(j)).minus(xo1),j-1);
				}
			for (int j=1; j<S2.size(); j++){
				By.setCol(S2.getCoordsOf(S2.getIndex(j)).minus(yo1),j-1);
				}
			}

		public DblMatrix getValueToMinimize(){
			DblMatrix c = new DblMatrix(S1.size()-1);
			DblMatrix d = new DblMatrix(S2.size()-1);
			for (int j=0; j<S1.size()-1; j++){	
				c.setDblAt(getParam("x"+j),j);
				}
			for (int j=0; j<S2.size()-1; j++){	
				d.setDblAt(getParam("x"+(j+S1.size()-1)),j);
				}
			// The map exp(x)/(1+sum(exp(x))) keeps each barycentric weight in (0,1) and their sum
			// below 1, so the search stays unconstrained and each point stays inside its simplex.
			c = DblMatrix.exp(c);
			c = c.divideBy(DblMatrix.Sum(c).plus(1.0));
			d = DblMatrix.exp(d);
			d = d.divideBy(DblMatrix.Sum(d).plus(1.0));
			
			DblMatrix tmp = (xo1.plus(Bx.dot(c))).minus((yo1.plus(By.dot(d))));
			// The squared Euclidean distance between the point chosen in each simplex.
			DblMatrix out = DblMatrix.Min(DblMatrix.sum(tmp.pow(2),1));
			return out;
			}

		}




	}
