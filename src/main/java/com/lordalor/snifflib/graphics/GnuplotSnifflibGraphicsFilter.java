package com.lordalor.snifflib.graphics;

import com.lordalor.snifflib.datatypes.DblMatrix;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;

/**
 * Draws Axes through gnuplot: writes each Line's data and a script into a temporary folder and
 * runs gnuplot on it. paintAll draws on gnuplot's own terminal (its default or GNUTERM), printEPS
 * on the postscript terminal. The program is "gnuplot" on the PATH unless the system property
 * snifflib.gnuplot names another.
 */
public class GnuplotSnifflibGraphicsFilter extends AbstractSnifflibGraphicsFilter{
	/**
	 * Holds the data, script and output of gnuplot; made on first use, deleted by close.
	 */
	private File TempDir;

	public GnuplotSnifflibGraphicsFilter(){
	}

	public void printEPS(SnifflibGraphicsObject Obj, File f){
		// noenhanced prints labels as given, without gnuplot's markup for sub- and superscripts.
		this.run(Obj, "set terminal postscript eps color noenhanced\nset output " + quote(f.getAbsolutePath()) + "\n");
	}

	public void paintComponent(SnifflibGraphicsObject Obj){
		this.run(Obj, "");
	}

	/**
	 * gnuplot gives each line of a plot command its own style, so an overlay needs no preparing.
	 */
	public void beginOverlay(Axes Target){
	}

	public void endOverlay(Axes Target){
	}

	/**
	 * Deletes the temporary files.
	 */
	public void close(){
		if(this.TempDir != null){
			File[] fs = this.TempDir.listFiles();
			for(int k=0; k < fs.length; k++){
				fs[k].delete();
			}
			this.TempDir.delete();
			this.TempDir = null;
		}
	}

	/**
	 * Writes the script for the Axes of Obj after the terminal lines and runs gnuplot on it.
	 */
	private void run(SnifflibGraphicsObject Obj, String terminal){
		// Climbs to the enclosing Axes, so Obj must be one or lie below one.
		while(!(Obj instanceof Axes)){
			Obj = Obj.getParent();
		}
		Axes A = (Axes) Obj;
		List lines = A.getChildren();
		try{
			// One folder is reused across runs until close.
			if(this.TempDir == null){
				this.TempDir = Files.createTempDirectory("gnuplot").toFile();
			}
			// If any line has z, the whole plot becomes a splot, and lines without z are written
			// with z 0.
			boolean surface = false;
			for(int k=0; k < lines.size(); k++){
				if(lines.get(k) instanceof Line && ((Line) lines.get(k)).getZ() != null){
					surface = true;
				}
			}
			StringBuffer script = new StringBuffer(terminal);
			script.append(label("xlabel", A.getXLabel()));
			script.append(label("ylabel", A.getYLabel()));
			if(surface){
				script.append(label("zlabel", A.getZLabel()));
				script.append("set hidden3d\n");
			}
			String cmd = surface ? "splot " : "plot ";
			for(int k=0; k < lines.size(); k++){
				if(!(lines.get(k) instanceof Line)){
					continue;
				}
				Line L = (Line) lines.get(k);
				// Files are named by child index, so the next run overwrites the same files.
				File data = new File(this.TempDir, "line" + k + ".dat");
				writeData(L, data, surface);
				// The first line opens the plot or splot command; later ones are joined to it with
				// commas.
				script.append(cmd).append(quote(data.getAbsolutePath())).append(surface ? " notitle with lines" : " notitle with linespoints");
				SnifflibLineStyle S = L.getStyle();
				// A negative colour or marker code leaves the choice to gnuplot.
				if(S.getLineColor() >= 0){
					Color c = new SnifflibColorTable().get(S.getLineColor());
					// The low 24 bits are the RGB without alpha, as six hex digits.
					script.append(String.format(" lc rgb \"#%06x\"", c.getRGB() & 0xffffff));
				}
				if(S.getMarker() >= 0){
					// gnuplot's point type 0 is a bare dot, its shapes begin at 1.
					script.append(" pt ").append(S.getMarker() + 1);
				}
				cmd = ", ";
			}
			// Resetting the output closes the file gnuplot wrote, so the EPS is complete.
			script.append("\nset output\n");
			File gp = new File(this.TempDir, "plot.gp");
			Files.writeString(gp.toPath(), script);
			File log = new File(this.TempDir, "gnuplot.log");
			// -persist keeps an interactive plot window open after gnuplot exits.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("snifflib.gnuplot", "gnuplot"), "-persist", gp.getAbsolutePath());
			// gnuplot's output goes to a file, not a pipe: a window that persists after gnuplot
			// ends would hold a pipe open.
			pb.redirectErrorStream(true);
			pb.redirectOutput(log);
			int rc = pb.start().waitFor();
			// gnuplot's messages are echoed to standard output, even when it fails.
			System.out.print(Files.readString(log.toPath()));
			if(rc != 0){
				throw new IllegalStateException("gnuplot exited with " + rc);
			}
		}catch(IOException e){
			throw new IllegalStateException("gnuplot failed: " + e.getMessage(), e);
		}catch(InterruptedException e){
			throw new IllegalStateException("gnuplot interrupted", e);
		}
	}

	/**
	 * x y per line, or x y z in one block per row of the grid for a surface.
	 */
	private static void writeData(Line L, File f, boolean surface) throws IOException{
		DblMatrix x = L.getX();
		DblMatrix y = L.getY();
		DblMatrix z = L.getZ();
		// A surface's rows are x.Size[0]; a plain line is one point per row.
		int rows = (z != null) ? x.Size[0] : x.getN();
		int cols = (z != null) ? x.getN()/rows : 1;
		PrintWriter out = new PrintWriter(new FileWriter(f));
		for(int i=0; i < rows; i++){
			for(int j=0; j < cols; j++){
				// Column-major: in a 2x3 grid, row 0 takes elements 0, 2 and 4.
				int n = i + j*rows;
				out.print(x.getDoubleAt(n) + " " + y.getDoubleAt(n));
				if(surface){
					out.print(" " + ((z != null) ? z.getDoubleAt(n) : Double.valueOf(0)));
				}
				out.println();
			}
			// A blank line after each grid row lets gnuplot draw the surface as a mesh.
			if(z != null){
				out.println();
			}
		}
		out.close();
	}

	private static String label(String which, String text){
		return (text == null) ? "" : "set " + which + " " + quote(text) + "\n";
	}

	/**
	 * A gnuplot string in single quotes, where only a doubled quote is special.
	 */
	private static String quote(String s){
		// A quote is doubled: it's becomes 'it''s'.
		return "'" + s.replace("'", "''") + "'";
	}
}
