/*
 * Carries one cart row as text fields filled through setters. There are no getters, so toString is
 * the class's only output.
 */
package cn.velveno.lka.json;

/**
 * A cart row; radio 1 means selected, shop is the stock.
 * toString gives [id=I,title=T,img=P,jia=J,jf=F,num=N,radio=R,shop=S].
 */
public class myCarList {
    private String id;
    private String title;
    private String img;
    private String jia;
    private String jf;
    private String num;
    /**
     * Every field here is a String, radio and num included, so a value never set prints as null in
     * toString, for example radio=null.
     */
    private String radio;
    private String shop;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setImg(String img) { this.img = img; }
    public void setJia(String jia) { this.jia = jia; }
    public void setJf(String jf) { this.jf = jf; }
    public void setNum(String num) { this.num = num; }
    public void setRadio(String radio) { this.radio = radio; }
    public void setShop(String shop) { this.shop = shop; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",img=" + img + ",jia=" + jia + ",jf=" + jf
                + ",num=" + num + ",radio=" + radio + ",shop=" + shop + "]";
    }
}
