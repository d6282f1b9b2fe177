package com.lordalor.snifflib.graphics;

/**
 * Marks what holds the SnifflibGraphicsFilter that draws a tree of SnifflibGraphicsObjects
 * (SnifflibGraphics); every object of the tree keeps its holder.
 */
public interface SnifflibGraphicsFilterHolder{
}
