/*
 * Builds small DataSet tables cell by cell with setValueAt and checks row filtering, column
 * selection, per-group indicator columns, derived columns and conversion from a DblMatrix. A
 * second test checks that a JTable made from the set follows columns added and removed after it
 * was built.
 */
package com.lordalor.snifflib.datatypes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A DataSet built from headers and types: rows, where, vars, classMatrix, column maths and
 * fromDblMatrix.
 */
public class DataSetTest{
	@Test
	public void tableOperations(){
		DataSet d = new DataSet(new String[]{"id","grp","x"}, new Class[]{String.class,String.class,Double.class});
		String[] ids = {"a","b","c"};
		String[] grps = {"g1","g2","g1"};
		double[] xs = {1.0, 4.0, 9.0};
		for (int r=0;r<3;r++){
			d.setValueAt(ids[r],r,0);
			d.setValueAt(grps[r],r,1);
			d.setValueAt(xs[r],r,2);
		}
		assertEquals(3, d.getRowCount());

		// Only rows with x of at least 4.0 are kept: b (4.0) and c (9.0), with b first.
		DataSet big = d.where("x", DataSet.GEQ, 4.0);
		assertEquals(2, big.getRowCount());
		assertEquals("b", big.getValueAt(0,0));

		// The columns come in the order listed, so x is column 0 and id is column 1, and row 2's
		// id is c.
		DataSet v = d.vars(new String[]{"x","id"});
		assertEquals("x", v.getColumnName(0));
		assertEquals("c", v.getValueAt(2,1));

		// Row 2 is in g1, so its g1 cell is 1.0; row 1 is in g2, so its g1 cell is null rather
		// than 0.
		DataSet cls = d.classMatrix("grp");
		assertEquals(1.0, (Double) cls.getValueAt(2, cls.getColumnForName("g1")), 0.0);
		assertEquals(null, cls.getValueAt(1, cls.getColumnForName("g1")));

		// For row 2, rx is sqrt(9) = 3 and s is 9 + 3 = 12.
		d.sqrt("x","rx");
		d.add("x","rx","s");
		assertEquals(12.0, (Double) d.getValueAt(2, d.getColumnForName("s")), 1e-12);

		// In [1 2; 3 4], row 1 of column 0 holds 3, and the second column is named col_1.
		DataSet m = DataSet.fromDblMatrix(new DblMatrix("[1 2; 3 4]"));
		assertEquals("col_1", m.getColumnName(1));
		assertEquals(3.0, (Double) m.getValueAt(1,0), 0.0);
	}

	@Test
	public void aTableShowingTheSetFollowsItsColumns(){
		DataSet d = new DataSet(new String[]{"a","b"}, new Class[]{Double.class,Double.class});
		d.addRow(0);
		javax.swing.JTable t = new javax.swing.JTable(d);
		d.addColumn("c", Double.class);
		d.addColumn(0, "z", Double.class);
		assertEquals(4, t.getColumnCount());
		assertEquals("z", t.getColumnName(0));
		// Column 3 is removed before column 2 because, with 3 columns left, index 3 would be out
		// of range.
		d.removeColumn(3);
		d.removeColumn(2);
		assertEquals(2, t.getColumnCount());
	}
}
