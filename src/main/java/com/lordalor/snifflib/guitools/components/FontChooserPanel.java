/*
 * Panel with a row of font controls above a preview label and Ok and Cancel buttons. Each
 * control's action listener rebuilds newFont from the current family, size, bold and italic
 * settings and shows it on the preview. Ok and Cancel only forward their events to registered
 * listeners, which read the chosen font through getChooserFont. Until a control fires or
 * setChooserFont runs, newFont is null even though the controls start at Display, size 12, bold
 * and italic.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FontChooserPanel extends JPanel
{

	private JComboBox fontName;
	private JCheckBox fontBold;
	private JCheckBox fontItalic;
	private JTextField fontSize;
	private Vector okListeners;
	private Vector cancelListeners;
	private JButton okButton;
	private JButton cancelButton;
	private JLabel previewLabel;
	/**
	 * Last font built or set; it is what getChooserFont returns.
	 */
	private Font newFont;

	public FontChooserPanel()
	{
		super(new GridLayout(2,1));
		okListeners = new Vector();
		cancelListeners = new Vector();
		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				for(int k = 0; k < okListeners.size(); k++)
				{
					((ActionListener) okListeners.get(k)).actionPerformed(ev);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				for(int k = 0; k < cancelListeners.size(); k++)
				{
					((ActionListener) cancelListeners.get(k)).actionPerformed(ev);
				}
			}
		});

		JPanel fontPanel = new JPanel();
		fontName = new JComboBox(new String[]{"Display","TimesRoman","Helvetica","Courier"});
		// The index is set before the listener is added, so no event fires while fontSize and the
		// checkboxes are still null.
		fontName.setSelectedIndex(0);
		fontName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Text that is not a whole number makes the Integer constructor throw
				// NumberFormatException, and the preview stays as it was.
				Integer size=new Integer(fontSize.getText());
				String family = (String) fontName.getSelectedItem();
				int style=0;

				// Style is built from Font flags: bold adds 1 (Font.BOLD) and italic adds 2
				// (Font.ITALIC), so both checked gives 3, bold plus italic.
				if (fontBold.isSelected()) style++;
				if (fontItalic.isSelected()) style+=2;
				newFont = new Font(family, style, size.intValue());
				System.out.println("HHHHHHHHHHHHHHH:" + newFont + ":");
				previewLabel.setFont(newFont);
			}
		});


		fontSize = new JTextField("12",4);
		fontSize.setHorizontalAlignment(JTextField.RIGHT);
		// A text field fires only when Enter is pressed, so a typed size reaches the preview only
		// then.
		fontSize.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				Integer size=new Integer(fontSize.getText());
				String family = (String) fontName.getSelectedItem();
				int style=0;

				if (fontBold.isSelected()) style++;
				if (fontItalic.isSelected()) style+=2;
				newFont = new Font(family, style, size.intValue());
				previewLabel.setFont(newFont);
			}
		});

		fontBold = new JCheckBox("Bold");
		// setSelected does not fire action listeners, so these defaults do not build newFont.
		fontBold.setSelected(true);
		fontBold.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				Integer size=new Integer(fontSize.getText());
				String family = (String)fontName.getSelectedItem();
				int style=0;

				if (fontBold.isSelected()) style++;
				if (fontItalic.isSelected()) style+=2;
				newFont = new Font(family, style, size.intValue());
				previewLabel.setFont(newFont);
			}
		});

		fontItalic = new JCheckBox("Italic");
		fontItalic.setSelected(true);
		fontItalic.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				Integer size=new Integer(fontSize.getText());
				String family = (String)fontName.getSelectedItem();
				int style=0;

				if (fontBold.isSelected()) style++;
				if (fontItalic.isSelected()) style+=2;
				newFont = new Font(family, style, size.intValue());
				previewLabel.setFont(newFont);
			}
		});


		fontPanel.add(fontName);
		fontPanel.add(new JLabel(" Size: "));
		fontPanel.add(fontSize);
		fontPanel.add(fontBold);
		fontPanel.add(fontItalic);

		JPanel previewPanel = new JPanel(new BorderLayout());
		previewLabel = new JLabel("The quick brown fox jumped over the lazy dog.");
		previewPanel.add(previewLabel,BorderLayout.CENTER);
		JPanel controlPanel = new JPanel();
		controlPanel.add(okButton);
		controlPanel.add(cancelButton);
		previewPanel.add(controlPanel,BorderLayout.SOUTH);
		previewLabel.setMinimumSize(new Dimension(100,100));
		previewLabel.setPreferredSize(new Dimension(100,100));

		add(fontPanel);
		add(previewPanel);
	}

	public void setChooserFont(Font f)
	{
		newFont=f;
		// A null font is stored, but the controls and preview are left as they were.
		if ( f != null )
		{
			
			if ( fontName == null )
			{
				fontName = new JComboBox(new String[]{"Display","TimesRoman","Helvetica","Courier"});
				fontName.setSelectedIndex(0);
			}
			System.out.println("Right here:" + fontBold);
			System.out.println("Selected=" + fontName.getSelectedItem());
			// setSelectedItem fires the combo box listener, which rebuilds newFont from the
			// current controls; the reassignment below restores the caller's font.
			fontName.setSelectedItem(newFont.getFamily());
			newFont=f;
			System.out.println("Right here too" + newFont.getStyle());
			int style=newFont.getStyle();
			// Only exact style values match: 3 (bold and italic) takes the third branch and 0 the
			// last. These checkbox changes fire no action events, so newFont stays f.
			if ( style == Font.BOLD ) 
			{
				System.out.println("Right here now 1");
				fontBold.setSelected(true);
				fontItalic.setSelected(false);
			}
			else if ( style == Font.ITALIC ) 
			{
				System.out.println("Right here now 2");
				fontBold.setSelected(false);
				fontItalic.setSelected(true);
			}
			else if ( style == (Font.BOLD | Font.ITALIC) ) 
			{
				System.out.println("Right here now 3");
				fontBold.setSelected(true);
				fontItalic.setSelected(true);
			}
			else
			{
				System.out.println("Right here now 4" + fontBold + fontItalic);
				fontBold.setSelected(false);
				fontItalic.setSelected(false);
			}
			System.out.println("Right here now");
			// The preview shows f itself, including its size; the size field is not changed.
			previewLabel.setFont(newFont);
		}
		
	}



	public Font getChooserFont()
	{
		return newFont;
	}

	public void addOkListener(ActionListener c)
	{
		okListeners.add(c);
	}

	public void addCancelListener(ActionListener c)
	{
		cancelListeners.add(c);
	}

	public void removeOkListener(ActionListener c)
	{
		okListeners.remove(c);
	}

	public void removeCancelListener(ActionListener c)
	{
		cancelListeners.remove(c);
	}


}
