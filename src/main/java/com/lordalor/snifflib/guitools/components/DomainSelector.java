/*
 * Abstract window type for choosing domain names; subclasses supply selection, selection limits
 * and the ok and cancel listener handling.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public abstract class DomainSelector extends JFrame
{
	public DomainSelector()
	{
		// The resource path is relative to this class's package; only this constructor sets the
		// icon, and the titled one keeps the default.
		URL url = DomainSelector.class.getResource("images/gears_repos_logo.png");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage(); 
		this.setIconImage(im);
	}



	public DomainSelector(String title)
	{
		super(title);
	}
	public abstract void restrictToRepository(String repos);
	public abstract void setEnabled(boolean enabled);
	public abstract void setMaxSelections(int max); 
	public abstract String getSelectedName(); 
	public abstract String[] getSelectedNames(); 
	public abstract void addOkListener(ActionListener listener);
	public abstract void addCancelListener(ActionListener listener);
	public abstract void removeOkListener(ActionListener listener);
	public abstract void removeCancelListener(ActionListener listener);

}
