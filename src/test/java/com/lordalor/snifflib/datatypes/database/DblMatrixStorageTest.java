/*
 * Stores a 2x3 matrix in the XML matrix repository, reads it back through a second connection,
 * copies it to another item and then clears it. For the length of the test, user.home points at a
 * fresh temporary directory.
 */
package com.lordalor.snifflib.datatypes.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A matrix stored in an XML repository reads back, through MatrixStorageSetterGetter, as the same
 * DblMatrix in a new connection; copyStorage copies it and clearAll empties it.
 */
public class DblMatrixStorageTest{

	@Test
	public void storedMatrixReadsBackCopiesAndClears() throws Exception{
		File home = Files.createTempDirectory("sl_mcmc_matrix").toFile();
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try{
			RepositoryConnectivity conn = new RepositoryElement(MatrixStorageConfig.class.getName(), "default", "a").getConnection();
			assertTrue(conn instanceof DblMatrixConnectivity);
			conn.createStorage(DblMatrixStorage.class, "a");
			conn.createStorage(DblMatrixStorage.class, "b");
			((DblMatrixStorage)conn.getStorage("a")).copyFromDblMatrix(new DblMatrix("[1 2 3; 4 5 6.5E-7]"));

			// A new RepositoryElement opens a separate connection, so the values come from what
			// was stored rather than from the object written above.
			DblMatrixStorage a = (DblMatrixStorage)new RepositoryElement(MatrixStorageConfig.class.getName(), "default", "a").getStorage();
			DblMatrix A = new DblMatrix(new MatrixStorageSetterGetter(a));
			assertArrayEquals(new int[]{2, 3}, A.Size);
			// Column-major order puts 3 at index 4 and 6.5E-7 at index 5. The zero tolerance
			// requires the small exponent to read back exactly.
			assertEquals(3.0, A.getDoubleAt(4), 0.0);
			assertEquals(6.5E-7, A.getDoubleAt(5), 0.0);

			DblMatrixStorage b = (DblMatrixStorage)conn.getStorage("b");
			b.copyStorage(a);
			assertEquals(5.0, ((DblMatrixStorage)conn.getStorage("b")).getDblMatrix().getDoubleAt(3), 0.0);

			a.clearAll();
			assertEquals(0, ((DblMatrixStorage)conn.getStorage("a")).getMatrixSize()[0]);
		}finally{
			// This is restored in finally, so a failing assertion does not leave later tests with
			// the temporary home.
			System.setProperty("user.home", userHome);
		}
	}
}
