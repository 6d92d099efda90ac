/*
 * Holds one live course's details as strings plus a list of ListsBean rows. Setters fill them, and
 * since neither class has getters, toString is the only output.
 */
package cn.velveno.lka.json;

import java.util.List;

/**
 * A live course with its recommendations. toString gives
 * title=T,video=V,id=I,jia=J,time=D,hits=H,img=P,lists=[I1,T1,P1, I2,T2,P2], the lists last.
 */
public class jsonVideoShow {
    private String title;
    private String video;
    private String id;
    private String jia;
    private String time;
    private String hits;
    private String img;
    /**
     * Printed through List.toString, so the rows appear inside brackets, separated by a comma and
     * a space, each in ListsBean's form; a null list prints lists=null.
     */
    private List<ListsBean> lists;

    public void setTitle(String title) { this.title = title; }
    public void setVideo(String video) { this.video = video; }
    public void setId(String id) { this.id = id; }
    public void setJia(String jia) { this.jia = jia; }
    public void setTime(String time) { this.time = time; }
    public void setHits(String hits) { this.hits = hits; }
    public void setImg(String img) { this.img = img; }
    public void setLists(List<ListsBean> lists) { this.lists = lists; }

    @Override
    public String toString() {
        return "title=" + title + ",video=" + video + ",id=" + id + ",jia=" + jia + ",time=" + time
                + ",hits=" + hits + ",img=" + img + ",lists=" + lists;
    }

    public static class ListsBean {
        private String id;
        private String title;
        private String img;

        public void setId(String id) { this.id = id; }
        public void setTitle(String title) { this.title = title; }
        public void setImg(String img) { this.img = img; }

        @Override
        public String toString() {
            // Unlike the outer class, there are no labels: a row prints as its three values in
            // order, for example 7,Intro,a.png.
            return id + "," + title + "," + img;
        }
    }
}
