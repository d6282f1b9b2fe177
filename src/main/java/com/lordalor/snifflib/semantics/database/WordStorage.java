/*
 * Contract for a stored word: its name and its part-of-speech abbreviations, which can be added,
 * removed, listed or all cleared.
 */
package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

public interface WordStorage extends RepositoryStorage{

    public void addPartOfSpeech(String abbrev);
    public void removePartOfSpeech(String abbrev);
    public void setName(String n);
    public String getName();
    public Vector getPartsOfSpeech();
    public void clearAll();

}
