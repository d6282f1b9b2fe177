/*
 * Maps numeric data to colours drawn from an array of Color objects, white to black by default.
 * The array overload of getColorFor reads the colour dimension and bounds of the component passed
 * to setComponent, an SLLine or SLSurface, turns the chosen value into a 0–1 proportion and scales
 * it to an index, reversed when inverse mapping is on. The single-matrix overload scales against
 * minValue and maxValue, and the int overload clamps an index. Static helpers build gray and
 * blue-based maps for setColorMap.
 */
package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;

public class DefaultColorMapper implements ColorMapper{

   private Color[] colormap;
   private SLComponent comp;
   private DblMatrix colordata;
   private boolean inverseMapping;  //if true, colors must be inverted.
   /**
    * Bounds read only by getColorFor(DblMatrix); they must be set, by the two-argument constructor
    * or the setters, before that call.
    */
   private DblMatrix minValue,maxValue;
   private boolean relativeMapping;
   private boolean autoscaling;

   //Basic gray scale gradient.
   public DefaultColorMapper(){
      this.colormap = new Color[2];
      this.colormap[0]=Color.white;
      this.colormap[1]=Color.black;
      this.colordata = null;
      this.inverseMapping = false;
      this.relativeMapping = true;
   }
   public DefaultColorMapper(DblMatrix low, DblMatrix high){
      this();
      this.minValue=low;
      this.maxValue=high;
   }
   public boolean isAutoScaling(){
      return this.autoscaling;
   }

   public void doAutoScaling(boolean autoScaling){
      this.autoscaling = autoScaling;
   }

   public void relativeMapping(boolean relative){
      this.relativeMapping = relative;
   }
   public boolean requestsRelativeMapping(){
      return this.relativeMapping;
   }

   public void setMinValue(DblMatrix minimum){
      this.minValue = minimum;
   }
   public void setMaxValue(DblMatrix maximum){
      this.maxValue = maximum;
   }
   /**
    * The SLLine or SLSurface whose colour dimension and bounds getColorFor(DblMatrix[]) reads.
    */
   public void setComponent(SLComponent component){
      this.comp = component;
   }

   /**@return True if color mapping should be inverted. If not explicitly turned off,
              getColorFor must invert mapping.
   **/
   public boolean usesInverseColorMapping(){
      return this.inverseMapping;
   }
   /**Set whether color mapping should be inverted. If not explicitly turned off,
      getColorFor must invert mapping.
   **/
   public void useInverseColorMapping(boolean inverse){
      this.inverseMapping=inverse;
   }

   public static Color[] coolColorMap(int N){
      return coolColorMap(N,0.0,1.0);
   }
   public static Color[] coolColorMap(int N,double minAlpha){
      return coolColorMap(N,minAlpha,1.0);
   }
   /**
    * Red rises as sin(value) while value steps from 0 to pi/2, green falls from 0.4 as
    * value/(pi/8+value) grows, blue stays 0.7 and alpha steps linearly from minAlpha to maxAlpha;
    * for N=3, red is 0, 0.707, 1 and green 0.4, 0.133, 0.08.
    */
   public static Color[] coolColorMap(int N,double minAlpha,double maxAlpha){
      Color[] COLORS = new Color[N];
      int j=0;
      double value=0.0;
      double pi2 = Math.PI/2.0;
      double pi8 = Math.PI/8.0;
      double pi16= Math.PI/(30.0);
      double dAlpha = (maxAlpha-minAlpha)/(COLORS.length - 1);
      double alpha=minAlpha;
      // With N=1 the step sizes divide by zero, but the loop runs once, so the single colour uses
      // value 0 and alpha minAlpha.
      for(j=0;j<COLORS.length;j++){
            double r = Math.sin(value);
            double g = 0.4*(1.0-(value/(pi8+value)));
            double b = 0.7;
            Double B = new Double(b);
            Double R = new Double(r);
            Double G = new Double(g);
            Double ALPHA = new Double(alpha);
            COLORS[j] = new Color((R.floatValue()),(G.floatValue()),(B.floatValue()),(ALPHA.floatValue()));
            value+=pi2/(COLORS.length-1); 
            alpha += dAlpha;
            
      }

      return COLORS;
   }
   
   public static Color[] grayColorMap(int N){
      Color[] COLORS = new Color[N];
      int j=0;
      // Entry j has gray level j/(N-1), running from black to white; N=5 gives 0, 0.25, 0.5, 0.75,
      // 1.
      for(j=0;j<COLORS.length;j++){
         double x = j*(1.0);
         double d = (x/(COLORS.length-1));
         float f = (float) d;
         COLORS[j] = new Color(f,f,f);
      }

      return COLORS;
   }


   /**
    * Weighted sum of the 0–255 channel values, not scaled to 0–1, so white gives about 255.
    */
   public static DblMatrix luminance(Color color){
      double r = 0.2126*(color.getRed());
      double g = 0.71526*(color.getGreen());
      double b = 0.0722*(color.getBlue());
      DblMatrix out = new DblMatrix((r+g+b));
      return out;
   }

