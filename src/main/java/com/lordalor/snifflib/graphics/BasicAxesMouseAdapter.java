package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Mouse interaction with one axes, listening on its figure. On a 2-D axes dragging pans the x and y
 * limits and the wheel zooms them about the pointer; on a 3-D axes dragging turns the camera and
 * the wheel changes its digital zoom. The right button opens a ZoomDialog whose percentage zooms
 * the current view; a double click returns to the whole data (2-D) or to zoom 1 (3-D).
 */
public class BasicAxesMouseAdapter extends MouseAdapter{

	private SLAxes axes;
	/**
	 * Pixel of the previous press or drag event, so each drag moves the view by the step since
	 * then, not since the press.
	 */
	private int lastX, lastY;
	private ZoomDialog zoomDialog;

	public BasicAxesMouseAdapter(SLAxes ax){
		axes = ax;
	}

	public void mousePressed(MouseEvent e){
		lastX = e.getX();
		lastY = e.getY();
	}

	public void mouseDragged(MouseEvent e){
		SLCamera cam = axes.getCamera();
		if(axes.isThreeD()){
			// 0.01 of camera angle per pixel: dragging 100 pixels to the right lowers theta by 1.
			cam.setTheta(cam.getTheta().minus((e.getX()-lastX)*0.01));
			cam.setPhi(cam.getPhi().plus((e.getY()-lastY)*0.01));
		}
		else{
			// Both pixels are mapped under the same limits before either limit moves. The limits
			// shift against the drag, so the data follows the pointer.
			DblMatrix shift = axes.getCoordinate(new int[]{lastX, lastY}).minus(axes.getCoordinate(new int[]{e.getX(), e.getY()}));
			axes.setXLim(axes.getXLim().plus(shift.getDoubleAt(0).doubleValue()));
			axes.setYLim(axes.getYLim().plus(shift.getDoubleAt(1).doubleValue()));
		}
		lastX = e.getX();
		lastY = e.getY();
	}

	public void mouseWheelMoved(MouseWheelEvent e){
		// Each wheel notch scales by 1.1. One notch away from the user (rotation -1) magnifies by
		// 1.1; one notch toward the user shrinks by 1/1.1.
		zoom(Math.pow(1.1, -e.getPreciseWheelRotation()), e.getX(), e.getY());
	}

	/**
	 * Magnifies the view by factor about the figure pixel x,y (2-D) or the frame's centre (3-D).
	 */
	private void zoom(double factor, int x, int y){
		if(axes.isThreeD()){
			SLCamera cam = axes.getCamera();
			cam.setDigitalZoom(cam.getDigitalZoom().times(factor));
			return;
		}
		DblMatrix p = axes.getCoordinate(new int[]{x, y});
		double px = p.getDoubleAt(0).doubleValue();
		double py = p.getDoubleAt(1).doubleValue();
		// The limits shrink by factor about px, which keeps its pixel: x limits [0;10], px 2 and
		// factor 2 give [1;6].
		axes.setXLim(axes.getXLim().minus(px).divideBy(factor).plus(px));
		axes.setYLim(axes.getYLim().minus(py).divideBy(factor).plus(py));
	}

	public void mouseClicked(MouseEvent e){
		if(e.getButton()==MouseEvent.BUTTON3){
			openZoomDialog();
		}
		else if(e.getClickCount()==2){
			if(axes.isThreeD()){
				axes.getCamera().setDigitalZoom(new DblMatrix(1.0));
			}
			else{
				// Null lets both limits follow the children's data again.
				axes.setXLim(null);
				axes.setYLim(null);
			}
		}
	}

	private void openZoomDialog(){
		// The dialog and its listeners are made once and reused; each opening resets the value to
		// 100.
		if(zoomDialog==null){
			zoomDialog = new ZoomDialog();
			zoomDialog.addOkListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					double percent = zoomDialog.getZoomValue().getDoubleAt(0).doubleValue();
					zoomDialog.setVisible(false);
					// A zero or negative percentage is ignored, since dividing the limits by it
					// would blow them up or flip them.
					if(percent>0){
						// Zooms about the centre of the current limits: 200 halves both ranges
						// around it.
						int[] c = axes.getPixel(centre(axes.getXLim()), centre(axes.getYLim()));
						zoom(percent/100.0, c[0], c[1]);
					}
				}
			});
			zoomDialog.addCancelListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					zoomDialog.setVisible(false);
				}
			});
		}
		zoomDialog.setZoomValue(new DblMatrix(100.0));
		zoomDialog.setLocationRelativeTo(axes);
		zoomDialog.setVisible(true);
	}

	private static DblMatrix centre(DblMatrix lim){
		return new DblMatrix((lim.getDoubleAt(0).doubleValue()+lim.getDoubleAt(1).doubleValue())/2);
	}
}
