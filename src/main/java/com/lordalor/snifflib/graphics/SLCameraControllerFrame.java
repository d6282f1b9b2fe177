/*
 * Wraps an SLCameraControllerPanel for one camera in a 600 by 600 window titled with the camera
 * name. Whenever the panel's apply action fires, the title is refreshed from the camera the panel
 * currently returns.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class SLCameraControllerFrame extends JFrame implements SLCameraController{
	private SLCameraControllerPanel camPanel;

	public SLCameraControllerFrame(final SLCamera cam){
		setSize(new Dimension(600,600));
		setLayout(new GridLayout(1,1));
		camPanel = new SLCameraControllerPanel(cam);
		add(camPanel);

		// The frame starts hidden, so callers must make it visible themselves.
		setVisible(false);
		setTitle("Camera: "+cam.getCameraName());

		camPanel.addApplyListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				SLCamera cam = camPanel.getCamera();
				setTitle("Camera: "+cam.getCameraName());
			}
		});
 	
	}

	
}
