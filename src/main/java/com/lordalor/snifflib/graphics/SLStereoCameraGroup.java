/*
 * Keeps two cameras locked together as a stereo pair. When either camera reports a change, the
 * other is moved to sit offset by the separation along the leading camera's starboard direction
 * and takes its theta, phi, psi and digital zoom. Setting a camera registers the group as its
 * change listener and syncs the partner at once.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

public class SLStereoCameraGroup implements SLCameraGroup{


	private SLCamera leftcam;
	private SLCamera rightcam;
	private SLCamera blocked_cam;
	private DblMatrix separation = new DblMatrix(1.0);

	public SLStereoCameraGroup(){

		blocked_cam=null;
	}

	public SLStereoCameraGroup(SLCamera camL, SLCamera camR){
		setCameraLeft(camL);
		setCameraRight(camR);
		blocked_cam=null;
	}
	/**
	Add a camera.
	@param cam Camera to add.
	*/
	public void addCamera(SLCamera cam){
		// Shifts the pair: the old right camera becomes left, the new camera becomes right, and
		// the old left is unsubscribed and dropped.
		SLCamera rcam = rightcam;
		removeCamera(leftcam);
		removeCamera(rightcam);
		setCameraLeft(rcam); 
		setCameraRight(cam);
	}

	/**
	Remove a camera.
	@param cam Camera to remove.
	*/
	public void removeCamera(SLCamera cam){
		if(cam != null){
			cam.removeChangeListener(this);
			if(leftcam == cam){
				leftcam = null;
			}
			if(rightcam == cam){
				rightcam = null;
			}
		}
	}


	/**
	Set the 'distance' between the cameras.
	This might not be distance necessarily. 
	@param c Separation coefficient.
	*/
	public void setSeparation(DblMatrix c){
		separation = c;
	}

	/**
	Get the separation.
	@return Separation.
	*/	
	public DblMatrix getSeparation(){
		return separation;
	}

	public void setCameraLeft(SLCamera cam){
		leftcam = cam;
		leftcam.removeChangeListener(this);
		leftcam.addChangeListener(this);
		// Aligns the partner to the newly set camera straight away; with no partner yet, nothing
		// moves.
		stateChanged( new SLCameraChangeEvent(leftcam) );
	}

	public void setCameraRight(SLCamera cam){
		rightcam = cam;
		rightcam.removeChangeListener(this);
		rightcam.addChangeListener(this);
		stateChanged( new SLCameraChangeEvent(rightcam));
	}


	public SLCamera getCameraLeft(){
		return leftcam;
	}


	public SLCamera getCameraRight(){
		return rightcam;
	}

	/**
	When the state changes for one, the others change as well.
	@param ev change event.
	*/
	public void stateChanged(SLCameraChangeEvent ev){

		SLCamera leading_cam = (SLCamera)ev.getSource();	

		// While a follower is being updated, its own change events land here and return early, so
		// they do not move the leader back.
		if(blocked_cam != null){
			if(leading_cam == blocked_cam){
				return;
			}
		}

		DblMatrix campos = leading_cam.getCameraPosition();
		

		if(leading_cam == leftcam){
			DblMatrix dir = leading_cam.getCameraStarboardDirection();
			// Example: left at (0,0,0), starboard (1,0,0), separation 1.0 places the right camera
			// at (1,0,0).
			DblMatrix newRightPos = campos.plus(dir.times(separation));
			SLCamera following_cam = getCameraRight();
			if(following_cam != null){
				blocked_cam = following_cam;
				following_cam.setCameraPosition(newRightPos);
				following_cam.setTheta(leading_cam.getTheta());
				following_cam.setPhi(leading_cam.getPhi());
				following_cam.setPsi(leading_cam.getPsi());
				following_cam.setDigitalZoom(leading_cam.getDigitalZoom());
				// Cleared so later changes made directly to this camera lead the pair again.
				blocked_cam = null;
			}
		}else{
			// Any source that is not the left camera is treated as the right one.
			DblMatrix dir = leading_cam.getCameraStarboardDirection();
			DblMatrix newLeftPos = campos.minus(dir.times(separation));
			SLCamera following_cam = getCameraLeft();
			if(following_cam != null){
				blocked_cam = following_cam;
				following_cam.setCameraPosition(newLeftPos);
				following_cam.setTheta(leading_cam.getTheta());
				following_cam.setPhi(leading_cam.getPhi());
				following_cam.setPsi(leading_cam.getPsi());
				following_cam.setDigitalZoom(leading_cam.getDigitalZoom());
				blocked_cam = null;
			}
		}

	}

	
}
