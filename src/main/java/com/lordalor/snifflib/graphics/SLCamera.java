package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

/**
 * The camera through which an SLAxes shows its 3-D children. It sits at a position in data
 * coordinates and looks along the direction given by theta (azimuth from the x axis in the xy
 * plane) and phi (elevation); psi rolls it about that direction. A point projects to frame
 * coordinates in which [-1,1] is the frame: orthographically (type 0), where the frame half-width
 * is the distance to the centre of the scene times tan(FIELD_OF_VIEW/2), or in perspective (type 1),
 * divided by its own depth. Both are multiplied by the digital zoom. Every setter fires an
 * SLCameraChangeEvent to the listeners before it returns.
 */
public class SLCamera{

	public static final int ORTHOGONAL_PROJECTION = 0;
	public static final int PERSPECTIVE_PROJECTION = 1;
	/** The full opening angle of the frame in radians. */
	public static final double FIELD_OF_VIEW = Math.PI/2.0;

	/**
	 * Counts every camera made in this JVM, so default names run "Camera 1", "Camera 2" and so on,
	 * in order of creation.
	 */
	private static int cameraCount = 0;

	private SLLocator scene;
	private String name;
	private double[] position;
	private double theta;
	private double phi;
	private double psi;
	private double zoom;
	private int perspectiveType;
	private Vector listeners;

	/**
	 * @param locator the axes whose limits bound the scene; the camera starts looking down on it as
	 * viewXY leaves it.
	 */
	public SLCamera(SLLocator locator){
		scene = locator;
		cameraCount++;
		name = "Camera "+cameraCount;
		listeners = new Vector();
		zoom = 1.0;
		perspectiveType = ORTHOGONAL_PROJECTION;
		position = new double[3];
		// Calls placeView rather than view because nothing is listening yet. The locator must
		// already give readable limits, since placeView reads them here.
		placeView(Math.PI/2, -Math.PI/2, 0.0);
	}

	public String getCameraName(){
		return name;
	}

	public void setCameraName(String n){
		name = n;
		fireChange();
	}

	public void addChangeListener(SLCameraChangeListener l){
		listeners.add(l);
	}

	public void removeChangeListener(SLCameraChangeListener l){
		listeners.remove(l);
	}

	private void fireChange(){
		// Iterates over a copy, so a listener may add or remove listeners while being notified
		// without disturbing this loop.
		Object[] ls = listeners.toArray();
		SLCameraChangeEvent ev = new SLCameraChangeEvent(this);
		for(int k=0; k<ls.length; k++){
			((SLCameraChangeListener)ls[k]).stateChanged(ev);
		}
	}

	public synchronized DblMatrix getCameraPosition(){
		return column(position);
	}

	public void setCameraPosition(DblMatrix p){
		// Only the write is locked. The event fires after the lock is released, so listeners that
		// call the getters, perhaps from another thread, don't hold up the camera. Only the first
		// three elements of p are read.
		synchronized(this){
			for(int k=0; k<3; k++){
				position[k] = p.getDoubleAt(k).doubleValue();
			}
		}
		fireChange();
	}

	public synchronized DblMatrix getTheta(){
		return new DblMatrix(theta);
	}

	public void setTheta(DblMatrix t){
		synchronized(this){
			theta = t.getDoubleAt(0).doubleValue();
		}
		fireChange();
	}

	public synchronized DblMatrix getPhi(){
		return new DblMatrix(phi);
	}

	public void setPhi(DblMatrix p){
		synchronized(this){
			phi = p.getDoubleAt(0).doubleValue();
		}
		fireChange();
	}

	public synchronized DblMatrix getPsi(){
		return new DblMatrix(psi);
	}

	public void setPsi(DblMatrix p){
		synchronized(this){
			psi = p.getDoubleAt(0).doubleValue();
		}
		fireChange();
	}

	public synchronized DblMatrix getDigitalZoom(){
		return new DblMatrix(zoom);
	}

