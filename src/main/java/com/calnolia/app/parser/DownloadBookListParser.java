/*
 * Keeps a download list as an XML file named downloadList.xml in the app's files directory.
 * writeXml appends one entry per StandardBook and creates the file with a books root when it is
 * absent. bookParse reads entries back into DownloadBook objects, getBookCount counts them, and
 * isDownloadBook tests whether an id is present. The readers take the caller's stream and close
 * it, so each stream serves one call. Child elements are matched by name, and the id is read as
 * the first attribute of each book tag, which is the only attribute writeXml sets.
 */
package com.calnolia.app.parser;

import android.content.Context;
import android.util.Xml;

import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * DownloadBookListParser解析类
 * 
 * 
 */
public class DownloadBookListParser {

	/**
	 * 解析输入流 得到书籍数量
	 */
	public static int getBookCount(InputStream is) throws Exception {
		// Parses the whole list only to take its size, so a malformed file throws here just as it
		// does in bookParse.
		List<DownloadBook> bookList = bookParse(is);
		return bookList.size();
	}

	/**
	 * Reads book entries with child elements. Errors are printed and rethrown; the stream is
	 * always closed.
	 */
	@SuppressWarnings("resource")
	public static List<DownloadBook> bookParse(InputStream inStream)
			throws Exception {
		// 实例化对象
		List<DownloadBook> books = null;
		// Non-null only between a book start tag and its end tag, so child elements outside a book
		// are skipped.
		DownloadBook book = null;
		// 使用Android提供的类
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			// 设置输入流及编码
			pullParser.setInput(inStream, "UTF-8");
			// 判断是否达到文档结束标记
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 判断事件类型
				switch (eventType) {
				// 文档开始事件，可以进行数据初始化处理
				case XmlPullParser.START_DOCUMENT:
					// The list exists only once START_DOCUMENT is seen; if setInput throws first,
					// the error is rethrown.
					books = new ArrayList<DownloadBook>();
					break;
				case XmlPullParser.START_TAG:
					// 判断标签名称
					// 取得标记的名字
					if ("book".equals(pullParser.getName())) {
						// 开始取得标记指定的属性值(attribute)
						book = new DownloadBook();
						// Reads the id by attribute position, not by name. Text that is not an
						// integer throws NumberFormatException, which the catch below prints and
						// rethrows.
						book.setId(Integer.parseInt(pullParser
								.getAttributeValue(0)));
					}
					// nextText returns the element's text and leaves the parser on that element's
					// end tag, whose name is the same. So no later check in this chain fires for
					// that element, and next() then moves past it.
					if (book != null) {
						// 取得子节点的文本值
						if ("text".equals(pullParser.getName())) {
							book.setText(pullParser.nextText());
						}
						if ("catalogSid".equals(pullParser.getName())) {
							book.setCatalogId(pullParser.nextText());
						}
						if ("version".equals(pullParser.getName())) {
							book.setVersion(pullParser.nextText());
						}
						if ("size".equals(pullParser.getName())) {
							book.setSize(pullParser.nextText());
						}
						if ("percent".equals(pullParser.getName())) {
							book.setPercent(pullParser.nextText());
						}
						if ("state".equals(pullParser.getName())) {
							// state and type must hold integer text; an empty element makes
							// parseInt throw, which ends the whole parse.
							book.setState(Integer.parseInt(pullParser
									.nextText()));
						}
						if ("url".equals(pullParser.getName())) {
							book.setUrl(pullParser.nextText());
						}
						if ("type".equals(pullParser.getName())) {
							book.setType(Integer.parseInt(pullParser
									.nextText()));
						}
						if ("alterver".equals(pullParser.getName())) {
							book.setAlterver(pullParser.nextText());
						}
					}
					break;
				// 结束标签事件
				case XmlPullParser.END_TAG:
					if ("book".equals(pullParser.getName())) {
						// Resetting to null stops stray child tags between entries from changing
						// the entry already added.
						books.add(book);
						book = null;
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closes the caller's stream on success and on failure alike.
			inStream.close();
		}
		return books;
	}

	/**
	 * Returns true at the first book whose first attribute equals id; the finally still closes the
	 * stream on that early return. Parse errors are printed and rethrown.
	 */
	public static boolean isDownloadBook(int id, InputStream inStream)
			throws Exception {
		boolean isHave = false;
		// 使用Android提供的类
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			// 设置输入流及编码
			pullParser.setInput(inStream, "UTF-8");
			// 判断是否达到文档结束标记
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 判断事件类型
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 判断标签名称
					// 取得标记的名字
					if ("book".equals(pullParser.getName())) {
						// Stops at the first match; a non-numeric first attribute throws before
						// any later book is checked.
						if (Integer.parseInt(pullParser.getAttributeValue(0)) == id) {
							isHave = true;
							return isHave;
						}
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			inStream.close();
		}
		// False when no book tag carries the id, including for a list with no entries.
		return isHave;
	}

	public static void writeXml(Context context, StandardBook book) {
		File file = context.getFilesDir();
		String path = file.getAbsolutePath();
		try {
			// A missing file is created whole with XmlSerializer; an existing one is parsed into a
			// DOM and rewritten with the new entry added. Each branch writes percent 0, state 2
			// and an empty url.
			if (!FileUtils.isFileExist(path, "/downloadList.xml")) {
				XmlSerializer serualizer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				serualizer.setOutput(writer);
				// The second argument writes standalone="yes" into the XML declaration.
				serualizer.startDocument("utf-8", true);
				serualizer.startTag(null, "books");
				serualizer.startTag(null, "book");
				serualizer.attribute(null, "id", String.valueOf(book.getId()));
				serualizer.startTag(null, "text");
				serualizer.text(book.getText());
				serualizer.endTag(null, "text");
				serualizer.startTag(null, "catalogSid");
				serualizer.text(book.getCatalogId());
				serualizer.endTag(null, "catalogSid");
				serualizer.startTag(null, "version");
				serualizer.text(book.getVersion());
				serualizer.endTag(null, "version");
				// This branch writes type before size, while the DOM branch writes size before
				// type; bookParse matches by name, so the order does not change what is read.
				serualizer.startTag(null, "type");
				serualizer.text(String.valueOf(book.getType()));
				serualizer.endTag(null, "type");
				serualizer.startTag(null, "size");
				serualizer.text(book.getSize());
				serualizer.endTag(null, "size");
				serualizer.startTag(null, "percent");
				serualizer.text("0");
				serualizer.endTag(null, "percent");
				serualizer.startTag(null, "alterver");
				serualizer.text(book.getAlterver());
				serualizer.endTag(null, "alterver");
				serualizer.startTag(null, "state");
				serualizer.text("2");
				serualizer.endTag(null, "state");
				serualizer.startTag(null, "url");
				serualizer.text("");
				serualizer.endTag(null, "url");
				serualizer.endTag(null, "book");
				serualizer.endTag(null, "books");
				serualizer.endDocument();
				FileUtils.write(context, "downloadList.xml", writer.toString());
			} else {
				String fileString = FileUtils.read(context, "downloadList.xml");
				InputStream inputStream = new ByteArrayInputStream(
						fileString.getBytes());
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder;
				builder = factory.newDocumentBuilder();
				Document dom = builder.parse(inputStream);
				Element newbook = dom.createElement("book");
				newbook.setAttribute("id", String.valueOf(book.getId()));
				Element text = dom.createElement("text");
				Text myText = dom.createTextNode(book.getText());
				text.appendChild(myText);
				newbook.appendChild(text);
				Element catalogSid = dom.createElement("catalogSid");
				Text myCatalogSid = dom.createTextNode(book.getCatalogId());
				catalogSid.appendChild(myCatalogSid);
				newbook.appendChild(catalogSid);
				Element version = dom.createElement("version");
				Text myVersion = dom.createTextNode(book.getVersion());
				version.appendChild(myVersion);
				newbook.appendChild(version);
				Element size = dom.createElement("size");
				Text mySize = dom.createTextNode(book.getSize());
				size.appendChild(mySize);
				newbook.appendChild(size);
				Element type = dom.createElement("type");
				Text myType = dom.createTextNode(String.valueOf(book.getType()));
				type.appendChild(myType);
				newbook.appendChild(type);
				Element percent = dom.createElement("percent");
				Text myPercent = dom.createTextNode("0");
				percent.appendChild(myPercent);
				newbook.appendChild(percent);
				Element alterver = dom.createElement("alterver");
				Text myAlterver = dom.createTextNode(book.getAlterver());
				alterver.appendChild(myAlterver);
				newbook.appendChild(alterver);
				Element state = dom.createElement("state");
				Text myState = dom.createTextNode("2");
				state.appendChild(myState);
				newbook.appendChild(state);
				Element url = dom.createElement("url");
				Text myUrl = dom.createTextNode("");
				url.appendChild(myUrl);
				newbook.appendChild(url);
				// No id check is made here, so writing the same book twice leaves two entries;
				// isDownloadBook can test for the id beforehand.
				dom.getDocumentElement().appendChild(newbook);
				DOMSource source = new DOMSource(dom);
				StreamResult result = new StreamResult(new File(path
						+ "/downloadList.xml"));
				// A transformer with no stylesheet copies the DOM as it is, and the result
				// replaces the file's contents.
				Transformer tf = TransformerFactory.newInstance()
						.newTransformer();
				tf.transform(source, result);
			}
			System.out.println(path);
		} catch (Exception e) {
			// Failures are only printed, so callers get no signal and the file may be left
			// unwritten.
			e.printStackTrace();
		}

	}
}
