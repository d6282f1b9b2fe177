/*
 * Runs the XppBetty panel against the real xppaut program on a generated logistic-growth .ode file
 * that defines two internal sets. A panel is built, pointed at the file and refreshed by clicking
 * its Refresh button. Tests then mark sets as used, press Go or Cancel, and wait on latches that a
 * progress listener releases for given event types. user.home is set once for the whole class to a
 * temporary directory, which also receives the .ode files and the uploaded job's repository.
 */
package com.lordalor.snifflib.xppauttools.workbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalor.snifflib.xppauttools.database.XppBettyProgressListener;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XppBetty window's jobs, running the real xppaut on an .ode file with two internal sets:
 * Refresh lists them, Go runs them (Cancel starts no further one), and a job uploaded to the
 * repository loads again.
 */
public class XppBettyPanelTest{

	/**
	 * Shared by all tests in the class and never restored.
	 */
	static File home;

	@BeforeClass
	public static void setUp() throws Exception{
		home = Files.createTempDirectory("xppbetty").toFile();
		System.setProperty("user.home", home.getPath());
	}

	/** A panel refreshed from an .ode file whose sets xbslow (r = 0.5) and xbfast (r = 2) run up to total. */
	static XppBettyPanel refreshed(String total) throws Exception{
		// The file name includes total, so runs of different lengths each get their own file.
		File ode = new File(home, "two" + total + ".ode");
		FileWriter w = new FileWriter(ode);
		// dx/dt = r x (1 - x) from x = 0.1, with the run length set by total. Set xbslow uses r =
		// 0.5 and set xbfast uses r = 2.
		w.write("# logistic growth\npar r=1\ninit x=0.1\nx'=r*x*(1-x)\n@ total=" + total
			+ ",dt=0.01,nout=100,maxstor=1000000\nset xbslow {r=0.5}\nset xbfast {r=2}\ndone\n");
		w.close();
		XppBettyPanel p = new XppBettyPanel();
		p.setOdeFile(ode.getPath());
		button(p, "Refresh").doClick();
		return p;
	}

	static JButton button(Component c, String text){
		// Matches on either the button text or its tooltip.
		if(c instanceof JButton && (text.equals(((JButton)c).getText()) || text.equals(((JButton)c).getToolTipText()))){
			return (JButton)c;
		}
		if(c instanceof Container){
			// Depth-first search through the component tree. Returns null when no button matches.
			for(Component k : ((Container)c).getComponents()){
				JButton b = button(k, text);
				if(b != null){
					return b;
				}
			}
		}
		return null;
	}

	static CountDownLatch on(XppBettyPanel p, final int type){
		final CountDownLatch out = new CountDownLatch(1);
		// The latch opens on the first event of the given type. The cancel test waits on type 0
		// before pressing Cancel and on type 5 for the end of the run.
		p.addProgressListener((XppBettyProgressListener)ev -> { if(ev.getEventType() == type) out.countDown(); });
		return out;
	}

	static List sorted(Vector v){
		Object[] a = v.toArray();
		// Sorting the sets and flags in natural order makes the comparisons independent of the
		// order the panel stores them in.
		Arrays.sort(a);
		return Arrays.asList(a);
	}

	/** x at the last time of an output file, whose rows are "t x". */
	static double lastX(File f) throws Exception{
		List lines = Files.readAllLines(f.toPath());
		// Takes the last line, splits it on whitespace and reads field 1, the x value.
		return Double.parseDouble(((String)lines.get(lines.size() - 1)).trim().split("\\s+")[1]);
	}

	@Test
	public void refreshListsTheInternalSets() throws Exception{
		XppBettyPanel p = refreshed("5");
		assertEquals(Arrays.asList("xbfast", "xbslow"), sorted(p.getInternalSets()));
		assertEquals(" $ r=0.5", p.getSetDoes("xbslow"));
		assertEquals("false", p.getIsUsed("xbslow"));
	}

