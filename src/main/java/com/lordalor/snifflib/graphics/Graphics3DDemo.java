/*
 * Builds a 3D surface demo with one set of axes, plus a keyboard handler that steers a camera.
 * main selects the cross-platform look and feel and then starts a thread in an ExceptionGroup that
 * runs createAndShowGUI, so an uncaught exception is shown as a stack trace in a dialog.
 * createAndShowGUI puts an SLFigure in a JFrame and adds one SLAxes with a surface. It opens an
 * SLCameraControllerFrame beside the frame and switches the camera to the XY view.
 * CameraKeyboardHandler maps key codes to camera moves, rotations, zoom or preset views, then
 * feeds the camera position to a FitFrameModel and prints its penalty.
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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Graphics3DDemo {


	/**
	 * If the look and feel cannot be set, main fails before any thread starts. Otherwise it
	 * returns right after starting the init thread, and the GUI carries on in that thread and the
	 * event thread.
	 */
	public static void main(String[] arg)
	{

        try{
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch(Exception e){
			throw new RuntimeException("Problem setting the default look and feel."+e);
		}



		// A thread created in this group falls back to the group's own uncaughtException. The
		// group is also made the JVM-wide default handler, so both paths end in the same dialog.
		ExceptionGroup exceptionThreadGroup=new ExceptionGroup();		
		Thread th=new Thread(exceptionThreadGroup,"Init thread") {
			public void run() {
				createAndShowGUI();
			}
		};	

		// Covers threads outside the group, such as the event thread and the view threads started
		// by the key handler, whose groups pass unhandled exceptions on to the default handler.
		Thread.setDefaultUncaughtExceptionHandler(exceptionThreadGroup);
		th.start();

	}


	private static void createAndShowGUI()
	{

		//	Make a JFrame 
		JFrame F=new JFrame("Graphics Demo");
		// Closing this frame exits the JVM, which also closes the camera controller window.
		F.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
		// The frame is shown before it is sized or filled; the invalidate and validate calls at
		// the end lay out what is added afterwards.
		F.setVisible(true);
		F.setSize(new Dimension(500,500));

        // The axes and the box are added through the figure, not directly to F.
        SLFigure fig=new SLFigure(F);

		F.setBackground(Color.gray);
		
		//	Make some axes on the JFrame
		SLAxes ax;
		ax=new SLAxes(fig);
	
		ax.setXLabel("X");
		ax.setYLabel("Y");
		ax.setZLabel("Z");
	
		DblMatrix xx=DblMatrix.span(0,100,25);
		DblMatrix yy=DblMatrix.span(0,100,25);
		
		// grid expands the two spans into two matrices of matching shape, which then replace the
		// one-dimensional spans.
		DblMatrix[] grid=DblMatrix.grid(xx,yy);
		xx=grid[0];
		yy=grid[1];	
		// Each factor is exp(-(xx-50)^2) and depends only on xx: at xx=50 a factor is exp(0)=1,
		// and at xx=52 it is exp(-4), about 0.018.
		DblMatrix zz=DblMatrix.exp(xx.minus(50).pow(2.0).times(-1.0)).times(DblMatrix.exp(xx.minus(50).pow(2.0).times(-1.0)));


		// The surface is created against ax and is not kept; nothing here refers to it again.
		new SLSurface(ax,xx,yy,zz);
	
		SLCamera cam=ax.getCamera();
		SLCameraControllerFrame camcntrl=new SLCameraControllerFrame(cam);
		Point loc=F.getLocation();
		// Puts the controller's top-left corner at the frame's top-right corner: a frame at
		// (100,50) with width 500 places it at (600,50).
		camcntrl.setLocation(((int)loc.getX())+F.getWidth(),(int)loc.getY());
		camcntrl.setVisible(true);

		cam.setPerspectiveType(0);

		Box legendbox=Box.createVerticalBox();
		// The axes sit on the left and a vertical column of controls on the right, both inside one
		// horizontal box.
		Box mainbox=Box.createHorizontalBox();

		mainbox.add(ax);
		mainbox.add(legendbox);

		legendbox.add(new JButton("Push me"));
		legendbox.setBackground(Color.black);

		fig.add(mainbox);	

		// The preset view is chosen only after every component is in place; then a forced layout
		// sizes the finished contents.
		cam.viewXY();
		F.invalidate();
		F.validate();

	}

	/**
	 * Holds one camera and a FitFrameModel built for that same camera; each key press acts on the
	 * camera and then reports the model's penalty.
	 */
	public static class CameraKeyboardHandler extends KeyAdapter {

		private SLCamera cam;
		private FitFrameModel mod;

		public CameraKeyboardHandler(SLCamera camera) {
			cam=camera;
			mod=new FitFrameModel(camera);	
		}

		/**
		 * The event source must be a Container, since it is cast both for the class printout and
		 * for repaint. Any key code that no case matches changes nothing but still prints the
		 * position and penalty.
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
			// The masked modifiers are compared with the full mask, so shift counts as down even
			// when other modifiers are held as well.
			boolean shift_is_pressed=((e.getModifiersEx() & e.SHIFT_DOWN_MASK) == e.SHIFT_DOWN_MASK);
			if (shift_is_pressed) {
				switch(code) {
					case 61:
						System.out.println("Plus key was pressed??????????????????????????????");
						DblMatrix currentzoom=cam.getDigitalZoom();
						// Zoom steps multiply: 1.0 becomes 1.1, and a following 0.9 step gives
						// 0.99, not 1.0.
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
					// A move adds plus or minus 0.1 times a camera direction vector to the
					// position. For example, position [0;0;10] with direction [0;0;-1] and +0.1
					// gives [0;0;9.9]; the source is repainted straight after.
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

					// Each press changes phi or theta by 0.1 radian, about 5.7 degrees.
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

			
					// Each preset view runs on a new thread, so the handler returns without
					// waiting for it, and no repaint is requested here.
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

			// This runs after every key, handled or not, and reads elements 0 to 2, so the camera
			// position must hold at least three values.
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
		 * The dialog is modal, so the failing thread waits until it is dismissed before the
		 * wrapped exception is thrown.
		 */
		public void uncaughtException(Thread t,Throwable e) {
			System.out.println("Here we are...");
			showStackTrace(e);
			throw new RuntimeException(e);
		}
	
		/**
		 * Frames the printed trace between "------" lines with CRLF endings. If printing the trace
		 * throws, a fixed message is returned instead.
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
		 * The trace is shown in a scrollable text area of 500 by 200 pixels, with the last visible
		 * frame as the dialog's parent.
		 */
		public void showStackTrace(Throwable e) {
			String msg=stack2string(e);
			JTextArea area=new JTextArea(msg);
			JScrollPane jsp=new JScrollPane(area);
			jsp.setPreferredSize(new Dimension(500,200));
			JOptionPane.showMessageDialog(this.findActiveFrame(),jsp,"Error",JOptionPane.ERROR_MESSAGE);
		}

		public void showMessage(String msg) {
			JTextArea area=new JTextArea(msg);
			JScrollPane jsp=new JScrollPane(area);
			jsp.setPreferredSize(new Dimension(500,200));
			JOptionPane.showMessageDialog(this.findActiveFrame(),jsp,"Important!",JOptionPane.ERROR_MESSAGE);
		}


		/**
		 * Returns the last visible frame in getFrames order, or null when none is visible, in
		 * which case JOptionPane falls back to its default parent.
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
