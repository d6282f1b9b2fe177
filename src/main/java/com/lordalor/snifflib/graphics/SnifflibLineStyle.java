package com.lordalor.snifflib.graphics;

/** A class for describing how a Line is drawn: its colour, an index into SnifflibColorTable, and
its marker, an index of the marker shapes. -1 leaves either to the filter, which then gives
each line of an overlay its own.
<br>
*/
public class SnifflibLineStyle{
	/**
	 * With -1 on both, the filter picks this line's colour and marker.
	 */
	private int LineColor = -1;
	private int Marker = -1;

	public SnifflibLineStyle(){
	}

	public void setLineColor(int c){this.LineColor = c;}
	public int getLineColor(){return this.LineColor;}
	public void setMarker(int m){this.Marker = m;}
	public int getMarker(){return this.Marker;}
}
