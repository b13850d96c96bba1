// Stand-in for LitePal 1.x DataSupport: each entity class that extends it is stored in its own
// SQLite table (lower-case simple class name) with an autoincrement "id" column plus one column
// per non-static field (int/long/boolean as INTEGER, float/double as REAL, others as TEXT).
// save() inserts a new object and updates the row of one already saved or found; values are
// always bound as parameters. Results are ArrayLists. All access is serialized on this class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final Set<Class<?>> created = new HashSet<>();

    // The row id; 0 until the object is saved or when it was not read from the table.
    private long id;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    /** conditions as in where(); none deletes every row. Returns the number of rows deleted. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(tableName(modelClass), conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null);
    }

    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                SQLiteDatabase db = table(getClass());
                ContentValues values = new ContentValues();
                for (Field field : fields(getClass())) {
                    Object value = field.get(this);
                    if (value == null) {
                        values.putNull(field.getName());
                    } else if (value instanceof Boolean) {
                        values.put(field.getName(), (Boolean) value ? 1 : 0);
                    } else if (value instanceof Float || value instanceof Double) {
                        values.put(field.getName(), ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(field.getName(), ((Number) value).longValue());
                    } else {
                        values.put(field.getName(), value.toString());
                    }
                }
                if (id > 0) {
                    db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
                } else {
                    id = db.insert(tableName(getClass()), null, values);
                }
                return id > 0;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        String selection = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions != null && conditions.length > 1
                ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> result = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(tableName(modelClass), null, selection, args,
                null, null, orderBy, limit)) {
            List<Field> fields = fields(modelClass);
            while (cursor.moveToNext()) {
                T item = modelClass.getDeclaredConstructor().newInstance();
                ((DataSupport) item).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    if (cursor.isNull(column)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(item, cursor.getInt(column));
                    } else if (type == long.class || type == Long.class) {
                        field.set(item, cursor.getLong(column));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(item, cursor.getInt(column) != 0);
                    } else if (type == float.class || type == Float.class) {
                        field.set(item, cursor.getFloat(column));
                    } else if (type == double.class || type == Double.class) {
                        field.set(item, cursor.getDouble(column));
                    } else {
                        field.set(item, cursor.getString(column));
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The entity's own non-static fields, from the class up to (not including) DataSupport. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The database, after making the class's table if this run has not yet done so. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                Class<?> type = field.getType();
                String column = type == int.class || type == Integer.class || type == long.class
                        || type == Long.class || type == boolean.class || type == Boolean.class ? "INTEGER"
                        : type == float.class || type == Float.class || type == double.class
                        || type == Double.class ? "REAL" : "TEXT";
                sql.append(", ").append(field.getName()).append(' ').append(column);
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
