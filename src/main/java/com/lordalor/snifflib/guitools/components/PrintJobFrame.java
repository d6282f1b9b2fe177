package com.lordalor.snifflib.guitools.components;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Print dialog for a file: shows the file, the print command and its options (both editable,
 * filled from the "default" set of DefaultPrintJobPrefs, i.e. ~/.myprinterprefs or the file
 * $PRINTERSPREFS names), the job's author and date. Ok and Cancel only notify their listeners;
 * printJob() runs the command with the options and the file as its arguments, as lpr is called.
 */
public class PrintJobFrame extends JFrame{

	private DefaultPrintJobPrefs prefs;
	private String fileToPrint;
	private JLabel fileLabel;
	private JLabel jobLabel;
	private JTextField commandField;
	private JTextField optionsField;
	private Vector okListeners;
	private Vector cancelListeners;

	public PrintJobFrame(){
		super("Print");
		prefs = new DefaultPrintJobPrefs();
		prefs.initialize();
		okListeners = new Vector();
		cancelListeners = new Vector();

		fileLabel = new JLabel(" ");
		jobLabel = new JLabel(" ");
		// Both fields start from the "default" set and may then be edited; printJob reads the
		// fields, not the preferences.
		commandField = new JTextField(prefs.getPrintCommand("default"), 25);
		optionsField = new JTextField(prefs.getJobOptions("default"), 25);

		JPanel fields = new JPanel(new GridLayout(4,2,5,5));
		fields.add(new JLabel("File:"));
		fields.add(fileLabel);
		fields.add(new JLabel("Print command:"));
		fields.add(commandField);
		fields.add(new JLabel("Options:"));
		fields.add(optionsField);
		fields.add(new JLabel("Job:"));
		fields.add(jobLabel);

		JButton okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Listeners run in the order they were added, on the event thread, and each gets
				// the button's event.
				for(int k=0; k<okListeners.size(); k++){
					((ActionListener)okListeners.get(k)).actionPerformed(ev);
				}
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				for(int k=0; k<cancelListeners.size(); k++){
					((ActionListener)cancelListeners.get(k)).actionPerformed(ev);
				}
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel main = new JPanel(new BorderLayout(5,5));
		main.add(fields, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		add(main);
		pack();
	}

	public void addOkListener(ActionListener l){
		okListeners.add(l);
	}

	public void addCancelListener(ActionListener l){
		cancelListeners.add(l);
	}

	/**
	 * The file the next printJob() prints; the job line shows the preferred author and the
	 * current time in the preferred date format.
	 */
	public void setFileToPrint(String f){
		fileToPrint = f;
		fileLabel.setText(new File(f).getName());
		fileLabel.setToolTipText(f);
		String date = new SimpleDateFormat(prefs.getJobDateFormat("default")).format(new Date());
		jobLabel.setText(prefs.getJobAuthor("default")+", "+date);
		// Re-packs because the file name and job line change the labels' preferred width.
		pack();
	}

	/**
	 * Runs the print command (its words, then the option words, then the file) and waits for it;
	 * a command that fails or ends with a non-zero status throws, with what it printed.
	 */
	public void printJob(){
		// Only setFileToPrint sets the file; printing before it is a usage error, not a command
		// failure.
		if(fileToPrint==null){
			throw new IllegalStateException("There is no file to print.");
		}
		// The words go to ProcessBuilder without a shell, so quotes, pipes and wildcards in the
		// fields are not interpreted, and a file name with spaces stays one argument.
		Vector cmd = new Vector();
		addWords(cmd, commandField.getText());
		addWords(cmd, optionsField.getText());
		cmd.add(fileToPrint);
		String out = "";
		int status;
		// A command that cannot be started, or an interrupted wait, is rethrown with the argument
		// list.
		try{
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// One merged stream, so output on stderr cannot fill its pipe unread while stdout is
			// being drained.
			pb.redirectErrorStream(true);
			Process p = pb.start();
			InputStream in = p.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// Drained before waitFor; a command that filled its pipe would otherwise never exit.
			in.transferTo(buf);
			status = p.waitFor();
			// Decoded with the platform's default charset.
			out = buf.toString().trim();
		}catch(Exception e){
			throw new RuntimeException("Problem running the print command "+cmd+".", e);
		}
		// A non-zero exit status is reported with the merged output, already trimmed.
		if(status!=0){
			throw new RuntimeException("The print command "+cmd+" failed ("+status+"): "+out);
		}
		if(out.length()>0){
			System.out.println(out);
		}
	}

	/**
	 * Splits on runs of whitespace; e.g. "  -P lp1  -#2 " adds "-P", "lp1" and "-#2", and a blank
	 * string adds nothing.
	 */
	private static void addWords(Vector cmd, String s){
		if(s==null){
			return;
		}
		String[] words = s.trim().split("\\s+");
		for(int k=0; k<words.length; k++){
			// A blank s trims to "", which split returns as one empty word; this skips it.
			if(words[k].length()>0){
				cmd.add(words[k]);
			}
		}
	}
}
