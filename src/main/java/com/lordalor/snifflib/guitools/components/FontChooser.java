/*
 * Window titled Choose font... that holds a FontChooserPanel and forwards font access and listener
 * registration to it. An ok listener added here can read getChooserFont when it is called.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class FontChooser extends JFrame
{

	private FontChooserPanel fontChooser;


	public FontChooser()
	{

		super("Choose font...");
		setSize(300,300);
		fontChooser = new FontChooserPanel();
		add(fontChooser);
	}

	public Font getChooserFont()
	{
		return fontChooser.getChooserFont();
	}
	
	public void setChooserFont(Font f)
	{
		fontChooser.setChooserFont(f);
	}
	
	public void addOkListener(ActionListener c)
	{
		fontChooser.addOkListener(c);
	}

	public void addCancelListener(ActionListener c)
	{
		fontChooser.addCancelListener(c);
	}

	public void removeOkListener(ActionListener c)
	{
		 fontChooser.removeOkListener(c);
	}

	public void removeCancelListener(ActionListener c)
	{
		 fontChooser.removeCancelListener(c);
	}

}
