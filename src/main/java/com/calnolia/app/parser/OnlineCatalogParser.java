/*
 * Turns XML catalog responses read from an InputStream into model lists with Android's pull
 * parser, using the same loop in each method. The loop walks events until END_DOCUMENT, creates
 * the list on START_DOCUMENT, and copies the attributes of each matching start tag onto a new
 * model object. bookParse reads every node element as a StandardBook, parse keeps node elements
 * whose parentid matches as BookCategory entries, and updateBookParse reads bookitem elements.
 * Each method closes the stream it is given in finally, so callers cannot reuse it afterwards.
 */
package com.calnolia.app.parser;

import android.util.Xml;

import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.StandardBook;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OnlineCatalogParser implements CatalogParser {

	// 根据目录获得书籍
	@Override
	public ArrayList<StandardBook> bookParse(InputStream inputStream,
			int catalogid) throws Exception {
		// Stays null until the parser reports START_DOCUMENT; getEventType called right after
		// setInput yields that event, so the list exists before the first start tag is handled.
		ArrayList<StandardBook> bookList = null;
		try {
			int type;
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// 设置输入流
			xmlPullParser.setInput(inputStream, "UTF-8");
			// 每次获取元素类型
			type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					bookList = new ArrayList<StandardBook>();
					break;
				case XmlPullParser.START_TAG:
					if ("node".equals(xmlPullParser.getName())) {
						StandardBook book = new StandardBook();
						// Integer attributes go through Integer.parseInt, so a node that lacks id,
						// areatype, areasid, type, altertype or downenable, or holds non-numeric
						// text there, throws NumberFormatException and ends the loop; missing
						// string attributes are simply set as null.
						book.setId(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "id")));
						book.setText(xmlPullParser.getAttributeValue(null,
								"text"));
						book.setCatalogId(xmlPullParser.getAttributeValue(null,
								"catalogsid"));
						book.setVersion(xmlPullParser.getAttributeValue(null,
								"versionname"));
						book.setAreatype(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "areatype")));
						book.setAreaId(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "areasid")));
						book.setType(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "type")));
						book.setAltertype(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "altertype")));
						book.setAlterver(xmlPullParser.getAttributeValue(null,
								"alterver"));
						book.setDownenable(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "downenable")));
						book.setSize(xmlPullParser
								.getAttributeValue(null, "size"));

						bookList.add(book);

					}
					break;
				}
				type = xmlPullParser.next();
			}
			return bookList;
		} catch (Exception e) {
			// Errors are printed and swallowed here, so the caller gets the books added before the
			// failing node, or null if setInput itself failed, rather than an exception.
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
		return bookList;
	}

	// 解析目录
	@Override
	public List<BookCategory> parse(InputStream inputStream, int parentCatalogId)
			throws Exception {
		List<BookCategory> catalogList = null;
		try {
			int type;
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// 设置输入流
			xmlPullParser.setInput(inputStream, "UTF-8");
			// 每次获取元素类型
			type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					catalogList = new ArrayList<BookCategory>();
					break;
				case XmlPullParser.START_TAG:

					// Only node elements whose parentid equals parentCatalogId become categories;
					// with parentCatalogId 3, a node with parentid="3" is kept and one with
					// parentid="7" is skipped. A node lacking parentid makes parseInt throw, which
					// aborts the whole parse.
					if ("node".equals(xmlPullParser.getName())
							&& Integer.parseInt(xmlPullParser
									.getAttributeValue(null, "parentid")) == parentCatalogId) {
						BookCategory catalog = new BookCategory();
						catalog.setId(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "id")));
						catalog.setText(xmlPullParser.getAttributeValue(null,
								"text"));
						catalog.setAreatype(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "areatype")));
						catalog.setParentid(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "parentid")));

						catalogList.add(catalog);
					}
					break;

				}
				type = xmlPullParser.next();
			}
			return catalogList;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike bookParse, failures are rethrown after logging, so callers see the exception
			// and get no partial list.
			throw e;
		} finally {
			inputStream.close();
		}
	}

	// 升级教材
	@Override
	public List<StandardBook> updateBookParse(InputStream inputStream)
			throws Exception {
		List<StandardBook> bookList = null;
		try {
			int type;
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// 设置输入流
			xmlPullParser.setInput(inputStream, "UTF-8");
			// 每次获取元素类型
			type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					bookList = new ArrayList<StandardBook>();
					break;
				case XmlPullParser.START_TAG:
					// Update entries come from bookitem elements; the title is read from the name
					// attribute instead of text, and no catalog or area fields are set.
					if ("bookitem".equals(xmlPullParser.getName())) {
						StandardBook book = new StandardBook();
						book.setId(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "id")));
						book.setText(xmlPullParser.getAttributeValue(null,
								"name"));
						book.setVersion(xmlPullParser.getAttributeValue(null,
								"versionname"));
						book.setAltertype(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "altertype")));
						book.setAlterver(xmlPullParser.getAttributeValue(null,
								"alterver"));
						book.setDownenable(Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "downenable")));
						book.setSize(xmlPullParser
								.getAttributeValue(null, "size"));

						bookList.add(book);
					}
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			inputStream.close();
		}

		// Reached only when parsing finished, since the catch rethrows; the list is empty, not
		// null, when no bookitem appears.
		return bookList;
	}

	@Override
	public String serialize(List<BookCategory> books) throws Exception {
		return null;
	}

}
