package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

/**
 * A DblMatrix kept in a repository, whatever the backend: its size and its elements in
 * column-major order. A cleared storage holds the empty 0x0 matrix.
 */
public interface DblMatrixStorage extends RepositoryStorage{

	/** Replaces the stored matrix by a copy of X. */
	public void copyFromDblMatrix(DblMatrix X);

	/** The stored matrix as a new DblMatrix. */
	public DblMatrix getDblMatrix();

	/** The size of the stored matrix, {0, 0} when it is empty. */
	public int[] getMatrixSize();

	/** Empties the storage. */
	public void clearAll();
}
