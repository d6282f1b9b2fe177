/*
 * Window for editing one domain-to-icon mapping: a domain field, an icon path field, a button that
 * shows the icon and opens a file chooser, and Ok and Cancel buttons. setNode fills the fields,
 * and getNode builds a new DomainNameNode from them. Ok and Cancel only forward their events to
 * the registered listeners, so callers read the node and close or hide the window themselves.
 */
package com.lordalor.snifflib.guitools.components;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DomainNameNodeEditor extends JFrame{

	private JTextField domainText;
	private JTextField pathText;
	private JButton iconField;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Listeners receive the raw button ActionEvent, in the order they were registered.
	 */
	private Vector okListeners;
	private Vector cancelListeners;
	private DomainNameNode node;
	private ImageFileChooser chooser;

	public DomainNameNodeEditor(){
		super("Edit Domain Name Mapping");
		this.setSize(500,100);
		okListeners=new Vector();
		cancelListeners=new Vector();
		okButton=new JButton("Ok");
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent E){
				for (int i=0; i < okListeners.size(); i++){
					((ActionListener) okListeners.get(i)).actionPerformed(E);
				}
			}
		});

		cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent E){
				for (int i=0; i < cancelListeners.size(); i++){
					((ActionListener) cancelListeners.get(i)).actionPerformed(E);
				}
			}
		});

		chooser = new ImageFileChooser();	
		

		domainText = new JTextField("");
		domainText.setHorizontalAlignment(JTextField.TRAILING);

		pathText = new JTextField("");
		pathText.setHorizontalAlignment(JTextField.TRAILING);
		// Pressing Enter in the path field refreshes the icon preview; an empty path or the text
		// null clears it.
		pathText.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent E){
				String s = pathText.getText().trim();
				if (s.equals("") || s.equals("null")){
					iconField.setIcon(null);
				}else{
					File newpath = new File(pathText.getText());
					iconField.setIcon(chooser.getIcon(newpath));
			    	}

				repaint();
			}
		});
		pathText.setPreferredSize(new Dimension(200,25));
		domainText.setPreferredSize(new Dimension(200,25));


		iconField = new JButton("   ");
		iconField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent E){
				String current = pathText.getText();
				if (current!= null){
					current = current.trim();
					if (!current.equals("null") && !current.equals("")){
						// Opens the chooser at the current path when there is one; a blank field
						// or the text null leaves the chooser where it was.
						chooser.setCurrentDirectory(new File(current));
					}
				}
				chooser.setVisible(true);		
				int option = chooser.showOpenDialog(null);
				// Only an approved choice updates the path text and the preview; cancelling leaves
				// both unchanged.
				if (option == JFileChooser.APPROVE_OPTION){
					File newpath = chooser.getSelectedFile();
					pathText.setText(newpath.getAbsolutePath());
					iconField.setIcon(chooser.getIcon(newpath));
					repaint();
				}
			}
		});

		Box infoBox = Box.createHorizontalBox();
	        JLabel domainLabel = new JLabel("Domain:");
		domainLabel.setLabelFor(domainText);
		infoBox.add(domainLabel);
		infoBox.add(domainText);
		JLabel iconLabel = new JLabel("Icon File:");
		iconLabel.setLabelFor(pathText);
		infoBox.add(iconLabel);
		infoBox.add(pathText);
		infoBox.add(iconField);
		
		Box controlBox = Box.createHorizontalBox();
		controlBox.add(okButton);
		controlBox.add(cancelButton);


		Box mainbox = Box.createVerticalBox();
		mainbox.add(infoBox);
		mainbox.add(controlBox);
		
		this.getContentPane().add(mainbox);
		// The window icon is loaded from a resource relative to this class's package.
		URL url = DomainNameNodeEditor.class.getResource("images/gears_repos_logo.png");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		setIconImage(im);	

	}

	/**
	 * A null node clears every field; otherwise the fields show the node's domain, its path and
	 * its cached or newly loaded icon.
	 */
	public void setNode(DomainNameNode n){
		if (n==null){
			node=null;
			domainText.setText("");
			pathText.setText("");
			iconField.setIcon(null);
		}else{
			node=n;
			domainText.setText(n.toString());
			pathText.setText(n.getImagePath());
		        iconField.setIcon(n.getImage());
		}
	}

	/**
	 * Returns a new node built from the fields, not the one given to setNode, and with no
	 * children; an empty path becomes the text null, which the DomainNameNode constructor stores
	 * as no path.
	 */
	public DomainNameNode getNode(){
		DomainNameNode out;
		String path = pathText.getText().trim();
		if (path.equals("")){path="null";}
		out = new DomainNameNode(domainText.getText(),path);

		return out;
	}

	public void addOkListener(ActionListener l){
		okListeners.add(l);
	}

	public void removeOkListener(ActionListener l){
		okListeners.remove(l);
	}

	public void addCancelListener(ActionListener l){
		cancelListeners.add(l);
	}

	public void removeCancelListener(ActionListener l){
		cancelListeners.remove(l);
	}


}
