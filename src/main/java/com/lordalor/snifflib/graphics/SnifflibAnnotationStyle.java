package com.lordalor.snifflib.graphics;

/** A class for describing the various settings which must be known in order to properly display annotations 
according to the theme.
<br>
*/
public class SnifflibAnnotationStyle{

	/**
	 * Has no fields, so every instance carries the same settings.
	 */
	public SnifflibAnnotationStyle(){
	}

}
