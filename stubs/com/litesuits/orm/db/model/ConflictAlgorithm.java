// Stand-in for LiteOrm's ConflictAlgorithm: the "OR ..." clause of an UPDATE.
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    None(""), Replace(" OR REPLACE");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getAlgorithm() {
        return sql;
    }
}
