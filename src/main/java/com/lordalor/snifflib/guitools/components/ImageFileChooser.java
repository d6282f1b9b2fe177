package com.lordalor.snifflib.guitools.components;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileView;

/**
 * A file chooser for image files: each image readable by ImageIO is listed with a small thumbnail
 * of itself as its icon (getIcon(File) hands out the same thumbnail), and the selected image is
 * shown larger in a preview beside the list.
 */
public class ImageFileChooser extends JFileChooser{

	private static final int ICON_SIZE = 16;
	private static final int PREVIEW_SIZE = 128;

	private HashMap icons;
	private JLabel preview;

	public ImageFileChooser(){
		super();
		icons = new HashMap();
		setFileView(new FileView(){
			public Icon getIcon(File f){
				// Folders and non-image files get null here, which keeps the look and feel's own
				// icon.
				return thumbnail(f);
			}
		});
		preview = new JLabel();
		preview.setHorizontalAlignment(SwingConstants.CENTER);
		preview.setPreferredSize(new Dimension(PREVIEW_SIZE+10, PREVIEW_SIZE+10));
		setAccessory(preview);
		addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				// The new value is null when the selection is cleared; read then returns null and
				// the preview is emptied.
				Image img = read((File)e.getNewValue());
				preview.setIcon(img==null ? null : new ImageIcon(scale(img, PREVIEW_SIZE)));
			}
		});
	}

	/**
	 * The thumbnail of an image file; null (the look and feel's own icon) for folders and files
	 * that are no image.
	 */
	private Icon thumbnail(File f){
		if(f==null || f.isDirectory()){
			return null;
		}
		// Results are cached per file, including null for non-images, so each file is read once
		// and a file changed later keeps its old thumbnail.
		if(icons.containsKey(f)){
			return (Icon)icons.get(f);
		}
		Image img = read(f);
		Icon icon = img==null ? null : new ImageIcon(scale(img, ICON_SIZE));
		icons.put(f, icon);
		return icon;
	}

	private static Image read(File f){
		if(f==null || !f.isFile()){
			return null;
		}
		try{
			return ImageIO.read(f);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Shrinks an image to fit a size x size square, keeping its proportions; smaller images stay.
	 */
	private static Image scale(Image img, int size){
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		if(w<=size && h<=size){
			return img;
		}
		if(w>=h){
			// The longer side becomes size, so a 400x100 image at 128 becomes 128x32; max(1, ..)
			// keeps a very thin image at least one pixel wide or high.
			return img.getScaledInstance(size, Math.max(1, h*size/w), Image.SCALE_SMOOTH);
		}
		return img.getScaledInstance(Math.max(1, w*size/h), size, Image.SCALE_SMOOTH);
	}
}
