/*
 * Adds a dialog to the inherited exception handling. The stack trace is captured into a string and
 * shown read-only in a scrolling area, with the exception's message as the title.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Exception handler that prints the stack trace and shows it in an error dialog over its parent.
 */
public class GraphicalExceptionHandler extends ExceptionHandler
{
	private Component parent;

	public GraphicalExceptionHandler(Component parent)
	{
		this.parent = parent;
	}

	public void processException(Exception err)
	{
		// The inherited handling runs first, before the modal dialog blocks this thread.
		super.processException(err);
		StringWriter sw = new StringWriter();
		err.printStackTrace(new PrintWriter(sw));
		JTextArea area = new JTextArea(sw.toString());
		area.setEditable(false);
		JScrollPane jsp = new JScrollPane(area);
		jsp.setPreferredSize(new Dimension(500,200));
		// String.valueOf turns a null message into the title "null".
		JOptionPane.showMessageDialog(parent, jsp, String.valueOf(err.getMessage()), JOptionPane.ERROR_MESSAGE);
	}
}
