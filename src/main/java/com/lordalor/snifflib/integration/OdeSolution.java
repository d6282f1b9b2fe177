/*
 * Interface for a solver that integrates an Ode under an OdeSet and returns its times and states;
 * solve can throw SnifflibIntegrationException, and Reportable lets progress be reported.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.graphics.Reportable;

public interface OdeSolution extends Reportable
{
	public void solve()  throws SnifflibIntegrationException; 
	public DblMatrix getT();
	public DblMatrix getY();
	public void setOde(Ode ode);
	public Ode getOde();	
	public void setOptions(OdeSet s);
	public OdeSet getOptions();	
}
