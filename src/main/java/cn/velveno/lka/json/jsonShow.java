/*
 * Bean for a course page, filled from JSON by field name, the three nested lists included, with
 * the static inner classes as their element types. Any field or list stays null when the JSON
 * lacks its key. The scalar fields other than info have setters only, so toString is the way they
 * are read.
 */
package cn.velveno.lka.json;

import java.util.List;

/**
 * A course with its episodes (list1), recommendations (list2) and comments (evaluate).
 * toString gives title=T,video=V,id=I,jiage=J,hits=H,time=D,img=P; info and the lists are read
 * through their getters.
 */
public class jsonShow {
    private String title;
    private String video;
    private String id;
    private String jiage;
    private String hits;
    private String time;
    private String img;
    private String info;
    private List<List1Bean> list1;
    private List<List2Bean> list2;
    private List<EvaluateBean> evaluate;

    public void setTitle(String title) { this.title = title; }
    public void setVideo(String video) { this.video = video; }
    public void setId(String id) { this.id = id; }
    public void setJiage(String jiage) { this.jiage = jiage; }
    public void setHits(String hits) { this.hits = hits; }
    public void setTime(String time) { this.time = time; }
    public void setImg(String img) { this.img = img; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public List<List1Bean> getList1() { return list1; }
    public void setList1(List<List1Bean> list1) { this.list1 = list1; }
    public List<List2Bean> getList2() { return list2; }
    public void setList2(List<List2Bean> list2) { this.list2 = list2; }
    public List<EvaluateBean> getEvaluate() { return evaluate; }
    public void setEvaluate(List<EvaluateBean> evaluate) { this.evaluate = evaluate; }

    @Override
    public String toString() {
        // Fields are joined by commas with no brackets. A null field prints as "null", so the
        // seven-part shape holds whichever fields are missing.
        return "title=" + title + ",video=" + video + ",id=" + id + ",jiage=" + jiage + ",hits=" + hits
                + ",time=" + time + ",img=" + img;
    }

    /**
     * One episode, holding an id and a title only.
     */
    public static class List1Bean {
        private String id;
        private String title;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    /** A recommended course: the same id and title as an episode. */
    public static class List2Bean extends List1Bean {
    }

    /**
     * One comment with the writer's name, its time and its text, read through getters only.
     */
    public static class EvaluateBean {
        private String name;
        private String time;
        private String info;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getInfo() { return info; }
        public void setInfo(String info) { this.info = info; }
    }
}
