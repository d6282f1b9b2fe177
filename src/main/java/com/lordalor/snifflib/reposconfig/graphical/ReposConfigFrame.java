/*
 * A window wrapping a ReposConfigEditor built from a ReposConfig. It sets the frame icon from a
 * classpath image and passes every getter, setter and listener call straight through to the
 * editor. Both constructors leave the frame hidden at 530 by 400 pixels, so callers must make it
 * visible. The titled constructor blocks the default close and calls the editor's fireCloseEditor
 * instead; the other constructor keeps JFrame's default close behaviour.
 */
package com.lordalor.snifflib.reposconfig.graphical;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** 
 * Graphical repos config editor in a window.
 */
public class ReposConfigFrame extends JFrame {

	/**
	 * The editor panel is the frame's only content, and every public method below delegates to it.
	 */
	protected ReposConfigEditor reposEd;

	public ReposConfigFrame(ReposConfig config, String title) {
		super(title);
		reposEd = new ReposConfigEditor(config);
		this.add(reposEd);
		this.setSize(530, 400);
		this.setResizable(true);
		this.setVisible(false);
		// With closing disabled, the window stays open until some caller hides or disposes of it.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        this.addWindowListener(new WindowAdapter(){
                                   public void windowClosing(WindowEvent e){
                                       reposEd.fireCloseEditor();
                                   }
			});

		// The relative path is resolved against the package of the class used for the lookup.
		// Because getClass may return a subclass in another package, the lookup is retried through
		// ReposConfigFrame itself. A missing image fails construction with a RuntimeException.
		String resource = "images/gears_repos_logo.png";
		URL url = null;

		url = this.getClass().getResource(resource);
		if (url == null) {
			url = com.lordalor.snifflib.reposconfig.graphical.ReposConfigFrame.class.getResource(resource);
		}

		if (url == null)
			throw new RuntimeException("Unable to load icon resource '" + resource + "'.");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		this.setIconImage(im);

	}

	public ReposConfigFrame(ReposConfig config) {
		// The title is the config's environment variable value followed by " repositories".
		super(config.getConfigEnvironmentVariable()+" repositories");
		reposEd = new ReposConfigEditor(config);
		this.add(reposEd);
		this.setSize(530, 400);
		this.setResizable(true);
		// No window listener is added here, so closing falls back to JFrame's default, which hides
		// the frame.
		this.setVisible(false);

		String resource = "images/gears_repos_logo.png";
		URL url = this.getClass().getResource(resource);

		if (url == null) {
			url = com.lordalor.snifflib.reposconfig.graphical.ReposConfigFrame.class.getResource(resource);
		}

		if (url == null)
			throw new RuntimeException("Unable to load icon resource '" + resource + "'.");
		ImageIcon icon = new ImageIcon(url);
		Image im = icon.getImage();
		this.setIconImage(im);

	}

	public void setConfigValue(String config, String value) {
		reposEd.setConfigValue(config, value);
	}

	public String getConfigValue(String config) {
		return reposEd.getConfigValue(config);
	}

	public void setCurrentRepository(String repository) {
		// This forwards to the editor's setCurrentRespository, spelled as the editor declares it.
		reposEd.setCurrentRespository(repository);
	}

	public String getCurrentRepository() {
		return reposEd.getCurrentRepository();
	}

	public void selectRespository(String repository) {
		reposEd.selectRespository(repository);
	}

	public void addSelectListener(ActionListener listen) {
		reposEd.addSelectListener(listen);
	}

	public void addSaveListener(ActionListener listen) {
		reposEd.addSaveListener(listen);
	}

	public void addCloseListener(ActionListener listen) {
		reposEd.addCloseListener(listen);
	}

	public void removeSelectListener(ActionListener listen) {
		reposEd.removeSelectListener(listen);
	}

	public void removeSaveListener(ActionListener listen) {
		reposEd.removeSaveListener(listen);
	}

	public void removeCloseListener(ActionListener listen) {
		reposEd.removeCloseListener(listen);
	}

}
