/*
 * Diffusion solver whose solve does no work, so state stays unchanged.
 */
package com.lordalor.snifflib.pde;

public class DefaultDiffuse extends AbstractDiffuse  { 

	public void solve(){
	}
	
}
