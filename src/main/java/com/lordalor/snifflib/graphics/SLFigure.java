package com.lordalor.snifflib.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
*The pane system for Swing.
*Each SLFigure can have multiple SLAxes plotted to it.
*<p>NOTE*** Most people should use newPlotFrame rather than instantiate this class directly!</p>
@see com.lordalor.snifflib.reporting.Observable
@see SLAxes
@see SLPlot3DPanel
@see SLSurface
@see SLRigidBodies
@see SLURGBSurface
@see SLMatrix
*/

public class SLFigure extends JPanel implements java.awt.print.Printable{
	/**
	 * This list tracks children added through addChild and must stay in step with the Swing child
	 * list.
	 */
	private ArrayList children;
	private Container parent;
	
	/**
	*<p>The constructor is public to allow flexibility
	*but is not our convention and the user should not use it.
	*</p>
	*@param contentpane The container that this figure will draw to.
	**/
	public SLFigure(Container contentpane){
		super();
		parent = contentpane;
		setLayout(new GridLayout(1,1));
		// The constructor attaches itself to contentpane, so a null contentpane throws.
		parent.add(this);
		setBackground(Color.white);
		children = new ArrayList();
	}
	
	/**
	*<p>Call this method to create a new plot frame on request.
	*NOTE***No one should construct an SLFigure directly except this method!
	*</p>
	@return SLAxes of the newly minted plot frame.
	**/

	public static SLAxes newPlotFrame(){
		JFrame f = new JFrame();
		f.setSize(new Dimension(800,500));
		// The frame is shown before its contents are added, and its size then comes from the
		// frame, not from the panel sizes.
		f.setVisible(true);
		f.setLayout(new GridLayout(1,1));
	
		JPanel pane = new JPanel(new GridLayout(1,1));
		pane.setPreferredSize(new Dimension(800,400));
		pane.setMinimumSize(new Dimension(800,400));
		pane.setMaximumSize(new Dimension(800,400));
		f.add(pane);
		
		SLFigure F = new SLFigure(pane);
		SLAxes Ax = F.newAxes();
	
		// One adapter serves clicks, wheel and drag events, all aimed at the first axes.
		BasicAxesMouseAdapter ml = new BasicAxesMouseAdapter(Ax);
		F.addMouseListener(ml);
		F.addMouseWheelListener(ml);
		F.addMouseMotionListener(ml);

		return Ax;
	}

	/**
	 * Renders the current on-screen size into an image. A size of zero, before layout, makes
	 * BufferedImage throw.
	 */
	public void export(java.io.File file){

		int width = getWidth();
		int height = getHeight();
		String extn = "png";

		java.awt.image.RenderedImage rendImage = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = ((java.awt.image.BufferedImage)rendImage).createGraphics();
		paint(g2d);
		g2d.dispose();


		try{
			//Take the format from the file extension, defaulting to png
			String[] parts = file.getName().split("\\.");
			if(parts.length>1){
				extn = parts[parts.length-1];
			}
			else{
				// With no extension, .png is appended and PNG format is used.
				file = new java.io.File(file.getAbsolutePath()+".png");
				extn = "png";
			}
			Iterator iter = ImageIO.getImageWritersByFormatName(extn);
			ImageWriter imgw = null;
			// Only checks that a writer exists for the format. The writer itself is not used.
			if(iter.hasNext()){
			}
			else{
				throw(new RuntimeException("The image file format "+extn+" is not supported."));
			}
			if(!file.exists()){
				try{
					file.createNewFile();
				}
				catch(Exception err2){
					throw(new RuntimeException("Unable to create new export image file "+file.getAbsolutePath()+".",err2));
				}
			}
			// This writes the same image to the same file twice.
			ImageIO.write(rendImage, extn, file);
			ImageIO.write(rendImage, extn, file);

		}
		catch(Exception err){
			// Wraps every failure, including the unsupported-format one thrown above.
			throw(new RuntimeException("Problem writing image file.",err));
		}
		

	}

	public int print(Graphics graphics, java.awt.print.PageFormat pageFormat, int pageIndex){
		// Reports a page for every index and draws nothing, so a print job would not end on its
		// own.
		int out = Printable.PAGE_EXISTS;
		return out;
	}

	@Deprecated
	public void updatePreferences(String repos, SLFigurePreferences p){
		applyPreferences(repos, p);
	}

	public void applyPreferences(String repos, SLFigurePreferences p){
		if(p==null){return;}
		setBackground(p.getDefaultFigureBackgroundColor(repos));
	}

	public List getChildren() {
		return children;
	}

	/**
	 * Removes the child from both the tracked list and the Swing container.
	 */
	public void removeChild(SLComponent child) {
		children.remove(child);
		remove(child);
	}	

	/**
	*Remove all the children in this SLFigure. Useful for when you want to delete all SLAxes on a SLFigure.
	**/
	public void removeAllChild(){
		// Iterates over a copy because removeChild changes children.
		Object[] items = children.toArray();
		for(int k=0; k<items.length; k++) {
			removeChild((SLComponent)items[k]);
		}
	}

	/**
	 * child must be a Component, or the cast throws before anything is added.
	 */
	public void addChild(Object child) {
		this.add((Component)(child));
		children.add(child);
	}

	public Container getContentPane(){
		return parent;
	}

	/**
	*Factory method for creating an SLAxes object which will be drawn to this Figure*
	*Button and keyboard interaction is by the BasicAxesMouseAdapter*
	*If you want to switch interaction mode load in a new mouse adapter*
	@return SLAxes object which can be drawn to inside of this SLFigure*
	*/
	public SLAxes newAxes() {
		SLAxes out =  new SLAxes(this);
		return out;		
	}

	public void paint(java.awt.Graphics g){
		super.paint(g);
	}


	/**
	*<p>Prepare the layout of this figure so that the components
	*therein are arranged in a grid with the specified number of rows and columns.
	*</p>
	*@param rows the number of rows in the layout
	*@param cols the number of columns in the layout
	**/
	public void setSubplotLayout(int rows, int cols){
		// This only sets the layout. It does not relayout until Swing validates.
		setLayout(new GridLayout(rows,cols));
	}

	/**
	*Set the layout according to how many children of this figure are SLAxes.
	*/
	public void setSubplotLayout(){

		int rows=0;
		int cols=0;
		Iterator iter = children.iterator();
		int num_axes=0;
		while(iter.hasNext()){
			// Every tracked child must be an SLComponent, or the cast fails.
			SLComponent child = (SLComponent)iter.next();
			if(child instanceof SLAxes){
				num_axes++;
			}
		}
		// Makes a near-square grid. For 5 axes, rows = ceil(sqrt 5) = 3 and cols = ceil(5/3) = 2.
		// With 0 axes both are 0, and GridLayout throws.
		Double N = new Double(num_axes);
		double da=Math.ceil(Math.sqrt(N));
		double db = Math.ceil(N/da);
		setLayout(new GridLayout((int)da,(int)db));
		
	}

	/**
	*Repaint this SLFigure.
	**/
	public void drawnow(){
		repaint();
	}

	
}
