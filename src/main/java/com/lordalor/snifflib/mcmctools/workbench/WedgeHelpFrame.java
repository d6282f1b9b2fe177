/*
 * Builds a read-only, word-wrapped text in a scroll pane, stacked vertically above a centred row
 * of two buttons. Each button click is passed on unchanged to the listeners registered for that
 * button. The frame neither closes nor hides itself on either button, so any such response comes
 * from the registered listeners.
 */
package com.lordalor.snifflib.mcmctools.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Help window of the Wedge window, made like XppBettyHelpFrame: a documentation text above Ok and
 * Cancel buttons whose listeners (added with addOkListener and addCancelListener) are told in the
 * order they were added. The frame starts hidden.
 */
public class WedgeHelpFrame extends JFrame{

	/**
	 * Raw Vectors of ActionListener, created in the constructor before the button handlers that
	 * read them are attached.
	 */
	private Vector okListeners, cancelListeners;

	public WedgeHelpFrame(){
		super("Wedge Help");
		this.setSize(600,400);
		// The Y axis stacks children in the order they are added: the scroll pane first, then the
		// button row.
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
		okListeners = new Vector();
		cancelListeners = new Vector();

		JTextArea ta = new JTextArea(15,72);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		String msg = "---------------         Wedge        --------------\n\n";
		msg += "Wedge computes the likelihood of an MCMC run whenever the run asks for it. ";
		msg += "The run itself is moved on by an MCMCServer, which locks the run in the state ";
		msg += "COMPUTE_SET_LIKELIHOOD when that state is one of the run's delegate states.\n\n";
		msg += "Initializer: a stored Groovy script run once when Go is pressed, with the run bound ";
		msg += "as 'mcmcrun' (e.g. to unlock it with mcmcrun.setIsStateLocked(\"false\")).\n\n";
		msg += "Likelihood: a stored Groovy script run with the run's candidate parameters bound as ";
		msg += "'Params' (a DblParamSet) and the run as 'mcmcrun'; it returns a DblMatrix of ";
		msg += "likelihoods (e.g. one density per datum), which Wedge writes into the run's ALIKE ";
		msg += "matrix before unlocking the run.\n\n";
		msg += "Prior: the stored Groovy script of the prior.\n\n";
		msg += "MCMC Run: the run served.\n\n";
		msg += "Go polls the run twice a second until Pause is pressed. The upload button saves ";
		msg += "the job (the four names above) to the repository; 'Edit' opens a script or the run.";
		ta.setText(msg);
		// Moving the caret to 0 keeps the view at the start of the text rather than at its end.
		ta.setCaretPosition(0);

		JButton okButton = new JButton("Ok");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// size() is read on every pass, so a listener added by another listener during
				// dispatch is also called. The event passed on has the Ok button as its source.
				for(int i=0;i<okListeners.size();i++){
					((ActionListener)okListeners.get(i)).actionPerformed(e);
				}
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				for(int i=0;i<cancelListeners.size();i++){
					((ActionListener)cancelListeners.get(i)).actionPerformed(e);
				}
			}
		});

		Box controlBox = Box.createHorizontalBox();
		// Glue on both sides of the buttons centres them in the row.
		controlBox.add(Box.createHorizontalGlue());
		controlBox.add(okButton);
		controlBox.add(cancelButton);
		controlBox.add(Box.createHorizontalGlue());

		this.add(new JScrollPane(ta));
		this.add(controlBox);
		this.setVisible(false);
	}

	public void addOkListener(ActionListener listen){
		// There is no duplicate check, so a listener added twice is called twice per click.
		okListeners.add(listen);
	}

	public void addCancelListener(ActionListener listen){
		cancelListeners.add(listen);
	}
}
