/*
 * Report entry pairing a grid with a solution array and a time; the stored references are returned
 * by the getters, so later changes to those objects show through.
 */
package com.lordalor.snifflib.pde;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.ReportInstance;

public class PdeReportInstance implements ReportInstance{
	private NDGrid grid;
	private DblMatrix U;
	private DblMatrix time;
	
	public PdeReportInstance(NDGrid g, DblMatrix u, DblMatrix t){
		this.grid = g;
		this.U = u;
		this.time = t;
	}
	
	public NDGrid getGrid(){
		return this.grid;
	}

	public DblMatrix getU(){
		return this.U;
	}

	public DblMatrix getTime(){
		return this.time;
	}
	

}
