package cn.velveno.lka.json;

/**
 * A sub-category of class bid. toString gives [id=I,title=T,bid=B].
 */
public class jsonNav {
    private String id;
    private String title;
    private String bid;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setBid(String bid) { this.bid = bid; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",bid=" + bid + "]";
    }
}
