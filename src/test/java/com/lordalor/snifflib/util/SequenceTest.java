/*
 * Checks the number sequences in Sequence and two bit-permutation helpers of Binary against known
 * values, turning each result matrix into a plain array through values.
 */
package com.lordalor.snifflib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;

import org.junit.Test;

/**
 * The sequences job.
 */
public class SequenceTest{

	private static double[] values(DblMatrix X){
		double[] out = new double[X.getN()];
		for(int i = 0; i < out.length; i++) out[i] = X.getDoubleAt(i);
		return out;
	}

	@Test
	public void sequences(){
		// fibonaccis starts at 0, so fibonaccis(6) ends at F5 = 5, and invfibonacci(5) gives back
		// the index 5.
		assertArrayEquals(new double[]{0, 1, 1, 2, 3, 5}, values(Sequence.fibonaccis(6)), 0);
		assertEquals(5.0, Sequence.invfibonacci(5).getDoubleAt(0), 0);
		assertArrayEquals(new double[]{2, 3, 5}, values(Sequence.primes(3)), 0);
		// The fifteenth prime, at index 14, is 47.
		assertEquals(47.0, Sequence.primes(15).getDoubleAt(14), 0);
		assertArrayEquals(new double[]{1, 0.5, 1.0 / 3}, values(Sequence.harmonic(3)), 1e-15);
		// With permutation {1,0} the two low bits trade places, so 2 (binary 10) becomes 01 = 1;
		// bitInvPerm reverses bitPerm and brings 6 back.
		assertEquals(1, Binary.bitPerm(2, new int[]{1, 0}));
		assertEquals(6, Binary.bitInvPerm(Binary.bitPerm(6, new int[]{2, 0, 1}), new int[]{2, 0, 1}));
	}
}
