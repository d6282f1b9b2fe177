/*
 * Checks IconServer's lookup, using a mapping file and icon folder written to a temporary
 * directory. Also checks DomainNameTree's fallback when a known domain has an empty icon path.
 */
package com.lordalor.snifflib.guitools.components;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * IconServer reads its mapping file and icon folder.
 */
public class IconServerTest{

	@Test
	public void mapsDomainsToIconsAndUnknownOnesToThePlaceholder() throws Exception{
		File dir = Files.createTempDirectory("iconserver").toFile();
		ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "acme.png"));
		File map = new File(dir, "mappings");
		FileWriter w = new FileWriter(map);
		// The file has one comment line and one domain=icon entry.
		w.write("# domain=icon\ncom.acme=acme.png\n");
		w.close();
		IconServer server = new IconServer(map.getPath(), dir.getPath());
		// com.acme.tools has no entry of its own, so it gets the icon of its parent domain,
		// com.acme.
		assertTrue(server.getIconForDomain("com.acme.tools").getDescription().endsWith("acme.png"));
		assertTrue(server.getIconForDomain("org.nowhere").getDescription().endsWith("guitools/images/untitled.png"));
		// An unrelated domain and a bare prefix of a mapped one both fall back to the untitled
		// placeholder.
		assertTrue(server.getIconForDomain("com").getDescription().endsWith("guitools/images/untitled.png"));
	}

	@Test
	public void iconlessDomainFallsBackToAnIconlessUnknownWithoutRecursing(){
		DomainNameTree tree = new DomainNameTree();
		tree.insert(new DomainNameNode("-unknown-", "/com/lordalor/snifflib/guitools/images/untitled.png"));
		tree.insert(new DomainNameNode("com.acme", ""));
		// An empty icon path gives null, not the -unknown- image. The lookup must also return
		// rather than recurse.
		assertNull(tree.getImage("com.acme"));
	}
}
