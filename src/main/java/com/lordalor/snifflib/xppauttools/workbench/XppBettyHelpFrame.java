/*
 * Builds a help window with three read-only, word-wrapped text tabs (Documentation, About and
 * License) above a centred row with Ok and Cancel buttons. The constructor does all the work: it
 * fills one text area per tab from joined string literals, stacks the tab pane over the button
 * row, and leaves the frame hidden so the caller chooses when to show it. The buttons act only by
 * passing each click to the ActionListeners that callers registered through the add and remove
 * methods, which are kept in two Vectors. Both close methods just hide the frame, so it can be
 * shown again with its contents unchanged.
 */
package com.lordalor.snifflib.xppauttools.workbench;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/* 
*    Help window for XppBetty with documentation, about and license tabs.
*/

public class XppBettyHelpFrame extends JFrame{

	private String name;
	private JTextField nameText;
	private JLabel nameLabel;
	private Container contentPane;
	/**
	 * Raw Vectors of caller-supplied listeners. The button handlers cast each element to
	 * ActionListener, so anything else added here fails with a ClassCastException on the next
	 * click. Duplicates are kept and each copy is notified.
	 */
	private Vector okListeners, cancelListeners;
	private JButton okButton, cancelButton;

	public XppBettyHelpFrame(){
		super("XppBetty Help");
		
		// The size is fixed here and pack is never called, so the window opens at 500 by 300
		// whatever the preferred size of the 15 by 72 text areas.
		this.setSize(500,300);
		contentPane = this.getContentPane();
		// A vertical BoxLayout stacks the two boxes added at the end in the order they are added:
		// tabs on top, buttons below.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		okListeners = new Vector();
		cancelListeners = new Vector();

		// A one-cell GridLayout lets the single scroll pane fill the whole tab.
		JPanel aboutPanel = new JPanel(new GridLayout(1, 1));

		// Each tab gets its own text area and scroll pane. ta, jsp and msg are reassigned for the
		// next tab only after the current ones are attached, so no two panels share an instance.
		JTextArea ta = new JTextArea(15,72);
		JScrollPane jsp = new JScrollPane(ta);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setCaretPosition(0);
		String msg = "\n\n";
		msg+="This is XppBetty version 1.2.8\n\nCopyright (C) 2012, 2011  Alex Q. Sample\n\n.";
		msg+="XppBetty is a very simple parallel batch server for Bard Ermentrout's Xppaut software.";
		msg+=" The duration and estimated time-to-completion of batch jobs is provided by the program.";
		msg+=" Many internal sets can by run as simultaneous batch jobs taking advantage of muli-core processors.";

		msg+="\n\n";

		ta.setText(msg);
		aboutPanel.add(jsp);

		JPanel licensePanel = new JPanel(new GridLayout(1, 1));

		ta = new JTextArea(15,72);
		jsp = new JScrollPane(ta);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		msg=" Copyright (C) 2012, 2011  Alex Q. Sample\n\n";
		msg+="This program is free  software; you can redistribute it and/or modify it under the terms of  the GNU Lesser General Public License as published by the Free Software  Foundation; either version 3 of the License, or (at your option) any  later version.\n\n" ;

		msg+="This program is distributed in the hope that it will be useful, but  WITHOUT ANY WARRANTY; without even the implied warranty of  MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the GNU Lesser General Public License for more details.\n\n";

		msg+="You should have received a copy of the GNU Lesser General Public License along with this program; if not, write to the Free Software  Foundation, Inc., 59 Temple Place, Suite 330, Boston, MA  02111-1307   USA.\n\n ";
	    
		ta.setText(msg);
		// Moving the caret to 0 after setText makes the scroll pane open at the top of the text.
		ta.setCaretPosition(0);
		licensePanel.add(jsp);


		JPanel docPanel = new JPanel(new GridLayout(1, 1));

		ta = new JTextArea(15,72);
		jsp = new JScrollPane(ta);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		// Each documentation section is a title line, a dashed underline and paragraphs split by
		// blank lines. Literals within a paragraph are joined with no separator, so a word at a
		// join needs its own leading or trailing space.
		msg="---------------         XppBetty        --------------\n\n";
		
		msg+="XppBetty is a repository based framework for Xppaut batch jobs.";
		msg+="\n\n";
		msg+="Setting Up:\n";
		msg+="-----------\n";
		msg+="Be sure to set the xppaut file path to your system's location of";
		msg+="xppaut.  Typical locations for the executable for different OS ";
		msg+="are listed below:\n\n";
		msg+="Windows:\n";
		// Backslashes are doubled in the literal, so each pair displays as a single path
		// separator.
		msg+="C:\\xppall\\xppaut\n\n";
		msg+="Mac:\n";
		msg+="/Applications/xppaut\n\n";
		msg+="Unix/Linux:\n";
		msg+="/usr/local/bin/xppaut\n\n";
		msg+="Note: You may set the path to your system's xppaut more permanently under the 'Preferences...'";
		msg+=" configuration dialog.  Just set the 'xppautpath' preference to the path.";
		msg+="Click enter then save your preferences.";

		msg+="\n\n";
		msg+="Editing Comments:\n";
		msg+="-----------------\n";
		msg+="Comments are text associated with your batch job which may help explain to";
		msg+="others what your job does or for keeping your own record. ";
		msg+="Comments may also be written using the LaTeX language.  The free program ";
		msg+="Texmaker <www.xm1math.net/texmaker> is convenient for editing comments ";
		msg+="written using LaTeX and can be used to convert comments to PDF for example.";
		msg+="\n\n";
		msg+="Texmaker or any other custom editor may be used.  Just be sure to enter the";
		msg+=" full and correct path to the application's executable in the 'xppbettycommentview'";
		msg+=" preference found within the 'Preferences...' configuration\n\n";
		msg+="The author/creator of the batch job should be entered in 'Created By' field.";
		msg+="\n\n";
		msg+="The creation/last revision date of the batch job should be entered in 'Created On' field.";

		msg+="\n\n";
		msg+="The name  of the batch job can be entered as a reversed fully qualified domain name (RFQDN).";
		msg+="Simply select/enter your domain in the icon list by pressing on the nickname button.";
		msg+="Right click (control click on Mac) the repository nickname text box and a search ";
		msg+="dialog will appear so that your may query the database.";

		msg+="\n\n";
		msg+="Saving your work:\n";
		msg+="-----------------\n";
		msg+="Once you have selected the appropriate repository, click the 'Upload'";
		msg+=" button to save the job to the database.\n\n";
		
		msg+="Running Batch Jobs as Internal Sets:\n";
		msg+="------------------------------------\n";
		msg+="A convenient way to run batch jobs is to include a file containing a list of Xppaut ";
		msg+="internal sets.";

		msg+="The following example illustrates the file format to use for a batch run of lecar.ode ";
		msg+="which may be found in the Xppaut installation examples directory:\n\n";
		// Example lines are indented eight spaces so they stand apart from the wrapped prose.
		msg+="        #Example batch set file\n";
		msg+="        set vvst2 {iapp=0.1,gca=0.0\n";
		msg+="        set vvst2 {iapp=0.1,gca=0.0}\n";
		msg+="        set vvst3 {iapp=0.2,gca=1.3\n";
		msg+="        set vvst4 {iapp=1.1,gca=2.0}\n";
		msg+="        done\n\n";

		msg+="The only requirements of such an include file are that it must terminate with the 'done' keyword and";
		msg+=" contain valid Xppaut code. A user can save this file as lecarsets.set and load it into the";
		msg+=" batch job by setting it's path in the '-include' file text field.";
		msg+="\n\n";

		msg+="Running a batch job:\n";
		msg+="--------------------\n";
		msg+="Once you have input an ode file in the '.ode file' text fields and specified ";
		msg+="any include files or other settings, click the 'Refresh' button to update the batch job. Now click 'Go' to run the batch job.";
		msg+="\n\n";
		msg+="You may 'Pause' or 'Cancel' a batch job at any time.";

		msg+="\n\n";
		msg+="Setting the Thread Pool Size:\n";
		msg+="-----------------------------\n";
		msg+="Thread pool size may be set on a per-run basis or more permanently by setting the 'threadpool' ";
		msg+="preference in the 'Preferences...' configuration dialog.";
		msg+="\n\n";
		    
		ta.setText(msg);
		ta.setCaretPosition(0);
		docPanel.add(jsp);

		// Documentation is added first, so it is the selected tab when the frame opens.
		JTabbedPane jtb=new JTabbedPane();
		jtb.addTab("Documentation",docPanel);
		jtb.addTab("About",aboutPanel);
		jtb.addTab("License",licensePanel);


		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		// Forwards the same event to each registered cancel listener in registration order. The
		// frame does not hide itself here, so a listener has to call closeAndCancel or setVisible
		// for the window to close.
		cancelButton.addActionListener(
		    new ActionListener(){
			public void actionPerformed(ActionEvent e){
			    for(int i=0;i<cancelListeners.size();i++){
				((ActionListener)cancelListeners.get(i)).actionPerformed(e);
			    }
			}
		    });
		// Same relay for Ok clicks, over okListeners.
		okButton.addActionListener(
		    new ActionListener(){
			public void actionPerformed(ActionEvent e){
			    for(int i=0;i<okListeners.size();i++){
				((ActionListener)okListeners.get(i)).actionPerformed(e);
			    }
			}
		    });

		Box mainBox = Box.createHorizontalBox();

		mainBox.add(jtb);

		// Glue on both sides centres the two buttons and takes up the spare width.
		Box controlBox=Box.createHorizontalBox();
		controlBox.add(Box.createHorizontalGlue());
		controlBox.add(okButton);
		controlBox.add(cancelButton);
		controlBox.add(Box.createHorizontalGlue());

		this.add(mainBox);
		this.add(controlBox);

		// The frame starts hidden; a caller must call setVisible(true) to display it.
		this.setVisible(false);
	}

