/*
 * Builds small DataSets with table and runs Merge, Min and Percentile on them, checking result
 * cells by row and column index. Each statistic gets its by-variables and response variables, is
 * run, and is then read through getResult or getN. The cases cover an unsorted single key, two
 * keys whose joined text would collide, a key of the first set missing from the second, and a
 * median group of even size.
 */
package com.lordalor.snifflib.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lordalor.snifflib.datatypes.DataSet;

import org.junit.Test;

/**
 * Merge joins two DataSets on a key column; Min and Percentile collapse groups to their minimum
 * and median.
 */
public class GroupStatisticsTest{

	/**
	 * Fills a DataSet cell by cell; each row must hold one value per header, in header order, of
	 * the type given in t.
	 */
	private static DataSet table(String[] h, Class[] t, Object[][] rows){
		DataSet d = new DataSet(h, t);
		for (int r=0;r<rows.length;r++){
			for (int c=0;c<h.length;c++){
				d.setValueAt(rows[r][c], r, c);
			}
		}
		return d;
	}

	@Test
	public void mergeMinAndMedian(){
		DataSet a = table(new String[]{"id","grp","x"}, new Class[]{String.class,String.class,Double.class},
			new Object[][]{{"c","g1",9.0},{"a","g1",4.0},{"b","g2",16.0},{"d","g1",1.0}});
		DataSet b = table(new String[]{"id","y"}, new Class[]{String.class,Double.class},
			new Object[][]{{"d",40.0},{"b",20.0},{"a",10.0},{"c",30.0}});
		// A lists ids in the order c, a, b, d and B in the order d, b, a, c, yet row 2 of the
		// result is c, so the result is ordered by key a, b, c, d with columns id, x, y.
		Merge m = new Merge(a, b);
		m.addByVariable("id");
		m.addPrimaryResponseVariable("x","x");
		m.addSecondaryResponseVariable("y","y");
		m.run();
		DataSet out = m.getResult();
		assertEquals(4, out.getRowCount());
		assertEquals("c", out.getValueAt(2,0));
		assertEquals(9.0, (Double) out.getValueAt(2,1), 0.0);
		assertEquals(30.0, (Double) out.getValueAt(2,2), 0.0);

		// g1 holds x values 9, 4 and 1, so its minimum is 1; g2 holds only 16.
		Min min = new Min(a);
		min.addByVariable("grp");
		min.addResponseVariable("x");
		min.run();
		assertEquals("g1", min.getResult().getValueAt(0,0));
		assertEquals(1.0, (Double) min.getResult().getValueAt(0,1), 0.0);
		assertEquals(16.0, (Double) min.getResult().getValueAt(1,1), 0.0);

		Percentile med = new Percentile(a);
		med.addByVariable("grp");
		med.addResponseVariable("x");
		med.run();
		// g1's values sorted are 1, 4, 9, so the median is the middle one, 4, from a count of 3.
		assertEquals(4.0, (Double) med.getResult().getValueAt(0,1), 0.0);
		assertEquals(3.0, (Double) med.getN().getValueAt(0,1), 0.0);
	}

	@Test
	public void mergeKeepsKeysOfSeveralByVariablesApart(){
		DataSet a = table(new String[]{"p","q","x"}, new Class[]{String.class,String.class,Double.class},
			new Object[][]{{"a","bc",1.0},{"ab","c",2.0}});
		DataSet b = table(new String[]{"p","q","y"}, new Class[]{String.class,String.class,Double.class},
			new Object[][]{{"ab","c",30.0},{"a","bc",10.0},{"ab","c",20.0}});
		// Key a,bc matches one B row (10) and key ab,c matches two (30 and 20), which gives three
		// rows with a,bc first.
		Merge m = new Merge(a, b);
		m.addByVariable("p");
		m.addByVariable("q");
		m.addSecondaryResponseVariable("y","y");
		m.run();
		DataSet out = m.getResult();
		// "a"+"bc" and "ab"+"c" are different keys; the second B match of row ab,c keeps its keys.
		assertEquals(3, out.getRowCount());
		assertEquals(10.0, (Double) out.getValueAt(0,2), 0.0);
		assertEquals("ab", out.getValueAt(2,0));
		assertEquals("c", out.getValueAt(2,1));
	}

	@Test
	public void mergeRejectsKeyMissingFromSecondSet(){
		DataSet a = table(new String[]{"id","x"}, new Class[]{String.class,Double.class},
			new Object[][]{{"a",1.0},{"e",2.0}});
		DataSet b = table(new String[]{"id","y"}, new Class[]{String.class,Double.class},
			new Object[][]{{"a",10.0},{"b",20.0}});
		Merge m = new Merge(a, b);
		m.addByVariable("id");
		m.addSecondaryResponseVariable("y","y");
		try{
			// Key e of A has no row in B, so run must throw instead of producing a merged row.
			m.run();
			fail("unmatched key e was merged");
		}catch(IllegalArgumentException expected){
		}
	}

	@Test
	public void medianOfEvenGroupAveragesMiddlePair(){
		DataSet a = table(new String[]{"grp","x"}, new Class[]{String.class,Double.class},
			new Object[][]{{"g",7.0},{"g",1.0},{"g",5.0},{"g",3.0}});
		Percentile med = new Percentile(a);
		med.addByVariable("grp");
		med.addResponseVariable("x");
		med.run();
		// Sorted values 1, 3, 5, 7: the middle pair 3 and 5 averages to 4.
		assertEquals(4.0, (Double) med.getResult().getValueAt(0,1), 0.0);
	}
}
