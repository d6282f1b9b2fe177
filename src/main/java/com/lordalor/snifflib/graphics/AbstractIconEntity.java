package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.guitools.components.IconServer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
Abstract component class.

May contain methods which are retrievable and viewable by pop-up menu.

*/

public abstract class AbstractIconEntity extends JLabel{

     protected boolean isSelected;

     protected double offsetX;
     protected double offsetY;

	protected transient Container parent;

	protected transient String repos;

	protected transient NameEditor nameEd;

	protected transient JComboBox taskSelector;
	protected transient String[] tasks;
     /**
      * This runs during construction through an overridable method, so a subclass override
      * executes before that subclass's own fields are initialised.
      */
     protected transient IconServer iconServer=getNewIconServer();

     public AbstractIconEntity(){
		// "--Tasks--" stays at index 0 as a placeholder; the task labels must match the strings
		// tested in the listener below.
		tasks = new String[]{"--Tasks--", "Set name", "Write to file..."};
		taskSelector = new JComboBox<>(tasks);
		taskSelector.setSize(160, 20);
		taskSelector.setVisible(false);
          // This selection is made before the listener is attached, so it fires no task.
          taskSelector.setSelectedIndex(0);
		taskSelector.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					try{
						/*Get the selected item and see if it's an actual item, not something like
						//the index "--Tasks--".*/
						taskSelector.setVisible(false);
						String selection = (String) taskSelector.getSelectedItem();
						if(selection == null){return;};
						if(selection.equalsIgnoreCase("set name")){
							// nameEd is assigned further down the constructor, but this only runs
							// on a later user action, so it is set by then.
							nameEd.setLocation(getX(), getY());
							nameEd.setVisible(true);
						}
						if(selection.equalsIgnoreCase("write to file...")){
							//Open a save dialog and write this entity as XML to the selected file.
							JFileChooser chooser = new JFileChooser();
							int option = chooser.showSaveDialog(null);
							File outfile = null;
							// Cancelling the dialog writes nothing.
							if(option == JFileChooser.APPROVE_OPTION){
								outfile = chooser.getSelectedFile();
								FileOutputStream file = new FileOutputStream(outfile);
								XMLEncoder out = new XMLEncoder(new BufferedOutputStream(file));
								// Encoding uses the persistence delegate registered in the
								// BeanInfo, which writes name, location and selection.
								out.writeObject(AbstractIconEntity.this);
								out.flush();
								out.close();
							}							
						}
						// Resetting to the placeholder fires this listener again; "--Tasks--"
						// matches no branch, so the re-entry only hides the selector.
						taskSelector.setSelectedIndex(0);
						return;
					}catch(Exception err){
						// Any failure, including an I/O error while writing, is rethrown unchecked
						// on the event thread.
						throw new RuntimeException("Problem in callback of task selector of AbstractIconEntity", err);
					}
				}
			}
		);
		this.nameEd = new NameEditor("Untitled", "Modify model name");
		nameEd.setOkCancelListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					String n = nameEd.getText();
					setName(n);
					nameEd.setVisible(false);
				}
			}
		);
          isSelected = false;
          setHorizontalAlignment(SwingConstants.CENTER);
          //Put the text below the icon.
          setHorizontalTextPosition(SwingConstants.CENTER);
          setVerticalTextPosition(SwingConstants.BOTTOM);

          // New entities start at (5, 5) in the parent's coordinates.
          setLocation(5, 5);

		//Hide the task selector once its popup closes.
		taskSelector.addPopupMenuListener(
			new PopupMenuListener(){
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
					taskSelector.setVisible(false);
				}
				public void popupMenuWillBecomeVisible(PopupMenuEvent e){}
				public void popupMenuCanceled(PopupMenuEvent e){}
			}
		);
		System.out.println(this.getClass().toString());
		URL url = AbstractIconEntity.class.getResource("images/abstract_icon_entity.png");
		ImageIcon icon = null;
		if(url != null){
			icon = new ImageIcon(url);
			Image im = icon.getImage();
			// The icon is scaled to 100 px wide; the -1 height keeps the aspect ratio.
			icon.setImage(im.getScaledInstance(100,-1,Image.SCALE_SMOOTH));
			setIcon(icon);
		}else{
			System.out.println("The default icon for an AbstractIconEntity was not found.");
			setIcon(null);
		}
		// The name is set after the icon so "Untitled" appears below the icon.
		this.setName("Untitled");

          setVisible(true);
     }

	/**
	Get a new IconServer for the entity.
	*/
	public IconServer getNewIconServer(){
		return new IconServer();
	}

    /**
	Set the parent for the object.
    */
    public void setParent(Container container){
	this.parent = container;
        //Do we want the task selector to be a child of the entity or of the parent?
        parent.add(taskSelector);
        parent.add(this);
    }
    /**
	Get the parent for the object.
    */
    public Container getParent(){
	// This overrides Component.getParent and returns null until setParent is called.
	return this.parent;
    }

    /**
    Set an icon server for the entity.
    */
    public void setIconServer(IconServer serv){
        this.iconServer = serv;
    }
    /**
    Get an icon server for the entity.
    */
    public IconServer getIconServer(){
        return this.iconServer;
    }



	/**
	Add tasks to the drop down menu.
	*/
	public void addTasks(String[] tasks){
		//For resizing we need this.
		FontMetrics fnt = taskSelector.getFontMetrics(taskSelector.getFont());
		// The width only grows: each item needs its text width plus 20 px, e.g. 120 px of text
		// needs 140.
		int width = taskSelector.getWidth();
		for(int j=0; j<tasks.length; j++){
			taskSelector.addItem(tasks[j]);
			//Resize selector accordingly.
			int new_width=fnt.stringWidth(tasks[j])+20;
			if(new_width > width){
				width = new_width;
			}
		}
		taskSelector.setSize(new Dimension(width, taskSelector.getHeight()));
	}
	/**
	Override existing tasks, if any.
	*/
	public void setTasks(String[] tasks){
		taskSelector.removeAllItems();
		// The width is reset to 1 so that only the new items set it; otherwise old wide items
		// would keep it wide.
		taskSelector.setSize(new Dimension(1, taskSelector.getHeight()));
		//Now add.
		addTasks(tasks);
	}

     /**
     Set the isSelected field.
     */
     public void setIsSelected(boolean x){
          isSelected = x;
     }
    /**
    If this thing has been selected by the canvas.
    */
    public boolean isSelected(){return isSelected;}
     /**
    If this thing has been selected by the canvas.

    */
    public boolean getIsSelected(){return isSelected;}

	public String getRepository(){return repos;}
	public void setRepository(String repos){ this.repos = repos; }

	//The text shown by the label is kept equal to the name of the entity.
	public void setLabel(String n){setText(n); nameEd.setText(n);}
	//Text.
	public String getText(){return super.getName();}
	/**
	 * setText and setName both update the text and the name, so getText, which returns the name,
	 * matches the label.
	 */
	public void setText(String n){super.setText(n); super.setName(n);}

	//Name.
	public String getName(){return super.getName();}
	public void setName(String n){super.setText(n); super.setName(n);}


    public void setSelected(boolean t){isSelected = t;}
    
    /**
    Set the x offset of the entity.
    */
    public void setOffsetX(double x){offsetX=x;}
    public void setOffsetY(double x){offsetY=x;}
    public double getOffsetX(){return offsetX;}
    public double getOffsetY(){return offsetY;}

	/**
	Returns the name of the object by default.
	*/
	public String toString(){return getName();}
	public void viewTaskList(double X, double Y){
		if(taskSelector==null){
			System.out.println("Task selector is null");
		}
		// The coordinates are truncated toward zero, e.g. 12.9 becomes 12.
		taskSelector.setLocation((int)X, (int)Y);
		taskSelector.setVisible(true);
	}
}
