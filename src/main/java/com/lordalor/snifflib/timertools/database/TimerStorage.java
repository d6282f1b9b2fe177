/*
 * Marker interface that the connections resolve to TimerSQL or TimerXML.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

public interface TimerStorage extends RepositoryStorage {
}
