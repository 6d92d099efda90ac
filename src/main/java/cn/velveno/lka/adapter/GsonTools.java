package cn.velveno.lka.adapter;

import java.util.List;

public class GsonTools {

    /**
     * Same as JsonTool.getBeans: a JSON array into beans of cls, or null.
     */
    public static <T> List<T> getBeans(String jsonString, Class<T> cls) {
        return JsonTool.getBeans(jsonString, cls);
    }
}
