/*
 * Exercises GridElementStorage in the XML grid-element repository: importing UNG polygon files as
 * child elements, exporting them again, finding them with GridElementFindNameDialog, and reloading
 * a stored element together with its children. setUp points user.home at a new temp directory,
 * writes a .mygridelementrepos file there with a single repository, and names the data and header
 * files; tearDown restores user.home. store builds a new GridElementConfig on each call, so each
 * storage reads the temp configuration. The UNG data goes together with HDR, whose records give
 * each polygon id its label.
 */
package com.lordalor.snifflib.util.database;

import static org.junit.Assert.assertEquals;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryElement;
import com.lordalor.snifflib.util.workbench.GridElementFindNameDialog;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Grid elements in the XML repository of a GridElementConfig read from a user file in a temporary
 * home: UNG polygons imported as children, exported again and found by name; an element reloaded
 * from its file with its children.
 */
public class GridElementStorageTest {

	/**
	 * Two polygons: id 7, a closed five-point ring whose id line carries two further numbers and
	 * one of whose points is written with a comma, and id 9, a closed triangle; each polygon ends
	 * with END, and a last END closes the data.
	 */
	private static final String UNG = "  7  0.5 0.4\n0 0\n2.5 0\n2,1\n0 1\n0 0\nEND\n  9\n3 3\n4 3\n3.5 4\n3 3\nEND\nEND\n";
	/**
	 * Header records keyed by polygon id: 7 is followed by Square and a further line, 9 by
	 * Triangle, and each record ends with a blank line.
	 */
	private static final String HDR = "7\n\"Square\"\n\"a\"\n\n9\n\"Triangle\"\n\n";
	private String home;
	private File dir, dat, hdr;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("grid").toFile();
		System.setProperty("user.home", dir.getPath());
		Files.writeString(new File(dir, ".mygridelementrepos").toPath(), "[default]\ndatabase=" + new File(dir, "GridDB")
			+ "\nprotocol=com.lordalor.snifflib.util.database.GridElementXMLConnection\n");
		dat = new File(dir, "shapes.dat");
		hdr = new File(dir, "shapesa.dat");
	}

	@After
	public void tearDown(){
		System.setProperty("user.home", home);
	}

	private GridElementStorage store(String nickname){
		GridElementConfig config = new GridElementConfig();
		config.initialize();
		GridElementXMLConnection conn = new GridElementXMLConnection(config, "default");
		// createStorage makes the element under the nickname, and getStorage then returns it, cast
		// to the storage type.
		conn.createStorage(GridElementStorage.class, nickname);
		return (GridElementStorage) conn.getStorage(nickname);
	}

	private static double diff(DblMatrix a, DblMatrix b){
		return DblMatrix.Max(DblMatrix.abs(a.minus(b))).getDoubleAt(0);
	}

	private static Object find(Component c, Class cls, int k){
		return all(c, cls, new ArrayList()).get(k);
	}

	/**
	 * Depth-first collection that puts c first and then its children in index order, so find picks
	 * components by position.
	 */
	private static List all(Component c, Class cls, List out){
		if(cls.isInstance(c)){
			out.add(c);
		}
		for(int j = 0; c instanceof Container && j < ((Container) c).getComponentCount(); j++){
			all(((Container) c).getComponent(j), cls, out);
		}
		return out;
	}

	@Test
	public void ungImportThenExportGivesTheSamePolygonsAndTheDialogFindsThem() throws Exception {
		Files.writeString(dat.toPath(), UNG);
		Files.writeString(hdr.toPath(), HDR);
		GridElementStorage shapes = store("demo.shapes");
		// Each polygon becomes a child, and the first child is polygon 7, which takes its label
		// from the header.
		shapes.importAsChildUNG(hdr, dat);
		assertEquals(2, shapes.getGridCount());
		assertEquals("Square", shapes.getGridElement(0).getLabel());
		LinkedHashMap in = GridElementDOM.readUNG(dat, 0);
		// Element 1 of the exported files is read back as UNG data and must give the same ids and
		// exactly the same coordinates as the input.
		LinkedHashMap out = GridElementDOM.readUNG(shapes.exportUNG()[1], 0);
		assertEquals(in.keySet(), out.keySet());
		assertEquals(0.0, diff((DblMatrix) in.get("7"), (DblMatrix) out.get("7")), 0);
		assertEquals(0.0, diff((DblMatrix) in.get("9"), (DblMatrix) out.get("9")), 0);

		GridElementConfig config = new GridElementConfig();
		config.initialize();
		GridElementFindNameDialog dialog = new GridElementFindNameDialog(config, null);
		((JTextField) find(dialog, JTextField.class, 0)).setText("shapes\\.9");
		dialog.new NameSearch().run();
		JTree tree = (JTree) find(dialog, JTree.class, 0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals(1, root.getChildCount());
		tree.setSelectionRow(0);
		for(Object b : all(dialog, JButton.class, new ArrayList())){
			if("Ok".equals(((JButton) b).getText())){
				((JButton) b).doClick();
			}
		}
		assertEquals("demo.shapes.9", dialog.getSelectedName());
		dialog.dispose();
	}

	@Test
	public void childrenAndCoordinatesSurviveAReload() throws Exception {
		// A leading line is added to both files, and the skip count of 1 passes over it; only
		// polygon 9 is imported.
		Files.writeString(dat.toPath(), "skipped\n" + UNG);
		Files.writeString(hdr.toPath(), "skipped\n" + HDR);
		store("demo.tri").importAsChildUNG("9", hdr, dat, 1);
		// The element is fetched again through a RepositoryElement built from the config class
		// name, the repository name and the nickname.
		GridElementStorage back = (GridElementStorage) new RepositoryElement(GridElementConfig.class.getName(), "default", "demo.tri").getStorage();
		assertEquals(1, back.childCount());
		GridElementStorage tri = (GridElementStorage) back.getGridElement(0);
		assertEquals("Triangle", tri.getLabel());
		assertEquals(0.0, diff(new DblMatrix("[3 3; 4 3; 3.5 4; 3 3]"), tri.getCoords()), 0);
		// The triangle (3,3), (4,3), (3.5,4) has base 1 and height 1, so its volume is 0.5.
		assertEquals(0.5, tri.getVolume().getDoubleAt(0), 1e-12);
		// The child's parent reference leads back to the stored element.
		assertEquals("demo.tri", ((GridElementStorage) tri.getParent()).getNickname());
	}
}
