// Stand-in for LiteOrm's AssignType: the key is set by the caller or given by SQLite on insert.
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
