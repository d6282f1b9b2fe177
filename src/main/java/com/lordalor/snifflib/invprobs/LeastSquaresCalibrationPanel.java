/*
 * A 200-by-100 calibration panel that, when run, minimizes the supplied StatisticalModel with
 * NMSimplex from its current parameters.
 */
package com.lordalor.snifflib.invprobs;

import java.awt.Dimension;

public class LeastSquaresCalibrationPanel extends CalibrationPanel{

public LeastSquaresCalibrationPanel(StatisticalModel mod){
	super();
	model = mod;
	setPreferredSize(new Dimension(200,100));
	this.repaint();
}

@Override
public void runCalibration(){
	NMSimplex nlsq = new NMSimplex(model, model.getParams());
	nlsq.solve();
}//close method

}
