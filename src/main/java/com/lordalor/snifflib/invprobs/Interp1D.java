package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

/**
 * Piecewise interpolation in 1D. Order -1 picks the nearest point, 0 takes the left bracket value,
 * and n fits a degree-n polynomial through n+1 neighbouring points.
 */
public class Interp1D{

    protected int Order;
    protected Dbracket Dbrac;
    protected DblMatrix Y, X;
    protected DblMatrix Yhat, Yerr;
    
    public Interp1D(DblMatrix X, DblMatrix Y){
	this.X = X;
	this.Y = Y;
	Dbrac = new Dbracket(X);
	Order = 1;
    }

    public Interp1D(DblMatrix X, DblMatrix Y, int order){
	this.X = X;
	this.Y = Y;
	Dbrac = new Dbracket(X);
	// Order may be at most N-1; with 5 points the highest order is 4.
	if( order > (this.X.getN()-1) ){
	    //We need points N-1 >= order to allow for bracketing a point
	    throw new IllegalArgumentException("Can not interpolate a polynomial of order " + order + " through " + this.X.getN() + " data points.");
	}
	Order = order;
    }

    public void setOrder(int order){
	if( order > (X.getN()-1) ){
	    //We need points N-1 >= order to allow for bracketing a point
	    throw new IllegalArgumentException("Can not interpolate a polynomial of order " + order + " through " + X.getN() + " data points.");
	}
	Order = order;
    }

    public DblMatrix getPrediction(){
	return(Yhat);
    }

    public DblMatrix getError(){
	return(Yerr);
    }
    
    public void predictAt(DblMatrix xx){

	Subscript[] subscripts = new Subscript[2];
	subscripts[0] = new Subscript( DblMatrix.span(0,X.getN()-1,X.getN()));
	subscripts[1] = new Subscript(new Double(Double.NaN));
	subscripts[0].setStart(0);
	subscripts[0].setStop(0+Order-1);
    
	int[] B;

	int[] size = new int[2];
	size[0] = xx.getN();
	size[1] = Y.Size[1];
	DblMatrix yy = new DblMatrix(size);
	DblMatrix yerr = new DblMatrix(size);

	for(int i=0; i < xx.getN(); i++){
	    switch(Order){
	    case -1:{
		// Yerr holds the jump between the two bracketing Y values, a rough error for this step
		// rule.
		B = Dbrac.getCenteredWindow(xx.getDblAt(i),2);
		//Pick the bracket point nearest to x.
		DblMatrix diff1 = DblMatrix.abs(xx.getDblAt(i).minus(X.getDblAt(B[0])));
		DblMatrix diff2 = DblMatrix.abs(xx.getDblAt(i).minus(X.getDblAt(B[1])));
		if( DblMatrix.test(diff1.lt(diff2)) ){
		DblMatrix temp = Y.getDblAt(B[0]);
		yerr.setRow( Y.getDblAt(B[1]).minus(temp),i);
		yy.setRow(temp,i);
		}else{
		DblMatrix temp = Y.getDblAt(B[1]);
		yerr.setRow( temp.minus(Y.getDblAt(B[0])),i);
		yy.setRow(temp,i);
		}
		break;
		    }
	    case 0:{
		//Use the value at the left end of the bracket.
		B = Dbrac.getCenteredWindow(xx.getDblAt(i),2);
		DblMatrix temp = Y.getDblAt(B[0]);
		yerr.setRow( Y.getDblAt(B[1]).minus(temp),i);
		yy.setRow(temp,i);
		break;
	    }
	    default:{
	        // Ask for a window of Order+1 indices centred on x; the sentinel values mark a window
	        // that overflows an end of the data.
	        B = Dbrac.getCenteredWindow(xx.getDblAt(i),Order+1);
		if( B[0] == Integer.MIN_VALUE ){
		    //Put the window at the start
		    B[0] = 0;
		    B[1] = Order+1;
		}else if( B[1] == Integer.MAX_VALUE ){
		    //Put the window at the end
		    B[0] = X.getN()-Order;
		    B[1] = X.getN()-1;
		}


		//Looking to do: subX = X(B[0]:B[1]) in matlab language
		subscripts[0].setStart(B[0]);
		subscripts[0].setStop(B[1]); 
		// The same row range is taken from X and Y, so the points stay paired.
		DblMatrix subX = X.getSubMatrix( subscripts );
		DblMatrix subY = Y.getSubMatrix( subscripts );
		
		Polint Interp = new Polint(subX, subY);
		DblMatrix[] interp_results = Interp.predictAt(xx.getDblAt(i));

		yy.setRow(interp_results[0],i);
		yerr.setRow(interp_results[1],i);
		break;
	    }
	    }
	}//Ends looping through xx
	
	// Results are stored only after every point is done; until predictAt is called, the getters
	// return null.
	Yhat = yy;
	Yerr = yerr;
    }
}
