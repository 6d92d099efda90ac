package com.obderia.Bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * The signed-in user, read from the third-party login reply and stored in the database.
 */
public class User {
    @PrimaryKey(AssignType.BY_MYSELF)
    private String uid;
    private String name;
    private String realName;
    private String password;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setRealName(String realName) { this.realName = realName; }
    public void setPassword(String password) { this.password = password; }
}
