package com.lordalor.snifflib.util.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;
import com.lordalor.snifflib.util.GriddedRegionEvent;
import com.lordalor.snifflib.util.GriddedRegionListener;
import com.lordalor.snifflib.util.VertexEvent;
import com.lordalor.snifflib.util.VertexListener;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Copies a stored grid element into its target: the header, the label, alternate and long
 * names, the children and the vertices (the parent and the coordinate repository element stay
 * the target's). It also keeps the vertex and gridded region listeners of its storage. Both the
 * source and the target must be GridElementStorage, or the casts throw ClassCastException.
 */
public class GridElementTransferAgent extends RepositoryStorageTransferAgent {

	private Vector vertexListeners = new Vector();
	private Vector regionListeners = new Vector();

	public GridElementTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void addVertexListener(VertexListener l){
		vertexListeners.add(l);
	}

	public void removeVertexListener(VertexListener l){
		vertexListeners.remove(l);
	}

	public void fireVertexEvent(VertexEvent dv){
		// Copied to an array first, so a listener may add or remove listeners while it is told
		// without upsetting the loop.
		Object[] ls = vertexListeners.toArray();
		for(int j = 0; j < ls.length; j++){
			((VertexListener) ls[j]).actionPerformed(dv);
		}
	}

	public void addGriddedRegionListener(GriddedRegionListener l){
		regionListeners.add(l);
	}

	public void removeGriddedRegionListener(GriddedRegionListener l){
		regionListeners.remove(l);
	}

	public void fireGriddedRegionEvent(GriddedRegionEvent dv){
		// Copied to an array for the same reason as the vertex listeners.
		Object[] ls = regionListeners.toArray();
		for(int j = 0; j < ls.length; j++){
			((GriddedRegionListener) ls[j]).actionPerformed(dv);
		}
	}

	/** The vertices go through a temporary UNG file, as the storages take them only so. */
	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);
		GridElementStorage from = (GridElementStorage) that;
		GridElementStorage to = (GridElementStorage) target;
		to.setLabel(from.getLabel());
		to.setAlternate(from.getAlternate());
		to.setLongName(from.getLongName());
		// Clearing first makes the target's children a copy of the source's rather than the two
		// lists joined.
		to.clearChildGrids();
		to.addAllChildGridElements(from.getChildGridElements());
		// Cleared before the size check, so a source without vertices leaves the target with none.
		to.clearGridCoordinates();
		if(from.size() > 0){
			try{
				File tmp = File.createTempFile("vertices", ".dat");
				Vector ids = new Vector();
				Vector coords = new Vector();
				// A single polygon under id 1, read back below by that same id.
				ids.add("1");
				coords.add(from.getCoords());
				GridElementDOM.writeUNG(tmp, ids, coords);
				to.importVerticesUNG("1", tmp);
				tmp.delete();
			}catch(IOException err){
				// Rethrown unchecked, naming the source's nickname so the failing element can be
				// found.
				throw new RuntimeException("Problem copying the vertices of " + from.getNickname() + ".", err);
			}
		}
	}
}
