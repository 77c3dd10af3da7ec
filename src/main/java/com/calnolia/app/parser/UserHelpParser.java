package com.calnolia.app.parser;

import android.util.Xml;

import com.calnolia.app.AppContext;
import com.calnolia.app.util.FileUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UserHelpParser {

	public static String userHelpParser(InputStream inputStream,int type) throws Exception {
		// Kept as is for any other type, a missing element or a parse error, since the catch only
		// logs.
		String url="";
		FileUtils fileUtils = new FileUtils();
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(inputStream, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					switch(type){
					//声明
					case 5:
						  //处理节点标签内容
						  if("retinfo".equals(pullParser.getName())){
							  fileUtils.write2SDFromInput("com.calnolia.app/",
										"declare.html", pullParser.nextText()); 
							  url="file://"+AppContext.path+"com.calnolia.app/declare.html";
						  }
						  break;
					//常见问题
					case 7:
						  //处理节点标签内容
						  if("root".equals(pullParser.getName())){
							  fileUtils.write2SDFromInput("com.calnolia.app/",
										"question.html", pullParser.nextText()); 
							  url="file://"+AppContext.path+"com.calnolia.app/question.html";
						  }
						  break;
					case 8:  
						  //处理节点标签内容
						  if("root".equals(pullParser.getName())){
						url=pullParser.getAttributeValue(null,"url");
						System.out.println(url);
						  }
					}
					break;
				}
				event = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
		return url;
	}
}
