package library.main.databaselitesql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import library.main.setting.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLite access for the app and the framework. Each instance has its own connection to the
 * database named by the "databasename" setting ("MitoDB" when absent); it opens on first use and
 * reopens when a caller has closed getDb(), so TEMP tables live as long as the instance.
 * Tables get an "id INTEGER PRIMARY KEY AUTOINCREMENT" column first and TEXT columns. Table and
 * column names and where fragments (without the WHERE keyword, "" for all rows) are used as
 * given; values to insert or update are bound as parameters. Selects return Strings, SQL NULL as
 * "null", and zero rows (never null) when empty or when the table is missing.
 */
public class DataHelper {
	private static final String TAG = "DataHelper";
	private static final String DEFAULT_DATABASE_NAME = "MitoDB";
	private static final String CACHE_TABLE = "cache_table";
	private static final Object INSERT_LOCK = new Object();

	private Context context;
	private String databaseName;
	private SQLiteDatabase db;
	private boolean reserve = false;

	public DataHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.databaseName = new Configuration(context).getSetting("databasename", DEFAULT_DATABASE_NAME)[0][0];
		if (this.databaseName == null || this.databaseName.trim().length() == 0)
			this.databaseName = DEFAULT_DATABASE_NAME;
	}

	public SQLiteDatabase getDb() {
		if (db == null || !db.isOpen()) {
			db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
			// other instances write at the same time from other threads
			Cursor cursor = db.rawQuery("PRAGMA busy_timeout = 10000", null);
			cursor.moveToFirst();
			cursor.close();
		}
		return db;
	}

	public void setReserve(boolean reserve) {
		this.reserve = reserve;
	}

	public void createTB(String table, String[] fields) {
		createTB(table, fields, null);
	}

	public void createTB(String table, String[] fields, String[] types) {
		boolean hasId = false;
		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equalsIgnoreCase("id"))
				hasId = true;
			String type = (types != null && i < types.length && types[i] != null && types[i].trim().length() > 0) ? types[i] : "TEXT";
			columns.append(", ").append(fields[i]).append(" ").append(type);
		}
		String sql = "CREATE TABLE IF NOT EXISTS " + table + " ("
				+ (hasId ? columns.substring(2) : "id INTEGER PRIMARY KEY AUTOINCREMENT" + columns) + ")";
		try {
			getDb().execSQL(sql);
		} catch (Exception e) {
			Log.e(TAG + " - createTB", String.valueOf(e.getMessage()));
		}
	}

	public void deleteTB(String table) {
		try {
			getDb().execSQL("DROP TABLE IF EXISTS " + table);
		} catch (Exception e) {
			Log.e(TAG + " - deleteTB", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Records the table in the cache_table list (once).
	 */
	public void addCacheTB(String table) {
		try {
			SQLiteDatabase database = getDb();
			database.execSQL("CREATE TABLE IF NOT EXISTS " + CACHE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, tableName TEXT)");
			database.execSQL("INSERT INTO " + CACHE_TABLE + " (tableName) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM "
					+ CACHE_TABLE + " WHERE tableName = ?)", new Object[] { table, table });
		} catch (Exception e) {
			Log.e(TAG + " - addCacheTB", String.valueOf(e.getMessage()));
		}
	}

	public long insertTBFLD(String table, String[] fields, String[] values) {
		try {
			return getDb().insertOrThrow(table, null, toContentValues(fields, values));
		} catch (Exception e) {
			Log.e(TAG + " - insertTBFLD", String.valueOf(e.getMessage()));
			return -1;
		}
	}

	public int updateTBFLD(String table, String[] fields, String[] values, String where) {
		try {
			return getDb().update(table, toContentValues(fields, values), whereOrNull(where), null);
		} catch (Exception e) {
			Log.e(TAG + " - updateTBFLD", String.valueOf(e.getMessage()));
			return 0;
		}
	}

	public void deleteTBFLD(String table, String where) {
		try {
			getDb().delete(table, whereOrNull(where), null);
		} catch (Exception e) {
			Log.e(TAG + " - deleteTBFLD", String.valueOf(e.getMessage()));
		}
	}

	public void deleteAllTBFLD(String table) {
		try {
			getDb().delete(table, null, null);
		} catch (Exception e) {
			Log.e(TAG + " - deleteAllTBFLD", String.valueOf(e.getMessage()));
		}
	}

	public String[][] selectTBFLD(String table, String[] fields, String where) {
		return selectTBFromQuery(selectSql(table, fields, where));
	}

	/**
	 * Each row becomes an object keyed by the field names as passed; SQL NULL columns are left out.
	 */
	public JSONArray selectTBFLDJSONObject(String table, String[] fields, String where) {
		JSONArray result = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(selectSql(table, fields, where), null);
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < fields.length; i++) {
					if (!cursor.isNull(i))
						row.put(fields[i], cursor.getString(i));
				}
				result.put(row);
			}
		} catch (Exception e) {
			Log.e(TAG + " - selectTBFLDJSONObject", String.valueOf(e.getMessage()));
			result = new JSONArray();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public String[][] selectTBFromQuery(String sql) {
		return query(sql, null);
	}

	public String[][] selectTBFromQuery(String sql, String[] names, String[] values) {
		return query(sql, (values == null || values.length == 0) ? null : values);
	}

	/**
	 * Column names in table order, id included.
	 */
	public String[] selectColumnNMFromTB(String table) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			return cursor.getColumnNames();
		} catch (Exception e) {
			Log.e(TAG + " - selectColumnNMFromTB", String.valueOf(e.getMessage()));
			return new String[0];
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Runs the statement as given; a failing statement throws android.database.SQLException.
	 */
	public void execQuery(String sql) {
		getDb().execSQL(sql);
	}

	/**
	 * Inserts the rows by position: value j goes to fields[j]; a shorter row fills only its first
	 * columns.
	 */
	public void execInsert(String table, String[] fields, String[][] rows) {
		if (rows == null || rows.length == 0)
			return;
		SQLiteDatabase database = getDb();
		database.beginTransaction();
		try {
			for (String[] row : rows) {
				if (row == null)
					continue;
				String[] rowFields = new String[Math.min(row.length, fields.length)];
				System.arraycopy(fields, 0, rowFields, 0, rowFields.length);
				database.insertOrThrow(table, null, toContentValues(rowFields, row));
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG + " - execInsert", String.valueOf(e.getMessage()));
		} finally {
			database.endTransaction();
		}
	}

	public void execSyncPrepareForInsert(String table, String[] fields, String[][] rows) {
		synchronized (INSERT_LOCK) {
			insertRows(table, fields, rows, false);
		}
	}

	/**
	 * Creates the table when missing, then inserts the rows; null or all-null rows (the unused
	 * part of a fixed buffer) are skipped.
	 */
	public void execPrepareForInsert(String table, String[] fields, String[][] rows) {
		createTB(table, fields);
		insertRows(table, fields, rows, true);
	}

	public void execPrepareForInsert(String table, String[] fields, String[] types, String[][] rows) {
		createTB(table, fields, types);
		insertRows(table, fields, rows, true);
	}

	private void insertRows(String table, String[] fields, String[][] rows, boolean skipEmpty) {
		if (rows == null || rows.length == 0)
			return;
		StringBuilder sql = new StringBuilder("INSERT INTO " + table + " (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			sql.append(i == 0 ? "" : ",").append(fields[i]);
			marks.append(i == 0 ? "?" : ",?");
		}
		sql.append(") VALUES (").append(marks).append(")");

		SQLiteDatabase database = getDb();
		database.beginTransaction();
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sql.toString());
			for (String[] row : rows) {
				if (row == null || (skipEmpty && isAllNull(row)))
					continue;
				statement.clearBindings();
				for (int j = 0; j < fields.length; j++) {
					if (j < row.length && row[j] != null)
						statement.bindString(j + 1, row[j]);
					else
						statement.bindNull(j + 1);
				}
				statement.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG + " - insertRows", String.valueOf(e.getMessage()));
		} finally {
			if (statement != null)
				statement.close();
			database.endTransaction();
		}
	}

	private String[][] query(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			String[][] result = new String[cursor.getCount()][cursor.getColumnCount()];
			int row = 0;
			while (cursor.moveToNext()) {
				for (int i = 0; i < result[row].length; i++)
					result[row][i] = String.valueOf(cursor.getString(i));
				row++;
			}
			return result;
		} catch (Exception e) {
			Log.e(TAG + " - selectTBFromQuery", String.valueOf(e.getMessage()));
			return new String[0][];
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private static String selectSql(String table, String[] fields, String where) {
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < fields.length; i++)
			sql.append(i == 0 ? "" : ",").append(fields[i]);
		sql.append(" FROM ").append(table);
		if (whereOrNull(where) != null)
			sql.append(" WHERE ").append(where);
		return sql.toString();
	}

	private static String whereOrNull(String where) {
		return (where == null || where.trim().length() == 0) ? null : where;
	}

	private static ContentValues toContentValues(String[] fields, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			if (i < values.length && values[i] != null)
				cv.put(fields[i], values[i]);
			else
				cv.putNull(fields[i]);
		}
		return cv;
	}

	private static boolean isAllNull(String[] row) {
		for (String value : row) {
			if (value != null)
				return false;
		}
		return true;
	}
}
