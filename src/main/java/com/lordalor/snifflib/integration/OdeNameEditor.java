/*
 * A small frame that starts hidden and edits one name string through a labelled text field with Ok
 * and Cancel buttons. The accepted value is kept in the name field, apart from the text field. Ok
 * copies non-empty text into name, and Cancel resets the text field to name. Either button then
 * passes its event to the one listener registered through setOkCancelListener, which can close the
 * frame with closeAndSave or closeAndCancel. A caller must call setVisible(true) to show it.
 */
package com.lordalor.snifflib.integration;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class OdeNameEditor extends JFrame
{
	private String name;
	private JTextField nameText;
	private JLabel nameLabel;
	private Container contentPane;
	private ActionListener okcancelListener;
	private JButton okButton;
	private JButton cancelButton;

	public OdeNameEditor(String n)
	{
		super("Modify Model Name");
		setSize(150,75);
		contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));
		name = n;
		nameLabel = new JLabel("Name");
		nameText = new JTextField(new String(name));
		nameLabel.setLabelFor(nameText);
		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					nameText.setText(name);
					if(okcancelListener != null)
					{
						okcancelListener.actionPerformed(e);
					}
				}
			}
		);
		okButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String n = nameText.getText();
					// Empty text opens an error dialog and leaves the stored name unchanged; the
					// listener is still notified afterwards.
					if((n == null) || n.equals("") )
					{
						showError("Only one selection allowed.");
					}
					else
					{
						name = n;
					}
					if(okcancelListener != null)
					{
						okcancelListener.actionPerformed(e);
					}
				}
			}
		);
		Box mainBox = Box.createHorizontalBox();
		mainBox.add(nameLabel);
		mainBox.add(nameText);
		Box controlBox = Box.createHorizontalBox();
		controlBox.add(Box.createHorizontalGlue());
		controlBox.add(okButton);
		controlBox.add(cancelButton);
		controlBox.add(Box.createHorizontalGlue());
		add(mainBox);
		add(controlBox);
		setVisible(false);
	}
			
	public String getText()
	{
		return name;
	}

	/**
	 * Sets both the stored name and the field, so a later Cancel restores this value.
	 */
	public void setText(String n)
	{
		name = n;
		nameText.setText(n);
	}

	public void setOkCancelListener(ActionListener listen)
	{
		okcancelListener = listen;
	}

	public void closeAndSave()
	{
		setVisible(false);
	}

	public void closeAndCancel()
	{
		setVisible(false);
	}

	/**
	 * Puts the message in a scrolling text area shown in a modal error dialog.
	 */
	public void showError(String msg)
	{
		JTextArea area = new JTextArea(msg);
		JScrollPane jsp = new JScrollPane(area);
		jsp.setPreferredSize(new Dimension(500,200));
		JOptionPane.showMessageDialog(this,jsp,"Error",JOptionPane.ERROR_MESSAGE);
	}

}
