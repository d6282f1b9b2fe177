/*
 * Declares the contract for a storage of XPP run settings. Single values such as file paths, seed
 * and VM are strings read and written by get/set pairs, and the internal, U and R set lists are
 * managed as Vectors with add, remove, get and clear methods. Per-set flags are looked up by set
 * name.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

/**
 * Because it also extends XppBettyProgressListener, an implementation is itself a listener and can
 * hold other listeners.
 */
public interface XppBettyStorage extends RepositoryStorage, XppBettyProgressListener{


public void addProgressListener(XppBettyProgressListener listener);
public void removeProgressListener(XppBettyProgressListener listener);
/**
 * The has, used, complete and does flags are passed as Strings, not booleans, so callers and
 * implementations must agree on the text values.
 */
public String hasXppInternalSet(String setName);
public String getIsUsed(String setName);
public void setSetDoes(String setName, String does);
public String getSetDoes(String setName);
public void setIsUsed(String setName, String used);
public String getIsComplete(String setName);
public void setIsComplete(String setName, String complete);
/**
 * The signature leaves the element type of this Vector open.
 */
public Vector getInternalSets();
public void addInternalSet(String setName);
public void removeInternalSet(String setName);
public void clearInternalSets();
public void refresh();
public void doBatch();
public boolean isRunning();
public String hasXppUSet(String setName);
public String hasXppRSet(String setName);
/**
 * The pool size is a String, so any parsing into a number falls to the implementation or its
 * callers.
 */
public String getThreadPoolSize();
public void setThreadPoolSize(String size);
public String getOdeFile();
public void setOdeFile(String odeFile);
public String getXppPath();
public void setXppPath(String path);
public String getXppNewseed();
public void setXppNewseed(String newseed);
public String getXppSetFile();
public void setXppSetFile(String setFile);
public String getXppICFile();
public void setXppICFile(String icFile);
public String getXppParFile();
public void setXppParFile(String parFile);
public String getXppOutFile();
public void setXppOutFile(String outFile);
public String getXppInternset();
public void setXppInternset(String internset);
public void addXppUSet(String setName);
public void removeXppUSet(String setName);
public Vector getXppUSets();
public void clearXppUSets();
public void addXppRSet(String setName);
public void removeXppRSet(String setName);
public Vector getXppRSets();
public void clearXppRSets();
public String getXppIncludeFile();
public void setXppIncludeFile(String includeFile);
public String getXppVM();
public void setXppVM(String vm);
public String cygpath(String path);


}
