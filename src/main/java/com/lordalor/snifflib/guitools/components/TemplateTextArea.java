/*
 * Provides a monospaced text area with Ctrl-Z undo, Ctrl-Shift-Z redo and a right-click menu that
 * loads a template file into the area, saves the area's text as a template, or runs a custom view.
 * One UndoManager records every edit to the document, so text replaced by loading a template can
 * be undone. The custom view writes the current text to a temporary file with the default
 * extension, runs FilenameMacroProcess on it with the alternate view command, and reads the file
 * back into the area. If that process fails, it asks the desktop to open the file in an editor
 * instead. The default extension is read each time it is needed, so it governs filtering, save
 * names and the temp file suffix.
 */
package com.lordalor.snifflib.guitools.components;

import com.lordalor.snifflib.extensions.FilenameMacroProcess;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

public class TemplateTextArea extends JTextArea{

	/**
	 * Folder that the open and save choosers start in; the user is offered to create it if it is
	 * missing.
	 */
	private File templatedir;
	private JPopupMenu menu;
	/**
	 * Command string passed to FilenameMacroProcess by the custom view and quoted in its error
	 * message; null until setAlternateViewCommand is called.
	 */
	private String alternateView;
	/**
	 * Suffix including its dot, ".tex" by default; the filter, the save-name check and the temp
	 * file all read it when used, so a change applies to the next dialog.
	 */
	private String defaultFileExtension;
	/**
	 * Collects every edit made to this area's document and serves the Undo and Redo actions.
	 */
	private UndoManager undoManager;

