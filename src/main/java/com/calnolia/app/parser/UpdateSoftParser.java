/*
 * Reads an update description from XML into an UpdateSoft filled from the update element's
 * version, name and url attributes and its text body. When the version is absent or differs from
 * AppContext.softVersion, the body is also written to update.html under com.calnolia.app/ through
 * FileUtils.
 */
package com.calnolia.app.parser;

import android.util.Xml;

import com.calnolia.app.AppContext;
import com.calnolia.app.model.UpdateSoft;
import com.calnolia.app.util.FileUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateSoftParser {

	// 解析XML提取需要升级的相关信息
	public static UpdateSoft updateSoftParser(InputStream inputStream) throws Exception {
		UpdateSoft update = null;
		FileUtils fileUtils = new FileUtils();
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
					if ("update".equals(pullParser.getName())) {

						update = new UpdateSoft();
						update.setVersion(pullParser.getAttributeValue(null,
								"version"));
						update.setName(pullParser.getAttributeValue(null, "name"));
						update.setUrl(pullParser.getAttributeValue(null, "url"));
						// nextText consumes the element's text and leaves the parser on the end
						// tag, so the attribute reads must come before it.
						update.setMessage(pullParser.nextText());

						if (update.getVersion() == null
								|| !update.getVersion().equals(AppContext.softVersion)) {
							fileUtils.write2SDFromInput("com.calnolia.app/",
									"update.html", update.getMessage());
						}
					}
					break;
				}
				type = pullParser.next();
			}
		} catch (Exception e) {
			// Errors are only logged; the caller receives null or the object built so far.
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
		
		return update;
	}
}
