package com.lordalor.snifflib.graphics;

/**
*<p>A group of cameras which operate in sync to one another.
*A camera group allows for synchronized looking.
*<p>A camera group can be given all of the cameras used in an interactive environment.
*Whenever one of the cameras changes mode all of the others change mode too. However, only the
*camera with a projection mode of SLCamera.ORTHOGONAL_PROJECTION will be changed to the same position, direction, mode, etc.
*as the previously changed camera. The rest will be given the same position, direction, etc.
*but the exact mode (see SLCamera.HORIZONTAL SLCamera.VERTICAL SLCamera.FREE) will remain unchanged.
*<p>CONVENTION*** The camera which is set as having ORTHOGONAL_PROJECTION will supply the position, etc. information for the camera group.
*</p>
**/
public interface SLCameraGroup extends SLCameraChangeListener{

	/**
	*Add a camera to this group.
	*/
	public void addCamera(SLCamera camera);

	/**
	*Remove a camera from this group.
	*/
	public void removeCamera(SLCamera camera);

}
