package com.lordalor.snifflib.util;

/**
 * Conversions of whole numbers between bases.
 */
public class Units {

	/**
	 * The digits of value in the given base, least significant first; 0 gives the single digit 0.
	 * For example dec2base(6,2) is {0,1,1}.
	 */
	public static int[] dec2base(int value, int base){
		int n = 1;
		// Digits are counted first, so a value of 0 still yields one digit.
		for(int v = value / base; v > 0; v /= base) n++;
		int[] out = new int[n];
		for(int k = 0; k < n; k++){
			out[k] = value % base;
			value /= base;
		}
		return out;
	}
}