   public void setColorMap(Color[] colors){
      this.colormap = colors;
   }
   public void setColorMap(Color[] colors,DblMatrix data){
      this.colormap = colors;
      this.colordata = data;
   }

   public Color getColorFor(DblMatrix[] DATA){
      int index2map=0;
      Color out = null;
      //First check if this is an SLLine object.
      if(this.comp instanceof SLLine){
         // A line is coloured only when no colordata was given through setColorMap; otherwise out
         // stays null.
         if(this.colordata == null){
            SLLine line = (SLLine) comp;
            DblMatrix coldat = null;
            DblMatrix datbounds=null;
            int cdim = line.getColorDimension();
            // Without Z data, a colour dimension of 3 or any other value outside 1 and 2 still
            // takes DATA[2] but measures it against the Y bounds.
            if(line.getZData()==null){
               //Then 2D object.
               if(cdim==1){
                  coldat=DATA[0];
                  datbounds=line.getXBounds();
               }else if(cdim==2){
                  coldat=DATA[1];
                  datbounds=line.getYBounds();
               }else{
                  coldat=DATA[2];
                  datbounds=line.getYBounds();
               }
            }else{
               //Then 3D object.
               if(cdim==1){
                  coldat=DATA[0];
                  datbounds=line.getXBounds();
               }else if(cdim==2){
                  coldat=DATA[1];
                  datbounds=line.getYBounds();
               }else{
                  coldat=DATA[2];
                  datbounds=line.getZBounds();
               }
            }
      
            DblMatrix max = datbounds.getDblAt(1);
            DblMatrix min = datbounds.getDblAt(0);
   
            int NColors = this.colormap.length;
            
            //Need color data to be a scalar!
            if(coldat.getN() != 1){
               throw new RuntimeException("Scalar data expected but data was size "+coldat.Size);
            }
            DblMatrix val = coldat;
            // The proportion is clamped to 0–1 before scaling; with bounds 0 to 10 and 8 colours,
            // value 5 gives 0.5×7=3.5, floor 3, or 8−3−1=4 when inverted, and value 12.5 clamps to
            // index 7.
            DblMatrix prop = val.minus(min).divideBy(max.minus(min));
            prop = DblMatrix.min(prop,1.0);
            prop = DblMatrix.max(prop,0.0);
            
            index2map = DblMatrix.floor(prop.times(NColors-1)).getDoubleAt(0).intValue();
            if(this.usesInverseColorMapping()){
               index2map=NColors-index2map-1;
            }
            out = this.colormap[index2map];
         }
      }else if(this.comp instanceof SLSurface){

         DblMatrix coldat=null;
         SLSurface surf = (SLSurface) comp;
         int cdim = surf.getColorDimension();
         DblMatrix datbounds=null;
         if(cdim==1){
            //x-level lines.
            coldat=DblMatrix.Mean(DATA[0]);
            datbounds = surf.getXBounds();
         }else if(cdim==2){
            //y-level lines.
            coldat=DblMatrix.Mean(DATA[1]);
            datbounds = surf.getYBounds();
         }else{
            coldat=DblMatrix.Mean(DATA[2]);
            datbounds = surf.getZBounds();
         }
         //prop is a number from 0 to 1 indicating where
         //we are in the data on the way from bounds[0] to
         //bounds[1]. We'll map this to the colormap index.
         DblMatrix prop = DblMatrix.abs(coldat.minus(datbounds.getDoubleAt(0).doubleValue())).divideBy(DblMatrix.abs(datbounds.getDblAt(1).minus(datbounds.getDblAt(0))));

         int NColors = this.colormap.length;
         index2map = DblMatrix.floor(prop.times(NColors-1)).getDoubleAt(0).intValue();
         if(this.usesInverseColorMapping()){
            index2map=NColors-index2map-1;
         }
         out = this.colormap[index2map]; 
      }else{
         // Reached when the component is neither type or was never set, and null is returned.
         System.out.println("Not a line");
      }
      return out;
   }

   /*colormap[0] standby color, colormap[1] active color.**/
   public Color getColorFor(DblMatrix data){
      // With bounds 0 to 10 and 3 colours, data 7 gives 0.7×2=1.4, truncated to index 1; results
      // outside the array are clamped to its ends.
      DblMatrix range = maxValue.minus(minValue);
      int N = (colormap.length-1);
      range = data.minus(minValue).divideBy(range).times(N);
      int col2use = range.getDoubleAt(0).intValue();
      if(col2use < 0){
         col2use = 0;
      }
      if(col2use >= colormap.length){
        col2use = colormap.length-1;
      }
      return this.colormap[col2use];
   }
   /**
    * Out-of-range indices are clamped, so 9 with two colours gives colormap[1].
    */
   public Color getColorFor(int index){
      int N = (colormap.length-1);
      int idx = Math.min(index,N);
      idx = Math.max(idx,0);
      return this.colormap[idx];
  }

}
