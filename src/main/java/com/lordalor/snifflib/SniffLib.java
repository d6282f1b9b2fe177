/*
 * Launches one tool window named on the command line. With no arguments, main prints the WINDOWS
 * list and returns. Otherwise it runs open on the Swing event thread and waits for it. open picks
 * a frame by args[0] and passes args[1], or null, to the windows that take one. show then makes
 * the frame close by disposing and displays it. repos, functions and modules each build a frame
 * that needs reflection or listeners wired before it is shown.
 */
package com.lordalor.snifflib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.lordalor.snifflib.extensions.Module;
import com.lordalor.snifflib.extensions.ModuleBrowser;
import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFrame;
import com.lordalor.snifflib.groovytools.workbench.GroovyScriptFrame;
import com.lordalor.snifflib.integration.OdeDemoFrame;
import com.lordalor.snifflib.mcmctools.workbench.GaussianProposalFrame;
import com.lordalor.snifflib.mcmctools.workbench.MCMCRunFrame;
import com.lordalor.snifflib.mcmctools.workbench.WedgeFrame;
import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.graphical.ReposConfigFrame;
import com.lordalor.snifflib.reposconfig.graphical.RepositoryPrototypeFrame;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalSetFrame;
import com.lordalor.snifflib.statmodeltools.workbench.CanonicalVariableFrame;
import com.lordalor.snifflib.statmodeltools.workbench.GLMStorageFrame;
import com.lordalor.snifflib.statmodeltools.workbench.ParameterSetFrame;
import com.lordalor.snifflib.semantics.workbench.WordStorageEditorFrame;
import com.lordalor.snifflib.spreadsheets.DefaultSpreadsheetFrame;
import com.lordalor.snifflib.spreadsheets.ReservedFunctionLibrary;
import com.lordalor.snifflib.spreadsheets.workbench.ReservedFunctionBrowserFrame;
import com.lordalor.snifflib.timertools.graphical.TimerFrame;
import com.lordalor.snifflib.xppauttools.workbench.XppBettyFrame;

/**
 * The start of the tool windows: opens the window that its first argument names, and with no
 * argument prints the names.
 */
public class SniffLib{
	/**
	 * Names printed as usage only; the first word of each must match a case in open by hand, since
	 * nothing checks that they agree.
	 */
	private static final String[] WINDOWS = {
		"modules [dir]",
		"timer",
		"ode",
		"groovy",
		"repos <config class>",
		"prototypes",
		"flatfileset [nickname]",
		"parameterset",
		"canonicalvariable",
		"canonicalset",
		"glm",
		"words",
		"spreadsheet",
		"functions",
		"wedge",
		"mcmcrun",
		"gaussianproposal",
		"xppbetty",
	};

	public static void main(final String[] args) throws Exception{
		if(args.length==0){
			System.out.println("Usage: SniffLib <window> [arguments]; the windows:");
			for(int i=0;i<WINDOWS.length;i++){
				System.out.println("  " + WINDOWS[i]);
			}
			return;
		}
		// Swing frames must be built on the event thread; the lambda cannot throw checked
		// exceptions, so they are wrapped, and invokeAndWait rethrows the failure wrapped again
		// out of main.
		SwingUtilities.invokeAndWait(() -> {
			try{
				open(args);
			}
			catch(Exception err){
				throw new RuntimeException(err);
			}
		});
	}

	private static void open(String[] args) throws Exception{
		// Only modules, repos and flatfileset read this second argument; with one argument it is
		// null, and modules then falls back to the path "modules".
		String arg = args.length>1 ? args[1] : null;
		switch(args[0]){
			case "modules": show(modules(arg==null ? "modules" : arg)); break;
			case "timer": show(new TimerFrame()); break;
			case "ode": show(new OdeDemoFrame("ODE demo")); break;
			case "groovy": show(new GroovyScriptFrame()); break;
			case "repos": show(repos(arg)); break;
			case "prototypes": show(new RepositoryPrototypeFrame()); break;
			case "flatfileset": show(new FlatFileSetFrame(arg)); break;
			case "parameterset": show(new ParameterSetFrame()); break;
			case "canonicalvariable": show(new CanonicalVariableFrame()); break;
			case "canonicalset": show(new CanonicalSetFrame()); break;
			case "glm": show(new GLMStorageFrame()); break;
			case "words": show(new WordStorageEditorFrame()); break;
			case "spreadsheet": show(new DefaultSpreadsheetFrame()); break;
			case "functions": show(functions()); break;
			case "wedge": show(new WedgeFrame()); break;
			case "mcmcrun": show(new MCMCRunFrame()); break;
			case "gaussianproposal": show(new GaussianProposalFrame()); break;
			case "xppbetty": show(new XppBettyFrame()); break;
			default:
				System.err.println("Unknown window " + args[0] + "; run SniffLib without arguments for the names.");
				// An unknown name ends the process with status 1 rather than opening nothing and
				// returning quietly.
				System.exit(1);
		}
	}

	private static void show(JFrame frame){
		// Closing the window releases it instead of only hiding it.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * The repository editor on the config class named configClass (initialized from its files);
	 * Close disposes it.
	 */
	private static ReposConfigFrame repos(String configClass) throws Exception{
		// The named class is created through its no-argument constructor, so it must have one that
		// is reachable here; with no second argument configClass is null and the lookup fails.
		ReposConfig config = (ReposConfig)Class.forName(configClass).getDeclaredConstructor().newInstance();
		// The config is initialized before the frame is built on it, so the frame starts from the
		// loaded files.
		config.initialize();
		final ReposConfigFrame frame = new ReposConfigFrame(config);
		frame.addCloseListener(ev -> frame.dispose());
		return frame;
	}

	/**
	 * The function library browser on the built-in and stored functions: Select prints the name of
	 * the selected function, Cancel closes the browser.
	 */
	private static ReservedFunctionBrowserFrame functions(){
		final ReservedFunctionBrowserFrame browser = new ReservedFunctionBrowserFrame(new ReservedFunctionLibrary());
		browser.addSelectListener(ev -> {
			// Select with nothing chosen prints nothing; the selection is read a second time for
			// the name.
			if(browser.getSelectedFunction()!=null){
				System.out.println(browser.getSelectedFunction().getName());
			}
		});
		browser.addCancelListener(ev -> browser.dispose());
		return browser;
	}

	/**
	 * The module browser on the module path dir: Ok creates the selected module and runs it,
	 * Cancel closes the browser.
	 */
	private static ModuleBrowser modules(String dir){
		final ModuleBrowser browser = new ModuleBrowser();
		browser.setModulePath(dir);
		browser.addOkListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				try{
					// The selected module is created fresh through its no-argument constructor on
					// each Ok and must be a Module, or the cast fails.
					Module m = (Module)browser.getSelectedModule().getDeclaredConstructor().newInstance();
					m.run();
				}
				catch(Exception err){
					// Any failure in creating or running the module escapes this listener as an
					// unchecked exception on the event thread.
					throw new RuntimeException("Unable to run the selected module.",err);
				}
			}
		});
		browser.addCancelListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				browser.dispose();
			}
		});
		return browser;
	}
}
