package com.lordalor.snifflib.datatypes.database;

/**
 * A repository connection whose storages are stored DblMatrix values (DblMatrixStorage).
 */
public interface DblMatrixConnectivity extends MatrixStorageConnectivity{

}
