package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.util.GridElement;
import com.lordalor.snifflib.util.GriddedRegion;

import java.io.File;
import java.util.Set;
import java.util.Vector;

/**
 * A stored grid element, whatever the backend: a polygon (its vertex coordinates, one row per
 * vertex), a label, an alternate name and a long name, a parent element and the child elements
 * that divide it, all children and the parent being RepositoryElements. As a GriddedRegion it is
 * covered by its children. The coordinate repository element is where the element itself is
 * stored (config, repository, nickname); unset, it is its nickname in the first repository of
 * GridElementConfig. Polygons come and go as ARC/INFO ungenerate (UNG) files: the data file holds
 * per polygon a line with its id, one line "x y" (or "x,y") per vertex and END, and a last END;
 * the header file holds per polygon a record of its id and its quoted values, records separated
 * by blank lines. nskips lines at the start of each file are skipped.
 */
public interface GridElementStorage extends RepositoryStorage, GridElement, GriddedRegion {

	/**
	 * The number of RepositoryElements that getChildGridElements returns.
	 */
	public int childCount();

	/**
	 * Unset, this is the element's nickname in the first repository of GridElementConfig.
	 */
	public RepositoryElement getCoordinateRepositoryElement();

	public void setCoordinateRepositoryElement(RepositoryElement elem);

	public void addChildGridElement(RepositoryElement elem);

	public void removeChildGridElement(RepositoryElement elem);

	public RepositoryElement getChildGridElement(int k);

	/**
	 * The transfer agent never copies the parent, so a copied element keeps the target's parent.
	 */
	public void setParentGridElement(RepositoryElement elem);

	/**
	 * Stores the polygon of id idxident as a child element, beside this one and named after it
	 * (nickname.id), labelled with the first value of its header record (the id without one) and
	 * with the id as its alternate name.
	 */
	public void importAsChildUNG(String idxident, File hdrFile, File datFile, int nskips);

	/** Stores the polygons whose ids are in targets as children. */
	public void importAsChildUNG(Set targets, File hdrFile, File datFile, int nskips);

	/** Stores each polygon of the files as a child (the first ring of an id that repeats). */
	public void importAsChildUNG(File hdrFile, File datFile);

	/**
	 * As the two-argument form, but first skips nskips lines in each file.
	 */
	public void importAsChildUNG(File hdrFile, File datFile, int nskips);

	/** Replaces the vertices by those of the polygon of id idxident. */
	public void importVerticesUNG(String idxident, File datFile, int nskips);

	public void importVerticesUNG(String idxident, File datFile);

	/**
	 * Writes this element's own polygon (if it has vertices) and then its children's, each with
	 * its alternate name as id (else its place in the file, from 1) and its label as header value;
	 * returns {hdrFile, datFile}.
	 */
	public File[] exportUNG(File hdrFile, File datFile);

	/** exportUNG into new temporary files. */
	public File[] exportUNG();

	/**
	 * Appends to the children already there, in the given order; the transfer agent calls
	 * clearChildGrids first so the children are replaced instead.
	 */
	public void addAllChildGridElements(Vector elems);

	/** The RepositoryElements of the children, in order. */
	public Vector getChildGridElements();

	/**
	 * Removes the children only; the vertices stay.
	 */
	public void clearChildGrids();

	/**
	 * Removes the vertices; afterwards getXData and getYData return null.
	 */
	public void clearGridCoordinates();

	/** The first coordinate column, null without vertices. */
	public DblMatrix getXData();

	/** The second coordinate column, null without vertices. */
	public DblMatrix getYData();

	/**
	 * The alternate name is the polygon id in UNG files: importAsChildUNG sets it and exportUNG
	 * writes it.
	 */
	public void setAlternate(String alternate);

	public String getAlternate();

	public void setLongName(String longName);

	public String getLongName();
}
