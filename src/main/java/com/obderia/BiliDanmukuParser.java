/*
 * Turns a danmaku XML stream into a list of BaseDanmaku by walking pull-parser events and building
 * one item per d element. A parse or read error ends the walk, and the items gathered so far are
 * returned.
 */
package com.obderia;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parses Bilibili danmaku XML, {@code <i><d p="time,type,size,color,...">text</d>...</i>}, from the
 * loaded stream: time in seconds, type, text size, and the colour as a decimal RGB number. Without a
 * data source there are no items.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected List<BaseDanmaku> parse() {
        List<BaseDanmaku> items = new ArrayList<>();
        if (mDataSource == null) {
            return items;
        }
        // try-with-resources closes the stream whether parsing ends normally or throws.
        try (InputStream in = (InputStream) mDataSource.data()) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "UTF-8");
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    // The p attribute needs at least four comma-separated fields; any fields after
                    // the fourth are ignored.
                    String[] p = xml.getAttributeValue(null, "p").split(",");
                    BaseDanmaku item = new BaseDanmaku();
                    // Seconds become milliseconds, rounded: 12.3456 gives 12346.
                    item.time = Math.round(Double.parseDouble(p[0]) * 1000);
                    item.type = Integer.parseInt(p[1]);
                    item.textSize = Float.parseFloat(p[2]);
                    // ORing in the alpha byte makes the colour fully opaque: 16777215 becomes
                    // 0xFFFFFFFF, which is opaque white.
                    item.textColor = (int) (0xFF000000L | Long.parseLong(p[3]));
                    // nextText reads the element's text and stops on its end tag, so the loop's
                    // next() carries on after this element.
                    item.text = xml.nextText();
                    items.add(item);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
