/*
 * Declares how catalog data is read from a stream into BookCategory or StandardBook lists, and how
 * a BookCategory list is serialized back to a string; every method may throw.
 */
package com.calnolia.app.parser;

import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.StandardBook;

import java.io.InputStream;
import java.util.List;

/**
 * Catalog解析接口
 * 
 */
public interface CatalogParser {
	/**
	 * 解析输入流 得到Catalog对象集合
	 */
	List<BookCategory> parse(InputStream is, int count) throws Exception;

	/**
	 * 解析输入流 得到Book对象集合
	 */
	List<StandardBook> bookParse(InputStream inStream, int count)
			throws Exception;

	List<StandardBook> updateBookParse(InputStream inStream) throws Exception;

	/**
	 * 序列化Catalog对象
	 */
	String serialize(List<BookCategory> bookCategory) throws Exception;
}
