package cn.velveno.lka.json;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A home grid item, also stored in the database with its section as type. One item may be in
 * several sections, so the key is type and id together, set by setType.
 * toString gives [id=I,title=T,img=P,hits=H].
 */
public class homeDo {
    @PrimaryKey(AssignType.BY_MYSELF)
    private String typeId;
    private String id;
    private String title;
    private String img;
    private String hits;
    private int type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getHits() { return hits; }
    public void setHits(String hits) { this.hits = hits; }

    public void setType(int type) {
        this.type = type;
        typeId = type + "_" + id;
    }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",img=" + img + ",hits=" + hits + "]";
    }
}
