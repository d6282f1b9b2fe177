/*
 * Backs a DblMatrixStorage with an XML file. Reads go to the in-memory DblMatrixDOM from getDOM();
 * each change is made there first and then written with writeXML to getXMLFilename().
 */
package com.lordalor.snifflib.datatypes.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageXML;

/**
 * A stored matrix in an XML repository: its DblMatrixDOM, written to the item's file after each
 * change.
 */
public class DblMatrixXML extends RepositoryStorageXML implements DblMatrixStorage{

	public DblMatrixXML(RepositoryConnectivity conn, String storagename){
		super(conn, storagename);
	}

	public Class getStorageTransferAgentClass(){
		return DblMatrixTransferAgent.class;
	}

	public Class getDOMStorageClass(){
		return DblMatrixDOM.class;
	}

	public void copyFromDblMatrix(DblMatrix X){
		((DblMatrixDOM)getDOM()).copyFromDblMatrix(X);
		// The write follows the DOM change so that the file matches the matrix just stored;
		// without it, the change would exist only in memory.
		writeXML(getXMLFilename());
	}

	public DblMatrix getDblMatrix(){
		return ((DblMatrixDOM)getDOM()).getDblMatrix();
	}

	public int[] getMatrixSize(){
		return ((DblMatrixDOM)getDOM()).getMatrixSize();
	}

	public void clearAll(){
		((DblMatrixDOM)getDOM()).clearAll();
		writeXML(getXMLFilename());
	}
}