	/**
	 * Adding the same listener twice makes it fire twice per Ok click.
	 */
	public void addOkListener(ActionListener listen){
		okListeners.add(listen);
	}

	public void addCancelListener(ActionListener listen){
		cancelListeners.add(listen);
	}

	/**
	 * Removes the first entry equal to listen; a listener that was never registered is ignored
	 * without error.
	 */
	public void removeOkListener(ActionListener listen){
		okListeners.remove(listen);
	}
	
	public void removeCancelListener(ActionListener listen){
		cancelListeners.remove(listen);
	}

	/**
	 * Hides the frame without disposing of it, so its tabs and registered listeners remain for the
	 * next show; closeAndCancel below does exactly the same.
	 */
	public void closeAndSave(){
		this.setVisible(false);
	}

	public void closeAndCancel(){
		this.setVisible(false);
	}

	/**
	 * Shows msg in a modal error dialog owned by this frame, inside a 500 by 200 scroll pane so a
	 * long message scrolls instead of stretching the dialog.
	 */
	public void showError(String msg){
		JOptionPane pane = new JOptionPane(); 
		JTextArea area = new JTextArea(msg); 
		JScrollPane jsp=new JScrollPane(area);
		jsp.setPreferredSize(new Dimension(500,200));
		JOptionPane.showMessageDialog(this, jsp, "Error", JOptionPane.ERROR_MESSAGE);
	}

}
