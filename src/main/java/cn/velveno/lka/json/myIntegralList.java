/*
 * Holds one points record as strings set through setters; getters return time, src and value.
 */
package cn.velveno.lka.json;

/**
 * A points record: when, from where (src) and how many (value).
 * toString gives [time=D,src=S,value=V,id=I].
 */
public class myIntegralList {
    private String time;
    private String src;
    private String value;
    /**
     * id has no getter; it appears only in toString, after value.
     */
    private String id;

    public void setTime(String time) { this.time = time; }
    public void setSrc(String src) { this.src = src; }
    public void setValue(String value) { this.value = value; }
    public void setId(String id) { this.id = id; }

    public String getTime() { return time; }
    public String getSrc() { return src; }
    public String getValue() { return value; }

    @Override
    public String toString() {
        return "[time=" + time + ",src=" + src + ",value=" + value + ",id=" + id + "]";
    }
}
