/*
 * An axis-aligned box defined by an origin corner and a vector of side lengths: the constructor
 * builds its 2^dim corner points once, and update() then derives the centroid, the volume and, in
 * 2D, the perimeter from those corners and extents. Centroid, volume and perimeter stay null until
 * update() is called, and after origin or extents change, updateVertices() and then update() must
 * run again to refresh them.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

/** 
This is a rectangular prism in n-dimensions. 
In 2d it's a rectangle. 
In 3d it looks like a box.
*/
public class BarElement implements GridElement{
	protected DblMatrix origin;
	protected DblMatrix extents;
	protected GridElement parent;
	private DblMatrix centroid;
	private DblMatrix perimeter;
	private DblMatrix volume;
	protected Vector vertexListeners;//stores VertexListener objs that are listening for Events from this element.	
	private int dim;
	private String label;
	private Vector vertices; 

	public BarElement(DblMatrix orig, DblMatrix exts){
		super();
		this.origin = orig;
		this.extents = exts;
		this.dim = this.origin.getN();
		this.vertexListeners = new Vector();
		this.parent = null;

		this.vertices = new Vector();
		this.updateVertices();
		}

	public DblMatrix getCoordsOf(Integer vert){
		return((DblMatrix) this.vertices.get(vert));
		}

	public int size(){
		Double out = new Double( Math.pow(2.0, (double) dim ) );
		return(out.intValue());
	}

	public Integer getIndex(int j){
		return( new Integer(j) );
	}

	public int getDimension(){
		return(this.dim);
		}

	public Vector subFacesOf(){
		return(null);
		}

		
	public void updateVertices(){
		vertices.clear();
		// Corners are built from ord[vert]: its binary digits from Units.dec2base choose, per
		// axis, whether that side length is added to the origin; ord holds eight entries, so dim
		// may be at most 3.
		int[] ord = { 0, 1, 3, 2, 4, 5, 7, 6 };

		for(int vert=0; vert<Math.pow(2.0,(double) dim); vert++){

			int[] which = Units.dec2base( ord[ vert ], 2 );

			DblMatrix bumpup = new DblMatrix( origin.getN() );
			for( int j=0; j<which.length; j++ ){
				double bump = this.extents.getDoubleAt(j);
				bump*=which[j];
				bumpup.setDoubleAt(bump,j);
				}

			DblMatrix coords = origin.plus( bumpup );
			vertices.add(coords);
			}

		}

		public Vector verticesOf(){
			return( vertices );
			}
	
		/**
		 * Returns null regardless of the parent field.
		 */
		public GridElement getParent(){
			return( null );
			}


		public DblMatrix getCentroid(){ return( centroid ); }
	
		public DblMatrix getVolume(){
			return( volume );
			}
	
		public DblMatrix getPerimeter(){
			if(this.dim!=2) throw( new RuntimeException( "Perimeter only well-defined in 2D." ) );
			return( perimeter );
			}

		public void setLabel(String l){
			label = l;
			}
		
		public String getLabel(){
			return( label );
			}

		public void addVertexListener(VertexListener l){
			this.vertexListeners.add(l);
			}

		public void removeVertexListener(VertexListener l){
			this.vertexListeners.remove(l);
			}

		public void update(){
			// Derived values are computed only once all 2^dim corners exist.
			if(vertices.size() == (int) Math.pow(2.0,(double) dim)){
			this.updateCentroid();
			this.updatePerimeter();
			this.updateVolume();
			}
			}

		public void fireVertexEvent(VertexEvent dv){

			for (int j=0;j<vertexListeners.size();j++){
				VertexListener l = (VertexListener) this.vertexListeners.get(j);
				l.actionPerformed(dv);
				}
			}

		/**
		 * Builds a size() by dim matrix whose row j holds corner j.
		 */
		public DblMatrix getCoords(){
			int[] siz={size(),getDimension()};
			DblMatrix out=new DblMatrix(siz);
			for (int j=0;j<size();j++){
				DblMatrix row = this.getCoordsOf((Integer) getIndex(j));
				out.setRow(row,j);
				}

			return(out);
			}

		/**
		 * Averages the corners, so a 1×5 rectangle at (0,0) gives (0.5, 2.5).
		 */
		private void updateCentroid(){
			this.centroid = (DblMatrix) vertices.get( 0 );
			for( int j=1; j<vertices.size(); j++ ) this.centroid = this.centroid.plus( (DblMatrix) vertices.get( j ) );
			this.centroid = this.centroid.divideBy( vertices.size() );
			}
		
		private void updateVolume(){
			volume = DblMatrix.Prod( extents );
			}
	
		private void updatePerimeter(){
			if ( dim == 2 ){
			// Twice the sum of the side lengths, so extents (1,5) give 12.
			perimeter = DblMatrix.Sum( this.extents.times( 2 ) );
			}
			}

		}
