/*
 * Builds a two-camera stereo demo: one sine surface is drawn in two SLAxes side by side, each with
 * its own camera, keyboard handler and controller window, and the two cameras are then joined in
 * an SLStereoCameraGroup. main selects the cross-platform look and feel and runs createAndShowGUI
 * in a thread of an ExceptionGroup. That group is also the default uncaught handler, so failures
 * appear as stack-trace dialogs. Both keyboard handlers listen on the same frame, so each key
 * press moves both cameras and prints each camera's fit penalty.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class GraphicsDemo {


	/**
	 * main returns as soon as the init thread starts; a look-and-feel failure stops it before that
	 * thread exists.
	 */
	public static void main(String[] arg)
	{

        try{
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch(Exception e){
			throw new RuntimeException("Problem setting the default look and feel."+e);
		}


		// A thread created in this group uses the group's uncaughtException; making the group the
		// default handler as well extends this to the event thread and the view threads started by
		// key presses.
		ExceptionGroup exceptionThreadGroup=new ExceptionGroup();		
		Thread th=new Thread(exceptionThreadGroup,"Init thread") {
			public void run() {
				createAndShowGUI();
			}
		};	


		Thread.setDefaultUncaughtExceptionHandler(exceptionThreadGroup);


		th.start();
	


	}


	private static void createAndShowGUI()
	{


		//	Make a JFrame 
		JFrame F=new JFrame("Graphcis Demo");
		// Closing the frame exits the JVM, taking both controller windows with it.
		F.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
		// The frame is shown before its size and contents are set.
		F.setVisible(true);
		F.setSize(new Dimension(500,500));
		


        SLFigure fig=new SLFigure(F);


		F.setBackground(Color.gray);
		
		//	Make some axes on the JFrame
		SLAxes ax1,ax2;
		ax1=new SLAxes(fig);
	
		ax1.setXLabel("X");
		ax1.setYLabel("Y");
	
		//Make a sine surface over the XY plane.
		DblMatrix xx=DblMatrix.span(0.0,2*Math.PI,10);
		// xx spans 0 to 2π with argument 10, and grid expands it against itself into two matrices
		// of matching shape.
		DblMatrix[] GRID=DblMatrix.grid(xx,xx);
		// Z varies only along GRID[0]: it is 0 at 0, 1 at π/2 and 0 again at π.
		DblMatrix Z=DblMatrix.sin(GRID[0]);

		// Both axes receive surfaces built from these same GRID and Z matrices.
		new SLSurface(ax1,GRID[0],GRID[1],Z);


		SLCamera cam1=ax1.getCamera();
	
		// The listener is attached to the frame, so it hears keys only while the frame has focus.
		// The handler for the second camera, added later, receives the same events.
		F.addKeyListener(new CameraKeyboardHandler(cam1));

		//------------------------------------------
		
		cam1.setCameraPosition(new DblMatrix("[10; 10; -10]"));
		// An interrupted wait is rethrown unchecked, which ends the init thread through the
		// ExceptionGroup dialog. Either way, the camera is then left at [0.2; 0.2; 10.9].
		try{
			Thread.sleep(10);
		}
		catch(Exception err){
			throw new RuntimeException("Problem waiting.",err);
		}
		cam1.setCameraPosition(new DblMatrix("[0.2; 0.2; 10.9]"));
	

		//----------------------------------------------------------
		//Show the fit penalty for the camera.
		FitFrameModel mod=new FitFrameModel(cam1);

		// Uses a separate FitFrameModel from the handler's own, so this printout reflects the
		// camera state at this point only.
		cam1.getXLim().show("XLIM");
		mod.getValueToMinimize().show("New Penalty Value here");
	

	
		
		// Perspective type 1 is set on both cameras here, where the one-axes demo uses 0.
		cam1.setPerspectiveType(1);
		
	
	

		// Built now but shown only after both controllers have their positions.
		SLCameraControllerFrame camcntrl1=new SLCameraControllerFrame(cam1);

		//Make second set of axes.
		ax2=new SLAxes(fig);
	
		ax2.setXLabel("X");
		ax2.setYLabel("Y");

        // The 1 by 2 layout is set once the second axes exist, so both axes are arranged side by
        // side in the figure.
        fig.setSubplotLayout(1,2);
		new SLSurface(ax2,GRID[0],GRID[1],Z);
	
		SLCamera cam2=ax2.getCamera();
	
		F.addKeyListener(new CameraKeyboardHandler(cam2));

		try{
			Thread.sleep(10);
		}
		catch(Exception err){
			throw new RuntimeException("Problem waiting.",err);
		}

		// Places the second camera by position and angles: 19 degrees is about 0.332 radian and
		// 307 degrees about 5.358 radian.
		cam2.setCameraPosition(new DblMatrix("[6.379E-1; 1.386E1; -1.5E0]"));
		cam2.setPhi(DblMatrix.degreesToRadians(19.0));
		cam2.setTheta(DblMatrix.degreesToRadians(307.0));
	

		//----------------------------------------------------------
		//Show the fit penalty for the camera.
		mod=new FitFrameModel(cam2);
		cam2.getXLim().show("XLIM");
		mod.getValueToMinimize().show("New Penalty Value here");

	
			
		cam2.setPerspectiveType(1);

		SLCameraControllerFrame camcntrl2=new SLCameraControllerFrame(cam2);

		Point loc=F.getLocation();
		// The controllers are chained to the right of the frame: a frame at (0,0) with width 500
		// and a first controller 300 wide give (500,0) and (800,0).
		camcntrl1.setLocation(((int)loc.getX())+F.getWidth(),(int)loc.getY());
		camcntrl1.setVisible(true);
		loc=camcntrl1.getLocation();
		camcntrl2.setLocation(((int)loc.getX())+camcntrl1.getWidth(),(int)loc.getY());
		camcntrl2.setVisible(true);

		// The stereo group is created last, after both cameras have their positions and angles,
		// and pairs them with separation 1.0.
		SLStereoCameraGroup stereogrp=new SLStereoCameraGroup(cam1,cam2);
		stereogrp.setSeparation(new DblMatrix(1.0));

		System.out.println("What about now?");

	}

	/**
	 * Wraps one camera and a FitFrameModel for that camera; since each instance holds its own
	 * pair, the two cameras are handled apart even though they share the frame's events.
	 */
	public static class CameraKeyboardHandler extends KeyAdapter {

		private SLCamera cam;
		private FitFrameModel mod;

		public CameraKeyboardHandler(SLCamera camera) {
			cam=camera;
			mod=new FitFrameModel(camera);	
		}

		/**
		 * The event source must be a Container because it is cast for printing and repainting. Key
		 * codes without a case leave the camera unchanged but still print its position and
		 * penalty.
		 */
		public void keyPressed(KeyEvent e) {
			int code=e.getKeyCode();
			cam.getCameraPosition().show("Current camera position");	
			System.out.println("The class is:"+((Container)e.getSource()).getClass());
			if ( ((Container)e.getSource()) instanceof SLAxes) {
				System.out.println("The callback object is an SLAxes");
			} 
			if ( ((Container)e.getSource()) instanceof SLFigure) {
				System.out.println("The callback object is an SLFigure");
			}
			if ( ((Container)e.getSource()) instanceof JFrame) {
				System.out.println("The callback object is an JFrame");
			}
			// Shift counts as down whenever its bit is set, whatever other modifiers are held.
			boolean shift_is_pressed=((e.getModifiersEx() & e.SHIFT_DOWN_MASK) == e.SHIFT_DOWN_MASK);
			if (shift_is_pressed) {
				switch(code) {
					case 61:
						System.out.println("Plus key was pressed??????????????????????????????");
						DblMatrix currentzoom=cam.getDigitalZoom();
						// Zoom multiplies rather than adds, so a 1.1 step followed by a 0.9 step
						// turns 1.0 into 0.99.
						cam.setDigitalZoom(currentzoom.times(1.1));
						break;
					case 45:
						System.out.println("MINUS key was pressed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						DblMatrix currentzoom2=cam.getDigitalZoom();
						cam.setDigitalZoom(currentzoom2.times(0.9));
						break;
				}
			}
			else {
				switch(code) { 
					// Each move shifts the position by plus or minus 0.1 times one of the camera's
					// direction vectors and then repaints the source. For example, [1;0;0] with
					// starboard [0;1;0] and -0.1 gives [1;-0.1;0].
					case KeyEvent.VK_LEFT:
						System.out.println("Go right key was pressed");
						DblMatrix camPos=cam.getCameraPosition();
						DblMatrix camDirection=cam.getCameraStarboardDirection();
						camPos=camPos.plus(camDirection.times(-.1));
						cam.setCameraPosition(camPos);
						((Container)e.getSource()).repaint();
					break;

					case KeyEvent.VK_RIGHT:
						System.out.println("Go left key was pressed");
						camPos=cam.getCameraPosition();
						camDirection=cam.getCameraStarboardDirection();
						camPos=camPos.plus(camDirection.times(+.1));
						cam.setCameraPosition(camPos);
						((Container)e.getSource()).repaint();
					break;

					case KeyEvent.VK_DOWN:
						System.out.println("Down key was pressed");
						camPos=cam.getCameraPosition();
						camDirection=cam.getCameraUpDirection();
						camPos=camPos.plus(camDirection.times(+.1));
						cam.setCameraPosition(camPos);
						((Container)e.getSource()).repaint();
					break;

					case KeyEvent.VK_UP:
						System.out.println("Up key was pressed");
						camPos=cam.getCameraPosition();
						camDirection=cam.getCameraUpDirection();
						camPos=camPos.plus(camDirection.times(-.1));
						cam.setCameraPosition(camPos);
						((Container)e.getSource()).repaint();
					break;

					case 87:
						System.out.println("Forward key was pressed");
						camPos=cam.getCameraPosition();
						camDirection=cam.getCameraDirection();
						camPos=camPos.plus(camDirection.times(+.1));
						cam.setCameraPosition(camPos);
						((Container)e.getSource()).repaint();
					break;

					case 83:
						System.out.println("Backward key was pressed");
						camPos=cam.getCameraPosition();
						camDirection=cam.getCameraDirection();
						camPos=camPos.plus(camDirection.times(-.1));
						cam.setCameraPosition(camPos);
						((Container)e.getSource()).repaint();
					break;

					// phi and theta change by 0.1 radian per press, about 5.7 degrees.
					case 73:
						System.out.println("Up key was pressed");
						DblMatrix phi=cam.getPhi();
						cam.setPhi(phi.plus(.1));
						((Container)e.getSource()).repaint();
					break;

					case 75:
						System.out.println("Down key was pressed");
						phi=cam.getPhi();
						cam.setPhi(phi.minus(.1));
						((Container)e.getSource()).repaint();
					break;


					case 74:
						System.out.println("Left key was pressed");
						DblMatrix theta=cam.getTheta();
						cam.setTheta(theta.minus(.1));
						((Container)e.getSource()).repaint();
					break;

					case 76:
						System.out.println("Right key was pressed");
						theta=cam.getTheta();
						cam.setTheta(theta.plus(.1));
						((Container)e.getSource()).repaint();
					break;

			
					// Each preset view starts a fresh thread and the handler does not wait for it;
					// no repaint is requested in these cases.
					case 49:
						System.out.println("One key was pressed");
						Thread thrd=new Thread(new Runnable() {
							public void run() {
								cam.viewXY();
							}
						});
						thrd.start();
					break;

					case 50:
						System.out.println("Two key was pressed");
						thrd=new Thread(new Runnable() {
							public void run() {
								cam.viewYZ();
							}
						});
						thrd.start();
					break;

					case 51:
						System.out.println("Three key was pressed");
						thrd=new Thread(new Runnable() {
							public void run() {
								cam.viewXZ();
							}
						});
						thrd.start();
					break;
					case 52:
						System.out.println("Three key was pressed");
						thrd=new Thread(new Runnable() {
							public void run() {
								cam.viewZX();
							}
						});
						thrd.start();
					break;
				}
			}

			// Reached for every key press; reading elements 0 to 2 requires a camera position of
			// at least three values.
			DblMatrix camPos=cam.getCameraPosition();
			mod.setParam("Xcam",camPos.getDblAt(0));
			mod.setParam("Ycam",camPos.getDblAt(1));
			mod.setParam("Zcam",camPos.getDblAt(2));	
			mod.getValueToMinimize().show("New Penalty Value here");

	
		}

	}


	//Thread group for the GUI thread that also shows any uncaught 
	//exception in a dialog.
	public static class ExceptionGroup extends ThreadGroup implements  Thread.UncaughtExceptionHandler {

		public ExceptionGroup() {
			super("ExceptionGroup");
		}

		/**
		 * The modal dialog blocks the failing thread until it is closed; only then is the wrapped
		 * exception thrown.
		 */
		public void uncaughtException(Thread t,Throwable e) {
			System.out.println("Here we are...");
			showStackTrace(e);
			throw new RuntimeException(e);
		}
	
		/**
		 * Wraps the trace in "------" lines with CRLF endings, or returns a fixed message if
		 * printing the trace fails.
		 */
		public static String stack2string(Throwable e) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				return "------\r\n" + sw.toString() + "------\r\n";
			}
			catch(Exception e2) {
				return "Problem with converting stack to string.";
			}
		}	

		/**
		 * The dialog's parent is whichever visible frame findActiveFrame picks, and its text area
		 * is 500 by 200 pixels and scrollable.
		 */
		public void showStackTrace(Throwable e) {
			String msg=stack2string(e);
			JTextArea area=new JTextArea(msg);
			JScrollPane jsp=new JScrollPane(area);
			jsp.setPreferredSize(new Dimension(500,200));
			JOptionPane.showMessageDialog(this.findActiveFrame(),jsp,"Error",JOptionPane.ERROR_MESSAGE);
		}

		/**
		 * Uses the same layout as the trace dialog, but shows caller text under the title
		 * "Important!" with the error icon.
		 */
		public void showMessage(String msg) {
			JTextArea area=new JTextArea(msg);
			JScrollPane jsp=new JScrollPane(area);
			jsp.setPreferredSize(new Dimension(500,200));
			JOptionPane.showMessageDialog(this.findActiveFrame(),jsp,"Important!",JOptionPane.ERROR_MESSAGE);
		}


		/**
		 * Keeps overwriting its choice while scanning, so the last visible frame wins; it returns
		 * null if no frame is visible.
		 */
		private Frame findActiveFrame() {
			Frame[] frames = JFrame.getFrames();
			Frame frame = null;
			for(int i = 0; i < frames.length; i++) {
				Frame aframe = frames[i];
				if(aframe.isVisible()) {
					frame = aframe;
				}
			}
			return frame;
		}


	}

}
