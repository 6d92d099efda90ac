package cn.velveno.lka.json;

/**
 * A live course row; a row whose img is absent prints img=null and is shown as a header.
 * toString gives [id=I,title=T,img=P,jia=J,time=D,hits=H].
 */
public class videoJson {
    private String id;
    private String title;
    private String img;
    private String jia;
    private String time;
    private String hits;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setImg(String img) { this.img = img; }
    public void setJia(String jia) { this.jia = jia; }
    public void setTime(String time) { this.time = time; }
    public void setHits(String hits) { this.hits = hits; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",img=" + img + ",jia=" + jia + ",time=" + time
                + ",hits=" + hits + "]";
    }
}
