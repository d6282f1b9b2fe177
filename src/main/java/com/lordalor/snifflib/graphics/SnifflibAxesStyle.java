package com.lordalor.snifflib.graphics;

/** A class for describing the various settings which must be known in order to properly display axes according to the theme.
<br>
*/
public class SnifflibAxesStyle{

	/**
	 * Has no fields, so every instance carries the same settings.
	 */
	public SnifflibAxesStyle(){
		super();
	}

}
