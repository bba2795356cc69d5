package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for afinal's FinalDb (net.tsz.afinal), which can't be had. It is a small working
 * replacement over Android's SQLiteOpenHelper with only the members DBHelper calls: one table per
 * entity class, named after its simple class name and created on first use from its non-static
 * declared fields (int/long/boolean → INTEGER, double/float → REAL, String → TEXT). A field named
 * id or _id is the primary key (AUTOINCREMENT when it is a number) and is left out of save and
 * update. Field values are read and written by reflection.
 */
public class FinalDb {
	private static final String TAG = "FinalDb";

	private final SQLiteDatabase db;
	private final boolean isDebug;
	private final Set<String> checkedTables = new HashSet<String>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(Context context, String dbName, boolean isDebug,
			int dbVersion, final DbUpdateListener listener) {
		this.isDebug = isDebug;
		this.db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// With no listener, an upgrade here leaves the tables as they are, whereas afinal
				// drops all its tables.
				if (listener != null)
					listener.onUpgrade(db, oldVersion, newVersion);
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context, String dbName,
			boolean isDebug, int dbVersion, DbUpdateListener listener) {
		return new FinalDb(context, dbName, isDebug, dbVersion, listener);
	}

	public void deleteAll(Class<?> clazz) {
		String table = checkTable(clazz);
		debugSql("DELETE FROM " + table);
		db.delete(table, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		String table = checkTable(clazz);
		debugSql("SELECT * FROM " + table + " WHERE " + strWhere);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table, null, strWhere, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : columns(clazz)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index))
						continue;
					field.set(entity, readColumn(cursor, index, field.getType()));
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void save(Object entity) {
		String table = checkTable(entity.getClass());
		debugSql("INSERT INTO " + table);
		db.insert(table, null, toValues(entity));
	}

	public void update(Object entity, String strWhere) {
		String table = checkTable(entity.getClass());
		debugSql("UPDATE " + table + " WHERE " + strWhere);
		db.update(table, toValues(entity), strWhere, null);
	}

	private String checkTable(Class<?> clazz) {
		// The table takes the simple class name, whereas afinal uses the full class name with dots
		// turned to underscores unless the class carries a @Table annotation.
		String table = clazz.getSimpleName();
		if (checkedTables.contains(table))
			return table;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(table).append(" (");
		boolean first = true;
		for (Field field : columns(clazz)) {
			if (!first)
				sql.append(", ");
			first = false;
			String type = columnType(field.getType());
			sql.append(field.getName()).append(' ').append(type);
			if (isId(field))
				sql.append(type.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT"
						: " PRIMARY KEY");
		}
		sql.append(")");
		debugSql(sql.toString());
		db.execSQL(sql.toString());
		checkedTables.add(table);
		return table;
	}

	// Non-id fields with a value; null values are left out, as afinal does
	private ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				if (isId(field))
					continue;
				Object value = field.get(entity);
				if (value == null)
					continue;
				if (value instanceof Boolean)
					values.put(field.getName(), ((Boolean) value) ? 1 : 0);
				else if (value instanceof Double || value instanceof Float)
					values.put(field.getName(), ((Number) value).doubleValue());
				else if (value instanceof Number)
					values.put(field.getName(), ((Number) value).longValue());
				else
					values.put(field.getName(), (String) value);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())
					|| columnType(field.getType()) == null)
				continue;
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static boolean isId(Field field) {
		// Only the names id and _id mark the key here; afinal's @Id annotation is not read.
		return field.getName().equals("id") || field.getName().equals("_id");
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class
				|| type == Boolean.class)
			return "INTEGER";
		if (type == double.class || type == Double.class
				|| type == float.class || type == Float.class)
			return "REAL";
		if (type == String.class)
			return "TEXT";
		// Other field types, java.util.Date among them, get no column and are neither stored nor
		// loaded, though afinal maps dates too.
		return null;
	}

	private static Object readColumn(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class)
			return cursor.getInt(index);
		if (type == long.class || type == Long.class)
			return cursor.getLong(index);
		if (type == boolean.class || type == Boolean.class)
			return cursor.getInt(index) != 0;
		if (type == double.class || type == Double.class)
			return cursor.getDouble(index);
		if (type == float.class || type == Float.class)
			return cursor.getFloat(index);
		return cursor.getString(index);
	}

	private void debugSql(String sql) {
		if (isDebug)
			Log.d(TAG, sql);
	}
}
