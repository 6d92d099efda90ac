package cn.velveno.lka.json;

/**
 * An order: onum is its number, sta its state text, pid the course or product bought and type
 * its kind (视频, 直播 or a product). toString gives
 * [id=I,title=T,onum=O,sta=S,jia=J,num=N,pid=P,type=K].
 */
public class myOrderList {
    private String id;
    private String title;
    private String onum;
    private String sta;
    private String jia;
    private String num;
    private String pid;
    private String type;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setOnum(String onum) { this.onum = onum; }
    public void setSta(String sta) { this.sta = sta; }
    public void setJia(String jia) { this.jia = jia; }
    public void setNum(String num) { this.num = num; }
    public void setPid(String pid) { this.pid = pid; }
    public void setType(String type) { this.type = type; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",onum=" + onum + ",sta=" + sta + ",jia=" + jia
                + ",num=" + num + ",pid=" + pid + ",type=" + type + "]";
    }
}
