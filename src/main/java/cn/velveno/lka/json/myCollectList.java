package cn.velveno.lka.json;

/**
 * A favourite: id is the record, pd the course it names.
 * toString gives [id=I,pd=C,title=T,img=P,hits=H].
 */
public class myCollectList {
    private String id;
    private String pd;
    private String title;
    private String img;
    private String hits;

    public void setId(String id) { this.id = id; }
    public void setPd(String pd) { this.pd = pd; }
    public void setTitle(String title) { this.title = title; }
    public void setImg(String img) { this.img = img; }
    public void setHits(String hits) { this.hits = hits; }

    @Override
    public String toString() {
        return "[id=" + id + ",pd=" + pd + ",title=" + title + ",img=" + img + ",hits=" + hits + "]";
    }
}
