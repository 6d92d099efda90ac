/*
 * A JSON row bean shared by several lists, whose fields stay null unless the JSON names them.
 * toString walks the fields in declaration order and, through add, writes only the non-null ones,
 * so the printed shape depends on which endpoint filled the bean. homeSearch splits this text on
 * commas and cuts fixed prefixes, so reordering or renaming fields here changes what it reads.
 */
package cn.velveno.lka.json;

/**
 * A row of a course list, a shop list or a comment list; each endpoint sends only its own keys.
 * toString prints the fields that are set, in this order, as [name=value,...]:
 * a course [id=I,title=T,img=P,jiage=J,hits=H], a product [id=I,title=T,img=P,jiage=J,hits=S,jf=F],
 * a comment [evaluationIcon=P,evaluationUser=N,evaluationTime=D,evaluationInfo=C,id=I].
 */
public class jsonList {
    private String evaluationIcon;
    private String evaluationUser;
    private String evaluationTime;
    private String evaluationInfo;
    private String id;
    private String title;
    private String img;
    private String jiage;
    private String hits;
    private String jf;

    public String getEvaluationIcon() { return evaluationIcon; }
    public void setEvaluationIcon(String evaluationIcon) { this.evaluationIcon = evaluationIcon; }
    public String getEvaluationUser() { return evaluationUser; }
    public void setEvaluationUser(String evaluationUser) { this.evaluationUser = evaluationUser; }
    public String getEvaluationTime() { return evaluationTime; }
    public void setEvaluationTime(String evaluationTime) { this.evaluationTime = evaluationTime; }
    public String getEvaluationInfo() { return evaluationInfo; }
    public void setEvaluationInfo(String evaluationInfo) { this.evaluationInfo = evaluationInfo; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getJiage() { return jiage; }
    public void setJiage(String jiage) { this.jiage = jiage; }
    public String getHits() { return hits; }
    public void setHits(String hits) { this.hits = hits; }
    public String getJf() { return jf; }
    public void setJf(String jf) { this.jf = jf; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        add(sb, "evaluationIcon", evaluationIcon);
        add(sb, "evaluationUser", evaluationUser);
        add(sb, "evaluationTime", evaluationTime);
        add(sb, "evaluationInfo", evaluationInfo);
        add(sb, "id", id);
        add(sb, "title", title);
        add(sb, "img", img);
        add(sb, "jiage", jiage);
        add(sb, "hits", hits);
        add(sb, "jf", jf);
        // With every field null the result is "[]".
        return "[" + sb + "]";
    }

    /**
     * A comma goes only before the second and later present fields. Example: id 5 and title A with
     * the rest null give "id=5,title=A", which toString wraps as [id=5,title=A]. An empty string
     * is still written, as "name=".
     */
    private static void add(StringBuilder sb, String name, String value) {
        if (value != null) {
            if (sb.length() != 0) {
                sb.append(',');
            }
            sb.append(name).append('=').append(value);
        }
    }
}
