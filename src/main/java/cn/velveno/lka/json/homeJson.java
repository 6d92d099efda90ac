package cn.velveno.lka.json;

/**
 * A home banner. toString gives [url=U,img=P]; IndexActivity splits the banner list's text on
 * commas.
 */
public class homeJson {
    private String url;
    private String img;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }

    @Override
    public String toString() {
        return "[url=" + url + ",img=" + img + "]";
    }
}
