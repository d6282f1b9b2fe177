/*
 * Ordered palette of AWT colours, 13 presets followed by any added Color, with lookup of the entry
 * closest to a given colour.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Color;
import java.util.ArrayList;

public class SnifflibColorTable {

	public ArrayList Table;

	public SnifflibColorTable(){
		Table = new ArrayList();
		
		Table.add(Color.black);
		Table.add(Color.red);
		Table.add(Color.green);
		Table.add(Color.blue);


		Table.add(Color.cyan);
		Table.add(Color.magenta);
		Table.add(Color.darkGray);
		Table.add(Color.gray);

		Table.add(Color.yellow);
		Table.add(Color.lightGray);
		Table.add(Color.orange);
		Table.add(Color.pink);

		Table.add(Color.white);

	}

	public int size(){
		return Table.size();
	}

	public Color get(int k){
		return (Color) Table.get(k);
	}

	/**
	 * Rejects non-Color objects with IllegalArgumentException; the public Table field itself
	 * accepts any object.
	 */
	public boolean add(Object C){
		if ( !( C instanceof Color)){ 
			throw new IllegalArgumentException("Can only add SnifflibColor.");
		}
		return Table.add(C);
	}

	/**
	 * Euclidean distance over the four RGBA components in 0..1: black to white gives sqrt(3),
	 * about 1.73.
	 */
	public float colorDistance(Color a, Color b){

		float[] RGB2 = b.getRGBComponents(null);
		float[] RGB1 = a.getRGBComponents(null);

		float NORM = 0.0f;
		for ( int k=0; k < RGB1.length; k++){
			NORM = NORM + ((float) Math.pow( RGB1[k] - RGB2[k], 2));
		}

		return (float) Math.sqrt( NORM);
	}

	/**
	 * Strict less-than keeps the first of equal distances; an empty table returns 0.
	 */
	public int closestColor(Color C){

		float mindist = Float.MAX_VALUE;
		int OUT = 0;
		for ( int k=0; k < Table.size(); k++){

			float dist = colorDistance(C, (Color) Table.get(k) );

			if ( dist < mindist){
				mindist = dist;
				OUT = k;
			}

		}

		return OUT;
	}

}
