// Stand-in for KJFrameForAndroid's KJDB: reflection-based SQLite persistence, one table per entity class, keyed by the @Id field.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.kymjs.kjframe.database.annotate.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KJDB {
    private static final String DB_NAME = "kjdb.db";
    private static KJDB instance;

    private final Context appContext;
    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<>();

    private KJDB(Context appContext) {
        this.appContext = appContext;
        this.db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * One database per application; the open instance is reused while the application is the same.
     */
    public static synchronized KJDB create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app || !instance.db.isOpen()) {
            instance = new KJDB(app);
        }
        return instance;
    }

    /**
     * Inserts the object. An id <= 0 counts as unset: SQLite assigns one and it is written back.
     */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        String table = table(clazz);
        Field idField = idField(clazz);
        ContentValues values = values(entity);
        long id = ((Number) get(idField, entity)).longValue();
        if (id > 0) {
            values.put(idField.getName(), id);
            db.insert(table, null, values);
        } else {
            long rowId = db.insert(table, null, values);
            if (rowId != -1) {
                setNumber(idField, entity, rowId);
            }
        }
    }

    public void update(Object entity) {
        Class<?> clazz = entity.getClass();
        Field idField = idField(clazz);
        db.update(table(clazz), values(entity), idField.getName() + "=?",
                new String[]{String.valueOf(get(idField, entity))});
    }

    public void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        Field idField = idField(clazz);
        db.delete(table(clazz), idField.getName() + "=?", new String[]{String.valueOf(get(idField, entity))});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return read(clazz, db.query(table(clazz), null, null, null, null, null, null));
    }

    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = read(clazz, db.query(table(clazz), null, idField(clazz).getName() + "=?",
                new String[]{String.valueOf(id)}, null, null, null));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The where clause is the caller's SQL, used as given.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return read(clazz, db.query(table(clazz), null, where, null, null, null, null));
    }

    /**
     * Table name for the class (its full name, since SQLite reserves names that start with "sqlite_"),
     * creating the table on first use.
     */
    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_');
        if (createdTables.add(name)) {
            Field idField = idField(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (")
                    .append(idField.getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                if (!f.equals(idField)) {
                    sql.append(", ").append(f.getName()).append(' ').append(columnType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
    }

    private static String columnType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /** Column values of all fields except the id. */
    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        Field idField = idField(entity.getClass());
        for (Field f : fields(entity.getClass())) {
            if (f.equals(idField)) {
                continue;
            }
            Object v = get(f, entity);
            String col = f.getName();
            if (v == null) {
                cv.putNull(col);
            } else if (v instanceof Boolean) {
                cv.put(col, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(col, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(col, ((Number) v).longValue());
            } else if (v instanceof int[]) {
                StringBuilder sb = new StringBuilder();
                for (int i : (int[]) v) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(i);
                }
                cv.put(col, sb.toString());
            } else {
                cv.put(col, v.toString());
            }
        }
        return cv;
    }

    private static <T> List<T> read(Class<T> clazz, Cursor c) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = fields(clazz);
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        f.set(obj, column(c, i, f.getType()));
                    }
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static Object column(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t.isPrimitive() ? (t == boolean.class ? (Object) false : numberOf(t, 0)) : null;
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(i) != 0;
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (columnType(t).equals("INTEGER")) {
            return numberOf(t, c.getLong(i));
        }
        if (t == int[].class) {
            String s = c.getString(i);
            if (s.isEmpty()) {
                return new int[0];
            }
            String[] parts = s.split(",");
            int[] a = new int[parts.length];
            for (int k = 0; k < parts.length; k++) {
                a[k] = Integer.parseInt(parts[k]);
            }
            return a;
        }
        return c.getString(i);
    }

    private static Object numberOf(Class<?> t, long v) {
        if (t == int.class || t == Integer.class) {
            return (int) v;
        }
        if (t == short.class || t == Short.class) {
            return (short) v;
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) v;
        }
        if (t == float.class) {
            return (float) v;
        }
        if (t == double.class) {
            return (double) v;
        }
        return v;
    }

    private static void setNumber(Field f, Object entity, long v) {
        try {
            f.set(entity, numberOf(f.getType(), v));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
