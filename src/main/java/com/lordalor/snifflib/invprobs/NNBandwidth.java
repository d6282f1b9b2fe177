/*
 * For a query point, chooses KK neighbours through a centered window from Dbracket. The window is
 * stored in the shared Subscripts[0], and the X offsets and Y values inside it are kept for
 * getXlocal, getYlocal and getLocal. The returned bandwidth is the largest absolute offset in the
 * window. KK is either the fixed value from setK or the smoothing parameter times the number of
 * points, rounded up and capped at that number. update and the constructor clear any fixed K.
 */
package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.Subscript;

/**A nearest neighbor bandwidth selection method.  This class makes no assumptions about the definition of nearest neighbor.
In addition to a specified AbstractSmoothMethod, the main feature of this class is its ability to make use of the Dbracket
class to efficiently determine neighborhoods.
*/
public class NNBandwidth extends AbstractBandwidthMethod
{
  private Dbracket Bracket;
  private DblMatrix[] Xlocal;
  private DblMatrix Ylocal;
  private DblMatrix NNBW;
  private Subscript[] Subscripts;
  private Integer K;

  public NNBandwidth(Lpreg func)
  {
    super(func);
    if (func.X.length==1)
    {
      Bracket = new Dbracket(func.X[0]);
      K=null;

      // The single Subscript is reused and overwritten by every getBandwidth call, so the window
      // returned by getLocal belongs to the most recent query.
      Subscripts = Subscript.spanningSet(func.X[0].Size);
      SmoothMethod = new FixedSmoothMethod(func);

    }
    else
    {
      throw new IllegalArgumentException("ND data not supported yet.");
    }
  }

  public void setSmoothMethod(AbstractSmoothMethod S)
  {
    SmoothMethod=null;
    SmoothMethod = S;
  }

  public AbstractSmoothMethod getSmoothMethod()
  {
    return SmoothMethod;
  }


	public void setK(int N)
	{
	// Fixes the neighbourhood size and bypasses the smoothing method, until the next update resets
	// K to null.
	K=new Integer(N);
	}

  public DblMatrix[] getXlocal()
  {
    return Xlocal;
  }

  public DblMatrix getYlocal()
  {
    DblMatrix OUT;
    OUT=Ylocal;
    return OUT;
  }

  public void update(Lpreg R)
  {
    Bracket = new Dbracket(R.X[0]);
    K=null;
    Subscripts = Subscript.spanningSet(R.X[0].Size);
    SmoothMethod.update(R);
  }

  public Subscript[] getLocal()
  {
    return Subscripts;
  }

  public DblMatrix getBandwidth(Lpreg Reg,DblMatrix thisxx)
  {
    NNBW = new DblMatrix(1);
    int KK;
    if (K==null)
    {
      /*Window size comes from the smoothing parameter as a fraction of the data.*/
      DblMatrix smooth;
      if (SmoothMethod instanceof GCVSmoothMethod)
      {
        System.out.println("Using GCVSmoothMethod");
      }

      smooth = SmoothMethod.getSmoothParameter(Reg,thisxx);
      if (smooth==null)
        System.out.println("Smoothing parameter returned was null!!!");

      // For example, a smoothing parameter of 0.3 with 25 points gives ceil(7.5) = 8 neighbours; a
      // value above 1 is capped at 25.
      DblMatrix kk = DblMatrix.ceil(smooth.times(Reg.X[0].getN()));
      KK = Math.min(Reg.X[0].getN(),kk.getDoubleAt(0).intValue());
    }
    else
    {
      KK=K;
    }

    if (Reg.X.length==1)
    {
      Xlocal = new DblMatrix[1];

      int[] brk = new int[2];
      brk = Bracket.getCenteredWindow(thisxx,KK);
      // Both window ends must be valid indices into the data, or the call fails with a
      // RuntimeException.
      if (brk[0]<0 || brk[0]>=Reg.X[0].getN())
        throw new RuntimeException("Invalid left hand side "+brk[0]+" for bracket in NNBandwidth");
      if (brk[1]<0 || brk[1]>=Reg.X[0].getN())
        throw new RuntimeException("Invalid right hand side "+brk[1]+" for bracket in NNBandwidth");
      Subscripts[0].setStart(brk[0]);
      Subscripts[0].setStop(brk[1]);

      Xlocal[0] = Reg.X[0].getSubMatrix(Subscripts).minus(thisxx);
      Ylocal = Reg.Y.getSubMatrix(Subscripts);

      // The 1.000001 factor places the farthest neighbour just inside the bandwidth. For example,
      // offsets ranging from -0.4 to 0.6 give 0.6000006.
      NNBW = (DblMatrix.Max(DblMatrix.abs(Xlocal[0]))).times(1.000001);
      return NNBW;
    }
    else
    {
      throw new IllegalArgumentException("ND data not supported yet.");
    }

  }


}
