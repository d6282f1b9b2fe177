package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.datatypes.DblMatrix;

/**
 * A DblMatrix read from a DblMatrixStorage, so that a stored matrix takes part in matrix
 * arithmetic (new DblMatrix(new MatrixStorageSetterGetter(stor)) copies it).
 */
public class MatrixStorageSetterGetter extends DblMatrix{

	public MatrixStorageSetterGetter(DblMatrixStorage stor){
		// The storage is read once, here. Later changes to it do not reach this matrix.
		super(stor.getDblMatrix());
	}
}