	public TemplateTextArea(File dir){
		Font scriptFont = new Font("Monospaced",Font.PLAIN, 12);
		setFont(scriptFont);


		//Add undomanager framework code
		//Undo Capabilities
		undoManager = new UndoManager();
		Document doc = getDocument();
		// The listener is added before any text is set, so the text set by the two-argument
		// constructor and each template load become undoable edits too.
		doc.addUndoableEditListener(new UndoableEditListener(){
			public void undoableEditHappened(UndoableEditEvent evt) {
				undoManager.addEdit(evt.getEdit());
			}
		});

		//Ctrl-Z is undo, ctrl-shift-Z is redo
		getActionMap().put("Undo", new AbstractAction("Undo") {
			public void actionPerformed(ActionEvent evt) {
				try {
					// Checking canUndo first avoids the CannotUndoException the manager throws
					// when nothing is left; any other failure is swallowed, so the key press then
					// does nothing.
					if (undoManager.canUndo()) {
						undoManager.undo();
					}
				} catch (Exception e) {}
			}
		});
		// Bound in the default focused input map, so these shortcuts act only while this area has
		// keyboard focus.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "Undo");

		getActionMap().put("Redo", new AbstractAction("Redo") {
			public void actionPerformed(ActionEvent evt) {
				try {
					if (undoManager.canRedo()) {
						undoManager.redo();
					}
				} catch (Exception e) {}
			}
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "Redo");
		//End Undomanager framework code
		//---------

		templatedir = dir;

		menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Open template...");
		menu.add( item );

		defaultFileExtension = ".tex";

		setForeground(Color.blue);

		item.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					final String[] EXTENSIONS = new String[]{"txt"};
					final String DESCRIPTION = "Existing Template";

					JFileChooser chooser = new JFileChooser();
					TemplateFileFilter filt = new TemplateFileFilter();
					chooser.addChoosableFileFilter( filt );

					chooser.setFileFilter( filt );
					
					//Check that directory exists.
					if( !(templatedir.isDirectory()) || !templatedir.exists() ){
						// Only a Yes answer tries to create the folder; No or Cancel still opens
						// the chooser at that path.
						int s = JOptionPane.showConfirmDialog(null,"The template directory " + templatedir + " does not exist.\nCreate now?","Create template directory?", JOptionPane.YES_NO_CANCEL_OPTION);
						if(s == JOptionPane.YES_OPTION){
							try{
								templatedir.mkdir();
							}
							catch(Exception err){
								throw new RuntimeException("Problem creating template directory: " + templatedir.toString(),err );
							}
						}
					}
					chooser.setCurrentDirectory(templatedir);

					int option = chooser.showOpenDialog(null);
					File fid=null;
					if( option == JFileChooser.APPROVE_OPTION){
						fid = chooser.getSelectedFile();

						if(fid == null){
							return;
						}

						// Yes creates an empty file, which then loads as empty text; No abandons
						// the load.
						if( !(fid.exists()) ){
							int s;
							s = JOptionPane.showConfirmDialog(null,"Create default template file?","The template file " + fid + " does not exist!",JOptionPane.YES_NO_CANCEL_OPTION);
							if(s == JOptionPane.YES_OPTION){
								try{
									fid.createNewFile();
								}
								catch(Exception err){
									throw new RuntimeException("Problem creating template: " + fid.toString(),err);
								}
							}
							if(s == JOptionPane.NO_OPTION){
								return;
							}
						}

						try {
							String text="";
							StringWriter strw = new StringWriter();
							FileReader fr = new FileReader(fid);
							BufferedReader reader = new BufferedReader(fr);
							String line = null;
							// Lines are rejoined with \n, so line endings are normalised and a
							// trailing newline is always added: a file holding a, CRLF, b loads as
							// "a\nb\n".
							while ( (line =reader.readLine()) != null){
								strw.write(line);
								strw.write("\n");
							}
							// Going through setText makes the load undoable with Ctrl-Z; the caret
							// is then put at the start so the view shows the first line.
							TemplateTextArea.this.setText(strw.toString());
							TemplateTextArea.this.setCaretPosition(0);
							strw.close();
							fr.close();
						}
						catch (Exception err){
							throw new RuntimeException("Problem reading template: " + fid.toString(), err);
						}
					}
				}
			}
		);

		item = new JMenuItem("Save as template...");
		item.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					final String[] EXTENSIONS = new String[]{"txt"};
					final String DESCRIPTION = "Save Template";

					JFileChooser chooser = new JFileChooser();
					TemplateFileFilter filt = new TemplateFileFilter();
					chooser.addChoosableFileFilter( filt );

					chooser.setFileFilter( filt );
					
					//Check that directory exists.
					if( !(templatedir.isDirectory()) ){
						// A missing template folder is offered for creation before the save
						// chooser opens.
						int s = JOptionPane.showConfirmDialog(null,"The template directory " + templatedir + " does not exist.\nCreate now?","Create template directory?", JOptionPane.YES_NO_CANCEL_OPTION);
						if(s == JOptionPane.YES_OPTION){
							try{
								templatedir.mkdir();
							}
							catch(Exception err){
								throw new RuntimeException("Problem creating template directory: " + templatedir.toString(),err );
							}
						}
					}
					chooser.setCurrentDirectory(templatedir);

					int option = chooser.showSaveDialog(null);
					File fid=null;
					if( option == JFileChooser.APPROVE_OPTION){

						fid = chooser.getSelectedFile();

						if(fid == null){
							return;
						}
						String fname = fid.getAbsolutePath();

						
						//Check that name ends with appropriate extension - if not then append it.	
						if( !(fname.endsWith(getDefaultFileExtension())) ){
							fname = fname.concat( getDefaultFileExtension() );
							fid = new File(fname);
						}

						//Write the text of this TemplateTextArea to the template.
						try{
							String text = TemplateTextArea.this.getText();
							// FileWriter replaces any existing file of that name with the area's
							// current text.
							BufferedWriter out = new BufferedWriter(new FileWriter(fid));
							out.write(text);
							out.close();

						}
						catch(Exception err){
							throw new RuntimeException("Problem writing template: " + fid.toString(),err );
						}
					}
				}
			}
		);
		menu.add( item );

		item = new JMenuItem("Custom view...");
		item.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					//In order to work the temporary filename must have the default extension.  If this is not the situation then switch the temporary filename to have the correct extension.	
					File tmpFile=null;

					//Write the text to a temporary file.
					BufferedWriter out=null;
					try{
						//Generate a temporary filename.
						tmpFile = File.createTempFile("TemplateTextArea",getDefaultFileExtension());
						String fname = tmpFile.getAbsolutePath();

						
						//If the name does not end with the extension, cut it back to the last occurrence of the extension.
						if( !(fname.endsWith(getDefaultFileExtension())) ){
							fname = fname.substring(0,fname.lastIndexOf(getDefaultFileExtension()));
							tmpFile.renameTo(new File(fname));
						}




						String text = TemplateTextArea.this.getText();
						out = new BufferedWriter(new FileWriter(tmpFile));
						out.write(text);
						try{
							out.close();
						}
						catch(Exception err){};
					}
					catch(Exception err){
						// After this dialog the macro and read-back steps below still run on
						// whatever the temp file holds.
						try{
							out.close();
						}
						catch(Exception err2){};
						String msg = stack2string(err);
						JTextArea area = new JTextArea(msg);
						area.setForeground(new Color(220, 20, 60));
						area.setBackground(new Color(245,245,245));
						area.setFont(new Font("Monospaced", Font.PLAIN, 10));
						JScrollPane jsp = new JScrollPane(area);
						jsp.setPreferredSize(new Dimension(500,200));
						JOptionPane.showMessageDialog(findActiveFrame(), jsp, "Failed To Write Template Text", JOptionPane.ERROR_MESSAGE);
					}
					finally{
						try{
							out.close();
						}
						catch(Exception err){};
					}

					//Read the text in from the temporary file. 
					try{
						// An exception from constructing or running FilenameMacroProcess skips the
						// read-back and goes to the outer catch, which falls back to the desktop
						// editor; read failures are handled by the inner catch instead.
						FilenameMacroProcess p = new FilenameMacroProcess(tmpFile,alternateView);
						p.exec();
						StringWriter strw=null;
						FileReader fr=null;
						BufferedReader reader=null;
						try{
							String text="";
							strw = new StringWriter();
							fr = new FileReader(tmpFile);
							reader = new BufferedReader(fr);
							String line = null;
							// Same line joining as the open action, so the processed file's text
							// replaces the area's text with \n endings.
							while ( (line =reader.readLine()) != null){
								strw.write(line);
								strw.write("\n");
							}

							TemplateTextArea.this.setText(strw.toString());
							TemplateTextArea.this.setCaretPosition(0);
							try{
								reader.close();
							}
							catch(Exception err){};
							try{
								strw.close();
							}
							catch(Exception err){};
							try{
								fr.close();
							}
							catch(Exception err){};
						}
						catch(Exception err){
							try{
								reader.close();
							}
							catch(Exception err2){};
							try{
								strw.close();
							}
							catch(Exception err2){};
							try{
								fr.close();
							}
							catch(Exception err2){};

							String msg = stack2string(err);
							JTextArea area = new JTextArea(msg);
							area.setForeground(new Color(220, 20, 60));
							area.setBackground(new Color(245,245,245));
							area.setFont(new Font("Monospaced", Font.PLAIN, 10));
							JScrollPane jsp = new JScrollPane(area);
							jsp.setPreferredSize(new Dimension(500,200));
							JOptionPane.showMessageDialog(findActiveFrame(), jsp, "Failed to Read Template Text File:" + tmpFile.toString() , JOptionPane.ERROR_MESSAGE);
						}
						finally{
							// The closes are repeated because finally always runs; a null reader
							// or a failing close throws, and the exception is ignored.
							try{
								reader.close();
							}
							catch(Exception err2){};
							try{
								strw.close();
							}
							catch(Exception err2){};
							try{
								fr.close();
							}
							catch(Exception err2){};
						}

						

					}
					catch(Exception err){
						try{
							// If the platform lacks an EDIT action, this RuntimeException wraps
							// the original failure and is reported below, like any error from
							// edit.
							Desktop desktop = Desktop.getDesktop();
							if(!desktop.isSupported(Desktop.Action.EDIT)) {
								throw new RuntimeException("Editing not supported for " + tmpFile.getName() + ".",err);
							}
							desktop.edit(tmpFile);
						}
						catch(Exception err2){
							String msg = stack2string(err2);
							// The message names the view command, then gives the editor failure's
							// trace and, under Caused By, the trace of the failure from the custom
							// view process.
							msg = "Consider modifying your custom view command:" + alternateView + ".\n" + msg;
							msg = msg + "\nCaused By:\n" + stack2string(err);
							JTextArea area = new JTextArea(msg);
							area.setForeground(new Color(220, 20, 60));
							area.setBackground(new Color(245,245,245));
							area.setFont(new Font("Monospaced", Font.PLAIN, 10));
							JScrollPane jsp = new JScrollPane(area);
							jsp.setPreferredSize(new Dimension(500,200));
							JOptionPane.showMessageDialog(findActiveFrame(), jsp, "Failed to View Template Text File:" + tmpFile.toString(), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		);
		menu.add( item );

		//Add popupmenu definition
		PopupListener pl = new PopupListener();
		addMouseListener( pl );
	}
	/**
	 * Renders the full stack trace between two dashed lines for the error dialogs; the fallback
	 * text is returned only if printing the trace throws.
	 */
	protected static String stack2string(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return "------\r\n" + sw.toString() + "------\r\n";
		}
		catch(Exception e2) {
			return "Problem with converting stack to string.";
		}
	}
	public String getDefaultFileExtension(){
		return defaultFileExtension;
	}
	/**
	 * Should include the leading dot, since it is appended as is to save names and used as the
	 * temp file suffix.
	 */
	public void setDefaultFileExtension(String ext){
		defaultFileExtension=ext;
	}
	/**
	 * The full component is built first and the text set after, so the default message enters the
	 * undo history and an immediate Ctrl-Z can remove it.
	 */
	public TemplateTextArea(File templDir, String defaultMsg){
		this(templDir);
		setText(defaultMsg);
	}
	public void setAlternateViewCommand(String dir){
		alternateView=dir;
	}
	public String getAlternateViewCommand(){
		return alternateView;
	}
	/**
	 * Lists directories so the user can navigate, and files whose names end with the current
	 * default extension; the match is case-sensitive.
	 */
	public class TemplateFileFilter extends FileFilter{
		public boolean accept(File f){
			if(f.isDirectory()){
				return true;
			}
			else{
				//check extension
				if( f.getName().endsWith(getDefaultFileExtension()) ){
					return true;
				}
				else{
					return false;
				}
			}
		}
		/**
		 * Reads the extension when called, giving Template (*.tex) by default.
		 */
		public String getDescription(){
			return "Template (*" + getDefaultFileExtension() + ")";
		}
	}
	/**
	 * Handles both press and release because platforms differ in which of the two reports the
	 * popup trigger.
	 */
	public class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			//The popup is only shown while the component is enabled.
			if (e.isPopupTrigger() && isEnabled()) {
				menu.show(TemplateTextArea.this, e.getX(), e.getY());
			}
		}
	
        }
	/**
	 * Returns the last visible frame in the order Frame.getFrames gives, or null when none is
	 * visible; JOptionPane then uses its default owner frame.
	 */
	protected Frame findActiveFrame() {
		Frame[] frames = JFrame.getFrames();

		Frame frame = null;
		//Pick off the last frame that is visible.  This should be the most recently opened frame.
		for(int i=0;i<frames.length;i++) {
			Frame aframe = frames[i];
			if(aframe.isVisible()){
				frame = aframe;
			}
		}
		return frame;
	}
	/**
	 * Every text replacement in this class, including template loads and custom view results, goes
	 * through this override to the standard setText.
	 */
	public void setText(String text){
		super.setText(text);
		DefaultCaret caret = (DefaultCaret) getCaret();
	}


}
