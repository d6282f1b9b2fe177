package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.OptimizableScalar;

/**
 * How badly the scene of a camera fills its frame when the camera stands at the position given by
 * the parameters Xcam, Ycam and Zcam (with the camera's angles, zoom and perspective type). The
 * corners of the scene's limits are projected; the penalty is the squared offset of their extent's
 * centre from the frame's centre plus the squared difference of their larger half-extent from the
 * frame's half-width 1. It is zero when the scene is centred and just fills the frame, and infinite
 * in perspective when a corner lies behind the camera.
 */
public class FitFrameModel implements OptimizableScalar{

	/**
	 * Parameter names in the order of the x, y and z coordinates passed to project.
	 */
	private static final String[] NAMES = {"Xcam", "Ycam", "Zcam"};

	private SLCamera camera;
	private DblParamSet param;

	/**
	 * The parameters start at the camera's position.
	 */
	public FitFrameModel(SLCamera cam){
		camera = cam;
		param = new DblParamSet();
		DblMatrix pos = cam.getCameraPosition();
		for(int k=0; k<3; k++){
			// The parameters start from the camera's current position.
			param.Dblput(NAMES[k], pos.getDblAt(k));
		}
	}

	public DblMatrix getParam(String name){
		return param.Dblget(name);
	}

	public void setParam(String name, DblMatrix value){
		param.Dblput(name, value);
	}

	public void replaceParams(DblParamSet p){
		param = p.copy();
	}

	public boolean hasParameter(String name){
		return param.hasParameter(name);
	}

	public String[] parameterSet(){
		return param.parameterSet();
	}

	public DblMatrix getValueToMinimize(){
		double[] from = new double[3];
		for(int k=0; k<3; k++){
			from[k] = param.Dblget(NAMES[k]).getDoubleAt(0).doubleValue();
		}
		return new DblMatrix(penalty(from));
	}

	/**
	 * @param pt the camera position Xcam, Ycam, Zcam to evaluate at; the parameters stay.
	 */
	public DblMatrix getValueAt(DblMatrix pt){
		double[] from = new double[3];
		for(int k=0; k<3; k++){
			from[k] = pt.getDoubleAt(k).doubleValue();
		}
		return new DblMatrix(penalty(from));
	}

	private double penalty(double[] from){
		double[][] box = camera.sceneBox();
		double umin = Double.POSITIVE_INFINITY, umax = Double.NEGATIVE_INFINITY;
		double vmin = Double.POSITIVE_INFINITY, vmax = Double.NEGATIVE_INFINITY;
		// Projects all 8 corners of the scene box.
		for(int k=0; k<8; k++){
			double[] f = camera.project(SLCamera.corner(box, k), from);
			// In perspective a corner at or behind the camera (depth f[2] <= 0) cannot be
			// projected, so that position is ruled out.
			if(camera.getPerspectiveType()==SLCamera.PERSPECTIVE_PROJECTION && f[2]<=0){
				return Double.POSITIVE_INFINITY;
			}
			umin = Math.min(umin, f[0]);
			umax = Math.max(umax, f[0]);
			vmin = Math.min(vmin, f[1]);
			vmax = Math.max(vmax, f[1]);
		}
		double cu = (umin+umax)/2;
		double cv = (vmin+vmax)/2;
		// The larger half-extent should reach 1. Example: u from -0.5 to 1.5 and v from -1 to 1
		// give cu 0.5, cv 0 and half 1, so the penalty is 0.25.
		double half = Math.max(umax-umin, vmax-vmin)/2;
		return cu*cu + cv*cv + (half-1)*(half-1);
	}
}
