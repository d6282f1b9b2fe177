package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.util.List;

import javax.swing.JComponent;


/**
*SLComponent is the abstract class for a Swing-based, SLAxes-compatible graphics component.
*All of the SL graphics objects extend this class.
*To create a new type of SL graphics object you must extend this class and define
*the abstract methods therein.
*@see SLCamera
*@see SLURGBSurface
*@see SLSurface
*@see SLAxes
*@see SLChart
**/
public abstract class SLComponent extends JComponent{
	/**
	 * Holds the selection state only. Selecting a component does not repaint it here.
	 */
	protected boolean selected;
	protected String name;

	/**
	 * Subclasses implement painting, event handling and the child tree.
	 */
	public SLComponent(){
		super();
	}

	/**
	*<p>Paint this component to the given graphics context.
	*</p>
	*@param g Graphics context to perform painting to.
	*/
	public abstract void paintSL(java.awt.Graphics g);

	/**
	*<p>Paint this component to the given graphics context.
	*Intended for use internally in this library. Methods outside of
	*com.lordalor.snifflib.graphics should use paintSL(java.awt.Graphics g) or
	*paintSL() instead of this so as to maintain compatibility with
	*swing's uses of the paint paradigm.
	*</p>
	*@see java.awt.Component
	*@param g Graphics context to perform painting to.
	*/
	public void paint(java.awt.Graphics g) {
		// Routes Swing painting through paintSL, so subclasses paint in a single place.
		paintSL(g);
	}

	/**
	*Calls the parent class 'paint' method. Currently for testing. Ignore JavaDoc for now.
	*/
	public void superComponentPaint(java.awt.Graphics g){
		// Bypasses paintSL and uses JComponent's default painting.
		super.paint(g);
	}

	/**
	 * Children call this on their parent with COMPONENT_MODIFIED to notify it of their own
	 * changes.
	 */
	public abstract void actionPerformed(SLComponentEvent ec);

	public abstract List getChildren();

	public abstract java.awt.Graphics getGraphics();

	public abstract void addChild(SLComponent child);

	public abstract boolean hasChild(SLComponent child);

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The default reports no intersection. Subclasses that support picking override this.
	 */
	public boolean seenIntersecting(SLComponent other, SLCamera cam){
		return false;
	}

	public void setSelected(boolean f) {
		selected = f;
	}

	public String getName(){
		return name;
	}

	public void setName(String f){
		name = f;
	}

	/**
	*<p>Get the X-Bounds of the data of this SLComponent.</p>
	*<p>Note that these Bounds are expected to be in the internal Cartesian coordinates of the SLComponent.</p>
	*@return DblMatrix with data in an M element array. The first M/3 elements are the bounds on the x-direction, the next M/3 elements are the bounds on the y-direction, the last M/3 elements are the bounds in the z direction.
	*@see SLWorldView
	*/
	public DblMatrix getXBounds(){
		//OVERRIDE ME
		DblMatrix out = new DblMatrix("[0.0,0.0]");
		// The default [0,0] bounds mean a component with no data adds only the origin to the axis
		// limits.
		return out;
	}

	/**
	*<p>Get the Y-Bounds of the data of this SLComponent.</p>
	*<p>Note that these Bounds are expected to be in the internal Cartesian coordinates of the SLComponent.</p>
	*@return DblMatrix with data in an M element array. The first M/3 elements are the bounds on the x-direction, the next M/3 elements are the bounds on the y-direction, the last M/3 elements are the bounds in the z direction.
	*@see SLWorldView
	*/
	public DblMatrix getYBounds(){
		//Override me
		DblMatrix out = new DblMatrix("[0.0,0.0]");
		return out;
	}

	/**
	*<p>Get the Z-Bounds of the data of this SLComponent.</p>
	*<p>Note that these Bounds are expected to be in the internal Cartesian coordinates of the SLComponent.</p>
	*@return DblMatrix with data in an M element array. The first M/3 elements are the bounds on the x-direction, the next M/3 elements are the bounds on the y-direction, the last M/3 elements are the bounds in the z direction.
	*@see SLWorldView
	*/
	public DblMatrix getZBounds(){
		//OVERRIDE ME
		DblMatrix out = new DblMatrix("[0.0,0.0]");
		return out;
	}

}
