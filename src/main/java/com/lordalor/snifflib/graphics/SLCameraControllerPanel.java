/*
 * Shows a camera's name, position, theta, phi and psi angles in degrees, and digital zoom in
 * editable text fields, and writes them back when Apply is pressed. The constructor builds the
 * form and fills it from the camera. It then listens for camera changes so the fields follow every
 * setter. Apply parses all numbers before touching the camera, calls each setter in turn, and then
 * passes the click event to the apply listeners.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Fields for a camera's name, position, angles (in degrees) and digital zoom. They follow the
 * camera as it changes; Apply sets the camera from them and then tells the apply listeners.
 */
public class SLCameraControllerPanel extends JPanel{

	/**
	 * The index order here fixes the field positions used by refresh and apply: 0 is the name, 1
	 * to 3 the position, 4 to 6 the angles and 7 the zoom.
	 */
	private static final String[] LABELS = {"Name", "X", "Y", "Z", "Theta (deg)", "Phi (deg)", "Psi (deg)", "Zoom"};

	private SLCamera camera;
	private JTextField[] fields;
	private Vector applyListeners;

	public SLCameraControllerPanel(SLCamera cam){
		super(new BorderLayout());
		camera = cam;
		applyListeners = new Vector();
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		fields = new JTextField[LABELS.length];
		for(int k=0; k<LABELS.length; k++){
			fields[k] = new JTextField(12);
			form.add(new JLabel(LABELS[k]));
			form.add(fields[k]);
		}
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				apply(ev);
			}
		});
		// The empty label fills the left grid cell so that Apply sits in the right column.
		form.add(new JLabel(""));
		form.add(apply);
		add(form, BorderLayout.NORTH);
		refresh();
		camera.addChangeListener(new SLCameraChangeListener(){
			public void stateChanged(SLCameraChangeEvent e){
				// Camera setters may run off the Swing thread, so the fields are only updated on
				// the event dispatch thread.
				if(SwingUtilities.isEventDispatchThread()){
					refresh();
				}
				else{
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							refresh();
						}
					});
				}
			}
		});
	}

	public SLCamera getCamera(){
		return camera;
	}

	public void addApplyListener(ActionListener l){
		applyListeners.add(l);
	}

	private void refresh(){
		DblMatrix pos = camera.getCameraPosition();
		fields[0].setText(camera.getCameraName());
		for(int k=0; k<3; k++){
			fields[1+k].setText(format(pos.getDoubleAt(k).doubleValue()));
		}
		fields[4].setText(format(Math.toDegrees(camera.getTheta().getDoubleAt(0).doubleValue())));
		fields[5].setText(format(Math.toDegrees(camera.getPhi().getDoubleAt(0).doubleValue())));
		fields[6].setText(format(Math.toDegrees(camera.getPsi().getDoubleAt(0).doubleValue())));
		fields[7].setText(format(camera.getDigitalZoom().getDoubleAt(0).doubleValue()));
	}

	private static String format(double v){
		// Rounds to four decimal places, so 1.234567 shows as 1.2346.
		return String.valueOf(Math.round(v*1e4)/1e4);
	}

	private void apply(ActionEvent ev){
		// Slot 0 stays unused because field 0 holds the name. A field that fails to parse shows a
		// dialog and returns before any setter runs.
		double[] v = new double[LABELS.length];
		try{
			for(int k=1; k<LABELS.length; k++){
				v[k] = Double.parseDouble(fields[k].getText().trim());
			}
		}
		catch(NumberFormatException err){
			JOptionPane.showMessageDialog(this, "Not a number: "+err.getMessage(), "Camera", JOptionPane.ERROR_MESSAGE);
			return;
		}
		String name = fields[0].getText();
		DblMatrix pos = new DblMatrix(3);
		for(int k=0; k<3; k++){
			pos.setDoubleAt(v[1+k], k);
		}
		// Each setter refreshes the fields at once, so the later setters take their values from v
		// and not from the fields.
		camera.setCameraName(name);
		camera.setCameraPosition(pos);
		camera.setTheta(DblMatrix.degreesToRadians(v[4]));
		camera.setPhi(DblMatrix.degreesToRadians(v[5]));
		camera.setPsi(DblMatrix.degreesToRadians(v[6]));
		camera.setDigitalZoom(new DblMatrix(v[7]));
		Object[] ls = applyListeners.toArray();
		for(int k=0; k<ls.length; k++){
			((ActionListener)ls[k]).actionPerformed(ev);
		}
	}
}
