/*
 * Checks that ReposConfigEditor writes widget edits into a ReposConfig subclass, and that its
 * buttons reorder and save the sets to the user file. Settings fixes three default keys and their
 * kinds, and the casts in the test show that the editor gives them a text field, a combo box and a
 * spinner. The first test edits set b, moves it up and saves, then compares the file line by line.
 * The second test adds a font key, stores a font whose name contains spaces through the editor's
 * listener, and decodes it back.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The repository editor's widgets edit the config, its buttons reorder the sets, Save writes them.
 */
public class ReposConfigEditorTest{

	/** A config with a text, a yes/no and an integer key, kept in the given user file. */
	static class Settings extends ReposConfig{
		/**
		 * Sets UsrConfigFile to the temporary file's path; after Save the test reads that same
		 * file back.
		 */
		Settings(File usr){
			UsrConfigFile = usr.getPath();
		}
		/**
		 * A LinkedHashMap keeps insertion order, which is the host, enabled, count order expected
		 * in each saved set.
		 */
		public LinkedHashMap getDefaultConfig(){
			LinkedHashMap m = new LinkedHashMap();
			m.put("host", "");
			m.put("enabled", "yes");
			m.put("count", "3");
			return m;
		}
		/**
		 * The yes/no key is the one the test later handles as a JComboBox with "yes" and "no".
		 */
		public HashSet getYesNoConfigs(){
			return new HashSet(Arrays.asList("enabled"));
		}
		/**
		 * The integer key is the one the test later sets through a JSpinner.
		 */
		public HashSet getIntegerConfigs(){
			return new HashSet(Arrays.asList("count"));
		}
	}

	/**
	 * Depth-first search that returns the first JButton with exactly this text, or null;
	 * RepositoryPrototypeFrameTest reuses it.
	 */
	static JButton button(Component c, String text){
		if(c instanceof JButton && text.equals(((JButton)c).getText())){
			return (JButton)c;
		}
		if(c instanceof Container){
			for(Component k : ((Container)c).getComponents()){
				JButton b = button(k, text);
				if(b != null){
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void widgetEditsAndMovesAreSavedToTheUserFile() throws Exception{
		// The file starts with sets a and b holding only host; the expected output shows the other
		// keys filled in from the defaults.
		File usr = new File(Files.createTempDirectory("reposeditor").toFile(), "repos");
		FileWriter w = new FileWriter(usr);
		w.write("[a]\nhost=a.example\n[b]\nhost=b.example\n");
		w.close();
		Settings config = new Settings(usr);
		config.initialize();
		ReposConfigEditor ed = new ReposConfigEditor(config);

		// Selecting b makes the widgets in componentConfigs edit set b.
		ed.List.setSelectedItem("b");
		JTextField host = (JTextField)ed.componentConfigs.get("host");
		host.setText("db.example");
		// setText fires no action event; postActionEvent delivers one to the field's listeners, as
		// pressing Enter would.
		host.postActionEvent();
		((JComboBox)ed.componentConfigs.get("enabled")).setSelectedItem("no");
		((JSpinner)ed.componentConfigs.get("count")).setValue(7);
		// Moving b above a is why [b] comes first in the saved file.
		button(ed, "Up").doClick();
		button(ed, "Save").doClick();

		// Blank lines are dropped, so the check does not depend on how sections are spaced.
		List lines = new ArrayList();
		for(String line : Files.readAllLines(usr.toPath())){
			if(line.length() > 0){
				lines.add(line);
			}
		}
		assertEquals(Arrays.asList("[b]", "host=db.example", "enabled=no", "count=7", "[a]", "host=a.example", "enabled=yes", "count=3"), lines);
	}

	/** A font whose name has spaces, picked in the chooser, is saved so that it reads back as itself. */
	@Test
	public void pickedFontReadsBackFromTheConfig() throws Exception{
		File usr = new File(Files.createTempDirectory("reposeditor").toFile(), "repos");
		Files.writeString(usr.toPath(), "[a]\nfont=Dialog-plain-12\n");
		// The anonymous subclass adds a font key and marks it as a font config; the editor's
		// widget for it is a JButton.
		Settings config = new Settings(usr){
			public LinkedHashMap getDefaultConfig(){
				LinkedHashMap m = super.getDefaultConfig();
				m.put("font", "Dialog-plain-12");
				return m;
			}
			public HashSet getFontConfigs(){
				return new HashSet(Arrays.asList("font"));
			}
		};
		config.initialize();
		ReposConfigEditor ed = new ReposConfigEditor(config);
		JButton button = (JButton)ed.componentConfigs.get("font");
		// Goes through every installed family, and the last one whose plain font name contains a
		// space wins. If there is none, the button keeps its own font.
		for(String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()){
			if(new Font(f, Font.PLAIN, 14).getFontName().contains(" ")){
				button.setFont(new Font(f, Font.PLAIN, 14));
			}
		}
		// Calls the editor's listener directly, with the font button as the event source.
		ed.new ResponseListener().actionPerformed(new ActionEvent(button, 0, ""));
		// The stored string has to decode to the same family; names with spaces are the case this
		// checks.
		assertEquals(button.getFont().getFamily(), Font.decode(config.getConfigValue("a", "font")).getFamily());
	}
}
