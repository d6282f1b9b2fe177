/*
 * Expands a real number X into a simple continued fraction: termB produces integer parts from a
 * memoized chain of remainders, termA is always one, and convergent folds the recorded terms back
 * into a value.
 */
package com.lordalor.snifflib.util;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.Vector;

public class DoubleContFracFun extends AbstractContFracFun{
	private DblMatrix X;//The real number that we're attempting to represent as a continued fraction.
	private DblMatrix ONE;
	private Vector rem;




	public DoubleContFracFun(){
		super();
		this.X=null;
		this.ONE = new DblMatrix(1.0);
		// Index 0 of historyA is unused and holds NaN; convergent reads A terms from index 1.
		this.historyA.add(0,new DblMatrix(Double.NaN));
		this.historyA.add(1,new DblMatrix(1.0));
		this.rem=new Vector();
		}

	public DoubleContFracFun(DblMatrix x){
		this();
		this.X = x;
		}

	public void setX(DblMatrix x){
		this.X = x;
		}
	
	public DblMatrix getX(){ return(this.X); }

	public Object convergent(int n){
		DblMatrix a = (DblMatrix) this.historyB.get(n);
		// Folds from the end as b_j + a_{j+1}/a, so B terms [1,2] with A[1] = 1 give 1 + 1/2 = 1.5
		// at n = 1.
		for(int j=n-1; j>=0; j--){
			a=((DblMatrix) this.historyB.get(j)).plus(((DblMatrix) this.historyA.get(j+1)).divideBy(a));
			}
		return(a);
		}


	public Vector getRemainder(){ return(this.rem);}


	public DblMatrix remainder(int j){
		if(j<this.rem.size()) return((DblMatrix) this.rem.get(j));
		DblMatrix out=null;
		if(j==0) out = this.X;
		else{
			// Each remainder is 1/(previous remainder − previous B term) and is cached in rem; X =
			// 1.5 gives remainders 1.5 and 2.
			DblMatrix tmp = this.remainder(j-1);
			out = tmp.minus( (DblMatrix) this.historyB.get(j-1));
			out = out.pow(-1);
			}
		
		this.rem.add(j,out);
		return(out);
		}

	public Object termB(int j){
		DblMatrix out=null;
		if(j<this.historyB.size()) return((DblMatrix) this.historyB.get(j));
		else if(j==0){
			out = DblMatrix.floor(	this.X );
			this.historyB.add(j,DblMatrix.floor(	this.X ) );
			}
		else{
			System.out.println("Here too"+j+":"+this.historyB.size());
			int k=this.historyB.size();
			while(this.historyB.size()<=j){
				System.out.println("Loop B add");
				out = DblMatrix.floor(	this.remainder(k) );
				this.historyB.add(k,out);
				k++;
				}
			}

		return(out);
		}


	public Object termA(int j){
		while(this.historyA.size()<= j ) this.historyA.add(this.ONE);
		return(this.ONE);
		}




	}
