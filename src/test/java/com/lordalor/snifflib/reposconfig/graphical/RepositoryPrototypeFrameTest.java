/*
 * Checks the prototype frame's two export buttons: they write XML templates and SQL files into the
 * folder chosen in a file chooser. The test runs only with a display, and it points user.home at a
 * temporary directory while it runs. export presses a button on the event thread while a
 * background thread waits for a JFileChooser to show, then selects and approves the folder in it.
 * Afterwards the sorted file list and a few contents are compared.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Export All Prototypes writes an XML template per DOM class, Export All SQL Prototypes the
 * CREATE statements per SQL connection, into the folder picked in the chooser.
 */
public class RepositoryPrototypeFrameTest{

	@Test
	public void exportAllWritesAFilePerListedClass() throws Exception{
		// Assume skips the test, rather than failing it, when there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String home = System.getProperty("user.home");
		File dir = Files.createTempDirectory("sl_protos").toFile();
		// Restored in the finally block, so a failed assertion still puts back the real home.
		System.setProperty("user.home", dir.getPath());
		try{
			File out = new File(dir, "out");
			// The chooser is given this folder, so it must exist before either export.
			out.mkdir();
			RepositoryPrototypeFrame frame = new RepositoryPrototypeFrame();
			export(frame, "Export All Prototypes", out);
			export(frame, "Export All SQL Prototypes", out);
			String[] names = out.list();
			// File.list gives no fixed order, so the names are sorted before they are compared.
			Arrays.sort(names);
			assertEquals(Arrays.asList("FlatFileDOM.xml", "FlatFileSetDOM.xml", "FlatFileStorageSQLConnection.sql",
				"GLMStorageDOM.xml", "GLMStorageSQLConnection.sql", "MCMCDOM.xml", "MCMCRunDOM.xml",
				"RepositorySQLConnection.sql", "RepositoryStorageDOM.xml", "StatisticalModelDOM.xml",
				"StatisticalModelSQLConnection.sql"), Arrays.asList(names));
			// The MCMC template holds an MCMCRuns element with one empty-nicknamed MCMCRun.
			assertTrue(read(out, "MCMCDOM.xml").contains("<MCMCRuns><MCMCRun Nickname=\"\"/></MCMCRuns>"));
			String glm = read(out, "GLMStorageSQLConnection.sql");
			// The GLM SQL file has to contain both CREATE TABLE statements.
			assertTrue(glm.contains("CREATE TABLE names") && glm.contains("CREATE TABLE glmstoragedetails"));
			frame.dispose();
		}finally{
			// user.home is JVM-wide, so it is reset whatever happened above.
			System.setProperty("user.home", home);
		}
	}

	private static String read(File dir, String name) throws Exception{
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	/** Presses the button and approves the folder in the chooser it opens. */
	private static void export(RepositoryPrototypeFrame frame, String button, final File folder) throws Exception{
		// Polls up to 200 times at 50 ms intervals, about ten seconds, for a showing window that
		// contains a JFileChooser; then it selects and approves the folder on the event thread.
		Thread picker = new Thread(() -> {
			for(int i=0; i<200; i++){
				for(Window w : Window.getWindows()){
					// Only showing windows are searched, so a hidden window holding an earlier
					// chooser is skipped.
					final JFileChooser ch = w.isShowing() ? chooser(w) : null;
					if(ch!=null){
						SwingUtilities.invokeLater(() -> {ch.setSelectedFile(folder); ch.approveSelection();});
						return;
					}
				}
				// An interrupt ends the poll quietly, without approving anything.
				try{Thread.sleep(50);}catch(InterruptedException e){return;}
			}
		});
		picker.start();
		// The picker is started first because, if the chooser is shown modally, doClick and
		// therefore invokeAndWait return only after approval.
		SwingUtilities.invokeAndWait(() -> ReposConfigEditorTest.button(frame.getContentPane(), button).doClick());
		// Joining makes sure this export's chooser has been handled before the next export opens
		// its own.
		picker.join();
	}

	/**
	 * Depth-first search through nested containers that returns the first JFileChooser, or null.
	 */
	private static JFileChooser chooser(Container c){
		for(Component k : c.getComponents()){
			if(k instanceof JFileChooser){return (JFileChooser)k;}
			if(k instanceof Container){
				JFileChooser ch = chooser((Container)k);
				if(ch!=null){return ch;}
			}
		}
		return null;
	}
}
