/*
 * Bean for one filter group and its options, filled from JSON by field name. toString nests each
 * ViewXBean's own toString inside the list's, which puts ", " between options.
 */
package cn.velveno.lka.json;

import java.util.List;

/**
 * A filter group with its options. toString gives
 * [id=I,title=G,viewX=[[id=I1,title=A,viewY=Y1], [id=I2,title=B,viewY=Y2]]].
 */
public class jsonClass {
    private String id;
    private String title;
    /**
     * Stays null when the JSON has no viewX key, and toString then prints viewX=null.
     */
    private List<ViewXBean> viewX;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<ViewXBean> getViewX() { return viewX; }
    public void setViewX(List<ViewXBean> viewX) { this.viewX = viewX; }

    @Override
    public String toString() {
        return "[id=" + id + ",title=" + title + ",viewX=" + viewX + "]";
    }

    public static class ViewXBean {
        private String id;
        private String title;
        private String viewY;

        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public void setViewY(String viewY) { this.viewY = viewY; }

        @Override
        public String toString() {
            return "[id=" + id + ",title=" + title + ",viewY=" + viewY + "]";
        }
    }
}
