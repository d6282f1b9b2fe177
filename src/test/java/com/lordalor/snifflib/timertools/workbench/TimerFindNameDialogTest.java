/*
 * Drives the timer name-search dialog end to end against XML repositories created in a temporary
 * home directory. The test writes a repository list with two enabled repositories and one disabled
 * one, stores four timers, calls the dialog's NameSearch directly, and reads the names under the
 * root of the result tree. The helpers walk the Swing component hierarchy to reach the tree, text
 * fields and Ok button, so the test depends on the dialog's component order. user.home is switched
 * before TimerToolsConfig is built and restored in the finally block.
 */
package com.lordalor.snifflib.timertools.workbench;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;
import com.lordalor.snifflib.reposconfig.graphical.NameQueryNode;
import com.lordalor.snifflib.timertools.database.TimerToolsConfig;
import com.lordalor.snifflib.timertools.database.TimerXML;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The timer search dialog looks through the enabled repositories and returns the selection.
 */
public class TimerFindNameDialogTest{

	/**
	 * Collects every component of the given class beneath c, including c itself, depth first with
	 * each parent before its children; the fixed indices used by the test depend on this order.
	 */
	static List components(Component c, Class cls, List out){
		if(cls.isInstance(c)){
			out.add(c);
		}
		if(c instanceof Container){
			for(Component k : ((Container)c).getComponents()){
				components(k, cls, out);
			}
		}
		return out;
	}

	static List names(JTree tree){
		List out = new ArrayList();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		for(int j=0; j < root.getChildCount(); j++){
			// Reads names only from the root's direct children, in tree order; each child must
			// hold a NameQueryNode user object, or the cast fails.
			out.add(((NameQueryNode)((DefaultMutableTreeNode)root.getChildAt(j)).getUserObject()).getName());
		}
		return out;
	}

	static TimerXML store(TimerToolsConfig c, String repos, String nickname, String comment){
		// Returns the created TimerXML so the caller can change it further, as the setEnabled call
		// below does.
		TimerXML t = new TimerXML(new RepositoryXMLConnection(c, repos), nickname);
		t.setComment(comment);
		return t;
	}

	@Test
	public void searchFindsStoredNicknamesAndOkReturnsTheSelection() throws Exception{
		File home = Files.createTempDirectory("timerfind").toFile();
		String userHome = System.getProperty("user.home");
		// TimerToolsConfig reads .mytimerrepos from the home directory, so the property must point
		// at the temp folder before the config is initialised.
		System.setProperty("user.home", home.getPath());
		try{
			FileWriter w = new FileWriter(new File(home, ".mytimerrepos"));
			String xml = "protocol=com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection\n";
			// Repository c is marked enabled=no, so its timer must stay out of every result even
			// though its comment matches the filter.
			w.write("[a]\ndatabase="+home+"/A\nenabled=yes\n"+xml+"[b]\ndatabase="+home+"/B\nenabled=yes\n"+xml+"[c]\ndatabase="+home+"/C\nenabled=no\n"+xml);
			w.close();
			TimerToolsConfig config = new TimerToolsConfig();
			config.initialize();
			store(config, "a", "org.example.tea", "Green tea");
			// setEnabled("0") is expected to keep this timer out of both searches, although its
			// comment contains green.
			store(config, "a", "org.example.old", "Old green tea").setEnabled("0");
			store(config, "b", "org.example.mate", "Mate");
			store(config, "c", "org.example.hidden", "Green tea in a disabled repository");

			TimerFindNameDialog dialog = new TimerFindNameDialog(config, null);
			JTree tree = (JTree)components(dialog, JTree.class, new ArrayList()).get(0);
			// Calling run directly fills the tree before the assertion; with no filter set, only
			// the two enabled timers from enabled repositories come back.
			dialog.new NameSearch().run();
			assertEquals(Arrays.asList("org.example.mate", "org.example.tea"), names(tree));

			// The fourth text field in component order is used as the comment filter; "green" must
			// match "Green tea" whatever its case, which leaves only org.example.tea.
			JTextField comment = (JTextField)components(dialog, JTextField.class, new ArrayList()).get(3);
			comment.setText("green");
			dialog.new NameSearch().run();
			assertEquals(Arrays.asList("org.example.tea"), names(tree));

			// Row 0 is selected before Ok is clicked, so getSelectedName returns that row's name.
			tree.setSelectionRow(0);
			for(Object b : components(dialog, JButton.class, new ArrayList())){
				if("Ok".equals(((JButton)b).getText())){
					((JButton)b).doClick();
				}
			}
			assertEquals("org.example.tea", dialog.getSelectedName());
		}finally{
			System.setProperty("user.home", userHome);
		}
	}
}
