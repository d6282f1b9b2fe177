/*
 * Supplies domain icons: the constructor hands IconServer two files in the user's home directory,
 * and getDefaultIconMap adds fixed domain prefixes to the base class's default map, each tied to
 * an image resource path.
 */
package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.guitools.components.DomainNameNode;
import com.lordalor.snifflib.guitools.components.DomainNameTree;
import com.lordalor.snifflib.guitools.components.IconServer;

import java.io.File;

public class FlatFileToolsIconServer extends IconServer{

	public FlatFileToolsIconServer(){
		super(System.getProperty("user.home").concat(File.separator).concat(".myDomainIconMappings"), System.getProperty("user.home").concat(File.separator).concat(".pHtoolsDomainIcons"));
	}

	public DomainNameTree getDefaultIconMap(){
		// The cast requires the base map to be a DomainNameTree; each new node goes into that same
		// tree, which is then returned.
		DomainNameTree map = (DomainNameTree) super.getDefaultIconMap();
		// Each node pairs a dotted domain prefix, written from the top-level label down, with a
		// classpath image path; the images sit under the jpHtools package, not flatfiletools.
		DomainNameNode newNode = new DomainNameNode("gov.usda.ars","/com/lordalor/jpHtools/database/images/usda_ars.jpeg");
		map.insert(newNode);
		newNode = new DomainNameNode("gov.usda","/com/lordalor/jpHtools/database/images/small_usda_logo.jpeg");
		map.insert(newNode);
		newNode = new DomainNameNode("com.lordalor","/com/lordalor/jpHtools/database/images/LordaLor_blue.png");
		map.insert(newNode);
		newNode = new DomainNameNode("edu.ncsu","/com/lordalor/jpHtools/database/images/small_ncsu_logo.gif");
		map.insert(newNode);
		newNode = new DomainNameNode("edu.osu","/com/lordalor/jpHtools/database/images/small_osu_logo.gif");
		map.insert(newNode);
		newNode = new DomainNameNode("gov.nih","/com/lordalor/jpHtools/database/images/small_nih_logo.gif");
		map.insert(newNode);
		newNode = new DomainNameNode("edu.msu","/com/lordalor/jpHtools/database/images/small_msu_logo.jpg");
		map.insert(newNode);
		newNode = new DomainNameNode("edu.umich","/com/lordalor/jpHtools/database/images/small_umich_logo.gif");
		map.insert(newNode);

		return map;
	}
}
