/*
 * Records which pairs of shapes, and separately which pairs of scene components, overlap, packing
 * each pairwise flag table into a flat boolean array. Adding an item grows the array with
 * Arrays.copyOf, which keeps old flags and pads with false. It then tests the newcomer against
 * every earlier item and sets a flag for each hit. Components are tested with seenIntersecting
 * under the camera given at construction, and shapes by intersecting the newcomer's bounding
 * rectangle.
 */
package com.lordalor.snifflib.graphics;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

public class ShapeClipMap {

	private ArrayList shapes;
	private ArrayList components;

	private boolean[] intersectionShapeMap;
	private boolean[] intersectionComponentMap;

	private SLCamera parentCamera;

	public ShapeClipMap(SLCamera cam){
		parentCamera = cam;
		intersectionShapeMap = new boolean[0];
		intersectionComponentMap = new boolean[0];
		shapes = new ArrayList();
		components = new ArrayList();
	}

	/**
	 * The flat offset sums N - m for each m below i, subtracts N and adds j, with N the current
	 * item count: N = 4, i = 2, j = 1 gives 4 + 3 - 4 + 1 = 4.
	 */
	public boolean doIntersectShape( int i, int j ){
		int index = 0;

		int N = shapes.size();

		for( int m =0; m < i; m++){
			index = index + (N - m);
		}
			
		index = index - N;

		index = index + j;

		System.out.println("The value of the index being gotten is " + index);
 	
		return intersectionShapeMap[index];
	}

	public void setIntersectShape( int i, int j, boolean x ){
		int index  = 0;

		int N = shapes.size();

		for( int m =0; m < i; m++){
			index = index + (N - m);
		}
						
		index = index - N;
		index = index + j;

		System.out.println("The value of the index being set is " + index);

		intersectionShapeMap[index] = x;
	}


	public boolean doIntersectComponent( int i, int j ){

		int index = 0;

		int N = components.size();

		for( int m =0; m < i; m++){
			index = index + (N - m);
		}
			
		index = index - N;

		index = index + j;

		System.out.println("The value of the index being gotten is " + index);
 	
		return intersectionComponentMap[index];
	}

	public void setIntersectComponent( int i, int j, boolean x ){

		int index  = 0;

		int N = components.size();

		for( int m =0; m < i; m++){
			index = index + (N - m);
		}
						
		index = index - N;
		index = index + j;

		System.out.println("The value of the index being set is " + index);

		intersectionComponentMap[index] = x;
	}

	public int getNumberOfComponents(){

		return components.size();
	}


	public void addComponent(SLComponent C){

	System.out.println("Adding component to clipmap!!!!!!");

	// k is taken before C is appended, so it is the position C will take.
	int k =  components.size();
		
	// Once more than 10 components are held, further ones are not added.
	if ( components.size() > 10) {
	   
	   
	   System.out.println("Bagging it on certain exceeded number of components (still debugging)"	);
	   return;
	};

	   // The new component at position k needs k(k+1)/2 slots: k = 3 grows the array to 6.
	   intersectionComponentMap = Arrays.copyOf(intersectionComponentMap, (k + 1) * k / 2);
	   for (int i=0; i < components.size(); i++){
	      SLComponent comp = (SLComponent) components.get(i);
	      if (comp.seenIntersecting(C,parentCamera)){ 
	   setIntersectComponent(i, k ,true);
	   System.out.println("Here in addComponent of ShapeClipMap");
	      }   
	   }

	   // Appended only after the loop, so setIntersectComponent still uses the old count k as N.
	   components.add(C);	   
	}

	public void removeComponent(SLComponent C){
		components.remove(C);
	}

	public void addShape(Shape s){

		Rectangle2D sbounds = s.getBounds2D();

		int N = shapes.size();

		int i = N + 1;

		intersectionShapeMap = Arrays.copyOf(intersectionShapeMap, (N + 1) * N / 2);

		for ( int j=0; j < N; j++){
			Shape next = (Shape) shapes.get(j);
			if ( next != null && next.intersects(sbounds)  ){
				setIntersectShape( i, j, true) ;
			}
		}

		shapes.add(s);

	}

	/**
	 * Only shapes count here; components never make the map initialised.
	 */
	public boolean isInitialized(){
		if ( shapes.size() > 0 ) { return true; }
		return false;
	}


}
