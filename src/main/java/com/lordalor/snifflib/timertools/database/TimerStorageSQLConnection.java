/*
 * SQL repository connection for timer data. It maps a requested storage interface to its SQL
 * storage class, adds a timer_listeners table to the inherited database schema, and supplies a
 * name query bound to this connection.
 */
package com.lordalor.snifflib.timertools.database;

import com.lordalor.snifflib.reposconfig.database.ReposConfig;
import com.lordalor.snifflib.reposconfig.database.RepositorySQLConnection;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.sqldig.database.SQLDatabase;
import com.lordalor.snifflib.sqldig.database.SQLField;
import com.lordalor.snifflib.sqldig.database.SQLTable;

public class TimerStorageSQLConnection extends RepositorySQLConnection implements TimerStorageConnectivity {

	public TimerStorageSQLConnection(ReposConfig config, String repos, boolean connect) {
		super(config, repos, connect);
	}

	public TimerStorageSQLConnection(ReposConfig config, String repos) {
		super(config, repos);
	}

	public Class resolveStorageFor(Class iface) {
		Class out = null;

		// isAssignableFrom matches iface itself or any of its supertypes, so a supertype such as
		// RepositoryStorage resolves to TimerSQL, because that branch is tested first; an
		// interface that matches neither branch throws.
		if (iface.isAssignableFrom(TimerStorage.class)) {
			out = TimerSQL.class;
		} else if (iface.isAssignableFrom(TimerListenerStorage.class)) {
			out = TimerListenerSQL.class;
		} else {
			throw new RuntimeException("Unable to resolve storage class for " + iface + ".");
		}
		return out;

	}

	/** Adds timer_listeners, the settings of the TimerListenerSQL items, to the parent skeleton. */
	public SQLDatabase getSkeleton() {
		// The parent skeleton is built first, so the listener table is added beside the
		// repository's own tables in the same database object.
		SQLDatabase DB = super.getSkeleton();
		SQLTable table = new SQLTable("timer_listeners");
		SQLField field = new SQLField("name_id", "INT");
		// name_id is the only column given a NOT NULL constraint here.
		field.setNull("NOT NULL");
		table.addField(field);
		table.addField(new SQLField("low", "TINYTEXT"));
		table.addField(new SQLField("high", "TINYTEXT"));
		table.addField(new SQLField("sound_path", "TEXT"));
		table.addField(new SQLField("check_while_inside", "BOOLEAN"));
		DB.addTable(table);
		return DB;
	}

	public RepositoryStorageNameQuery getStorageNameQuery() {
		RepositoryStorageNameQuery OUT = null;
		// A new query object is created on every call, each one tied to this connection.
		OUT = new TimerNameSQLQuery(this);
		return OUT;
	}

	public Class determineClassOf(String storagename) {
		Class out = null;
		return out;
	}
}
