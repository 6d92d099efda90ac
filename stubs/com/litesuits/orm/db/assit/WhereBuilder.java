// Stand-in for LiteOrm's WhereBuilder: a WHERE clause with ? placeholders and its values.
package com.litesuits.orm.db.assit;

public class WhereBuilder {
    private String where;
    private Object[] whereArgs;

    /**
     * The table class is ignored here, unlike LiteOrm, which keeps it; the table comes only from
     * the class passed to query or delete.
     */
    public WhereBuilder(Class<?> tableClass) {
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }
}
