/*
 * Holds one course row as strings: setters fill the fields, getters return them one by one, and
 * toString joins them all into a bracketed, labelled line.
 */
package cn.velveno.lka.json;

/**
 * One of my courses. toString gives [id=I,title=T,img=P,hits=H,jia=J,date=D].
 */
public class myCourseList {
    private String id;
    private String title;
    private String img;
    private String hits;
    private String jia;
    private String date;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setImg(String img) { this.img = img; }
    public void setHits(String hits) { this.hits = hits; }
    public void setJia(String jia) { this.jia = jia; }
    public void setDate(String date) { this.date = date; }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getImg() { return img; }
    public String getHits() { return hits; }
    public String getJia() { return jia; }
    public String getDate() { return date; }

    @Override
    public String toString() {
        // Values are joined as they are; a field never set prints as null, for example
        // [id=3,title=null,...].
        return "[id=" + id + ",title=" + title + ",img=" + img + ",hits=" + hits + ",jia=" + jia
                + ",date=" + date + "]";
    }
}
