/*
 * Parses a feedback response from an XML stream into a FeedbackInfo using Android's pull parser,
 * reading only the attributes of start tags.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.base.bean.entity.FeedbackInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class FeedbackModel {
    /**
     * 解析xml
     *
     * @param inputStream
     * @return
     */
    public FeedbackInfo feedbackParser(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        FeedbackInfo info = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // Each retinfo or item start tag replaces info with a new object, so the result
            // reflects only the last such element. A retinfo carries result, errormsg and sid,
            // while an item carries only sid. If neither tag appears, null is returned.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("retinfo".equals(parser.getName())) {
                            info = new FeedbackInfo();
                            info.setResult(parser.getAttributeValue(null, "result"));
                            info.setErrormsg(parser.getAttributeValue(null, "errormsg"));
                            info.setSid(parser.getAttributeValue(null, "sid"));
                        } else if ("item".equals(parser.getName())) {
                            info = new FeedbackInfo();
                            info.setSid(parser.getAttributeValue(null, "sid"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            inputStream.close();
        }
        return info;
    }


}
