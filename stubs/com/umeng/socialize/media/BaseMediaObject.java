// Stand-in for Umeng share's BaseMediaObject: keeps the URL and title of shared media.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private final String url;
    private String title;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
