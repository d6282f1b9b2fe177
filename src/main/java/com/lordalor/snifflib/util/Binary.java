/*
 * Moves bits between positions: bitPerm puts bit Perm[k] of J at bit k, so Perm {1,0} turns 1 into
 * 2, and bitInvPerm applies the inverse permutation.
 */
package com.lordalor.snifflib.util;

public class Binary{

	public Binary(){
		super();
		}

	public static int bitPerm(int J, int[] Perm){
		int OUT=0;
		for(int k=0; k<Perm.length;k++){
			int kthBit = 1 << Perm[k];
			if((J&kthBit) != 0){
				int numShifts = k-Perm[k];
				J&= ~kthBit;
				if(numShifts>0) kthBit = kthBit << numShifts;
				else kthBit = kthBit >> (-numShifts);
				OUT|=kthBit;
				}
			}

		return(OUT);
		}

	public static int bitInvPerm(int J, int[] Perm){
		int OUT=0;
		int[] IPerm = new int[Perm.length];
		for(int k=0; k<Perm.length;k++) IPerm[Perm[k]]=k;
		return( bitPerm(J, IPerm ) );
		}

	}
