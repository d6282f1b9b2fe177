/*
 * Triangulates the rows of a point matrix by divide and conquer. delaunay perturbs the points
 * slightly. dewall then splits the active point set with an axis-aligned SplittingPlane through
 * its mean, builds the simplices that cross the plane from an advancing front of faces, and
 * recurses into each half using the next axis. Built simplices collect in Sigma, which backs the
 * grid accessors, the neighbour queries, DTFE, hollow and getTriangulation, so delaunay has to run
 * before any of them. Registered listeners get an event with code 0 for each simplex added and
 * code 1 for each simplex removed by an avoidance region. VertexTracker keeps, for each point, its
 * faces, a counter and its distance to the current plane.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.Counter;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.stats.UniformDistribution;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

@SuppressWarnings("unchecked") 
public class Triangulation implements GriddedRegion{

	/**
	 * Number of coordinates per point, taken from the data's column count; a full simplex has
	 * dim+1 vertices.
	 */
	private int dim;
	private DblMatrix OrigData;
	/**
	 * Perturbed copy used for all geometry during a run; OrigData is left unchanged and is given
	 * to the finished simplices.
	 */
	private DblMatrix Data;
	private DblMatrix bases;	
	/**
	 * Simplices built by the last delaunay call; null until delaunay has run.
	 */
	private Vector Sigma;
	/**
	 * Counts every dewall call since delaunay started, not the recursion depth, so MAXRECURSES
	 * caps the total number of calls in one run.
	 */
	private int recurses;
	private static int MAXRECURSES = 100;
	private DblMatrix tolerance;
	private Vector avoidanceRegions = new Vector();
	private DblMatrix perturbation;

	private Vector griddedRegionListeners = new Vector();

	/**
	 * Bases start as the identity, so every splitting plane is perpendicular to one coordinate
	 * axis. The default tolerance of 0.000001 gives a perturbation of sqrt(0.000002), about
	 * 0.00141.
	 */
	public Triangulation(DblMatrix dat){
		this.OrigData = dat;
		this.Data = OrigData;  //This is the 'active' data copy that we can mess with.  This is only necessary since we perturb the copy
		this.dim = Data.Size[1];
		bases = DblMatrix.I(dim);
		this.tolerance = new DblMatrix(0.000001);
		this.perturbation = DblMatrix.sqrt(tolerance.times(2.0));
	}

    public void addGriddedRegionListener(GriddedRegionListener l){
        this.griddedRegionListeners.add(l);
    }

    public void removeGriddedRegionListener(GriddedRegionListener l){
        this.griddedRegionListeners.remove(l);
    }

    public void fireGriddedRegionEvent(GriddedRegionEvent dv){
        for(int j=0; j < this.griddedRegionListeners.size(); j++){
            GriddedRegionListener l = (GriddedRegionListener) this.griddedRegionListeners.get(j);
            l.actionPerformed(dv);
        }
    }

    public int getGridCount(){
        return this.Sigma.size();
    }

    public Iterator gridIterator(){
        return this.Sigma.iterator();
    }

	public DblMatrix getPerturbationSize(){
		return this.perturbation;
	}

	public void setPerturbationSize(double c){
		this.setPerturbationSize(new DblMatrix(c));
	}
	
	public void setPerturbationSize(Double c){
		this.setPerturbationSize(new DblMatrix(c));
	}
	/**
	 * The double and Double overloads both end here, so every path rejects non-scalar and negative
	 * sizes.
	 */
	public void setPerturbationSize(DblMatrix c){
		if(!DblMatrix.test(DblMatrix.isScalar(c))){
			throw new RuntimeException("Perturbation must be scalar.");	
		}
		if(DblMatrix.test(c.lt(0.0))) {
			throw new RuntimeException("Perturbation can not be negative.");	
		}

		this.perturbation = c;
	}


	/**
	 * Collects the faces of every simplex, toggling each one: a second occurrence removes the
	 * first. For two triangles sharing an edge, six edges go in, the shared one cancels, and four
	 * boundary edges remain.
	 */
	public Vector hollow(){
		Vector out = new Vector();
		Iterator iter = Sigma.iterator();
		while(iter.hasNext()){
			RefSimplex tri = (RefSimplex) iter.next();
			Vector faces = tri.subFacesOf();
			for(int j=0; j < faces.size(); j++){
				RefSimplex face = (RefSimplex) faces.get(j);
				boolean removed = false;
				for(int k=0; k < out.size(); k++){
					if(face.sameAs((RefSimplex) out.get(k))){
						out.removeElementAt(k);
						removed = true;
						break;
					}
				}
				if(!removed){
					out.add(face);
				}
			}
		}
		return out;
	}

	/**
	 * Sums the volume of every simplex touching each data row, then takes the reciprocal. A vertex
	 * in simplices of volume 0.5 and 1.5 gets 1/2.0 = 0.5. A row in no simplex keeps a sum of zero
	 * before the reciprocal.
	 */
	public DblMatrix DTFE(){
		//This computes the DTFE at ALL points, even if the vertex
		//is not in a face.
		DblMatrix out = new DblMatrix(Data.Size[0]);
		Iterator iter = Sigma.iterator();
		while(iter.hasNext()){
			RefSimplex simp = (RefSimplex) iter.next();
			DblMatrix content = simp.getVolume();
			for(int j=0; j<dim+1; j++){
				int datarow = simp.getIndex(j);
				DblMatrix sum = out.getDblAt(datarow);
				out.setDblAt(sum.plus(content), datarow);
			}
		}
		return out.pow(-1);
	}

	/**
	 * Returns every other simplex in Sigma that has at least one face of s; s itself is skipped by
	 * sameAs.
	 */
	public Vector faceNeighbors(RefSimplex s){
		Vector neigh = new Vector();
		Vector faces = s.subFacesOf();
		Iterator iter = Sigma.iterator();
		while(iter.hasNext()){
			RefSimplex simp = (RefSimplex) iter.next();
			Iterator iter2 = faces.iterator();
				while(iter2.hasNext()){
					RefSimplex v = (RefSimplex) iter2.next();
					if(simp.hasFace(v)){  //FIXME, do we need to test equality here or is position part of equality?
						if(!simp.sameAs(s)) {
							neigh.add(simp);
						}
						// Stopping at the first shared face adds each neighbour once, even when it
						// shares several faces with s.
						break;
					}
				}
		}
		return neigh;
	}

    public GridElement getGridElement(int idx){
        return this.getSimplex(idx);
    }

	public RefSimplex getSimplex(Integer index) {
		return (RefSimplex) Sigma.get(index);
    }

	public RefSimplex getSimplex(int idx){
		return (RefSimplex) this.Sigma.get(idx);
    }


	/**
	 * Like faceNeighbors, but one shared vertex index is enough for a simplex to count as a
	 * neighbour.
	 */
	public Vector vertexNeighbors(RefSimplex s){
		Vector neigh = new Vector();
		Vector verts = s.verticesOf();
		Iterator iter = Sigma.iterator();
		while(iter.hasNext()){
			RefSimplex simp = (RefSimplex) iter.next();
			Iterator iter2 = verts.iterator();
				while(iter2.hasNext()){
					Integer v = (Integer) iter2.next();
					if(simp.hasIndex(v)){
						if(!simp.sameAs(s)) {
							neigh.add(simp);
						}
						break;
					}
				}
		}
		return neigh;
	}

	public List getRegion() {
		return Sigma;
	}

	/**
	 * Matching simplices are gathered first and removed afterwards, because removing from Sigma
	 * during its own iteration would break the fail-fast Vector iterator. Only simplices currently
	 * in Sigma are affected.
	 */
	public void addAvoidanceRegion(Vector simplices2avoid){
		this.avoidanceRegions.addAll(simplices2avoid);
		Iterator iter = Sigma.iterator();
		Vector toRemove = new Vector();
		while(iter.hasNext()){
			RefSimplex simp = (RefSimplex) iter.next();
			if(simp.intersectsAny(simplices2avoid)){
				toRemove.add(simp);
			}
		}
		for(int j=0; j < toRemove.size(); j++){
			RefSimplex simp = (RefSimplex) toRemove.get(j);
			Sigma.remove(simp);
			GriddedRegionEvent ev = new GriddedRegionEvent(this, simp, 1);
			this.fireGriddedRegionEvent(ev);
		}
	}
	/**
	 * Only shrinks the stored list; simplices already removed from Sigma are not restored.
	 */
	public void removeAvoidanceRegion(Vector simplices2avoid){
		this.avoidanceRegions.removeAll(simplices2avoid);
	}


	/**
	 * Each call starts from OrigData plus random noise scaled by the perturbation size, so
	 * repeated calls can give different triangulations.
	 */
	public void delaunay(){
		UniformDistribution uni = new UniformDistribution();
		Data = OrigData.plus( uni.random(Data.Size).times(this.getPerturbationSize() ) );  //FIXME, put tolerance in.
		Sigma = new Vector(); 
		LinkedHashMap P = new LinkedHashMap();
		for(int j=0; j < Data.Size[0]; j++){
			// Every point starts in the search set with a fresh tracker whose counter is -1.
			P.put(new Integer(j), new VertexTracker());
		}
		this.recurses = 0;
		this.dewall(P, null, 1);	
		for(int j=0; j < Sigma.size(); j++){
			RefSimplex face = (RefSimplex) Sigma.get(j);
			// Geometry was computed on the perturbed copy, but the returned simplices are pointed
			// back at the unperturbed coordinates.
			face.setData(this.OrigData);
		}
	}

	public void setTolerance(DblMatrix tol){
		// The non-short-circuit | evaluates both tests. Setting a tolerance also resets the
		// perturbation to its square root, so 0.0001 gives 0.01; the constructor instead uses the
		// square root of twice the tolerance.
		if(tol.getN() != 1 | DblMatrix.test(tol.lt(0.0))){
			throw new RuntimeException("Tolerance must be a positive scalar.");
		}
		this.tolerance = tol;
		this.setPerturbationSize(DblMatrix.sqrt(this.tolerance));
	}

	public DblMatrix getTolerance(){
		return this.tolerance;
	} 

	/**
	 * Drops every point whose tracker counter is exactly 0. Untouched points sit at -1 and stay in
	 * the set.
	 */
	public void cleanPointSearch(LinkedHashMap P){
		Set keys = P.keySet();
		Iterator iter = keys.iterator();
		Vector toremove = new Vector();
		while(iter.hasNext()){
			Integer idx = (Integer) iter.next();
			VertexTracker tkr = (VertexTracker) P.get(idx);
			if(tkr.getCounter()==0){//not part of a face
				toremove.add(idx);
			}	
		}	
		for(int j=0; j<toremove.size(); j++){
			Integer idx = (Integer) toremove.get(j);
			P.remove(idx);
		}
	}
 			
	/**
	 * The first call has a null AFL and builds the seed simplex. Every call classifies its front
	 * faces against the plane, closes the crossing ones, and passes the remaining faces of each
	 * half to a recursive call. DIM is 1-based and selects the splitting axis.
	 */
	public void dewall(LinkedHashMap P, Vector AFL, int DIM){
		//Here, P is a pointer list of all partitions that we're
		//concerned with, and AFL is the advancing front.
		//FIXME implement tolerance!
		this.cleanPointSearch(P);
		this.recurses++;				
		if(recurses > Triangulation.MAXRECURSES){
			System.out.println("Too many recursions -- bailing.");
			return;
		}
		LinkedHashMap P1 = new LinkedHashMap();
		LinkedHashMap P2 = new LinkedHashMap(); 
		// Partitioning fills P1 and P2 with the same tracker objects as P, so the distances set
		// there are visible through all three maps.
		SplittingPlane alpha = new SplittingPlane(P, DIM);
		Pointset_Partition(P, alpha, P1, P2);

		if(AFL==null){  //this is the first one
			RefSimplex first = MakeFirstSimplex(P, alpha, P1, P2);
			// No first simplex means no front, so nothing further is built for this set.
			if(first == null){ return; }
			this.Sigma.add(first); //FIXME, the newly added face could be degenerate!
			GriddedRegionEvent ev = new GriddedRegionEvent(this, first, 0);
			this.fireGriddedRegionEvent(ev);

			AFL = new Vector();
			Vector newFaces = first.subFacesOf();
			AFL.addAll(newFaces);
			for(int k=0; k < newFaces.size(); k++){
				RefSimplex fce = (RefSimplex) newFaces.get(k);	
				for(int j=0; j < fce.size(); j++){
					Integer idx = fce.getIndex(j);
					VertexTracker trk = (VertexTracker) P.get(idx);
					// The hasFace guard counts each face only once per vertex, even if that face
					// is reached again later.
					if(!trk.hasFace(fce)){
						trk.addFace(fce);
						trk.incrementCounter();
					}
				}
			}
		}
		Vector AFLalpha = new Vector();
		Vector AFL1 = new Vector();
		Vector AFL2 = new Vector();

		// A face crossing the plane goes to AFLalpha; a face whose vertices are all in P1 goes to
		// AFL1; anything else goes to AFL2.
		for(int k=0; k < AFL.size(); k++){
			RefSimplex f = (RefSimplex) AFL.get(k);
			if(alpha.isIntersectedBy(f)){
				AFLalpha.add(f);
			}else if(subsetOf(f, P1)){
				AFL1.add(f);
			}else{
				AFL2.add(f);
			}
		}		

		while(AFLalpha.size() > 0){
			this.cleanPointSearch(P);
			RefSimplex f = (RefSimplex) AFLalpha.remove(0);
			// Front faces have to come from an existing simplex, and MakeSimplex's search relies
			// on that.
			if(f.getParent()==null){
				throw new RuntimeException("Parent can not be null for this face!");
			}

			RefSimplex t = this.MakeSimplex(f, P);

			if(t!=null){
				for(int j=0; j < t.size(); j++){
					Integer idx = t.getIndex(j);
					VertexTracker trk = (VertexTracker) P.get(idx);
					// Counters already at 0 or below are not lowered further. A vertex brought to
					// exactly 0 is dropped by the next cleanPointSearch.
					if(trk.getCounter() > 0) {
						trk.decrementCounter();
					}
				}
				Sigma.add(t); //FIXME, the newly added face could be degenerate!
				GriddedRegionEvent ev = new GriddedRegionEvent(this, t, 0);
				this.fireGriddedRegionEvent(ev);

				Vector facesoft = t.subFacesOf();
				for(int z=0; z<facesoft.size(); z++){
					RefSimplex fprime = (RefSimplex) facesoft.get(z);
					// f is now shared by its parent and t, so it is not put back on any front.
					if(fprime.sameAs(f)){
						continue;
					}else{
						for(int j=0; j < fprime.size(); j++){
							Integer idx = fprime.getIndex(j);
							VertexTracker trk = (VertexTracker) P.get(idx);
							if(!trk.hasFace(fprime)){
								trk.addFace(fprime);
								trk.incrementCounter();
							}
						}
					}
                     // Update toggles membership: a face already on a front is closed by t and
                     // removed, and a new face is added. A face that neither crosses the plane nor
                     // lies wholly inside one half is not queued anywhere.
                     if(alpha.isIntersectedBy(fprime)){
                    	Update(fprime, AFLalpha);
                    }else if(subsetOf(fprime, P1)){
                    	Update(fprime, AFL1);
                    }else if(subsetOf(fprime, P2)){
                    	Update(fprime, AFL2);
                    }
				}
			}
		}

		//*****NOTE******
		//In the case of cocyclic points, we'll get a case where there
		//are 'simplices' that are smaller than the full dimension.  I'm pretty
		//sure that this does not matter. 
		//****************

		DIM++;
		// The axis cycles through 1..dim, so in two dimensions successive levels split on axis 1,
		// 2, 1, 2 and so on.
		if(DIM > dim){ DIM=1; }

		if(AFL1.size() > 0 & P1.size() > 0) {dewall(P1, AFL1, DIM);}
		if(AFL2.size() > 0 & P2.size() > 0) {dewall(P2, AFL2, DIM);}
	}

	/**
	 * Returns the position of the first face in AFL that is sameAs fprime, or -1 if there is none.
	 */
	public int ismember(RefSimplex fprime, Vector AFL){
		int k = -1;
		for(int j=0; j < AFL.size(); j++){
			RefSimplex f = (RefSimplex) AFL.get(j);
			if(fprime.sameAs(f)){
				k=j;
				break;
			}
		}
		return k;
	}

	public void Update(RefSimplex fprime, Vector AFL){
		int k = ismember(fprime, AFL);
		if(k>=0){
			AFL.remove(k);
		}else{
			AFL.add(fprime);
		}
	}


	/**
	 * Points with a positive signed distance go to P2; zero and negative go to P1. The stored
	 * distance is always its absolute value, for sorting in MakeFirstSimplex.
	 */
	public void Pointset_Partition(LinkedHashMap P, SplittingPlane alpha, LinkedHashMap P1, LinkedHashMap P2){
		int minleftidx = 0;
		int minrightidx = 0;
		DblMatrix minleftdist = DblMatrix.INF;
		DblMatrix minrightdist = DblMatrix.INF;
		Set keys = P.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			Integer idx = (Integer) iter.next();
			VertexTracker ipt = (VertexTracker) P.get(idx);
			DblMatrix pt = this.Data.getRow(idx.intValue()).transpose();
			DblMatrix projdist = alpha.sideOfWall(pt);
			ipt.setDistance(  DblMatrix.abs(projdist)  );
			if(DblMatrix.test(projdist.gt(0.0))){
				ipt.setDistance(projdist);
				P2.put(idx, ipt);
			}else{
				projdist = DblMatrix.abs(projdist);
				ipt.setDistance(projdist);
				P1.put(idx, ipt);
			}
		}
	}



	/**
	 * Tries every point not already in the face, skipping combinations already in Sigma, and keeps
	 * the candidate with the smallest non-null dd value. Ties keep the earlier point in P's order.
	 * Returns null if no candidate qualifies.
	 */
	public RefSimplex MakeSimplex(RefSimplex face, LinkedHashMap P){
		RefSimplex out = null;
		DblMatrix dist = DblMatrix.INF;  //FIXME, this might be saved.
		DblMatrix ndist = null; 
		int mindex = -1;
		// Works on a clone so the front face passed in is never changed.
		RefSimplex f = (RefSimplex) face.clone();
		Set keys = P.keySet();
		Iterator iter = keys.iterator();
		while(iter.hasNext()){
			Integer idx = (Integer) iter.next();
			if(f.hasIndex(idx)){
				continue;
			}
			f.addNoUpdate(idx);
			if(!f.memberOf(this.Sigma)){ //FIXME, don't do this here? to costly?
				f.update();
				ndist = f.dd(idx);
				// A null value rejects this candidate, and it is taken out before moving on.
				if(ndist==null){
					f.remove(idx);
					continue;
				}
				if(DblMatrix.test(ndist.lt(dist))){
					mindex = idx.intValue();
					dist = ndist;
				}
			}
			f.remove(idx);
		}
		if(mindex >= 0){
			Integer mdx = new Integer(mindex);
			VertexTracker pt = (VertexTracker) P.get(mdx);
			f.add(mdx);
			out = f;
		}
		return out;
	}

	/**
	 * Seeds the triangulation with a simplex built near the plane. The first vertex is the P1
	 * point closest to the wall.
	 */
	public RefSimplex MakeFirstSimplex(LinkedHashMap P, SplittingPlane alpha, LinkedHashMap P1, LinkedHashMap P2){
		RefSimplex out = null;
		DblMatrix dist = DblMatrix.INF;
		DblMatrix ndist = null;
		int mindex = -1;
		RefSimplex f = new RefSimplex(Data); 
		f.setTolerance(this.getTolerance());

		VertexTracker vert = null;
		int use = 0;

	    Vector P1entries = new Vector(P1.entrySet());
        // compareTo returns the sign of the distance difference, so each half is ordered by
        // increasing distance to the plane.
        Collections.sort(P1entries, 
          new Comparator(){
              public int compare(Object a, Object b){
                  VertexTracker A = (VertexTracker) ((Map.Entry) a).getValue();
                  VertexTracker B = (VertexTracker) ((Map.Entry) b).getValue();
                  return A.compareTo(B);
              }
          });

        LinkedHashMap P1sorted = new LinkedHashMap();
        for(int j=0; j < P1entries.size(); j++){
    		Map.Entry entry = (Map.Entry) P1entries.get(j);
    		Integer key = (Integer) entry.getKey();
            P1sorted.put(key, entry.getValue());
        }
        // These sorted maps replace only the local references; the caller's P1 and P2 keep their
        // original order.
        P1 = P1sorted;
        P1sorted = null;

        Vector P2entries = new Vector(P2.entrySet());
        Collections.sort(P2entries, 
          new Comparator(){
              public int compare(Object a, Object b){
                  VertexTracker A = (VertexTracker) ((Map.Entry) a).getValue();
                  VertexTracker B = (VertexTracker) ((Map.Entry) b).getValue();
                  return A.compareTo(B);
              }
          });

        LinkedHashMap P2sorted = new LinkedHashMap();
        for(int j=0; j < P2entries.size(); j++){
    		Map.Entry entry = (Map.Entry) P2entries.get(j);
    		Integer key = (Integer) entry.getKey();
            P2sorted.put(key, entry.getValue());
        }
        P2 = P2sorted;
        P2sorted = null;

		Set keys = P1.keySet();
		Iterator iter = keys.iterator();
		Integer idx = (Integer) iter.next();
		f.add(idx);  //The points are kept in order so this will get the lowest value first vertex.	
		DblMatrix first = Data.getRow(idx.intValue()).transpose();

		boolean use2 = true;
		LinkedHashMap P2use = null;
		DblMatrix second = null;
		// The first face is grown by alternating sides, each time taking the point nearest the
		// previously added one; dist is reset at the start of each round.
		while(f.size() < dim){
			dist = DblMatrix.INF;
			mindex = -1;
			// In three dimensions, after the P1 seed this adds the P2 point nearest to it, then
			// the P1 point nearest to that one, and so reaches dim vertices.
			if(use2){ P2use = P2; }else{ P2use = P1; } 
			keys = P2use.keySet();
			iter = keys.iterator();
			while(iter.hasNext()){
				idx = (Integer) iter.next();
				if(f.hasIndex(idx)){
					continue;
				}	
				second = Data.getRow(idx.intValue()).transpose();
				ndist = DblMatrix.vnorm(first.minus(second));
				if(DblMatrix.test(ndist.lt(dist))){
					mindex = idx.intValue();
					dist = ndist;
				}
			}
			// Fails when the side whose turn it is has no point left outside the face.
			if(mindex < 0) { throw new RuntimeException("Unable to build first face."); }
			f.add(new Integer(mindex));
			use2 = !use2;
			first = Data.getRow(mindex).transpose();
		}
		// The last vertex can come from anywhere in P: the point with the smallest dd value whose
		// simplex is not already in Sigma.
		dist = DblMatrix.INF;
		ndist = null;
		mindex = -1;
		keys = P.keySet();
		iter = keys.iterator();
		while(iter.hasNext()){
			idx = (Integer) iter.next();
			if(f.hasIndex(idx)){
				continue;
			}	
			f.add(idx);
			if(!f.memberOf(Sigma)){ //FIXME, don't do this here? to costly?
				ndist = f.dd(idx);
				if(DblMatrix.test(ndist.lt(dist))){
					mindex = idx.intValue();
					dist = ndist;
				}
			}
			f.remove(idx);
		}
		if(mindex >= 0){  //This left out in the case of cocyclic points and degenerates
			f.add(new Integer(mindex));
			out = f;
		}
		return out;
	}

	/**
	 * True when every vertex index of f is a key in pts; an empty face counts as a subset.
	 */
	public boolean subsetOf(RefSimplex f, LinkedHashMap pts){
		boolean out = true;
		for(int j=0; j<f.size(); j++){
			int idx = f.getIndex(j);
			boolean gotone = false;
			Set keys = pts.keySet();
			Iterator iter = keys.iterator();
			while(iter.hasNext()){
				Integer vdx = (Integer) iter.next();
				if(idx == vdx.intValue()){
					gotone = true;
					break;
				}
			}
			if(!gotone){
				out = false;
				break;
			}
		}
		return out;
	}

	/**
	 * Subtracts from u its projections on every basis column except axis dim-1, leaving only the
	 * component along that axis. With identity bases, dim 1 and u = (3,4), the projection onto e2
	 * is (0,4), so D = (3,0).
	 */
	public DblMatrix normOntoPlane(DblMatrix point, DblMatrix pointOn, int dim){

		DblMatrix u = point.minus(pointOn);
		DblMatrix proj = new DblMatrix(this.dim);

	 	//Project vector u onto user specified plane
		DblMatrix v = null;
	 	for(int i=0; i < this.dim; i++){
	 		if(i != dim-1){  //because zero is first dimension
	 			v = this.bases.getCol(i);
	 			proj = proj.plus(DblMatrix.proj(u,v));
	 		}
	 	}
	 	DblMatrix D = u.minus(proj);
	 	return D;
	}


	/**
	 * Splitting plane through the mean of a point set, perpendicular to the basis column chosen by
	 * its 1-based axis.
	 */
	public class SplittingPlane {
		private DblMatrix pointOn;
		private int dim;
		private DblMatrix v;
	
		//Splitting plane for Voronoi diagram / Delaunay triangulation
		public SplittingPlane(LinkedHashMap PointSet, int dimen){
			this.dim = dimen;
			this.pointOn = this.getMean(PointSet);
			// v is the positive unit direction of the splitting axis and defines the positive side
			// of the plane.
			this.v = bases.getCol(dim-1);
		}

		/**
		 * Marks each vertex as on the positive side or not, and reports a crossing as soon as two
		 * consecutive vertices differ.
		 */
		public boolean isIntersectedBy(RefSimplex f){
			//This gets tricky if tolerance is included, in that case, we can 
			//get this face to intersect only one or possibly no vertices.
			boolean lastc = false;
			boolean testc = false;
			boolean crosses = false;
			for(int k=0; k < f.size(); k++){
				Integer xidx = f.getElement(k);
				DblMatrix vertex = f.getCoordsOf(xidx);
				DblMatrix N = Triangulation.this.normOntoPlane(vertex, pointOn, dim);
				DblMatrix dist = DblMatrix.vnorm(N);
				N = N.nzDivideBy(dist);
				testc = DblMatrix.test(DblMatrix.vnorm(N.minus(this.v)).lt(0.00001));
				if(k > 0 && testc!=lastc){ 
					crosses = true;
					break; 
				}
				lastc = testc; 
			}
			return crosses; 
		}

		/**
		 * Returns the distance to the plane, signed positive when the point lies in v's direction.
		 * With the mean at x = 2 on axis 1, a point at x = 5 gives (3,0), direction (1,0), so +3;
		 * a point at x = 0 gives -2.
		 */
		public DblMatrix sideOfWall(DblMatrix pt){
			DblMatrix N = Triangulation.this.normOntoPlane(pt, pointOn, dim);
			DblMatrix dist = DblMatrix.vnorm(N);
			N = N.nzDivideBy(dist);
			DblMatrix out = null;
			if(DblMatrix.test(DblMatrix.vnorm(N.minus(this.v)).lt(0.00001))){
				out = dist;	
			}else{
				out = dist.times(-1);
			}
  			return out;
		}

		private DblMatrix getMean(LinkedHashMap PointSet){
			//Mean of the points in the set, as a column vector.
			DblMatrix out = null;
			if(PointSet.size() == 1){
			}
			if(PointSet.size() > 0){
				Set keys = PointSet.keySet();
				Iterator iter = keys.iterator();
				Integer index = (Integer) iter.next();
				VertexTracker idx = (VertexTracker) PointSet.get(index);
				// Uses the perturbed Data, so the plane follows the same coordinates that the
				// partitioning measures.
				DblMatrix drow = Triangulation.this.Data.getRow(index.intValue());
				while(iter.hasNext()){
					index = (Integer) iter.next();
					drow = drow.plus(Triangulation.this.Data.getRow(index.intValue()));
				}
				out = drow.nzDivideBy(PointSet.size());
			}
			return out.transpose();
		}
	}

	public void show(){
		this.show("Triangulation");
	}

	public void show(String msg){
		System.out.print("\n"+msg+":\n");
		for(int j=0; j < Sigma.size(); j++){
			RefSimplex face = (RefSimplex) Sigma.get(j);
			face.show("Face "+j);
			System.out.print("\n");
		}
	}

	/**
	 * Builds one row per simplex holding its dim+1 vertex indices, stored as doubles.
	 */
	public DblMatrix getTriangulation(){
		//FIXME, if Sigma's are scattered in dimension, we can have problems here!
		DblMatrix out = new DblMatrix(new int[]{Sigma.size(), dim+1});
		DblMatrix row = new DblMatrix(dim+1);
		row=row.transpose();
		for(int j=0; j < Sigma.size(); j++){
			RefSimplex simp = (RefSimplex) Sigma.get(j);
			for(int k=0; k <= dim; k++){
				row.setDoubleAt(simp.getIndex(k), k);
			}
			out.setRow(row, j);
		}
		return out;
	}


	/**
	 * Per-point bookkeeping shared by the P maps of every dewall level during one delaunay run.
	 */
	public class VertexTracker {
		private Vector faces = new Vector();
		/**
		 * Starts at -1 and rises by one for each distinct face registered on the point. It falls
		 * when a simplex is built on the point, and a value of 0 removes the point from the
		 * search.
		 */
		private int counter = -1;
		private DblMatrix dist2alpha;

		public void setDistance(DblMatrix d){
			dist2alpha = d;
		}

		public DblMatrix getValue(){
			return dist2alpha;
		}

		/**
		 * Returns -1, 0 or 1 from the sign of the distance difference; 0.3 against 0.7 gives
		 * sign(-0.4) = -1.
		 */
		public int compareTo(Object in){
			VertexTracker T = (VertexTracker) in;
			int out = DblMatrix.sign(this.dist2alpha.minus(T.getValue())).getDoubleAt(0).intValue();
			return out;
		}

		public void incrementCounter(){ this.counter++; }
		public void decrementCounter(){ this.counter--; }

		public void addFace(RefSimplex f){ this.faces.add(f); }

		public boolean hasFace(RefSimplex f){
			boolean out = false;
			for(int k=0; k < this.faces.size(); k++){
				RefSimplex fce = (RefSimplex) this.faces.get(k);
				if(f.sameAs(fce)){
					out = true;
					break;
				}
			}
			return out;
		}

		public int getCounter(){ return this.counter; }
		public int getFaceCount(){ return this.faces.size(); }

		public Vector getFaces(){ return this.faces; }
	}


	/**
	 * The column count comes from the vertex count of the first simplex, and each row lists one
	 * simplex's indices.
	 */
	public static DblMatrix regionToTriangulation(Vector region){
		RefSimplex first = (RefSimplex) region.get(0);
		int dim = first.size();
		DblMatrix out = new DblMatrix(new int[]{region.size(), dim});
		DblMatrix row = new DblMatrix(dim);
		row=row.transpose();
		for(int j=0; j < region.size(); j++){
			RefSimplex simp = (RefSimplex) region.get(j);
			for(int k=0; k < dim; k++){
				row.setDoubleAt(simp.getIndex(k), k);
			}
			out.setRow(row, j);
		}
		return out;
	}

	/**
	 * Delegates to sphereRegion, so only two-dimensional centres are accepted.
	 */
	public static Vector circleRegion(DblMatrix center, DblMatrix rad, int Npts){
		return Triangulation.sphereRegion(center, rad, Npts);
	}

	/**
	 * Triangulates the 2^dim corners of an axis-aligned box plus its centre and returns the
	 * resulting simplices. A scalar length is used on every axis.
	 */
	public static Vector rectangleRegion(DblMatrix corner, DblMatrix len, int Npts){
		Vector out = null;
		int dim = corner.getN();
		DblMatrix lengths = len;
		if(len.getN()==1){
			lengths = DblMatrix.replicate(len, new int[]{dim,1});
		}
		if(lengths.getN() != dim){ throw new RuntimeException("Lengths and origin specification must have equal size."); }
		if(lengths.getN() != dim){ throw new RuntimeException("Lengths and origin specification must have equal size."); }
		int[] limits = new int[dim];
		for(int j=0; j < dim; j++){
			limits[j] = 2;
		}
		// One row per corner: 4 in two dimensions, 8 in three.
		int dim2 = (int) Math.pow(2.0, dim);
		DblMatrix DATA = new DblMatrix(new int[]{dim2, dim});
		int[] vals;
		DblMatrix row;
		Counter c = new Counter(limits);
		for(int k=0; k < dim2; k++){
			vals = c.valueOf();
			// Starts from the far corner, then switches every coordinate whose counter value is 0
			// back to the near corner value.
			row = corner.plus(lengths); 
			for(int j=0; j < dim; j++){
				if(vals[j] == 0){
					row.setDblAt(corner.getDblAt(j), j);	
				}
			}
			DATA.setRow(row, k);
			c.increment(1);
		}
		//Concatenate center point.
		DATA = DATA.concat(corner.plus(lengths.times(0.5)).transpose(), 1);
		Triangulation del = new Triangulation(DATA);
		del.delaunay();
		out = (Vector) del.getRegion();
		return out;
	}

	/**
	 * For two dimensions, triangulates Npts points on a circle plus its centre. Any higher
	 * dimension returns null.
	 */
	public static Vector sphereRegion(DblMatrix center, DblMatrix rad, int Npts){
		int dim = center.getN();
		if(dim < 2){ throw new RuntimeException("Dimension must be 2 or greater."); }
		Vector out = null;
		if(dim==2){
			// The last angle is 2π(N-1)/N, so no point repeats angle 0; Npts = 4 gives 0, π/2, π
			// and 3π/2.
			DblMatrix theta = DblMatrix.span(DblMatrix.ZERO, DblMatrix.PI.times(2.0*(Npts-1)/Npts), Npts);
			DblMatrix radius = DblMatrix.replicate(rad, new int[]{Npts,1});
			DblMatrix[] coords = DblMatrix.polarToCartesian(theta, radius);
			DblMatrix data = coords[0].concat(coords[1], 2);
			// Appends the origin as an extra row before the shift, so after the shift it becomes
			// the circle's centre.
			data = data.concat(DblMatrix.replicate(0.0,new int[]{1,2}),1);
			data.setCol(data.getCol(0).plus(center.getDblAt(0)),0);
			data.setCol(data.getCol(1).plus(center.getDblAt(1)),1);
			Triangulation del = new Triangulation(data);
			del.delaunay();
			out = (Vector) del.getRegion();
		}
		return out;
	}

}
