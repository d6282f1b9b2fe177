package com.lordalor.snifflib.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Grid elements in an XML repository of a GridElementConfig read from a user file in a temporary
 * home: a UNG polygon imported and exported again, and an element reloaded from its file.
 */
public class GridElementStorageTest {

	private static final String UNG = "  7  0.5 0.4\n0 0\n2.5 0\n2,1\n0 1\n0 0\nEND\n  9\n3 3\n4 3\n3.5 4\n3 3\nEND\nEND\n";
	private String home;
	private File dir;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("grid").toFile();
		System.setProperty("user.home", dir.getPath());
		Files.writeString(new File(dir, ".mygridelementrepos").toPath(),
			"[default]\ndatabase=" + new File(dir, "GridDB") + "\n"
			+ "protocol=com.lordalor.snifflib.reposconfig.database.RepositoryXMLConnection\n");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	private RepositoryXMLConnection connection(){
		GridElementConfig config = new GridElementConfig();
		config.initialize();
		return new RepositoryXMLConnection(config, "default");
	}

	private static double diff(DblMatrix a, DblMatrix b){
		return DblMatrix.Max(DblMatrix.abs(a.minus(b))).getDoubleAt(0);
	}

	@Test
	public void ungImportThenExportGivesTheSamePolygon() throws Exception {
		File dat = new File(dir, "shapes.dat");
		Files.writeString(dat.toPath(), UNG);
		GridElementXML square = new GridElementXML(connection(), "demo.square");
		square.importVerticesUNG("7", dat);
		square.setAlternate("7");
		assertEquals(2.25, square.getVolume().getDoubleAt(0), 1e-12);
		File[] out = square.exportUNG();
		LinkedHashMap back = GridElementDOM.readUNG(out[1], 0);
		assertEquals(1, back.size());
		assertEquals(0.0, diff((DblMatrix) GridElementDOM.readUNG(dat, 0).get("7"), (DblMatrix) back.get("7")), 0);
	}

	@Test
	public void childrenAndCoordinatesSurviveAReload() throws Exception {
		File dat = new File(dir, "shapes.dat");
		Files.writeString(dat.toPath(), "skipped line\n" + UNG);
		GridElementXML tri = new GridElementXML(connection(), "demo.tri");
		tri.importVerticesUNG("9", dat, 1);
		tri.addChildGridElement(new RepositoryElement(GridElementConfig.class.getName(), "default", "demo.a"));
		tri.addChildGridElement(new RepositoryElement(GridElementConfig.class.getName(), "default", "demo.b"));
		tri.removeChildGridElement(new RepositoryElement(GridElementConfig.class.getName(), "default", "demo.a"));
		GridElementXML back = new GridElementXML(connection(), "demo.tri");
		assertEquals(1, back.childCount());
		assertEquals("demo.b", back.getChildGridElement(0).getNickname());
		assertEquals(0.0, diff(new DblMatrix("[3 3; 4 3; 3.5 4; 3 3]"), back.getCoords()), 0);
		assertNull(back.getParent());
	}
}
