package com.lordalor.snifflib.graphics;

/**
Interface for objects that define preferences for drawable objects to use.
The actual methods that exist for the objects will vary depending on what the
object needs.  For example, a graph object might need line colors, face colors, edge 
colors, background colors, etc.  A map object might need axis colors, lake colors, 
city colors, city label colors, etc.
*/

//Interface for objects that define preferences for drawable objects to use.

public interface SLPreferences{

}
