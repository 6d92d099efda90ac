package cn.velveno.lka.adapter;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonTool {

    /**
     * Parses a JSON array into beans of cls, whose fields are named as the keys. Returns null for
     * an empty or unparsable text.
     */
    public static <T> List<T> getBeans(String json, Class<T> cls) {
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
