/*
 * Holds one concentration string that can be read and replaced; nothing checks or parses it.
 */
package com.lordalor.snifflib.guitools.components;

/**
*Basic container for concentration value
**/

public class ConcentrationString{
	
	private String concentration;

	public ConcentrationString(String dn){
		concentration = dn;
	}


	public String getConcentration(){
		return concentration;
	}

	public void setConcentration(String dn){
		concentration = dn;
	}

}
