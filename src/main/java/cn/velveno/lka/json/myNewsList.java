/*
 * Holds one message as four strings, each with a setter and a getter; toString labels them in
 * field order.
 */
package cn.velveno.lka.json;

/**
 * A message. toString gives [id=I,title=T,info=C,time=D].
 */
public class myNewsList {
    private String id;
    private String title;
    private String info;
    private String time;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setInfo(String info) { this.info = info; }
    public void setTime(String time) { this.time = time; }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getInfo() { return info; }
    public String getTime() { return time; }

    @Override
    public String toString() {
        // A field never set prints as null, for example [id=5,title=null,info=Hi,time=null].
        return "[id=" + id + ",title=" + title + ",info=" + info + ",time=" + time + "]";
    }
}
