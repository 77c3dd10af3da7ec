/*
 * Parses a registration response into a UserRegister holding the retinfo element's result, uid and
 * message attributes, and closes the stream when done.
 */
package com.calnolia.app.parser;

import android.util.Xml;

import com.calnolia.app.model.UserRegister;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UserRegisterParser {
	/**
	 * 解析XML的解析过程
	 */
	public static UserRegister userRegisterParser(InputStream inputStream) throws Exception {
		// Remains null if no retinfo element appears; with several, the last one parsed is
		// returned.
		UserRegister register = null;
		int type;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(inputStream, "UTF-8");
			type = pullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("retinfo".equals(pullParser.getName())) {

						register = new UserRegister();
						register.setResult(pullParser.getAttributeValue(null,
								"result"));
						register.setUid(pullParser.getAttributeValue(null,
								"uid"));
						register.setMessage(pullParser.getAttributeValue(null,
								"message"));
					}
					break;

				}
				type = pullParser.next();
			}

		} catch (Exception e) {
			// Errors are logged but not rethrown, so the caller gets null or the object built
			// before the failure.
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
		return register;
	}
}
