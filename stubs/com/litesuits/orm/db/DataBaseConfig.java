// Stand-in for LiteOrm's DataBaseConfig: the context and file name of the database (debug flag, version and update listener are not used).
package com.litesuits.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseConfig {
    public Context context;
    public String dbName;

    public DataBaseConfig(Context context, String dbName, boolean debugged, int dbVersion, OnUpdateListener onUpdateListener) {
        this.context = context;
        this.dbName = dbName;
    }

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
