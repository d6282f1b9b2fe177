package com.lordalor.snifflib.extensions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The modules that can be loaded: the classes implementing Module found in the *.jar files of the
 * module path, plus those added by hand. Each added or removed module is reported to the
 * listeners as a ModuleListEvent.
 */
public class ModuleList extends ModuleListDOM{
	private String modulePath = "modules";
	private LinkedHashMap moduleClasses = new LinkedHashMap();
	private HashSet scanned = new HashSet();
	private Vector listeners = new Vector();

	public ModuleList(){
		super();
	}

	public void addModuleListListener(ModuleListListener l){
		listeners.add(l);
	}

	public void setModulePath(String path){
		modulePath = path;
	}

	public String getModulePath(){
		return modulePath;
	}

	public Class getModule(String modulename){
		return (Class)moduleClasses.get(modulename);
	}

	/**
	 * Lists the class, its metadata taken from a new instance; a class that is listed already or
	 * cannot be created is left out.
	 */
	public void addModuleClass(Class c){
		String name = c.getName();
		// An early return here means a class already listed fires no second event.
		if(moduleClasses.containsKey(name)){
			return;
		}
		Module m;
		try{
			// A no-argument constructor is needed. The instance is used only to read metadata.
			m = (Module)c.getDeclaredConstructor().newInstance();
		}
		catch(Exception err){
			System.err.println("Unable to create module " + name + ": " + err);
			return;
		}
		// The listing entry is filled before moduleClasses and the event, so listeners see its
		// metadata.
		addModule(name);
		setEnabled(name,"1");
		setAuthor(name,m.getAuthor());
		setDescription(name,m.getDescription());
		setVersion(name,m.getVersion());
		setLastModified(name,m.getLastModified());
		setCopyRight(name,m.getCopyRight());
		setShortName(name,m.getShortName());
		moduleClasses.put(name,c);
		fire(ModuleListEvent.MODULE_ADDED,name);
	}

	public void removeModuleClass(Class c){
		String name = c.getName();
		if(moduleClasses.remove(name)!=null){
			// Dropping the name from scanned lets a later scan add the class again.
			scanned.remove(name);
			removeModule(name);
			fire(ModuleListEvent.MODULE_REMOVED,name);
		}
	}

	/**
	 * Scans the *.jar files of the module path: module classes not yet listed are added, and
	 * modules found by an earlier scan that are gone are removed.
	 */
	public void update(){
		LinkedHashMap found = new LinkedHashMap();
		// listFiles returns null when the path is not a readable directory. That case is treated
		// as no jars.
		File[] jars = new File(modulePath).listFiles((dir,n) -> n.endsWith(".jar"));
		if(jars!=null && jars.length>0){
			URL[] urls = new URL[jars.length];
			try{
				for(int i=0;i<jars.length;i++){
					urls[i] = jars[i].toURI().toURL();
				}
			}
			catch(IOException err){
				throw new RuntimeException("Bad module path " + modulePath,err);
			}
			// Using this class's loader as parent makes Module resolve to the same class, so
			// isAssignableFrom matches.
			URLClassLoader loader = new URLClassLoader(urls,getClass().getClassLoader());
			for(int i=0;i<jars.length;i++){
				try(JarFile jar = new JarFile(jars[i])){
					Enumeration entries = jar.entries();
					while(entries.hasMoreElements()){
						String entry = ((JarEntry)entries.nextElement()).getName();
						// Names containing '$' are nested or anonymous classes and are passed
						// over.
						if(!entry.endsWith(".class") || entry.contains("$")){
							continue;
						}
						// Dropping ".class" (6 characters) turns "a/b/C.class" into "a.b.C".
						String cname = entry.substring(0,entry.length()-6).replace('/','.');
						try{
							// Passing false keeps static initializers from running during the
							// scan.
							Class c = Class.forName(cname,false,loader);
							if(Module.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())){
								found.put(cname,c);
							}
						}
						catch(Throwable err){
							System.err.println("Skipping " + cname + ": " + err);
						}
					}
				}
				catch(IOException err){
					System.err.println("Unable to read " + jars[i] + ": " + err);
				}
			}
		}
		// Only names added by a scan are candidates. Classes added by hand stay.
		Vector gone = new Vector(scanned);
		gone.removeAll(found.keySet());
		for(int i=0;i<gone.size();i++){
			removeModuleClass((Class)moduleClasses.get(gone.get(i)));
		}
		for(Object c : found.values()){
			String name = ((Class)c).getName();
			// A class added by hand is not marked scanned, so it stays when its jar is gone.
			if(!moduleClasses.containsKey(name)){
				addModuleClass((Class)c);
				// A name is marked scanned only when its instance could be created.
				if(moduleClasses.containsKey(name)){
					scanned.add(name);
				}
			}
		}
	}

	/**
	 * Listeners are called in the order they were added, on the calling thread.
	 */
	private void fire(int type,String name){
		ModuleListEvent ev = new ModuleListEvent(type,name);
		for(int i=0;i<listeners.size();i++){
			((ModuleListListener)listeners.get(i)).actionPerformed(ev);
		}
	}
}