	public void setDigitalZoom(DblMatrix z){
		synchronized(this){
			zoom = z.getDoubleAt(0).doubleValue();
		}
		fireChange();
	}

	public synchronized int getPerspectiveType(){
		return perspectiveType;
	}

	/**
	 * @param t ORTHOGONAL_PROJECTION (0) or PERSPECTIVE_PROJECTION (1).
	 */
	public void setPerspectiveType(int t){
		if(t!=ORTHOGONAL_PROJECTION && t!=PERSPECTIVE_PROJECTION){
			throw new IllegalArgumentException("Unknown perspective type "+t);
		}
		synchronized(this){
			perspectiveType = t;
		}
		fireChange();
	}

	/** The unit vector the camera looks along. */
	public synchronized DblMatrix getCameraDirection(){
		return column(axes()[0]);
	}

	/** The unit vector pointing to the right of the frame. */
	public synchronized DblMatrix getCameraStarboardDirection(){
		return column(axes()[1]);
	}

	/** The unit vector pointing to the top of the frame. */
	public synchronized DblMatrix getCameraUpDirection(){
		return column(axes()[2]);
	}

	public DblMatrix getXLim(){
		return scene.getXLim();
	}

	public DblMatrix getYLim(){
		return scene.getYLim();
	}

	public DblMatrix getZLim(){
		return scene.getZLim();
	}

	/** Looks down the z axis: x to the right, y up. */
	public void viewXY(){
		// With theta pi/2 and phi -pi/2 the direction is (0,0,-1), starboard is (1,0,0) and up is
		// (0,1,0).
		view(Math.PI/2, -Math.PI/2, 0.0);
	}

	/** Looks down the x axis: y to the right, z up. */
	public void viewYZ(){
		view(Math.PI, 0.0, 0.0);
	}

	/** Looks along the y axis: x to the right, z up. */
	public void viewXZ(){
		view(Math.PI/2, 0.0, 0.0);
	}

	/** Looks against the y axis: z to the right, x up. */
	public void viewZX(){
		view(-Math.PI/2, 0.0, Math.PI/2);
	}

	private void view(double t, double p, double s){
		synchronized(this){
			placeView(t, p, s);
		}
		fireChange();
	}

	/**
	 * Turns the camera to the given angles, sets the zoom to 1 and places the camera on the line
	 * through the centre of the scene so that the scene's larger extent across the frame just fills
	 * it; in perspective the camera also stands back by half the scene's depth.
	 */
	private void placeView(double t, double p, double s){
		theta = t;
		phi = p;
		psi = s;
		zoom = 1.0;
		double[][] box = sceneBox();
		double[][] ax = axes();
		double ha = 0, hb = 0, hd = 0;
		// Measures the extent of the scene about its centre along starboard, up and viewing
		// direction, using all 8 corners of the box.
		for(int k=0; k<8; k++){
			double[] r = sub(corner(box, k), box[2]);
			ha = Math.max(ha, Math.abs(dot(r, ax[1])));
			hb = Math.max(hb, Math.abs(dot(r, ax[2])));
			hd = Math.max(hd, Math.abs(dot(r, ax[0])));
		}
		// FIELD_OF_VIEW/2 is pi/4, whose tangent is 1, so dist equals the larger half-extent. For
		// example, with x limits [0,4] and y limits [0,2] in viewXY, ha is 2, hb is 1 and dist is
		// 2. The camera then sits 2 above the centre in z.
		double dist = Math.max(ha, hb)/Math.tan(FIELD_OF_VIEW/2);
		if(perspectiveType==PERSPECTIVE_PROJECTION){
			dist += hd;
		}
		// A scene whose limits all coincide gives dist 0. Using 1 instead keeps the camera off the
		// centre, where the orthographic scale would be 0.
		if(dist<=0){
			dist = 1.0;
		}
		for(int k=0; k<3; k++){
			position[k] = box[2][k] - dist*ax[0][k];
		}
	}

