package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
Paints generic annotation onto an SLComponent.
 **/

public class DefaultAnnotationRenderer implements AnnotationRenderer{
   private Double scalar;
   private Font  font;
   private Color textColor;
   /**True once the font or text colour is set here; until then each annotation's own is painted.
      **/
   private boolean fontSet, textColorSet;
   protected boolean paintBackground = true;
   protected boolean paintAnnotation = true;
   protected Color backgroundColor;
   /**Used internally.
      **/
   private boolean pixelsDirect;

   /**
    * Defaults are a 0.04 offset scalar, bold 18-point monospaced text in pink (painted only once
    * set, so until then each annotation's own font and colour are used), and a null background,
    * which means the parent's background colour is used.
    */
   public DefaultAnnotationRenderer(){
      this.scalar = new Double(0.04);
      String fontFamily = Font.MONOSPACED;
      int fontStyle = Font.BOLD;
      int fontSize = 18;
      this.backgroundColor=null;
      this.font = new Font(fontFamily,fontStyle,fontSize);
      this.textColor = Color.pink;
   }

   public void setScalar(Double value){
      this.scalar = value;
   }
   public Double setScalar(){
      return this.scalar;
   }

   public Font getAnnotationFont(){
      return this.font;
   }
   public void setAnnotationFont(Font font){
      this.font = font;
      this.fontSet = true;
   }
   public Color getAnnotationTextColor(){
      return this.textColor;
   }
   public void setAnnotationTextColor(Color c){
      this.textColor = c;
      this.textColorSet = true;
   }
   public Color getAnnotationBackgroundColor(){
      return this.backgroundColor;
   }
   public void setAnnotationBackgroundColor(Color c){
      this.backgroundColor = c;
   }
   public void setPaintBackground(boolean paint){
      paintBackground = paint;
   }
   public boolean getPaintBackground(){
      return paintBackground;
   }
   public void setPaintAnnotation(boolean paint){
      paintAnnotation = paint;
   }
   public boolean getPaintAnnotation(){
      return paintAnnotation;
   }

   /* @param x x-pixel coordinate of text center.
      @param y y-pixel coordinate of text start (bottom?).
   */
   private void paintAnnotationBackground(double x, double y, Graphics graphics, SLAnnotation annot){
      FontMetrics fmt = graphics.getFontMetrics();
      double w = 1.5*fmt.stringWidth(annot.text);
      double h = 1.5*fmt.getHeight();
      int width = (int)w;
      int height = (int)h;
      h = y - 1.0*fmt.getHeight();
      // The oval is 1.5 times the text size, with its corner one font height above y and a quarter
      // text width left of x. For text 40 wide and 12 high it is 60x18 at (x-10, y-12).
      w = x - 0.25*fmt.stringWidth(annot.text);
      if(paintBackground){
         if(this.backgroundColor == null){
            graphics.setColor(annot.getParent().getBackground());
         }else{
            graphics.setColor(this.backgroundColor);
         }
         graphics.fillOval((int)w,(int)h,width,height);
      }
      // The text colour is left set so the drawString that follows uses it.
      graphics.setColor(this.textColorSet ? this.textColor : annot.fontColor);
   }

   private void setPixelsDirect(boolean direct){
      this.pixelsDirect = direct;
   }
   private boolean isPixelsDirect(){
      return this.pixelsDirect;
   }

   public void paintAnnotationDirect(Graphics graphics, SLAnnotation annot) {
      // The flag makes paintAnnotation take the coordinates as pixels, skipping the locator. It is
      // cleared afterwards so later calls map data coordinates again.
      this.setPixelsDirect(true);
      this.paintAnnotation(graphics, annot);
      this.setPixelsDirect(false);
   }
   
