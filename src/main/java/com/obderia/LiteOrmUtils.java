/*
 * Provides one shared LiteOrm cascade database named llnew, created lazily from the application
 * context. Thin generic helpers save, query, delete and update entities, and callers reach them
 * only through getInstance.
 */
package com.obderia;

import android.content.Context;

import cn.velveno.lka.mainApp;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.List;

public class LiteOrmUtils {
    private LiteOrm mliteorm;
    private static final String DB_NAME = "llnew";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LiteOrmUtils instance = null;
    private Context mContext;

    private LiteOrmUtils() {
        mContext = mainApp.getApplication().getApplicationContext();
        mliteorm = LiteOrm.newCascadeInstance(mContext, DB_NAME);
        // Debug mode turns on LiteOrm's logging.
        mliteorm.setDebugged(true);
    }

    public static LiteOrmUtils getInstance() {
        if (instance == null) {
            synchronized (LiteOrmUtils.class) {
                if (instance == null) {
                    instance = new LiteOrmUtils();
                }
            }
        }
        return instance;
    }

    /***
     * 插入实体类
     */
    public <T> void insert(T t) {
        mliteorm.save(t);
    }

    /***
     * 插入集合
     */
    public <T> void insertAll(List<T> ts) {
        mliteorm.save(ts);
    }

    public <T> List<T> getQueryAll(Class<T> clazz) {
        return mliteorm.query(clazz);

    }

    public <T> List<T> getQueryByWhere(Class<T> clazz, String name, String[] values) {
        // The column name goes straight into the SQL text and the values bind to its single ?
        // placeholder, so for name videoId the clause is videoId=?.
        return mliteorm.query(new QueryBuilder(clazz).where(name + "=?", values));

    }

    public <T> List<T> getQueryByWhereLength(Class<T> clazz, String name, String[] values, int start, int length) {
        // limit(start, length) skips start matching rows and then returns up to length of them, so
        // 20, 10 gives rows 21 to 30.
        return mliteorm.query(new QueryBuilder(clazz).where(name + "=?", values).limit(start, length));
    }


    /***
     * 删除某一字段的内容
     */
    public <T> void deleteWhere(Class<T> clazz, String name, String[] values) {
        mliteorm.delete(clazz, WhereBuilder.create(clazz).where(name + "=?", values));
    }


    /**
     * 删除所有内容
     */
    public <T> void deleteAll(Class<T> clazz) {
        mliteorm.deleteAll(clazz);
    }


    /***
     * 修改 根据条件插入
     */
    public <T> void update(T entity) {
        // Replace makes SQLite replace a row whose key conflicts instead of failing.
        mliteorm.update(entity, ConflictAlgorithm.Replace);
    }

    /***
     * 修改全部
     */
    public <T> void updateALL(List<T> list){
        mliteorm.update(list);
    }



}
