/*
 * Compiles a one-class Module implementation at runtime and packs it into a jar in a temporary
 * module directory. It then checks that ModuleList.update reports the module as added, with its
 * author, and reports it as removed once the jar is deleted.
 */
package com.lordalor.snifflib.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * ModuleList finds a Module class in a jar of its module path, and drops it when the jar is gone.
 */
public class ModuleListTest{
	@Test
	public void updateFindsAndDropsJarModules() throws Exception{
		File src = Files.createTempDirectory("modsrc").toFile();
		File dir = Files.createTempDirectory("modules").toFile();
		File java = new File(src,"Hello.java");
		Files.writeString(java.toPath(),"public class Hello implements com.lordalor.snifflib.extensions.Module{"
			+ "public void run(){} public String getAuthor(){return \"Ada\";} public String getDescription(){return \"Says hello\";}"
			+ "public String getVersion(){return \"1.2\";} public String getLastModified(){return \"today\";}"
			+ "public String getCopyRight(){return \"none\";} public String getShortName(){return \"hello\";}}");
		// The test's own class path lets the compiler resolve the Module interface, and a return
		// code of 0 means compilation succeeded.
		int rc = ToolProvider.getSystemJavaCompiler().run(null,null,null,"-cp",System.getProperty("java.class.path"),"-d",src.getPath(),java.getPath());
		assertEquals(0,rc);
		File jar = new File(dir,"hello.jar");
		try(JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))){
			// Hello has no package, so its class file sits at the jar root.
			out.putNextEntry(new ZipEntry("Hello.class"));
			out.write(Files.readAllBytes(new File(src,"Hello.class").toPath()));
		}
		final Vector events = new Vector();
		final ModuleList list = new ModuleList();
		// The author is looked up inside the listener. The assertion below therefore also shows
		// that the module is registered before its added event fires.
		list.addModuleListListener(ev -> events.add(ev.getAction() + ":" + ev.getModuleName()
			+ (ev.getAction()==ModuleListEvent.MODULE_ADDED ? ":" + list.getAuthor(ev.getModuleName()) : "")));
		list.setModulePath(dir.getPath());
		list.update();
		assertEquals("[0:Hello:Ada]",events.toString());
		assertEquals("Says hello",list.getDescription("Hello"));
		assertTrue(Module.class.isAssignableFrom(list.getModule("Hello")));
		// The try block above has closed the jar stream, so the delete succeeds and the next
		// update sees the module gone.
		assertTrue(jar.delete());
		events.clear();
		list.update();
		assertEquals("[1:Hello]",events.toString());
		assertTrue(!list.getModuleNames().contains("Hello"));
	}
}