	/**
	 * Projects the point x,y,z to frame coordinates {across, up, depth}; across and up lie in
	 * [-1,1] inside the frame, depth is the distance in front of the camera.
	 */
	public synchronized double[] project(double x, double y, double z){
		return project(new double[]{x, y, z}, position);
	}

	/**
	 * The same projection as seen from another position with this camera's angles, zoom and
	 * perspective type.
	 */
	synchronized double[] project(double[] pt, double[] from){
		double[][] ax = axes();
		double[] r = sub(pt, from);
		double depth = dot(r, ax[0]);
		double scale;
		if(perspectiveType==PERSPECTIVE_PROJECTION){
			// Points at or behind the camera have depth <= 0. Clamping avoids division by zero and
			// a sign flip, and such points are thrown far outside the frame.
			scale = Math.max(depth, 1e-9);
		}
		else{
			// The orthographic scale is the depth of the scene centre, the same for every point,
			// so objects keep their size whatever their depth. If the centre is not in front, the
			// straight-line distance is used instead.
			double[] toCentre = sub(sceneBox()[2], from);
			scale = dot(toCentre, ax[0]);
			if(scale<=0){
				scale = Math.max(Math.sqrt(dot(toCentre, toCentre)), 1e-9);
			}
		}
		// For example, with zoom 1 and scale 2, a point 2 to the right of the axis maps to across
		// = 2/(1*2) = 1, the right edge of the frame.
		double f = zoom/(Math.tan(FIELD_OF_VIEW/2)*scale);
		return new double[]{dot(r, ax[1])*f, dot(r, ax[2])*f, depth};
	}

	/** {lower corner, upper corner, centre} of the scene limits. */
	double[][] sceneBox(){
		double[][] box = new double[3][3];
		DblMatrix[] lims = {scene.getXLim(), scene.getYLim(), scene.getZLim()};
		for(int k=0; k<3; k++){
			box[0][k] = lims[k].getDoubleAt(0).doubleValue();
			box[1][k] = lims[k].getDoubleAt(1).doubleValue();
			box[2][k] = 0.5*(box[0][k]+box[1][k]);
		}
		return box;
	}

	/** Corner k (0..7) of the box: bit 0 picks x, bit 1 y and bit 2 z from the upper corner. */
	static double[] corner(double[][] box, int k){
		// For example, k = 5 (binary 101) takes x and z from the upper corner and y from the lower
		// one.
		return new double[]{box[k&1][0], box[(k>>1)&1][1], box[(k>>2)&1][2]};
	}

	/** {direction, starboard, up} from theta, phi and psi. */
	private double[][] axes(){
		double[] d = {Math.cos(phi)*Math.cos(theta), Math.cos(phi)*Math.sin(theta), Math.sin(phi)};
		// s0 is horizontal and perpendicular to d for any phi, so s0 x d is also a unit vector.
		// psi then rotates s0 and u0 together within their plane.
		double[] s0 = {Math.sin(theta), -Math.cos(theta), 0.0};
		double[] u0 = cross(s0, d);
		double c = Math.cos(psi), s = Math.sin(psi);
		double[] st = new double[3];
		double[] up = new double[3];
		for(int k=0; k<3; k++){
			st[k] = c*s0[k] + s*u0[k];
			up[k] = -s*s0[k] + c*u0[k];
		}
		return new double[][]{d, st, up};
	}

	private static double[] cross(double[] a, double[] b){
		return new double[]{a[1]*b[2]-a[2]*b[1], a[2]*b[0]-a[0]*b[2], a[0]*b[1]-a[1]*b[0]};
	}

	private static double dot(double[] a, double[] b){
		return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
	}

	private static double[] sub(double[] a, double[] b){
		return new double[]{a[0]-b[0], a[1]-b[1], a[2]-b[2]};
	}

	private static DblMatrix column(double[] v){
		DblMatrix out = new DblMatrix(3);
		for(int k=0; k<3; k++){
			out.setDoubleAt(v[k], k);
		}
		return out;
	}
}
