package com.lordalor.snifflib.datatypes;

/**
 * A mixed-radix odometer: digit k runs from 0 to limits[k]-1, digit 0 turning fastest. With
 * limits {2,2} it counts {0,0}, {1,0}, {0,1}, {1,1} and then wraps to {0,0}.
 */
public class Counter{

	private int[] limits;
	private int[] digits;

	public Counter(int[] limits){
		this.limits = (int[]) limits.clone();
		this.digits = new int[limits.length];
	}

	/** A copy of the current digits. */
	public int[] valueOf(){
		return (int[]) digits.clone();
	}

	/** Adds n, carrying into the higher digits. */
	public void increment(int n){
		int carry = n;
		// A carry left past the last digit is dropped, and that is the wrap.
		for(int k = 0; k < digits.length && carry != 0; k++){
			int v = digits[k] + carry;
			// Double modulus and floorDiv allow negative n: limit 2, digit 0, add -1 gives digit
			// 1, carry -1.
			digits[k] = ((v % limits[k]) + limits[k]) % limits[k];
			carry = Math.floorDiv(v, limits[k]);
		}
	}
}
