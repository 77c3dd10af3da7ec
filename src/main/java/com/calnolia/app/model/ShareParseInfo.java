/*
 * Reads a small XML reply into one object. parse walks the stream with a pull parser and handles
 * each start tag named root in any letter case. For each such tag it copies the result, msg and
 * state attributes into a new instance, and getters and setters expose those three strings.
 */
package com.calnolia.app.model;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareParseInfo {
	private String result;
	private String msg;
	private String state;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ShareParseInfo() {
		super();
	}

	/**
	 * Errors do not escape this method: any exception is printed and the instance is returned with
	 * whatever fields were set, so all three may be null.
	 */
	public static ShareParseInfo parse(InputStream inputStream) {
		ShareParseInfo book = new ShareParseInfo();
		try {
			// 获取pull解析器的实例
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			// 设置输入流的数据，以及编码方式
			pullParser.setInput(inputStream, "UTF-8");
			// 获取事件类型
			int currentEvent = pullParser.getEventType();
			// 循环直到文档结束
			while (currentEvent != XmlPullParser.END_DOCUMENT) {
				// 获取当前解析的节点的名称
				String nodeName = pullParser.getName();
				// XmlPullParser.START_TAG指当前读取的文档标签节点是开始节点
				switch (currentEvent) {
				case XmlPullParser.START_TAG: {
					// If several root tags appear, each one overwrites the fields, so the last one
					// wins; an absent attribute is stored as null.
					if ("root".equalsIgnoreCase(nodeName)) {
						book.setResult(pullParser.getAttributeValue(null,
								"result"));
						book.setMsg(pullParser.getAttributeValue(null, "msg"));
						book.setState(pullParser.getAttributeValue(null,
								"state"));
					}
					break;
				}
				default:
					break;
				}
				currentEvent = pullParser.next();// 后移解析
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return book;
	}
}
