// Stand-in for the LitePal ORM's LitePal: one SQLite file "litepal.db", a table per model class.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context appContext;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> created = new HashSet<>();

    /**
     * Keeps only the context: the database name is fixed and no litepal.xml is read, while LitePal
     * takes the name, version and mapped classes from that file.
     */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        db = null;
        created.clear();
    }

    /** Every stored row of the model's table, as model objects. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor c = database(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field f : allFields(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /** Internal, for LitePalSupport: the database, with the model's table created if missing (id + one column per stored field). */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (db == null) {
            db = appContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        // CREATE TABLE IF NOT EXISTS never changes a table that exists, so a field added later
        // gets no column and findAll leaves it at its default; LitePal adds columns when the
        // litepal.xml version goes up.
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columnFields(modelClass)) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** Internal, for LitePalSupport: stored fields without "id" (that column is the autoincrement key). */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> list = allFields(modelClass);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getName().equalsIgnoreCase("id")) {
                list.remove(i);
            }
        }
        return list;
    }

    /** Non-static fields of simple types (numbers, boolean, String) declared below LitePalSupport. */
    private static List<Field> allFields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                boolean simple = t.isPrimitive() && t != char.class || t == String.class || t == Boolean.class
                        || Number.class.isAssignableFrom(t) && t.getName().startsWith("java.lang.");
                if (simple && !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
