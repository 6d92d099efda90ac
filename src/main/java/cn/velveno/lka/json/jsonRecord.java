package cn.velveno.lka.json;

/**
 * A viewing record; biao "web_cp" marks a course, anything else a live video.
 * toString gives [id=I,title=T,img=P,biao=B].
 */
public class jsonRecord {
    private String id;
    private String title;
    private String img;
    private String biao;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setImg(String img) { this.img = img; }
    public void setBiao(String biao) { this.biao = biao; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",img=" + img + ",biao=" + biao + "]";
    }
}
