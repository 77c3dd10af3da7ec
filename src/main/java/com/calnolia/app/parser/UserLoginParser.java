/*
 * Parses a login response into a UserLogin built from the retinfo element's result, uid and
 * message attributes, returning null when no retinfo appears; parse errors are logged and
 * rethrown, and the stream is closed either way.
 */
package com.calnolia.app.parser;

import android.util.Xml;

import com.calnolia.app.AppContext;
import com.calnolia.app.model.UserLogin;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UserLoginParser {
	/**
	 * 解析XML的解析过程
	 */
	public static UserLogin userLoginParser(InputStream inputStream) throws Exception {
		UserLogin login = null;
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

						login = new UserLogin();
						login.setResult(pullParser.getAttributeValue(null,
								"result"));
						login.setUid(pullParser.getAttributeValue(null, "uid"));
						// setState is called only when AppContext.company_url equals ""; in that
						// case a missing or non-numeric state attribute makes Integer.valueOf
						// throw, which is rethrown to the caller.
						if(AppContext.company_url.equals("")){
						login.setState(Integer.valueOf(pullParser
								.getAttributeValue(null, "state")));
						}
						login.setMessage(pullParser.getAttributeValue(null,
								"message"));
					}
					break;

				}
				type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			inputStream.close();
		}
		return login;
	}
}
