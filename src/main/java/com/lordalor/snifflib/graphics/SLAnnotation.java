/*
 * Holds a text label placed by x, y and z coordinate matrices, with font, color, orientation and
 * truncation settings, as a node in a tree of SLComponents. A non-null parent given to the
 * constructor gets this annotation added as its child. Several setters send a COMPONENT_MODIFIED
 * SLComponentEvent to the parent's actionPerformed unless silent mode is on. Painting is handed to
 * an AnnotationRenderer, whose direct-pixel method is chosen only while paintDirectPixels is
 * running.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class SLAnnotation extends SLComponent {
	protected String text;

	//The x,y,z data in the internal Cartesian view coordinates.
	//Note that the cartesian view coordinates are in x to the right, y goes up, and z into the page.
	//When coordinates in the window are spoken about they will always be specifically null within the component (0,0 upper left corner).
	protected DblMatrix xCoord, yCoord, zCoord;
	
	protected SLComponent parent;

	protected Font textFont;
	protected int textOrientation; 

	protected ArrayList children;
	//the color of the font
	protected Color fontColor;
	/**
	 * Set only for the duration of paintDirectPixels; paintSL reads it to pick the renderer's
	 * direct-pixel method.
	 */
	private boolean directPixels = false;
	
	//The renderer for this annotation
	protected AnnotationRenderer annotationRenderer;

	protected DblMatrix directionReferencePoint;
	/**
	 * The constructor sets -1, and the setter and getter store and return it without firing an
	 * event.
	 */
	protected int truncatePoint;

	/**
	 * Family, style and size are kept apart so each single-property setter can rebuild textFont
	 * from the other two. setFont replaces textFont without updating these fields, so a later
	 * setFontSize still uses the older family and style.
	 */
	protected String fontFamily;
	protected int fontStyle;
	protected int fontSize;
	protected SLLocator locator;


	/**
	 * setTextOrientation stores any int; nothing here restricts it to these two values.
	 */
	public static final int ORIENT_LEFT      = 0;
	public static final int ORIENT_RIGHT     = 1;

	/**
	 * When true, setters change their fields but skip the parent notification; it starts false.
	 */
	protected boolean isSilent;

	/**
	*@param parent is this annotations parent SLComponent in a list of recursive parents.
	*/
	public SLAnnotation(SLLocator locator, SLComponent parent) {

		if(locator!=null){
			this.locator = locator;	
		}

		// With a null parent nothing is registered. Any notifying setter other than setText then
		// throws NullPointerException unless silent is on.
		if(parent!=null){
			this.parent = parent;
			((SLComponent)this.parent).addChild(this);
		}

		//Defaults***
		directionReferencePoint = null;
		
		children = new ArrayList();	


		// Defaults are bold 12-point Monospaced, black text, truncatePoint -1 and a
		// DefaultAnnotationRenderer.
		fontFamily = "Monospaced";
		fontStyle = Font.BOLD;
		fontSize = 12;
		textFont = new Font(fontFamily,fontStyle,fontSize);
		truncatePoint = -1;
		annotationRenderer = (AnnotationRenderer)(new DefaultAnnotationRenderer());
		fontColor = Color.black;
		//**********
	}

	public boolean hasChild(SLComponent child) {
		return children.contains(child);
	}

	/**
	 * Returns the live list, so callers that modify it change this annotation's children.
	 */
	public List getChildren() {
		//Hmm.. how to encode this to give it r/o access
		return children;
	}

	/**
	 * Adds this annotation to the new parent's children without removing it from an earlier
	 * parent's list.
	 */
	public void setParent(SLComponent par) {
		parent = par;
		parent.addChild(this);
	}	

	public SLComponent getParent(){
		return parent;
	}	
	
	public void setLocator(SLLocator loc){
		locator = loc;
	}

	public java.awt.Graphics getGraphics() {
		return parent.getGraphics();
	}

	public void addChild(SLComponent child) {
		children.add(child);
	}

	public void actionPerformed(SLComponentEvent ec) {
		//Not yet done
	}

	public void setFont(Font font) {
		textFont = font;
		if(!isSilent) {
			SLComponentEvent ev = new SLComponentEvent(this, SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent) parent).actionPerformed(ev);
		}
	}

	public Font getFont() {
		return textFont;
	}

	public String getFontFamily(){
		return textFont.getFamily();
	}

	public void setFontFamily(String family){
		fontFamily = family;
		textFont = new Font(fontFamily,fontStyle,fontSize);
		if(!isSilent){
			SLComponentEvent ev = new SLComponentEvent(this,SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent)parent).actionPerformed(ev);
		}
	}

	public int getFontStyle(){
		return textFont.getStyle();
	}

	public void setFontStyle(int style){
		fontStyle = style;
		textFont = new Font(fontFamily,fontStyle,fontSize);
		if(!isSilent){
			SLComponentEvent ev = new SLComponentEvent(this,SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent)parent).actionPerformed(ev);
		}
	}

	public AnnotationRenderer getAnnotationRenderer(){
		return annotationRenderer;
	}

	public void setAnnotationRenderer(AnnotationRenderer report){
		annotationRenderer = (AnnotationRenderer)report;
	}

	public int getFontSize(){
		return textFont.getSize();
	}

	public void setFontSize(int size){
		fontSize = size;
		textFont = new Font(fontFamily,fontStyle,fontSize);
		if(!isSilent){
			SLComponentEvent ev = new SLComponentEvent(this,SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent)parent).actionPerformed(ev);
		}
	}

		
	/**
	 * Unlike the font setters, changing the color sends no event to the parent.
	 */
	public void setFontColor(Color color){
		fontColor = color;
	}

	public Color getFontColor(){
		return fontColor;
	}

	public void setSilent(boolean silent) {
		isSilent = silent;
	}

	public boolean getSilent() {
		return isSilent;
	}

	public void setTextOrientation(int orientation) {
		textOrientation = orientation;
		if(!isSilent) {
			SLComponentEvent ev = new SLComponentEvent(this, SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent) parent).actionPerformed(ev);
		}
	}

	public void setDirectionReferencePoint(DblMatrix point){
		directionReferencePoint = point;
	}

	public DblMatrix getDirectionReferencePoint(){
		return directionReferencePoint;
	}

	public int getTextOrientation() {
		return textOrientation;
	}

	public void paintSL() {
		java.awt.Graphics g = ((SLComponent)parent).getGraphics();
		paintSL(g);
	}

	private void setDirectPixels(boolean direct){
		directPixels = direct;
	}

	private boolean isDirectPixels(){
		return directPixels;
	}

	/**
	 * The flag is cleared without a finally block, so an exception from paintSL leaves it true for
	 * later paints.
	 */
	public void paintDirectPixels(java.awt.Graphics g){
		setDirectPixels(true);
		paintSL(g);
		setDirectPixels(false);
	}



	public void paintSL(java.awt.Graphics g) {
		g.getFont();
		g.getColor();
		
		// A null renderer is an error: a RuntimeException naming the annotation text is thrown.
		if(annotationRenderer!=null){
			if(isDirectPixels()){
				annotationRenderer.paintAnnotationDirect(g,this);
			}
			else{
				annotationRenderer.paintAnnotation(g,this);
			}
		}
		else{
			throw new RuntimeException("AnnotationRenderer was null for annotation "+text);
		}
	}


	/**
	 * Returns null while xCoord is unset, not the [0.0,0.0] default of SLComponent.
	 */
	public DblMatrix getXBounds(){
		DblMatrix out = null;
		if(xCoord!=null){
			out =  xCoord.bounds();
		}
		return out;
	}

	public DblMatrix getYBounds(){
		DblMatrix out = null;
		if(yCoord!=null){
			out =  yCoord.bounds();
		}
		return out;
	}	

	public DblMatrix getZBounds(){
		DblMatrix out = null;
		if(zCoord!=null){
			out =  zCoord.bounds();
		}
		return out;
	}	

	@Deprecated
	public void updatePreferences(String repos, SLAnnotationPreferences p){
		applyPreferences(repos, p);
	}

	/**
	 * A null preferences object leaves settings unchanged. setFont may notify the parent, while
	 * setFontColor does not.
	 */
	public void applyPreferences(String repos, SLAnnotationPreferences p){
		if(p==null){return;}
		setFont(p.getDefaultAnnotationFont(repos));
		setFontColor(p.getDefaultAnnotationColor(repos));
	}

	public void setXData(DblMatrix data) {
		xCoord = data;
		if(!isSilent) {
			SLComponentEvent ev = new SLComponentEvent(this, SLComponentEvent.COMPONENT_MODIFIED	);
			((SLComponent) parent).actionPerformed(ev);
		}
	}

	public void setYData(DblMatrix data) {
		yCoord = data;
		if(!isSilent) {
			SLComponentEvent ev = new SLComponentEvent(this, SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent) parent).actionPerformed(ev);
		}
	}

	public DblMatrix getXData(){
		return xCoord;
	}

	public DblMatrix getYData(){
		return yCoord;
	}


	public void setText(String text) {
		this.text = text;
		// This is the only setter that also checks for a null parent before notifying.
		if(!isSilent&&parent!=null) {
			SLComponentEvent ev = new SLComponentEvent(this, SLComponentEvent.COMPONENT_MODIFIED);
			((SLComponent) parent).actionPerformed(ev);
		}
	}

	public String getText() {
		return text;
	}

	public int getTruncatePoint() {
		return truncatePoint;
	}

	public void setTruncatePoint(int point) {
		truncatePoint = point;
	}

}
