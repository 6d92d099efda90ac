/*
 * Holds one video row as four strings filled by setters. It has no getters, so toString, which
 * labels each value in field order, is its only output.
 */
package cn.velveno.lka.json;

/**
 * One of my videos. toString gives [id=I,title=T,img=P,hits=H].
 */
public class myVideoList {
    private String id;
    private String title;
    private String img;
    private String hits;

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setImg(String img) { this.img = img; }
    public void setHits(String hits) { this.hits = hits; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",img=" + img + ",hits=" + hits + "]";
    }
}
