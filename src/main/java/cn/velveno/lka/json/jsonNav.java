/*
 * Bean for a sub-category, filled from JSON by field name. toString prints all three fields, with
 * any null one shown as the text null.
 */
package cn.velveno.lka.json;

/**
 * A sub-category of class bid. toString gives [id=I,title=T,bid=B].
 */
public class jsonNav {
    private String id;
    private String title;
    private String bid;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setBid(String bid) { this.bid = bid; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",bid=" + bid + "]";
    }
}
