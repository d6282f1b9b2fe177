/*
 * Window that reports exceptions through a replaceable ExceptionHandler, which defaults to a
 * GraphicalExceptionHandler tied to this frame, and can show long text in a scrollable error
 * dialog.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FaultBarrierFrame extends JFrame implements FaultBarrier
{
	protected ExceptionHandler exceptionHandler;

	public FaultBarrierFrame()
	{
		exceptionHandler = new GraphicalExceptionHandler(this);
		// Only the untitled constructor hides the window on close; the titled one keeps the JFrame
		// default.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	public FaultBarrierFrame(String s)
	{
		super(s);
		exceptionHandler = new GraphicalExceptionHandler(this);
	}

	public void setExceptionHandler(ExceptionHandler h)
	{
		exceptionHandler = h;
	}

	public void processException(Exception err)
	{
		exceptionHandler.processException(err);

	}

	public void showMessage(String msg)
	{
		JTextArea area = new JTextArea(msg);
		JScrollPane jsp = new JScrollPane(area);
		// The text scrolls inside a fixed 500 by 200 box, so a long message does not stretch the
		// dialog.
		jsp.setPreferredSize(new Dimension(500,200));
		JOptionPane.showMessageDialog(this, jsp, "Important!", JOptionPane.ERROR_MESSAGE);
	}
}
