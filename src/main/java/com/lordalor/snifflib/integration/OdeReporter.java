/*
 * Collects what an ODE solver reports during a run: the solution trace, the event trace and
 * optional counts of derivative and Jacobian evaluations, rejected steps and steps. Public flags
 * choose what is recorded. Without tracing, each call replaces the stored point with the latest
 * one. With tracing but no interpolation, points are appended. With interpolation, a sliding
 * window of recent points fills YTrace at the fixed times passed to setTInterp, so setTInterp must
 * be called first.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.invprobs.Interp1D;

import java.util.LinkedList;

public class OdeReporter
{
	public boolean traceSolution = false;
	public boolean traceEvents = false;
	public boolean countDerivs = false;
	public boolean countJacobs = false;
	public boolean countRejects = false;
	public boolean countSteps = false;
	public DblMatrix TTrace;
	public DblMatrix YTrace;
	public DblMatrix EventTrace;
	public DblMatrix EventTimeTrace;
	public int DerivCount;
	public int JacobCount;
	public int RejectCount;
	public int StepCount;
	public DblMatrix TInterp;
	public int nextInterpIndex;
	public DblMatrix nextInterpT;

	public boolean interpolateSolution = false;
	public LinkedList TraceQueue;
	public int InterpOrder = 1;

	protected int InterpInsideCount;
	protected int InterpWindowSize = 2*InterpOrder;
	protected DblMatrix Y4Interp;
	protected DblMatrix T4Interp;
	protected DblMatrix LastT;

	public OdeReporter()
	{	
		TraceQueue = new LinkedList();
		nextInterpIndex=0;
		InterpInsideCount=0;
		LastT=null;
	}
	
	/**
	 * Clears the queue so that addToSolutionTrace refills its window at the new size 2*(N+1),
	 * which is four points for N=1.
	 */
	public void setInterpOrder(int N)
	{
		InterpOrder = N;
		InterpWindowSize = 2*InterpOrder;	
		TraceQueue = new LinkedList();
	}

	public void fireSolutionChange()
	{

	}

	public void fireEventChange()
	{

	}

	/**
	 * Interpolated tracing reads TInterp and nextInterpT, so this must run before it. TTrace then
	 * holds the requested times rather than the solver's own times.
	 */
	public void setTInterp(DblMatrix T)
	{
		TInterp = T;
		TTrace = TInterp;
		nextInterpIndex=0;
		nextInterpT = TInterp.getDblAt(nextInterpIndex);
	}

	public void addToSolutionTrace(DblMatrix T, DblMatrix Y)
	{
		if(LastT == null)
		{
			LastT = T;
		}
		else if(DblMatrix.test(T.leq(LastT)))
		{
			throw new IllegalArgumentException("Time of new point is less than previous time.");			
		}

		if(traceSolution)
		{
			if(interpolateSolution)
			{
				TraceQueueElement H;

				// Sliding window of the most recent points used for interpolation.
				if(TraceQueue.size() == 2*(InterpOrder+1))
				{
					H = (TraceQueueElement)TraceQueue.poll();
					H.setT(T);	
					H.setY(Y);	
					TraceQueue.add(H);
				}
				else if(TraceQueue.size() > 2*(InterpOrder+1))
				{
					throw new IllegalArgumentException("This should never happen.");
				}
				else
				{
					H = new TraceQueueElement(T,Y);
					TraceQueue.add(H);
				}
				// Counts the window points at or after the next requested time. Interpolation
				// waits until InterpOrder+1 such points exist, which puts the target inside the
				// window.
				if(DblMatrix.test(T.geq(nextInterpT)))
				{
					InterpInsideCount += 1;
				}

				if(TraceQueue.size() == 2*(InterpOrder+1))
				{
					// These buffers are sized window length by state dimension, allocated once and
					// then refilled each time the window is full.
					if(Y4Interp == null)
					{
						int[] size = new int[2];
						size[0] = TraceQueue.size();
						size[1] = Y.Size[0]; 
						Y4Interp = new DblMatrix(size);
						size[1] = 1; 
						T4Interp = new DblMatrix(size);
					}
					for(int k=0; k<TraceQueue.size(); k++)
					{
						H = (TraceQueueElement)TraceQueue.get(k);
						Y4Interp.setRow(H.getY(),k);
						T4Interp.setRow(H.getT(),k);
					}

					if(YTrace == null)
					{
						int[] size = new int[2];
						size[0] = TInterp.Size[0];
						size[1] = Y.Size[0]; 
						YTrace = new DblMatrix(size);	
					}
					
					Interp1D It = new Interp1D(T4Interp,Y4Interp);
					// When the newest time reaches the last requested time, every remaining
					// requested time is filled from this window.
					boolean atEnd = DblMatrix.test(T.geq(TInterp.getDoubleAt(TInterp.getN()-1).doubleValue()));
					while(InterpInsideCount >= (InterpOrder+1) || atEnd)
					{
						It.predictAt(nextInterpT);
						YTrace.setRow(It.getPrediction(),nextInterpIndex);
						nextInterpIndex++;
						// After the last row has been written, the index stays on the final row
						// and the loop ends.
						if(nextInterpIndex >= YTrace.Size[0])
						{
							nextInterpIndex = TInterp.getN()-1;
							break;
						}
						nextInterpT = TInterp.getDblAt(nextInterpIndex);
						// Recounts the window points strictly after the new target time to decide
						// whether that target can be interpolated yet.
						InterpInsideCount = DblMatrix.sum(T4Interp.gt(nextInterpT),1).getDoubleAt(0).intValue();
					}
				}
			}
			else
			{
				// Y arrives as a column of states and is transposed, so each call appends one row
				// for its time.
				if(TTrace == null)
				{
					TTrace = T;
					YTrace = Y.transpose();
				}
				else
				{
					TTrace = TTrace.concat(T,1);
					YTrace = YTrace.concat(Y.transpose(),1);
				}
			}
			this.fireSolutionChange();
		}
		else
		{
			// Without tracing only the latest point is kept, and Y is stored without transposing.
			TTrace = T;
			YTrace = Y;
		}
	}

	/**
	 * Events are appended only while traceEvents is set; otherwise the call does nothing.
	 */
	public void addToEventsTrace(DblMatrix T, DblMatrix Event)
	{
		if(traceEvents)
		{
			if(EventTrace == null)
			{
				EventTrace = Event;
				EventTimeTrace = T;
			}
			else
			{
				EventTrace = EventTrace.concat(Event,1);	
				EventTimeTrace = EventTimeTrace.concat(T,1);	
			}
			this.fireEventChange();
		}
	}

	public DblMatrix getT()
	{
		return TTrace;
	}
	public DblMatrix getY()	
	{
		return YTrace;
	}
	public DblMatrix getEventTime()	
	{
		return EventTimeTrace;
	}
	public DblMatrix getEvent()
	{
		return EventTrace;
	}

	/**
	 * Each counter changes only while its flag is set; the forms with no argument add one.
	 */
	public void addToDerivCount(int N)
	{
		if(countDerivs)
		{
			DerivCount+=N;
		}
	}

	public void addToDerivCount()
	{
		if(countDerivs)
		{
			DerivCount+=1;
		}
	}
	public void addToJacobCount(int N)
	{
		if(countJacobs)
		{
			JacobCount+=N;
		}
	}

	public void addToJacobCount()
	{
		if(countJacobs)
		{
			JacobCount+=1;
		}
	}

	public void addToRejectCount(int N)
	{
		if(countRejects)
		{
			RejectCount+=N;
		}
	}

	public void addToRejectCount()
	{
		if(countRejects)
		{
			RejectCount+=1;
		}
	}

	public void addToStepCount(int N)
	{
		if(countSteps)
		{
			StepCount+=N;
		}
	}

	public void addToStepCount()
	{
		if(countSteps)
		{
			StepCount+=1;
		}
	}
	/**
	 * One (time, state) pair in the interpolation window; its setters let a window slot be reused.
	 */
	public class TraceQueueElement
	{
		private DblMatrix T;
		private DblMatrix Y;

		public TraceQueueElement(DblMatrix T, DblMatrix Y)
		{
			this.T = T;
			this.Y = Y;
		}

		public DblMatrix getT()
		{
			return T;
		}

		public DblMatrix getY()
		{
			return Y;
		}

		public void setT(DblMatrix T)
		{
			this.T = T;
		}

		public void setY(DblMatrix Y)
		{
			this.Y = Y;
		}
	}
}
