/*
 * Parses suggestion responses in two forms: one overload returns a single UserSuggestion, the
 * other collects every item element into a list with its sid and reply text. Both walk pull-parser
 * events and close the stream in finally; the single form logs and swallows errors, while the list
 * form rethrows them.
 */
package com.calnolia.app.parser;

import android.util.Xml;

import com.calnolia.app.model.UserSuggestion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class UserSuggestionParser {

	public static UserSuggestion userSuggestionParser(InputStream inputStream) throws Exception {
		UserSuggestion suggestion = null;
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

						suggestion = new UserSuggestion();
						suggestion.setResult(pullParser.getAttributeValue(null,
								"result"));
						suggestion.setErrormsg(pullParser
								.getAttributeValue(null, "errormsg"));
						suggestion.setSid(pullParser.getAttributeValue(null,
								"sid"));
					}else if("item".equals(pullParser.getName())){
						// An item element replaces any object built from retinfo with a new one
						// holding only sid, so the last matching element decides the result; a
						// response with retinfo followed by item returns just the item's sid.
						suggestion = new UserSuggestion();
						suggestion.setSid(pullParser.getAttributeValue(null,"sid"));
					}
					break;

				}
				type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
		return suggestion;
	}
	
	public static List<UserSuggestion> userSuggestionParser(InputStream inputStream,int type) throws Exception {
		List<UserSuggestion> suggestionList = null;
		UserSuggestion userSuggestion=null;
	    int eventType;
		XmlPullParser pullParser = Xml.newPullParser();

		try {
			pullParser.setInput(inputStream, "UTF-8");
			eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Created on START_DOCUMENT, the first event, so a response with no item
					// elements still yields an empty list.
					suggestionList= new ArrayList<UserSuggestion>();
					break;
				case XmlPullParser.START_TAG:
					if("item".equals(pullParser.getName())){
						userSuggestion = new UserSuggestion();
						userSuggestion.setSid(pullParser.getAttributeValue(null,"sid"));
						// nextText reads the item's text body as the reply and moves the parser to
						// the end tag, so sid has to be read first.
						userSuggestion.setReply(pullParser.nextText());
						suggestionList.add(userSuggestion);
					}
					break;

				}
				eventType = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			inputStream.close();
		}
		return suggestionList;
	}
}
