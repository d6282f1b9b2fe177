package com.lordalor.snifflib.invprobs;

import javax.swing.JPanel;

/**
 * A panel that calibrates the parameters of its StatisticalModel when runCalibration is called.
 */
public abstract class CalibrationPanel extends JPanel{

	/**
	 * Left unset here; subclasses supply the model.
	 */
	protected StatisticalModel model;

	public abstract void runCalibration();
}
