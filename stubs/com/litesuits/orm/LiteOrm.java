// Stand-in for LiteOrm (an ORM over SQLite): one table per entity class, built from its fields; values always bound as parameters.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<>();

    private LiteOrm(DataBaseConfig config) {
        // The file is opened as it is, unlike LiteOrm, which compares the stored version with the
        // configured one and calls the update listener on an upgrade; here the version and
        // listener are never looked at.
        db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(new DataBaseConfig(context, dbName, false, 1, null));
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** This stand-in writes no debug log. */
    public void setDebugged(boolean debugged) {
    }

    /** Inserts the object, replacing the row with the same primary key. Returns the row id. */
    public synchronized long save(Object entity) {
        Table t = table(entity.getClass());
        List<String> cols = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (Field f : t.fields) {
            cols.add('"' + f.getName() + '"');
            marks.add("?");
            args.add(get(f, entity));
        }
        return execute("INSERT OR REPLACE INTO " + t.name + " (" + String.join(", ", cols) + ") VALUES ("
                + String.join(", ", marks) + ")", args, true);
    }

    public synchronized <T> int save(Collection<T> collection) {
        for (T entity : collection) {
            save(entity);
        }
        return collection.size();
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Table t = table(qb.getQueryClass());
        WhereBuilder wb = qb.getWhereBuilder();
        String sql = "SELECT * FROM " + t.name + (wb.getWhere() != null ? " WHERE " + wb.getWhere() : "")
                + (qb.getOrderBy() != null ? " ORDER BY " + qb.getOrderBy() : "")
                + (qb.getLimit() != null ? " LIMIT " + qb.getLimit() : "");
        Object[] whereArgs = wb.getWhereArgs();
        String[] args = whereArgs == null ? null : new String[whereArgs.length];
        for (int i = 0; args != null && i < args.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                T entity = newInstance(qb.getQueryClass());
                for (Field f : t.fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        set(f, entity, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes the row with the object's primary key. */
    public synchronized int delete(Object entity) {
        Table t = table(entity.getClass());
        return db.delete(t.name, '"' + t.key.getName() + "\"=?", new String[]{String.valueOf(get(t.key, entity))});
    }

    public synchronized <T> int delete(Collection<T> collection) {
        int n = 0;
        for (T entity : collection) {
            n += delete(entity);
        }
        return n;
    }

    public synchronized <T> int delete(Class<T> claxx, WhereBuilder where) {
        Object[] whereArgs = where.getWhereArgs();
        String[] args = new String[whereArgs == null ? 0 : whereArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        return db.delete(table(claxx).name, where.getWhere(), args);
    }

    public synchronized <T> int deleteAll(Class<T> claxx) {
        return db.delete(table(claxx).name, null, null);
    }

    public int update(Object entity) {
        return update(entity, ConflictAlgorithm.None);
    }

    /** Updates the stored row with the object's primary key to the object's values. */
    public synchronized int update(Object entity, ConflictAlgorithm conflict) {
        Table t = table(entity.getClass());
        List<String> cols = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (Field f : t.fields) {
            cols.add('"' + f.getName() + "\"=?");
            args.add(get(f, entity));
        }
        args.add(get(t.key, entity));
        return (int) execute("UPDATE" + conflict.getAlgorithm() + " " + t.name + " SET " + String.join(", ", cols)
                + " WHERE \"" + t.key.getName() + "\"=?", args, false);
    }

    public synchronized <T> int update(Collection<T> collection) {
        int n = 0;
        for (T entity : collection) {
            n += update(entity);
        }
        return n;
    }

    private long execute(String sql, List<Object> args, boolean insert) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
            }
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** The table of a class: its stored fields and key, created in the database on first use. */
    private Table table(Class<?> claxx) {
        Table t = tables.get(claxx);
        if (t != null) {
            return t;
        }
        t = new Table();
        t.name = '"' + claxx.getName().replace('.', '_') + '"';
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Unlike LiteOrm, which also maps types such as boolean, double and byte arrays,
                // this stub skips every field that is not a String, int or long, so such a field
                // gets no column and is never saved or read back.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                t.fields.add(f);
                if (f.getAnnotation(PrimaryKey.class) != null) {
                    t.key = f;
                }
            }
        }
        List<String> defs = new ArrayList<>();
        for (Field f : t.fields) {
            defs.add('"' + f.getName() + "\" " + sqlType(f.getType()) + (f == t.key ? " PRIMARY KEY" : ""));
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + t.name + " (" + String.join(", ", defs) + ")");
        tables.put(claxx, t);
        return t;
    }

    /** The column types of the stored entities' fields (String, int, long); null for a field not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        return type == int.class || type == long.class ? "INTEGER" : null;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) return c.getString(i);
        if (type == int.class) return c.getInt(i);
        return c.getLong(i);
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> claxx) {
        try {
            Constructor<T> c = claxx.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class Table {
        String name;
        List<Field> fields = new ArrayList<>();
        Field key;
    }
}