	@Test
	public void goRunsBothSetsAndTheirOutputFilesAppear() throws Exception{
		XppBettyPanel p = refreshed("5");
		p.setIsUsed("xbslow", "true");
		p.setIsUsed("xbfast", "true");
		// The output files land in the working directory and are deleted in the finally block.
		File slow = new File("xbslow.dat"), fast = new File("xbfast.dat");
		try{
			CountDownLatch done = on(p, 5);
			button(p, "Go").doClick();
			assertTrue(done.await(60, TimeUnit.SECONDS));
			assertEquals("true", p.getIsComplete("xbslow"));
			assertEquals("true", p.getIsComplete("xbfast"));
			// x(5) = 1/(1 + 9 exp(-5 r))
			assertEquals(1/(1 + 9*Math.exp(-2.5)), lastX(slow), 1e-4);
			assertEquals(1/(1 + 9*Math.exp(-10)), lastX(fast), 1e-4);
		}finally{
			slow.delete();
			fast.delete();
		}
	}

	@Test
	public void cancelStartsNoFurtherSet() throws Exception{
		// A total of 30000 keeps the first set running long enough for Cancel to arrive while it
		// runs.
		XppBettyPanel p = refreshed("30000");
		p.setIsUsed("xbslow", "true");
		p.setIsUsed("xbfast", "true");
		// With one thread the sets run one after the other, so cancelling during the first leaves
		// the second unstarted.
		p.setThreadPoolSize("1");
		p.setXppOutFile(new File(home, "cancel.dat").getPath());
		CountDownLatch started = on(p, 0), done = on(p, 5);
		button(p, "Go").doClick();
		assertTrue(started.await(60, TimeUnit.SECONDS));
		button(p, "Cancel").doClick();
		assertTrue(done.await(120, TimeUnit.SECONDS));
		// Exactly one set completes, so the sorted flags read [false, true].
		assertEquals("one set run", "[false, true]", sorted(new Vector(Arrays.asList(p.getIsComplete("xbslow"), p.getIsComplete("xbfast")))).toString());
	}

	@Test
	public void uploadedJobLoadsAgain() throws Exception{
		XppBettyPanel p = refreshed("5");
		p.setIsUsed("xbfast", "true");
		p.setThreadPoolSize("3");
		p.setNickname("com.yourdomain.twosets");
		button(p, "Upload/Save job to repository.").doClick();
		// The job is written as XML named after the nickname under XppBettyDB in the redirected
		// home.
		assertTrue(new File(home, "XppBettyDB/com.yourdomain.twosets.xml").isFile());

		XppBettyPanel q = new XppBettyPanel();
		// A fresh panel loads the stored job by nickname, so every value checked below came from
		// the repository.
		q.copyStorage(q.Connection.getStorage("com.yourdomain.twosets"));
		assertEquals(Arrays.asList("xbfast", "xbslow"), sorted(q.getInternalSets()));
		assertEquals("true", q.getIsUsed("xbfast"));
		assertEquals("false", q.getIsUsed("xbslow"));
		assertEquals(" $ r=2", q.getSetDoes("xbfast"));
		assertEquals(p.getOdeFile(), q.getOdeFile());
		assertEquals("3", q.getThreadPoolSize());
	}

	@Test
	public void loadingFalseFlagsClearsTheRadios() throws Exception{
		XppBettyPanel p = new XppBettyPanel();
		p.setXppNewseed("true");
		p.setXppInternset("true");
		p.setXppNewseed("false");
		p.setXppInternset("false");
		// Loading "false" after "true" must clear each flag again.
		assertEquals("false", p.getXppNewseed());
		assertEquals("false", p.getXppInternset());
	}

	@Test
	public void usetPairsLeaveNoGapInTheCommand() throws Exception{
		XppBettyPanel p = new XppBettyPanel();
		// Given set a, the incoming -uset b and -rset c pairs are dropped and -uset a is placed
		// before the .ode file, leaving no empty entries in the array.
		assertArrayEquals(new String[]{"xppaut", "-internset", "0", "-silent", "-uset", "a", "x.ode"},
			p.prepXPPCMDS("a", new String[]{"-uset", "b", "-rset", "c", "x.ode"}));
	}
}
