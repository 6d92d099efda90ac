/*
 * Product bean filled from JSON by field name and read back through its getters or through
 * toString. Because toString carries no names, a reader splitting it on commas takes values by
 * position. A missing field still holds its place as the text null.
 */
package cn.velveno.lka.json;

/**
 * A product. toString gives the bare values T,F,I,S,J,P: title, jf, info, hits (stock), jiage,
 * img.
 */
public class jsonShopShow {
    private String title;
    private String jf;
    private String info;
    private String hits;
    private String jiage;
    private String img;

    public void setTitle(String title) { this.title = title; }
    public void setJf(String jf) { this.jf = jf; }
    public void setInfo(String info) { this.info = info; }
    public void setHits(String hits) { this.hits = hits; }
    public void setJiage(String jiage) { this.jiage = jiage; }
    public void setImg(String img) { this.img = img; }

    public String getTitle() { return title; }
    public String getJf() { return jf; }
    public String getInfo() { return info; }
    public String getHits() { return hits; }
    public String getJiage() { return jiage; }
    public String getImg() { return img; }

    @Override
    public String toString() {
        return title + "," + jf + "," + info + "," + hits + "," + jiage + "," + img;
    }
}
