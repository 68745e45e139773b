/*
 * Keeps one static map from database name to open connection and a second map that counts the
 * callers holding each one. getDatabase opens or reuses a connection and counts up; closeDatabase
 * counts down and closes at the last holder. getNewDatabase rebuilds a database from its asset
 * script and leaves it out of both maps. All three methods synchronize on the class, so the counts
 * change one call at a time.
 */
package es.qualavex.libraries.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import es.qualavex.libraries.utils.AtlFileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares one open connection per database name between every caller and thread. Each
 * getDatabase is matched by a closeDatabase, and the connection closes with the last one. A new
 * database is built from the schema script in the assets, "name.sql".
 */
public class AtlDataBaseManager {

	private static final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	private static final Map<String, Integer> users = new HashMap<String, Integer>();

	public static synchronized SQLiteDatabase getDatabase(Context context, String name) {
		SQLiteDatabase db = databases.get(name);
		// A connection that was closed elsewhere is reopened here, and its count restarts at zero
		// before this caller is added.
		if (db == null || !db.isOpen()) {
			db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
			databases.put(name, db);
			users.put(name, 0);
		}
		users.put(name, users.get(name) + 1);
		return db;
	}

	/**
	 * Drops the database and creates it again, empty, from the schema in the assets. The handle
	 * returned is the caller's own, to be closed by it.
	 */
	public static synchronized SQLiteDatabase getNewDatabase(Context context, String name) throws IOException {
		SQLiteDatabase old = databases.remove(name);
		users.remove(name);
		if (old != null) {
			old.close();
		}
		String schema = readAsset(context, name + ".sql");
		context.deleteDatabase(name);
		SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		// The script is split at every ';', and blank pieces, such as the one after the last ';',
		// are skipped.
		for (String statement : schema.split(";")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
		return db;
	}

	public static synchronized void closeDatabase(String name) {
		Integer count = users.get(name);
		// A name with no count, because it was never opened or was rebuilt, is ignored. Example:
		// after two getDatabase calls the count is 2; the first closeDatabase leaves 1, and the
		// second closes the connection.
		if (count == null) {
			return;
		}
		if (count > 1) {
			users.put(name, count - 1);
		} else {
			users.remove(name);
			databases.remove(name).close();
		}
	}

	private static String readAsset(Context context, String asset) throws IOException {
		return new String(AtlFileUtil.readBytes(context.getAssets().open(asset)), "UTF-8");
	}
}