   public void paintAnnotation(Graphics graphics, SLAnnotation annot) {
      // The caller's font and colour are saved here and restored at the end, so the Graphics comes
      // back unchanged.
      Font orig_font = graphics.getFont();
      Color orig_color = graphics.getColor();
      if(annot.xCoord == null || annot.yCoord == null){
         //This annotations has no data, render something?
      }else{
         
         //Pure pixel rendering of annotations doesn't look very nice.
         //There must be corrections that need to be applied!
         //So adjustments to align either as left or right aligned
         //need to be coded!

         //Set the font.
         graphics.setFont(this.fontSet ? this.font : annot.textFont);
         graphics.setColor(this.textColorSet ? this.textColor : annot.fontColor);
         FontMetrics fmt = graphics.getFontMetrics();
         // Find relative line vector in *pixels*.
         DblMatrix Ax = annot.xCoord.getDblAt(0);
         DblMatrix Ay = annot.yCoord.getDblAt(0);
         DblMatrix dirRefPoint = annot.getDirectionReferencePoint();
         if(dirRefPoint == null){
            dirRefPoint = new DblMatrix(2);
         }
         DblMatrix Rx = dirRefPoint.getDblAt(0);
         DblMatrix Ry = dirRefPoint.getDblAt(1);
         DblMatrix A = null;
         DblMatrix R = null;
         if(this.isPixelsDirect()){
            A = new DblMatrix(2);
            A.setDoubleAt(Ax.getDoubleAt(0),0);
            A.setDoubleAt(Ay.getDoubleAt(0),1);
            R = new DblMatrix(2);
            R.setDoubleAt(Rx.getDoubleAt(0),0);
            R.setDoubleAt(Ry.getDoubleAt(0),1);
         }else{
            A = annot.locator.getPixelAsDbl(Ax,Ay);
            R = annot.locator.getPixelAsDbl(Rx,Ry);
         }
         // The offset direction is orthogonal to the vector from anchor A to reference point R.
         DblMatrix orth = R.minus(A);
         orth = DblMatrix.orth(orth);

         //Start doing the plotting. Need to calculate vector orthogonal
         //to line through x/y point.
         Double ylim = new Double(annot.getParent().getHeight());

         //////////
         // To prevent overlapping, try to multiply by -1 as necessary.
         int swap = 1;
         // The parity of the truncated product of the anchor's pixel coordinates picks the side.
         // For example, A=(10.7,3) gives 32, which is even, so swap becomes -1.
         int check  = (new Double(A.getDoubleAt(0)*A.getDoubleAt(1))).intValue();
         if(2*(check/2)==check){
            swap = -1;
         }
         // Offset = orth * scalar * swap * parent height. With 0.04 and a height of 500, that is
         // 20 times orth.
         DblMatrix TRANS = A.plus(orth.times(this.scalar*swap).times(ylim));

         //Adjust position for right/center aligned text.
         if(annot.textOrientation == 1){
            // Orientation 1 shifts the text left by its full width, so it ends at the anchor. The
            // width is taken from annot.text, before truncation.
            TRANS.setDoubleAt(new Double(TRANS.getDoubleAt(0) - fmt.stringWidth(annot.text)),0);
         }
         
         String actualText=annot.getText();
         // A negative truncate point means no truncation. Text that is already short enough is
         // kept whole.
         if(annot.getTruncatePoint() >= 0 && actualText.length() > annot.getTruncatePoint()){
            actualText = actualText.substring(0,annot.getTruncatePoint());
         }
      
         //Plot the text.
         if(this.paintAnnotation){
            if(this.paintBackground){
               // The background is filled first so the text is drawn over it.
               this.paintAnnotationBackground(TRANS.getDoubleAt(0),TRANS.getDoubleAt(1), graphics, annot);
            }
            graphics.drawString(actualText,TRANS.getDoubleAt(0).intValue(),TRANS.getDoubleAt(1).intValue());
         }
      }
      //Restore the original font and color.
      graphics.setFont(orig_font);
      graphics.setColor(orig_color);
      
   }


}
